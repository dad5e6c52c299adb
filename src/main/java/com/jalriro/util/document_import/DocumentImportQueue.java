/*
 * Holds an in-memory list of imported files that can be iterated, serialized to JSON or discarded.
 * toJSON keys each file's name and content type by its internal URI, so entries sharing a URI
 * collapse into one key. deleteAll swaps in an empty list at once and deletes the old files from
 * storage on a background AsyncTask, while clear only forgets the entries.
 */
package com.jalriro.util.document_import;

import android.os.AsyncTask;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentImportQueue implements Iterable<DocumentImportInternalFile> {

    ArrayList<DocumentImportInternalFile> files = new ArrayList<>();

    public DocumentImportQueue() { }

    public void addAll(ArrayList<DocumentImportInternalFile> files) {
        this.files.addAll(files);
    }

    @Override
    public Iterator<DocumentImportInternalFile> iterator() {
        return files.iterator();
    }

    public void deleteAll() {
        // The old list is handed off to the task and not used here again, so files added after
        // this call go into the new list and are not deleted.
        ArrayList<DocumentImportInternalFile> temp = files;
        files = new ArrayList<>();
        (new DeleteAllFiles(temp)).execute();
    }

    public void clear() {
        files.clear();
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject ret = new JSONObject();
        for(DocumentImportInternalFile file : files) {
            JSONObject file_data = new JSONObject();
            file_data.put("name", file.name);
            file_data.put("content-type", file.contentType);
            ret.put(file.internalUri, file_data);
        }
        return ret;
    }

    static class DeleteAllFiles extends AsyncTask<Void, Void, Void> {

        final ArrayList<DocumentImportInternalFile> filesToDelete;

        DeleteAllFiles(ArrayList<DocumentImportInternalFile> filesToDelete) {
            this.filesToDelete = filesToDelete;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for(DocumentImportInternalFile file : filesToDelete) {
                try {
                    // A malformed string, or a URI that is not an absolute file URI, throws
                    // IllegalArgumentException; that entry is then skipped and the loop continues.
                    URI uri = URI.create(file.internalUri);
                    File f = new File(uri);
                    f.delete();
                } catch(IllegalArgumentException ignored) {
                } catch(SecurityException ignored) { }
            }
            return null;
        }
    }

}
