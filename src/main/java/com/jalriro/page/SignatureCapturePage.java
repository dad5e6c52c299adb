/*
 * A signature capture page with a drawing canvas, a title and back, clear and done buttons. The
 * screen orientation is locked while the canvas has content and restored when it is cleared or the
 * page disappears. On done, an empty canvas raises "empty" and a missing bitmap raises "error".
 * Otherwise the bitmap is written as a PNG into the app's files directory by a
 * PictureCompressTask, and "done" is raised with the filename. A non-null saver blocks further
 * saves until the current one reports back or the view is destroyed.
 */
package com.jalriro.page;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.fragment.app.FragmentTransaction;

import com.jalriro.Jalriro;
import com.jalriro.R;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.pictureviewer.PictureCompressTask;
import com.jalriro.ui.EnSignatureView;
import com.jalriro.ui.EnTextView;
import com.jalriro.util.viewholder.ViewHolder;

public class SignatureCapturePage extends BasePage {

    private static final String TAG = "SignatureCapture";

    final SignatureCaptureFragment fragment;


    public static class SignatureCaptureFragment extends BaseFragment {

        SignatureCapturePage page;

        EnSignatureView signature = null;
        ViewHolder<EnTextView> title = new ViewHolder<>();
        /**
         * Non-null only while a save is in flight; onSave checks it to allow one save at a time.
         */
        PictureCompressTask saver = null;
        /**
         * The orientation requested before locking, restored on un-dirty and in onDisappear; it
         * defaults to unspecified.
         */
        private int oldOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.page_signature_capture, container, false);


            this.signature = root.findViewById(R.id.page_signature_capture_canvas);
            title.setView(root.findViewById(R.id.page_signature_capture_title));

            this.signature.setOnDirtiedListener(isDirty -> {
                if (isDirty) {
                    // The current orientation is saved before locking so the same value can be
                    // restored later.
                    this.oldOrientation = getActivity().getRequestedOrientation();
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

                } else {
                    getActivity().setRequestedOrientation(this.oldOrientation);
                }
            });

            root.findViewById(R.id.page_signature_capture_back).setOnClickListener(clickView -> {
                page.trigger("back");
            });

            root.findViewById(R.id.page_signature_capture_clear).setOnClickListener(clickView -> {
                // The null check covers clicks that arrive after the canvas reference is gone;
                // clearing the canvas can trigger the dirtied listener, which restores
                // orientation.
                if (this.signature != null) {
                    this.signature.clear();
                }
            });

            root.findViewById(R.id.page_signature_capture_done).setOnClickListener(clickView -> this.onSave());

            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            title.destroy();
            // An in-flight save is cancelled and saver is cleared, so a later view can start a
            // fresh save.
            if (this.saver != null) {
                this.saver.cancel(true);
                this.saver = null;
            }
        }

        void onSave() {

            // Nothing happens while a save is already running or before the canvas exists.
            if (this.saver == null && this.signature != null) {

                if (!this.signature.isDirty()) {
                    page.trigger("empty");
                } else {

                    RefBitmap signature_bitmap = this.signature.getBitmap();
                    if (signature_bitmap == null) {
                        Log.e(TAG, "no signature bitmap");
                        page.trigger("error");
                    } else {

                        // The PNG is written under the canvas context's files directory; the
                        // callback receives the resulting filename.
                        this.saver = new PictureCompressTask(
                                null,
                                null,
                                signature_bitmap,
                                this.signature.getContext().getFilesDir(),
                                PictureCompressTask.FileFormat.PNG,
                                (final String filename) -> {
                                    // saver is cleared before triggering, so another save can
                                    // start once this one has reported.
                                    this.saver = null;
                                    page.trigger("done", filename);
                                }
                        );
                        this.saver.execute();
                    }

                }

            }

        }

        @Override
        public void onDisappear(Jalriro activity, FragmentTransaction transaction) {
            super.onDisappear(activity, transaction);
            // Restores the orientation even when leaving mid-signature, so the lock does not
            // outlast the page.
            activity.setRequestedOrientation(this.oldOrientation);
        }
    }

    public SignatureCapturePage() {
        this.fragment = new SignatureCaptureFragment();
        this.fragment.page = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    @ColorInt
    public Integer getBottomInsetColor() {
        return Color.WHITE;
    }

    @Override
    @ColorInt
    public Integer getTopInsetColor() {
        return Color.WHITE;
    }

    public void setTitle(String title) {
        // Runs on the UI thread and applies the text through ViewHolder.setTextHelper on the title
        // view.
        EventLoop.runOnUiThread(() -> this.fragment.title.withView((v) -> ViewHolder.setTextHelper(v, title)));
    }

}
