/*
 * Bottom-anchored dialog that lists choices, optionally filtered through a search box, with
 * buttons below. Tapping a row runs one shared callback thunk with the row position; tapping a
 * button runs that button's own callback. Either way the dialog is then cancelled, and on
 * dismissal both the list callback and every button callback are disposed. setData fills the
 * fields that onCreateView reads, so it must run first.
 */
package com.jalriro.navigator.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.MultipleChoiceRecyclerView;

import org.json.JSONArray;

public class NavigatorMultipleChoiceDialog extends AbstractNavigatorDialog implements NavigatorDialogCallbacks {

    private JSONArray choices;
    private Thunk callback;
    private String hint;
    private String title;
    private EnEditText inputSearch;
    private JSONArray options;
    private JSONArray iconNames;

    public void setData(
        String title,
        JSONArray choices,
        Thunk callback,
        JSONArray options,
        String hint,
        JSONArray iconNames
    ) {
        this.title = title;
        // Null arrays become empty, so the list, the button helper and the dispose loop can
        // iterate them without checks.
        this.choices = choices != null ? choices : new JSONArray();
        this.callback = callback;
        this.options = options != null ? options : new JSONArray();
        this.hint = hint;
        this.iconNames = iconNames != null ? iconNames : new JSONArray();
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.navigator_multiple_choice, container);

        // An empty title hides the title view together with its divider.
        if (title.equals("")) {
            view.findViewById(R.id.navigator_multiple_choice_title).setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            ((EnTextView) view.findViewById(R.id.navigator_multiple_choice_title)).setText(title);
        }

        inputSearch = view.findViewById(R.id.navigator_multiple_choice_searchbox);
        // The search box is shown only when a hint is given, and the choices container then fills
        // the parent.
        if (hint != null) {
            inputSearch.setHint(hint);
            inputSearch.setVisibility(View.VISIBLE);
            view.findViewById(R.id.navigator_multiple_choice_container).setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }

        NavigatorDialogButtonHelper.inflate(
            view.findViewById(R.id.navigator_multiple_choice_buttons),
            options,
            getContext(),
            this
        );

        MultipleChoiceRecyclerView recyclerView = view.findViewById(R.id.navigator_multiple_choice_choices);
        // Row clicks come back through onItemClicked with the row position.
        recyclerView.setData(choices, this::onItemClicked, iconNames);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit refilters the list with the full current text.
                recyclerView.filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window sits at the bottom and resizes when the soft keyboard opens; back or a tap
        // outside cancels it.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Disposal happens here rather than in the click handlers, so a dialog closed by back or
        // an outside tap also releases its thunks.
        EventLoop.disposeThunk(callback);
        NavigatorDialogButtonHelper.dispose(options);
    }


    @Override
    public void onItemClicked(int position) {
        // The callback receives the position, and then the cancel leads to the disposal in
        // onDismiss.
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, position);
        getDialog().cancel();
    }

    @Override
    public void onButtonClicked(Thunk thunk) {
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, thunk);
        getDialog().cancel();
    }
}
