/*
 * Shows a list of named checks, each with a status icon. setStates posts the JSON array to the UI
 * thread and hands it to the fragment's ListViewHolder. The adapter turns each item's "state"
 * string into a State constant whose update sets the visibility of the row's spinner, success and
 * fail views.
 */
package com.jalriro.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.util.viewholder.ListViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class CheckingPage extends BasePage {
    public static final String TAG = "CheckingPage";

    private CheckingPageFragment fragment;

    /**
     * The parent must be set before the fragment's trigger is used, because trigger forwards to it
     * without a null check.
     */
    public CheckingPage() {
        fragment = new CheckingPageFragment();
        fragment.setParent(this);
    }

    public void setStates(JSONArray states) {
        EventLoop.runOnUiThread(() -> fragment.listViewHolder.setData(states));
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    public static class CheckingPageFragment extends BaseFragment {
        private CheckingPage parent = null;
        /**
         * Lives as long as the fragment. Each onCreateView attaches a fresh progress view, list
         * and adapter to it.
         */
        private ListViewHolder<CheckingListAdapter, JSONArray> listViewHolder = new ListViewHolder<>();

        public CheckingPageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.page_listview, container, false);
            ListView list = root.findViewById(R.id.page_listview);
            listViewHolder.setProgress(root.findViewById(R.id.page_listview_loading));
            listViewHolder.setList(list, new CheckingListAdapter(inflater.getContext()));
            return root;
        }

        public void setParent(CheckingPage parent) {
            this.parent = parent;
        }

        public void trigger(String eventName) {
            this.parent.trigger(eventName);
        }
    }

    /**
     * Constant names must match the item's "state" string exactly, because valueOf is
     * case-sensitive and throws IllegalArgumentException for an unknown name. idle makes the
     * spinner INVISIBLE so the row keeps its space, whereas the other states use GONE.
     */
    public enum State {
        idle {
            @Override
            void update(CheckingListAdapter.CheckingListViewHolder holder) {
                holder.spinner.setVisibility(View.INVISIBLE);
                holder.success.setVisibility(View.GONE);
                holder.fail.setVisibility(View.GONE);
            }
        },
        running {
            @Override
            void update(CheckingListAdapter.CheckingListViewHolder holder) {
                holder.spinner.setVisibility(View.VISIBLE);
                holder.success.setVisibility(View.GONE);
                holder.fail.setVisibility(View.GONE);
            }
        },
        success {
            @Override
            void update(CheckingListAdapter.CheckingListViewHolder holder) {
                holder.spinner.setVisibility(View.GONE);
                holder.success.setVisibility(View.VISIBLE);
                holder.fail.setVisibility(View.GONE);
            }
        },
        fail {
            @Override
            void update(CheckingListAdapter.CheckingListViewHolder holder) {
                holder.spinner.setVisibility(View.GONE);
                holder.success.setVisibility(View.GONE);
                holder.fail.setVisibility(View.VISIBLE);
            }
        };

        abstract void update(CheckingListAdapter.CheckingListViewHolder holder);
    }

    private static class CheckingListAdapter extends EnBaseAdapter<JSONArray> {
        private LayoutInflater inflater;
        private JSONArray items;

        /**
         * Starts with an empty array, so the list shows no rows before setData.
         */
        public CheckingListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.items = new JSONArray();
        }

        @Override
        public int getCount() {
            return this.items.length();
        }

        @Override
        public Object getItem(int i) {
            // opt returns null for an index past the end instead of throwing.
            return this.items.opt(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is the id, so ids are not stable when the array is replaced.
            return i;
        }

        private class CheckingListViewHolder {
            TextView text;
            ImageView success;
            ImageView fail;
            ProgressBar spinner;

            public CheckingListViewHolder(View view) {
                this.text = view.findViewById(R.id.page_checking_item_text);
                this.success = view.findViewById(R.id.page_checking_item_success);
                this.fail = view.findViewById(R.id.page_checking_item_fail);
                this.spinner = view.findViewById(R.id.page_checking_item_spinner);
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null)
                view = this.inflater.inflate(R.layout.page_checking_item, viewGroup, false);
            // A new holder is built on every call, looking up the four child views again even for
            // a recycled row.
            CheckingListViewHolder holder = new CheckingListViewHolder(view);

            JSONObject item = this.items.optJSONObject(i);

            holder.text.setText(JsEnv.nonNullString(item, "title"));

            // For example, {"title":"Connecting","state":"running"} shows "Connecting" with only
            // the spinner visible.
            State.valueOf(JsEnv.nonNullString(item, "state")).update(holder);

            return view;
        }

        /**
         * Replaces the array reference and tells the list to redraw every row from it.
         */
        @Override
        public void setData(JSONArray items) {
            this.items = items;
            this.notifyDataSetChanged();
        }
    }
}
