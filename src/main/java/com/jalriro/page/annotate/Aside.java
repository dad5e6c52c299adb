package com.jalriro.page.annotate;

import android.view.Gravity;
import android.view.View;

import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.ui.EnAutoCompleteTextView;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnCheckBox;
import com.jalriro.ui.EnTextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A view shown beside an annotation input, named by the aside spec's "type". Thunks taken from
 * the spec go into toDispose, which the page releases when it is disposed.
 */
public enum Aside {
    /** A fixed "text"; adds nothing to the serialized input. */
    label {
        @Override
        public View createView(AnnotatePageFragment fragment, EnAutoCompleteTextView input, JSONObject spec, ArrayList<Thunk> toDispose) {
            EnTextView view = new EnTextView(fragment.getActivity());
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setText(JsEnv.nonNullString(spec, "text"));
            return view;
        }

        @Override
        public Object serialize(View view) {
            return null;
        }
    },
    /** A button with "text"; a tap runs the spec's "onclick" with the input's current text. */
    button {
        @Override
        public View createView(AnnotatePageFragment fragment, EnAutoCompleteTextView input, JSONObject spec, ArrayList<Thunk> toDispose) {
            EnButton view = new EnButton(fragment.getActivity());
            view.setText(JsEnv.nonNullString(spec, "text"));
            final Thunk onclick = JsEnv.nullThunk(spec, "onclick");
            if (onclick != null) {
                toDispose.add(onclick);
                view.setOnClickListener(v -> EventLoop.runThunk(EventLoop.ThunkMode.EXCLUSIVE, onclick, input.getText().toString()));
            }
            return view;
        }

        @Override
        public Object serialize(View view) {
            return null;
        }
    },
    /** A check box with "text", starting as "checked"; serializes to whether it is checked. */
    checkbox {
        @Override
        public View createView(AnnotatePageFragment fragment, EnAutoCompleteTextView input, JSONObject spec, ArrayList<Thunk> toDispose) {
            EnCheckBox view = new EnCheckBox(fragment.getActivity());
            view.setText(JsEnv.nonNullString(spec, "text"));
            view.setChecked(spec.optBoolean("checked", false));
            return view;
        }

        @Override
        public Object serialize(View view) {
            return ((EnCheckBox) view).isChecked();
        }
    };

    public abstract View createView(AnnotatePageFragment fragment, EnAutoCompleteTextView input, JSONObject spec, ArrayList<Thunk> toDispose);

    public abstract Object serialize(View view);
}
