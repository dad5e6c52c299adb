/*
 * Bottom-anchored dialog that shows a searchable list of choices with buttons beneath it, reusing
 * the layout of NavigatorMultipleChoiceDialog. Unlike that dialog, tapping a row does nothing
 * here; each button's callback is run with the whole choices array instead. The list gets no icon
 * names, and the title is always shown. Button callbacks are disposed on dismissal, whether it
 * came from a button, from back or from a tap outside.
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

public class NavigatorMultipleSelectDialog extends AbstractNavigatorDialog implements NavigatorDialogCallbacks {

    private JSONArray choices;
    private JSONArray buttonArray;
    private String hint;
    private String title;
    private EnEditText inputSearch;

    public void setData(
        String title,
        JSONArray choices,
        JSONArray buttons,
        String hint
    ) {
        this.title = title;
        this.choices = choices != null ? choices : new JSONArray();
        // Null inputs become empty arrays, so the list, the button helper and dispose never
        // receive null.
        this.buttonArray = buttons != null ? buttons : new JSONArray();
        this.hint = hint;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.navigator_multiple_choice, container);

        ((EnTextView)view.findViewById(R.id.navigator_multiple_choice_title)).setText(title);
        inputSearch = view.findViewById(R.id.navigator_multiple_choice_searchbox);
        // A hint both reveals the search box and stretches the choices container to fill the
        // parent.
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
            buttonArray,
            getContext(),
            this
        );
        MultipleChoiceRecyclerView recyclerView = view.findViewById(R.id.navigator_multiple_choice_choices);
        recyclerView.setData(choices, this::onItemClicked, null);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on every text change with the full current text.
                recyclerView.filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is placed at the bottom, resizes for the soft keyboard, and can be closed by
        // back or by a tap outside.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onButtonClicked(Thunk thunk) {
        // The button gets the same choices array that was handed to the list rather than a
        // position. The dialog is then cancelled, and onDismiss disposes the button callbacks.
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, thunk, choices);
        getDialog().cancel();
    }

    /**
     * Row taps are ignored; the choices reach the callbacks only through a button.
     */
    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NavigatorDialogButtonHelper.dispose(buttonArray);
    }
}
