/*
 * Builds a SingleInput page with a hint and a message, types text and presses Done. It then checks
 * that the typed text reaches JS as a done event.
 */
package com.jalriro.page;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SingleInput shows JS's message and hands the text typed to JS on Done. */
@RunWith(RobolectricTestRunner.class)
public class SingleInputPageTest {

    @Test
    public void sendsTheTypedTextOnDone() throws Exception {
        // The hint goes in the first script and the message in the second, and the message is
        // shown as text.
        Jalriro activity = Pages.show("SingleInput", "p.setHint('Box name');", "p.setMessage('Name the box');");
        View root = AppStart.find(activity, SingleInputPage.SingleInputFragment.class).getView();

        assertNotNull(Pages.text(root, "Name the box"));
        EditText input = root.findViewById(R.id.page_singleinput_input);
        input.setText("Box 7");
        // The IME Done action sends the current text.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Lets the JS side log the event before it is checked.
        Pages.settle(activity);

        AppStart.assertLogged("SingleInput done Box 7");
    }
}
