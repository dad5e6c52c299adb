/*
 * Builds a claim summary screen whose content is pushed in from the script side. Each public
 * setter takes JSON or strings, posts its work with EventLoop.runOnUiThread, and writes into views
 * that the nested fragment keeps in ViewHolder fields. The fragment inflates a list layout,
 * attaches a header holding the title, subtitles, a header button row, contact buttons and three
 * callout buttons, and wires a GridAdapter whose clicks are routed back to the page. Taps on
 * buttons call trigger with the event string taken from the button's JSON, so user actions flow
 * back as named events. Views are bound in onCreateView and released in onDestroyView, and the
 * setters reach them only through withView.
 */
package com.jalriro.page;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalriro.R;
import com.jalriro.adapter.GridAdapter;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnClaimHeaderButton;
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.calloutbutton.CalloutButtonView;
import com.jalriro.ui.error.ErrorView;
import com.jalriro.ui.error.ErrorViewProps;
import com.jalriro.util.IntentLauncher;
import com.jalriro.util.PendoKt;
import com.jalriro.util.viewholder.ListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClaimPage extends BasePage {
    /**
     * Maps the "icon" string of a header button descriptor to a drawable. setButtons resolves the
     * string with valueOf, so it must match a constant name exactly, including case; any other
     * string makes valueOf throw IllegalArgumentException.
     */
    public enum ButtonIcon {
        edit {
            @Override int getResourceID() { return R.drawable.claim_header_button_edit; }
        },
        documents {
            @Override int getResourceID() { return R.drawable.claim_header_button_documents; }
        },
        share {
            @Override int getResourceID() { return R.drawable.claim_header_button_share; }
        },
        reorder {
            @Override int getResourceID() { return R.drawable.reorder; }
        },
        document_circle {
            @Override int getResourceID() { return R.drawable.simple_subordinate_document_circle; }
        },
        claim_note {
            @Override
            int getResourceID() {
                return R.drawable.claim_note;
            }
        },
        ;

        abstract int getResourceID();
    }

    /**
     * Same string-to-drawable lookup as ButtonIcon, but for the contact buttons built in
     * setContactButtons; only "map", "phone" and "email" resolve.
     */
    public enum ContactButtonIcon {
        map {
            @Override int getResourceID() { return R.drawable.intent_map; }
        },
        phone {
            @Override int getResourceID() { return R.drawable.intent_phone; }
        },
        email {
            @Override int getResourceID() { return R.drawable.intent_mail; }
        },
        ;

        abstract int getResourceID();
    }

    /**
     * Owns the view holders that ClaimPage writes into. The page field is set by the ClaimPage
     * constructor, and onCreateView needs it to build the click wrapper for the grid adapter.
     */
    public static class ClaimFragment extends BaseFragment {
        ClaimPage page;

        ListViewHolder<GridAdapter, JSONArray> list = new ListViewHolder<>();
        ViewHolder<EnTextView> title = new ViewHolder<>();
        ViewHolder<EnTextView> subtitle1 = new ViewHolder<>();
        ViewHolder<EnTextView> subtitle2 = new ViewHolder<>();
        ViewHolder<LinearLayout> button_container = new ViewHolder<>();
        ViewHolder<LinearLayout> contactButtonContainer = new ViewHolder<>();
        ViewHolder<CalloutButtonView> checklistActionButtonContainer = new ViewHolder<>();
        ViewHolder<CalloutButtonView> floorplanActionButtonContainer = new ViewHolder<>();
        ViewHolder<CalloutButtonView> hydroActionButtonContainer = new ViewHolder<>();
        ViewHolder<EnTextView> listTitle = new ViewHolder<>();
        ViewHolder<ErrorView> errorViewContainer = new ViewHolder<>();
        ViewHolder<ProgressBar> progressViewContainer = new ViewHolder<>();
        /**
         * This flag is read only inside onCreateView, for the background colour and the
         * GridAdapter. Setting it through showNewDesign therefore affects only a view created
         * afterwards.
         */
        public boolean newDesign;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            // The layout is inflated with attachToRoot false because the fragment framework
            // attaches the returned view itself.
            final View res = inflater.inflate(R.layout.page_listview, container, false);
            errorViewContainer.setView(res.findViewById(R.id.error_view));
            ListView list_view = res.findViewById(R.id.page_listview);
            // Bottom padding of skipMedium keeps the last grid row from sitting flush against the
            // bottom edge.
            list_view.setPadding(0, 0, 0,
                    res.getContext().getResources().getDimensionPixelSize(R.dimen.skipMedium));
            // The header is inflated against list_view only to get matching layout params.
            // addHeaderView then makes it the list's first row, so the summary, buttons and
            // callouts scroll together with the grid.
            final View header = inflater.inflate(R.layout.page_claim_header, list_view, false);
            if(newDesign) {
                res.setBackgroundColor(getResources().getColor(R.color.newClaimPageBackgroundColor));
            }
            list_view.addHeaderView(header);
            title.setView(header.findViewById(R.id.page_claim_header_title));
            subtitle1.setView(header.findViewById(R.id.page_claim_header_subtitle_1));
            subtitle2.setView(header.findViewById(R.id.page_claim_header_subtitle_2));
            button_container.setView((LinearLayout) header.findViewById(
                    R.id.page_claim_header_button_container));
            contactButtonContainer.setView((LinearLayout) header.findViewById(
                    R.id.page_claim_header_contact_buttons));
            floorplanActionButtonContainer.setView(header.findViewById(
                    R.id.page_claim_floorplans_button));
            checklistActionButtonContainer.setView(header.findViewById(
                    R.id.page_claim_checklists_button));
            hydroActionButtonContainer.setView(header.findViewById(
                    R.id.page_claim_hydro_button));

            listTitle.setView(header.findViewById(R.id.page_claim_list_title));

            // The same ProgressBar is handed to both the list holder and progressViewContainer, so
            // setError can hide it on its own.
            ProgressBar pb = (ProgressBar) res.findViewById(R.id.page_listview_loading);
            progressViewContainer.setView(pb);

            final Resources resources = res.getResources();
            final int skipSmall = resources.getDimensionPixelSize(R.dimen.skipSmall);
            list.setProgress(pb);
            // Grid item clicks go through ClickTag.ClickTagWrapper around the page. The adapter is
            // built once per view creation, with the newDesign value that holds at that moment.
            list.setList(list_view,
                    new GridAdapter(newDesign, skipSmall,
                            new ClickTag.ClickTagWrapper(page), 2));
            return res;
        }

        @Override
        public void onDestroyView() {
            // Every holder filled in onCreateView is destroyed here. A holder added to one method
            // needs the matching call in the other.
            super.onDestroyView();
            title.destroy();
            subtitle1.destroy();
            subtitle2.destroy();
            button_container.destroy();
            contactButtonContainer.destroy();
            list.destroy();
            listTitle.destroy();
            floorplanActionButtonContainer.destroy();
            checklistActionButtonContainer.destroy();
            hydroActionButtonContainer.destroy();
            errorViewContainer.destroy();
            progressViewContainer.destroy();
        }
    }

    /**
     * One fragment per page, created and linked back to the page in the constructor, and returned
     * unchanged by getFragment.
     */
    ClaimFragment fragment;

    public ClaimPage() {
        fragment = new ClaimFragment();
        fragment.page = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * Switches the screen to its error state by hiding the list and the spinner, then filling the
     * error view from the decoded JSON.
     */
    public void setError(JSONObject error) {
        EventLoop.runOnUiThread(() -> {
            fragment.list.withView(holder -> holder.getList().setVisibility(View.GONE));
            fragment.progressViewContainer.withView(pb -> pb.setVisibility(View.GONE));
            fragment.errorViewContainer.withView(v -> {
                final ErrorViewProps props = ErrorViewProps.decode(error);
                v.setTitle(props.getTitle());
                v.setSubtitle(props.getSubtitle());
                // The button is only shown when it has both a handler and a label.
                if (props.getOnButtonClick() != null && !TextUtils.isEmpty(props.getButtonText())) {
                    v.setButtonText(props.getButtonText());
                    // A click runs the script's handler thunk in EXCLUSIVE mode on the event loop.
                    // The lambda returns null because the callback type expects a return value.
                    v.setOnButtonClick(() -> {
                        EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, props.getOnButtonClick());
                        return null;
                    });
                }
            });
        });
    }

    /**
     * Rebuilds the header button row from scratch on every call. removeAllViews drops earlier
     * buttons, so calling it twice never duplicates them.
     */
    public void setButtons(JSONArray buttons) {
        EventLoop.runOnUiThread(() -> {
            fragment.button_container.withView(v -> {
                final Context context = v.getContext();
                final int gray4 = ContextCompat.getColor(context, R.color.enGray4);
                final LayoutInflater inflater = LayoutInflater.from(context);
                v.removeAllViews();
                for(int i=0; i < buttons.length(); ++i) {
                    final JSONObject button_desc = buttons.optJSONObject(i);
                    final EnClaimHeaderButton button = (EnClaimHeaderButton) inflater.inflate(
                            R.layout.page_claim_header_button, v, false);

                    final ImageView icon = button.findViewById(
                            R.id.page_claim_header_button_icon);

                    final FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) icon.getLayoutParams();

                    // With a badge the icon moves to the bottom left, otherwise it sits bottom center.
                    final EnTextView badgeView =
                            button.findViewById(R.id.claim_header_document_count_badge);

                    // A non-empty "badge" string shows the count badge and moves the icon to the
                    // bottom left to make room for it. An empty or missing badge hides the badge
                    // and centres the icon.
                    if ((!TextUtils.isEmpty(JsEnv.nonNullString(button_desc, "badge")))) {
                        badgeView.setText(JsEnv.nonNullString(button_desc, "badge"));
                        badgeView.setVisibility(View.VISIBLE);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    } else {
                        badgeView.setVisibility(View.GONE);
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    }

                    final EnTextView label = button.findViewById(
                            R.id.page_claim_header_button_label);
                    icon.setImageResource(
                            ButtonIcon.valueOf(
                                    JsEnv.nonNullString(button_desc, "icon") ).getResourceID());
                    ViewHolder.setTextHelper(label, JsEnv.nonNullString(button_desc, "title"));
                    // The listener keeps button_desc and reads "event" when the button is clicked,
                    // then sends it through trigger.
                    button.setOnClickListener(v_ -> {
                        trigger(JsEnv.nonNullString(button_desc, "event"));
                    });
                    // nullString lets "featureId" be absent, unlike the other keys, which are read
                    // with nonNullString.
                    PendoKt.addFeatureId(button, JsEnv.nullString(button_desc,"featureId"));
                    // Width 0 with weight 1 splits the row evenly. With three buttons, for
                    // example, each takes a third of the container width.
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                    v.addView(button,  linearLayoutParams);
                }
            });
        });
    }

    public void setSummary(JSONObject summary) {
        EventLoop.runOnUiThread(() -> {
            // Each of the three header texts is read with nonNullString from the same summary
            // object.
            fragment.title.withView(v -> ViewHolder.setTextHelper(v, JsEnv.nonNullString(summary, "title")));
            fragment.subtitle1.withView(v -> ViewHolder.setTextHelper(v,
                    JsEnv.nonNullString(summary, "subtitle1")));
            fragment.subtitle2.withView(v -> ViewHolder.setTextHelper(v,
                    JsEnv.nonNullString(summary, "subtitle2")));
        });
    }

    public void setContactButtons(JSONArray buttons) {
        EventLoop.runOnUiThread(() -> {
            fragment.contactButtonContainer.withView(v -> {
                v.removeAllViews();

                // An empty array hides the whole contact row and returns before any inflation.
                // Otherwise the row is made visible again, because an earlier empty call may have
                // hidden it.
                if (buttons.length() == 0) {
                    v.setVisibility(View.GONE);
                    return;
                }

                v.setVisibility(View.VISIBLE);
                final LayoutInflater layoutInflater = LayoutInflater.from(v.getContext());
                for (int i=0; i < buttons.length(); ++i) {
                    final JSONObject buttonData = buttons.optJSONObject(i);
                    final EnLinearLayoutButton button = (EnLinearLayoutButton) layoutInflater.inflate(
                            R.layout.claim_header_contact_button, v, false);

                    final ImageView icon = button.findViewById(
                            R.id.page_claim_header_contact_button_icon);
                    // Every contact icon is tinted with enWhite before its drawable is set.
                    icon.setColorFilter(ContextCompat.getColor(v.getContext(), R.color.enWhite));
                    icon.setImageResource(
                            ContactButtonIcon.valueOf(
                                    JsEnv.nonNullString(buttonData, "icon") ).getResourceID());
                    button.setOnClickListener(v_ -> {
                        trigger(JsEnv.nonNullString(buttonData, "event"));
                    });
                    PendoKt.addFeatureId(button, JsEnv.nullString(buttonData,"featureId"));
                    v.addView(button);
                }
            });
        });
    }

    public void setListTitle(String listTitle) {
        EventLoop.runOnUiThread(() -> {
            fragment.listTitle.withView(v -> ViewHolder.setTextHelper(v, listTitle));
        });
    }

    public void setListData(JSONArray listData) {
        EventLoop.runOnUiThread(() -> {
            // The list holder owns the adapter, so new data goes through it rather than straight
            // to the GridAdapter.
            fragment.list.setData(listData);
        });
    }

    /**
     * The three callout buttons differ only in the holder they fill. Each one delegates to
     * setupCalloutButton.
     */
    public void setFloorPlanButton(JSONObject buttonData) {
        setupCalloutButton(buttonData, fragment.floorplanActionButtonContainer);
    }

    public void setHydroButton(JSONObject buttonData) {
        setupCalloutButton(buttonData, fragment.hydroActionButtonContainer);
    }

    public void setChecklistButton(JSONObject buttonData) {
        setupCalloutButton(buttonData, fragment.checklistActionButtonContainer);
    }

    public void showNewDesign(boolean bool) {
        EventLoop.runOnUiThread(() -> {
            fragment.newDesign = bool;
        });
    }

    /**
     * Adds FloorPlanAdvertisement to the fragment's child manager with no tag and no container.
     * commitAllowingStateLoss lets the commit go through even after state has been saved, in which
     * case the transaction can be lost on restore.
     */
    public void showFloorPlanAdvertisement() {
        FloorPlanAdvertisement advertisementModal = new FloorPlanAdvertisement();
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(advertisementModal,null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void setupCalloutButton(JSONObject buttonData, ViewHolder<CalloutButtonView> container) {
        // Callout clicks reach trigger as a one-element Object array that wraps the event value.
        CalloutButtonView.setup(buttonData, container, event -> trigger(new Object[]{event}));
    }

    public void launchMap(String address) {
        // The map, phone and email launchers use the fragment's current activity, which is null
        // while the fragment is detached.
        IntentLauncher.launchMap(fragment.getActivity(), address);
    }

    public void launchPhone(String phone) {
        IntentLauncher.launchPhone(fragment.getActivity(), phone);
    }

    public void launchEmail(String emailString) {
        IntentLauncher.launchEmail(fragment.getActivity(), emailString);
    }
}
