/*
 * Shows a picture in a croppable zoom viewer and, on confirmation, cuts the selected region from
 * the loaded bitmap, compresses it to a JPG in the app's files directory and sends the output path
 * with a "done" event; the back control sends "back". setPicture stores the picture spec on the UI
 * thread and calls updateViewer. updateViewer cancels any earlier load, releases the held bitmap
 * and loads the new one with a PictureViewerTask on the app's UI thread pool. The fragment holds
 * one reference to its RefBitmap and gives it back with decrement whenever it replaces, discards
 * or outlives that bitmap.
 */
package com.jalriro.page;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.drawable.CropDrawable;
import com.jalriro.imagezoom.ImageViewTouchBase;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.pictureviewer.PictureCompressTask;
import com.jalriro.page.internal.pictureviewer.PictureViewerTask;
import com.jalriro.ui.EnCroppableImageViewTouch;

import java.util.concurrent.Future;

import org.json.JSONObject;

public class PictureCropPage extends BasePage {
    public static class PictureCropFragment extends com.jalriro.page.internal.BaseFragment {
        private PictureCropPage parent;

        private View back = null;
        private View done = null;
        /**
         * The reference-counted bitmap on screen; set only by the load callback and released with
         * decrement before it is replaced or cleared.
         */
        private RefBitmap bitmap = null;
        private Picture spec_picture = null;
        /**
         * The pending load; it is cancelled and cleared before a new load starts and when the view
         * is destroyed, and the load callback clears it when the load finishes.
         */
        private Future<?> task = null;
        private ProgressBar loading = null;
        private EnCroppableImageViewTouch viewer = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View page = inflater.inflate(R.layout.page_picturecrop, container, false);

            final Resources r = page.getContext().getResources();
            page.findViewById(R.id.page_picturecrop_overlay)
                    .setBackgroundDrawable(
                            new CropDrawable(
                                    r.getColor(R.color.overlayCrop),
                                    r.getDimension(R.dimen.skipLarge),
                                    r.getDimension(R.dimen.cropOverlayStrokeWidth)
                            )
                    );

            //
            // Interactions
            //

            back = page.findViewById(R.id.page_picturecrop_back);
            back.setOnClickListener((view) -> {
                parent.trigger("back");
            });

            done = page.findViewById(R.id.page_picturecrop_done);
            done.setOnClickListener((view) -> {
                // Nothing is cropped until a picture has loaded and the viewer reports a crop
                // rectangle.
                if (bitmap == null || spec_picture == null || viewer == null) {
                    return;
                }

                final RectF boundary = viewer.getCroppedRect();
                if (boundary == null) {
                    return;
                }

                // The crop origin is clamped to at most 2 pixels inside the bottom and right
                // edges, and the size to the space that remains. Example: a 100x80 image with a
                // rectangle left 120, top 50, right 150, bottom 90. Left becomes 98, so width() is
                // now 52 and the width is min(100 - 98, 52) = 2; top stays 50, so the height is
                // min(80 - 50, 40) = 30.
                final int img_height = bitmap.getBitmap().getHeight();
                final int img_width = bitmap.getBitmap().getWidth();

                // x and y's need to be inside of the top and left bounds
                boundary.top = Math.min(boundary.top, img_height - 2);
                boundary.left = Math.min(boundary.left, img_width - 2);

                // Width and height are at least 1 and at most the space from the origin to the
                // image edge. The bitmap is cut from the currently loaded reference.
                final Bitmap cropped = Bitmap.createBitmap(
                    bitmap.getBitmap(),
                    Math.round(boundary.left),
                    Math.round(boundary.top),
                    Math.min(img_width - Math.round(boundary.left), Math.max(1, Math.round(boundary.width()))),
                    Math.min(img_height - Math.round(boundary.top), Math.max(1, Math.round(boundary.height())))
                );
                if (cropped == null) {
                    return;
                }
                // Compresses the cropped copy, together with the picture's JSON spec, into the
                // files directory; the callback sends the resulting path as the "done" payload.
                final PictureCompressTask pictureCompressTask = new PictureCompressTask(
                        getActivity().getApplicationContext(),
                        spec_picture.toJSON(),
                        new RefBitmap(cropped),
                        getActivity().getFilesDir(),
                        PictureCompressTask.FileFormat.JPG,
                        output_path -> {
                            parent.trigger("done", output_path);
                        });
                pictureCompressTask.execute();
            });

            loading = (ProgressBar) page.findViewById(R.id.page_picturecrop_loading);

            viewer = (EnCroppableImageViewTouch) page.findViewById(R.id.page_picturecrop_viewer);
            viewer.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            updateViewer();

            return page;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // Clears the image and drops the views, so updateViewer and any late load callback
            // find null and stop; then cancels the load and releases the held bitmap.
            viewer.setImageBitmap(null);

            viewer = null;

            loading = null;

            back = null;
            done = null;

            if (task != null) {
                task.cancel(true /** mayInterruptIfRunning */);
                task = null;
            }
            if (bitmap != null) {
                bitmap.decrement();
                bitmap = null;
            }

        }

        private void updateViewer() {
            // Returns early before onCreateView and after onDestroyView. onCreateView calls this
            // method, so a picture set before the views existed is loaded once they do.
            if (viewer == null) {
                return;
            }
            if (loading == null) {
                return;
            }

            if (task != null) {
                task.cancel(true /** mayInterruptIfRunning */);
                task = null;
            }
            if (bitmap != null) {
                bitmap.decrement();
                bitmap = null;
            }

            // An absent or invalid picture hides both the spinner and the viewer.
            if (spec_picture == null || !spec_picture.isValid()) {
                loading.setVisibility(View.INVISIBLE);
                viewer.setVisibility(View.GONE);
                return;
            }

            loading.setVisibility(View.VISIBLE);
            viewer.setVisibility(View.GONE);
            task = JalriroApp.getSingleton().getUiThreadPool().submit(
                    new PictureViewerTask(
                            getActivity(),
                            spec_picture,
                            0,
                            (rbitmap, display_path) -> {
                                // Releases any bitmap still held, then takes ownership of the
                                // result. If the views were destroyed in the meantime, the result
                                // is released at once instead of being kept.
                                if (bitmap != null) {
                                    bitmap.decrement();
                                }
                                bitmap = rbitmap;
                                // this task has returned and this future is now null
                                task = null;
                                if (rbitmap == null || loading == null || viewer == null) {
                                    if (rbitmap != null) {
                                        rbitmap.decrement();
                                        bitmap = null;
                                    }
                                } else {
                                    loading.setVisibility(View.INVISIBLE);
                                    // The picture's tap point is passed along with the bitmap, and
                                    // the viewer then fades in.
                                    viewer.setImageBitmap(bitmap, spec_picture.getTapPoint());
                                    viewer.setVisibility(View.VISIBLE);
                                    viewer.startAnimation(Jalriro.fadeInAnimation());
                                }
                            }
                    )
            );

        }
    }

    private PictureCropFragment fragment;

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public Integer getTopInsetColor() {
        return Color.BLACK;
    }

    @Override
    public Integer getBottomInsetColor() {
        return Color.BLACK;
    }

    /**
     * The fragment is created with the page and linked back to it, so setPicture can store a spec
     * before the fragment's view exists.
     */
    public PictureCropPage() {
        super();
        fragment = new PictureCropFragment();
        fragment.parent = this;
    }

    public void setPicture(final JSONObject spec_picture) {
        EventLoop.runOnUiThread(() -> {
            fragment.spec_picture = new Picture(spec_picture);
            fragment.updateViewer();
        });
    }
}
