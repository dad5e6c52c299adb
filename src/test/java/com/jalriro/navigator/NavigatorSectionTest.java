/*
 * Checks that setChild adds a section for direction "left", goes back to the first section for
 * "right", and swaps only the page when the type is not "section". The active section is read
 * through reflection, and each script is followed by two seconds of looper time. Every completion
 * callback must log once, in order.
 */
package com.jalriro.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.jsenv.EventLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * setChild adds a section ("left"), removes it ("right") and swaps the page inside the
 * active section (not a section), running the completion thunk after each transition.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorSectionTest {

    /**
     * The two %s fields take the direction and the label logged by the completion callback, in
     * that order.
     */
    private static final String SET_CHILD = "Page.Navigator.setChild(new Page.Main(), {type: 'section', direction: '%s'},"
            + " {title: '', colors: {}}, 'none', {colors: {}}, {}, function () { console.log('done %s'); }, 'stack');";

    @Test
    public void sectionsAddAndRemove() throws Exception {
        Jalriro activity = AppStart.launch();
        Navigator navigator = EventLoop.create(activity).Page.Navigator;
        NavigatorSection first = active(navigator);

        // The "left" direction adds a section, so the active one is a new object.
        run(activity, String.format(SET_CHILD, "left", "left"));
        assertNotSame("a new section is shown", first, active(navigator));
        // The "right" direction removes the added section; the same first instance becomes active
        // again.
        run(activity, String.format(SET_CHILD, "right", "right"));
        assertSame("back to the first section", first, active(navigator));

        // Not a section: the page is swapped inside the active section.
        run(activity, "Page.Navigator.setChild(new Page.VirtualDom(), {type: 'page', direction: 'none'}, {title: '', colors: {}},"
                + " 'none', {colors: {}}, {}, function () { console.log('done swap'); }, 'stack');");
        assertSame("same section", first, active(navigator));
        // AppStart.shownPage is expected to report the shown fragment's class name.
        assertEquals("page.vdom.VirtualDomPage$VirtualDomFragment", AppStart.shownPage(activity));

        assertEquals(List.of("done left", "done right", "done swap"), logs());
    }

    private static NavigatorSection active(Navigator navigator) throws ReflectiveOperationException {
        // This reads the private sectionSwapper field by reflection, so renaming that field breaks
        // this test at runtime.
        java.lang.reflect.Field swapper = Navigator.NavigatorFragment.class.getDeclaredField("sectionSwapper");
        swapper.setAccessible(true);
        return ((NavigatorSectionSwapper) swapper.get(navigator.fragment)).getActiveSection();
    }

    private static void run(Jalriro activity, String script) {
        AppStart.runScript(activity, script);
        // Two seconds of main-looper time let the transition finish before its completion callback
        // is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppStart.settle(activity);
    }

    private static List<String> logs() {
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
            // Messages starting with "main event" and the foreground event are dropped, leaving
            // only this test's "done" lines.
            if (!item.msg.startsWith("main event") && !item.msg.equals("navigator event: foreground")) {
                seen.add(item.msg);
            }
        }
        return seen;
    }
}
