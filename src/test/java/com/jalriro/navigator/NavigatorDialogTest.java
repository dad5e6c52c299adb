/*
 * Shows each navigator dialog from JS, acts on its views the way a user would, and checks which JS
 * callbacks ran. The first test runs five dialog kinds one after another and compares
 * AppStart.scriptLogs with the expected ordered list, so the steps must stay in this order. The
 * second test shows that a button with an unrecognised intent gets the enBlack text colour and
 * still runs its callback. The helper clickItem lays out a dialog's choice list and clicks one
 * row. It serves both the multiple-choice and the multiple-select dialog, since they share the
 * list's id.
 */
package com.jalriro.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.navigator.dialogs.NavigatorDialog;
import com.jalriro.navigator.dialogs.NavigatorMultipleChoiceDialog;
import com.jalriro.navigator.dialogs.NavigatorMultipleSelectDialog;
import com.jalriro.navigator.dialogs.NavigatorProgressDialog;
import com.jalriro.navigator.dialogs.NavigatorSingleInputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The navigator's dialogs shown from JS; the user's choice reaches the JS callback. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorDialogTest {

    @Test
    public void choicesReachJs() throws Exception {
        Jalriro activity = AppStart.launch();

        // Plain dialog: the second button's callback runs and the dialog closes.
        AppStart.runScript(activity, "Page.Navigator.showDialog('Title', 'Text', ["
                + "{label: 'No', callback: function () { console.log('dialog no'); }},"
                + "{label: 'Yes', intent: 'save', callback: function () { console.log('dialog yes'); }}]);");
        NavigatorDialog dialog = AppStart.find(activity, NavigatorDialog.class);
        LinearLayout buttons = dialog.requireView().findViewById(R.id.navigator_dialog_buttons);
        // Child 1 is the "Yes" button; only "dialog yes" appears in the expected log, so the "No"
        // callback must not run.
        buttons.getChildAt(1).performClick();
        AppStart.settle(activity);
        // AppStart.find returning null shows the dialog fragment is gone after the click.
        assertNull("closed", AppStart.find(activity, NavigatorDialog.class));

        // Single input: Done on the keyboard gives the default button the text typed.
        AppStart.runScript(activity, "Page.Navigator.showSingleInputDialog('Name', {content_type: 'text', placeholder: 'name'}, ["
                + "{label: 'Cancel', callback: function (text) { console.log('input cancel ' + text); }},"
                + "{label: 'OK', default: true, callback: function (text) { console.log('input ' + text); }},"
                + "{label: 'Other', callback: function (text) { console.log('input other ' + text); }}]);");
        NavigatorSingleInputDialog input = AppStart.find(activity, NavigatorSingleInputDialog.class);
        TextView field = input.requireDialog().findViewById(R.id.navigator_single_input_input);
        field.setText("roof");
        // Done on the keyboard picks the button marked default ("OK"), so the log gets "input
        // roof" and neither "Cancel" nor "Other" logs.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppStart.settle(activity);

        // Multiple choice: the position tapped reaches the callback.
        AppStart.runScript(activity, "Page.Navigator.showMultipleChoiceDialog('Pick', ['a', 'b', 'c'],"
                + " function (i) { console.log('choice ' + i); }, [], null);");
        NavigatorMultipleChoiceDialog choice = AppStart.find(activity, NavigatorMultipleChoiceDialog.class);
        // Tapping position 2 (item "c") logs "choice 2", so the callback receives the zero-based
        // position.
        clickItem(choice, 2);
        AppStart.settle(activity);

        // Multiple select: an item tapped toggles it; a button gets the whole choices array.
        AppStart.runScript(activity, "Page.Navigator.showMultipleSelectDialog('Rooms', [{title: 'A'}, {title: 'B'}],"
                + " [{label: 'Done', callback: function (c) { console.log('selected ' + !!c[0].selected + ' ' + !!c[1].selected); }}], null);");
        NavigatorMultipleSelectDialog select = AppStart.find(activity, NavigatorMultipleSelectDialog.class);
        // Only item "B" at position 1 is toggled, so "Done" logs "selected false true" for the two
        // choices.
        clickItem(select, 1);
        ((LinearLayout) select.requireView().findViewById(R.id.navigator_multiple_choice_buttons)).getChildAt(0).performClick();
        AppStart.settle(activity);

        // Progress dialog: hiding it runs the thunk given and closes it.
        AppStart.runScript(activity, "Page.Navigator.showProgressDialog('Wait', 'working', null, false);");
        // The progress dialog is found right after the script, with no extra settle step.
        assertNotNull(AppStart.find(activity, NavigatorProgressDialog.class));
        AppStart.runScript(activity, "Page.Navigator.hideProgressDialog(function () { console.log('progress hidden'); });");
        assertNull(AppStart.find(activity, NavigatorProgressDialog.class));

        // The expected list leaves out every callback that should not run, such as "dialog no" and
        // "input cancel".
        assertEquals(List.of("dialog yes", "input roof", "choice 2", "selected false true", "progress hidden"), AppStart.scriptLogs());
    }

    @Test
    public void unknownButtonIntentGivesANeutralButton() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, "Page.Navigator.showDialog('Title', 'Text', ["
                + "{label: 'Later', intent: 'Save', callback: function () { console.log('dialog later'); }}]);");
        LinearLayout buttons = AppStart.find(activity, NavigatorDialog.class).requireView().findViewById(R.id.navigator_dialog_buttons);
        TextView later = (TextView) buttons.getChildAt(0);
        assertEquals(ContextCompat.getColor(activity, R.color.enBlack), later.getCurrentTextColor());
        later.performClick();
        AppStart.settle(activity);
        assertEquals(List.of("dialog later"), AppStart.scriptLogs());
    }

    private static void clickItem(DialogFragment dialog, int position) {
        // Both list dialogs use the id navigator_multiple_choice_choices for their RecyclerView,
        // so one helper serves both.
        RecyclerView list = dialog.requireView().findViewById(R.id.navigator_multiple_choice_choices);
        // A manual 1000 by 2000 layout pass creates the row view holders before one is looked up
        // by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // The click goes to the inner view with the id navigator_multiple_select_choice_layout,
        // not to the row's itemView.
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.navigator_multiple_select_choice_layout).performClick();
    }
}
