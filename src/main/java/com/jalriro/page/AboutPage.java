/*
 * Shows a screen with build and account details, disk usage figures and buttons whose clicks go as
 * tagged events to the owning page. The page owns one fragment and hands it data by posting to the
 * UI thread through EventLoop. The fragment keeps the last JSON it was given and fills its text
 * views once they exist, so data may arrive before or after the layout is inflated. Cache size and
 * free space are computed in background AsyncTasks whose results come back through Deferred
 * callbacks that set label text. A static helper writes a large temporary file of random bytes.
 */
package com.jalriro.page;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.Deferred;
import com.jalriro.util.FileSize;
import com.jalriro.util.IO;
import com.jalriro.util.viewholder.ViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutPage extends BasePage {
  /**
   * Created eagerly so the setters below always have a fragment to post to, even before it is
   * shown.
   */
  private final SettingsAboutPageFragment fragment = new SettingsAboutPageFragment();

  public AboutPage() {
    // The fragment needs this link before onCreateView, which builds its click listener from the
    // parent.
    fragment.setParent(this);
  }

  @Override
  public BaseFragment getFragment() {
    return fragment;
  }

  public void setSoftwareVersionInformation(final JSONObject spec_svi) {
    // Posted to the UI thread because the fragment may touch its text views; the object is stored
    // even if the views are not yet inflated.
    EventLoop.runOnUiThread(() -> fragment.setSoftwareVersionInformation(spec_svi));
  }

  public void setUserInformation(final JSONObject user_info) {
    EventLoop.runOnUiThread(() -> fragment.setUserInformation(user_info));
  }

  /**
   * Sums the on-disk size of every queued URL whose scheme is file, and other schemes add nothing;
   * e.g. two file URLs of 1,000 and 24 bytes plus one https URL give 1,024 bytes, shown in
   * human-readable form.
   */
  public void setQueueInformation(final JSONArray all_urls) {
    EventLoop.runOnUiThread(() -> fragment.disk_space_sync_queue.withView(disk_space_sync_queue -> {
      long total_size = 0;
      for (int i = 0; i < all_urls.length(); ++i) {
        URI uri = URI.create(JsEnv.nonNullString(all_urls, i));
        if (uri.getScheme().equals("file")) {
          total_size += new File(uri.getPath()).length();
        }
      }
      disk_space_sync_queue.setText(FileSize.humanReadableByteCount(total_size));
      // Copied because the lambda below may capture only an effectively final local, and
      // total_size is reassigned in the loop.
      final long total_size_final = total_size;
      // Clear cache is enabled only when that total is zero, so any queued file with data disables
      // it.
      fragment.clear_cache.withView(clear_cache -> clear_cache.setEnabled(total_size_final == 0));
    }));
  }

  /**
   * Writes 1280 blocks of 8192 random bytes, 10,485,760 bytes in all, to a new temp file and
   * returns its file URI as a string; returns null if the file cannot be created or written.
   */
  public static String createFile() {
    File file = null;
    try {
      file = File.createTempFile( "temp-", ".txt");
    } catch (IOException e) {
      Log.e("AboutPage", "could not create temp file", e);
      return null;
    }

    // try-with-resources closes the stream whether the writes succeed or throw.
    try(FileOutputStream fos = new FileOutputStream(file)) {
      for(int i = 0; i < 1280; ++i) {
        byte[] tmp = new byte[8192];
        new Random().nextBytes(tmp);
        fos.write(tmp);
      }

      return Uri.fromFile(file).toString();
    } catch(IOException e) {
      Log.e("AboutPage", "Couldn't open FOS", e);
      return null;
    }
  }

  public static class SettingsAboutPageFragment extends BaseFragment {

    private TextView email_text_view;
    private TextView org_text_view;
    private TextView revision_text_view;
    private TextView type_text_view;
    private TextView build_time_text_view;
    private TextView package_version_text_view;
    private TextView server_url_text_view;
    /**
     * Set by AboutPage's constructor and used as the target of every button's click listener.
     */
    private AboutPage parent = null;
    /**
     * Latest data from the page, kept so the views can be filled once onCreateView has bound them.
     */
    private JSONObject user_info;
    private JSONObject spec_svi;
    /**
     * Wrapped in ViewHolder because the page reaches these views from outside the fragment, at any
     * time relative to inflation.
     */
    private ViewHolder<Button> clear_cache = new ViewHolder<>();
    private ViewHolder<EnTextView> disk_space_sync_queue = new ViewHolder<>();

    public SettingsAboutPageFragment() {
      // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      final Context context = getContext();

      ScrollView view = (ScrollView) inflater.inflate(R.layout.page_about, container, false);
      // One shared listener for all five buttons; each button's ClickTag names the event it stands
      // for.
      ClickTag.ClickTagWrapper listener = new ClickTag.ClickTagWrapper(parent);

      Button show_licenses = (Button) view.findViewById(R.id.page_settings_show_licenses_button);
      show_licenses.setTag(new ClickTag("settings-show-licenses", null));
      show_licenses.setOnClickListener(listener);

      Button knowledge_base = (Button) view.findViewById(R.id.page_settings_knowledge_base_button);
      knowledge_base.setTag(new ClickTag("settings-knowledge-base", null));
      knowledge_base.setOnClickListener(listener);

      Button contact_us = (Button) view.findViewById(R.id.page_settings_contact_us_button);
      contact_us.setTag(new ClickTag("settings-contact-us", null));
      contact_us.setOnClickListener(listener);

      Button recovery_mode = (Button) view.findViewById(R.id.page_settings_recovery_mode_button);
      recovery_mode.setTag(new ClickTag("settings-recovery-mode", null));
      recovery_mode.setOnClickListener(listener);

      Button connection_check = (Button) view.findViewById(R.id.page_settings_connection_check_button);
      connection_check.setTag(new ClickTag("settings-check-connection", null));
      connection_check.setOnClickListener(listener);

      package_version_text_view = (TextView) view.findViewById(R.id.page_settings_svi_package_version_text);
      type_text_view = (TextView) view.findViewById(R.id.page_settings_svi_type_text);
      revision_text_view = (TextView) view.findViewById(R.id.page_settings_svi_revision_text);
      build_time_text_view = (TextView) view.findViewById(R.id.page_settings_svi_build_time_text);
      server_url_text_view = (TextView) view.findViewById(R.id.page_settings_svi_server_url_text);

      PackageManager manager = getActivity().getPackageManager();
      try {
        PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
        // Formats as versionName, a space, r, then versionCode, so 1.2 and 34 give 1.2 r34;
        // Locale.US keeps the digits ASCII.
        package_version_text_view.setText(String.format(Locale.US,"%s r%d", info.versionName, info.versionCode));
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        // Falls back to a generic error string if the app's own package is not found.
        package_version_text_view.setText(R.string.unkown_error_occured);
      }

      final EnTextView cache_size = (EnTextView) view.findViewById(R.id.page_settings_disk_space_cache);
      final EnTextView disk_space_total = (EnTextView) view.findViewById(R.id.page_settings_disk_space_total);
      disk_space_sync_queue.setView((EnTextView) view.findViewById(R.id.page_settings_disk_space_sync));
      clear_cache.setView((Button) view.findViewById(R.id.page_settings_clear_cache));
      // Deletion runs off the UI thread, and the label is reset only when deletion reports
      // success, since DeleteCache resolves nothing otherwise.
      clear_cache.getView().setOnClickListener(v -> {
        Deferred<String> deferredDeleteCache = new Deferred<>();
        deferredDeleteCache.done(cs -> {
          if (cs != null) {
            cache_size.setText(cs);
          }
        });
        new DeleteCache(deferredDeleteCache, context).execute();
      });
      Deferred<String> deferredCacheSize = new Deferred<>();
      deferredCacheSize.done(cache_size::setText);
      // Cache size and free space are measured in the background so the UI thread neither walks
      // the cache directory nor queries the file system.
      new GetCacheSize(deferredCacheSize, getActivity().getCacheDir().getPath()).execute();
      Deferred<String> deferredFreeSpace = new Deferred<>();
      deferredFreeSpace.done(disk_space_total::setText);
      new GetFreeSpace(deferredFreeSpace).execute();

      // Called after the four version views are bound, so data set before inflation now shows.
      updateSoftwareVersionInformation();


      email_text_view = (TextView) view.findViewById(R.id.page_settings_svi_email_text);
      org_text_view = (TextView) view.findViewById(R.id.page_settings_svi_org_text);

      // Must follow binding the email and org views, because updateUserInformation does nothing
      // while email_text_view is null.
      updateUserInformation();

      return view;
    }

    public void setParent(AboutPage parent) {
      this.parent = parent;
    }

    public void setUserInformation(final JSONObject user_info) {
      this.user_info = user_info;
      updateUserInformation();
    }

    public void updateUserInformation() {
      // Skips until both the view and the data exist, so whichever arrives second fills the
      // fields.
      if (email_text_view != null && user_info != null) {
        email_text_view.setText(JsEnv.nonNullString(user_info, "email"));
        org_text_view.setText(JsEnv.nonNullString(user_info, "organization"));
      }
    }

    public void setSoftwareVersionInformation(final JSONObject spec_svi) {
      this.spec_svi = spec_svi;
      updateSoftwareVersionInformation();
    }

    private void updateSoftwareVersionInformation() {
      // Returns early before onCreateView has bound the views; setSoftwareVersionInformation keeps
      // the data so the later call from onCreateView fills them.
      if (type_text_view == null || revision_text_view == null || build_time_text_view == null || server_url_text_view == null) return;
      if (spec_svi != null) {
        String type = JsEnv.nonNullString(spec_svi, "JALRIRO_BUILD");
        String revision = JsEnv.nonNullString(spec_svi, "JALRIRO_GIT_DESCRIBE");
        String build_time = JsEnv.nonNullString(spec_svi, "JALRIRO_TIMESTAMP");
        String server_url = JsEnv.nonNullString(spec_svi, "JALRIRO_SERVER");
        // Views are updated only when all four keys yield values, so the four fields are always
        // written together or not at all.
        if (type != null && revision != null && build_time != null && server_url != null) {
          type_text_view.setText(type);
          revision_text_view.setText(revision);
          build_time_text_view.setText(build_time);
          server_url_text_view.setText(server_url);
        }
      }
    }

    /**
     * Recursively sums the cache directory in doInBackground and hands the formatted size to the
     * Deferred on the UI thread in onPostExecute.
     */
    static class GetCacheSize extends AsyncTask<String, Integer, String> {
      Deferred<String> deferred;
      String pathToCacheDir;

      GetCacheSize(Deferred<String> deferred, String cachePath) {
        this.deferred = deferred;
        this.pathToCacheDir = cachePath;
      }

      @Override
      protected String doInBackground(String... strings) {
        return FileSize.humanReadableByteCount(IO.getFileSizeRecursively(new File(pathToCacheDir)));
      }

      @Override
      protected void onPostExecute(String s) {
        deferred.resolve(s);
      }
    }

    static class GetFreeSpace extends AsyncTask<String, Integer, String> {
      Deferred<String> deferred;

      GetFreeSpace(Deferred<String> deferred) {
        this.deferred = deferred;
      }

      @Override
      protected String doInBackground(String... strings) {
        // Reports the available space on the file system that holds
        // Environment.getDataDirectory().
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Both factors are widened to long before multiplying: 4,096-byte blocks times 1,000,000
        // free blocks is 4,096,000,000, beyond the int range.
        long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
        return FileSize.humanReadableByteCount(bytesAvailable);
      }

      @Override
      protected void onPostExecute(String s) {
        deferred.resolve(s);
      }
    }

    static class DeleteCache extends AsyncTask<String, Integer, Boolean> {
      File cacheDir;
      Deferred<String> deferred;

      DeleteCache(Deferred<String> deferred, Context context) {
        this.cacheDir = context.getCacheDir();
        this.deferred = deferred;
      }

      @Override
      protected Boolean doInBackground(String... strings) {
        return IO.deleteDir(cacheDir);
      }

      @Override
      protected void onPostExecute(Boolean aBoolean) {
        // On failure the Deferred is never resolved, so the cache label keeps its previous value.
        if(aBoolean) {
          deferred.resolve(FileSize.humanReadableByteCount(0));
        }
      }
    }

  }
}
