/*
 * A Robolectric test that opens each playground page from JS in turn, in one activity, and checks
 * a visible widget on each. open builds the named page with an optional setup script and shows it
 * through the navigator. page checks that the fragment's view is shown and is the page AppStart
 * reports as shown, and then returns that view. The notification bell is also rung twice, and a
 * tap on the error view's button is checked in the log.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.ui.EnIconBadge;
import com.jalriro.ui.calloutbutton.CalloutButtonView;
import com.jalriro.util.ENBadgeState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each playground page the code registers shows its widgets when JS opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlaygroundPagesTest {

    @Test
    public void eachPlaygroundShows() throws Exception {
        Jalriro activity = Pages.show("NotificationBellPlayground", "", "");
        View bell = page(activity, NotificationBellPlaygroundPage.NotificationBellPlaygroundFragment.class);
        // The first ring uses the page's initial badge settings; only the bell icon's visibility
        // is checked after it.
        Pages.tap(activity, bell.findViewById(R.id.ringButton));
        assertTrue(bell.findViewById(R.id.bellIcon).isShown());
        // Numbered with the number field emptied rings a plain badge.
        ((RadioButton) bell.findViewById(R.id.badgeNumberedToggle)).setChecked(true);
        ((EditText) bell.findViewById(R.id.badgeNumber)).setText("");
        Pages.tap(activity, bell.findViewById(R.id.ringButton));
        // The badge is the second child of the bell icon group.
        EnIconBadge badge = (EnIconBadge) ((ViewGroup) bell.findViewById(R.id.bellIcon)).getChildAt(1);
        assertEquals(ENBadgeState.BADGED.INSTANCE, badge.getState().simplified());

        open(activity, "HapticPlaygroundPage", "");
        // The haptic page is expected to show the device model as text.
        assertNotNull(Pages.text(page(activity, HapticPlaygroundPage.HapticPlaygroundFragment.class), Build.MODEL));

        open(activity, "CalloutButtonPlayground", "p.setCalloutButtons([{loading: true}]);");
        ViewGroup callouts = page(activity, CalloutButtonPlaygroundPage.CalloutButtonFragment.class).findViewById(R.id.callout_playground_container);
        // The one callout from the script must appear first in the container, as a
        // CalloutButtonView.
        assertTrue(callouts.getChildAt(0) instanceof CalloutButtonView);

        open(activity, "MagnifierPlayground", "");
        assertNotNull(Pages.text(page(activity, MagnifierPlaygroundPage.MagnifierFragment.class), "#FFE57373"));

        // The trigger logs each event after the page name, so the tap below is checked as
        // ErrorViewPlayground tap.
        open(activity, "ErrorViewPlayground", "p.setEventTrigger(function (e) { console.log('ErrorViewPlayground ' + e); });");
        View error = page(activity, ErrorViewPlaygroundPage.ErrorViewFragment.class);
        assertNotNull(Pages.text(error, "This is the error"));
        Pages.tap(activity, Pages.text(error, "Tap Dude"));
        AppStart.assertLogged("ErrorViewPlayground tap");
    }

    private static void open(Jalriro activity, String name, String setup) {
        AppStart.runScript(activity, "var p = new Page." + name + "();" + setup
                + "Page.Navigator.setChild(p, {type: 'section', direction: 'none'}, {title: '', colors: {}}, 'none', {colors: {}}, {}, null, 'stack');");
        Pages.settle(activity);
    }

    /** The shown view of the page's fragment. */
    private static View page(Jalriro activity, Class<? extends androidx.fragment.app.Fragment> fragment) {
        View view = AppStart.find(activity, fragment).getView();
        assertTrue(fragment.getSimpleName(), view.isShown());
        // For a nested fragment class, the expected name keeps the $ separator, for example
        // page.HapticPlaygroundPage$HapticPlaygroundFragment.
        assertEquals(fragment.getName().replace("com.jalriro.", ""), AppStart.shownPage(activity));
        return view;
    }
}
