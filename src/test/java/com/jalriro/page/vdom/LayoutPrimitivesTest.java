/*
 * Robolectric tests that mount every layout and container primitive from a JavaScript render and
 * check the Android views they produce. The main test finds each child's text in the tree and
 * checks which views are visible. It then drives a tab selection and a drawer opening and expects
 * both value changes as dispatch log lines. Other tests render a drawer with no background, and a
 * long verticalRecycler inside a SwipeRefreshLayout that is pulled with synthetic touch events and
 * scrolled both by JS and by the user.
 */
package com.jalriro.page.vdom;

import static com.jalriro.page.vdom.VirtualDomPageTest.OPEN;
import static com.jalriro.page.vdom.VirtualDomPageTest.root;
import static com.jalriro.page.vdom.VirtualDomPageTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** Every layout and container primitive mounts its children; one interaction each where it has one; verticalRecycler pull to refresh and scroll position. */
@RunWith(RobolectricTestRunner.class)
public class LayoutPrimitivesTest {

    /**
     * items(p) gives two 40-sized children whose keys and texts are p plus '1' and p plus '2'.
     * recycler(p, extra) builds a verticalRecycler whose header shows p plus 'head', then copies
     * extra's fields onto it. Children follow key order, so drawer is child 7 and tabBar child 16,
     * seventeen in all, each 120 high and filling the cross axis.
     */
    private static final String TREE =
        "function v(k, c) { return {key:'v' + k, ratchet:0, content:c}; }\n"
        + "function cb(h) { return {h:h}; }\n"
        + "function items(p) { return [{key:p + '1', child:text(p + '1'), verticalSize:40, horizontalSize:40},"
        + " {key:p + '2', child:text(p + '2'), verticalSize:40, horizontalSize:40}]; }\n"
        + "function recycler(p, extra) { var r = {nodeType:'verticalRecycler', sections:[{header:{key:p + 'h', child:text(p + 'head'), verticalSize:30}, items:items(p)}],"
        + " scrollPosition:v(p, {itemPosition:0, yOffset:0, smoothScroll:false}), onScrollPositionChange:cb('scroll')};"
        + " for (var k in extra) r[k] = extra[k]; return r; }\n"
        + "var nodes = {\n"
        + " overlay:{nodeType:'overlay', children:[{key:'o', child:text('ov'), horizontalAlign:'center', verticalAlign:'middle', width:'wrap', height:'wrap'}]},\n"
        + " cornerLayout:{nodeType:'cornerLayout', topLeft:text('tl'), bottomRight:text('br'), central:text('ce')},\n"
        + " verticalRecycler:recycler('vr', {pullForRefresh:{isRefreshing:false, tint:'#ff8800ff', onRefresh:cb('refresh')}}),\n"
        + " horizontalRecycler:{nodeType:'horizontalRecycler', sections:[{items:items('hr')}]},\n"
        + " horizontalSelector:{nodeType:'horizontalSelector', children:items('hs'), position:v('p', 0), onPositionChange:cb('selector')},\n"
        + " pager:{nodeType:'pager', children:items('pg'), position:v('pg', {index:0, transition:'jump'}), onPositionChange:cb('pager')},\n"
        + " multiViewPager:{nodeType:'multiViewPager', pages:items('mv'), pageWidth:100, pageHeight:60, spacing:4, index:v('i', 0), onIndexChange:cb('index')},\n"
        + " drawer:{nodeType:'drawer', background:text('under'), drawerContent:text('menu'), value:v('d', 'closed'), onValueChange:cb('drawer')},\n"
        + " parallaxSibling:{nodeType:'parallaxSibling', staticSibling:text('static'), toggleableSibling:text('toggle'),"
        + "  contents:recycler('px', {}), value:v('x', 'visible'), onValueChange:cb('parallax')},\n"
        + " keyboardDependentBox:{nodeType:'keyboardDependentBox', keyboardShownChild:text('kshown'), keyboardHiddenChild:text('khidden')},\n"
        + " boxShadow:{nodeType:'boxShadow', innerView:text('shadowed'), opacity:0.5, blur:4, borderRadius:{topLeft:4, topRight:4, bottomLeft:4, bottomRight:4}, shadowOffset:{x:0, y:2}},\n"
        + " shimmer:{nodeType:'shimmer', child:text('shim')},\n"
        + " simpleCenterCard:{nodeType:'simpleCenterCard', cardContent:text('card'), showRequest:{requestId:'1', duration:60000}},\n"
        + " animationLayout:{nodeType:'animationLayout', background:text('stage'), animatedView:text('toast'), verticalAlign:'bottom',"
        + "  animatedViewHeight:'wrap', value:v('a', 'showing'), onValueChange:cb('toast')},\n"
        + " animatedContainer:{nodeType:'animatedContainer', size:{width:40, height:40}, borderRadius:4,"
        + "  value:v('c', {status:'still', backgroundColor:'#ff0000ff'}), onValueChange:cb('animated')},\n"
        + " addSplash:{nodeType:'addSplash', background:text('behind'), foreground:text('splash'), footerLeftButtons:text('left'),"
        + "  footerRightButtons:text('right'), addButtonColor:'#000000ff', closeButtonColor:'#000000ff', plusIcon:'add',"
        + "  value:v('s', {animate:false, isOpen:false}), onValueChange:cb('splash')},\n"
        + " tabBar:{nodeType:'tabBar', children:[{key:'t1', title:'One', iconAndBadge:null}, {key:'t2', title:'Two', iconAndBadge:null}],"
        + "  selectedStyle:{selectedColor:'#ff0000ff', unselectedColor:'#888888ff', textColor:'#000000ff', backgroundColor:'#ffffffff', boldSelected:true},"
        + "  height:48, mode:'fixed', value:v('t', 't1'), onValueChange:cb('tab')}\n"
        + "};\n"
        + "render({nodeType:'verticalScroll', defaultResizeScroll:false, child:box('vertical', Object.keys(nodes).map(function (k) {"
        + " return {key:k, child:nodes[k], mainSize:120, crossAlign:'fill'}; }))}, 1);\n";

    @Test
    public void layoutPrimitivesMountTheirChildrenAndReportChanges() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, OPEN + TREE);
        View tree = root(activity);
        ViewGroup box = (ViewGroup) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0);
        assertEquals(17, box.getChildCount());
        // The texts are built from prefixes: 'vrhead' and 'vr1' come from recycler('vr'), and
        // 'px1' and 'pxhead' come from the recycler inside parallaxSibling. 'kshown' is left out
        // here because it is checked as hidden below.
        for (String s : new String[] {"ov", "tl", "br", "ce", "vrhead", "vr1", "hr1", "hs1", "pg1", "mv1", "under", "menu",
            "static", "toggle", "px1", "pxhead", "khidden", "shadowed", "shim", "card", "stage", "toast", "behind", "splash", "left", "right", "One", "Two"}) {
            assertNotNull(s, withText(tree, s));
        }
        // The card's showRequest lasts 60000 ms, so the card is still showing. The toast's value
        // is 'showing'. The keyboard-hidden child shows while the keyboard-shown one is GONE.
        assertEquals(View.VISIBLE, withText(tree, "card").getVisibility());
        assertEquals(View.VISIBLE, withText(tree, "toast").getVisibility());
        assertEquals(View.VISIBLE, withText(tree, "khidden").getVisibility());
        assertEquals(View.GONE, withText(tree, "kshown").getVisibility());

        // The user picks the second tab and opens the drawer; both values go back to JS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((com.google.android.material.tabs.TabLayout) box.getChildAt(16)).getTabAt(1).select();
        ((androidx.drawerlayout.widget.DrawerLayout) box.getChildAt(7)).openDrawer(withText(tree, "menu"), false);
        AppStart.settle(activity);
        // Selecting tab 1 moves the value from 't1' to 't2', and openDrawer with animate false
        // changes the drawer from 'closed' to 'opened' at once; each change raises its ratchet
        // from 0 to 1.
        AppStart.assertLogged("dispatch [{\"h\":\"tab\"},{\"key\":\"vt\",\"ratchet\":1,\"content\":\"t2\"}]");
        AppStart.assertLogged("dispatch [{\"h\":\"drawer\"},{\"key\":\"vd\",\"ratchet\":1,\"content\":\"opened\"}]");
    }

    @Test
    public void drawerWithoutBackgroundShowsItsContent() throws Exception {
        Jalriro activity = AppStart.launch();
        // With a null background the drawer has only its content to mount; the test checks that
        // the menu text still appears and that version 1 finishes rendering.
        AppStart.runScript(activity, OPEN + "render({nodeType:'drawer', background:null, drawerContent:text('menu'),"
            + " value:{key:'d', ratchet:0, content:'closed'}, onValueChange:{h:'drawer'}}, 1);");
        AppStart.settle(activity);
        assertNotNull(withText(root(activity), "menu"));
        AppStart.assertLogged("rendered 1");
    }

    @Test
    public void verticalRecyclerScrollsWhereJsSaysAndReportsPullAndScroll() throws Exception {
        Jalriro activity = AppStart.launch();
        // Thirty rows, 40 high each and keyed r0 to r29, sit in one section with no header, so
        // item positions match row numbers.
        String list = "var list = []; for (var i = 0; i < 30; i++) list.push({key:'r' + i, child:text('row' + i), verticalSize:40});\n"
            + "function recycler(position) { return {nodeType:'verticalRecycler', sections:[{items:list}], scrollPosition:position,"
            + " onScrollPositionChange:{h:'scroll'}, pullForRefresh:{isRefreshing:false, tint:'#ff8800ff', onRefresh:{h:'refresh'}}}; }\n";
        AppStart.runScript(activity, OPEN + list
            + "render(recycler({key:'s', ratchet:0, content:{itemPosition:0, yOffset:0, smoothScroll:false}}), 1);");
        SwipeRefreshLayout pull = (SwipeRefreshLayout) root(activity).getChildAt(0);
        // SwipeRefreshLayout adds its own spinner view as a child, so the list is taken as its
        // last child.
        RecyclerView rows = (RecyclerView) pull.getChildAt(pull.getChildCount() - 1);

        // The user pulls the list down from its top: JS is asked to refresh.
        long t = SystemClock.uptimeMillis();
        // A down at y 20, ten moves from 40 to 400 in steps of 40, and an up at 400 make a 380 px
        // drag from the list's top, far enough to start refreshing.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(pull.isRefreshing());
        // The spinner's settle animation only runs as a window draws (none here): end it as its last frame would.
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // SwipeRefreshLayout calls its refresh listener from the spinner's animation-end callback,
        // so without this call no 'refresh' dispatch would reach JS.
        end.invoke(spinner.get(pull));
        AppStart.settle(activity);
        AppStart.assertLogged("dispatch [{\"h\":\"refresh\"}]");

        // JS moves the list to row 12; then the user scrolls two rows on and JS hears where it stopped.
        AppStart.runScript(activity, "render(recycler({key:'s', ratchet:1, content:{itemPosition:12, yOffset:0, smoothScroll:false}}), 2);");
        // The record JS sent, with ratchet 1 and itemPosition 12, puts row 12 first on screen.
        assertEquals(12, ((LinearLayoutManager) rows.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        // At 40 per row, a scroll of 80 moves two rows, so the stop is reported at row 14, with
        // the ratchet at 2, one past the value JS last sent.
        rows.smoothScrollBy(0, 80);
        AppStart.settle(activity);
        AppStart.assertLogged("dispatch [{\"h\":\"scroll\"},{\"key\":\"s\",\"ratchet\":2,\"content\":{\"itemPosition\":14,\"yOffset\":0,\"smoothScroll\":false}}]");
    }
}
