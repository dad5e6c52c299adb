/*
 * Base fragment for a full-screen picture page: it shows a zoomable, rotatable picture with a back
 * label and an optional action button, and forwards user actions to a parent BasePage as named
 * events. Setting a picture starts a PictureViewerTask that decodes it at the current rotation;
 * once decoded, the bitmap is displayed and a PictureCompressTask writes it as a JPG into the
 * app's files directory. That file's URI resolves a Deferred, and triggerEvent waits on it so
 * events for a valid picture carry the saved path. Setters store values in spec_ fields and touch
 * views only once onCreateView has bound them, so they may be called before or after the view
 * exists.
 */
package com.jalriro.page.internal.pictureviewer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.imagezoom.ImageViewTouch;
import com.jalriro.imagezoom.ImageViewTouchBase;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnButton;
import com.jalriro.util.Deferred;
import com.jalriro.util.JalriroError;

import java.io.File;
import java.util.concurrent.Future;

import org.json.JSONArray;

abstract public class PictureViewerFragment extends BaseFragment {

    private final static String TAG = "PictureViewerFragment";
    /**
     * Receiver of every event through onEvent, so it must be set before any event fires.
     */
    private BasePage parent;

    public BasePage getParent() {
        return this.parent;
    }

    public void setParent(BasePage parent) {
        this.parent = parent;
    }

    public enum PictureViewerButtonColor {
        black {
            public EnButton.ButtonColor getButtonColor() {
                return EnButton.ButtonColor.primary;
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
     * Read by updateViewer and setCanRotate; false hides the rotate control with GONE.
     */
    private boolean canRotate = true;

    /**
     * Degrees passed to the decoder; onRotate keeps it within 0, -90, -180 and -270.
     */
    private int rotation = 0;

    private TextView back = null;
    /**
     * This fragment's own reference on the decoded bitmap; each replacement or teardown decrements
     * it before dropping it.
     */
    private RefBitmap bitmap = null;

    private ProgressBar loading = null;
    private ImageView placeholder = null;
    private EnButton button = null;
    private TextView rotate = null;

    private String spec_back = null;
    /**
     * Back label shown while edits are unsaved; when null, setDirty leaves the label alone.
     */
    private String spec_dirty_back = null;
    private String spec_button = null;
    private EnButton.ButtonColor spec_button_color = null;

    private Picture spec_picture = null;

    private ImageViewTouch viewer = null;
    /**
     * task_viewer decodes the picture and task_saver writes it to disk; saved_path gets a new
     * Deferred on each decode, so events wait for the current picture's file.
     */
    private Future<?> task_viewer = null;
    private AsyncTask<Void, Void, String> task_saver = null;
    private Deferred<String> saved_path = null;

    /**
     * Takes an already inflated view, binds its controls and applies any spec_ values set earlier;
     * updateViewer(null) starts loading a picture that was set before the view existed.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState, View view) {
        super.onCreateView(inflater, container, savedInstanceState);

        back = (TextView) view.findViewById(R.id.page_picture_back);
        back.setOnClickListener(v -> onBack());
        updateBack();

        rotate = (TextView) view.findViewById(R.id.page_picture_rotate);
        rotate.setOnClickListener(v -> onRotate());

        button = (EnButton) view.findViewById(R.id.page_picture_button);
        button.setOnClickListener(v -> triggerEvent("button", null));
        updateButton();

        viewer = (ImageViewTouch) view.findViewById(R.id.page_picture_viewer);
        viewer.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        loading = (ProgressBar) view.findViewById(R.id.page_picture_loading);
        placeholder = (ImageView) view.findViewById(R.id.page_picture_placeholder);
        updateViewer(null);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The bitmap is detached from the ImageView before the fragment's reference is released
        // below, so the view does not keep drawing a released bitmap.
        viewer.setImageBitmap(null);
        viewer = null;
        loading = null;
        back = null;
        rotate = null;
        button = null;

        if (task_viewer != null) {
            task_viewer.cancel(true);
            task_viewer = null;
        }
        if (task_saver != null) {
            // Cancelling the compress task makes AsyncTask run its onCancelled, which releases the
            // reference that task took.
            task_saver.cancel(true);
            task_saver = null;
        }
        if (bitmap != null) {
            // Gives back this fragment's reference; a compress task holds its own.
            bitmap.decrement();
        }
        bitmap = null;
        placeholder = null;
    }

    protected void onEvent(String event, String path, JSONArray file) {
        parent.trigger(event, path, file);
    }

    @Override
    public boolean onBack() {
        onEvent("back", null, null);
        return true;
    }

    /**
     * Each tap subtracts 90: 0, -90, -180, -270, then -360 % 360 = 0 again; the picture is decoded
     * anew and the "rotate" event fires once it is shown.
     */
    protected void onRotate() {
        setDirty(true);
        rotation -= 90;
        rotation %= 360;
        updateViewer("rotate");
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;

        // Without a bound view only the flag is stored; with canRotate true the control is VISIBLE
        // for a valid picture and INVISIBLE otherwise, keeping its layout space.
        if(rotate == null) {
            return;
        } else if (canRotate == false) {
            rotate.setVisibility(View.GONE);
            return;
        }

        boolean hasPicture = spec_picture != null && spec_picture.isValid();
        rotate.setVisibility(hasPicture ? View.VISIBLE : View.INVISIBLE);
    }

    // No-op.
    public void setRotate(boolean rotate) {

    }

    public void setBack(String back, String dirty, boolean animated) {
        spec_back = back;
        spec_dirty_back = dirty;
        updateBack();
    }

    public void setButton(String spec_button, EnButton.ButtonColor color, boolean animated) {
        this.spec_button = spec_button;
        spec_button_color = color;
        updateButton();
    }

    public void setDirty(boolean dirty) {
        // Needs both a dirty label and a bound view; otherwise the call does nothing.
        if (spec_dirty_back == null || back == null) {
            return;
        }

        back.setText(dirty ? spec_dirty_back : spec_back);
    }

    /**
     * Resets the dirty label and rotation before decoding, so a new picture starts unrotated.
     */
    public void setPicture(Picture picture) {
        setDirty(false);
        rotation = 0;
        spec_picture = picture;
        updateViewer(null);
    }

    protected void triggerEvent(final String name, final JSONArray file) {
        // With no valid picture the event fires at once with a null path.
        if (spec_picture == null || spec_picture.isValid() == false) {
            onEvent(name, null, file);
            return;
        }

        // No decode has started, so there is no file to wait for and the event is dropped.
        if (saved_path == null) {
            return;
        }

        // Runs when the compress task resolves saved_path with the written file's URI; a null path
        // is ignored.
        saved_path.done(path -> {
            if (path == null) {
                return;
            }
            onEvent(name, path, file);
        });
    }

    private void updateBack() {
        if (back == null) {
            return;
        }
        if (spec_back == null) {
            return;
        }
        back.setText(spec_back);
    }

    private void updateButton() {
        if (button == null) {
            return;
        }

        if (spec_button == null) {
            button.setVisibility(View.GONE);
            return;
        }

        button.setButtonColor(spec_button_color);
        button.setText(spec_button);
        button.setVisibility(View.VISIBLE);
    }

    private void updateViewer(String event) {
        // The three views are bound together in onCreateView, so this returns early only before
        // that call or after onDestroyView.
        if (viewer == null || loading == null || rotate == null) {
            return;
        }

        // A running decode is cancelled and the old bitmap reference released before the new state
        // is shown.
        if (task_viewer != null) {
            task_viewer.cancel(true);
            task_viewer = null;
        }
        if (bitmap != null) {
            bitmap.decrement();
            bitmap = null;
        }

        viewer.setVisibility(View.INVISIBLE);
        if (spec_picture == null || spec_picture.isValid() == false) {
            loading.setVisibility(View.INVISIBLE);
            rotate.setVisibility(View.INVISIBLE);
            if (placeholder != null) {
                placeholder.setVisibility(View.VISIBLE);
            }
            return;
        }

        loading.setVisibility(View.VISIBLE);
        rotate.setVisibility(canRotate ? View.VISIBLE : View.GONE);
        if (placeholder != null) {
            placeholder.setVisibility(View.GONE);
        }
        // An earlier compress is cancelled and saved_path replaced, so events triggered from now
        // on wait for this picture's file rather than the previous one.
        if (this.task_saver != null) {
            this.task_saver.cancel(true);
            this.task_saver = null;
        }
        this.saved_path = new Deferred<>();

        task_viewer = JalriroApp.getSingleton().getUiThreadPool().submit(new PictureViewerTask(getActivity(), spec_picture, rotation,
                (RefBitmap bitmap, File cache) -> {
                    // Takes over the reference delivered by the task, releasing any reference
                    // still held first.
                    if (this.bitmap != null) {
                        this.bitmap.decrement();
                    }
                    this.bitmap = bitmap;
                    this.task_viewer = null;

                    // A null bitmap means the decode gave up; if the view was torn down meanwhile,
                    // the delivered reference is released rather than kept.
                    if (bitmap == null || this.loading == null || viewer == null) {
                        if (bitmap != null) {
                            bitmap.decrement();
                            this.bitmap = null;
                        }
                        return;
                    }

                    this.loading.setVisibility(View.INVISIBLE);

                    viewer.setImageBitmap(this.bitmap.getBitmap());
                    viewer.setVisibility(View.VISIBLE);
                    viewer.startAnimation(Jalriro.fadeInAnimation());

                    // The compress task takes its own reference, so later decrements by this
                    // fragment do not free the bitmap mid-encode; on failure the error dialog is
                    // shown and saved_path is left unresolved.
                    this.task_saver = new PictureCompressTask(getActivity().getApplicationContext(),
                            spec_picture.toJSON(),
                            this.bitmap,
                            getActivity().getFilesDir(),
                            PictureCompressTask.FileFormat.JPG,
                            (String path) -> {
                                if (path == null) {
                                    showErrorDialog();
                                } else {
                                    saved_path.resolve(path);
                                }
                            }).execute();

                    // A non-null event, such as "rotate" from onRotate, is triggered only after
                    // the new picture is shown, so it waits on the fresh saved_path.
                    if (event == null) {
                        return;
                    }

                    triggerEvent(event, null);
                }));
    }

    private void showErrorDialog() {
        JalriroError.nonfatal(TAG, "failed to compress picture", new Error());
        DialogFragment dialog = new PictureSaveErrorDialog();
        // The child fragment manager ties the dialog to this fragment.
        dialog.show(getChildFragmentManager(), null);
    }
}
