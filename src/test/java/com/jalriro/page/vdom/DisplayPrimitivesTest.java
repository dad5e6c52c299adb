/*
 * Robolectric tests that launch the app, run a JavaScript page through AppStart after the shared
 * OPEN prelude, and check the Android views mounted for the display primitives. Each script calls
 * render with a tree and a version number. Java then finds views by child index or by text, reads
 * private Paint fields by reflection, and matches the log lines JS writes, such as each dispatch
 * of a handler with its updated value. Where frames matter, a test pauses ShadowChoreographer
 * before rendering and then advances the main looper in 100 ms steps between calls to
 * AppStart.settle.
 */
package com.jalriro.page.vdom;

import static com.jalriro.page.vdom.VirtualDomPageTest.OPEN;
import static com.jalriro.page.vdom.VirtualDomPageTest.root;
import static com.jalriro.page.vdom.VirtualDomPageTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.page.vdom.primitive.AlertCircularAnimationView;
import com.jalriro.ui.EnNotificationBell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Display primitives mount; clicks and native value changes reach the dispatch hook.
 * alertCircularAnimation pulses forever; Robolectric's unpaused Choreographer runs each frame at
 * once, so the main looper would never idle: frames are paused and run for a bounded time.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayPrimitivesTest {

    /**
     * Each entry of nodes becomes one 60-high child of a vertical box inside a verticalScroll, in
     * the order its key is written, because Object.keys keeps insertion order for such keys. So
     * text is child 0, expandableText 2, monochromeIconButton 5, loadingIndicator 13,
     * alertCircularAnimation 14 and notificationBell 20, with 23 children in all. v(k, c) builds a
     * two-way value record whose key is 'v' plus k and whose ratchet starts at 0.
     */
    private static final String TREE =
        "function v(k, c) { return {key:'v' + k, ratchet:0, content:c}; }\n"
                + "var nodes = {\n"
        + " text:{nodeType:'text', fontFace:'condensed', fontSize:14, horizontalAlign:'left', verticalAlign:'top', onClick:{h:'text'},"
        + "  spans:[{spanType:'text', text:'spans'}, {spanType:'superscript', text:'2'}]},\n"
        + " multilineText:{nodeType:'multilineText', text:'multi\\nline', color:'#000000ff', appearance:{fontFace:'regular', fontSize:14}},\n"
        + " expandableText:{nodeType:'expandableText', text:{text:'a long story told'}, readMore:{text:'more'}, readLess:{text:'less'},"
        + "  appearance:{fontFace:'regular', fontSize:14}, limitType:'characters', limit:6, expandedState:v('e', false), onExpandedStateChange:{h:'expand'}},\n"
        + " illustration:{nodeType:'illustration', graphic:'clock', width:40, height:40, scale:'fitCenter', onClick:{h:'illustration'}},\n"
        + " materialAvatar:{nodeType:'materialAvatar', picture:'drywall', size:40, borderRadius:null},\n"
        + " monochromeIconButton:{nodeType:'monochromeIconButton', icon:'add_plus', color:'#000000ff', onClick:{h:'icon'}},\n"
        + " classicButton:{nodeType:'classicButton', text:'Classic', color:'orange', font:'base_bold'},\n"
        + " dogEar:{nodeType:'dogEar', text:'3', fontColor:'#ffffffff', backgroundColor:'#ff0000ff', size:24, fontSize:10},\n"
        + " foregroundHighlight:{nodeType:'foregroundHighlight'},\n"
        + " horizontalProgress:{nodeType:'horizontalProgress', progress:0.7, height:6, foregroundColor:'#00ff00ff', backgroundColor:'#ccccccff', cornerStyle:'square'},\n"
        + " weeklyProgressBarView:{nodeType:'weeklyProgressBarView', title:'Week', targetLow:1, targetHigh:3, targetLowLabel:'1', targetHighLabel:'3',"
        + "  drawTargetIcon:true, buckets:[]},\n"
        + " sparkLine:{nodeType:'sparkLine', width:80, height:30, color:'#0000ffff', showEndCircle:true, points:[{x:0, y:0}, {x:1, y:1}], blanks:[]},\n"
        + " canvas:{nodeType:'canvas', width:100, height:100, mode:'fixed', onShapeClick:{h:'shape'},"
        + "  shapes:[{type:'rectangle', key:'r', x:10, y:10, width:50, height:50, color:'#ff0000ff'}]},\n"
        + " loadingIndicator:{nodeType:'loadingIndicator', tintColor:'#ff0000ff'},\n"
        + " alertCircularAnimation:{nodeType:'alertCircularAnimation', color:'#ff0000ff', diameter:40},\n"
        + " syncIndicator:{nodeType:'syncIndicator', activeColor:'#00ff00ff', disableColor:'#888888ff', counterTextColor:'#000000ff'},\n"
        + " circleProgress:{nodeType:'circleProgress', child:text('50%'), trackThickness:4, progress:v('c', 0.5), onProgressChange:{h:'circle'}},\n"
        + " verticalProgress:{nodeType:'verticalProgress', progress:v('vp', 0.3), trackThickness:8, cornerRadius:4, onProgressChange:{h:'vertical'},"
        + "  gradient:[{color:'#0000ffff', at:0}, {color:'#ff0000ff', at:1}], icons:[{icon:'droplet', side:'left', progress:0.5}], targetLow:0.2, targetHigh:0.6},\n"
        + " sketchPreview:{nodeType:'sketchPreview', backgroundPicture:null, overlay:{}, legacyNodes:[], stickers:[]},\n"
        + " thumbnail:{nodeType:'thumbnail', placeholder:null, thumbnail:{type:'picture', picture:{id:'p', uri:'file:///nonexistent.jpg'}}, scale:'cover', selected:true, selectedColor:'#00ff00ff', borderRadius:null},\n"
        + " notificationBell:{nodeType:'notificationBell', bellTint:'#888888ff', bgColor:'#ffffffff', badgeColor:'#ff0000ff', badgeTextColor:'#ffff00ff', onClick:{h:'bell'}},\n"
        + " scalablePhoto:{nodeType:'scalablePhoto', photo:{id:'p', uri:'file:///nonexistent.jpg'}, minZoom:1, maxZoom:3, loadingIndicator:null, onImageLoadFail:{h:'photoFail'}},\n"
        + " videoPlayer:{nodeType:'videoPlayer', video:{id:'v', uri:'file:///nonexistent.mp4'}, state:v('vs', 'stopped'), onStateChange:{h:'video'}}\n"
        + "};\n"
        + "render({nodeType:'verticalScroll', defaultResizeScroll:false, child:box('vertical', Object.keys(nodes).map(function (k) {"
        + " return {key:k, child:nodes[k], mainSize:60}; }))}, 1);\n";

    @Test
    public void displayPrimitivesMountAndReportTouches() throws Exception {
        Jalriro activity = AppStart.launch();
        // Pausing comes before runScript so that the pulse mounted by the first render already
        // finds its frames held back rather than run at once.
        ShadowChoreographer.setPaused(true);
        AppStart.runScript(activity, OPEN + TREE);
        // JS renders on its own thread, so the bounded frames (1.5 s in all) run by turns with it.
        for (int i = 0; i < 15; i++) {
            AppStart.settle(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View tree = root(activity);
        // The root's first child is the verticalScroll, and its first child is the box that holds
        // one child per entry of nodes.
        ViewGroup box = (ViewGroup) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0);
        assertEquals(23, box.getChildCount());
        // Child 13 is loadingIndicator; the loop follows first children down through any wrapping
        // groups to a leaf, which the cast then requires to be a ProgressBar.
        View spinner = box.getChildAt(13);
        while (spinner instanceof ViewGroup) {
            spinner = ((ViewGroup) spinner).getChildAt(0);
        }
        assertTrue(((android.widget.ProgressBar) spinner).isIndeterminate());
        // The pulse is laid out at its diameter, square, once the bounded frames have run.
        View pulse = box.getChildAt(14);
        while (pulse instanceof ViewGroup) {
            pulse = ((ViewGroup) pulse).getChildAt(0);
        }
        // The expected pixel size is the script's diameter of 40 times the display density,
        // rounded: 40 at density 1.0, 80 at 2.0.
        int diameter = Math.round(40 * activity.getResources().getDisplayMetrics().density);
        // Class name and width are joined into one string so that a failure reports both at once.
        assertEquals("AlertCircularAnimationView " + diameter, pulse.getClass().getSimpleName() + " " + pulse.getWidth());
        assertEquals(diameter, pulse.getHeight());
        // The bell's badge is filled with badgeColor and counts in badgeTextColor.
        View bell = box.getChildAt(20);
        // EnNotificationBell is itself a ViewGroup, so this descent stops on its type rather than
        // on a leaf as the loops above do.
        while (!(bell instanceof EnNotificationBell)) {
            bell = ((ViewGroup) bell).getChildAt(0);
        }
        // The badge is taken as the bell's second child. The script writes colors as RGBA with
        // alpha last, while Android color ints put alpha first, so badgeColor '#ff0000ff' reads
        // back as 0xffff0000 and badgeTextColor '#ffff00ff' as 0xffffff00.
        View badge = ((ViewGroup) bell).getChildAt(1);
        assertEquals(0xffff0000, paintColor(badge, "fill"));
        assertEquals(0xffffff00, paintColor(badge, "text"));
        assertNotNull(withText(tree, "Classic"));
        // The Java string holds a real newline, which matches the escaped newline in the script's
        // multilineText.
        assertNotNull(withText(tree, "multi\nline"));

        // Taps on the text, the read-more text and the icon button reach JS. A tap while an earlier one is still
        // running in JS is dropped (exclusive thunks), as a user's quick double tap is, so JS settles before each.
        for (int child : new int[] {0, 2, 5}) {
            AppStart.settle(activity);
            // Children 0, 2 and 5 are text, expandableText and monochromeIconButton, whose
            // handlers are 'text', 'expand' and 'icon'.
            box.getChildAt(child).performClick();
        }
        AppStart.settle(activity);
        AppStart.assertLogged("dispatch [{\"h\":\"text\"}]");
        // Expanding sends the handler and then the updated value record: key 've' from v('e',
        // false), ratchet raised from 0 to 1, and content flipped to true.
        AppStart.assertLogged("dispatch [{\"h\":\"expand\"},{\"key\":\"ve\",\"ratchet\":1,\"content\":true}]");
        AppStart.assertLogged("dispatch [{\"h\":\"icon\"}]");
    }

    @Test
    public void pulsePausesOffTheWindow() throws Exception {
        Jalriro activity = AppStart.launch();
        ShadowChoreographer.setPaused(true);
        // The pulse is the whole tree here, so descending through first children from the root
        // reaches it.
        AppStart.runScript(activity, OPEN + "render({nodeType:'alertCircularAnimation', color:'#ff0000ff', diameter:40}, 1);");
        View pulse = root(activity);
        while (!(pulse instanceof AlertCircularAnimationView)) {
            pulse = ((ViewGroup) pulse).getChildAt(0);
        }
        // Rendering version 2 as plain text replaces the pulse and takes it off the window; the
        // loop lets JS and the main looper finish that change.
        AppStart.runScript(activity, "render(text('gone'), 2);");
        for (int i = 0; i < 5; i++) {
            AppStart.settle(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(pulse.isAttachedToWindow());
        // A whole cycle (600 ms wait, 600 ms expanding) leaves the detached pulse as it was.
        float ratio = ((AlertCircularAnimationView) pulse).getOpenRatio();
        // Thirteen 100 ms steps make 1.3 s, longer than the 1.2 s cycle, and the zero delta
        // demands exactly the same ratio after every step.
        for (int i = 0; i < 13; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(ratio, ((AlertCircularAnimationView) pulse).getOpenRatio(), 0f);
        }
        // Back on a window, it pulses again.
        root(activity).addView(pulse);
        // Adding the same view back to the root attaches it to a window again; moved records
        // whether any of the next thirteen steps changes the ratio.
        boolean moved = false;
        for (int i = 0; i < 13; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            moved |= ((AlertCircularAnimationView) pulse).getOpenRatio() != ratio;
        }
        assertTrue(moved);
    }

    /**
     * getDeclaredField looks only at the view's own runtime class, not at its superclasses, so the
     * named Paint field must be declared there or NoSuchFieldException fails the test.
     */
    private static int paintColor(View view, String name) throws Exception {
        Field paint = view.getClass().getDeclaredField(name);
        paint.setAccessible(true);
        return ((Paint) paint.get(view)).getColor();
    }

    @Test
    public void weeklyProgressBarViewDropsItsFirstBucketAndAddsOne() throws Exception {
        Jalriro activity = AppStart.launch();
        // week(labels) builds one bucket per label with no bars. It is defined in this first
        // script and called again from the second, so the JS scope persists across runScript calls
        // on the same activity.
        AppStart.runScript(activity, OPEN + "function week(labels) { return {nodeType:'weeklyProgressBarView', title:'Week', targetLow:1, targetHigh:3,"
            + " targetLowLabel:'1', targetHighLabel:'3', drawTargetIcon:true, buckets:labels.map(function (l) { return {label:l, bars:[]}; })}; }\n"
            + "render(week(['mon', 'tue']), 1);");
        // The second render drops 'mon' from the front and appends 'wed', keeping 'tue'; the test
        // passes only if version 2 finishes rendering and logs 'rendered 2'.
        AppStart.runScript(activity, "render(week(['tue', 'wed']), 2);");
        AppStart.settle(activity);
        AppStart.assertLogged("rendered 2");
    }
}
