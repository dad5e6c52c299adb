/*
 * Lets the user type a box name or pick one from a suggestion list that is refiltered as the text
 * changes, with an extra row of buttons. The keyboard's done action, the done button and a tap on
 * a list row all raise "select" on the page with the chosen text. The extra buttons raise "button"
 * with their index. setBoxInfo and setButtons fill the fragment's holders on the UI thread. When
 * the given input is empty, the fragment focuses the field and opens the keyboard on resume.
 */
package com.jalriro.page;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.adapter.BoxNamePickerAdapter;
import com.jalriro.build.JalriroPlatform;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnEditText;
import com.jalriro.util.viewholder.ListViewHolder;
import com.jalriro.util.viewholder.ViewHolder;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class BoxNamePickerPage extends BasePage {
    BoxNamePickerFragment fragment;
    public BoxNamePickerPage() {
        fragment = new BoxNamePickerFragment();
        fragment.parent = this;
    }

    @Override public Integer getBottomInsetColor() { return Color.WHITE; }

    @Override public BaseFragment getFragment() { return fragment; }

    static public class BoxNamePickerFragment extends BaseFragment {
        BoxNamePickerPage parent;
        /**
         * Set by setBoxInfo and read by onAppear and onResume.
         */
        boolean focus_input = false;
        ViewHolder<EnEditText> input = new ViewHolder<>(0);
        ViewHolder<LinearLayout> buttons = new ViewHolder<>();
        ListViewHolder<BoxNamePickerAdapter, BoxNamePickerAdapter.BoxNamePickerData> listview = new ListViewHolder<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.page_box_name_picker, container, false);

            input.setView((EnEditText)v.findViewById(R.id.page_box_name_picker_input))
                    .setOnEditorActionListener((textView, actionId, keyEvent) -> {
                        if (JalriroPlatform.matchEditorAction(keyEvent, actionId, EditorInfo.IME_ACTION_DONE)) {
                            parent.trigger("select", textView.getText().toString());
                            return true;
                        }
                        // Returning false leaves every other editor action to the default
                        // handling.
                        return false;
                    });
            input.getView().addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence cs, int start, int before, int after) { }
                @Override public void onTextChanged(CharSequence cs, int start, int before, int count) { }
                @Override public void afterTextChanged(Editable e) {
                    BoxNamePickerAdapter adapter = listview.getAdapter();
                    // Every edit sends the whole current text to the adapter as its filter. The
                    // null check covers edits made before the list has an adapter.
                    if (adapter != null) adapter.updateNeedle(e.toString());
                }
            });

            buttons.setView((LinearLayout)v.findViewById(R.id.page_box_name_picker_buttons));

            v.findViewById(R.id.page_box_name_picker_done).setOnClickListener(k -> {
               TextView t = input.getView();
               // The field may already be gone, and then the click does nothing.
               if (t != null) {
                   parent.trigger("select", t.getText().toString());
               }
            });

            listview.setProgress(v.findViewById(R.id.page_box_name_picker_loading));
            listview.setList((ListView)v.findViewById(R.id.page_box_name_picker_list), new BoxNamePickerAdapter())
                    .setOnItemClickListener((adapterView, itemView, position, id) -> {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(itemView.getWindowToken(), 0);
                        // The keyboard is hidden before selecting; the row's RowTag supplies the
                        // text passed with "select".
                        parent.trigger("select", ((BoxNamePickerAdapter.RowTag) itemView.getTag()).getText());
                    });
            listview.withView(lv -> {
                int skip = lv.getList().getResources().getDimensionPixelSize(R.dimen.skipLarge);
                // Puts the adapter's last-box row three skipLarge units below the top of the list
                // rather than flush against it.
                lv.getList().setSelectionFromTop(lv.getAdapter().getLastBoxRow(), skip * 3);
            });
            return v;
        }

        @Override
        public void onAppear(Jalriro app) {
            if (!focus_input) super.onAppear(app);
        }

        @Override public void onResume() {
            super.onResume();
            if (focus_input) {
                input.getView().requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(input.getView(), InputMethodManager.SHOW_FORCED);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            listview.destroy();
        }
    }

    /**
     * When matched against a whole string, this splits it into a prefix, a run of digits and a
     * trailing non-digit part. For example, "Box12a" gives "Box", "12" and "a".
     */
    static final Pattern COMPONENTS = Pattern.compile("(.*?)(\\d*)(\\D*)");

    public void setBoxInfo(String input, JSONArray known_boxes, boolean auto_list, JSONObject extended_spec) {
        EventLoop.runOnUiThread(() -> {
            // A null or empty name means nothing is prefilled, so the field is to take focus when
            // the fragment resumes.
            fragment.focus_input = (input == null || input.length() == 0);
            // setText also fires the TextWatcher above, which sends the new text to the adapter
            // already attached, if there is one.
            fragment.input.withView(k -> k.setText(input));
            BoxNamePickerAdapter.BoxNamePickerData data =
                    new BoxNamePickerAdapter.BoxNamePickerData(input, known_boxes, auto_list, extended_spec);
            fragment.listview.setData(data);
        });
    }

    public void setButtons(JSONArray names) {
        EventLoop.runOnUiThread(() -> fragment.buttons.withView(v -> {
            // Old buttons are cleared first, so each call replaces the set instead of adding to
            // it.
            v.removeAllViews();
            final Context ctx = v.getContext();
            final Resources res = v.getResources();
            final int skipm = res.getDimensionPixelSize(R.dimen.skipMedium);
            for (int i=0; i<names.length(); i++) {
                EnButton2 b = new EnButton2(ctx);
                b.setColor(EnButton2.Button2Color.gray);
                b.setMinHeight(0);
                b.setText(JsEnv.nonNullString(names, i));
                // A final copy of the loop index lets each click lambda report its own button, so
                // the third button sends 2.
                final int iParam = i;
                b.setOnClickListener(k -> trigger("button", iParam));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each button gets a skipMedium margin above it, which also separates it from the
                // one before.
                lp.setMargins(0, skipm, 0, 0);
                v.addView(b, lp);
            }
        }));
    }
}
