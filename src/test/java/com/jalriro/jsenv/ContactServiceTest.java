package com.jalriro.jsenv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** nativeContactService picks a contact (name, phones, emails); a refused permission or no contact reaches JS as ContactServiceError. */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceTest {

    private static final String PICK = "nativeContactService.getContact({"
            + "onSuccess: function(c) { console.log('contact ' + JSON.stringify(c)); },"
            + "onError: function(e) { console.log('contact error ' + e); }});";

    /** The device's contacts: contact 7, "Ann Marie Smith" of Acme, one phone and one email. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            if (path.equals("/contacts/7")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name"});
                c.addRow(new Object[] {"7", "Ann Marie Smith"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(projection);
            if (path.equals("/data")) c.addRow(new Object[] {"Acme"});
            if (path.equals("/data/phones")) c.addRow(new Object[] {"+15550100", 2, 1});
            if (path.equals("/data/emails")) c.addRow(new Object[] {"ann@example.com", 1, 0});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("jsenv.Console").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void picksAContact() throws Exception {
        Jalriro activity = AppStart.launch();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppStart.runScript(activity, PICK);

        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_PICK.equals(pick.getAction()));
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        AppStart.settle(activity);

        String all = String.valueOf(ShadowLog.getLogsForTag("jsenv.Console"));
        assertTrue(all, logged("\"firstName\":\"Ann\""));
        assertTrue(all, logged("\"lastName\":\"Marie Smith\""));
        assertTrue(all, logged("\"companyName\":\"Acme\""));
        assertTrue(all, logged("\"number\":\"+15550100\""));
        assertTrue(all, logged("\"isPrimary\":true"));
        assertTrue(all, logged("\"address\":\"ann@example.com\""));
    }

    @Test
    public void refusedPermissionAndNoContactAreErrors() throws Exception {
        Jalriro activity = AppStart.launch();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        AppStart.runScript(activity, PICK);
        assertTrue(logged("contact error missing_permission"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppStart.runScript(activity, PICK);
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent());
        AppStart.settle(activity);
        assertTrue(logged("contact error contact_unavailable"));
    }
}
