/*
 * Wraps each target in an Intent and hands it to start, which does nothing without an activity and
 * logs rather than throws when no app can handle the intent. The contact and gallery pickers go
 * through IntentDispatcher and act in its Deferred callback once the picking activity returns a
 * result.
 */
package com.jalriro.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

/**
 * Opens other apps: maps, dialer, email, SMS, contacts, settings, the gallery.
 */
public final class IntentLauncher {

    private static final String TAG = "IntentLauncher";

    private IntentLauncher() { }

    public static void launchMap(Activity activity, String address) {
        // The geo: URI with 0,0 and a q parameter asks the map app to search for the encoded
        // address text rather than show coordinates.
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    public static void launchPhone(Activity activity, String number) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))));
    }

    /**
     * Takes an address (several may be comma-separated) or a whole mailto: URI.
     */
    public static void launchEmail(Activity activity, String addressOrMailto) {
        // Only the exact lower-case "mailto:" prefix is recognised; anything else gets the prefix
        // added.
        String mailto = addressOrMailto.startsWith("mailto:") ? addressOrMailto : "mailto:" + addressOrMailto;
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto)));
    }

    /**
     * encodedBody is percent-encoded.
     */
    public static void launchSms(Activity activity, String number, String encodedBody) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(number)));
        if (encodedBody != null) {
            // The extra gets the decoded plain text, so "a%20b" arrives as "a b".
            intent.putExtra("sms_body", Uri.decode(encodedBody));
        }
        start(activity, intent);
    }

    /**
     * Lets the user pick a contact's email address; the deferred gets the address.
     */
    public static void launchContactSelection(Activity activity, Deferred<String> deferred) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
        IntentDispatcher.startActivityForResult(activity, intent).done(data -> {
            Uri uri = data == null ? null : data.getData();
            // A cancelled pick delivers no data or no URI; the callback then returns and deferred
            // is left unresolved.
            if (uri == null) {
                return;
            }
            String[] projection = {ContactsContract.CommonDataKinds.Email.ADDRESS};
            // The picked URI is queried for just the address column, read back as column 0;
            // try-with-resources closes the cursor.
            try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    deferred.resolve(cursor.getString(0));
                }
            } catch (SecurityException e) {
                JalriroError.nonfatal(TAG, "contact not readable", e);
            }
        });
    }

    public static void launchAppSettings(Activity activity) {
        // The package: URI names this app, so settings open on its own details page.
        start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void launchWifiSettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void turnOnBluetooth(Activity activity) {
        try {
            start(activity, new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } catch (SecurityException e) {
            // start catches only ActivityNotFoundException, so a SecurityException from the
            // request is handled here.
            JalriroError.nonfatal(TAG, "no permission to enable bluetooth", e);
        }
    }

    /**
     * Opens the picker for the media type; the picked media are copied in and reported through
     * the callback's deferreds.
     */
    public static void launchGalleryMediaSelection(Activity activity,
                                                   GalleryMediaExternalTask.GalleryMediaSavedCallback callback,
                                                   GalleryMediaType mediaType,
                                                   boolean multiple) {
        Intent intent = GalleryCompat.createIntent(mediaType, multiple);
        IntentDispatcher.startActivityForResult(activity, intent).done(data -> {
            // A null result, as when the picker is dismissed, starts no copy task.
            if (data != null) {
                new GalleryMediaExternalTask(activity, data, callback).execute();
            }
        });
    }

    private static void start(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            JalriroError.nonfatal(TAG, "no activity for " + intent.getAction(), e);
        }
    }
}
