/*
 * Turns a JSON array of button descriptions into buttons inside a LinearLayout. It also gives the
 * dialogs two more passes over that same array: one picks the callback for the default action and
 * one disposes every callback. In each object entry, the label, intent, time and callback keys set
 * the text, the colour, a delay before the button is enabled, and the thunk passed to the
 * NavigatorDialogCallbacks on click. An entry that is not an object still yields a button, but
 * with no text, colour or listener.
 */
package com.jalriro.navigator.dialogs;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnButton2;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigatorDialogButtonHelper {

    private static final String BUTTON_LABEL = "label";
    private static final String BUTTON_INTENT = "intent";
    private static final String BUTTON_TIME = "time";
    private static final String BUTTON_CALLBACK = "callback";
    private static final String BUTTON_DEFAULT = "default";

    public static void inflate(
        LinearLayout root,
        JSONArray buttons,
        Context context,
        NavigatorDialogCallbacks navigatorDialogCallbacks
    ) {
        root.setOrientation(LinearLayout.HORIZONTAL);
        int width = 0;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Up to three buttons sit side by side with width 0 and weight 1, so they share the row
        // equally. Four or more stack vertically at full width, with height 0 and weight 1 sharing
        // the height.
        if (buttons.length() > 3) {
            root.setOrientation(LinearLayout.VERTICAL);
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = 0;
        }
        int marginHorizontal = context.getResources().getDimensionPixelSize(R.dimen.skipSmall);

        for (int i = 0; i < buttons.length(); i++) {
            LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(width, height, 1);
            // The first button has no margin. In a column, each later button gets the spacing
            // above it; in a row, it gets half the spacing on each side.
            if (i == 0) {
                buttonLayout.setMargins(0,0,0, 0);
            } else if (buttons.length() > 3) {
                buttonLayout.setMargins(0,marginHorizontal,0, 0);
            } else {
                buttonLayout.setMargins(marginHorizontal/2,0,marginHorizontal/2, 0);
            }
            EnButton2 button = new EnButton2(context);
            button.setLayoutParams(buttonLayout);
            JSONObject buttonItem = buttons.optJSONObject(i);
            if (buttonItem != null) {
                button.setText(JsEnv.nonNullString(buttonItem, BUTTON_LABEL));
                // "intent" must match a ButtonIntentColor constant name exactly. A missing or
                // unknown intent means "neutral".
                ButtonIntentColor intent;
                try {
                    intent = ButtonIntentColor.valueOf(JsEnv.nonNullString(buttonItem, BUTTON_INTENT, "neutral"));
                } catch (IllegalArgumentException e) {
                    intent = ButtonIntentColor.neutral;
                }
                button.setColor(intent.getButtonColor());
                button.setFont(EnButton2.Button2Font.base_bold);
                // The callback is looked up when the click happens, so the listener receives
                // whatever thunk the object holds at that moment.
                button.setOnClickListener(v -> navigatorDialogCallbacks.onButtonClicked(JsEnv.nullThunk(buttonItem, BUTTON_CALLBACK)));
                // The time is a millisecond count handed to CountDownTimer. A missing, zero or
                // negative value leaves the button enabled at once.
                long time = buttonItem.optLong(BUTTON_TIME, 0);
                if (time > 0) {
                    // The label is read after setText, so the countdown can restore it when it
                    // finishes.
                    new CountDown(button, button.getText(), time).start();
                }
            }
            root.addView(button);
        }
    }

    // Keeps the button disabled and shows the remaining seconds until the timer runs out
    static private class CountDown extends CountDownTimer {
        final CharSequence label;
        final EnButton2 button;
        CountDown(EnButton2 button, CharSequence label, long millisInFuture) {
            super(millisInFuture, 500);
            this.label = label;
            this.button = button;
            button.setEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time is rounded up to whole seconds: 2300 ms left shows 3 and 1000 ms
            // shows 1, so a tick never shows 0.
            button.setTextKeepState(Integer.toString((int) Math.ceil(millisUntilFinished/1000.0)));
        }

        @Override
        public void onFinish() {
            button.setTextKeepState(label);
            button.setEnabled(true);
        }
    }

    /**
     * Maps each accepted intent name to a button colour; the constant names are the exact strings
     * allowed in the intent key.
     */
    enum ButtonIntentColor {
        cancel {
            @Override
            EnButton2.Button2Color getButtonColor() {
                return EnButton2.Button2Color.black;
            }
        },
        edit {
            @Override
            EnButton2.Button2Color getButtonColor() {
                return EnButton2.Button2Color.blue;
            }
        },
        save {
            @Override
            EnButton2.Button2Color getButtonColor() {
                return EnButton2.Button2Color.green;
            }
        },
        delete {
            @Override
            EnButton2.Button2Color getButtonColor() {
                return EnButton2.Button2Color.red;
            }
        },
        primary {
            @Override
            EnButton2.Button2Color getButtonColor() {
                return EnButton2.Button2Color.primary;
            }
        },
        neutral {
            @Override
            EnButton2.Button2Color getButtonColor() {
                return EnButton2.Button2Color.gray;
            }
        };

        abstract EnButton2.Button2Color getButtonColor();
    }

    /**
     * Returns the callback of the first object entry whose default flag is true, or else the
     * callback of the last entry. For an empty array the index is -1, optJSONObject gives null,
     * and this method returns null; it also returns null when the last entry is not an object.
     */
    public static Thunk getDefaultThunk(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject button = items.optJSONObject(i);
            if (button != null && button.optBoolean("default")) {
                return JsEnv.nullThunk(button, "callback");
            }
        }
        // No button marked as default: fall back to the last one
        JSONObject button = items.optJSONObject(items.length()-1);
        if (button != null) {
            return JsEnv.nullThunk(button, "callback");
        }
        return null;
    }

    /**
     * Disposes the callback thunk of each object entry and skips any other entry; the dialogs call
     * it from onDismiss.
     */
    public static void dispose(JSONArray options) {
        for (int i = 0; i < options.length(); i++) {
            JSONObject optionsItem = options.optJSONObject(i);
            if (optionsItem != null) {
                EventLoop.disposeThunk(JsEnv.nullThunk(optionsItem, "callback"));
            }
        }
    }
}
