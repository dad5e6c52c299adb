/*
 * Checks that the navigator's JS calls start the expected Android intents, and that results from
 * contacts, the gallery and files come back to JS callbacks. The first test runs ten navigator
 * calls in one script and compares each started intent's action, data, package and SMS body with
 * the expected list. It then makes activity resolution fail so the app store and link calls fall
 * back to toasts. The nested Device provider stands in for the contacts and gallery providers. The
 * second test feeds results back through the shadow activity and waits for asynchronous JS logs.
 * Those logs are compared as a set, because they may arrive in any order.
 */
package com.jalriro.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.page.SignatureCapturePageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The navigator's intents started from JS; the picked contact, media and files return to JS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigatorIntentTest {

    @Test
    public void intentsStartWhatJsAsks() throws Exception {
        Jalriro activity = AppStart.launch();
        ShadowActivity shadow = shadowOf(activity);
        // Drains intents started during launch, so only this script's intents are collected below.
        while (shadow.getNextStartedActivity() != null) { }

        AppStart.runScript(activity, "var N = Page.Navigator; N.showMap('1 Main St'); N.dialPhoneNumber('555 0100');"
                + " N.sendSms('5550100', 'hi%20there'); N.showEmailDialogWithComponents('a@b.c', 'Roof & gutter', 'ok?');"
                + " N.goToAppStore(); N.goToSettings(); N.goToWifiSettings(); N.openExternalURL('https://example.com/x');"
                + " N.turnOnBluetooth(); N.exit();");
        List<String> started = new ArrayList<>();
        // Each started intent becomes one string: action, data, the package if set, and the
        // "sms_body" extra if present.
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
            started.add(i.getAction() + " " + i.getData() + (i.getPackage() == null ? "" : " " + i.getPackage())
                    + (i.hasExtra("sms_body") ? " " + i.getStringExtra("sms_body") : ""));
        }
        // The list is reversed so it matches the order of the calls in the script.
        java.util.Collections.reverse(started);
        assertEquals(List.of(
                Intent.ACTION_VIEW + " geo:0,0?q=1%20Main%20St",
                Intent.ACTION_DIAL + " tel:555%200100",
                Intent.ACTION_SENDTO + " smsto:5550100 hi there",
                Intent.ACTION_SENDTO + " mailto:a@b.c?subject=Roof%20%26%20gutter&body=ok%3F",
                Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.jalriro com.android.vending",
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.jalriro",
                Settings.ACTION_WIFI_SETTINGS + " null",
                Intent.ACTION_VIEW + " https://example.com/x",
                BluetoothAdapter.ACTION_REQUEST_ENABLE + " null",
                Intent.ACTION_MAIN + " null"), started);

        // No app to handle the store or the link: a toast says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppStart.runScript(activity, "Page.Navigator.goToAppStore();");
        assertEquals(activity.getString(R.string.app_store_not_found), ShadowToast.getTextOfLatestToast());
        AppStart.runScript(activity, "Page.Navigator.openExternalURL('nothing:here');");
        assertEquals(activity.getString(R.string.external_url_handler_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** A contact with one email, and a JPEG in the gallery. */
    public static class Device extends ContentProvider {
        /**
         * This is set by resultsReturnToJs before any URI is opened; openFile hands it out for
         * every URI.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns a single row holding one email, whatever the URI or selection.
            // The projection must therefore have exactly one column, or MatrixCursor.addRow
            // throws.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"ann@example.com"});
            return c;
        }

        /**
         * Only a path of exactly "/1" is a JPEG; every other path, such as "/notes", reports
         * text/plain, which the gallery step treats as not media.
         */
        @Override public String getType(Uri uri) { return uri.getPath().equals("/1") ? "image/jpeg" : "text/plain"; }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void resultsReturnToJs() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        Jalriro activity = AppStart.launch();
        Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Device.class, "gallery");
        File picture = new File(activity.getCacheDir(), "black.jpg");
        // A JPEG from the raw resources is copied into the cache directory, so openFile and the
        // file URIs below have a real image to read.
        try (InputStream in = activity.getResources().openRawResource(R.raw.black_image_for_auto_fix);
             FileOutputStream out = new FileOutputStream(picture)) {
            in.transferTo(out);
        }
        Device.picture = picture;
        ShadowActivity shadow = shadowOf(activity);

        AppStart.runScript(activity, "Page.Navigator.openContactsPage(function (email) { console.log('contact ' + email); });");
        // The result URI ends in "3", but Device ignores the id, so the callback is expected to
        // log the one email it returns.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.CommonDataKinds.Email.CONTENT_URI, pick.getData());
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_URI, "3")));
        AppStart.settle(activity);

        AppStart.runScript(activity, "Page.Navigator.openGallery(function (files) {"
                + " console.log('gallery ' + files.length + ' ' + files[0].type + ' ' + /^file:/.test(files[0].uri)); }, 0, true);");
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals("image/*", gallery.getType());
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        // Gallery results reach JS asynchronously, so the test waits for the log line instead of
        // settling once.
        SignatureCapturePageTest.awaitLog(activity, "gallery ");

        // Nothing that is a picture or a video: an error dialog, and nothing reaches JS.
        AppStart.runScript(activity, "Page.Navigator.openGallery(function (files) { console.log('gallery again'); }, 2, false);");
        gallery = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/notes")));
        // Polls up to 50 times, 50 ms apart, for the error dialog.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            AppStart.settle(activity);
        }
        assertEquals(activity.getString(R.string.error_gallery_media_save_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String uri = Uri.fromFile(picture).toString();
        // A real file URI should give a permanent URI whose path contains "downloaded" and ends in
        // ".jpg". An empty object should reach the error callback with the file-not-found message.
        AppStart.runScript(activity, "Page.Navigator.getPermanentURI({uri: '" + uri + "'}, 'image',"
                + " function (u) { console.log('permanent ' + /downloaded.*\\.jpg$/.test(u)); }, null);"
                + "Page.Navigator.getPermanentURI({}, 'image', function (u) { console.log('permanent ' + u); },"
                + " function (e) { console.log('permanent error ' + e); });"
                + "Page.Navigator.getBase64FromImagePath('" + uri + "', function (data) { console.log('base64 ' + (data.length > 0)); });");
        // The three callbacks can finish in any order; each awaitLog waits for its own line.
        SignatureCapturePageTest.awaitLog(activity, "base64 ");
        SignatureCapturePageTest.awaitLog(activity, "permanent error");
        SignatureCapturePageTest.awaitLog(activity, "permanent true");

        // A set is compared because the order is not fixed, and "gallery again" must be absent.
        assertEquals(Set.of("contact ann@example.com", "gallery 1 image true", "permanent true",
                "permanent error " + activity.getString(R.string.page_camera_error_message_filenotfoundexception),
                "base64 true"), new HashSet<>(AppStart.scriptLogs()));
    }
}
