/*
 * Shows the DocumentList and DocumentsSimpleTable pages from JS, taps their rows and buttons, and
 * has JS open the system document picker. The test registers Files as the provider of the picked
 * content URI, then hands the picker's result straight to the page's fragment. Each event is read
 * from Pages.logs(). A pick must end up as the last log line, with a file: URI whose name is the
 * one the provider reports. The table test also delivers a pick after its fragment has been
 * removed.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Documents listed (DocumentList, DocumentsSimpleTable); opening one and uploading reach JS; the file picked in the system picker goes to JS. */
@RunWith(RobolectricTestRunner.class)
public class DocumentListPageTest {

    /** The provider of the picked file, as a file app on the device is. */
    public static class Files extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row holding only the display name roof.pdf, whatever URI
         * and projection are asked for.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"roof.pdf"});
            return cursor;
        }
        /**
         * Every URI reports the PDF MIME type; the write methods change nothing.
         */
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsDocumentsAndHandsAPickedFileToJS() throws Exception {
        Jalriro activity = Pages.show("DocumentList", "",
                "p.setDocuments([{title: 'Estimate.pdf', subtitle: 'Dec 2', id: 'd1'}]);");
        View root = AppStart.find(activity, DocumentListPage.DocumentListFragment.class).getView();

        assertNotNull(Pages.text(root, "Dec 2"));
        // Tapping the row logs click-document with the document's id d1.
        Pages.clickRow(activity, Pages.text(root, "Estimate.pdf"));
        // Clicked directly, then settled so its uploadDocument event is logged before the picker
        // is opened.
        root.findViewById(R.id.page_document_list_upload).performClick();
        Pages.settle(activity);
        AppStart.runScript(activity, "p.openFileChooser();");

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.example.files";
        // Registers Files under the authority the picked URI names, so resolving that URI reaches
        // the provider above.
        Robolectric.buildContentProvider(Files.class).create(info);
        Uri picked = Uri.parse("content://com.example.files/doc/7");
        // The system hands the pick to the page's fragment, as the file picker's result.
        AppStart.find(activity, DocumentListPage.DocumentListFragment.class).onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        Pages.settle(activity);

        List<String> logs = Pages.logs();
        assertTrue(logs.toString(), logs.contains("DocumentList click-document d1"));
        assertTrue(logs.toString(), logs.contains("DocumentList uploadDocument"));
        // The last line must be the pick: a file: URI ending in the provider's display name
        // roof.pdf.
        assertTrue(logs.toString(), logs.get(logs.size() - 1).matches("DocumentList onUploadDocumentFileSelected file:.*/roof\\.pdf"));
    }

    @Test
    public void documentsTableSortsShowsButtonsAndHandsAPickedFileToJS() throws Exception {
        // Sets a filter bar title and subtitle, two buttons whose trigger names become events, and
        // one section with an event row carrying id d1.
        Jalriro activity = Pages.show("DocumentsSimpleTable", "p.setFilterBar({title: 'All documents', subtitle: 'Newest first'});"
                + "p.setButtons([{label: 'Scan', intent: 'Neutral', trigger: 'scan'}, {label: 'Upload', intent: 'primary', trigger: 'upload'}]);"
                + "p.setItems([{header: 'Documents', items: [{type: 'event', title: 'Roof.pdf', details: 'Dec 2', event: 'open-document', id: 'd1'}]}]);", "");
        View root = AppStart.find(activity, DocumentsSimpleTablePage.DocumentsSimpleTableFragment.class).getView();

        assertNotNull(Pages.text(root, "Newest first"));
        assertNotNull(Pages.text(root, "Scan"));
        // Tapping the filter bar's title logs sort.
        Pages.tap(activity, Pages.text(root, "All documents"));
        Pages.tap(activity, Pages.text(root, "Roof.pdf"));
        Pages.tap(activity, Pages.text(root, "Upload"));
        AppStart.runScript(activity, "p.openFileChooser();");
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.example.files";
        Robolectric.buildContentProvider(Files.class).create(info);
        // Uses the same request code and Files provider as the list test.
        AppStart.find(activity, DocumentsSimpleTablePage.DocumentsSimpleTableFragment.class)
                .onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.files/doc/7")));
        Pages.settle(activity);

        List<String> logs = Pages.logs();
        assertTrue(logs.toString(), logs.contains("DocumentsSimpleTable sort"));
        assertTrue(logs.toString(), logs.contains("DocumentsSimpleTable open-document d1"));
        assertTrue(logs.toString(), logs.contains("DocumentsSimpleTable upload"));
        assertTrue(logs.toString(), logs.get(logs.size() - 1).matches("DocumentsSimpleTable onUploadDocumentFileSelected file:.*/roof\\.pdf"));

        // A pick that arrives once the fragment is gone from the activity still reaches JS.
        DocumentsSimpleTablePage.DocumentsSimpleTableFragment table = AppStart.find(activity, DocumentsSimpleTablePage.DocumentsSimpleTableFragment.class);
        // commitNow removes the fragment at once, so the result below reaches a fragment no longer
        // in the activity.
        table.getParentFragmentManager().beginTransaction().remove(table).commitNow();
        table.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.files/doc/7")));
        Pages.settle(activity);
        List<String> after = Pages.logs();
        // The log must have grown and end with the second pick.
        assertTrue(after.toString(), after.size() > logs.size() && after.get(after.size() - 1).matches("DocumentsSimpleTable onUploadDocumentFileSelected file:.*/roof\\.pdf"));
    }
}
