/*
 * Page listing the boxes of a room in a sticky-header list fed by setBoxes, with an instruction
 * line and positive and negative buttons whose labels come from setLabels. Setters post their work
 * to the UI thread and go through view holders owned by BoxAssignFragment. Button taps go back out
 * as page events, with the adapter's current selections attached to positive and filter-by-room.
 */
package com.jalriro.page;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalriro.R;
import com.jalriro.adapter.BoxAssignAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.util.viewholder.StickyListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BoxAssignPage extends BasePage {
    BoxAssignFragment fragment;

    public BoxAssignPage() {
        fragment = new BoxAssignFragment();
        // Set before the fragment builds its view, because onCreateView passes parent to the
        // adapter and every button handler triggers events on it.
        fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Nullable
    @Override
    public Integer getBottomInsetColor() {
        return Color.WHITE;
    }

    public void setLabels(final JSONObject data) {
        EventLoop.runOnUiThread(() -> {
            // Each button label comes from its own key in data, positive or negative, and is
            // applied through ViewHolder.setTextHelper.
            fragment.positive.withView(view -> ViewHolder.setTextHelper(view, JsEnv.nullString(data, "positive")));
            fragment.negative.withView(view -> ViewHolder.setTextHelper(view, JsEnv.nullString(data, "negative")));
        });
    }

    public void setBoxes(final JSONObject room, final JSONArray boxes, final JSONObject roomOptions) {
        EventLoop.runOnUiThread(() -> {
            fragment.instructions.withView(view -> {
                Resources resources = view.getResources();
                // The room's name fills the placeholder of the instruction string.
                view.setText(resources.getString(R.string.tap_an_item_to_move_it_or_remove_it_from_arg0, JsEnv.nonNullString(room, "name")));
            });

            // Room, boxes and room options are bundled into one BoxAssignData, so the list is
            // rebuilt from a single setData call.
            fragment.list.setData(new BoxAssignAdapter.BoxAssignData(room, boxes, roomOptions));
        });
    }

    public void setHeaderButtons(final JSONArray data) {
        EventLoop.runOnUiThread(() -> {
            BoxAssignAdapter adpt = fragment.list.getAdapter();
            if (adpt != null) adpt.setHeaderButtons(data);
        });
    }

    /**
     * The box index is narrowed to int and mapped by the adapter to a list row position; a missing
     * adapter, a null row or a missing list ends the call without scrolling.
     */
    public void scrollToBox(final long row) {
        EventLoop.runOnUiThread(() -> {
            BoxAssignAdapter adpt = fragment.list.getAdapter();
            if (adpt == null) return;
            Integer rowNumber = adpt.getBoxRow((int)row);
            if (rowNumber == null) return;
            StickyListHeadersListView list = fragment.list.getList();
            if (list == null) return;
            list.smoothScrollToPosition(rowNumber);
        });
    }

    public static class BoxAssignFragment extends BaseFragment {
        BoxAssignPage parent = null;

        StickyListViewHolder<BoxAssignAdapter, BoxAssignAdapter.BoxAssignData> list = new StickyListViewHolder<>();
        ViewHolder<TextView> instructions = new ViewHolder<>();
        ViewHolder<TextView> positive = new ViewHolder<>();
        ViewHolder<TextView> negative = new ViewHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_box_assign, container, false);

            view.findViewById(R.id.page_box_assign_button_jump).setOnClickListener(view1 -> parent.trigger("jump-to-box"));

            view.findViewById(R.id.page_box_assign_button_filter).setOnClickListener(view1 -> {
                // Before the adapter exists, the event carries null instead of selections.
                JSONObject selections = list.getAdapter() != null ? list.getAdapter().getSelections() : null;
                parent.trigger("filter-by-room", selections);
            });

            instructions.setView(view.findViewById(R.id.page_box_assign_instructions));

            // setView returns a view, so the click listener is attached in the same statement.
            positive.setView(view.findViewById(R.id.page_box_assign_button_positive)).setOnClickListener(view1 -> parent.trigger("positive", list.getAdapter().getSelections()));
            negative.setView(view.findViewById(R.id.page_box_assign_button_negative)).setOnClickListener(view1 -> parent.trigger("negative"));

            // The loading view is registered first, and the call chains to setList, which attaches
            // the adapter built with parent.
            list.setProgress(view.findViewById(R.id.page_box_assign_loading)).setList(view.findViewById(R.id.page_box_assign_listview), new BoxAssignAdapter(parent));
            // The fast-scroll handle is kept visible at all times, not only while scrolling.
            list.getList().setFastScrollEnabled(true);
            list.getList().setFastScrollAlwaysVisible(true);
            return view;
        }

        @Override
        public void onDestroyView() {
            // All four holders set in onCreateView are destroyed here.
            super.onDestroyView();
            list.destroy();
            instructions.destroy();
            positive.destroy();
            negative.destroy();
        }
    }
}
