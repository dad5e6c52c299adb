/*
 * Lays out a JSON array of cell descriptions as a grid of rows for an adapter view: nup cells per
 * row, plus one trailing empty spacer row. getItemViewType classifies each row by its first cell's
 * "cell_type". getView then builds or reuses a weighted row through createRow and populateRow, and
 * binds each visible cell with its CellType's convertView. A GridAdapterConfiguration fixed at
 * construction holds the column count, padding, click listener and the delete and new-design flags
 * that every row and cell reads. Rows only appear after setData, since getCount reports zero until
 * then.
 */
package com.jalriro.adapter;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.drawable.FloorFadeDrawable;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnAspectLinearLayout;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.ui.brand.Brand;
import com.jalriro.util.PendoKt;
import com.jalriro.util.SVGLoader;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridAdapter extends EnBaseAdapter<JSONArray> {
    /**
     * Passed to every row built in createRow, so all rows are constructed with the same aspect
     * value.
     */
    private static final float ASPECT = .75f;
    /**
     * Cached because values() returns a fresh array on each call; getView indexes it with the
     * ordinal from getItemViewType to turn it back into a RowType.
     */
    private static final RowType[] ROW_TYPE_VALUES = RowType.values();

    /**
     * Set once by a constructor and read by row construction and by every cell bind, where it is
     * handed to CellType.convertView.
     */
    private final GridAdapterConfiguration configuration;

    // null until setData is called.
    JSONArray data = null;

    // This class populates grid cells. Click behaviour is supplied
    // through onClick.

    public GridAdapter(final boolean showNewDesign,final int padding, final ClickTag.ClickTagWrapper aOnClick, final int aNup) {
        // This constructor picks the design flag and never shows delete buttons.
        super();
        configuration = new GridAdapterConfiguration(showNewDesign, padding, aOnClick, aNup, false);
    }

    /**
     * This constructor always uses the old design, and showDelete decides whether subordinate
     * cells show a delete control that fires their "delete_event".
     */
    public GridAdapter(final int padding, final ClickTag.ClickTagWrapper aOnClick, final int aNup, final boolean showDelete) {
      super();
      configuration = new GridAdapterConfiguration(false, padding, aOnClick, aNup, showDelete);
    }

    /**
     * Old design with no delete controls.
     */
    public GridAdapter(final int padding, final ClickTag.ClickTagWrapper aOnClick, final int aNup) {
        this(padding, aOnClick, aNup, false);
    }

    @Override
    public void setData(final JSONArray data) {
      // Notifying makes the adapter view query getCount again and rebind its rows; passing null
      // empties the grid.
      this.data = data;
      this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      if (data == null) {
        return 0;
      }

      // One row per nup items, rounded up, plus one spacer row. For example, 5 items with nup 2
      // give ceil(2.5) = 3, plus 1, so 4 rows; position 3 starts at index 6, past the data, which
      // getItemViewType reports as the spacer. An empty array still yields the single spacer row.
      return ((int)Math.ceil(((float)data.length())/configuration.nup)) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Cells carry their JSON in ClickTag view tags set in getView, so no per-row item is
        // exposed here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /* rows are one of:
     *     add_first: the add cell followed by subordinate cells
     *     subordinates_only: cells that have real data
     *     spacer: trailing empty row
     */
    static enum RowType {
        /**
         * Ordinals double as view type ids, so the number of constants is what getViewTypeCount
         * returns, and adding one adds a view type.
         */
        add_first,
        subordinates_only,
        spacer
    }

    /**
     * Maps a subordinate's "placeholder" name to a drawable id. Constant names must equal the JSON
     * strings because from uses valueOf. Only placeholder_room_black picks a different drawable
     * when the new-design flag is set.
     */
    public static enum SubordinatePlaceholder {
      placeholder_home_black() {
        @Override
        public int getResourceId(boolean showNewDesign){
          return R.drawable.placeholder_home_small_black;
        }
      },
      placeholder_room_black() {
        @Override
        public int getResourceId(boolean showNewDesign) {
          if (showNewDesign) {
            return R.drawable.placeholder_room_colored;
          }
          return R.drawable.placeholder_room_small_black;
        }
      },
      placeholder_asset_black() {
        @Override
        public int getResourceId(boolean showNewDesign){
          return R.drawable.placeholder_asset_small_black;
        }
      },
      placeholder_damage_black(){
        @Override
        public int getResourceId(boolean showNewDesign){
          return R.drawable.placeholder_damage_black;
        }
      },
      placeholder_feature_black(){
        @Override
        public int getResourceId(boolean showNewDesign){
          return R.drawable.placeholder_feature_black;
        }
      };


      public static SubordinatePlaceholder from(JSONObject json) {
        // isNull is true both when the key is absent and when it holds JSON null, so either case
        // gives no placeholder; a name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        if (!json.isNull("placeholder")) {
          return SubordinatePlaceholder.valueOf(JsEnv.nonNullString(json, "placeholder"));
        } else {
          return null;
        }
      }

      public abstract int getResourceId(boolean showNewDesign);
    }

    /**
     * Each constant pairs createView, which populateRow runs only when a row gains a child, with
     * convertView, which runs on every getView bind; names must match the "cell_type" strings read
     * by from.
     */
    enum CellType {
      add() {
        @Override
        View createView(final ViewGroup parent) {
          final LayoutInflater li = LayoutInflater.from(parent.getContext());
          return li.inflate(R.layout.grid_adapter_cell_add, parent, false);
        }

        @Override
        void convertView(final View view, final JSONObject json,
                         final GridAdapterConfiguration config) {

          // Both designs live in the grid_adapter_cell_add layout; the new-design branch hides the
          // old parent and reveals the new one.
          if (!config.showNewDesign) {

            final ImageView image =
                (ImageView)view.findViewById(R.id.grid_adapter_cell_add_image);

            final TextView label =
                (TextView)view.findViewById(R.id.grid_adapter_cell_add_label);
            label.setText(JsEnv.nonNullString(json, "text"));

            // The "image" name selects a raw SVG resource that SVGLoader draws into the image view
            // once execute() is called; an unknown name throws in valueOf.
            final AddImage img_type = AddImage.from(json);
            int id = img_type.getRawId();
            SVGLoader loader = new SVGLoader(image,id);
            loader.execute();
          } else {
            View add_parent = view.findViewById(R.id.grid_adapter_cell_add_parent);
            add_parent.setVisibility(View.GONE);

            View new_add_parent = view.findViewById(R.id.grid_adapter_cell_new_add_parent);
            new_add_parent.setVisibility(View.VISIBLE);

            final TextView label =
                (TextView) view.findViewById(R.id.grid_adapter_cell_new_add_label);
            label.setText(JsEnv.nonNullString(json, "text"));

            EnCard viewCard = (EnCard) view.findViewById(R.id.grid_adapter_cell_new_add_parent);
            // Re-use some of the measurements for drawing the new card design.
            viewCard.setCornerRadius(R.dimen.gridCellCornerRadius);
            viewCard.setBorderColor(R.color.transparent);
            viewCard.setBorderWidth(R.dimen.zero);


            final ImageView image = (ImageView) view.findViewById(R.id.grid_adapter_cell_new_add_image);
            // Reads the same "image" key, but maps it through NewAddImage to the new design's
            // colored raw SVG.
            final NewAddImage img_type = NewAddImage.from(json);
            int id = img_type.getRawId();
            SVGLoader loader = new SVGLoader(image,id);
            loader.execute();
          }
        }
      },
      subordinate() {
        @Override
        View createView(final ViewGroup parent) {

          final View view =
            LayoutInflater.from(parent.getContext())
              .inflate(R.layout.grid_adapter_cell_subordinate, parent, false);

          final Resources resources = parent.getResources();

          // Built once per cell view here, not on every bind, from a one-pixel size, the border
          // gray and the brand primary color.
          final FloorFadeDrawable backdrop_bg = new FloorFadeDrawable(
            resources.getDimensionPixelSize(R.dimen.singlePixel),
            ContextCompat.getColor(parent.getContext(), R.color.enBorderGray),
            Brand.getPrimary()
          );

          // backdrop behind the thumbnail label; its visibility is toggled
          // in convertView
          final View backdrop = view.findViewById(R.id.grid_adapter_cell_subordinate_thumbnail_backdrop);
          backdrop.setBackground(backdrop_bg);

          return view;
        }

        @Override
        void convertView(final View view, final JSONObject json,
                                final GridAdapterConfiguration config) {

          // A missing "picture" key passes null to Picture.fromJSON; the branches below test the
          // resulting Picture for null to pick the no-photo layout.
          final Picture picture = Picture.fromJSON(json.optJSONObject("picture"));
          final SubordinatePlaceholder placeholder = SubordinatePlaceholder.from(json);

          final TextView label;


          // new design without a picture shows the placeholder container;
          // otherwise the thumbnail container is used.
          if (config.showNewDesign && (picture == null)) {
            // hide the new picture and show the new placeholder in place of it.
            view.findViewById(R.id.grid_adapter_cell_subordinate_thumbnail_container).setVisibility(View.GONE);
            view.findViewById(R.id.grid_adapter_cell_subordinate_placeholder_container).setVisibility(View.VISIBLE);
            // set the placeholder icon from our definitions.
            if (placeholder != null) {
              int id = placeholder.getResourceId(config.showNewDesign);
              Drawable d = ResourcesCompat.getDrawable(view.getResources(), id , null);
              // begin setting up the placeholder image view
              final ImageView placeholderImg = (ImageView) view.findViewById(R.id.grid_adapter_cell_subordinate_placeholder_image);
              placeholderImg.setImageDrawable(d);

            } else {
              ((ImageView) view.findViewById(R.id.grid_adapter_cell_subordinate_placeholder_image)).setImageDrawable(null);
            }
            // Uses the label inside the placeholder container. The image was cleared above when
            // there is no placeholder, so a reused cell does not keep a previous row's icon.
            label = (TextView)view.findViewById(R.id.grid_adapter_cell_subordinate_placeholder_label);

          } else {
            // Both containers get their visibility set in each branch because cells are reused
            // across rows and would otherwise keep the last row's state.
            view.findViewById(R.id.grid_adapter_cell_subordinate_thumbnail_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.grid_adapter_cell_subordinate_placeholder_container).setVisibility(View.GONE);
            final EnThumbnail thumbnail = (EnThumbnail)view.findViewById(R.id.grid_adapter_cell_subordinate_thumbnail);
            thumbnail.setPicture(picture);
            if (placeholder != null) {
              thumbnail.setPlaceholder(placeholder.getResourceId(config.showNewDesign));
            }

            label = (TextView)view.findViewById(R.id.grid_adapter_cell_subordinate_thumbnail_label);

            if (config.showNewDesign) {

              // New design: the thumbnail label gets bottom padding and its text color is not
              // changed here; the backdrop and color switching below applies only to the old
              // design.
              label.setPadding(0, 0, 0, view.getResources().getDimensionPixelSize(R.dimen.skipLarge));
            } else {
              // Old design: the FloorFade backdrop and white text appear only over a photo;
              // without one the backdrop is hidden and the text turns gray.
              if (picture == null) {
                view.findViewById(R.id.grid_adapter_cell_subordinate_thumbnail_backdrop).setVisibility(View.GONE);
                label.setTextColor(ContextCompat.getColor(view.getContext(), R.color.enGray1));
              } else {
                view.findViewById(R.id.grid_adapter_cell_subordinate_thumbnail_backdrop).setVisibility(View.VISIBLE);
                label.setTextColor(ContextCompat.getColor(view.getContext(), R.color.enWhite));
              }
            }
          }

          // pictures with a projection type get the 360 overlay
            if(picture != null && picture.projection_type != null && !picture.projection_type.isEmpty()) {
              // A non-empty projection_type shows the overlay image view with the 360 camera
              // drawable tinted noteCheckboxBackground; any other picture, or none, hides the
              // overlay so reused cells lose it.
              View overlay = view.findViewById(R.id.grid_adapter_cell_subordinate_overlay);
              overlay.setVisibility(View.VISIBLE);

              final ImageView image =
                (ImageView) view.findViewById(R.id.grid_adapter_cell_subordinate_overlay);
              Drawable d = ResourcesCompat.getDrawable(view.getResources(), R.drawable.vdom_camera_360_photo_inverse, null);
              image.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.noteCheckboxBackground));
              image.setImageDrawable(d);
            } else {
              view.findViewById(R.id.grid_adapter_cell_subordinate_overlay).setVisibility(View.GONE);
            }

          if (config.showNewDesign) {
            // Re-use some of the old measurements for drawing the new card
            // design.
              EnCard viewCard = (EnCard) view.findViewById(R.id.grid_adapter_cell_subordinate_parent);

            // Same card styling as the new add cell: corner radius from gridCellCornerRadius and a
            // transparent border of zero width.
            viewCard.setCornerRadius(R.dimen.gridCellCornerRadius);
            // Remove design related to CardView
            viewCard.setBorderColor(R.color.transparent);
            viewCard.setBorderWidth(R.dimen.zero);

            // The label becomes plain 16sp text without a shadow; setTextSize(float) takes scaled
            // pixels.
            label.setTypeface(null, Typeface.NORMAL);
            label.setShadowLayer(0, 0, 0, 0); // disable shadow.
            label.setTextSize(16.0f);
          }

          final String name = JsEnv.nonNullString(json, "name");
          // A name of only whitespace counts as empty, so "  " shows "empty_text" in italics over
          // its full length; any other name is shown as given.
          if (name.trim().isEmpty()) {
            // show the empty text in italics.
            String text = JsEnv.nonNullString(json, "empty_text");
            SpannableString spanstring = new SpannableString(text);
            spanstring.setSpan(
              new StyleSpan(Typeface.ITALIC),
              0,
              spanstring.length(),
              0
            );
            label.setText(spanstring);
          } else {
            label.setText(name);
          }





          // The delete control's tag carries "delete_event" and the cell JSON, and it reports to
          // the same onClick wrapper as cell taps; without showDelete it is hidden, so a reused
          // cell does not keep it.
          if (config.showDelete) {
            final View delete = view.findViewById(R.id.grid_adapter_cell_subordinate_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setTag(new ClickTag(
              JsEnv.nonNullString(json, "delete_event"), json));
            delete.setOnClickListener(config.onClick);
          }
          else{
            view.findViewById(R.id.grid_adapter_cell_subordinate_delete).setVisibility(View.GONE);
          }


          final ShimmerFrameLayout shim = ((ShimmerFrameLayout)view.findViewById(R.id.grid_adapter_cell_shimmer));
          // optBoolean treats a missing "loading" key as false, so the shimmer is hidden unless
          // the JSON asks for it.
          if(json.optBoolean("loading")){
            shim.showShimmer(true);
          }
          else{
            shim.hideShimmer();
          }

        }
      };

      abstract View createView(final ViewGroup parent);
      abstract void convertView(final View view, final JSONObject json,
                                final GridAdapterConfiguration config);

      static CellType from(final JSONObject json) {
        // A "cell_type" that names no constant makes valueOf throw IllegalArgumentException, which
        // fails both getItemViewType and getView.
        return CellType.valueOf(JsEnv.nonNullString(json, "cell_type"));
      }
    }

    public static int viewTypeCount() {
      // One type per RowType, so spacer rows, add-first rows and subordinate rows are each
      // recycled only among themselves.
      return ROW_TYPE_VALUES.length;
    }

    @Override
    public int getViewTypeCount() {
      return viewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
      // Only a row's first cell decides its type: an add cell makes the row add_first, any other
      // cell makes it subordinates_only, and a start index at or past the end of data marks the
      // trailing spacer.
      int index = getStartIndex(position);
      if(index >= data.length()) {
        return RowType.spacer.ordinal();
      } else {
        JSONObject json = data.optJSONObject(index);
        return (CellType.from(json) == CellType.add ?
                RowType.add_first : RowType.subordinates_only).ordinal();
      }
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
      final int rowType = getItemViewType(position);
      if (rowType == RowType.spacer.ordinal()) {
        // A spacer is a bare View whose minimum height is the configured padding; a reused spacer
        // is returned unchanged.
        if (view == null) {
          view = new View(parent.getContext());
          view.setMinimumHeight(configuration.padding);
        }
      } else {
        // The adapter view passes back a view of the same view type, so a reused row already holds
        // add or subordinate cells in the matching columns.
        final EnAspectLinearLayout rowView = (EnAspectLinearLayout)(
          (view == null) ? createRow(parent) : view);

        // populateRow brings the row to exactly nup children before binding, because the loop
        // below reads child off for every column.
        populateRow(rowView, ROW_TYPE_VALUES[rowType]);

        final int startIndex = getStartIndex(position);
        // endIndex clips the last data row. For example, with 5 items and nup 2, position 2 runs
        // from 4 to 5, so column 0 is bound and column 1 is hidden.
        final int endIndex = Math.min(startIndex + configuration.nup, data.length());

        for (int off = 0; off < configuration.nup; ++off) {
          final int index = startIndex + off;
          final View entry = rowView.getChildAt(off);
          if (index < endIndex) {
            final JSONObject json = data.optJSONObject(index);

            // the type should match the type of the row, so we could
            // be more precise below, but it's fewer lines...
            final CellType cell_type = CellType.from(json);
            entry.setVisibility(View.VISIBLE);
            cell_type.convertView(entry, json,configuration);
            // The onClick wrapper, attached as both click and long-click listener in populateRow,
            // receives this view. Its tag is replaced on every bind so it holds the current item's
            // "event", that event with ":longpress" appended, and its JSON.
            entry.setTag(new ClickTag(
              JsEnv.nonNullString(json, "event"),
              JsEnv.nonNullString(json, "event") + ":longpress",
              json
            ));
            PendoKt.addFeatureId(entry, JsEnv.nullString(json, "featureId"));
          } else {
            // INVISIBLE rather than GONE keeps the empty column's weight, so cells in a short last
            // row stay as wide as cells in full rows.
            entry.setVisibility(View.INVISIBLE);
          }
        }

        view = rowView;
      }

      return view;
    }

    int getStartIndex(int position) {
      // Index in data of a row's first cell; for example, row 3 with nup 2 starts at 6.
      return position * configuration.nup;
    }

    EnAspectLinearLayout createRow(ViewGroup parent) {
      Resources resources = parent.getResources();
      final EnAspectLinearLayout layout = new EnAspectLinearLayout(parent.getContext(), ASPECT);


      // The new design pads the row with side margins and bottom spacing. The old design pads the
      // top and right, and with each cell's left margin from populateRow this leaves equal gaps at
      // both edges and between columns.
      if (configuration.showNewDesign) {


        layout.setPadding(resources.getDimensionPixelSize(R.dimen.gridCellMarginLeft), 0, resources.getDimensionPixelSize(R.dimen.gridCellMarginRight), resources.getDimensionPixelSize(R.dimen.gridCellSpacing));

      } else {

        layout.setPadding(0, configuration.padding, configuration.padding, 0);
      }

      return layout;
    }

    void populateRow(EnAspectLinearLayout rowView, RowType rowType) {
      // A weight sum of nup, with each cell given weight 1 and width 0, splits the row into equal
      // columns.
      rowView.setWeightSum(configuration.nup);

      // nothing to do if the row already has the right number of cells
      if (rowView.getChildCount() == configuration.nup) {
        // Cell kinds are not rechecked, since a row is only reused for the same row type.
        return;
      }

      Resources resources = rowView.getResources();

      // remove surplus views
      while (rowView.getChildCount() > configuration.nup) {
        // Surplus cells are removed from the end, so existing leading columns keep their views.
        rowView.removeViewAt(rowView.getChildCount()-1);
      }

      // we need to add them. Only add views as necessary.
      while (rowView.getChildCount() < configuration.nup) {
        // Only the first column of an add_first row becomes an add cell; every other column, and
        // every column of a subordinates_only row, is a subordinate.
        CellType cellType = (rowType == RowType.add_first) && (rowView.getChildCount() == 0) ?
          CellType.add : CellType.subordinate;
        final View cell = cellType.createView(rowView);
        // Listeners are attached only when a cell is created; per-item data reaches them through
        // the tag that getView sets on each bind.
        cell.setOnClickListener(configuration.onClick);
        cell.setOnLongClickListener(configuration.onClick);

        LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // New design: only the first column gets a right margin of gridCellSpacing, separating it
        // from the next column. Old design: every cell gets a left margin equal to padding.
        if (!configuration.showNewDesign) {
          layoutParams.setMargins(configuration.padding, 0, 0, 0);
        } else {
          if (rowView.getChildCount() == 0) {
            // The first column needs extra spacing between the columns
            layoutParams.setMargins(
                0, 0, resources.getDimensionPixelSize(R.dimen.gridCellSpacing), 0);
          }
        }
        rowView.addView(cell, layoutParams);
      }
    }

    /**
     * Names the raw SVG for old-design add cells; each constant name must equal the "image" string
     * in the JSON.
     */
    enum AddImage {
      add_room() {
        @Override
        int getRawId() {
          return R.raw.add_room;
        }
      };

      abstract int getRawId();

      static AddImage from(JSONObject json) {
        return AddImage.valueOf(JsEnv.nonNullString(json, "image"));
      }
    }

    /**
     * Uses the same "image" names as AddImage, mapped to the colored raw SVGs of the new design.
     */
    enum NewAddImage {
      add_room() {
        @Override
        int getRawId() {
          return R.raw.add_room_colored;
        }
      };

      abstract int getRawId();

      static NewAddImage from(JSONObject json) {
        return NewAddImage.valueOf(JsEnv.nonNullString(json, "image"));
      }
    }

    /**
     * Immutable settings shared by every row and cell bind. nup is the column count and the
     * divisor in getCount, and padding sets both spacer height and old-design gutters.
     */
    private class GridAdapterConfiguration {
        final int padding;
        final int nup;
        final boolean showDelete;
        final boolean showNewDesign;
        final ClickTag.ClickTagWrapper onClick;

        GridAdapterConfiguration(final boolean showNewDesign, final int padding, final ClickTag.ClickTagWrapper aOnClick,
                                 final int nup, final boolean showDelete) {
            this.padding = padding;
            this.nup = nup;
            this.showDelete = showDelete;
            this.showNewDesign = showNewDesign;
            this.onClick = aOnClick;
        }
    }
}
