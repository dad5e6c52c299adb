/*
 * Connects a JavaScript-driven page to an Android list screen of structures: the page's public
 * setters take JSON from the script side and post view updates to the UI thread through
 * EventLoop.runOnUiThread. The updates go into ViewHolder fields owned by the nested fragment,
 * which fills them in onCreateView and releases them in onDestroyView. The list header carries the
 * summary text, the action and contact button rows, two callout buttons and an add button. Below
 * the header, the adapter renders rows from a JSONArray, either as loading placeholders or as data
 * rows. Taps on rows and buttons are turned into event names and sent back through trigger.
 */
package com.jalriro.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.adapter.GridAdapter;
import com.jalriro.adapter.internal.EnBaseAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnClaimHeaderButton;
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;
import com.jalriro.ui.calloutbutton.CalloutButtonView;
import com.jalriro.ui.error.ErrorView;
import com.jalriro.ui.error.ErrorViewProps;
import com.jalriro.util.IntentLauncher;
import com.jalriro.util.PendoKt;
import com.jalriro.util.viewholder.ListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Owns exactly one fragment, created in the constructor, and routes all script-side calls into
 * that fragment's view holders.
 */
public class StructuresPage extends BasePage {
    protected StructuresPageFragment fragment;

    public StructuresPage() {
        fragment = new StructuresPageFragment();
        // The back-reference must exist before onCreateView runs, because that method builds the
        // ClickTagWrapper and the add button listener from parent; without it, both would dispatch
        // to null.
        fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return this.fragment;
    }

    /**
     * Decoding happens inside the posted task, so the JSON is read on the UI thread together with
     * the view update.
     */
    public void setError(JSONObject jsonProps) {
        EventLoop.runOnUiThread(() -> fragment.setError(ErrorViewProps.decode(jsonProps)));
    }

    public void setListData(JSONArray data) {
        EventLoop.runOnUiThread(() -> fragment.list.setData(data));
    }

    /**
     * Rebuilds the header's action button row from scratch on the UI thread, one inflated button
     * per array element, in array order.
     */
    public void setButtons(final JSONArray buttons) {
        EventLoop.runOnUiThread(() -> fragment.button_container.withView(layout -> {
            Context context = layout.getContext();
            int fullWidthActive = ContextCompat.getColor(context, R.color.enGray4);
            LayoutInflater inflater = LayoutInflater.from(context);

            // Clearing first makes each call replace the previous buttons rather than append to
            // them.
            layout.removeAllViews();

            Resources res = layout.getResources();
            // These two dimensions decide the button widths further down: when textBase resolves
            // to more pixels than textBaseInDp, the third and later buttons get a larger weight.
            int base = res.getDimensionPixelSize(R.dimen.textBase);
            int baseInDp = res.getDimensionPixelSize(R.dimen.textBaseInDp);

            for (int i = 0; i < buttons.length(); i++) {
                JSONObject button = buttons.optJSONObject(i);
                EnClaimHeaderButton buttonView = (EnClaimHeaderButton) inflater.inflate(
                        R.layout.page_claim_header_button, layout, false);

                ImageView buttonIcon = buttonView.findViewById(R.id.page_claim_header_button_icon);
                EnTextView buttonLabel = buttonView.findViewById(R.id.page_claim_header_button_label);

                // Enum valueOf throws IllegalArgumentException when the "icon" string matches no
                // ButtonIcon constant, so the script must send exact constant names.
                buttonIcon.setImageResource(ClaimPage.ButtonIcon.valueOf(JsEnv.nonNullString(button, "icon")).getResourceID());
                ViewHolder.setTextHelper(buttonLabel, JsEnv.nonNullString(button, "title"));

                FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) buttonIcon.getLayoutParams();
                EnTextView claimHeaderDocumentCountBadge = buttonView.findViewById(R.id.claim_header_document_count_badge);

                // With a badge the icon moves to the left so the badge fits beside it
                if (JsEnv.nonNullString(button, "badge").length() > 0) {
                    claimHeaderDocumentCountBadge.setText(JsEnv.nonNullString(button, "badge"));
                    claimHeaderDocumentCountBadge.setVisibility(View.VISIBLE);
                    iconLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                } else {
                    claimHeaderDocumentCountBadge.setVisibility(View.GONE);
                    iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }

                // The listener captures this element's JSON object, so each button fires its own
                // "event" value.
                buttonView.setOnClickListener(view -> trigger(JsEnv.nonNullString(button, "event")));
                PendoKt.addFeatureId(buttonView, JsEnv.nullString(button, "featureId"));

                // Width 0 plus a weight shares the row by weight; for three buttons with base >
                // baseInDp the weights are 2, 2, 3, giving the third 3/7 of the width, otherwise
                // each gets a third.
                layout.addView(buttonView, new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (i > 1 && base > baseInDp ? 3f : 2f)));
            }
        }));
    }

    /**
     * Sets the three header text lines; all three are written on every call.
     */
    public void setSummary(JSONObject data) {
        EventLoop.runOnUiThread(() -> {
            fragment.title.withView((view) -> {
                ViewHolder.setTextHelper(view, JsEnv.nonNullString(data, "title"));
            });

            fragment.subtitle1.withView((view) -> {
                ViewHolder.setTextHelper(view, JsEnv.nonNullString(data, "subtitle1"));
            });

            fragment.subtitle2.withView((view) -> {
                ViewHolder.setTextHelper(view, JsEnv.nonNullString(data, "subtitle2"));
            });
        });
    }

    /**
     * Rebuilds the contact button row on the UI thread and hides the whole row when the array is
     * empty.
     */
    public void setContactButtons(JSONArray buttons) {
        EventLoop.runOnUiThread(() -> {
            fragment.contactButtonContainer.withView(layout -> {
                // Views are removed before the empty check, so an empty update also clears buttons
                // left over from an earlier call.
                layout.removeAllViews();
                if (buttons.length() == 0) {
                    layout.setVisibility(View.GONE);
                    return;
                }
                layout.setVisibility(View.VISIBLE);

                LayoutInflater inflater = LayoutInflater.from(layout.getContext());
                for (int i = 0; i < buttons.length(); i++) {
                    JSONObject button = buttons.optJSONObject(i);
                    EnLinearLayoutButton buttonView = (EnLinearLayoutButton) inflater.inflate(
                            R.layout.claim_header_contact_button, layout, false);

                    ImageView buttonIcon = buttonView.findViewById(R.id.page_claim_header_contact_button_icon);
                    // The white color filter is applied to every contact icon regardless of which
                    // image resource follows.
                    buttonIcon.setColorFilter(ContextCompat.getColor(layout.getContext(), R.color.enWhite));
                    // As with the header buttons, an unknown "icon" name makes valueOf throw.
                    buttonIcon.setImageResource(ClaimPage.ContactButtonIcon.valueOf(JsEnv.nonNullString(button, "icon")).getResourceID());

                    buttonView.setOnClickListener(view -> trigger(JsEnv.nonNullString(button, "event")));
                    PendoKt.addFeatureId(buttonView, JsEnv.nullString(button, "featureId"));
                    layout.addView(buttonView);
                }
            });
        });
    }

    /**
     * Tags the add button created in onCreateView with the given feature id.
     */
    public void setAddButtonFeatureID(String featureId) {
        EventLoop.runOnUiThread(() -> {
            fragment.addButton.withView(view -> {
                PendoKt.addFeatureId(view, featureId);
            });
        });
    }

    public void setDoneLoading() {
    }

    /**
     * Hydro and checklist buttons share one setup path and differ only in which header holder they
     * fill.
     */
    public void setHydroButton(final JSONObject button) {
        setupCalloutButton(button, fragment.hydroActionButtonContainer);
    }

    public void setChecklistButton(final JSONObject button) {
        setupCalloutButton(button, fragment.checklistActionButtonContainer);
    }

    /**
     * CalloutButtonView.setup receives the payload and holder; its callback wraps the value it
     * gets into a one-element array before passing it to trigger.
     */
    private void setupCalloutButton(JSONObject payload, ViewHolder<CalloutButtonView> buttonHolder) {
        CalloutButtonView.setup(payload, buttonHolder, JSValue -> {
            trigger(new Object[]{JSValue});
        });
    }

    /**
     * fragment.getActivity() returns null while the fragment is not attached to an activity, and
     * that value is passed straight to the launcher.
     */
    public void launchMap(String address) {
        IntentLauncher.launchMap(fragment.getActivity(), address);
    }

    public void launchPhone(String phoneNumber){
        IntentLauncher.launchPhone(fragment.getActivity(), phoneNumber);
    }

    public void launchEmail(String email){
        IntentLauncher.launchEmail(fragment.getActivity(), email);
    }

    /**
     * Holds the page's view references in ViewHolder fields that exist between onCreateView and
     * onDestroyView; the page's setters reach views only through these holders.
     */
    public static class StructuresPageFragment extends BaseFragment {
        /**
         * Created in onCreateView and used by the list's click and long-click listeners.
         */
        ClickTag.ClickTagWrapper on_click = null;
        private StructuresPage parent = null;
        /**
         * Pairs the ListView with the adapter and the progress bar once onCreateView hands them
         * over.
         */
        ListViewHolder<StructuresPageAdapter, JSONArray> list = new ListViewHolder<>();

        ViewHolder<View> root = new ViewHolder<>();
        ViewHolder<EnTextView> title = new ViewHolder<>();
        ViewHolder<EnTextView> subtitle1 = new ViewHolder<>();
        ViewHolder<EnTextView> subtitle2 = new ViewHolder<>();
        ViewHolder<CalloutButtonView> checklistActionButtonContainer = new ViewHolder<>();
        ViewHolder<CalloutButtonView> hydroActionButtonContainer    = new ViewHolder<>();
        ViewHolder<LinearLayout> button_container = new ViewHolder<>();
        ViewHolder<LinearLayout> contactButtonContainer = new ViewHolder<>();
        ViewHolder<EnButton2> addButton = new ViewHolder<>();
        ViewHolder<ErrorView> errorViewContainer = new ViewHolder<>();
        ViewHolder<ProgressBar> progressViewContainer = new ViewHolder<>();

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            // Rebuilt on every view creation so it always points at the current parent page.
            on_click = new ClickTag.ClickTagWrapper(parent);
            View view = inflater.inflate(R.layout.page_listview, container, false);
            root.setView(view);
            root.withView(v -> v.setVisibility(View.VISIBLE));
            errorViewContainer.setView((ErrorView) view.findViewById(R.id.error_view));

            ListView listView = view.findViewById(R.id.page_listview);
            // Headers appear in the order they are added, so the summary header sits above the add
            // button container.
            View headerView = inflater.inflate(R.layout.page_claim_header, listView, false);
            listView.addHeaderView(headerView);

            title.setView((EnTextView) headerView.findViewById(R.id.page_claim_header_title));
            subtitle1.setView((EnTextView) headerView.findViewById(R.id.page_claim_header_subtitle_1));
            subtitle2.setView((EnTextView) headerView.findViewById(R.id.page_claim_header_subtitle_2));
            // Every header holder is filled from the inflated header view, not from the page
            // layout.
            checklistActionButtonContainer.setView((CalloutButtonView) headerView.findViewById(R.id.page_claim_checklists_button));
            hydroActionButtonContainer.setView((CalloutButtonView) headerView.findViewById(R.id.page_claim_hydro_button));
            button_container.setView((LinearLayout) headerView.findViewById(R.id.page_claim_header_button_container));
            contactButtonContainer.setView((LinearLayout) headerView.findViewById(R.id.page_claim_header_contact_buttons));

            // The container uses AbsListView.LayoutParams because it becomes a ListView header,
            // and the list expects that params type on its direct children.
            LinearLayout addBtnContainer = new LinearLayout(getActivity());
            AbsListView.LayoutParams addContainerParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addBtnContainer.setLayoutParams(addContainerParams);

            EnButton2 addBtn = new EnButton2(getActivity());
            addBtn.setColor(EnButton2.Button2Color.primary);
            int skipMedium = view.getContext().getResources().getDimensionPixelSize(R.dimen.skipMedium);
            // Padding is applied left, right and bottom only, so the button sits flush under the
            // header above it.
            addBtnContainer.setPadding(skipMedium, 0, skipMedium, skipMedium);
            LinearLayout.LayoutParams addBtnParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addBtnContainer.addView(addBtn, addBtnParams);

            StructuresPageAdapter adapter = new StructuresPageAdapter();
            // Both header views are added before list.setList receives the adapter.
            listView.addHeaderView(addBtnContainer);
            // Clicks are resolved from the row view's tag, not from the position, so the two
            // header rows do not shift which item is reported.
            listView.setOnItemClickListener((parent, view1, position, id) -> on_click.onClick(view1));

            // Returning true consumes the long press, so a normal click does not also fire for the
            // same touch.
            listView.setOnItemLongClickListener((parent, view1, position, id) -> {
                on_click.onLongClick(view1);
                return true;
            });

            ProgressBar progressBar = view.findViewById(R.id.page_listview_loading);
            // The progress bar is stored both in its own holder, so setError can hide it, and in
            // the list holder.
            progressViewContainer.setView(progressBar);
            list.setProgress(progressBar);
            list.setList(listView, adapter);

            addBtn.setText(getString(R.string.page_structures_add));
            // The add button fires the fixed "add-structure" event instead of reading an event
            // from JSON.
            addBtn.setOnClickListener(v -> parent.trigger("add-structure"));
            addButton.setView(addBtn);
            addButton.withView((button) -> { button.setVisibility(View.VISIBLE); });

            return view;
        }

        /**
         * Switches the page into an error state by hiding the list and progress bar, changing the
         * root background and filling the error view.
         */
        public void setError(ErrorViewProps props) {
            list.withView(holder -> {
                holder.getList().setVisibility(View.GONE);
            });
            progressViewContainer.withView((progressBar) -> {
                progressBar.setVisibility(View.GONE);
            });
            root.withView(v -> v.setBackgroundColor(getResources().getColor(R.color.newClaimPageBackgroundColor)));
            errorViewContainer.withView(errorView -> {
                errorView.setTitle(props.getTitle());
                errorView.setSubtitle(props.getSubtitle());

                // The button is wired only when both a handler and non-empty text exist; for
                // example, a handler with empty text leaves the button's text and handler unset.
                if (props.getOnButtonClick() != null && !TextUtils.isEmpty(props.getButtonText())) {
                    errorView.setButtonText(props.getButtonText());
                    errorView.setOnButtonClick(() -> {
                        // The handler runs through the event loop in EXCLUSIVE mode, not directly
                        // inside the click callback.
                        EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, props.getOnButtonClick());
                        // The callback type requires a return value, so null is returned after the
                        // thunk is queued.
                        return null;
                    });
                }
            });
        }

        /**
         * Every holder is released here so that none keeps views from the destroyed hierarchy; the
         * next onCreateView fills them again.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            root.destroy();
            title.destroy();
            subtitle1.destroy();
            subtitle2.destroy();
            checklistActionButtonContainer.destroy();
            hydroActionButtonContainer.destroy();
            button_container.destroy();
            contactButtonContainer.destroy();
            addButton.destroy();
            list.destroy();
            errorViewContainer.destroy();
            progressViewContainer.destroy();
        }
    }

    /**
     * Renders structure rows from a JSONArray, using two view types so that loading placeholders
     * and data rows are recycled separately.
     */
    public static class StructuresPageAdapter extends EnBaseAdapter<JSONArray> {
        /**
         * Stays null until setData is called, and getCount reports 0 in that case.
         */
        JSONArray data;

        private static final int VIEW_TYPE_LOADING = 0;
        private static final int VIEW_TYPE_DATA = 1;

        @Override
        public void setData(JSONArray data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length();
        }

        @Override
        public JSONObject getItem(int position) {
            // optJSONObject returns null for an index out of range or a non-object element.
            return data.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            JSONObject item = getItem(position);
            // Only the exact cell_type "loading" selects the placeholder type; for example,
            // "Loading" or a missing field produces a data row.
            boolean isLoading = JsEnv.nonNullString(item, "cell_type").equals("loading");
            return isLoading ? VIEW_TYPE_LOADING : VIEW_TYPE_DATA;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, because ListView
            // recycles convertView per type index.
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == VIEW_TYPE_LOADING) {
                // Loading rows carry no per-item content, so a recycled loading view is returned
                // unchanged.
                if (convertView != null) {
                    return convertView;
                }
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                return layoutInflater.inflate(R.layout.adapter_entity_list_loading, parent, false);

            }

            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                // A recycled data row keeps its old contents, so every field below is rewritten on
                // each call.
                convertView = layoutInflater.inflate(R.layout.adapter_entity_list, parent, false);
            }

            JSONObject item = getItem(position);
            TextView lblName = convertView.findViewById(R.id.page_entity_search_item_title);
            lblName.setText(JsEnv.nonNullString(item, "name"));

            EnThumbnail enThumbnail = convertView.findViewById(R.id.page_entity_search_item_thumbnail);
            // The transparent background and the placeholder are set before the picture, so a row
            // without an image still shows a placeholder.
            enThumbnail.setBackgroundColor(Color.TRANSPARENT);
            enThumbnail.setPlaceholder(GridAdapter.SubordinatePlaceholder.from(item).getResourceId(false));
            enThumbnail.setPicture(Picture.fromJSON(item.optJSONObject("picture")));

            // The tag carries a click event and a long-press event derived from it; an event
            // "open" gives "open:longpress", plus the item itself for the click wrapper.
            convertView.setTag(new ClickTag(
                    JsEnv.nonNullString(item, "event"),
                    JsEnv.nonNullString(item, "event") + ":longpress",
                    item
            ));
            // Set on every bind because a recycled row may still carry the previous row's feature
            // id.
            PendoKt.addFeatureId(convertView, JsEnv.nullString(item, "featureId"));
            return convertView;
        }
    }
}
