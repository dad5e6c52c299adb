/*
 * Runs the virtual DOM page from JS inside a launched activity and checks the native views it
 * builds. The shared OPEN script is reused by the other page tests. It creates the page, logs
 * every dispatch and configuration to the console, shows the page through the navigator, and
 * defines helpers for texts, boxes, keyed children and render calls. logs() and root() let tests
 * read back the console and the rendered views. The tests cover keyed reconciliation that keeps
 * and reorders existing views, a click reaching the dispatch hook, and ratcheted values, where a
 * render carrying an older ratchet than the native side leaves the view as it is.
 */
package com.jalriro.page.vdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** VirtualDomPage driven as JS drives it: initialize, show, render node trees, events back to JS. */
@RunWith(RobolectricTestRunner.class)
public class VirtualDomPageTest {

    /** Opens a VirtualDom page from JS; the helpers text/box/render stay in the JS global. */
    static final String OPEN =
        "var vdom = new Page.VirtualDom();\n"
        + "vdom.setEventTrigger(function (e) { console.log('vdom event ' + e); });\n"
        + "var conf = vdom.initialize(function () {\n"
        + "  console.log('dispatch ' + JSON.stringify(Array.prototype.slice.call(arguments)));\n"
        + "}, function (c) { console.log('configuration ' + JSON.stringify(c)); });\n"
        + "console.log('initialize ' + JSON.stringify(conf));\n"
        + "Page.Navigator.setChild(vdom, {type:'section',direction:'none'}, {title:'',colors:{}}, 'none', {colors:{}}, {}, null, 'stack');\n"
        + "function text(s) { return {nodeType:'text', fontFace:'regular', fontSize:16, horizontalAlign:'left',"
        + " verticalAlign:'top', spans:[{spanType:'text', text:s}]}; }\n"
        + "function box(direction, children) { return {nodeType:'linearBox', direction:direction, children:children}; }\n"
        + "function keyed(keys) { return keys.map(function (k) { return {key:k, child:text(k)}; }); }\n"
        + "function render(ui, id) { vdom.render({ui:ui, allowedOrientations:['portraitUp'], backgroundColor:'#ffffffff'},"
        + " conf, function () { console.log('rendered ' + id); }, id); }\n";

    /**
     * Collects the messages of the jsenv.Console tag, where the page's console.log output lands,
     * oldest first and since the last ShadowLog.clear.
     */
    static List<String> logs() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) out.add(item.msg);
        return out;
    }

    /**
     * The fragment's vdomRoot holds the rendered tree, and its child 0 is the view for the root
     * node.
     */
    static ViewGroup root(Jalriro activity) {
        return AppStart.find(activity, VirtualDomPage.VirtualDomFragment.class).page.vdomRoot;
    }

    /** The first view under v (itself included) that is a TextView showing s, or null. */
    static TextView withText(View v, String s) {
        // Depth-first and pre-order, so a matching parent wins over matching children, and earlier
        // siblings win over later ones.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = withText(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    private static String texts(ViewGroup group) {
        StringBuilder sb = new StringBuilder();
        // Casts every child to TextView, so it only works on boxes built from keyed texts.
        for (int i = 0; i < group.getChildCount(); i++) sb.append(((TextView) group.getChildAt(i)).getText());
        return sb.toString();
    }

    @Test
    public void rendersATreeAndUpdatesOnlyWhatChanged() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, OPEN + "render(box('vertical', keyed(['a','b','c'])), 1);");

        String init = null;
        // The last initialize line wins. substring(11) drops the eleven characters "initialize ".
        for (String log : logs()) if (log.startsWith("initialize ")) init = log.substring(11);
        JSONObject conf = new JSONObject(init);
        // The page reports the screen width in dp, the same unit as screenWidthDp.
        int width = activity.getResources().getConfiguration().screenWidthDp;
        assertEquals(width, conf.getJSONObject("screenSize").getInt("width"));
        assertTrue(conf.has("safeAreaInsets") && conf.isNull("currentFocus"));

        LinearLayout box = (LinearLayout) root(activity).getChildAt(0);
        assertEquals("abc", texts(box));
        // References kept so later assertions can check that views were moved rather than rebuilt.
        View a = box.getChildAt(0);
        View c = box.getChildAt(2);

        // b removed, c moved to the front, d inserted; the same render context runs no callback again.
        AppStart.runScript(activity, "render(box('vertical', keyed(['c','a','d'])), 1);");
        // The root node kept its nodeType, so its LinearLayout is reused.
        assertSame(box, root(activity).getChildAt(0));
        assertEquals("cad", texts(box));
        // c and a are the same view objects, now in new positions. Only d is new.
        assertSame(c, box.getChildAt(0));
        assertSame(a, box.getChildAt(1));
        // The second render reused context 1, so "rendered 1" appears exactly once.
        assertEquals(1, logs().stream().filter(l -> l.equals("rendered 1")).count());

        // A keyed child whose nodeType changes is replaced; so is the root.
        AppStart.runScript(activity, "render(box('vertical', [{key:'c', child:{nodeType:'classicButton', text:'C', color:'orange', font:'base_bold'}}]"
            + ".concat(keyed(['a']))), 2);");
        // Key c now holds a classicButton instead of a text, so its view was replaced by a Button
        // while a kept its view.
        assertTrue(box.getChildAt(0) instanceof Button);
        assertSame(a, box.getChildAt(1));
        assertTrue(logs().contains("rendered 2"));
        AppStart.runScript(activity, "render(text('only'), 3);");
        // A text root replaces the linearBox root with a new view.
        assertNotSame(box, root(activity).getChildAt(0));
        assertEquals("only", ((TextView) root(activity).getChildAt(0)).getText().toString());
    }

    @Test
    public void linearBoxShowsTextsAndAButtonClickReachesTheDispatchHook() throws Exception {
        Jalriro activity = AppStart.launch();
        // The button's onClick object is what reaches the dispatch hook, unchanged.
        AppStart.runScript(activity, OPEN + "render(box('horizontal', keyed(['x','y']).concat([{key:'go',"
            + " child:{nodeType:'classicButton', text:'Go', color:'orange', font:'base_bold', onClick:{handler:7}}}])), 1);");

        LinearLayout box = (LinearLayout) root(activity).getChildAt(0);
        assertEquals(LinearLayout.HORIZONTAL, box.getOrientation());
        assertEquals("x", ((TextView) box.getChildAt(0)).getText().toString());
        assertEquals("y", ((TextView) box.getChildAt(1)).getText().toString());
        Button go = (Button) box.getChildAt(2);
        assertEquals("Go", go.getText().toString());

        // Settling lets the click's dispatch reach JS and be logged.
        go.performClick();
        AppStart.settle(activity);
        AppStart.assertLogged("dispatch [{\"handler\":7}]");
    }

    @Test
    public void aStaleValueIsRefusedByItsRatchet() throws Exception {
        Jalriro activity = AppStart.launch();
        // check(key, ratchet, on) renders one checkbox whose value carries the given key, ratchet
        // and checked state.
        AppStart.runScript(activity, OPEN + "function check(key, ratchet, on) { return box('vertical', [{key:'c', child:{nodeType:'checkBox',"
            + " focusColor:'#0000ffff', readOnly:false, value:{key:key, ratchet:ratchet, content:on}, onValueChange:{h:'check'}}}]); }\n"
            + "render(check('k', 0, false), 1);");
        android.widget.CheckBox check = (android.widget.CheckBox) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0);
        // The click sets the box and raises the native ratchet from 0 to 1, which the dispatched
        // value shows.
        check.performClick();
        AppStart.settle(activity);
        assertTrue(logs().contains("dispatch [{\"h\":\"check\"},{\"key\":\"k\",\"ratchet\":1,\"content\":true}]"));

        // JS had not seen the click yet: its ratchet 0 is behind the native 1, so the box stays checked.
        AppStart.runScript(activity, "render(check('k', 0, false), 2);");
        assertTrue(check.isChecked());
        // The same ratchet, or a new key with any ratchet, is taken.
        AppStart.runScript(activity, "render(check('k', 1, false), 3);");
        // Ratchet 1 equals the native ratchet, so false is applied and the box clears.
        assertFalse(check.isChecked());
        AppStart.runScript(activity, "render(check('k2', 0, true), 4);");
        // A new key k2 is taken even at ratchet 0.
        assertTrue(check.isChecked());
    }
}
