/*
 * Renders a preview of a form document as a list of paragraph rows, with an optional bottom bar of
 * text and buttons, both fed JSON from the script side. setPreview and setBottom post their work
 * to the UI thread through EventLoop and write into holders that the fragment fills in
 * onCreateView. The adapter picks a RowType for each row from its "indent" value, and each bottom
 * item is picked by its "type" name through BottomItem. Button clicks trigger the item's "event"
 * string on the page.
 */
package com.jalriro.page;

import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.EnMarkup;
import com.jalriro.util.viewholder.HandleHolder;
import com.jalriro.util.viewholder.ListViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormDocumentPreviewPage extends BasePage {

    final FormDocumentPreviewFragment fragment = new FormDocumentPreviewFragment();
    public FormDocumentPreviewPage(){
        // Links the fragment back to this page as soon as the page exists, before any view is
        // created.
        this.fragment.page = this;
    }

    @Override public BaseFragment getFragment() {
        return this.fragment;
    }

    /**
     * May be called from any thread; the array reaches the list holder on the UI thread, and each
     * element is read as a row object by FormDocumentPreviewAdapter.
     */
    public void setPreview(final JSONArray json){
        EventLoop.runOnUiThread(() -> {
            FormDocumentPreviewPage.this.fragment.list.setData(json);
        });
    }

    public void setBottom(final JSONArray json){
        EventLoop.runOnUiThread(() -> {
            // The separator and the bar are shown or hidden together, so the separator never
            // appears on its own.
            FormDocumentPreviewPage.this.fragment.bottom.withHandle(holder -> {
                final View separator = holder.first;
                final LinearLayout bottom = holder.second;

                // A null array hides the bar. An empty array shows it with no items, because the
                // loop below runs zero times after the old children are removed.
                if ( json==null ) {
                    separator.setVisibility(View.GONE);
                    bottom.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);

                    final int length = json.length();
                    // Clears the previous items so that repeated calls replace the bar's contents
                    // instead of appending to them.
                    bottom.removeAllViews();
                    final int skip = bottom.getResources().getDimensionPixelSize(R.dimen.skipMedium);
                    for ( int i=0 ; i<length ; i+=1 ) {
                        // A spacer of width skipMedium and full height (-1 is MATCH_PARENT) goes
                        // between neighbours. Three items give five children: item, spacer, item,
                        // spacer, item.
                        if ( i!=0 ) bottom.addView(new View(bottom.getContext()), new LinearLayout.LayoutParams(skip, -1));
                        final JSONObject data = json.optJSONObject(i);
                        // Enum valueOf throws IllegalArgumentException for any "type" other than
                        // "text" or "button". That stops the loop and leaves the items already
                        // added in place.
                        bottom.addView(BottomItem.valueOf(JsEnv.nonNullString(data, "type")).create(FormDocumentPreviewPage.this, bottom, data));
                    }
                }
            });
        });
    }


    public static class FormDocumentPreviewFragment extends BaseFragment {

        FormDocumentPreviewPage page;
        ListViewHolder<FormDocumentPreviewAdapter, JSONArray> list = new ListViewHolder<>();
        /**
         * first is the separator view and second is the bar layout, as paired in onCreateView.
         */
        HandleHolder<Pair<View, LinearLayout>> bottom = new HandleHolder<>();

        public FormDocumentPreviewFragment(){
        }

        @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.page_form_document_preview, container, false);
            this.list.setProgress(view.findViewById(R.id.page_form_document_preview_loading));
            this.list.setList((ListView)view.findViewById(R.id.page_form_document_preview_listview), new FormDocumentPreviewAdapter());
            this.bottom.setHandle(new Pair<>(view.findViewById(R.id.page_form_document_preview_separator), (LinearLayout)view.findViewById(R.id.page_form_document_preview_bottom)));
            return view;
        }

        @Override public void onDestroyView() {
            super.onDestroyView();
            // Releases the list holder with the view; the holders themselves live as long as the
            // fragment.
            this.list.destroy();
        }

    }


    /**
     * Constant names are the exact lowercase strings expected in a row's "align" value, because
     * they are looked up with valueOf.
     */
    enum TextAlign {
        left {
            @Override int getGravity() {
                return Gravity.LEFT;
            }
        },
        center {
            @Override int getGravity() {
                return Gravity.CENTER_HORIZONTAL;
            }
        },
        right {
            @Override int getGravity() {
                return Gravity.RIGHT;
            }
        },;

        abstract int getGravity();
    }


    /**
     * Maps a bottom button's "color" string to a button color. The name "black" yields the gray
     * button color.
     */
    enum FormDocumentButtonColor {
        primary {
            @Override EnButton2.Button2Color getFormDocumentButtonColor() {
                return EnButton2.Button2Color.primary;
            }
        },
        black {
            @Override EnButton2.Button2Color getFormDocumentButtonColor() {
                return EnButton2.Button2Color.gray;
            }
        },;

        abstract EnButton2.Button2Color getFormDocumentButtonColor();
    }


    /**
     * Constant names are the exact "type" strings of bottom items, matched with valueOf in
     * setBottom.
     */
    enum BottomItem {
        text {
            @Override View create(final BasePage page, final LinearLayout parent, final JSONObject data) {
                final EnTextView textview = new EnTextView(parent.getContext());
                textview.setText(JsEnv.nonNullString(data, "text"));
                textview.setGravity(Gravity.CENTER_VERTICAL);
                // The text is only as wide as its content and spans the full height of the bar, so
                // buttons get the rest of the width.
                textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                return textview;
            }
        },
        button {
            @Override View create(final BasePage page, final LinearLayout parent, final JSONObject data) {
                final EnButton2.Button2Color color = FormDocumentButtonColor.valueOf(JsEnv.nonNullString(data, "color")).getFormDocumentButtonColor();
                final EnButton2 button = new EnButton2(parent.getContext());
                button.setColor(color);
                button.setText(JsEnv.nonNullString(data, "text"));
                // Zero width with weight 1 makes the buttons split the space left after text items
                // and spacers equally. For example, two buttons each get half of what remains.
                button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                final String event = JsEnv.nonNullString(data, "event");
                // The event name is captured when the button is built; a later change to the JSON
                // object does not affect it.
                button.setOnClickListener(v -> page.trigger(event));
                return button;
            }
        },
        ;

        abstract View create(final BasePage page, final LinearLayout parent, final JSONObject data);
    }


    static class FormDocumentPreviewAdapter extends EnBaseAdapter<JSONArray> {

        /**
         * getItemViewType returns an ordinal, so view types run from 0 to this count minus 1, as
         * ListView requires.
         */
        static final int ROW_TYPE_COUNT = RowType.values().length;

        JSONArray data = null;

        public FormDocumentPreviewAdapter(){
        }

        @Override public void setData(final JSONArray data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override public int getCount() {
            // A null array, before any setPreview or after setPreview(null), shows as an empty
            // list.
            return this.data==null ? 0 : this.data.length();
        }

        @Override public JSONObject getItem(final int position) {
            // optJSONObject returns null when the element is not a JSON object.
            return this.data.optJSONObject(position);
        }

        @Override public long getItemId(final int position) {
            return position;
        }

        @Override public int getViewTypeCount() {
            return ROW_TYPE_COUNT;
        }

        /**
         * A missing or zero "indent" gives SIMPLE, and any positive value gives MARKER. For
         * example, indent 2 gives a MARKER row.
         */
        RowType getRowType(final int position){
            final JSONObject row = this.getItem(position);
            final int indent = row.optInt("indent", 0);
            if ( indent > 0 ) return RowType.MARKER;
            return RowType.SIMPLE;
        }

        @Override public int getItemViewType(final int position) {
            return this.getRowType(position).ordinal();
        }

        @Override public View getView(final int position, View view, final ViewGroup parent) {

            // determine the row type
            final RowType row_type = this.getRowType(position);

            // load the row data
            final JSONObject row = this.getItem(position);

            // Only new views get create and the horizontal padding. ListView recycles views by
            // view type, so a recycled view already has both, and convert only refreshes its
            // content.
            if ( view==null ) {
                // create a new view
                view = row_type.create(row, parent);

                // update the padding on the view
                final int padding = view.getResources().getDimensionPixelSize(R.dimen.skipLarge);
                // Keeps the top and bottom padding set by create, such as the paragraph margin of
                // SIMPLE, and replaces only left and right.
                view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
            }

            // configure the view
            row_type.convert(row, view);

            return view;
        }

        enum RowType {
            SIMPLE {
                @Override View create(final JSONObject row, final ViewGroup parent) {
                    final EnTextView view = new EnTextView(parent.getContext());
                    // Adds no extra space between lines and multiplies line height by 1.25.
                    view.setLineSpacing(0.0f, 1.25f);

                    // space above the paragraph
                    final int margin = view.getResources().getDimensionPixelSize(R.dimen.previewParagraphMargin);
                    view.setPadding(0, margin, 0, 0);
                    return view;
                }
                @Override void convert(final JSONObject row, final View view) {
                    final EnTextView textview = (EnTextView)view;

                    textview.setText(EnMarkup.build(view.getContext(), row.optJSONArray("content")));

                    // A missing "align" defaults to "left"; any value must match a TextAlign name
                    // exactly, or valueOf throws.
                    final String align_string = JsEnv.nonNullString(row, "align", "left");
                    final TextAlign align = TextAlign.valueOf(align_string);
                    textview.setGravity(align.getGravity());
                }
            },
            MARKER {
                @Override View create(final JSONObject row, final ViewGroup parent) {
                    // create the textview on the left
                    final LinearLayout layout = new LinearLayout(parent.getContext());
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    // Baseline alignment lines the marker up with the first text line of the body.
                    layout.setBaselineAligned(true);

                    final EnTextView bullet = new EnTextView(parent.getContext());
                    final int margin = bullet.getResources().getDimensionPixelSize(R.dimen.previewIndentMargin);
                    bullet.setPadding(0, 0, margin, 0);
                    bullet.setGravity(Gravity.RIGHT);
                    // The width starts at zero; convert sets it for each row from the indent.
                    layout.addView(bullet, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));

                    // The body is a SIMPLE view, so convert can hand it straight to
                    // SIMPLE.convert.
                    final View body = RowType.SIMPLE.create(row, layout);
                    layout.addView(body);
                    return layout;
                }
                @Override void convert(final JSONObject row, final View view) {
                    final LinearLayout layout = (LinearLayout)view;
                    // The child indexes rely on the order used in create: the marker is child 0
                    // and the body is child 1.
                    final EnTextView bullet = (EnTextView)layout.getChildAt(0);
                    bullet.setText(JsEnv.nonNullString(row, "marker"));

                    // set the width of the marker
                    final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bullet.getLayoutParams();
                    final int indent_size = bullet.getResources().getDimensionPixelSize(R.dimen.previewIndentSize);
                    // Example: indent 2 makes the marker column twice previewIndentSize wide. The
                    // marker is right-aligned in that column, with previewIndentMargin to its
                    // right.
                    params.width = indent_size * row.optInt("indent", 0);
                    bullet.setLayoutParams(params);

                    // set the contents of the body
                    RowType.SIMPLE.convert(row, layout.getChildAt(1));
                }
            },;
            abstract View create(final JSONObject row, final ViewGroup parent);
            abstract void convert(final JSONObject row, final View view);
        }

    }

}
