/*
 * Drives a lockout screen where the user types a given text to continue or chooses to log out. The
 * page's setters post to the UI thread through EventLoop and reach the fragment's views through
 * ViewHolder fields. The fragment reports typing, attempts and logout back through the page's
 * trigger. Each keystroke sends lockout-text-changed with the whole text, and the caller answers
 * with setTextCorrect to show the checkmark and brighten continue. Done, the continue button and
 * back all send lockout-attempt with the current input, and setShake can answer a rejected
 * attempt.
 */
package com.jalriro.page;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalriro.R;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.ViewHolder;

public class LockoutView extends BasePage {

    LockoutViewFragment fragment = new LockoutViewFragment();

    public LockoutView() {
        // Linked directly since the fragment's listeners all call parent.trigger.
        fragment.parent = this;
    }

    @Override
    public LockoutViewFragment getFragment() {
        return this.fragment;
    }

    public void setTitle(String title) {
        EventLoop.runOnUiThread(() -> fragment.lockout_view_title.withView((title_view) -> title_view.setText(title)));
    }

    public void setMessage(String message) {
        EventLoop.runOnUiThread(() -> fragment.lockout_view_message.withView((message_view) -> message_view.setText(message)));
    }

    public void setContinueText(String cont) {
        EventLoop.runOnUiThread(() -> fragment.lockout_view_continue.withView((cont_view) -> cont_view.setText(cont)));
    }

    public void setLogoutText(String logout) {
        EventLoop.runOnUiThread(() -> fragment.lockout_view_logout.withView((logout_view) -> logout_view.setText(logout)));

    }

    /**
     * Puts the text on a rounded rectangle filled with the enGray2 colour, corner radius 15
     * pixels, so it stands apart from the message.
     */
    public void setTextToCopy(String textToCopy) {
        EventLoop.runOnUiThread(() -> fragment.lockout_view_text_to_copy.withView((text_view) -> {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(text_view.getResources().getColor(R.color.enGray2));
            gradientDrawable.setCornerRadius(15.0f);
            text_view.setBackgroundDrawable(gradientDrawable);
            text_view.setText(textToCopy);
        }));
    }

    public void setCheckmark(String checkmark) {
        EventLoop.runOnUiThread(() -> fragment.lockout_view_checkmark.withView((checkmark_view) -> {
            // Hidden when set, so the mark appears only once setTextCorrect(true) reveals it.
            checkmark_view.setVisibility(View.INVISIBLE);
            checkmark_view.setText(checkmark);
        }));
    }

    public void setTextCorrect(boolean matches) {
        EventLoop.runOnUiThread(() -> {
        // Does nothing until onCreateView has bound both views.
        if (fragment.lockout_view_continue.getView() == null) return;
        if (fragment.lockout_view_checkmark.getView() == null) return;
        // Matching text makes continue fully opaque and shows the checkmark; otherwise continue
        // returns to half opacity, its starting state, and the mark hides.
        if (matches) {
            fragment.lockout_view_continue.getView().setAlpha(1.0f);
            fragment.lockout_view_checkmark.getView().setVisibility(View.VISIBLE);
        } else {
            fragment.lockout_view_continue.getView().setAlpha(.5f);
            fragment.lockout_view_checkmark.getView().setVisibility(View.INVISIBLE);
        }
        fragment.lockout_view_checkmark.getView().invalidate();
        });
    }

    public void setShake() {
        // The animation is loaded on the calling thread from the fragment's context, and only
        // starting it is posted to the UI thread.
        Animation shake = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.shake);
        EventLoop.runOnUiThread(() -> fragment.lockout_input.startAnimation(shake));
    }

    @Override
    public Integer getBottomInsetColor() {
        return Color.BLACK;
    }

    @Override
    public Integer getTopInsetColor() {
        return Color.BLACK;
    }

    public static class LockoutViewFragment extends BaseFragment {
        LockoutView parent;
        EditText lockout_input;

        /**
         * ViewHolder wrappers let the page's setters reach views that exist only after
         * onCreateView.
         */
        ViewHolder<EnTextView> lockout_view_title = new ViewHolder<>();
        ViewHolder<EnTextView> lockout_view_message = new ViewHolder<>();
        ViewHolder<EnTextView> lockout_view_text_to_copy = new ViewHolder<>();
        ViewHolder<EnTextView> lockout_view_checkmark = new ViewHolder<>();
        ViewHolder<EnButton> lockout_view_logout = new ViewHolder<>();
        ViewHolder<EnButton> lockout_view_continue = new ViewHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.lockout_view, container, false);
            lockout_view_title.setView((EnTextView) view.findViewById(R.id.lockout_title));
            lockout_view_message.setView((EnTextView) view.findViewById(R.id.lockout_message));
            lockout_view_text_to_copy.setView((EnTextView) view.findViewById(R.id.lockout_text_to_copy));
            lockout_view_checkmark.setView((EnTextView) view.findViewById(R.id.lockout_view_checkmark));
            lockout_view_logout.setView((EnButton) view.findViewById(R.id.lockout_view_logout));
            lockout_view_continue.setView((EnButton) view.findViewById(R.id.lockout_view_continue));

            // Starts dimmed, the same state setTextCorrect(false) sets.
            lockout_view_continue.getView().setAlpha(.5f);

            lockout_input = (EditText) view.findViewById(R.id.lockout_input);
            lockout_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Sends the full current text on every change, not just the edited span.
                    parent.trigger("lockout-text-changed", charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // Four lines high, growing to at most six, with text wrapping instead of scrolling
            // sideways.
            lockout_input.setLines(4);
            lockout_input.setMaxLines(6);
            lockout_input.setHorizontallyScrolling(false);
            lockout_input.setOnEditorActionListener((v, actionId, event) -> {
                if (JalriroPlatform.matchEditorAction(event, actionId, EditorInfo.IME_ACTION_DONE) ) {
                    parent.trigger("lockout-attempt", lockout_input.getText().toString());
                }
                // Returns false even after a Done match, so the action is not consumed and default
                // handling still runs.
                return false;
            });

            lockout_view_logout.getView().setOnClickListener((v) -> {
                parent.trigger("logout");
            });

            lockout_view_continue.getView().setOnClickListener((v) -> {
                parent.trigger("lockout-attempt", lockout_input.getText().toString());
            });

            return view;
        }

        @Override
        public boolean onBack() {
            // Back counts as another attempt with the current input, the same event that Done and
            // continue send.
            parent.trigger("lockout-attempt", lockout_input.getText().toString());
            return true;
        }
    }
}
