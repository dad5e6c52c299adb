/*
 * Builds About, GreatHall, Login and Signup outside any route by placing each page's fragment over
 * the activity's content. It then checks one visible piece of each. add commits each page
 * synchronously and settles, so later pages replace earlier ones in turn.
 */
package com.jalriro.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.internal.BasePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pages with no route (About, GreatHall, Login, Signup) still build their views from their layouts. */
@RunWith(RobolectricTestRunner.class)
public class UnregisteredPagesTest {

    @Test
    public void eachBuildsItsView() throws Exception {
        Jalriro activity = AppStart.launch();

        View about = add(activity, new AboutPage());
        android.content.pm.PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // About shows the version as versionName + " r" + versionCode, taken from the package
        // manager.
        assertNotNull(Pages.text(about, info.versionName + " r" + info.versionCode));
        assertTrue(about.findViewById(R.id.page_settings_show_licenses_button).isShown());

        // GreatHall's image view must end up with a drawable.
        assertNotNull(((ImageView) add(activity, new GreatHallPage()).findViewById(R.id.page_great_hall_image)).getDrawable());

        assertTrue(add(activity, new LoginPage()).findViewById(R.id.page_login_password).isShown());

        // The Signup legalese must include the AUP string and carry exactly three clickable spans.
        TextView legalese = add(activity, new SignupPage()).findViewById(R.id.page_signup_legalese);
        assertTrue(legalese.getText().toString().contains(activity.getString(R.string.page_signup_aup)));
        assertTrue(((Spanned) legalese.getText()).getSpans(0, legalese.length(), ClickableSpan.class).length == 3);
    }

    /** Shows the page's fragment over the activity's content, as a host without a route would, and returns its view. */
    private static View add(Jalriro activity, BasePage page) {
        // commitNow makes the fragment's view exist as soon as it returns. Each call replaces
        // whatever page was shown before.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page.getFragment()).commitNow();
        Pages.settle(activity);
        View view = page.getFragment().getView();
        // The failure message names the page class whose view did not show.
        assertTrue(page.getClass().getSimpleName(), view.isShown());
        return view;
    }
}
