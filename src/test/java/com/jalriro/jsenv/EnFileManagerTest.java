package com.jalriro.jsenv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.CompanyServer;

/** EnFileManager's file jobs as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class EnFileManagerTest {
    private static final byte[] BYTES = "a claim report".getBytes(StandardCharsets.UTF_8);

    @Test
    public void downloadedFileIsViewedSharedAndEmailedToThePolicyholder() throws Exception {
        try (CompanyServer server = new CompanyServer().start()) {
            put(server.baseUrl() + "/files/report.pdf", BYTES);
            Jalriro activity = AppStart.launch();
            List<String> logs = js(activity, 2, "var log = function (s) { return function (ok) { console.log('T ' + s + ' ' + ok); }; };"
                    + "EnFileManager.downloadFile('" + server.baseUrl() + "/files/report.pdf', 'c1', 'report.pdf', log('got'));"
                    + "EnFileManager.downloadFile('" + server.baseUrl() + "/files/none.pdf', 'c1', 'none.pdf', log('missing'));");
            assertTrue(logs.contains("got true"));
            assertTrue(logs.contains("missing false"));
            File file = new File(activity.getCacheDir(), "download_cache/c1/report.pdf");
            assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));

            Uri content = Uri.parse("content://com.jalriro.internal.fileprovider/download_cache/c1/report.pdf");
            assertEquals("[viewed true]", js(activity, 1, "console.log('T viewed ' + EnFileManager.viewFile('c1', 'report.pdf', 'application/pdf'));").toString());
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(content, view.getData());
            assertEquals("application/pdf", view.getType());

            // With a mail app installed, sharing and emailing offer the attachment to it.
            ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
            ShadowPackageManager packages = shadowOf(activity.getPackageManager());
            packages.addActivityIfNotPresent(mail);
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "message/rfc822");
            IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
            sendTo.addDataScheme("mailto");
            for (IntentFilter filter : new IntentFilter[] {send, sendTo}) {
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                packages.addIntentFilterForActivity(mail, filter);
            }
            logs = js(activity, 2, "console.log('T shared ' + EnFileManager.shareFileViaEmail('c1', 'report.pdf', 'application/pdf', 'Report'));"
                    + "console.log('T emailed ' + EnFileManager.emailToPolicyholder('p@example.org', 'c1', 'report.pdf', 'application/pdf', 'Report'));");
            assertEquals("[shared true, emailed true]", logs.toString());
            // The latest start comes first.
            Intent emailed = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("org.example.mail", emailed.getPackage());
            assertArrayEquals(new String[] {"p@example.org"}, emailed.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("Report", emailed.getStringExtra(Intent.EXTRA_SUBJECT));
            Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(content, shared.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void videoIsSavedToTheGalleryAndUploadedToAzure() throws Exception {
        try (CompanyServer server = new CompanyServer().start()) {
            Jalriro activity = AppStart.launch();
            File video = new File(activity.getCacheDir(), "download_cache/v1/clip.mp4");
            video.getParentFile().mkdirs();
            Files.write(video.toPath(), BYTES);
            JSONObject pool = new JSONObject(new String(post(server.baseUrl() + "/api/signed_upload_uri?num_uris=1"), StandardCharsets.UTF_8));
            JSONObject address = pool.getJSONArray("uris").getJSONObject(0);
            String upload = "EnFileManager.uploadFileToAzure('file://" + video.getAbsolutePath() + "', 'clip.mp4', 'video/mp4', '%s',"
                    + " function () { console.log('T uploaded'); }, function (s) { console.log('T failed ' + s); });";
            List<String> logs = js(activity, 2, "EnFileManager.saveVideoToGallery('v1', 'clip.mp4', function (ok) { console.log('T saved ' + ok); });"
                    + String.format(upload, address.getString("uri")));
            assertTrue(logs.toString(), logs.contains("saved true") && logs.contains("uploaded"));
            // An address whose signature Azure refuses reaches the fail callback with the HTTP status.
            assertEquals("[failed 403]", js(activity, 1, String.format(upload, address.getString("uri").replace("&sig=", "&sig=x"))).toString());
            File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Jalriro").listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().endsWith(".mp4"));
            assertArrayEquals(BYTES, Files.readAllBytes(saved[0].toPath()));
            assertArrayEquals(BYTES, server.blob(address.getString("object_name")));
        }
    }

    @Test
    public void metadataReadsPhotoExifAndVideoDateAndPlace() throws Exception {
        Jalriro activity = AppStart.launch();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        File photo = new File(activity.getFilesDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:01:02 03:04:05");
        exif.setLatLong(45.5, -73.25);
        exif.saveAttributes();
        File video = new File(activity.getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), BYTES);
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DATE, "20240102T030405.000Z");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_LOCATION, "+12.5000-045.2500/");

        List<String> logs = js(activity, 2, "console.log('T ' + JSON.stringify(EnFileManager.getMetadata('file://" + photo + "')));"
                + "console.log('T ' + JSON.stringify(EnFileManager.getMetadata('file://" + video + "')));");
        JSONObject photoExif = new JSONObject(logs.get(0)).getJSONObject("exif");
        java.text.SimpleDateFormat local = new java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        assertEquals(local.parse("2024:01:02 03:04:05").getTime(), photoExif.getLong("recordedDate"));
        assertEquals(45.5, photoExif.getDouble("latitude"), 1e-4);
        assertEquals(-73.25, photoExif.getDouble("longitude"), 1e-4);
        JSONObject videoMeta = new JSONObject(logs.get(1)).getJSONObject("video");
        assertEquals(1704164645000L, videoMeta.getLong("recordedDate"));
        assertEquals(12.5, videoMeta.getDouble("latitude"), 1e-9);
        assertEquals(-45.25, videoMeta.getDouble("longitude"), 1e-9);
    }

    /** Runs JS and returns the n messages it logs starting "T " (without it). */
    private static List<String> js(Jalriro activity, int n, String script) throws InterruptedException {
        ShadowLog.clear();
        AppStart.runScript(activity, script);
        return NativeAjaxTest.awaitLogs(activity, n);
    }

    private static void put(String url, byte[] body) throws Exception {
        request(url, "PUT", body);
    }

    private static byte[] post(String url) throws Exception {
        return request(url, "POST", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] request(String url, String method, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }
}
