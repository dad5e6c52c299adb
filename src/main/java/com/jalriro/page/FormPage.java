/*
 * Hosts a form whose fields a FormBuilder builds inside a scrolling body, with a primary button
 * and an optional secondary button. Script-facing methods on FormPage post to the UI thread and
 * change the fragment's state: fields, field options, button labels and ids, the field to scroll
 * to after layout, and the one field showing an error. The primary button triggers "save" with the
 * serialized form, and the secondary triggers "negative". An edit reported through dirty triggers
 * "dirty" and clears the shown error. Labels and ids are kept in fields and reapplied whenever the
 * buttons exist, so they take effect whether they arrive before or after the view is created.
 */
package com.jalriro.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.form.FormBuilder;
import com.jalriro.page.form.FormFragmentInterface;
import com.jalriro.page.form.FormPageInterface;
import com.jalriro.page.form.part.Field;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton2;
import com.jalriro.util.Deferred;
import com.jalriro.util.IntentDispatcher;
import com.jalriro.util.PendoKt;
import com.jalriro.util.viewholder.ScrollViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormPage extends BasePage implements FormPageInterface {
    public static final String TAG="FormPage";

    private final FormPageFragment fragment;

    public static class FormPageFragment extends BaseFragment implements FormFragmentInterface {

        /**
         * Set by the FormPage constructor; the button handlers, dirty and any click use it, so it
         * must be set before the view is shown.
         */
        private BasePage parent = null;

        /**
         * The id of the field to focus and scroll to when the first layout pass runs. It is
         * cleared once the field is found.
         */
        private String anchor = null;
        private EnButton2 primary = null;
        private EnButton2 secondary = null;
        /**
         * At most one field shows an error at a time; setError and dirty clear the previous one
         * before anything else.
         */
        private Field current_error = null;
        /**
         * Created with the fragment and kept across view re-creation. The body is attached in
         * onCreateView, destroy runs with the view, and FormPage.dispose calls dispose.
         */
        private final FormBuilder form_builder = new FormBuilder(this);

        public FormPageFragment() {
        }

        @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.page_form, container, false);
            // The layout listener is registered on the scroll view's tree observer, and it removes
            // itself after its first run with a view present.
            this.scroll.setView((ScrollView)view.findViewById(R.id.page_form_scroll)).getViewTreeObserver().addOnGlobalLayoutListener(this.on_layout);
            this.form_builder.setBody((LinearLayout)view.findViewById(R.id.page_form_body));
            this.primary = (EnButton2)view.findViewById(R.id.page_form_primary);
            this.primary.setOnClickListener((v) -> {
                // The form is serialized when the button is clicked, so the current field values
                // are sent with "save".
                FormPageFragment.this.parent.trigger("save", FormPageFragment.this.form_builder.serialize());
            });
            // Applies labels and ids that arrived before the view existed.
            this.updatePrimary();
            this.secondary = (EnButton2)view.findViewById(R.id.page_form_secondary);
            this.secondary.setOnClickListener((v) -> {
                FormPageFragment.this.parent.trigger("negative");
            });
            this.updateSecondary();
            return view;
        }

        /**
         * Nulling the buttons makes updatePrimary and updateSecondary no-ops until the next view,
         * while the stored labels remain for it.
         */
        @Override public void onDestroyView() {
            super.onDestroyView();
            this.secondary = null;
            this.scroll.destroy();
            this.form_builder.destroy();
            this.primary = null;
            this.secondary = null;
        }

        /**
         * A null primary label falls back to the default save string, and a null secondary label
         * hides the secondary button.
         */
        private String spec_primary = null;
        private String spec_secondary = null;

        private String featureID_primary = null;
        private String featureID_secondary = null;

        @Override public void dirty() {
            this.parent.trigger("dirty");
            if ( this.current_error!=null ) {
                if ( this.current_error.getInput()!=null ) {
                    this.current_error.getInput().setError(null);
                }
                if ( this.current_error.getErrorLabel()!=null ) {
                    this.current_error.getErrorLabel().setText("");
                    this.current_error.getErrorLabel().setVisibility(View.GONE);
                }
                this.current_error = null;
            }
        }

        /**
         * An unknown fid clears the old error and leaves no error shown. A field with a text input
         * gets the input's error and focus. Otherwise, its error label is shown, the scroll view
         * moves to the field, and the soft keyboard is hidden.
         */
        public void setError(final String fid, final String message){
            if ( this.current_error!=null && this.current_error.getInput()!=null ) {
                this.current_error.getInput().setError(null);
            }
            if ( this.current_error!=null && this.current_error.getErrorLabel()!=null ) {
                this.current_error.getErrorLabel().setText("");
                this.current_error.getErrorLabel().setVisibility(View.GONE);
            }
            this.current_error = this.form_builder.getField(fid);

            if ( this.current_error!=null ) {
                final EditText input = this.current_error.getInput();
                if (input != null) {
                    input.setError(message);
                    input.requestFocus();
                } else {
                    this.current_error.getErrorLabel().setVisibility(View.VISIBLE);
                    this.current_error.getErrorLabel().setText(message);

                    // Scrolls to the top offset of the field's root view, so a field without a
                    // text input still comes into view.
                    final int scroll_to = this.current_error.getRoot().getTop();
                    this.scroll.scrollTo(scroll_to);

                    ((InputMethodManager)FormPageFragment.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FormPageFragment.this.getView().getWindowToken(), 0);
                }
            }
        }

        private ScrollViewHolder scroll = new ScrollViewHolder();

        /**
         * Runs after layout, when field positions are known. With no anchor, it scrolls to the
         * holder's top. If the anchor names no field yet, it returns with the anchor still set,
         * and the listener is already removed.
         */
        ViewTreeObserver.OnGlobalLayoutListener on_layout = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                if ( FormPageFragment.this.scroll.getView()==null ) {
                    return;
                } else {
                    FormPageFragment.this.scroll.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if ( FormPageFragment.this.anchor==null ) {
                    FormPageFragment.this.scroll.scrollTo(FormPageFragment.this.scroll.getTop());
                } else {
                    final Field field = FormPageFragment.this.form_builder.getField(FormPageFragment.this.anchor);
                    if ( field==null ) return;
                    field.focus();
                    FormPageFragment.this.scroll.scrollTo(field.getRoot().getTop());
                    FormPageFragment.this.anchor = null;
                }
            }
        };

        public void setParent(final FormPage parent){
            this.parent = parent;
        }

        private void updatePrimary() {
            if ( this.primary!=null ) {
                if (this.spec_primary != null) {
                    this.primary.setText(this.spec_primary);
                } else {
                    this.primary.setText(R.string.action_save);
                }
                PendoKt.addFeatureId(this.primary, this.featureID_primary);
            }
        }

        private void updateSecondary(){
            if ( this.secondary!=null ) {
                this.secondary.setText(this.spec_secondary);
                PendoKt.addFeatureId(this.secondary, this.featureID_secondary);
                // The secondary button is shown only when a label is set, even though its text and
                // id are updated either way.
                this.secondary.setVisibility(this.spec_secondary != null ? View.VISIBLE : View.GONE);
            }
        }

        @Override public Deferred<Intent> startActivityForResultWithDeferred(final Intent intent) {
            return IntentDispatcher.startActivityForResult(this.getActivity(), intent);
        }

        // thread confinement: android ui
        @Override public void onActivityResult(final int request_code, final int result_code, final Intent data) {
            // Only RESULT_OK results go to IntentDispatcher; any other result code is not
            // forwarded.
            if ( result_code==Activity.RESULT_OK ) {
                IntentDispatcher.onActivityResult(request_code, data);
            }
        }
    }

    public FormPage(){
        this.fragment = new FormPageFragment();
        this.fragment.setParent(this);
    }

    @Override public void dispose(){
        super.dispose();
        // The base dispose runs first, then the form builder is disposed on the UI thread, where
        // its views live.
        EventLoop.runOnUiThread(this.fragment.form_builder::dispose);
    }

    /**
     * The thunk receives the value only if the field exists, and it is disposed in both cases. For
     * an unknown fid, the script callback is never run.
     */
    @Override public void getFieldValue(String fid, Thunk thunk) {
        EventLoop.runOnUiThread(() -> {
            Field field = FormPage.this.fragment.form_builder.getField(fid);
            if (field != null) {
                EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, thunk, field.getValue());
            }
            EventLoop.disposeThunk(thunk);
        });
    }

    @Override public BaseFragment getFragment() {
        return this.fragment;
    }

    @Override public Integer getBottomInsetColor(){
        return Color.WHITE;
    }


    @Override public void setAnchor(final String fid) {
        EventLoop.runOnUiThread(() -> {
            // Only stores the id; on_layout reads it on its first run, so it takes effect for the
            // layout pass after the next onCreateView or the current pending one.
            FormPage.this.fragment.anchor = fid;
        });
    }

    @Override public void setError(final String fid, final String message) {
        EventLoop.runOnUiThread(() -> {
            FormPage.this.fragment.setError(fid, message);
        });
    }

    @Override public void setFields(final JSONArray fields) {
        EventLoop.runOnUiThread(() -> {
            FormPage.this.fragment.form_builder.setFields(fields);
        });
    }

    @Override public void configureField(final String fid, final JSONObject options) {
        EventLoop.runOnUiThread(() -> {
            FormPage.this.fragment.form_builder.configureField(fid, options);
        });
    }


    @Override public void setLabels(final JSONObject labels) {
        EventLoop.runOnUiThread(() -> {
            // isNull is true for a missing key or JSON null. For example, {"positive":"Send"}
            // labels the primary "Send" and hides the secondary.
            FormPage.this.fragment.spec_primary = labels.isNull("positive") ? null : JsEnv.nonNullString(labels, "positive");
            FormPage.this.fragment.updatePrimary();

            FormPage.this.fragment.spec_secondary = labels.isNull("negative") ? null : JsEnv.nonNullString(labels, "negative");
            FormPage.this.fragment.updateSecondary();
        });
    }

    @Override public void setFeatureIDs(final JSONObject ids) {
        EventLoop.runOnUiThread(() -> {
            FormPage.this.fragment.featureID_primary = JsEnv.nullString(ids, "positive");
            FormPage.this.fragment.updatePrimary();
            FormPage.this.fragment.featureID_secondary = JsEnv.nullString(ids, "negative");
            FormPage.this.fragment.updateSecondary();
        });
    }

    @Override public void serialize(final Thunk thunk) {
        EventLoop.runOnUiThread(() -> {
            // Serializes on the UI thread, where the field views are read, then passes the result
            // to the thunk and disposes it.
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, thunk, FormPage.this.fragment.form_builder.serialize());
            EventLoop.disposeThunk(thunk);
        });
    }

}
