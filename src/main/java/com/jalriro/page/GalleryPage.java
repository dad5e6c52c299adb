/*
 * Shows a swipeable full-screen picture gallery whose pictures and buttons come from JSON specs
 * set from outside, and reports user actions back through parent.trigger events. GalleryPage's
 * setters store each spec on the fragment on the UI thread, then call the matching update method.
 * Each update method does nothing until onCreateView has found the views, and onCreateView then
 * applies whatever was stored. The adapter binds each picture spec to a view holder, which loads
 * its bitmap in a pool task and can rotate and recompress it or save it. Pager touches pass
 * through a scale detector and a general gesture detector, which forward pinch, pan and double tap
 * to the current holder's viewer and turn fast horizontal flings into page moves.
 */
package com.jalriro.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.Jalriro;
import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.imagezoom.ImageViewTouch;
import com.jalriro.imagezoom.ImageViewTouchBase;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.picture.bitmap.RefBitmap;
import com.jalriro.model.picture.sample.SampleSizeComputer;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.internal.pictureviewer.BitmapSaveTask;
import com.jalriro.page.internal.pictureviewer.PictureCompressTask;
import com.jalriro.page.internal.pictureviewer.PictureSaveErrorDialog;
import com.jalriro.page.internal.pictureviewer.PictureViewerTask;
import com.jalriro.ui.EnGestureListener;
import com.jalriro.ui.EnRecyclerView;
import com.jalriro.util.PermissionsCompat;

import java.util.Arrays;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryPage extends BasePage {
    public static class GalleryPageFragment extends BaseFragment {
        /**
         * View references are null before onCreateView and after onDestroyView, which is why every
         * update and click path checks them first.
         */
        private EnRecyclerView pager = null;
        private GalleryRecyclerAdapter adapter = null;
        /**
         * Spec fields keep the last values pushed by GalleryPage even while no view exists, so a
         * recreated view shows the same state.
         */
        private JSONArray spec_pictures = null;
        private int current_index = 0;
        private Button button = null;
        private String spec_button = null;
        private View delete = null;
        private View rotate = null;
        private View download = null;
        private boolean spec_delete = true;
        private boolean spec_rotate = true;
        private boolean spec_download = true;

        private GalleryPage parent;
        private ScaleGestureDetector scaleGestureDetector;
        private GestureDetector generalGestureDetector;

        public GalleryPageFragment() { }

        public void setParent(GalleryPage page) { parent = page; }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.page_gallery, container, false);

            // Back button
            TextView back = view.findViewById(R.id.page_gallery_back);
            // Back, delete, generic and download buttons only raise events; the listener on the
            // other side decides what happens.
            back.setOnClickListener((event) -> parent.trigger("back"));

            // Delete button
            delete = view.findViewById(R.id.page_gallery_delete);
            delete.setOnClickListener((event) -> {
                if (pager == null) { return; }

                // The adapter position of the visible page is passed as a long so the event gets
                // the index of the picture being shown.
                int index = pager.getCurrentItemAdapterPosition();
                parent.trigger("delete", (long) index);
            });
            updateDelete();

            // Generic button
            button = view.findViewById(R.id.page_gallery_button);
            button.setOnClickListener((event) -> {
                if (pager == null) { return; }

                int index = pager.getCurrentItemAdapterPosition();
                parent.trigger("button", (long) index);
            });
            updateButton();

            // Rotate button
            rotate = view.findViewById(R.id.page_gallery_rotate);
            rotate.setOnClickListener((event) -> {
                if (pager == null || adapter == null) { return; }

                // The back label switches to the save text as soon as a rotation starts, before
                // the rotated file exists.
                back.setText(R.string.action_save);
                int index = pager.getCurrentItemAdapterPosition();
                RecyclerView.ViewHolder holder = pager.findViewHolderForAdapterPosition(index);

                if (holder != null) {
                    GalleryRecyclerViewHolder real_holder = (GalleryRecyclerViewHolder) holder;
                    // The holder reports a null result when the rotated picture could not be
                    // produced, which shows an error dialog instead of raising "rotate".
                    real_holder.rotate((root_object) -> {
                        if (root_object == null) {
                            new PictureSaveErrorDialog().show(getChildFragmentManager(), "pictureSaveError");
                        } else {
                            parent.trigger("rotate", index, root_object);
                        }
                    });
                }
            });
            updateRotate();

            // Download button
            download = view.findViewById(R.id.page_gallery_download);
            // This only announces the request; the bitmap is actually saved when downloadPhoto is
            // called and reaches downloadPicture.
            download.setOnClickListener((event) -> parent.trigger("downloadStart"));
            updateDownload();

            // Get picture swiper ready
            initializePhotoPager(view);

            return view;
        }

        private void initializePhotoPager(final View view) {
            pager = view.findViewById(R.id.page_gallery_pager);
            pager.setPagerButtons(view.findViewById(R.id.page_gallery_prev), view.findViewById(R.id.page_gallery_next));

            // View pager gesture detector
            Context ctx = pager.getContext();
            // The scale detector is created first because the general listener needs it to tell
            // whether a pinch is under way.
            this.scaleGestureDetector = new android.view.ScaleGestureDetector(ctx, new GalleryScaleGestureListener(pager));
            GalleryGeneralGestureListener listener = new GalleryGeneralGestureListener(pager, this.scaleGestureDetector);
            this.generalGestureDetector = new GestureDetector(ctx, listener);
            this.generalGestureDetector.setOnDoubleTapListener(listener);
            // Every event goes to the scale detector, but the general detector only sees events
            // while no pinch is in progress, so a two-finger pinch is not also read as a scroll,
            // fling or double tap. Returning true keeps the events from the pager's own touch
            // handling.
            pager.setOnTouchListener((v, event) -> {
                v.performClick();
                this.scaleGestureDetector.onTouchEvent(event);
                if (!this.scaleGestureDetector.isInProgress()) {
                    this.generalGestureDetector.onTouchEvent(event);
                }
                return true;    // consume the event
            });

            // Listen for photo swipes
            pager.addOnItemChangeListener((index) -> {
                // The old index is sent before current_index is overwritten, so the event carries
                // both the previous and the new page.
                parent.trigger("page-change", current_index, index);
                current_index = index;
            });

            // Create adapter
            adapter = new GalleryRecyclerAdapter();
            pager.setAdapter(adapter);
            // Applies pictures that were set before the view existed.
            updatePager();
        }

        private void updatePager() {
            if (adapter == null) { return; }
            if (pager == null) { return; }

            // With no pictures set yet the adapter keeps its empty array and the pager stays on
            // its current page.
            if (spec_pictures != null) {
                this.adapter.setData(this.spec_pictures);
                this.pager.setCurrentItem(this.current_index);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // The pager is told about the teardown before its reference is dropped, and the nulled
            // fields make later spec updates store values without touching dead views.
            pager.onDestroyParentView();

            pager = null;
            adapter = null;
            button = null;
            delete = null;
            download = null;
            rotate = null;
        }

        private void updateButton() {
            if (button == null) { return; }

            // A null label hides the button entirely rather than showing it empty.
            if (spec_button == null) {
                button.setVisibility(View.GONE);
            } else {
                button.setText(spec_button);
                button.setVisibility(View.VISIBLE);
            }
        }

        private void updateDelete() {
            if (delete == null) { return; }
            delete.setVisibility(spec_delete ? View.VISIBLE : View.GONE);
        }

        private void updateRotate() {
            if (rotate == null) { return; }
            rotate.setVisibility(spec_rotate ? View.VISIBLE : View.GONE);
        }

        private void updateDownload() {
            if (download == null) { return; }
            download.setVisibility(spec_download ? View.VISIBLE : View.GONE);
        }

        private void downloadPicture() {
            if (pager == null) { return; }
            if (adapter == null) { return; }
            int index = pager.getCurrentItemAdapterPosition();
            // Only a holder that is currently laid out can be found; if the page is off screen
            // nothing is saved and no "downloadComplete" event is raised.
            RecyclerView.ViewHolder holder = this.pager.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                GalleryRecyclerViewHolder real_holder = (GalleryRecyclerViewHolder) holder;
                // The event reports success as true when the save callback returns a non-null
                // picture.
                real_holder.download((picture_revised) -> this.parent.trigger("downloadComplete", picture_revised != null));
            }
        }

    }

    static class GalleryRecyclerViewHolder extends RecyclerView.ViewHolder {
        private JSONObject spec;
        private ImageViewTouch viewer;
        private ProgressBar loading;
        private final SampleSizeComputer sampler = new SampleSizeComputer();
        /**
         * Rotation in degrees, moved in -90 steps by rotate and reset to 0 when the holder is
         * recycled, and passed to every load task.
         */
        private int rotation;

        /**
         * Reference-counted bitmap owned by this holder; unloadBitmap gives the reference back
         * before it is replaced or dropped.
         */
        private RefBitmap bitmap;
        /**
         * Pending load task, kept so a rebind, recycle or rotation can cancel it before starting
         * another.
         */
        private Future<?> task;

        GalleryRecyclerViewHolder(View base) {
            super(base);

            this.loading = base.findViewById(R.id.page_gallery_picture_loading);
            this.viewer = base.findViewById(R.id.page_gallery_picture_viewer);
            // The viewer's own scaling and scrolling are switched off; pinch and pan reach it from
            // the pager-level detectors through its handle methods.
            this.viewer.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            this.viewer.setScaleEnabled(false);
            this.viewer.setScrollEnabled(false);
            this.viewer.setTwoFingerScrollEnabled(false);
            this.viewer.setDoubleTapEnabled(true);
        }

        void onBind(final JSONObject new_spec) {
            // No picture: show the loading state
            if (new_spec == null) { this.loadingImage(); return; }

            // Update instance variables
            this.spec = new_spec;

            // Update viewer
            this.updateViewer((got_bitmap, got_path) -> {
                // The old bitmap's reference is released before the new one is stored, so a rebind
                // keeps only one reference.
                this.unloadBitmap();
                this.bitmap = got_bitmap;
                this.imageLoaded();
            });
        }

        void onRecycle() {
            // A reused holder starts unrotated for whatever picture it binds next.
            rotation = 0;
            clear();
        }

        private void clear() {
            if (task != null) {
                // Cancels with interrupt, so a load for an earlier picture cannot complete into
                // this holder after a rebind.
                task.cancel(true);
                task = null;
            }
            unloadBitmap();
        }

        private void loadingImage() {
            loading.setVisibility(View.VISIBLE);
            viewer.setImageBitmap(null);
            viewer.setVisibility(View.INVISIBLE);
        }

        private void imageLoaded() {
            // The loading indicator stays visible when no bitmap has been stored.
            if (bitmap == null) { return; }
            loading.setVisibility(View.INVISIBLE);
            viewer.setImageBitmap(bitmap.getBitmap());
            viewer.setVisibility(View.VISIBLE);
            // The fade-in only plays when the picture at this sample size and rotation was not
            // already cached, so cached pictures appear at once.
            if (!new Picture(spec).isBitmapCached(sampler, rotation)) {
                viewer.startAnimation(Jalriro.fadeInAnimation());
            }
        }

        private void unloadBitmap() {
            if (bitmap != null) { bitmap.decrement(); }
            bitmap = null;
        }

        private void updateViewer(final PictureViewerTask.OnPictureViewerDone callback) {
            // Any earlier load is cancelled and its bitmap released before the new task is
            // submitted.
            clear();

            Context ctx = viewer.getContext();
            Picture picture = new Picture(spec);
            PictureViewerTask task = new PictureViewerTask(ctx, picture, rotation, callback);
            this.task = JalriroApp.getSingleton().getUiThreadPool().submit(task);
        }

        public void rotate(final PictureCompressTask.OnPictureCompressDone callback) {
            clear();
            loadingImage();
            // Java's remainder keeps the dividend's sign, so the value cycles 0, -90, -180, -270,
            // then (-270 - 90) % 360 = 0 again.
            rotation = (rotation - 90) % 360;
            // The newly loaded bitmap is only passed to the compress task, which writes a JPG into
            // the app's files directory and reports through the caller's callback. It is not
            // stored in this holder.
            updateViewer((got_bitmap, got_path) -> {
                if (got_bitmap != null) {
                    PictureCompressTask task = new PictureCompressTask(viewer.getContext(),
                            spec, got_bitmap, viewer.getContext().getFilesDir(),
                            PictureCompressTask.FileFormat.JPG, callback);
                    task.execute();
                    got_bitmap.decrement();
                }
            });
        }

        public void download(final BitmapSaveTask.OnBitmapSaveDone callback) {
            if (viewer != null) {
                BitmapSaveTask task = new BitmapSaveTask(viewer.getContext(), spec, callback);
                // Saves whatever bitmap the holder holds right now; if no load has finished,
                // bitmap is still null.
                task.execute(bitmap);
            }
        }
    }

    static class GalleryRecyclerAdapter extends RecyclerView.Adapter<GalleryRecyclerViewHolder> {
        /**
         * Starts as an empty array so getItemCount returns 0 before any pictures are set.
         */
        private JSONArray data = new JSONArray();

        @Override
        public GalleryRecyclerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_gallery_picture, parent, false);
            return new GalleryRecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final GalleryRecyclerViewHolder holder, final int position) {
            JSONObject item = this.data.optJSONObject(position);
            holder.onBind(item);
        }

        @Override
        public void onViewRecycled(GalleryRecyclerViewHolder holder) {
            // Recycling cancels the holder's load and releases its bitmap, so off-screen pages do
            // not keep references.
            holder.onRecycle();
        }

        @Override
        public int getItemCount() {
            return this.data.length();
        }

        /**
         * Stores the given array as is and rebinds every page through notifyDataSetChanged.
         */
        public void setData(final JSONArray new_data) {
            data = new_data;
            notifyDataSetChanged();
        }
    }

    static class GalleryScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private final EnRecyclerView pager;

        GalleryScaleGestureListener(EnRecyclerView pager) {
            this.pager = pager;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinch gestures act on whichever page is current; with no laid-out current holder the
            // event is not handled.
            GalleryRecyclerViewHolder holder = (GalleryRecyclerViewHolder) pager.getCurrentItemViewHolder();
            if (holder == null) { return false; }
            holder.viewer.handleScaleEvent(detector);
            return true;
        }
    }

    static class GalleryGeneralGestureListener extends EnGestureListener {
        private final EnRecyclerView pager;
        private final ScaleGestureDetector scaleDetector;

        GalleryGeneralGestureListener(EnRecyclerView v, ScaleGestureDetector s_detector) {
            super();
            pager = v;
            scaleDetector = s_detector;
        }

        @Override
        public boolean onDown(MotionEvent e) { return true; /* consume event */ }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // Only small steps are forwarded to the viewer as a pan: a step over 50 pixels on
            // either axis, such as dx = 80, is ignored.
            if (50 < Math.abs(dx)) { return false; }    // do not over-consume scrolls
            if (50 < Math.abs(dy)) { return false; }
            GalleryRecyclerViewHolder holder = (GalleryRecyclerViewHolder) pager.getCurrentItemViewHolder();
            if (holder == null) { return false; }
            holder.viewer.handleScroll(dx, dy);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The touch listener already holds back events during a pinch; this check also drops a
            // double tap if one is still reported then.
            if (this.scaleDetector.isInProgress()) { return false; }
            if (e.getPointerCount() != 1) { return false; }
            GalleryRecyclerViewHolder holder = (GalleryRecyclerViewHolder) pager.getCurrentItemViewHolder();
            if (holder == null) { return false; }
            holder.viewer.handleDoubleTapEvent(e);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (this.scaleDetector.isInProgress()) { return false; }
            // Either end event may be null; only a present event with more than one pointer
            // rejects the fling.
            if (e1 != null && e1.getPointerCount() != 1) { return false; }
            if (e2 != null && e2.getPointerCount() != 1) { return false; }
            // Flings slower than 500 pixels per second horizontally are ignored. A velocity of
            // -800 moves forward and +800 moves back, so a leftward fling shows the next picture.
            if (Math.abs(velocityX) < 500) { return false; }
            if (velocityX < 0) {
                pager.moveForward();
            } else {
                pager.moveBack();
            }
            return true;
        }
    }

    public GalleryPage() {
        super();
        // The fragment is created with its parent link at construction, so getFragment and every
        // setter below use this same fragment.
        fragment = new GalleryPageFragment();
        fragment.setParent(this);
    }

    private GalleryPageFragment fragment;

    @Override
    public BaseFragment getFragment() { return fragment; }

    @Override
    public Integer getBottomInsetColor() { return Color.BLACK; }

    @Override
    public Integer getTopInsetColor() { return Color.BLACK; }

    @SuppressWarnings("unused")
    public void setPictures(final JSONArray specs, final long current_index) {
        // Every setter changes fragment state only on the UI thread. If the view does not exist
        // yet, the update call only stores the values for onCreateView.
        EventLoop.runOnUiThread(() -> {
            fragment.spec_pictures = specs;
            // The long index from the caller is cast to int without a range check.
            fragment.current_index = (int) current_index;
            fragment.updatePager();
        });
    }

    @SuppressWarnings("unused")
    public void setButton(final String button) {
        EventLoop.runOnUiThread(() -> {
            fragment.spec_button = button;
            fragment.updateButton();
        });
    }

    @SuppressWarnings("unused")
    public void showDelete(final boolean delete) {
        EventLoop.runOnUiThread(() -> {
            fragment.spec_delete = delete;
            fragment.updateDelete();
        });
    }

    @SuppressWarnings("unused")
    public void showRotate(final boolean rotate) {
        EventLoop.runOnUiThread(() -> {
            fragment.spec_rotate = rotate;
            fragment.updateRotate();
        });
    }

    @SuppressWarnings("unused")
    public void showDownload(final boolean download) {
        EventLoop.runOnUiThread(() -> {
            fragment.spec_download = download;
            fragment.updateDownload();
        });
    }

    @SuppressWarnings("unused")
    public void downloadPhoto() { EventLoop.runOnUiThread(() -> fragment.downloadPicture()); }

    public void askPermission(final Thunk callback) {
        Jalriro activity = EventLoop.getActivity();
        final String[] permissions = PermissionsCompat.forGallery();
        activity.requestPermissions(permissions).done((granted) -> {
            // Arrays.equals is true only if the granted array has the same permissions in the same
            // order as the request; any missing one gives false.
            Object[] args = { Arrays.equals(permissions, granted) };
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, callback, args);
            // The thunk is disposed right after its one call, so each callback passed here can run
            // only once.
            EventLoop.disposeThunk(callback);
        });
    }
}
