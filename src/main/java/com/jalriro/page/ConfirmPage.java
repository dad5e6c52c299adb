/*
 * Shows a picture for confirmation, with yes/no answer labels, optional markup or rotation, a
 * message, top text and a row of bottom action buttons. Every public setter on the page defers its
 * work through EventLoop.runOnUiThread to the nested fragment. The fragment owns the views through
 * ViewHolders and reports taps as named events through triggerEvent. It builds three placements
 * for the yes/no pair once per view creation and picks one whenever the device rotates or the
 * configuration changes. Bottom buttons come from a JSON spec that may arrive before or after the
 * views exist, so the spec is stored and the row is rebuilt whenever both are present.
 */
package com.jalriro.page;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.pictureviewer.PictureViewerFragment;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnToolbarButton;
import com.jalriro.util.OrientationManager;
import com.jalriro.util.UiOrientation;
import com.jalriro.util.viewholder.ViewHolder;
import com.google.firebase.perf.metrics.Trace;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmPage extends BasePage {

    //
    // Instance Variables
    //

    private ConfirmPageFragment fragment;

    //
    // BasePage Overrides
    //

    public ConfirmPage() {
        // Each page owns a single fragment for its whole life, and setParent links it back to this
        // page before any setter can post work to it.
        this.fragment = new ConfirmPageFragment();
        this.fragment.setParent(this);
    }

    @Override public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * Both system-bar insets are painted black.
     */
    @Override public Integer getBottomInsetColor() {
        return Color.BLACK;
    }

    @Override public Integer getTopInsetColor() {
        return Color.BLACK;
    }

    //
    // Public Interface
    //

    public void setBack(final String source, final String label, final boolean interactive) {
        // Like every setter below, the change is posted to the UI thread instead of touching the
        // fragment from the caller's thread.
        EventLoop.runOnUiThread(() -> fragment.setBack(source, label, interactive));
    }

    public void setButton(final String source, final String color, final boolean enabled) {
        EventLoop.runOnUiThread(() -> {
            // The color arrives as a constant name; a name that PictureViewerButtonColor does not
            // define makes valueOf throw IllegalArgumentException inside the posted task, not in
            // the caller.
            final PictureViewerFragment.PictureViewerButtonColor btnColor =
                    PictureViewerFragment.PictureViewerButtonColor.valueOf(color);

            fragment.setButton(source, btnColor.getButtonColor(), enabled);
        });
    }

    public void setRotate(final boolean canRotate) {
        EventLoop.runOnUiThread(() -> fragment.setRotate(canRotate));
    }

    public void setPicture(final JSONObject root) {
        // The Picture is built from the JSON inside the posted task, so parsing happens on the UI
        // thread.
        EventLoop.runOnUiThread(() -> fragment.setPicture(new Picture(root)));
    }

    public void setMessage(final String text) {
        EventLoop.runOnUiThread(() -> fragment.message.withView(view -> ViewHolder.setTextHelper(view, text)));
    }

    public void setQuestion(final String text_accept, final String text_reject) {
        EventLoop.runOnUiThread(() -> {
            // Both answer labels are set in one posted task, so they change together.
            fragment.question_yes.withView(view -> ViewHolder.setTextHelper(view, text_accept));
            fragment.question_no.withView(view -> ViewHolder.setTextHelper(view, text_reject));
        });
    }

    public void setButtonOrientation(final String orientation) {
        EventLoop.runOnUiThread(() -> {
            // Only the stored preference changes here; the buttons move at the next orientation or
            // configuration callback. A null name falls back to right, and an unknown name throws
            // IllegalArgumentException on the UI thread.
            fragment.orientation_preference = (orientation != null)
                    ? UiOrientation.OrientationPreference.valueOf(orientation)
                    : UiOrientation.OrientationPreference.right;
        });
    }

    // * * *

    public void setTopText(final String text) {
        EventLoop.runOnUiThread(() -> fragment.top_text.withView(view -> ViewHolder.setTextHelper(view, text)));
    }

    public void setBottomTextButton(final String text) {
        EventLoop.runOnUiThread(() -> fragment.bottom_text_button.withView(view -> ViewHolder.setTextHelper(view, text)));
    }

    public void setBottomButtons(final JSONArray buttons) {
        EventLoop.runOnUiThread(() -> {
            // The spec is kept on the fragment so onCreateView can rebuild the row later; if the
            // views do not exist yet, updateBottomButtons returns at once and the stored spec is
            // used then.
            fragment.spec_bottom_buttons = buttons;
            fragment.updateBottomButtons();
        });
    }

    public void setEditMode(final String mode){
        // Unlike the other setters, the name is resolved on the calling thread, so an unknown or
        // null mode throws there and nothing is posted.
        final EditMode m = EditMode.valueOf(mode);
        EventLoop.runOnUiThread(() -> fragment.setEditMode(m));
    }

    //
    // ConfirmPageFragment
    //

    public static class ConfirmPageFragment extends PictureViewerFragment {
        /**
         * Each holder keeps a view only between onCreateView and onDestroyView, and the page's
         * setters reach the views only through these holders.
         */
        private ViewHolder<TextView> message = new ViewHolder<>();
        private ViewHolder<TextView> question_yes = new ViewHolder<>();
        private ViewHolder<TextView> question_no = new ViewHolder<>();

        private ViewHolder<TextView> top_text = new ViewHolder<>();
        private ViewHolder<TextView> bottom_text_button = new ViewHolder<>();
        private ViewHolder<EnButton> markupButton = new ViewHolder<>();

        /**
         * The three placements for the yes/no pair, built in onCreateView and reused on every
         * orientation change.
         */
        private YesNoButtonLayout left_layout;
        private YesNoButtonLayout right_layout;
        private YesNoButtonLayout bottom_layout;
        /**
         * Last bottom-button spec from the page; it outlives the view hierarchy, unlike
         * bottom_buttons, which is cleared in onDestroyView.
         */
        private JSONArray spec_bottom_buttons = null;
        private LinearLayout bottom_buttons = null;

        // Orientation state

        private int deviceOrientation = 0; // [0 | 90 | 270]
        private UiOrientation.OrientationPreference orientation_preference = UiOrientation.OrientationPreference.right;
        private OrientationManager orientationManager = null;
        /**
         * Called by the OrientationManager with the device rotation; the degrees are stored first
         * so a later onConfigurationChanged can reuse them even if this call returns early.
         */
        private OrientationManager.OrientationChangeListener orientationChangeListener = (orientation, rawOrientation) -> {
            deviceOrientation = orientation;

            final Resources resources;
            try {
                resources = getResources();
            }
            catch (IllegalStateException e) {
                // Fragment is detached; nothing to update.
                return;
            }
            updateYesNoButtons(resources.getConfiguration(), orientation);
        };

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final JalriroApp.Singleton app = JalriroApp.getSingleton();
            // The trace spans inflation, layout-param setup, bottom-button building and the
            // superclass view setup, and is stopped just before returning.
            final Trace onCreateViewTrace = app.getTelemetry().createTrace("Android ConfirmPage OnCreateView");

            onCreateViewTrace.start();
            onCreateViewTrace.putAttribute("is_polygon_user", app.getNativeSettings().isPolygonUser()? "yes" : "no");
            // Inflated without attaching; the superclass call further down receives this root and
            // returns the view the fragment actually uses.
            final View root = inflater.inflate(R.layout.page_confirm, container, false);

            this.message.setView((TextView) root.findViewById(R.id.page_confirm_message));

            // Taps on the two answer labels and on the markup button are reported as the events
            // question-yes, question-no and markup, with no payload.
            this.question_yes.setView((TextView) root.findViewById(R.id.page_confirm_question_yes))
                .setOnClickListener(v -> triggerEvent("question-yes", null));

            this.question_no.setView((TextView) root.findViewById(R.id.page_confirm_question_no))
                .setOnClickListener(v -> triggerEvent("question-no", null));

            this.top_text.setView((TextView) root.findViewById(R.id.page_confirm_top_text));

            this.markupButton.setView((EnButton) root.findViewById(R.id.page_picture_markup))
                .setOnClickListener(v -> triggerEvent("markup", null));

            // Create RelativeLayout.LayoutParams

            final Resources resources = root.getResources();
            // All yes/no buttons are square at the small button size; the spacing values are the
            // margins from the screen edge and from the centre guide.
            final int small_button_size = resources.getDimensionPixelSize(R.dimen.confirmSmallButtonSize);
            final int medium_spacing = resources.getDimensionPixelSize(R.dimen.skipMedium);
            final int large_spacing = resources.getDimensionPixelSize(R.dimen.skipLarge);

            // Left orientation
            final RelativeLayout.LayoutParams left_lp_yes = new RelativeLayout.LayoutParams(small_button_size, small_button_size);
            // Left placement: yes sits above the centre guide and no below it, both against the
            // left edge with a large side margin and a medium gap from the guide.
            left_lp_yes.setMargins(large_spacing, 0, 0, medium_spacing);
            left_lp_yes.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            left_lp_yes.addRule(RelativeLayout.ABOVE, R.id.page_confirm_centerguide);

            final RelativeLayout.LayoutParams left_lp_no = new RelativeLayout.LayoutParams(small_button_size, small_button_size);
            left_lp_no.setMargins(large_spacing, medium_spacing, 0, 0);
            left_lp_no.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            left_lp_no.addRule(RelativeLayout.BELOW, R.id.page_confirm_centerguide);

            this.left_layout = new YesNoButtonLayout(left_lp_yes, left_lp_no);

            // Bottom orientation
            final RelativeLayout.LayoutParams bottom_lp_yes = new RelativeLayout.LayoutParams(small_button_size, small_button_size);
            // Bottom placement: yes is right of the centre guide and no left of it, both above the
            // bottom button row with a large bottom margin.
            bottom_lp_yes.setMargins(medium_spacing, 0, 0, large_spacing);
            bottom_lp_yes.addRule(RelativeLayout.ABOVE, R.id.page_confirm_bottom_buttons);
            // With alignWithParent, RelativeLayout uses the parent as the anchor when the bottom
            // button row is missing or GONE, so the pair then sits at the bottom edge.
            bottom_lp_yes.alignWithParent = true;
            bottom_lp_yes.addRule(RelativeLayout.RIGHT_OF, R.id.page_confirm_centerguide);

            final RelativeLayout.LayoutParams bottom_lp_no = new RelativeLayout.LayoutParams(small_button_size, small_button_size);
            bottom_lp_no.setMargins(0, 0, medium_spacing, large_spacing);
            bottom_lp_no.addRule(RelativeLayout.ABOVE, R.id.page_confirm_bottom_buttons);
            bottom_lp_no.alignWithParent = true;
            bottom_lp_no.addRule(RelativeLayout.LEFT_OF, R.id.page_confirm_centerguide);
            this.bottom_layout = new YesNoButtonLayout(bottom_lp_yes, bottom_lp_no);

            // Right orientation
            final RelativeLayout.LayoutParams right_lp_yes = new RelativeLayout.LayoutParams(small_button_size, small_button_size);
            // Right placement mirrors the left one against the right edge.
            right_lp_yes.setMargins(0, 0, large_spacing, medium_spacing);
            right_lp_yes.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            right_lp_yes.addRule(RelativeLayout.ABOVE, R.id.page_confirm_centerguide);

            final RelativeLayout.LayoutParams right_lp_no = new RelativeLayout.LayoutParams(small_button_size, small_button_size);
            right_lp_no.setMargins(0, medium_spacing, large_spacing, 0);
            right_lp_no.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            right_lp_no.addRule(RelativeLayout.BELOW, R.id.page_confirm_centerguide);

            this.right_layout = new YesNoButtonLayout(right_lp_yes, right_lp_no);

            // Data from Template

            this.bottom_buttons = root.findViewById(R.id.page_confirm_bottom_buttons);
            // Builds the row from a spec that was set before this view existed; with no spec yet,
            // it returns at once.
            updateBottomButtons();

            // Setup orientation manager
            this.orientationManager = new OrientationManager(inflater.getContext(), List.of(this.orientationChangeListener));

            final View superRoot = super.onCreateView(inflater, container, savedInstanceState, root);

            onCreateViewTrace.stop();

            return superRoot;
        }

        @Override public void onDestroyView() {
            super.onDestroyView();

            // Clearing the manager makes the null checks in onPause and onResume skip it until the
            // next onCreateView creates a new one.
            this.orientationManager = null;

            // With bottom_buttons null, later setBottomButtons calls only store the spec.
            this.bottom_buttons = null;
            this.message.destroy();
            this.question_yes.destroy();
            this.question_no.destroy();
            this.top_text.destroy();
            this.bottom_text_button.destroy();
            this.markupButton.destroy();
        }

        @Override public void onPause() {
            super.onPause();
            // Stops orientation callbacks while the fragment is paused.
            if (this.orientationManager != null) this.orientationManager.disable();
        }

        @Override public void onResume() {
            super.onResume();
            if (this.orientationManager != null) this.orientationManager.enable();
        }

        @Override public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // The configuration says portrait or landscape, while the stored rotation decides
            // which side landscape uses.
            updateYesNoButtons(newConfig, this.deviceOrientation);
        }

        private void setEditMode(final EditMode mode){
            // Only one of the two features is active: markup mode shows the markup button and
            // turns rotation off, rotate mode hides the button and turns rotation on.
            markupButton.withView(v -> v.setVisibility(mode == EditMode.markup ? View.VISIBLE : View.GONE));
            setCanRotate(mode == EditMode.rotate);
        }

        private void updateYesNoButtons(final Configuration config, int orientationDegrees) {
            // In portrait the page's preference decides: left and bottom pick their placements,
            // and anything else, including right, picks the right one.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                switch (this.orientation_preference)  {
                    case left: applyYesNoButtons(this.left_layout); break;
                    case bottom: applyYesNoButtons(this.bottom_layout); break;
                    default: applyYesNoButtons(this.right_layout);
                }
            }
            else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the side follows the rotation: 90 picks left and 270 picks right,
                // and any other value, such as 0, keeps the current placement. Configurations that
                // are neither portrait nor landscape change nothing.
                if (orientationDegrees == 90) applyYesNoButtons(this.left_layout);
                else if (orientationDegrees == 270) applyYesNoButtons(this.right_layout);
            }
        }

        private void applyYesNoButtons(final YesNoButtonLayout layout) {
            // The views are null outside the view's lifetime, so each is checked before its params
            // are replaced.
            final TextView question_yes = this.question_yes.getView();
            final TextView question_no = this.question_no.getView();

            if (question_yes != null) question_yes.setLayoutParams(layout.yes_lp);
            if (question_no != null) question_no.setLayoutParams(layout.no_lp);
        }

        private void updateBottomButtons() {
            if ((this.spec_bottom_buttons == null) || (this.bottom_buttons == null)) return;
            // Old buttons are removed first, so repeated calls replace the row instead of
            // appending to it.
            this.bottom_buttons.removeAllViews();

            final Context context = this.bottom_buttons.getContext();

            final Resources resources = this.bottom_buttons.getResources();
            resources.getDimensionPixelSize(R.dimen.confirmLargeButtonSize);
            resources.getDimensionPixelSize(R.dimen.skipMedium);

            // One listener serves every button; it reads the button's own spec back from its tag
            // and triggers that spec's event string.
            final View.OnClickListener listener = v -> {
                JSONObject spec = (JSONObject) v.getTag();
                String event = JsEnv.nonNullString(spec, "event");
                triggerEvent(event, null);
            };

            final int length = this.spec_bottom_buttons.length();
            for(int i = 0; i < length; i++) {
                // Each spec supplies an icon constant name and a label; an icon name
                // BottomButtonIcon does not define makes valueOf throw, leaving the buttons added
                // so far in the row.
                final JSONObject spec = this.spec_bottom_buttons.optJSONObject(i);
                String icon = JsEnv.nonNullString(spec, "icon");
                final EnToolbarButton btn = new EnToolbarButton(context,
                        ContextCompat.getDrawable(context, BottomButtonIcon.valueOf(icon).getDrawableID()),
                        JsEnv.nonNullString(spec, "label"),
                        EnToolbarButton.EnToolbarButtonStyle.faded_black
                );

                btn.setTag(spec);
                btn.setOnClickListener(listener);

                // Zero width with weight 1 splits the row evenly: with four specs, each button
                // gets a quarter of its width.
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f
                );

                btn.setLayoutParams(lp);
                this.bottom_buttons.addView(btn);
            }
        }
    }

    //
    // Utils
    //

    enum BottomButtonIcon {
        /**
         * Constant names are the strings the bottom-button spec's icon field must equal; each maps
         * to one drawable resource.
         */
        microphone {
            @Override public int getDrawableID() {
                return R.drawable.sketch_toolbar_edit;
            }
        },
        play {
            @Override public int getDrawableID() {
                return R.drawable.sketch_toolbar_close;
            }
        },
        edit {
            @Override public int getDrawableID() {
                return R.drawable.item_bar_edit;
            }
        },
        datatag {
            @Override public int getDrawableID() {
                return R.drawable.item_bar_tag;
            }
        },
        note {
            @Override public int getDrawableID() {
                return R.drawable.item_bar_notes;
            }
        },
        box {
            @Override public int getDrawableID() {
                return R.drawable.item_bar_box;
            }
        },
        disposition {
            @Override public int getDrawableID() {
                return R.drawable.item_bar_disposition;
            }
        };

        public abstract int getDrawableID();
    }

    /**
     * Pairs the layout params for the yes and no labels of one placement, so applyYesNoButtons
     * installs both at once.
     */
    private static class YesNoButtonLayout {
        final RelativeLayout.LayoutParams yes_lp;
        final RelativeLayout.LayoutParams no_lp;

        private YesNoButtonLayout(final RelativeLayout.LayoutParams yes_lp, final RelativeLayout.LayoutParams no_lp) {
            this.yes_lp = yes_lp;
            this.no_lp = no_lp;
        }
    }

    /**
     * Constant names are the mode strings accepted by setEditMode.
     */
    enum EditMode {
        rotate,
        markup
    }
}
