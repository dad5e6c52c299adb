/*
 * Measures storage for the device and for the app's own directories, and deletes categories of the
 * app's files. Directory paths come from the current activity at construction, while the data and
 * APK paths are looked up through PackageManager on first use and cached. Files in the files
 * directory are sorted into photos, videos and other by name suffix through SmartFileNameFilter.
 * Each clear method hands its matching entries to DeleteFilesTask, which deletes them off the main
 * thread and then runs and disposes the callback.
 */
package com.jalriro.page;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.util.IO;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;
import java.util.Arrays;

import org.json.JSONArray;

public class DiskUtilitySimpleTablePage extends AbstractSimpleTablePage<AbstractSimpleTablePage.BaseSimpleTableFragment> {
    private final Activity activity;
    private final String enFilesDirPath;
    private final String enLibDirPath;
    private final String enCacheDirPath;
    private final String enCodeCacheDirPath;
    private ApplicationInfo appInfo;
    public String dataDirPath;
    public String sourceDirPath;
    /**
     * Matched as a case-sensitive "." suffix, so "a.jpg" counts as a photo but "a.JPG" falls into
     * other.
     */
    static final String[] IMAGE_EXTENSIONS = {"gif", "png", "bmp", "jpg", "jpeg"};
    static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp"};

    public DiskUtilitySimpleTablePage() {
        super(new BaseSimpleTableFragment());
        // The activity must exist when the page is built; all four paths are fixed from it here.
        activity = EventLoop.getActivity();
        enFilesDirPath = activity.getFilesDir().getPath();
        enCacheDirPath = activity.getCacheDir().getPath();
        enLibDirPath = activity.getApplicationInfo().nativeLibraryDir;
        enCodeCacheDirPath = activity.getCodeCacheDir().getPath();
    }

    public void askPermission(final Thunk callback) {
        // The callback runs at once with true and is then disposed; nothing is requested from the
        // user.
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, true);
        EventLoop.disposeThunk(callback);
    }

    public ApplicationInfo getAppInfo() {
        // Only a successful lookup is cached; after NameNotFoundException null is returned and the
        // next call tries again.
        if (this.appInfo == null) {
            try {
                PackageManager packageManager = activity.getPackageManager();
                PackageInfo pckgInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                this.appInfo = pckgInfo.applicationInfo;
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        return this.appInfo;
    }

    public String getDataDirPath() {
        if (this.dataDirPath == null) {
            // The second getAppInfo call hits the cache filled by the first.
            this.dataDirPath = (getAppInfo() != null) ? getAppInfo().dataDir : null;
        }
        return this.dataDirPath;
    }

    public String getSourceDirPath() {
        if (this.sourceDirPath == null) {
            this.sourceDirPath = (getAppInfo() != null) ? getAppInfo().sourceDir : null;
        }

        return this.sourceDirPath;
    }

    public long totalBytesForDevice() {
        StatFs internalStatFs = new StatFs(Environment.getDataDirectory().getPath());
        // Block size and count are widened to long before multiplying: 4096 bytes times 30,000,000
        // blocks is 122,880,000,000, far beyond int range.
        long internalTotal = ((long)internalStatFs.getBlockSize()) * ((long)internalStatFs.getBlockCount());
        long externalTotal = 0L;
        // Emulated external storage is backed by internal storage, so external space is added only
        // when it is mounted and not emulated.
        if (externalMemoryAvailable() && !Environment.isExternalStorageEmulated()) {
            StatFs externalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            externalTotal = ((long)externalStatFs.getBlockSize()) * ((long)externalStatFs.getBlockCount());
        }
        return internalTotal + externalTotal;
    }

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public long totalBytesForSyncItems(final JSONArray syncItems) {
        long byteCount = 0;
        for (int i = 0; i < syncItems.length(); i++) {
            // A malformed string makes URI.create throw IllegalArgumentException; only file URIs
            // are measured, and File.length gives 0 for a missing file.
            URI item = URI.create(JsEnv.nonNullString(syncItems, i));
            if(item.getScheme().equals("file")){
                File file = new File(item.getPath());
                byteCount += file.length();
            }
        }
        return byteCount;
    }

    public long totalBytesForJalriroApp () {
        // Everything under the app's data directory plus the installed package path.
        return IO.getFileSizeRecursively(new File(getDataDirPath())) + IO.getFileSizeRecursively(new File(getSourceDirPath()));
    }

    public long totalBytesForJalriroAppBundle() {
        // Installed package plus native libraries and code cache.
        return IO.getFileSizeRecursively(new File(getSourceDirPath())) + jalriroEssentialOtherFileSize();
    }

    public long totalBytesForOtherApps () {
        // The rest of the device total after the app bundle and free space: with 64 GB total, a 1
        // GB bundle and 20 GB free, 43 GB is reported here.
        return totalBytesForDevice() - totalBytesForJalriroAppBundle() - totalBytesFree();
    }

    public long totalBytesFree () {
        StatFs internalStatFs = new StatFs(Environment.getDataDirectory().getPath());
        // getAvailableBlocks counts only blocks free for apps, so space reserved for the system is
        // left out.
        long freeBytesInternal = ((long) internalStatFs.getBlockSize()) * ((long) internalStatFs.getAvailableBlocks());
        if (externalMemoryAvailable() && !Environment.isExternalStorageEmulated()) {
            StatFs externalStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            freeBytesInternal += ((long) externalStatFs.getBlockSize()) * ((long) externalStatFs.getAvailableBlocks());
        }
        return freeBytesInternal;
    }

    public static <T> T[] concat(T[] first, T[] second) {
        // The result keeps the element type of first, with second copied after it.
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public long totalBytesForJalriroPhotos() {
        return IO.getFileSizeRecursively(new File(enFilesDirPath), new SmartFileNameFilter(IMAGE_EXTENSIONS, false));
    }

    public long totalBytesForJalriroVideos() {
        return IO.getFileSizeRecursively(new File(enFilesDirPath), new SmartFileNameFilter(VIDEO_EXTENSIONS, false));
    }

    public long totalBytesForJalriroOther() {
        // Whole cache directory, plus files-directory entries matching none of the photo or video
        // suffixes, plus the libraries and code cache.
        return IO.getFileSizeRecursively(new File(enCacheDirPath)) + IO.getFileSizeRecursively(new File(enFilesDirPath), new SmartFileNameFilter(concat(IMAGE_EXTENSIONS, VIDEO_EXTENSIONS), true)) + jalriroEssentialOtherFileSize();
    }

    private long jalriroEssentialOtherFileSize() {
        // The code cache is skipped when its path is empty.
        return IO.getFileSizeRecursively(new File(enLibDirPath)) + (enCodeCacheDirPath.isEmpty() ? 0L : IO.getFileSizeRecursively(new File(enCodeCacheDirPath)));
    }

    public static void deleteFiles(final File[] files) {
        for(File file : files) {
            // listFiles returns null for a plain file, which ends the recursion; children go first
            // because a directory must be empty before File.delete can remove it.
            File[] children = file.listFiles();
            if (children != null) {
                deleteFiles(children);
            }
            file.delete();
        }
    }

    public void clearPhotos(final Thunk callback) {
        // Only top-level entries of the files directory are listed; a matching directory is
        // deleted with all its contents.
        File[] listFiles = new File(enFilesDirPath).listFiles(new SmartFileNameFilter(IMAGE_EXTENSIONS, false));
        // If nothing matches, no task starts, and the callback is run and disposed at once.
        if(listFiles != null && listFiles.length > 0) {
            new DeleteFilesTask(callback, this).execute(listFiles);
        } else {
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback);
            EventLoop.disposeThunk(callback);
        }
    }

    public void clearVideos(final Thunk callback) {
        File[] listFiles = new File(enFilesDirPath).listFiles(new SmartFileNameFilter(VIDEO_EXTENSIONS, false));
        if(listFiles != null && listFiles.length > 0) {
            new DeleteFilesTask(callback, this).execute(listFiles);
        } else {
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback);
            EventLoop.disposeThunk(callback);
        }
    }

    public void clearOther(final Thunk callback) {
        // The exclude filter passes every entry without a photo or video suffix, so a subdirectory
        // such as thumbs is deleted whole, with any pictures inside it. Null listings from a
        // missing or unreadable directory become empty arrays.
        File[] listFilesA = new File(enFilesDirPath).listFiles(new SmartFileNameFilter(concat(VIDEO_EXTENSIONS, IMAGE_EXTENSIONS), true));
        if(listFilesA == null) {
            listFilesA = new File[0];
        }
        File[] listFilesB = new File(enCacheDirPath).listFiles();
        if(listFilesB == null) {
            listFilesB = new File[0];
        }
        // Both listings go into one task, so the callback runs once after all deletions.
        if(concat(listFilesA, listFilesB).length > 0) {
            new DeleteFilesTask(callback, this).execute(concat(listFilesA, listFilesB));
        } else {
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback);
            EventLoop.disposeThunk(callback);
        }
    }

    class SmartFileNameFilter implements FilenameFilter {
        String[] extensions;
        boolean excludeExtensions;

        public SmartFileNameFilter(String[] extensions, boolean excludeExtensions) {
            this.extensions = extensions;
            this.excludeExtensions = excludeExtensions;
        }

        @Override
        public boolean accept(File file, String filename) {
            // Returns on the first matching suffix: with exclude false, "a.png" is accepted; with
            // exclude true, "a.txt" matches nothing and is accepted.
            String[] extensionsArray = this.extensions;
            int extensionsLength = extensionsArray.length;
            for(int i=0; i<extensionsLength; i++) {
                if(filename.endsWith("." + extensionsArray[i])) {
                    return !excludeExtensions;
                }
            }
            return excludeExtensions;
        }
    }

    static class DeleteFilesTask extends AsyncTask<File, Integer, Thunk> {
        Thunk callback;
        DiskUtilitySimpleTablePage diskUtilPage;

        public DeleteFilesTask(Thunk callback, DiskUtilitySimpleTablePage diskUtilPage) {
            this.callback = callback;
            this.diskUtilPage = diskUtilPage;
        }

        @Override
        protected Thunk doInBackground(File[] files) {
            // Runs on a background thread; the callback is passed through as the result to
            // onPostExecute.
            DiskUtilitySimpleTablePage.deleteFiles(files);
            return this.callback;
        }

        @Override
        protected void onPostExecute(Thunk callback) {
            // Runs on the main thread after deletion, then disposes the callback so it is used
            // only once.
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback);
            EventLoop.disposeThunk(callback);
        }
    }
}
