/*
 * Configures a table row's text input from the "text_field" part of a JSON model. The constructor
 * reads styling, keyboard and trigger settings once, and bindViewholder applies them to the
 * holder's EnEditText each time the row is bound. Recycled fields still carry listeners from
 * earlier binds, so binding first detaches the watchers recorded for that field in the static
 * maps. It then sets text, colours, icons and a clear-on-tap touch listener, and attaches a fresh
 * watcher. Each text change is written into the model and sent to the page under
 * keyboard_tapped_trigger, while editor actions go out under return_tapped_trigger.
 */
package com.jalriro.page.simpletable.cell;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.AbstractSimpleTablePage;
import com.jalriro.page.simpletable.SimpleTableUtil;
import com.jalriro.page.simpletable.viewholder.DetailsViewHolder;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.brand.Brand;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

public class TextFieldCell extends EventButtonCell {

    private static final String TAG = "TextFieldCell";

    // The text watcher this class last added to each field, so a rebind can detach it.
    private static final Map<EnEditText, TextWatcher> WATCHERS = new WeakHashMap<>();
    // The same for the watcher a subclass adds.
    static final Map<EnEditText, TextWatcher> SUBCLASS_WATCHERS = new WeakHashMap<>();

    final String placeholder;
    final String text;
    final String text_color;
    final String input_background_color;
    final String border_color;

    /**
     * Names of page triggers fired with the field's text: the first on each text change, the
     * second on each editor action.
     */
    final String keyboard_tapped_trigger;
    final String return_tapped_trigger;

    final boolean autocorrect;
    final String autocapitalize;
    final String keyboard_type;
    final String return_type;
    final String icon;
    final String icon_color;

    /**
     * Accepted values for autocapitalize, keyboard_type and return_type; null or any other value
     * keeps no capitalisation flag, the plain text keyboard or IME_NULL.
     */
    private final String CAPITALIZE_SENTENCE = "sentence";
    private final String CAPITALIZE_WORD = "title";

    private final String INPUT_NUMBER = "number";
    private final String INPUT_DECIMAL = "decimal";
    private final String INPUT_PHONE = "phone";
    private final String INPUT_EMAIL = "email";

    private final String RETURN_DONE = "done";
    private final String RETURN_GO = "go";
    private final String RETURN_NEXT = "next";
    private final String RETURN_SEND = "send";
    private final String RETURN_SEARCH = "search";

    public TextFieldCell(JSONObject pModel) {
        super(pModel);
        JSONObject text_field = pModel.optJSONObject("text_field");
        // Without a "text_field" object every field gets null or false, except the colour names,
        // which take the same defaults the other branch passes to nonNullString.
        if (text_field == null) {
            placeholder = null;
            text = null;
            text_color = "gray1";
            input_background_color = "transp_white";
            border_color = "transp_black";

            keyboard_tapped_trigger = null;
            return_tapped_trigger = null;

            autocorrect = false;
            autocapitalize = null;
            keyboard_type = null;
            return_type = null;
            icon = null;
            icon_color = "gray4";
        } else {
            placeholder = JsEnv.nonNullString(text_field, "placeholder");
            text = JsEnv.nonNullString(text_field, "text");
            text_color = JsEnv.nonNullString(text_field, "text_color", "gray1");
            input_background_color = JsEnv.nonNullString(text_field, "background_color", "transp_white");
            border_color = JsEnv.nonNullString(text_field, "border_color", "transp_black");

            keyboard_tapped_trigger = JsEnv.nonNullString(text_field, "keyboard_tapped_trigger");
            return_tapped_trigger = JsEnv.nonNullString(text_field, "return_tapped_trigger");

            autocorrect = text_field.optBoolean("autocorrect", false);
            autocapitalize = JsEnv.nonNullString(text_field, "autocapitalize");
            keyboard_type = JsEnv.nonNullString(text_field, "keyboard_type");
            return_type = JsEnv.nonNullString(text_field, "return_type");
            icon = JsEnv.nonNullString(text_field, "icon");
            icon_color = JsEnv.nonNullString(text_field, "icon_color", "gray4");
        }
    }

    @Override
    public void bindViewholder(RecyclerView.ViewHolder pViewholder, AbstractSimpleTablePage page) {
        super.bindViewholder(pViewholder, page);
        DetailsViewHolder holder = (DetailsViewHolder) pViewholder;
        Context context = holder.background.getContext();
        AbstractSimpleTablePage.BaseSimpleTableFragment fragment = (AbstractSimpleTablePage.BaseSimpleTableFragment) page.getFragment();
        // No input setup happens when the page has no fragment or when the input's params are not
        // RelativeLayout params.
        if (fragment == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = holder.input.getLayoutParams();
        RelativeLayout.LayoutParams params = layoutParams instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) layoutParams : null;
        if (params == null) {
            return;
        }

        // Reapplies the input's existing params unchanged, which requests a new layout.
        holder.input.setLayoutParams(params);

        // The three parts are OR-ed together below; e.g. autocorrect true, autocapitalize "title"
        // and keyboard_type "email" give TYPE_TEXT_FLAG_AUTO_CORRECT | TYPE_TEXT_FLAG_CAP_WORDS |
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
        int autocorrectMod = autocorrect ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : 0;
        int autocapitalizeMod = CAPITALIZE_SENTENCE.equals(autocapitalize)
                ? InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                : CAPITALIZE_WORD.equals(autocapitalize)
                ? InputType.TYPE_TEXT_FLAG_CAP_WORDS
                : 0;

        int typeMod = InputType.TYPE_CLASS_TEXT;
        // A null keyboard_type is mapped to "" because a switch on a null String throws
        // NullPointerException; unmatched values keep TYPE_CLASS_TEXT.
        switch (keyboard_type == null ? "" : keyboard_type) {
            case INPUT_NUMBER:
                typeMod = InputType.TYPE_CLASS_NUMBER;
                break;
            case INPUT_DECIMAL:
                typeMod = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case INPUT_PHONE:
                typeMod = InputType.TYPE_CLASS_PHONE;
                break;
            case INPUT_EMAIL:
                typeMod = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
        }

        holder.input.setInputType(autocorrectMod | autocapitalizeMod | typeMod);

        int imeAction = EditorInfo.IME_NULL;
        switch (return_type == null ? "" : return_type) {
            case RETURN_SEARCH:
                imeAction = EditorInfo.IME_ACTION_SEARCH;
                break;
            case RETURN_GO:
                imeAction = EditorInfo.IME_ACTION_GO;
                break;
            case RETURN_DONE:
                imeAction = EditorInfo.IME_ACTION_DONE;
                break;
            case RETURN_NEXT:
                imeAction = EditorInfo.IME_ACTION_NEXT;
                break;
            case RETURN_SEND:
                imeAction = EditorInfo.IME_ACTION_SEND;
                break;
        }
        holder.input.setImeOptions(imeAction);

        // Both watchers left on this recycled field, possibly by another cell, are removed before
        // setInputText, so putting in the bound text does not fire keyboard_tapped_trigger or
        // rewrite any model.
        TextWatcher oldWatcher = WATCHERS.remove(holder.input);
        if (oldWatcher != null) {
            holder.input.removeTextChangedListener(oldWatcher);
        }
        holder.input.removeTextChangedListener(SUBCLASS_WATCHERS.remove(holder.input));

        holder.input.setHint(placeholder);
        holder.input.setHintTextColor(ContextCompat.getColor(context, R.color.enGray4));
        // No watcher of this class is attached at this point; the new one is added further down.
        setInputText(holder.input, text);

        holder.input.setTextColor(SimpleTableUtil.getColor(text_color, holder.input.getContext()));

        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.editTextIconSize);
        // mutate() gives this copy its own state, so tinting it does not recolour other uses of
        // the clear_circle drawable.
        Drawable clear_icon = ContextCompat.getDrawable(context, R.drawable.clear_circle).mutate();
        clear_icon.setColorFilter(Brand.getFilter(SimpleTableUtil.getColor(icon_color, context)));

        clear_icon.setBounds(0, 0, iconSize, iconSize);
        // With no icon, or a name SimpleTableUtil.getIcon maps to 0, only the clear icon appears
        // at the right; a known icon adds a tinted left drawable sized simpleTableButtonIconSize.
        if (icon == null) {
            holder.input.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.skipMedium));
            holder.input.setCompoundDrawables(null, null, clear_icon, null);
        } else {
            int pLeft = SimpleTableUtil.getIcon(icon);
            if (pLeft == 0) {
                Log.e(TAG, "Unknown icon: " + icon);
                holder.input.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.skipMedium));
                holder.input.setCompoundDrawables(null, null, clear_icon, null);
            } else {
                holder.input.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.skipMedium));
                int leftDrawables = context.getResources().getDimensionPixelSize(R.dimen.simpleTableButtonIconSize);
                Drawable left = ContextCompat.getDrawable(context, pLeft).mutate();
                left.setColorFilter(Brand.getFilter(SimpleTableUtil.getColor(icon_color, context)));
                left.setBounds(0, 0, leftDrawables, leftDrawables);
                holder.input.setCompoundDrawables(left, null, clear_icon, null);
            }
        }

        // A tap on the clear icon at the right edge empties the focused field
        holder.input.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                // The hit area spans the full height and, from the right edge, twice the clear
                // icon's width; e.g. a 400 px field with a 48 px icon clears on taps with x from
                // 304 up to the right edge, and only if the field already has focus.
                Rect bounds = new Rect(
                        holder.input.getWidth() - holder.input.getCompoundDrawables()[2].getBounds().width() * 2,
                        0,
                        holder.input.getWidth(),
                        holder.input.getHeight()
                );
                if (bounds.contains(x, y) && holder.input.isFocused()) {
                    setInputText(holder.input, "");
                }
            }
            // Returning false lets the EditText still handle the touch, so focus and cursor
            // placement work as usual.
            return false;
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Keeps the "text" entry of the model's "text_field" object in step with what
                    // is typed.
                    TextFieldCell.this.spec.optJSONObject("text_field").put("text", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                page.trigger(keyboard_tapped_trigger, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.input.addTextChangedListener(watcher);
        // Recorded so the next bind of this EditText can detach it.
        WATCHERS.put(holder.input, watcher);

        // Routes through the overridable hook, so a subclass's onInputEditorAction is the one
        // called.
        holder.input.setOnEditorActionListener((v, actionId, event) -> onInputEditorAction(page, context, holder, v, actionId, event));

        holder.input.setVisibility(View.VISIBLE);

    }

    /**
     * The one place where the bound text is put into the field; a subclass can override it to
     * detach its own listeners around the set.
     */
    protected void setInputText(EnEditText enEditText, String text) {
        enEditText.setText(text);
    }

    protected boolean onInputEditorAction(@NonNull AbstractSimpleTablePage page, Context context, DetailsViewHolder holder, TextView v, int actionId, KeyEvent event) {
        // Every editor action, whatever its id, sends the current text under
        // return_tapped_trigger; only IME_ACTION_DONE also hides the soft keyboard.
        page.trigger(return_tapped_trigger, v.getText());
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(holder.input.getWindowToken(), 0);
            }
        }
        // Returning true consumes the action, so TextView's default handling, such as moving focus
        // for IME_ACTION_NEXT, does not run.
        return true;
    }

}
