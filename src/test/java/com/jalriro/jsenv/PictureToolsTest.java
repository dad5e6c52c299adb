package com.jalriro.jsenv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

/**
 * pictureTools rotates a picture file and hands JS the URI of the rotated JPEG; pictureTools
 * and videoTools download a picture and a video into the device's shared folders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {

    @Test
    public void rotatesAPictureFile() throws Exception {
        Jalriro activity = AppStart.launch();
        // A 40×20 picture; a 90° turn must swap its sides to 20×40.
        File picture = AppStart.photo("wide.jpg", 40, 20, Color.RED);

        AppStart.runScript(activity, "pictureTools.rotatePicture({id: 'p1', local_uri: '"
                + Uri.fromFile(picture) + "', rotation: 90}, function(uri) { console.log('rotated ' + uri); });");

        String uri = null;
        // Polls at most 50 times, 100 ms apart, about 5 s in all, until JS logs the URI.
        for (int i = 0; i < 50 && uri == null; i++) {
            AppStart.settle(activity);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jsenv.Console")) {
                // 8 is the length of 'rotated ', so the rest is the URI JS received.
                if (item.msg.startsWith("rotated ")) uri = item.msg.substring(8);
            }
            Thread.sleep(100);
        }
        assertNotNull("JS got the rotated picture", uri);
        byte[] jpeg = Files.readAllBytes(new File(Uri.parse(uri).getPath()).toPath());
        Bitmap rotated = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
    }

    /** The device's media store: the scan of a saved file answers a content URI. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can read what the provider instance that Robolectric created
         * recorded.
         */
        static final List<String> scanned = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Each call is recorded as 'method arg'; the download test expects 'scan_file '
            // followed by the saved video's path.
            scanned.add(method + " " + arg);
            Bundle out = new Bundle();
            // Every call answers the same content URI, whatever file was scanned.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/video/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void downloadsAPictureAndAVideo() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8×8 JPEG, so the downloaded picture is recognised by decoding it back to width 8.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] video = "not really an mp4".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Paths ending in .mp4 get the video bytes and all others get the JPEG, so one handler
            // serves both downloads.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".mp4") ? video : jpeg.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Registers the provider under the 'media' authority before launch, so the app's scan
            // request reaches it.
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            // The DCIM folder is created up front; the test expects the video copy inside it,
            // under Jalriro.
            new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
            Jalriro activity = AppStart.launch();
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            AppStart.runScript(activity, "pictureTools.downloadPicture({id: 'p2', uri: '" + url + "/p2.jpg'},"
                    + " function (ok) { console.log('T picture ' + ok); });"
                    + "videoTools.downloadVideo({id: 'v1', uri: '" + url + "/v1.mp4'},"
                    + " function (ok) { console.log('T video ' + ok); });");
            List<String> logs = NativeAjaxTest.awaitLogs(activity, 2);
            Collections.sort(logs);
            assertEquals(List.of("picture true", "video true"), logs);

            File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
            // Exactly one file in Downloads: the picture. The video must not land there.
            assertEquals(1, saved.length);
            assertEquals(8, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
            assertEquals(1, MediaStoreProvider.scanned.size());
            // Strips 'scan_file ' to get the path of the video copy that was scanned.
            String copy = MediaStoreProvider.scanned.get(0).substring("scan_file ".length());
            assertTrue(copy, copy.contains("/DCIM/Jalriro/") && copy.endsWith(".mp4"));
            assertArrayEquals(video, Files.readAllBytes(new File(copy).toPath()));
        } finally {
            server.stop(0);
        }
    }
}
