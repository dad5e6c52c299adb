/*
 * Shows a sectioned grid list with sticky headers and a row of buttons beneath it, both driven by
 * JSON from the script side. Grid clicks go to the page through a ClickTag wrapper, and each
 * button's click runs its "onclick" thunk. The page keeps the last button array so those thunks
 * can be released in the script environment when the buttons are replaced or the page is disposed.
 */
package com.jalriro.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalriro.R;
import com.jalriro.adapter.SectionedGridAdapter;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnButton2;
import com.jalriro.util.viewholder.StickyListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GalleryOverviewPage extends BasePage {

    /**
     * The last array passed to setButtons, kept only so its "onclick" thunks can be disposed in
     * the script environment later.
     */
    private JSONArray button_array_disposal;
    private final GalleryOverviewFragment fragment = new GalleryOverviewFragment();

    public GalleryOverviewPage(){
        // Set before onCreateView, which wraps this page for grid item clicks.
        this.fragment.parent = this;
    }

    @Override public BaseFragment getFragment() {
        return this.fragment;
    }

    public static class GalleryOverviewFragment extends BaseFragment {

        BasePage parent = null;
        StickyListViewHolder<SectionedGridAdapter, JSONArray> list = new StickyListViewHolder<>();
        ViewHolder<LinearLayout> buttons = new ViewHolder<>();

        public GalleryOverviewFragment(){
        }

        @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.page_gallery_overview, container, false);
            this.list.setProgress(view.findViewById(R.id.page_gallery_overview_loading));
            this.list.setList((StickyListHeadersListView)view.findViewById(R.id.page_gallery_overview_listview), new SectionedGridAdapter(view.getResources().getDimensionPixelSize(R.dimen.skipMedium), new ClickTag.ClickTagWrapper(this.parent), 2));
            this.buttons.setView((LinearLayout)view.findViewById(R.id.page_gallery_overview_buttons));
            return view;
        }

    }

    @Override public Integer getBottomInsetColor(){
        return Color.WHITE;
    }

    public void setData(final JSONArray json){
        EventLoop.runOnUiThread(() -> {
            this.fragment.list.setData(json);
        });
    }

    public void setButtons(final JSONArray json){
        // Disposes the previous array's thunks right away on the calling thread, before the new
        // array is stored and before the UI thread rebuilds the row.
        this.disposeButtonsInJS();
        this.button_array_disposal = json;
        EventLoop.runOnUiThread(() -> {
            this.fragment.buttons.withView(layout -> {
                layout.removeAllViews();
                // Old buttons are removed first, so a null or empty array leaves an empty, hidden
                // row.
                if ( json==null || json.length()==0 ) {
                    layout.setVisibility(View.GONE);
                    return;
                }

                layout.setVisibility(View.VISIBLE);
                final int skip = layout.getResources().getDimensionPixelSize(R.dimen.skipMedium);
                for ( int i=0 ; i<json.length() ; i+=1 ) {
                    // Adds a spacer of width skipMedium and full height between buttons; the
                    // buttons share the remaining width equally through weight 1.
                    if ( i > 0 ) layout.addView(new View(layout.getContext()), skip, -1);
                    final JSONObject data = json.optJSONObject(i);
                    final EnButton2 button = new EnButton2(layout.getContext());
                    // A missing "color" defaults to "black"; any value must be an exact
                    // Button2Color name, or valueOf throws.
                    button.setColor(EnButton2.Button2Color.valueOf(JsEnv.nonNullString(data, "color", "black")));
                    button.setText(JsEnv.nonNullString(data, "label"));
                    button.setOnClickListener(v -> {
                        // The thunk is looked up from the button's JSON at click time and run in
                        // EXCLUSIVE mode.
                        Thunk thunk = JsEnv.nullThunk(data, "onclick");
                        EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, thunk);
                    });
                    layout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                }
            });
        });
    }


    @Override public void dispose() {
        super.dispose();
        this.disposeButtonsInJS();
    }

    /**
     * Does nothing when no array is held, and it nulls the field afterward. A later call from
     * dispose or setButtons therefore never disposes the same thunks twice.
     */
    private void disposeButtonsInJS() {
        if ( this.button_array_disposal==null ) return;
        final int length = this.button_array_disposal.length();
        for ( int i=0 ; i<length ; i+=1 ) {
            final JSONObject json = this.button_array_disposal.optJSONObject(i);
            final Thunk thunk = JsEnv.nullThunk(json, "onclick");
            EventLoop.disposeThunkInJS(thunk);
        }
        this.button_array_disposal = null;
    }

}
