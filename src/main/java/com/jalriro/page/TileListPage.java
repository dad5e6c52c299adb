/*
 * Builds a grid of clickable tiles from JSON inside a vertical LinearLayout, one horizontal row
 * after another. The fragment registers its tile container in a ViewHolder. setListItems then
 * fills that container on the UI thread, working out from the screen width how many tiles fit in a
 * row and the spacing between them. Each tile shows a reading and a title on a rounded,
 * colour-coded background. A click triggers the tile's own "event" string with the tile's JSON
 * object.
 */
package com.jalriro.page;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page displays a list (by row) of general tiles where each tile is either a clickable asset button or a data tile for calculation.
 */
public class TileListPage extends BasePage {

    TileListFragment fragment;


    public TileListPage() {
        fragment = new TileListFragment();
        fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }


    /***  Assets Supports the page  *************************************************************************************/

    /**
     * Sets the list of assets
     *
     * @param data Array whose first object holds the tiles in the form:
     *             data == [ { "items": [ { "title", "reading", "color", "icon", "event" } , ...] } ]
     */
    public void setListItems(final JSONArray data) {
        // The build runs on the UI thread, and the container is reached through the fragment's
        // ViewHolder instead of a direct field.
        EventLoop.runOnUiThread(() -> fragment.tiles.withView(new ViewHolder.OnViewSet<LinearLayout>() {
            @Override
            public void onViewSet(LinearLayout view) {
                // Each call rebuilds the grid from scratch, so tiles from an earlier call are
                // discarded.
                view.removeAllViews();
                final LayoutInflater inflater =
                        (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Only the "items" array of the first object is read.
                JSONArray items = data.optJSONObject(0).optJSONArray("items");
                int tile_width = view.getResources().getDimensionPixelSize(R.dimen.tileListPageTileWidth);
                int outer_padding = view.getResources().getDimensionPixelSize(R.dimen.skipMedium);
                // Converts the screen width from dp to pixels so it can be compared with the pixel
                // dimensions above.
                int screen_width_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, view.getResources().getConfiguration().screenWidthDp, view.getResources().getDisplayMetrics());
                int max_tiles_visible = screen_width_dp / (outer_padding + tile_width);
                // Example: 1080 px wide, tiles 300 px and padding 40 px give 1080/340 = 3 tiles
                // per row. The spacing is then (1080 − 900)/4 = 45 px, one gap before each tile
                // and one after the last.
                int tile_spacing = (screen_width_dp - (max_tiles_visible * tile_width)) / (max_tiles_visible + 1);
                LinearLayout llrow = getLLRow(view);
                int i_in_row = 0;
                for (int i = 0; i < items.length(); i++) {
                    JSONObject data_item = items.optJSONObject(i);
                    // Each tile is a Relative Layout.
                    final RelativeLayout tile =
                            (RelativeLayout) inflater.inflate(R.layout.page_drying_list_material_asset_horizontal_scroll_asset, view, false);
                    //Set the tile's left margin
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) tile.getLayoutParams();
                    // Only the left margin is set; the right gap comes from the leftover width of
                    // the row.
                    marginParams.leftMargin = tile_spacing;
                    tile.findViewById(R.id.page_drying_list_material_asset_horizontal_scroll_asset_sketch).setVisibility(View.GONE);
                    EnTextView reading = tile.findViewById(R.id.page_drying_list_material_asset_horizontal_scroll_asset_reading);
                    reading.setText(JsEnv.nonNullString(data_item, "reading"));
                    reading.setTypeface(null, Typeface.BOLD);
                    reading.setGravity(Gravity.CENTER);
                    EnTextView title = tile.findViewById(R.id.page_drying_list_material_asset_horizontal_scroll_asset_title);
                    title.setText(JsEnv.nonNullString(data_item, "title"));
                    title.setGravity(Gravity.CENTER);
                    tile.setBackgroundDrawable(getRoundedCornerRectangleDrawable(view, JsEnv.nonNullString(data_item, "color")));
                    // Tiles with the "add_plus" icon show the plus image behind the reading and
                    // use white title text.
                    if (JsEnv.nonNullString(data_item, "icon").equals("add_plus")) {
                        reading.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.add_plus_white));
                        title.setTextColor(view.getResources().getColor(R.color.enWhite));
                    }
                    tile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event name and payload come from this tile's own JSON object,
                            // captured per loop pass.
                            trigger(JsEnv.nonNullString(data_item, "event"), data_item);
                        }
                    });
                    //Now try to place this tile into a linear layout row.
                    llrow.addView(tile);
                    // A row is added to the container once it holds max_tiles_visible tiles. If
                    // that value is 0, the count never matches, so every tile stays in one row.
                    i_in_row++;
                    //Check if the row is full
                    if (i_in_row == max_tiles_visible) {
                        //prepare next row kill off this linear layout and replace it with a new.
                        view.addView(llrow);
                        // After the loop the last row is always added, even when it is empty
                        // because the tile count was an exact multiple.
                        llrow = getLLRow(view);
                        i_in_row = 0;
                    }
                }
                //Add the row to the view;
                view.addView(llrow);
            }

            private LinearLayout getLLRow(LinearLayout view) {
                LinearLayout row = new LinearLayout(view.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                // A LinearLayout that has just been created has no layout params yet, so a
                // fallback is needed.
                ViewGroup.LayoutParams parms = row.getLayoutParams();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parms;
                // If the row doesn't provide a LL.LayoutParams then create one (full width, wrapped height)
                if (parms == null) {
                    // Full width, height set by the tiles, and a bottom margin of the standard
                    // medium gap between rows.
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // Set the row's margin to be the standard spacing from the skip values
                params.setMargins(0, 0, 0, view.getResources().getDimensionPixelSize(R.dimen.skipMedium));
                row.setLayoutParams(params);
                return row;
            }
        }));
    }


    /**
     * Maps the tile's "color" string to a fill and border. "white" uses the same colours as
     * "light_gray", and "primary" has no border. Any other value adds no colour, leaving only the
     * shape and corners.
     */
    private GradientDrawable getRoundedCornerRectangleDrawable(View view, String get) {
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setShape(GradientDrawable.RECTANGLE);
        switch (get) {
            case "light_gray": {
                gdDefault.setColor(view.getResources().getColor(R.color.enGray5));
                gdDefault.setStroke(3, view.getResources().getColor(R.color.enGray3));
                break;
            }
            case "dark_gray": {
                gdDefault.setColor(view.getResources().getColor(R.color.enGray4));
                gdDefault.setStroke(3, view.getResources().getColor(R.color.enGray2));
                break;
            }
            case "white": {
                gdDefault.setColor(view.getResources().getColor(R.color.enGray5));
                gdDefault.setStroke(3, view.getResources().getColor(R.color.enGray3));
                break;
            }
            case "primary": {
                gdDefault.setColor(view.getResources().getColor(R.color.enOrange));
                break;
            }
        }
        // The 15-pixel corner radius is applied whatever the colour value is.
        gdDefault.setCornerRadius(15f);
        return gdDefault;
    }


    /*****************************************************************************************************************************************************/
    /**************************************************  FRAGMENT *****************************************************************************************/
    /*****************************************************************************************************************************************************/
    public static class TileListFragment extends BaseFragment {

        TileListPage parent = null;
        /**
         * Holds the tile container for setListItems, which fills it through withView.
         */
        ViewHolder<LinearLayout> tiles = new ViewHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            //Inflate the view
            View view = inflater.inflate(R.layout.page_tile_list, container, false);
            // The horizontal padding is cleared so the computed tile spacing alone decides the
            // gaps at the edges, while the vertical padding is kept.
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            //Set up the view holder for the tile container
            tiles.setView((LinearLayout) view.findViewById(R.id.page_tile_list_layout));
            return view;
        }
    }

}
