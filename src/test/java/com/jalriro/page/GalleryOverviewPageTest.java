/*
 * Builds a 200x100 JPEG in memory, writes it to a file in the app's files dir and serves it over a
 * loopback HTTP server, so one GalleryOverview section can hold a downloaded picture, a file
 * picture and a missing file. The test polls until three visible EnThumbnail cells each hold a
 * drawable. It then compares each cell's drawable with the no-network placeholder. Finally it taps
 * the second cell and the Add button and waits for their log lines; the helpers shown and
 * thumbnails walk the view tree to find the cells.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.ui.EnThumbnail;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * GalleryOverview as JS drives it: a section with a picture downloaded from a (local) server, one from a file and a
 * missing one shown as the placeholder; a tap on a picture and on a button reach JS. Robolectric's legacy graphics
 * decode here (pure Java), so the pool's concurrent decodes hold no native lock.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryOverviewPageTest {

    @Test
    public void picturesFromUrlsAndFilesAndTapsReachingJs() throws Exception {
        // The same bytes go into the file and into every HTTP response, so both sources decode to
        // the same picture.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File local = new File(dir, "local.jpg");
        Files.write(local.toPath(), jpeg.toByteArray());
        // Port 0 lets the system pick a free port, read back when the URL is built; backlog 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The fixed length equals the body written next, and close ends the exchange so the
            // client sees a complete response.
            exchange.sendResponseHeaders(200, jpeg.size());
            exchange.getResponseBody().write(jpeg.toByteArray());
            exchange.close();
        });
        server.start();
        // The finally block stops the server even when an assertion fails; stop(0) waits for
        // nothing.
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p1.jpg";
            // Each item's event 'open' reaches the trigger Pages.show installs, which appends
            // d.id, so tapping the second cell logs "GalleryOverview open p2".
            Jalriro activity = Pages.show("GalleryOverview",
                    "p.setData([{title: 'Kitchen', items: [{id: 'p1', picture: {id: 'p1', uri: '" + url + "'}, event: 'open'},"
                            + " {id: 'p2', picture: {id: 'p2', uri: 'file://" + local.getPath() + "'}, event: 'open'},"
                            + " {id: 'p3', picture: {id: 'p3', uri: 'file://" + new File(dir, "gone.jpg").getPath() + "'}, event: 'open'}]}]);"
                            + "p.setButtons([{label: 'Add', color: 'black', onclick: function () { console.log('GalleryOverview add'); }}]);", "");
            assertNotNull("the section's header", Pages.text(activity.getWindow().getDecorView(), "Kitchen"));
            List<EnThumbnail> cells = new ArrayList<>();
            // Polls up to 50 times at 100 ms, stopping once at least three cells are found and all
            // have a drawable; the list is rebuilt each round because the tree is walked afresh.
            for (int i = 0; i < 50 && (cells.size() < 3 || !shown(cells)); i++) {
                Thread.sleep(100);
                Pages.settle(activity);
                cells.clear();
                thumbnails(activity.getWindow().getDecorView(), cells);
            }
            // Exactly three, so no extra visible thumbnail slipped in.
            assertEquals(3, cells.size());
            // Drawables loaded from the same resource share one ConstantState, so comparing states
            // tells the placeholder apart even though each getDrawable call returns its own
            // Drawable.
            Drawable.ConstantState placeholder = activity.getDrawable(R.drawable.placeholder_nonetwork).getConstantState();
            // Cells are taken in tree order, assumed to match the item order: the URL picture,
            // then the file picture.
            for (EnThumbnail cell : cells.subList(0, 2)) {
                assertNotSame("downloaded or read", placeholder, ((ImageView) cell.getChildAt(0)).getDrawable().getConstantState());
            }
            assertSame("a missing file shows the placeholder", placeholder, ((ImageView) cells.get(2).getChildAt(0)).getDrawable().getConstantState());
            cells.get(1).performClick();
            assertEquals("GalleryOverview open p2", SignatureCapturePageTest.awaitLog(activity, "GalleryOverview open"));
            // Pages.tap climbs from the "Add" text to its nearest ancestor with a click listener.
            Pages.tap(activity, Pages.text(activity.getWindow().getDecorView(), "Add"));
            // The button's onclick logs itself through console.log rather than the event trigger.
            SignatureCapturePageTest.awaitLog(activity, "GalleryOverview add");
        } finally {
            server.stop(0);
        }
    }

    /**
     * True only when every cell's first child ImageView has a drawable; an empty list also gives
     * true, which is why the poll also requires three cells.
     */
    private static boolean shown(List<EnThumbnail> cells) {
        for (EnThumbnail cell : cells) {
            if (((ImageView) cell.getChildAt(0)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Depth first; a visible EnThumbnail is collected without descending into it, and only the
     * view's own visibility is checked, not its ancestors'.
     */
    private static void thumbnails(View view, List<EnThumbnail> found) {
        if (view instanceof EnThumbnail && view.getVisibility() == View.VISIBLE) {
            found.add((EnThumbnail) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                thumbnails(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
