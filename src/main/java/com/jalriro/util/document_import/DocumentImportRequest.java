package com.jalriro.util.document_import;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Opens the system file picker for one document of any type. The result comes back to the
 * fragment's onActivityResult with request code FILE_PICKER_REQUEST_CODE.
 */
public final class DocumentImportRequest {

    public static final int FILE_PICKER_REQUEST_CODE = 1;

    private DocumentImportRequest() { }

    public static void openFilePicker(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(intent, FILE_PICKER_REQUEST_CODE);
    }
}
