/*
 * Shows one video in a full-screen player page with a back control, an optional action button and
 * a download button, each reporting clicks to the script as named events through trigger. The page
 * builds its VideoPlayerFragment in the constructor and keeps it for its whole life. The set*
 * methods post to the UI thread, store a spec field on the fragment and call its update method,
 * which does nothing until the view exists. Because onCreateView applies whatever specs were
 * stored earlier, the setters work whether they run before or after the view is built.
 */
package com.jalriro.page;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.model.Video;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.video.VideoSaveTask;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.PermissionsCompat;

import java.util.Arrays;

import org.json.JSONObject;

public class VideoPlayerPage extends BasePage {

    /**
     * Captured once when the page is constructed; only askPermission uses it.
     */
    final Jalriro activity = EventLoop.getActivity();
    VideoPlayerFragment fragment;

    private static final String TAG = "VideoPlayerPage";

    /**
     * Runs onResult with true only when the granted list equals the requested one element by
     * element and in the same order, then disposes the thunk, so onResult cannot be reused after
     * the callback fires.
     */
    public void askPermission(final Thunk onResult) {
        final String[] list = PermissionsCompat.forVideoPlayer();
        activity.requestPermissions(list)
            .done(result -> {
                EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE,
                    onResult, Arrays.equals(list, result));
                EventLoop.disposeThunk(onResult);
            });
    }

    /**
     * Saves the file at the given path with VideoSaveTask and reports the outcome as a
     * downloadComplete event: false when the task hands back a null URI, true for any other URI.
     * Does nothing when there is no fragment, because the task takes its context from it.
     */
    private void saveToPhotosByPath(String posterImgURI){
        if (fragment != null) {
            new VideoSaveTask(fragment.getContext(), (uri) -> {
                if (uri == null) {
                    trigger("downloadComplete", false);
                } else {
                    trigger("downloadComplete", true);
                }
            }).execute(posterImgURI);
        }
    }

    /**
     * Maps a color name from setButton to a button color; valueOf throws IllegalArgumentException
     * for any name other than black or primary.
     */
    public enum TopButtonColor {
        black {
            public EnButton.ButtonColor getButtonColor() {
                return EnButton.ButtonColor.black;
            }
        },
        primary {
            public EnButton.ButtonColor getButtonColor() {
                return EnButton.ButtonColor.primary;
            }
        };
        public abstract EnButton.ButtonColor getButtonColor();
    }

    /**
     * Same mapping for the back button, except that black maps to left_transparent_black, which is
     * also the fragment's default back color.
     */
    public enum EnButtonBackColor {
        black {
            public EnButton.ButtonColor getButtonColor() {
                return EnButton.ButtonColor.left_transparent_black;
            }
        },
        primary {
            public EnButton.ButtonColor getButtonColor() {
                return EnButton.ButtonColor.primary;
            }
        };
        public abstract EnButton.ButtonColor getButtonColor();
    }

    /**
     * The back-reference lets the fragment's click handlers call trigger and saveToPhotosByPath on
     * this page.
     */
    public VideoPlayerPage() {
        fragment = new VideoPlayerFragment();
        fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    public Integer getTopInsetColor() {
        // Opaque black: alpha 0xff with zero red, green and blue; the bottom inset uses the same
        // value.
        return 0xff000000;
    }

    public Integer getBottomInsetColor() {
        return 0xff000000;
    }

    /**
     * View fields are null whenever no view exists, while the spec_* fields keep the last
     * requested configuration across view destruction, so a re-created view gets it back.
     */
    public static class VideoPlayerFragment extends BaseFragment {

        VideoPlayerPage parent;

        EnButton back = null;
        EnButton button = null;
        EnButton download = null;
        VideoView viewer = null;
        ProgressBar loading = null;
        EnTextView message = null;
        AlwaysVisibleMediaController controller = null;

        /**
         * Null hides the action button until setButton supplies a label.
         */
        String spec_button = null;
        /**
         * Non-null by default, so the download button is visible unless this is set to null.
         */
        String spec_download = "Download";
        EnButton.ButtonColor spec_button_color = EnButton.ButtonColor.black;
        EnButton.ButtonColor spec_download_color = EnButton.ButtonColor.black;
        String spec_back = null;
        EnButton.ButtonColor spec_back_color = EnButton.ButtonColor.left_transparent_black;
        Video spec_video = null;

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.page_video_player, container, false);

            back = root.findViewById(R.id.page_video_player_back);
            back.setOnClickListener((v) -> {
                onBack();
            });
            updateBack();

            button = root.findViewById(R.id.page_video_player_button);
            download = root.findViewById(R.id.page_video_player_download);
            download.setOnClickListener((v) -> {
                // With no video nothing happens; a valid local file is saved straight from its
                // path, and anything else is handed to the script as a startDownload event.
                if (spec_video == null) { return; }
                if(spec_video.isValid() && spec_video.isLocal()) {
                    parent.saveToPhotosByPath(spec_video.getUri().getPath());
                } else {
                    parent.trigger("startDownload");
                }
            });
            updateDownload();
            button.setOnClickListener((v) -> {
                parent.trigger("button");
            });
            updateButton();

            message = root.findViewById(R.id.page_video_player_message);
            loading = root.findViewById(R.id.page_video_player_loading);
            viewer = root.findViewById(R.id.page_video_player_viewer);

            // The subclass's hide() does nothing, so the playback controls stay on screen.
            controller = new AlwaysVisibleMediaController(getActivity());
            viewer.setMediaController(controller);

            viewer.setOnPreparedListener(mp -> {
                JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "Video viewer is ready");
                if (controller != null) {
                        // show(0) means no timeout, so the controls stay up once the media is
                        // prepared.
                        controller.show(0);
                    }
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                    }
            });

            // Logs the what and extra codes and returns true, marking every info event as handled.
            viewer.setOnInfoListener((mediaPlayer, i, i1) -> {
                JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "INFO: " + i + " | " + i1);
                return true;
            });

            // On a playback error the spinner and the player are hidden and the message view is
            // shown instead; returning true marks the error as handled, so the completion listener
            // is not called.
            viewer.setOnErrorListener((mp, what, extra) -> {
                JalriroApp.getSingleton().getTelemetry().logInfo(TAG, "ERROR: " + what + " | " + extra);
                if (loading != null) { loading.setVisibility(View.GONE); }
                if (viewer != null) { viewer.setVisibility(View.GONE); }
                if (message != null) { message.setVisibility(View.VISIBLE); }
                return true;
            });

            // Loads the video last, so all the listeners above are attached before preparation
            // starts.
            updateViewer();
            return root;
        }

        /**
         * forceHide is needed because the controller's ordinary hide() is a no-op. Clearing every
         * view reference turns the update methods into no-ops until the next onCreateView.
         */
        public void onDestroyView() {
            super.onDestroyView();
            if (controller != null) {
                controller.forceHide();
            }
            if (viewer != null) {
                viewer.stopPlayback();
            }
            back = null;
            button = null;
            download = null;
            loading = null;
            viewer = null;
            controller = null;
            message = null;
        }

        public boolean onBack() {
            // Always consumes back and leaves navigation to the script's back handler.
            parent.trigger("back");
            return true;
        }

        private void updateButton() {
            if (button == null) { return; }
            if (spec_button == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setButtonColor(spec_button_color);
            button.setText(spec_button);
            button.setVisibility(View.VISIBLE);
        }

        private void updateDownload() {
            if (download == null) { return; }
            if (spec_download == null) {
                download.setVisibility(View.GONE);
                return;
            }
            download.setButtonColor(spec_download_color);
            download.setText(spec_download);
            download.setVisibility(View.VISIBLE);
        }

        private void updateBack() {
            if (back == null) { return; }
            // Unlike the other two buttons, a null label leaves the back button as inflated
            // instead of hiding it.
            if (spec_back == null) {
                return;
            }
            back.setButtonColor(spec_back_color);
            // The text color comes from the chosen button color's own resources, so label and
            // background change together.
            back.setTextColor(spec_back_color.getTextColor(back.getContext().getResources()));
            back.setText(spec_back);
        }

        private void updateViewer() {
            // Needs a view, a video and a URI. The URI is converted to android.net.Uri through its
            // string form, then playback is positioned at 1 millisecond.
            if (viewer != null && spec_video != null && spec_video.getUri() != null) {
                viewer.setVisibility(View.VISIBLE);
                if (message != null) { message.setVisibility(View.GONE); }
                viewer.setVideoURI(Uri.parse(spec_video.getUri().toString()));
                viewer.seekTo(1);
            }
        }
    }

    // Media controls stay on screen; only forceHide() actually hides them.
    public static class AlwaysVisibleMediaController extends MediaController {
        public AlwaysVisibleMediaController(final Context context) {
            super(context);
        }

        /**
         * Reaches MediaController's real hide, which the no-op override below blocks for every
         * other caller.
         */
        public void forceHide() {
            super.hide();
        }

        public @Override
        void hide() {}

        /**
         * Releasing back returns to the previous page through the navigator and consumes the
         * event; the key-down half and every other key go to MediaController as usual.
         */
        public @Override
        boolean dispatchKeyEvent(KeyEvent ev) {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (ev.getAction() == KeyEvent.ACTION_UP) {
                    EventLoop.navigatorBack();
                    return true;
                }
            }
            return super.dispatchKeyEvent(ev);
        }
    }

    /**
     * Parses the JSON into a Video on the UI thread and reloads the player; before the view
     * exists, the Video is only stored.
     */
    public void setVideo(final JSONObject spec_video) {
        EventLoop.runOnUiThread(()->{
            fragment.spec_video = new Video(spec_video);
            fragment.updateViewer();
        });
    }

    /**
     * An unknown color name makes valueOf throw inside the posted runnable, before the label is
     * applied.
     */
    public void setButton(final String text, final String color) {
        EventLoop.runOnUiThread(()->{
            fragment.spec_button = text;
            fragment.spec_button_color = TopButtonColor.valueOf(color).getButtonColor();
            fragment.updateButton();
        });
    }

    /**
     * Back label and color are stored together, and updateBack applies both only when the label is
     * non-null.
     */
    public void setBack(final String text, final String color) {
        EventLoop.runOnUiThread(()->{
            fragment.spec_back = text;
            fragment.spec_back_color = EnButtonBackColor.valueOf(color).getButtonColor();
            fragment.updateBack();
        });
    }

}
