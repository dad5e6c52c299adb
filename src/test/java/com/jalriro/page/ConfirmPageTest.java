/*
 * Shows a Confirm page from JS with Keep and Retake as its answers and checks that the yes button
 * reads Keep. It then taps yes and no in turn and waits for each answer's event in the log.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Confirm as JS drives it: the question's answers are shown and the one tapped reaches JS. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPageTest {

    @Test
    public void theAnswerTappedReachesJs() throws Exception {
        Jalriro activity = AppStart.launch();
        // The trigger joins its arguments with '|' after the 'conf:' prefix, so each answer logs
        // as conf:question-yes or conf:question-no.
        AppStart.runScript(activity, "var p = new Page.Confirm();"
                + "p.setEventTrigger(function(){ console.log('conf:' + Array.prototype.join.call(arguments, '|')); });"
                + "p.setQuestion('Keep', 'Retake');"
                + "Page.Navigator.setChild(p, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');");

        TextView yes = activity.findViewById(R.id.page_confirm_question_yes);
        assertEquals("Keep", yes.getText().toString());
        yes.performClick();
        SignatureCapturePageTest.awaitLog(activity, "conf:question-yes");
        activity.findViewById(R.id.page_confirm_question_no).performClick();
        SignatureCapturePageTest.awaitLog(activity, "conf:question-no");
    }
}
