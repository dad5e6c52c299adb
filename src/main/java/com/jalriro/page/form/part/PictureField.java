package com.jalriro.page.form.part;

import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.picture.Picture;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.ui.EnAspectLayout;
import com.jalriro.ui.EnButton2LinearLayout;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnThumbnail;

import org.json.JSONObject;

/**
 * <h3>Configuration Options</h3>
 * <ul>
 * <li>button      : (String) The button label.</li>
 * <li>add        : (function) This click handler is triggered when the user presses the 'Add
 * Picture' button, if and only if the base-picture-field is empty (ie doesnt have a
 * picture in it)</li>
 * <li>view        : (function) This click handler is triggered when the user clicks the picture in the field.</li>
 * <li>value       : (Picture) json-encoded picture designating a value for the picture field.</li>
 * </ul>
 * <ul>
 * <li>onInputChange</li>
 * <li>onInputDirty</li>
 * <li>onInputClean</li>
 * </ul>
 */
public class PictureField extends Field {

    /**
     * <li>button      : (String) The button label.</li>
     */
    public static final String CONFIG_BUTTON = "button";
    /**
     * <ul>
     * <li>add        : (function) This click handler is triggered when the user presses the 'Add
     * Picture' button, if and only if the base-picture-field is empty (ie doesnt have a
     * picture in it)</li>
     * </ul>
     */
    public static final String CONFIG_ADD = "add";
    /**
     * <ul>
     * <li>view        : (function) This click handler is triggered when the user clicks the picture in the field.</li>
     * </ul>
     */
    public static final String CONFIG_VIEW = "view";
    /**
     * Each thunk is disposed before a new one replaces it, and again in dispose(), so at most one
     * is held per key.
     */
    private Thunk onclick_view, onclick_add;
    private EnButton2LinearLayout addPicture;
    private EnThumbnail viewPicture;
    private EnAspectLayout viewPicAspectLayout;
    private EnTextView buttonLabel;

    public PictureField(final FormFragmentInterface parent, ViewGroup parentView, JSONObject config) {
        super(parent, parentView, config);
    }

    @Override
    public void configure(JSONObject config) {
        if (config.has(CONFIG_ADD)) {
            EventLoop.disposeThunk(onclick_add);
            onclick_add = JsEnv.nullThunk(config, CONFIG_ADD);
        }
        // This class sets the label itself. It also only replaces the button text and handlers
        // when their keys are present.
        if (config.has("label")) {
            getLabel().setText(JsEnv.nonNullString(config, "label"));
        }
        if (config.has(CONFIG_BUTTON)) {
            buttonLabel.setText(JsEnv.nonNullString(config, CONFIG_BUTTON));
        }
        if (config.has(CONFIG_VIEW)) {
            EventLoop.disposeThunk(onclick_view);
            onclick_view = JsEnv.nullThunk(config, CONFIG_VIEW);
        }
        // Visibility is reset on every configure call. A missing or null "value" always brings
        // back the add button and hides the thumbnail.
        if (config.has("value") && !config.isNull("value")) {
            addPicture.setVisibility(View.GONE);
            viewPicAspectLayout.setVisibility(View.VISIBLE);
            Picture picture = new Picture(config.optJSONObject("value"));
            viewPicture.setPicture(picture);
        } else {
            addPicture.setVisibility(View.VISIBLE);
            viewPicAspectLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void postInflation() {
        addPicture = getRoot().findViewById(R.id.page_form_picture_field_button);
        viewPicture = getRoot().findViewById(R.id.page_form_field_thumbnail);
        viewPicAspectLayout = getRoot().findViewById(R.id.page_form_picture_field_aspectlayout);
        buttonLabel = getRoot().findViewById(R.id.page_form_picture_field_buttonlabel);
        // The listeners read the thunk fields at click time, so a handler set by a later configure
        // call is used without registering again.
        addPicture.setOnClickListener((v) -> EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, onclick_add));
        viewPicture.setOnClickListener((view) -> EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, onclick_view));
    }

    @Override
    public void dispose() {
        EventLoop.disposeThunk(onclick_view);
        EventLoop.disposeThunk(onclick_add);
    }

    @Override
    protected Object getContent() {
        // The field reports no content. The picture shown comes only from the config "value".
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.page_form_picture_field;
    }
}
