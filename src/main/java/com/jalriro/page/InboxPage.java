/*
 * Drives an inbox screen with a search field, an action button that can be hidden, a header card
 * and a sectioned list of entity cards with sticky headers. The setters for content, labels and
 * header post to the UI thread and write into the fragment through ViewHolder objects. User
 * actions go back to the page as triggered events: "query" on each text change, "button" for the
 * button, and each entity's own event name on tap, with ":longpress" appended on long press. The
 * page also reads and empties the activity's document import queue, returning neutral values when
 * no activity is available.
 */
package com.jalriro.page;

import static com.jalriro.jsenv.JsEnv.nonNullString;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.adapter.EntityAdapter;
import com.jalriro.adapter.SectionAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnCard;
import com.jalriro.util.IntentLauncher;
import com.jalriro.util.document_import.DocumentImportInternalFile;
import com.jalriro.util.viewholder.StickyListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

public class InboxPage extends BasePage {
    InboxFragment fragment;

    public InboxPage() {
        this.fragment = new InboxFragment();
        this.fragment.parent = this;

        // The button is shown only when a label is set and visibility is on. setLabels and
        // setButtonVisible change these fields and then call addButton.update().
        this.fragment.addButton.withView((button) -> {
            if (button_text == null || !button_visible) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(button_text);
                button.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * Read by the button callback registered in the constructor. Both setters write them on the UI
     * thread.
     */
    boolean button_visible=true;
    String button_text = null;
    public void setLabels(final JSONObject data) {
       EventLoop.runOnUiThread(() -> {
           // A JSON null "button" clears the label, which hides the button even when
           // button_visible is true.
           button_text=data.isNull("button") ? null : nonNullString(data,"button");
           fragment.addButton.update();

           fragment.input.withView((input) ->
                    input.setHint(nonNullString(data, "hint")));
       });
    }

    public void setButtonVisible(final boolean value) {
        EventLoop.runOnUiThread(() -> {
            this.button_visible = value;
            fragment.addButton.update();
        });
    }

    public void setContent(final JSONObject data) {
        EventLoop.runOnUiThread(() -> {
            final String type = nonNullString(data, "type");
            // "sections" turns the spinner off and replaces the list data. "loading" only turns
            // the spinner on and keeps the current rows. Any other type is ignored.
            switch (type) {
                case "sections": {
                    final JSONArray sections = data.optJSONArray("sections");
                    fragment.list.showLoading(false);
                    fragment.list.setData(sections);
                    break;
                }
                case "loading": {
                    fragment.list.showLoading(true);
                    break;
                }
            }
        });
    }

    public void setHeaderCell(final JSONObject data) {
        EventLoop.runOnUiThread(() -> {
            fragment.header.withView((card) -> {
                // The header card becomes visible on the first call and nothing here hides it
                // again; each call overwrites all four text fields.
                card.setVisibility(View.VISIBLE);

                ViewHolder.setTextHelper(
                        card.findViewById(R.id.page_inbox_header_date),
                        nonNullString(data, "date"));

                ViewHolder.setTextHelper(
                        card.findViewById(R.id.page_inbox_header_title),
                        nonNullString(data, "title"));

                ViewHolder.setTextHelper(
                        card.findViewById(R.id.page_inbox_header_subtitle),
                        nonNullString(data, "subtitle"));

                ViewHolder.setTextHelper(
                        card.findViewById(R.id.page_inbox_header_address),
                        nonNullString(data, "address"));
            });
        });
    }

    public void reset() {
    }

    public void launchMap(String address) {
        IntentLauncher.launchMap(fragment.getActivity(), address);
    }

    public void launchPhone(final String phoneNumber) {
        IntentLauncher.launchPhone(fragment.getActivity(), phoneNumber);
    }

    public void launchEmail(final String addresses) {
        IntentLauncher.launchEmail(fragment.getActivity(), addresses);
    }

    public long importByteSize() {
        // Sums the sizes of the files queued for import, for example 1000 and 2500 bytes give
        // 3500. It returns 0 when there is no activity.
        Jalriro activity = EventLoop.getActivity();
        if (activity == null) {
            return 0;
        }
        long bytes = 0;
        for (DocumentImportInternalFile item : activity.document_import_queue) {
            bytes += item.size;
        }
        return bytes;
    }

    public JSONObject getLocalImportPaths() {
        Jalriro activity = EventLoop.getActivity();
        // Starts as an empty object, so callers get {} when there is no activity or when
        // converting the queue throws.
        JSONObject data = new JSONObject();
        if (activity != null) {
            try {
                data = activity.document_import_queue.toJSON();
            } catch (JSONException e) {
                Log.e(TAG, "...", e);
            }
        }
        return data;
    }

    public void importCancelled() {
        // With no activity the call does nothing. Otherwise the whole queue goes through
        // deleteAll, whereas importSuccess only calls clear.
        Jalriro activity = EventLoop.getActivity();
        if (activity == null) {
            return;
        }
        activity.document_import_queue.deleteAll();
    }

    public void importSuccess() {
        Jalriro activity = EventLoop.getActivity();
        if (activity == null) {
            return;
        }
        activity.document_import_queue.clear();
    }

    private static final String TAG = "InboxPage";

    public static class InboxFragment extends BaseFragment {
        InboxPage parent = null;

        ViewHolder<EditText> input = new ViewHolder<>();
        ViewHolder<Button> addButton = new ViewHolder<>();
        ViewHolder<EnCard> header = new ViewHolder<>();

        StickyListViewHolder<SectionAdapter<EntityAdapter>, JSONArray> list =
                new StickyListViewHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.page_inbox, container, false);

            list
                .setProgress(rootView.findViewById(R.id.page_inbox_loading))
                .setList((StickyListHeadersListView) rootView.findViewById(R.id.page_inbox_list), new SectionAdapter<>("label", "header_button", "claims", "itemFeatureID", parent, new SectionAdapter.AdapterFactory<EntityAdapter>() {
                    @Override
                    public EntityAdapter createAdapter() {
                        return new EntityAdapter.CardEntityAdapter();
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 2;
                    }
                }));

            // StickyListHeadersListView wraps each row in a WrapperView, so the inner item view is
            // unwrapped to reach the entity stored in its tag.
            list.getList().setOnItemClickListener((adapterView, view, i, l) -> {
                if (view instanceof WrapperView) {
                    view = ((WrapperView) view).getItem();
                }

                final JSONObject entity = (JSONObject) view.getTag();
                // Rows without an entity in their tag, such as ones the adapter left untagged,
                // ignore taps.
                if (entity == null) {
                    return;
                }

                if (parent != null) {
                    parent.trigger(EventLoop.ThunkMode.INCLUSIVE,
                            nonNullString(entity, "event"),
                            entity);
                }
            });

            list.getList().setOnItemLongClickListener((adapterView, view, i, l) -> {
                if (view instanceof WrapperView) {
                    view = ((WrapperView) view).getItem();
                }

                if (parent != null) {
                    final JSONObject entity = (JSONObject) view.getTag();
                    if (entity == null) {
                        return false;
                    }

                    // The event name gets ":longpress" appended, so an entity whose event is
                    // "open" sends "open:longpress".
                    parent.trigger(EventLoop.ThunkMode.INCLUSIVE,
                            nonNullString(entity, "event") + ":longpress",
                            entity);
                    // Returning true consumes the long press, so Android does not also deliver a
                    // normal click for it. Untagged rows return false.
                    return true;
                }
                return false;

            });


            input.setView(rootView.findViewById(R.id.page_inbox_input)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Fires on every edit with the full current text, not only the changed part.
                    parent.trigger(EventLoop.ThunkMode.INCLUSIVE, "query", charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            addButton.setView(rootView.findViewById(R.id.page_inbox_button)).setOnClickListener((view) -> {
                parent.trigger(EventLoop.ThunkMode.INCLUSIVE, "button");
            });

            header.setView(rootView.findViewById(R.id.page_inbox_header));

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            list.destroy();
            input.destroy();
            addButton.destroy();
            header.destroy();
        }
    }
}
