/*
 * Pins down util rules with plain assertions: colour strings to and from ints, ISO 6709 strings to
 * locations, phone number formatting live and one-off, spans and markup built from JSON, date-time
 * values by mode, and haptic patterns read back from Robolectric's vibrator shadow.
 */
package com.jalriro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.jalriro.page.vdom.ui.DatePickerModeDecodeException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The util rules pages rest on: colours, ISO 6709, phone formatting, spans, dates, haptics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void coloursAndIso6709Locations() {
        // The hex form is #RRGGBBAA, alpha last: #ff000080 is red at alpha 0x80.
        assertEquals(Integer.valueOf(Color.argb(0x80, 255, 0, 0)), EnDrawUtil.parseRgba("#ff000080"));
        // A leading space and the rgba() form are accepted; alpha 0.5 becomes 128.
        assertEquals(Integer.valueOf(Color.argb(128, 0, 0, 255)), EnDrawUtil.parseRgba(" rgba(0, 0, 255, 0.5)"));
        // Three digits double each: #abc is aa, bb, cc, fully opaque.
        assertEquals(Integer.valueOf(Color.rgb(0xaa, 0xbb, 0xcc)), EnDrawUtil.parseRgba("#abc"));
        // Bad hex digits and colour names give null, not an exception.
        assertNull(EnDrawUtil.parseRgba("#ggg"));
        assertNull(EnDrawUtil.parseRgba("blue"));
        assertEquals("#ff000080", EnDrawUtil.intToRgba(Color.argb(0x80, 255, 0, 0)));

        // Signed latitude, then longitude, then an altitude and the closing slash; the altitude is
        // not checked.
        LocationParser.Location at = LocationParser.parseISO6709("+37.4219-122.0840+012.345/");
        assertEquals(37.4219, at.latitude, 1e-9);
        assertEquals(-122.084, at.longitude, 1e-9);
        assertNull("no longitude", LocationParser.parseISO6709("+37.4219/"));
        // 97.1 is beyond the ±90 latitude range.
        assertNull("latitude out of range", LocationParser.parseISO6709("+97.1+010.0/"));
    }

    @Test
    public void phoneNumbersAreFormattedAsTyped() {
        EditText field = new EditText(context);
        new SmartPhoneNumberFormatter("US").attachTo(field);
        // The non-digit 'x' is dropped and the US number grouped as typed.
        field.setText("650x2530000");
        assertEquals("(650) 253-0000", field.getText().toString());
        // The cursor ends after the last of the 14 characters.
        assertEquals(14, field.getSelectionEnd());
        // A +44 number is formatted in its own country's style, not the US default.
        assertEquals("+44 20 7031 3000", new SmartPhoneNumberFormatter("US").format("+442070313000"));
        // The stray '+' inside the number is dropped.
        assertEquals("+1 650-253-0000", new PhoneNumberFormatter("US").format("+1 (650) 253+0000").toString());
    }

    @Test
    public void spansAndMarkupFromJson() throws Exception {
        JSONArray json = new JSONArray("[{spanType: 'text', text: 'Hi ', color: '#ff0000ff', fontWeight: 'bold'},"
                + " {spanType: 'text', text: 'there'}]");
        Spannable text = Span.Companion.build(context, new TextPaint(), List.of(
                Span.Companion.getDecoder().decode(json.get(0)), Span.Companion.getDecoder().decode(json.get(1))));
        assertEquals("Hi there", text.toString());
        // The first span's '#ff0000ff' is opaque red, and the bold covers only its three
        // characters.
        assertEquals(Color.RED, only(text, 0, 3, ForegroundColorSpan.class).getForegroundColor());
        // A span with no colour still gets a black foreground span.
        assertEquals(Color.BLACK, only(text, 3, 8, ForegroundColorSpan.class).getForegroundColor());
        assertEquals(Typeface.BOLD, only(text, 0, 3, StyleSpan.class).getStyle());
        assertEquals(0, text.getSpans(3, 8, StyleSpan.class).length);
        assertThrows(IllegalArgumentException.class,
                () -> Span.Companion.getDecoder().decode(new JSONObject("{spanType: 'video'}")));

        // Plain strings become unstyled text; bold with italic gives one BOLD_ITALIC span, and an
        // unreadable colour adds no colour span but keeps its text.
        Spanned markup = (Spanned) EnMarkup.build(context, new JSONArray("['a ', {text: 'b', bold: true, italic: true,"
                + " color: 'rgb(0, 0, 255)', size: 1.5}, {text: 'c', color: 'not a colour'}]"));
        assertEquals("a bc", markup.toString());
        assertEquals(Typeface.BOLD_ITALIC, only(markup, 2, 3, StyleSpan.class).getStyle());
        assertEquals(Color.BLUE, only(markup, 2, 3, ForegroundColorSpan.class).getForegroundColor());
        assertEquals(1.5f, only(markup, 2, 3, RelativeSizeSpan.class).getSizeChange(), 0f);
        assertEquals(0, markup.getSpans(3, 4, ForegroundColorSpan.class).length);
    }

    @Test
    public void symbolicDatesByMode() throws Exception {
        JSONObject json = new JSONObject("{mode: 'date-time', year: 2024, month: 0, day: 31, hour: 14, minute: 5}");
        SymbolicDateTime value = SymbolicDateTime.Companion.getCodec().decode(json);
        assertEquals(new SymbolicDateTime.DateTime(2024, 0, 31, 14, 5), value);
        // Compared as strings, so the encoder must write the same keys in the same order.
        assertEquals(json.toString(), SymbolicDateTime.Companion.getCodec().encode(value).toString());
        assertEquals(new SymbolicDateTime.Time(9, 30),
                SymbolicDateTime.Companion.getCodec().decode(new JSONObject("{mode: 'time', hour: 9, minute: 30}")));
        // The unknown mode 'week' throws the date picker mode decode exception.
        assertThrows(DatePickerModeDecodeException.class,
                () -> SymbolicDateTime.Companion.getCodec().decode(new JSONObject("{mode: 'week'}")));
    }

    @Test
    public void hapticPatternsAlternateGapsAndPulses() {
        EnHapticManager haptics = EnHapticManagerKt.getHapticManagerOf(context);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        haptics.oneShot(new EnHapticImpact(EnHapticIntensity.heavy, EnHapticSharpness.rigid));
        // A heavy rigid one-shot lasts 50 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        haptics.pattern(new long[] {100, 200}, new EnHapticImpact[] {
                new EnHapticImpact(EnHapticIntensity.light, EnHapticSharpness.rigid),
                new EnHapticImpact(EnHapticIntensity.heavy, EnHapticSharpness.rigid)});
        // Each gap is followed by its impact's pulse; light and heavy pulses both last 50 ms here,
        // so gaps 100 and 200 give 100, 50, 200, 50.
        assertArrayEquals(new long[] {100, 50, 200, 50}, shadowOf(vibrator).getPattern());
        // A repeat of -1 plays the pattern once.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    /**
     * Asserts that exactly one span of the type overlaps start to end, naming the type and range
     * on failure, and returns it.
     */
    private static <T> T only(Spanned text, int start, int end, Class<T> type) {
        T[] spans = text.getSpans(start, end, type);
        assertEquals(type.getSimpleName() + " over " + start + ".." + end, 1, spans.length);
        return spans[0];
    }
}
