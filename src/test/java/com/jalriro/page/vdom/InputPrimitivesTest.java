/*
 * Robolectric tests for input primitives. Each input mounts from a JavaScript render, shows its
 * two-way value, and reports user edits as dispatch log lines that carry the handler and the
 * updated value record. Focus configs name a ref and an optional focuser with a label and prev and
 * next refs; the page's focus toolbar moves between those refs, and its done button clears focus.
 * Further cases check that text over its characterLimit is cut with its selection kept in range,
 * and that a height just under a whole number shows that whole number.
 */
package com.jalriro.page.vdom;

import static com.jalriro.page.vdom.VirtualDomPageTest.OPEN;
import static com.jalriro.page.vdom.VirtualDomPageTest.logs;
import static com.jalriro.page.vdom.VirtualDomPageTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inputs with two-way values and focus, and the focus toolbar. */
@RunWith(RobolectricTestRunner.class)
public class InputPrimitivesTest {

    /**
     * input(ref, ...) builds a single-line textInput whose value puts the caret at the end of its
     * text and whose focuser links prev and next refs, so 'a' and 'b' form a chain from a to b and
     * back. Children follow key order: a is 0, b is 1, checkBox 7, radioButton 8 and exposureBar
     * 11, twelve in all.
     */
    private static final String TREE =
        "function v(k, c) { return {key:'v' + k, ratchet:0, content:c}; }\n"
        + "function input(ref, text, prev, next) { return {nodeType:'textInput', config:{inputType:'text'}, multiline:false, showBackground:true,"
        + " centerVertical:true, isEditable:true, value:v(ref, {text:text, selectionStart:text.length, selectionEnd:text.length}), onValueChange:{h:ref}, focus:focus(ref, prev, next)}; }\n"
        + "function focus(ref, prev, next) { return {focusRef:ref, focusColor:'#0000ffff', keyboardAction:null,"
        + " focuser:{label:'Field ' + ref, prevFocusRef:prev, nextFocusRef:next}}; }\n"
        + "var nodes = {\n"
        + " a:input('a', 'one', null, 'b'),\n"
        + " b:input('b', 'two', 'a', null),\n"
        + " unitInput:{nodeType:'unitInput', numberType:{type:'decimalNumber', fractionalDigits:2}, unit:'m', hint:'Length', allowNegative:false,"
        + "  unitOnLeft:false, value:v('u', 1.5),"
        + "  onValueChange:{h:'unit'}, focus:focus('u', null, null)},\n"
        + " dateTimeInput:{nodeType:'dateTimeInput', mode:'date', hint:'When', text:'', icon:null, minimumDate:null, showBackground:true, textColor:null,"
        + "  value:v('d', null), onValueChange:{h:'date'}, focus:focus('d', null, null)},\n"
        + " aquamanDateTimeInput:{nodeType:'aquamanDateTimeInput', title:'Due', valueStr:'', editable:true, value:v('q', null), onValueChange:{h:'due'},"
        + "  focus:focus('q', null, null)},\n"
        + " dropdownInput:{nodeType:'dropdownInput', hint:'Pick', text:'x', onAddClick:{h:'add'}, focus:focus('dd', null, null)},\n"
        + " customInput:{nodeType:'customInput', widget:text('custom'), focus:focus('ci', null, null)},\n"
        + " checkBox:{nodeType:'checkBox', focusColor:'#0000ffff', readOnly:false, value:v('c', false), onValueChange:{h:'check'}},\n"
        + " radioButton:{nodeType:'radioButton', isSelected:false, focusColor:'#0000ffff', onClick:{h:'radio'}},\n"
        + " toggleSwitch:{nodeType:'toggleSwitch', theme:'normal', value:v('t', true), onValueChange:{h:'toggle'}},\n"
        + " countryPicker:{nodeType:'countryPicker', showFlag:true, showCountryCode:true, countryCode:v('cc', {countryCode:'CA', phoneCode:'1'}), onCountryChange:{h:'country'}},\n"
        + " exposureBar:{nodeType:'exposureBar', value:v('x', 0.5), onValueChange:{h:'exposure'}}\n"
        + "};\n"
        + "render({nodeType:'verticalScroll', defaultResizeScroll:false, child:box('vertical', Object.keys(nodes).map(function (k) {"
        + " return {key:k, child:nodes[k], mainSize:60}; }))}, 1);\n";

    /**
     * The root's first child is the verticalScroll, and its first child is the box of inputs.
     */
    private static ViewGroup box(Jalriro activity) {
        return (ViewGroup) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void inputsShowValuesAndReportUserChanges() throws Exception {
        Jalriro activity = AppStart.launch();
        AppStart.runScript(activity, OPEN + TREE);
        ViewGroup box = box(activity);
        assertEquals(12, box.getChildCount());
        EditText a = (EditText) box.getChildAt(0);
        assertEquals("one", a.getText().toString());
        // Appending simulates typing at the end: 'one' becomes 'one!' with the caret at 4.
        a.append("!");
        ((CompoundButton) box.getChildAt(7)).performClick();
        // Child 7 above is the checkBox and child 8 here is the radioButton.
        box.getChildAt(8).performClick();
        AppStart.settle(activity);
        // The text record's ratchet is left unchecked; only its key 'va' and its final content are
        // matched.
        assertTrue(logs().toString(), logs().stream().anyMatch(l -> l.startsWith("dispatch [{\"h\":\"a\"},{\"key\":\"va\",\"ratchet\":")
            && l.endsWith("\"content\":{\"text\":\"one!\",\"selectionStart\":4,\"selectionEnd\":4}}]")));
        // The checkbox flips its value from false to true and raises the ratchet from 0 to 1.
        AppStart.assertLogged("dispatch [{\"h\":\"check\"},{\"key\":\"vc\",\"ratchet\":1,\"content\":true}]");
        AppStart.assertLogged("dispatch [{\"h\":\"radio\"}]");
    }

    @Test
    public void theFocusToolbarMovesFocusAndDoneClearsIt() throws Exception {
        Jalriro activity = AppStart.launch();
        // requestFocus runs in the same script after render, and the line its callback logs is
        // checked together with a's focus.
        AppStart.runScript(activity, OPEN + TREE + "vdom.requestFocus('a', function () { console.log('focus asked'); });");
        VirtualDomPage.VirtualDomLayout page = AppStart.find(activity, VirtualDomPage.VirtualDomFragment.class).page;
        EditText a = (EditText) box(activity).getChildAt(0);
        EditText b = (EditText) box(activity).getChildAt(1);
        assertTrue(a.hasFocus() && logs().contains("focus asked"));
        // With a focused, the toolbar is visible and its label is the focuser's label, 'Field '
        // plus the ref.
        assertEquals(View.VISIBLE, page.focuserRoot.getVisibility());
        assertEquals("Field a", ((TextView) page.findViewById(R.id.page_virtual_dom_focuser_label)).getText().toString());

        // Next follows a's nextFocusRef, which is 'b'.
        page.findViewById(R.id.page_virtual_dom_focuser_next).performClick();
        AppStart.settle(activity);
        assertTrue(b.hasFocus());
        assertEquals("Field b", ((TextView) page.findViewById(R.id.page_virtual_dom_focuser_label)).getText().toString());
        // Moving focus is also expected to log a 'configuration ' line that names ref b.
        assertTrue(logs().toString(), logs().stream().anyMatch(l -> l.startsWith("configuration ") && l.contains("\"ref\":\"b\"")));

        // Prev follows b's prevFocusRef back to 'a'.
        page.findViewById(R.id.page_virtual_dom_focuser_prev).performClick();
        AppStart.settle(activity);
        assertTrue(a.hasFocus());
        page.findViewById(R.id.page_virtual_dom_focuser_done).performClick();
        AppStart.settle(activity);
        // Done leaves neither field focused and hides the toolbar entirely (GONE, not INVISIBLE).
        assertFalse(a.hasFocus() || b.hasFocus());
        assertEquals(View.GONE, page.focuserRoot.getVisibility());
    }

    @Test
    public void aTextCutByTheCharacterLimitKeepsItsSelectionInRange() throws Exception {
        Jalriro activity = AppStart.launch();
        // This field caps its text at 3 characters; the script's own v uses k as the key without
        // the 'v' prefix.
        String field = "function field(k, t) { return {nodeType:'textInput', config:{inputType:'text'}, multiline:false, showBackground:true, centerVertical:true,"
            + " isEditable:true, characterLimit:3, value:v(k, {text:t, selectionStart:t.length, selectionEnd:t.length}), onValueChange:{h:'a'}}; }\n";
        // Version 1 shows 'ab'. Version 2 supplies 'abcdef' with the caret at 6 under a new value
        // key, and that text must be cut to 'abc' with the selection clamped from 6 to 3.
        AppStart.runScript(activity, OPEN + "function v(k, c) { return {key:k, ratchet:0, content:c}; }\n" + field
            + "render(box('vertical', [{key:'a', child:field('1', 'ab'), mainSize:60}]), 1);\n"
            + "render(box('vertical', [{key:'a', child:field('2', 'abcdef'), mainSize:60}]), 2);");
        AppStart.settle(activity);
        EditText a = (EditText) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0);
        assertEquals("abc", a.getText().toString());
        assertEquals(3, a.getSelectionStart());
    }

    @Test
    public void aHeightJustBelowTheNextWholeShowsTheNextWhole() throws Exception {
        Jalriro activity = AppStart.launch();
        // A height of 2.97 ft, with a null focuser, is expected to display 3, the whole number
        // just above it.
        AppStart.runScript(activity, OPEN + "render(box('vertical', [{key:'h', mainSize:60, child:{nodeType:'unitInput', numberType:{type:'height'}, unit:'ft',"
            + " hint:'Height', allowNegative:false, unitOnLeft:false, value:{key:'h', ratchet:0, content:2.97}, onValueChange:{h:'h'},"
            + " focus:{focusRef:'h', focusColor:'#0000ffff', keyboardAction:null, focuser:null}}}]), 1);");
        AppStart.settle(activity);
        // The render log is checked first so that a failure prints the logs before the text lookup
        // is tried.
        assertTrue(logs().toString(), logs().contains("rendered 1"));
        assertTrue(VirtualDomPageTest.withText(root(activity), "3") != null);
    }
}
