/*
 * Shows drying data as a list of sections with sticky headers, plus a row of bottom buttons, both
 * fed by JSON arrays. The page owns one fragment, and that fragment's onCreateView binds a list
 * holder and a button holder to the inflated layout. The adapter flattens the sections into
 * numbered rows, adding placeholder rows, and draws each row as a line chart, a horizontal strip
 * of tiles or a placeholder. The public page methods post their work through
 * EventLoop.runOnUiThread and reach the views only through the fragment's two holders. Clickable
 * rows, tiles and header buttons carry a ClickTag with an event name and its JSON, and they all
 * share the listener given to the adapter.
 */
package com.jalriro.page;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.sketch.EnSketchView;
import com.jalriro.util.viewholder.StickyListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;

public class DryingListPage extends BasePage {
    /**
     * Created together with the page; the constructor then sets the fragment's back-reference, so
     * the adapter built in onCreateView receives this page.
     */
    DryingListFragment fragment = new DryingListFragment();
    public DryingListPage() {
        fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public Integer getBottomInsetColor() {
        return Color.WHITE;
    }

    public static class DryingListFragment extends BaseFragment {
        /**
         * Set only by the DryingListPage constructor; onCreateView passes it both as the adapter's
         * page and into the ClickTag.ClickTagWrapper used as the click listener.
         */
        DryingListPage parent = null;
        /**
         * Holds the bottom button row; setBottomButtons reaches the LinearLayout only through
         * withView.
         */
        ViewHolder<LinearLayout> buttons = new ViewHolder<>();
        StickyListViewHolder<DryingListAdapter, JSONArray> list = new StickyListViewHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.page_drying_list, container, false);
            // A new adapter is built on every onCreateView, so the list holder always points at
            // the adapter of the current view tree, and getAdapter in moveToSketchNumber returns
            // that one.
            list.setProgress(v.findViewById(R.id.page_drying_list_loading))
                    .setList((StickyListHeadersListView) v.findViewById(R.id.page_drying_list_listview),
                            new DryingListAdapter(parent, new ClickTag.ClickTagWrapper(parent)));
            buttons.setView((LinearLayout) v.findViewById(R.id.page_drying_list_buttons));
            return v;
        }
    }

    /**
     * Turns an array of sections, each with a "header" object and an "items" array, into one flat
     * sequence of rows; the lookup tables below are all rebuilt together in setData.
     */
    public static class DryingListAdapter extends EnBaseAdapter<JSONArray> implements StickyListHeadersAdapter {

        JSONArray data;
        /**
         * Total number of rows, counting placeholders; getCount returns it, and getView uses
         * indexCount - 1 to find the trailing placeholder.
         */
        int indexCount = 0;
        /**
         * Entry i is the first row of section i, or its placeholder row when the section is empty;
         * getHeaderRow reads it for scrolling.
         */
        ArrayList<Integer> index_by_row_offset = new ArrayList<>();
        SparseArray<JSONObject> headerItemsGroupedByHeaderId = new SparseArray<>();
        /**
         * Holds the same JSONObject instances that are stored in itemsGroupedByIndex, so header
         * lookups fetch a row's object first and then find its section index here.
         */
        Map<JSONObject, Integer> headerIdGroupedByItems = new HashMap<>();
        /**
         * Row position to the item's JSON, or to a placeholder object made by addEmptyView.
         */
        SparseArray<JSONObject> itemsGroupedByIndex = new SparseArray<>();
        final BasePage basePage;
        /**
         * One listener shared by chart rows, side-bar buttons, tiles and header buttons; the
         * ClickTag on each view tells which event fired.
         */
        View.OnClickListener onclick;

        public DryingListAdapter(BasePage basePage, View.OnClickListener onclick) {
            this.basePage = basePage;
            this.onclick = onclick;
        }

        /**
         * Sections with 2, 0 and 3 items give rows 0-1 for section 0 and a placeholder at row 2
         * for section 1. Section 2 takes rows 3-5, and the trailing placeholder sits at row 6.
         * That makes indexCount 7 and index_by_row_offset [0, 2, 3]. The trailing row takes the
         * largest header id, which is the last section's index, so it falls under the last header.
         * Every section needs an "items" array. The data needs at least one section, or the map
         * of header ids is empty and Collections.max throws.
         */
        @Override
        public void setData(JSONArray data) {
            // All four tables are cleared first, so rows from a previous setData cannot stay
            // behind when the new data is shorter.
            index_by_row_offset.clear();
            itemsGroupedByIndex.clear();
            headerIdGroupedByItems.clear();
            headerItemsGroupedByHeaderId.clear();
            this.data = data;
            int index = 0;
            for (int i=0; i < data.length(); i++) {
                JSONArray items = data.optJSONObject(i).optJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    // Rows for section i start at index, so item j lands at row index + j, and it
                    // is also mapped back to section i for its header.
                    itemsGroupedByIndex.put(index + j, items.optJSONObject(j));
                    headerIdGroupedByItems.put(items.optJSONObject(j), i);
                }
                // The offset is recorded before any placeholder is added, so for an empty section
                // it points at that section's placeholder row.
                index_by_row_offset.add(index);
                // An empty section still takes one row so that its header shows; getView hides
                // every placeholder except the last row.
                if (items.length() == 0) {
                    addEmptyView(index, i);
                    index++;
                }
                index += items.length();
                // The header is stored under the same id i that its items were mapped to, which
                // lets getHeaderView go from row to item to section to header.
                headerItemsGroupedByHeaderId.put(i, data.optJSONObject(i).optJSONObject("header"));
            }
            // trailing placeholder row, only visible at the end of the list
            addEmptyView(index, Collections.max(headerIdGroupedByItems.values()));
            index++;
            indexCount = index;
            // Makes the list re-query getCount, getView and the header ids from the rebuilt
            // tables.
            notifyDataSetChanged();
        }

        /**
         * The indexCount parameter here is a row position and hides the field of the same name.
         * Each call creates a fresh placeholder object, so every placeholder has its own entry in
         * headerIdGroupedByItems. Any exception is only logged, and in that case no row is stored.
         */
        private void addEmptyView(int indexCount, int headerKey) {
            try {
                JSONObject emptyView = new JSONObject().putOpt("type", "no_item_place_holder");
                itemsGroupedByIndex.put(indexCount, emptyView);
                headerIdGroupedByItems.put(emptyView, headerKey);
            }catch (Exception e) {
                Log.e("JSON EXCEPTION" , e.getMessage());
            }
        }

        /**
         * Maps a section index to its first row; an index outside the sections makes ArrayList.get
         * throw IndexOutOfBoundsException.
         */
        public Integer getHeaderRow(int sketchIndex) {
            return index_by_row_offset.get(sketchIndex);
        }

        @Override
        public int getCount() {
            return indexCount;
        }

        @Override
        public Object getItem(int position) {
            // SparseArray.get returns null for a position that was never filled.
            return itemsGroupedByIndex.get(position);
        }

        /**
         * Reduces an item type to one of three view kinds. The kind decides the layout and is also
         * the recycling key, so a new type must be listed here or it renders as a placeholder.
         */
        private String getItemTagType(String type) {
            switch (type) {
                case "materials_scroller":
                case "sketch_scroller":
                case "moisture_sketch":
                    return "horizontal_scroll";
                case "reference_area":
                case "drying_chamber":
                case "dehumidifier":
                case "moisture_hub":
                case "point_layer":
                case "point_hub":
                case "psychrometrics_hub":
                    return "chart";
                default:
                    return "no_item_place_holder";
            }
        }

        @SuppressLint({"InflateParams", "SetTextI18n", "DefaultLocale"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject item = itemsGroupedByIndex.get(position);
            String item_type = JsEnv.nonNullString(item, "type");
            // A recycled view is reused only when the kind tag stored on it at the end of the
            // previous getView matches this row's kind; otherwise the matching layout is inflated
            // again.
            boolean changed_type = (convertView == null) ||
                    (!getItemTagType(item_type).equals(convertView.getTag(R.id.drying_list_view_tag)));
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            switch (getItemTagType(item_type)) {
                case "chart":
                    if (changed_type) {
                        convertView = layoutInflater.inflate(R.layout.page_drying_list_asset_chart, parent, false);
                    }
                    // The chart data is rebuilt on every bind from the item's "graph" array, which
                    // chart items need to have, because prepareDataSets calls length() on it.
                    LineChart chart = convertView.findViewById(R.id.page_drying_list_asset_chart_item);
                    List<ILineDataSet> dataSets = new ArrayList<>();
                    JSONArray graph = item.optJSONArray("graph");
                    prepareDataSets(convertView, dataSets, graph);
                    LineData data = new LineData(dataSets);
                    chart.setData(data);
                    // Styling is applied after setData, and invalidate then redraws the chart with
                    // both the new data and the new settings.
                    setChartParams(chart);
                    chart.invalidate();
                    EnTextView title = convertView.findViewById(R.id.page_drying_list_asset_chart_title);
                    title.setText(JsEnv.nonNullString(item, "title"));
                    setChartTextAndGradient(convertView,
                            JsEnv.nonNullString(item, "label_1"),
                            JsEnv.nonNullString(item, "label_1_color"),
                            JsEnv.nonNullString(item, "label_2"),
                            JsEnv.nonNullString(item, "label_2_color"),
                            JsEnv.nonNullString(item, "label_3"),
                            JsEnv.nonNullString(item, "label_3_color"),
                            JsEnv.nonNullString(item, "reading"),
                            JsEnv.nonNullString(item, "reading_color"));
                    Resources service = convertView.getResources();
                    Drawable icon;
                    ImageView sideBarButton = convertView.findViewById(R.id.page_drying_list_asset_chart_item_button);
                    // With a "button" object, the side bar shows a plus icon on a dark gray
                    // rounded background, carries the button's event, and the chart is laid out to
                    // the left of the side bar.
                    if(item.optJSONObject("button") != null) {
                        icon = service.getDrawable(R.drawable.add_plus_white);
                        sideBarButton.setBackground(getRoundedCornerRectangleDrawable(sideBarButton, "dark_gray"));
                        sideBarButton.setTag(new ClickTag(JsEnv.nonNullString(item.optJSONObject("button"), "event"), item.optJSONObject("button")));
                        sideBarButton.setOnClickListener(onclick);
                        ((RelativeLayout.LayoutParams) chart.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,
                                R.id.page_drying_list_asset_chart_item_side_bar);
                    }else {
                        // Without a button, the side bar shows a gray caret and drops any tag,
                        // listener and clickability left over from a recycled row.
                        icon = service.getDrawable(R.drawable.forward_caret);
                        icon.setColorFilter(service.getColor(R.color.enGray4), PorterDuff.Mode.SRC_IN);
                        sideBarButton.setBackgroundColor(service.getColor(R.color.enTransparentWhite));
                        sideBarButton.setTag(null);
                        sideBarButton.setOnClickListener(null);
                        sideBarButton.setClickable(false);
                        ((RelativeLayout.LayoutParams) chart.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
                    }
                    sideBarButton.setImageDrawable(icon);
                    // The whole row sends the item's own "event", separate from the side-bar
                    // button's event.
                    convertView.setTag(new ClickTag(JsEnv.nonNullString(item, "event"), item));
                    convertView.setOnClickListener(this.onclick);
                    break;
                case "horizontal_scroll":
                    if (changed_type) {
                        convertView = layoutInflater.inflate(R.layout.page_drying_list_material_asset, parent, false);
                    }
                    LinearLayout horizontalScrollView = convertView.findViewById(R.id.page_drying_list_material_asset_horizontal_scroll_linear_layout);
                    // Tiles from the previous item bound to a recycled view are removed before the
                    // new ones are added.
                    horizontalScrollView.removeAllViews();
                    // Horizontal scroll items need a "buttons" array; each element becomes one
                    // tile.
                    JSONArray buttons = item.optJSONArray("buttons");
                    for (int i = 0; i < buttons.length(); i++) {
                        JSONObject sketch = buttons.optJSONObject(i);
                        RelativeLayout tile = (RelativeLayout)layoutInflater.inflate(R.layout.page_drying_list_material_asset_horizontal_scroll_asset, horizontalScrollView, false);
                        EnSketchView sketchView = tile.findViewById(R.id.page_drying_list_material_asset_horizontal_scroll_asset_sketch);

                        JSONObject overlay = sketch.optJSONObject("overlay");
                        // A tile shows the sketch only when it has an "overlay"; otherwise the
                        // sketch view is GONE and only the reading and title remain.
                        if(overlay != null) {
                            sketchView.setParent(basePage, false, null, null);
                            sketchView.setCenterOnBoundsPadding(sketchView.getResources().getDimension(R.dimen.skipSmall));
                            sketchView.setDrawBackground(false);
                            sketchView.setOverlay(overlay);
                            sketchView.setVisibility(View.VISIBLE);
                        }else {
                            sketchView.setVisibility(View.GONE);
                        }

                        EnTextView reading = tile.findViewById(R.id.page_drying_list_material_asset_horizontal_scroll_asset_reading);
                        reading.setText(JsEnv.nonNullString(sketch, "reading"));
                        reading.setTypeface(null, Typeface.BOLD);
                        reading.setGravity(Gravity.CENTER);
                        EnTextView reading_text = tile.findViewById(R.id.page_drying_list_material_asset_horizontal_scroll_asset_title);
                        reading_text.setText(JsEnv.nonNullString(sketch, "title"));
                        reading_text.setGravity(Gravity.CENTER);
                        View l = tile.findViewById(R.id.page_drying_list_material_asset_horizontal_scroll_inner_wrapper);
                        // The tile's fill comes from its "color" name through
                        // getRoundedCornerRectangleDrawable; names it does not list give a
                        // transparent rounded rectangle.
                        l.setBackgroundDrawable(getRoundedCornerRectangleDrawable(convertView, JsEnv.nonNullString(sketch, "color")));
                        // Tiles are inflated fresh on every bind, so the badge only needs to be
                        // made visible here and needs no reset when it is absent.
                        if(sketch.optJSONObject("badge") != null) {
                            EnTextView badge = tile.findViewById(R.id.horizontal_scroll_tile_badge);
                            badge.setText(JsEnv.nonNullString(sketch.optJSONObject("badge"), "text"));
                            badge.setBackgroundDrawable(getRoundedCornerRectangleDrawable(tile, JsEnv.nonNullString(sketch.optJSONObject("badge"), "color")));
                            badge.setVisibility(View.VISIBLE);
                        }
                        // Each tile sends its own "event" together with its JSON when clicked.
                        tile.setTag(new ClickTag(JsEnv.nonNullString(sketch, "event"), sketch));
                        tile.setOnClickListener(this.onclick);
                        horizontalScrollView.addView(tile);
                    }
                    break;
                case "no_item_place_holder":
                    if (changed_type) {
                        convertView = layoutInflater.inflate(R.layout.no_data_view, parent, false);
                    }
                    // Only the trailing placeholder is shown; with 7 rows only row 6 is VISIBLE,
                    // and the placeholders of empty sections collapse so those sections show just
                    // their header.
                    if(position == indexCount - 1)
                        convertView.setVisibility(View.VISIBLE);
                    else
                        convertView.setVisibility(View.GONE);
                    break;
            }
            // Records the view kind that changed_type compares against when this view comes back
            // for recycling.
            convertView.setTag(R.id.drying_list_view_tag, getItemTagType(item_type));
            return convertView;
        }

        /**
         * Each element of graph becomes one line, labelled by its index; a point missing "x" or
         * "y" gets NaN from optDouble.
         */
        private void prepareDataSets(View convertView, List<ILineDataSet> dataSets, JSONArray graph) {
            for (int i = 0; i < graph.length(); i++) {
                List<Entry> lineValues = new ArrayList<>();
                JSONArray points = graph.optJSONObject(i).optJSONArray("points");
                for (int j = 0; j < points.length(); j++) {
                    lineValues.add(new Entry((float) points.optJSONObject(j).optDouble("x"), (float) points.optJSONObject(j).optDouble("y")));
                }
                LineDataSet dataSet = new LineDataSet(lineValues, String.valueOf(i));
                setDataSetChartParams(dataSet);
                // A "dashed" line_type draws 30-unit dashes with 10-unit gaps and no phase offset;
                // any other value keeps a solid line.
                if (JsEnv.nonNullString(graph.optJSONObject(i), "line_type").equals("dashed"))
                    dataSet.enableDashedLine(30f,10f,0f);
                dataSet.setColor(getJalriroColor(JsEnv.nonNullString(graph.optJSONObject(i), "color"), convertView));
                dataSets.add(dataSet);
            }
        }

        /**
         * Only "dark_gray", "red", "light_gray" and "white" set a fill. Both gray-on-white names
         * also get a 3 px enGray4 border, and every result has 15 px rounded corners.
         */
        private GradientDrawable getRoundedCornerRectangleDrawable(View convertView, String color) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            switch (color) {
                case "dark_gray":
                    drawable.setColor(convertView.getResources().getColor(R.color.enGray3));
                    break;
                case "red":
                    drawable.setColor(convertView.getResources().getColor(R.color.enRed));
                    break;
                case "light_gray":
                case "white":
                    drawable.setColor(convertView.getResources().getColor(R.color.enGray5));
                    drawable.setStroke(3, convertView.getResources().getColor(R.color.enGray4));
                    break;
            }
            drawable.setCornerRadius(15);
            return drawable;
        }

        /**
         * Names it does not match, including a missing value read as a non-null string, fall back
         * to enMutedGray.
         */
        private int getJalriroColor(String colorName, View convertView) {
            switch (colorName) {
                case "purple":
                    return convertView.getResources().getColor(R.color.enLightPurple);
                case "red":
                    return convertView.getResources().getColor(R.color.enRed);
                case "black":
                    return convertView.getResources().getColor(R.color.enBlack);
                case "green":
                    return convertView.getResources().getColor(R.color.enGreen);
                case "gray":
                    return convertView.getResources().getColor(R.color.enGray2);
            }
            return convertView.getResources().getColor(R.color.enMutedGray);
        }

        /**
         * All three labels are kept to one line with a trailing ellipsis, so long text cannot push
         * the chart layout; each color name goes through getJalriroColor.
         */
        private void setChartTextAndGradient(View convertView,
                                             String chart_text_overlay_label1,
                                             String chart_text_overlay_label1_color,
                                             String chart_text_overlay_label2,
                                             String chart_text_overlay_label2_color,
                                             String chart_text_overlay_label3,
                                             String chart_text_overlay_label3_color,
                                             String chart_reading,
                                             String chart_reading_color) {
            EnTextView label1 = convertView.findViewById(R.id.page_drying_list_asset_chart_text_overlay_label1);
            EnTextView label2 = convertView.findViewById(R.id.page_drying_list_asset_chart_text_overlay_label2);
            EnTextView label3 = convertView.findViewById(R.id.page_drying_list_asset_chart_text_overlay_label3);
            EnTextView reading = convertView.findViewById(R.id.page_drying_list_asset_chart_item_reading);
            RelativeLayout bg = convertView.findViewById(R.id.page_drying_list_chart_text_overlay_wrapper);
            reading.setText(chart_reading);
            reading.setTextColor(getJalriroColor(chart_reading_color, convertView));
            reading.setTypeface(null, Typeface.BOLD);
            label1.setText(chart_text_overlay_label1);
            label1.setSingleLine();
            label1.setEllipsize(TextUtils.TruncateAt.END);
            label1.setTextColor(getJalriroColor(chart_text_overlay_label1_color, convertView));
            label2.setText(chart_text_overlay_label2);
            label2.setSingleLine();
            label2.setEllipsize(TextUtils.TruncateAt.END);
            label2.setTextColor(getJalriroColor(chart_text_overlay_label2_color, convertView));
            label3.setText(chart_text_overlay_label3);
            label3.setSingleLine();
            label3.setEllipsize(TextUtils.TruncateAt.END);
            label3.setTextColor(getJalriroColor(chart_text_overlay_label3_color, convertView));
            bg.setBackgroundDrawable(getBackgroundGradientDrawable(convertView));
        }

        /**
         * The shader is created in resize, so the gradient uses the overlay's real width each time
         * it is sized, not a width fixed when the drawable is built.
         */
        private PaintDrawable getBackgroundGradientDrawable(final View copyOfConverView) {
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int[] colors = new int[3];
                    colors[0] = copyOfConverView.getResources().getColor(R.color.enWhite);
                    colors[1] = copyOfConverView.getResources().getColor(R.color.enWhite);
                    colors[2] = Color.parseColor("#00FFFFFF");
                    // White stays solid for the first 30% of the width and then fades to fully
                    // transparent at the right edge, so the chart shows through behind the labels.
                    float[] positions = new float[] { 0, 0.3f , 1 };
                    LinearGradient linearGradient = new LinearGradient(0, 0.3f, width, 0.5f,
                            colors,
                            positions, Shader.TileMode.REPEAT);
                    return linearGradient;
                }
            };
            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(sf);
            return paint;
        }

        /**
         * Lines are drawn as bare 1.2-wide strokes, with no point markers and no value labels.
         */
        private void setDataSetChartParams(LineDataSet dataSet) {
            dataSet.setLineWidth(1.2f);
            dataSet.setDrawCircles(false);
            dataSet.setDrawValues(false);

        }

        /**
         * Turns off axes, grid, borders, legend, description and touch, so the chart acts as a
         * static sparkline and clicks reach the row.
         */
        private void setChartParams(LineChart chart) {
            chart.setDrawGridBackground(false);
            chart.setDrawBorders(false);
            chart.setEnabled(false);
            chart.getXAxis().setEnabled(false);
            chart.getAxisLeft().setEnabled(false);
            chart.getAxisRight().setEnabled(false);
            chart.setTouchEnabled(false);
            chart.setDescription(null);
            chart.getLegend().setEnabled(false);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) parent.getContext().getSystemService(LAYOUT_INFLATER_SERVICE)).
                        inflate(R.layout.page_drying_list_header, parent, false);
            }

            EnTextView text = convertView.findViewById(R.id.page_drying_list_header_label);
            ImageView image = convertView.findViewById(R.id.page_drying_list_header_image);

            // Goes from row to item, then to the section index, then to the header JSON stored for
            // that section in setData.
            JSONObject header_data = headerItemsGroupedByHeaderId.get(headerIdGroupedByItems.get(itemsGroupedByIndex.get(position)));
            text.setText(JsEnv.nonNullString(header_data, "title"));
            text.setTypeface(null, Typeface.BOLD);
            // A missing "icon" defaults to "no_icon", and only that value hides the image.
            String icon = JsEnv.nonNullString(header_data, "icon", "no_icon");
            switch (icon) {
                case "layers":
                    image.setImageDrawable(convertView.getResources().getDrawable(R.drawable.drying_layers));
                    break;
                case "sketch":
                    image.setImageDrawable(convertView.getResources().getDrawable(R.drawable.drying_sketch));
                    break;
                case "materials":
                    image.setImageDrawable(convertView.getResources().getDrawable(R.drawable.drying_materials));
                    break;
                case "moisture":
                    image.setImageDrawable(convertView.getResources().getDrawable(R.drawable.drying_moisture));
                    break;
                case "psychrometrics":
                    image.setImageDrawable(convertView.getResources().getDrawable(R.drawable.drying_psychrometrics));
                    break;
                case "chambers":
                    image.setImageDrawable(convertView.getResources().getDrawable(R.drawable.drying_chamber));
                    break;
                case "reference":
                    image.setImageDrawable(convertView.getResources().getDrawable(R.drawable.drying_reference));
                    break;
            }
            image.setVisibility(icon.equals("no_icon") ? View.GONE : View.VISIBLE);
            EnTextView guy = convertView.findViewById(R.id.page_drying_list_header_button);
            LinearLayout l = convertView.findViewById(R.id.page_drying_list_header_button_wrapper);
            // The header button's "icon" decides its look: "add_plus" draws a square 23 dp icon
            // with no text, and "no_icon", also used when the key is missing, shows the button's
            // "title" at wrap-content size.
            if (header_data.optJSONObject("button") != null) {
                String add_button = JsEnv.nonNullString(header_data.optJSONObject("button"), "icon", "no_icon");
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guy.getLayoutParams();
                switch (add_button) {
                    case "add_plus":
                        guy.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.add_plus));
                        // Converts 23 dp to pixels for the current density; at density 2.0 this
                        // gives 46.0, rounded to 46 px for both width and height.
                        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, convertView.getResources().getDisplayMetrics());
                        lp.width = Math.round(px);
                        lp.height = Math.round(px);
                        guy.setLayoutParams(lp);
                        guy.setText("");
                        break;
                    case "no_icon":
                        guy.setText(JsEnv.nonNullString(header_data.optJSONObject("button"), "title"));
                        guy.setBackgroundDrawable(null);
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        guy.setLayoutParams(lp);
                        break;
                }
                // The click tag and listener go on the wrapper, not on the button text view, so
                // the whole wrapper area is the touch target.
                l.setTag(new ClickTag(JsEnv.nonNullString(header_data.optJSONObject("button"), "event"), header_data.optJSONObject("button")));
                l.setOnClickListener(this.onclick);
                guy.setVisibility(View.VISIBLE);
            }else
                guy.setVisibility(View.GONE);

            EnTextView badge = convertView.findViewById(R.id.page_drying_list_header_badge);
            if(header_data.optJSONObject("badge") != null) {
                badge.setText(JsEnv.nonNullString(header_data.optJSONObject("badge"), "text"));
                badge.setBackgroundDrawable(getRoundedCornerRectangleDrawable(convertView, JsEnv.nonNullString(header_data.optJSONObject("badge"), "color")));
                badge.setVisibility(View.VISIBLE);
            }else{
                badge.setVisibility(View.GONE);
            }

            // Asks for a redraw of the header image after its drawable and visibility may have
            // changed on a recycled header view.
            image.postInvalidate();
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return headerIdGroupedByItems.get(itemsGroupedByIndex.get(position));
        }

        @Override
        public long getItemId(int position) {
            // Row positions serve as item ids, which change whenever setData rebuilds the rows.
            return position;
        }
    }

    public void setListItems(JSONArray listData) {
        // The array is passed to the list holder on the UI thread, so this can be called from a
        // non-UI thread.
        EventLoop.runOnUiThread(() -> this.fragment.list.setData(listData));
    }

    public void setBottomButtons(JSONArray buttons) {
        // The row is rebuilt from scratch on every call, so buttons from the previous call are
        // removed before the new ones are added.
        EventLoop.runOnUiThread(() -> fragment.buttons.withView((LinearLayout l) -> {
            l.removeAllViews();
            Resources r = l.getResources();
            int margins = r.getDimensionPixelSize(R.dimen.skipSmall);
            for(int i = 0; i < buttons.length(); i++) {
                EnButton2 button = new EnButton2(l.getContext());
                button.setColor(EnButton2.Button2Color.gray);
                button.setMinHeight(0);
                button.setText(JsEnv.nonNullString(buttons.optJSONObject(i), "text"));
                // The lambda needs an effectively final copy of the loop index to look up this
                // button's JSON when it is clicked.
                int finalI = i;
                button.setOnClickListener(v -> {
                    // A click fires the button's "event" through the page's trigger and passes the
                    // button's whole JSON object.
                    trigger(JsEnv.nonNullString(buttons.optJSONObject(finalI), "event"), buttons.optJSONObject(finalI));
                });
                // A width of 0 with weight 1 makes every button take an equal share of the row,
                // with a skipSmall margin on each side.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                lp.setMargins(margins, margins, margins, margins);
                l.addView(button, lp);
            }
        }));
    }

    /**
     * The key is a section index; intValue keeps only its low 32 bits. The list scrolls smoothly
     * to that section's first row, or to its placeholder if the section is empty.
     */
    public void moveToSketchNumber(Long key) {
        EventLoop.runOnUiThread(() -> {
            Integer row = fragment.list.getAdapter().getHeaderRow(key.intValue());
            fragment.list.getList().smoothScrollToPosition(row);
        });
    }
}
