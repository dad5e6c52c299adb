package com.jalriro.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.jalriro.R;
import com.jalriro.adapter.StableIDArrayAdapter;

/**
 * A list view subclass, that has drag and drop reordering features, making it possible to drag
 * an item up or down within the list.
 */

public class EnReorderableListView extends EnListView {
    /**
     * The class relies on two conditions. The adapter must be a StableIDArrayAdapter, and each
     * row's tag must be an Integer equal to its item id, because of the casts in swapElements,
     * updateViewsForID and getViewForID.
     */
    private static final int INVALID_POINTER = -1;

    private static final int SMOOTH_SCROLL_AMOUNT_AT_EDGE = 15;
    private static final int MOVE_DURATION = 150;
    /**
     * Border stroke width, in pixels, drawn around the dragged row's snapshot.
     */
    private static final int LINE_THICKNESS = 15;

    //--------------------------------------------------------------------------

    /**
     * This TypeEvaluator is used to animate the BitmapDrawable back to its final location when the user
     * lifts his finger by modifying the BitmapDrawable's bounds.
     */

    private final static TypeEvaluator<Rect> boundEvaluator = new TypeEvaluator<Rect>() {
        @Override
        public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
            return new Rect(
                    interpolate(startValue.left, endValue.left, fraction),
                    interpolate(startValue.top, endValue.top, fraction),
                    interpolate(startValue.right, endValue.right, fraction),
                    interpolate(startValue.bottom, endValue.bottom, fraction));
        }

        // Linear interpolation truncated toward zero. For example, start 100, end 300 and fraction
        // 0.25 give 150.
        public int interpolate(int start, int end, float fraction) {
            return (int)(start + fraction * (end - start));
        }
    };

    //--------------------------------------------------------------------------

    private boolean waitingForScrollFinish;

    private BitmapDrawable hoverItem;
    /**
     * Original bounds are where the row sat when the drag began. Current bounds follow the finger.
     */
    Rect hoverCellCurrentBounds;
    Rect hoverCellOriginalBounds;

    /**
     * Holds the finger travel consumed by earlier swaps, since downY is reset on each swap. The
     * hover top is original top + totalOffset + (lastEventY - downY).
     */
    private int totalOffset = 0;
    private int downY = -1;
    private int downX = -1;
    private int lastEventY = -1;
    private boolean isItemSelected;
    private boolean isAnimating;
    private boolean isListScrolling;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private int smoothScrollAmountAtEdge;
    private int activePointerID = INVALID_POINTER;

    /**
     * -1 means no item.
     */
    private long mobileItemID = -1;
    private long aboveItemID  = -1;
    private long belowItemID  = -1;

    //--------------------------------------------------------------------------

    private OnItemLongClickListener lcListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A long press during an active drag is ignored.
            if (isItemSelected)
                return false;

            startDrag();
            return true;
        }
    };

    //--------------------------------------------------------------------------

    private OnScrollListener scrollListener = new OnScrollListener() {
        private int previousFirstVisible = -1;
        private int previousVisibleCount = -1;
        private int currentFirstVisible;
        private int currentVisibleCount;
        private int currentScrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            currentScrollState = scrollState;
            EnReorderableListView.this.scrollState = scrollState;
            isScrollCompleted();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
            currentFirstVisible = firstVisible;
            currentVisibleCount = visibleCount;

            // On the first callback, previous values are seeded with the current ones, so no
            // change is detected.
            previousFirstVisible = previousFirstVisible == -1 ? firstVisible : previousFirstVisible;
            previousVisibleCount = previousVisibleCount == -1 ? visibleCount : previousVisibleCount;

            // When edge scrolling shifts the visible window, rows move under a stationary hover
            // cell. The neighbours are re-resolved and a swap is retried.
            checkAndHandleFirstVisibleItemChange();
            checkAndHandleLastVisibleItemChange();

            previousFirstVisible = currentFirstVisible;
            previousVisibleCount = currentVisibleCount;
        }

        private void isScrollCompleted() {
            // Runs only once scrolling is idle and rows exist. It either continues edge scrolling
            // during a drag or completes a drop deferred by touchEventsEnded.
            if (currentVisibleCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {
                if (isItemSelected && isListScrolling)
                    handleMobileItemScroll();
                else if (waitingForScrollFinish) {
                    touchEventsEnded();
                    Log.d("Reorder rooms", "Finished scrolling");
                }
            }
        }

        private void checkAndHandleFirstVisibleItemChange() {
            if (currentFirstVisible != previousFirstVisible) {
                if (isItemSelected && mobileItemID != -1) {
                    updateViewsForID(mobileItemID);
                    handleItemSwitch();
                }
            }
        }

        private void checkAndHandleLastVisibleItemChange() {
            int currentLastItemVisible = currentFirstVisible + currentVisibleCount;
            int previousLastItemVisible = previousFirstVisible + previousVisibleCount;

            if (currentLastItemVisible != previousLastItemVisible) {
                if (isItemSelected && mobileItemID != -1) {
                    updateViewsForID(mobileItemID);
                    handleItemSwitch();
                }
            }
        }
    };

    //--------------------------------------------------------------------------

    /**
     * Creates a new instance and prepares to handle a touch event.
     *
     * @param context The view's context.
     * @param attrs The attributes of the view.
     */

    public EnReorderableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnItemLongClickListener(lcListener);
        setOnScrollListener(scrollListener);

        float density = context.getResources().getDisplayMetrics().density;
        smoothScrollAmountAtEdge = (int) (SMOOTH_SCROLL_AMOUNT_AT_EDGE * density);
    }

    //--------------------------------------------------------------------------

    public void startDrag() {
        // Ignored while the drop animation runs or a drag is active.
        if (isAnimating || isItemSelected)
            return;

        totalOffset = 0;

        // The row is taken from the last ACTION_DOWN point, which is the long-pressed row.
        int position = pointToPosition(downX, downY);
        int itemNumber = position - getFirstVisiblePosition();
        View selectedView = getChildAt(itemNumber);
        mobileItemID = getAdapter().getItemId(position);

        if (selectedView != null) {
            hoverItem = addHoverView(selectedView);
            // The real row is hidden, and the hover bitmap drawn in dispatchDraw stands in for it.
            selectedView.setVisibility(View.INVISIBLE);
        }

        isItemSelected = true;
        updateViewsForID(mobileItemID);
    }

    //--------------------------------------------------------------------------

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The hover cell is drawn after the children, so it stays on top of them.
        super.dispatchDraw(canvas);

        if (hoverItem != null)
            hoverItem.draw(canvas);
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every event runs through this class's handling, so the down point is recorded even when
        // a child takes the touch. Returning false never steals events from children.
        onTouchEvent(event);
        return false;
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is masked so that secondary-pointer ACTION_POINTER_UP events are recognised.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downX = (int)event.getX();
            downY = (int)event.getY();
            // Only the first pointer drives the drag. Other fingers are ignored.
            activePointerID = event.getPointerId(0);
            break;

        case MotionEvent.ACTION_MOVE:
            if (activePointerID != INVALID_POINTER) {
                // findPointerIndex returns -1 once the tracked pointer is gone.
                if (event.findPointerIndex(activePointerID) >= 0) {
                    lastEventY = (int)event.getY(event.findPointerIndex(activePointerID));
                    int deltaY = lastEventY - downY;

                    if (isItemSelected) {
                        // For example, an original top of 200, a totalOffset of 80 and a finger
                        // 30px below downY put the hover top at 310.
                        hoverCellCurrentBounds.offsetTo(hoverCellOriginalBounds.left,
                                hoverCellOriginalBounds.top + deltaY + totalOffset);

                        hoverItem.setBounds(hoverCellCurrentBounds);
                        invalidate();

                        handleItemSwitch();

                        // Reset before the edge check, so the flag reflects only this move.
                        isListScrolling = false;
                        handleMobileItemScroll();
                        // Returning false skips ListView's own scrolling, so during a drag the
                        // list scrolls only through edge scrolling.
                        return false;
                    }
                }
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            touchEventsCancelled();
            break;

        case MotionEvent.ACTION_UP:
            touchEventsEnded();
            break;

        case MotionEvent.ACTION_POINTER_UP:
            int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int pointerID = event.getPointerId(pointerIndex);

            // Only lifting the tracked pointer ends the drag.
            if (pointerID == activePointerID)
                touchEventsEnded();
            break;

        default:
            break;
        }

        return super.onTouchEvent(event);
    }

    //--------------------------------------------------------------------------

    /**
     * This method determines whether the hover cell has been shifted far enough to invoke a cell
     * swap. If so, then the respective cell swap candidate is determined and the data set is
     * changed. Upon posting a notification of the data set change, a layout is invoked to place the
     * cells in the right place. Using a ViewTreeObserver and a corresponding OnPreDrawListener, we
     * can offset the cell being swapped to its previous location and then animate it to the new
     * position.
     */

    private void handleItemSwitch() {
        final View mobileView = getViewForID(mobileItemID);

        if (mobileView == null)
            return;

        final int deltaY = lastEventY - downY;
        // This is the hover cell's current top in list coordinates.
        int deltaYTotal = hoverCellOriginalBounds.top + totalOffset + deltaY;

        View aboveView = getViewForID(aboveItemID);
        View belowView = getViewForID(belowItemID);

        // A swap happens when the hover top crosses a neighbour's top. If both conditions hold,
        // below wins.
        boolean isBelow = (belowView != null) && (deltaYTotal > belowView.getTop());
        boolean isAbove = (aboveView != null) && (deltaYTotal < aboveView.getTop());

        if (isAbove || isBelow) {
            final long switchItemID = isBelow ? belowItemID : aboveItemID;
            final View switchView = isBelow ? belowView : aboveView;

            int originalItem = getPositionForView(mobileView);

            swapElements(originalItem, getPositionForView(switchView));

            ((BaseAdapter)getAdapter()).notifyDataSetChanged();

            // The old row view may be rebound to another item, so it is shown again. The row now
            // holding the moved item is hidden after the relayout.
            mobileView.setVisibility(View.VISIBLE);

            // Finger travel restarts from here. The travel so far is added to totalOffset in
            // onPreDraw, so the hover position stays continuous.
            downY = lastEventY;

            // Captured before relayout, so the neighbour can be animated from its old place.
            final int switchViewStartTop = switchView.getTop();

            updateViewsForID(mobileItemID);

            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // A one-shot listener that runs for the first frame after the relayout.
                    observer.removeOnPreDrawListener(this);

                    // The view is re-fetched by id because notifyDataSetChanged may bind the item
                    // to a different row view.
                    View switchView = getViewForID(switchItemID);
                    View movedView = getViewForID(mobileItemID);
                    if (movedView != null)
                        movedView.setVisibility(View.INVISIBLE);
                    totalOffset += deltaY;

                    int switchViewNewTop = switchView.getTop();
                    int delta = switchViewStartTop - switchViewNewTop;

                    // The neighbour is shifted back to its old spot, then animated to zero
                    // translation over MOVE_DURATION ms, so it appears to slide into the gap.
                    switchView.setTranslationY(delta);

                    ObjectAnimator animator = ObjectAnimator.ofFloat(switchView, View.TRANSLATION_Y, 0);

                    animator.setDuration(MOVE_DURATION);
                    animator.start();

                    return true;
                }
            });
        }
    }

    //--------------------------------------------------------------------------

    /**
     * Determines whether this listview is in a scrolling state, invoked when the mobile item scrolls
     * off or on screen. Calls helper method for this check.
     */

    private void handleMobileItemScroll() {
        isListScrolling = handleMobileItemScroll(hoverCellCurrentBounds);
    }

    /**
     * This method is in charge of determining if the hover cell item has traveled past a horizontal
     * edge and needs to be scrolled. If so, the list performs a smooth scrolling method.
     * @param bounds The bounds of the cell being hovered.
     * @return Whether the hover cell item needs to be scrolled.
     */

    private boolean handleMobileItemScroll(Rect bounds) {
        int offset = computeVerticalScrollOffset();
        int height = getHeight();
        int extent = computeVerticalScrollExtent();
        int range = computeVerticalScrollRange();
        int hoverViewTop = bounds.top;
        int hoverHeight = bounds.height();

        // Scrolls up when the hover cell reaches the top edge and the list is not already at its
        // top. It scrolls down when the hover bottom reaches the bottom edge and content remains
        // below.
        if (hoverViewTop <= 0 && offset > 0) {
            smoothScrollBy(-smoothScrollAmountAtEdge, 0);
            return true;
        }

        if (hoverViewTop + hoverHeight >= height && (offset + extent) < range) {
            smoothScrollBy(smoothScrollAmountAtEdge, 0);
            return true;
        }

        return false;
    }

    //--------------------------------------------------------------------------

    private void swapElements(int from, int to) {
        ((StableIDArrayAdapter)getAdapter()).swap(from, to);
    }

    //--------------------------------------------------------------------------

    /**
     * Resets all the appropriate fields to a default state while also animating the hover cell back
     * to its correct location.
     */

    private void touchEventsEnded() {
        final View mobileView = getViewForID(mobileItemID);

        if (mobileView == null)
            return;

        if (isItemSelected || waitingForScrollFinish) {
            isItemSelected = false;
            waitingForScrollFinish = false;
            isListScrolling = false;
            activePointerID = INVALID_POINTER;

            // If the list is still scrolling, the drop is deferred. The scroll listener calls this
            // again once the list is idle.
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                waitingForScrollFinish = true;
                return;
            }

            // The hover cell lands on the moved row's current top at its original left.
            hoverCellCurrentBounds.offsetTo(hoverCellOriginalBounds.left, mobileView.getTop());
            // "bounds" animates through the drawable's setBounds, and each update invalidates the
            // list.
            ObjectAnimator anim = ObjectAnimator.ofObject(hoverItem, "bounds", boundEvaluator, hoverCellCurrentBounds);

            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    invalidate();
                }
            });

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                    // Disabling the list blocks touches during the drop. isAnimating also blocks
                    // startDrag.
                    setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    aboveItemID = -1;
                    belowItemID = -1;
                    mobileItemID = -1;
                    // The real row is shown only after the hover cell has landed on it.
                    mobileView.setVisibility(View.VISIBLE);
                    hoverItem = null;
                    setEnabled(true);
                    invalidate();
                }
            });

            anim.start();
        }
        else
            touchEventsCancelled();
    }

    //--------------------------------------------------------------------------

    /**
     * Resets all the appropriate fields to a default state.
     */

    private void touchEventsCancelled() {
        View mobileView = getViewForID(mobileItemID);

        if (isItemSelected) {
            aboveItemID = -1;
            belowItemID = -1;
            mobileItemID = -1;
            mobileView.setVisibility(View.VISIBLE);
            hoverItem = null;
            invalidate();
        }

        isItemSelected = false;
        isListScrolling = false;
        activePointerID = INVALID_POINTER;
    }

    //--------------------------------------------------------------------------

    /**
     * Creates the hover cell with the appropriate bitmap and of appropriate size. The hover cell's
     * BitmapDrawable is drawn on top of the bitmap every single time an invalidate call is made.
     *
     * @param view The view that contains the selected item in question.
     * @return A BitmapDrawable with the appropriate image.
     */

    private BitmapDrawable addHoverView(View view) {
        int measuredWidth = view.getWidth();
        int measuredHeight = view.getHeight();
        int top = view.getTop();
        int left = view.getLeft();
        Bitmap bitmap = getBitmapWithBorder(view);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Bounds are in list coordinates, taken from the row's position when the drag starts.
        hoverCellOriginalBounds = new Rect(left, top, left + measuredWidth, top + measuredHeight);
        hoverCellCurrentBounds = new Rect(hoverCellOriginalBounds);
        drawable.setBounds(hoverCellCurrentBounds);

        return drawable;
    }

    //--------------------------------------------------------------------------

    private Bitmap getBitmapWithBorder(View view) {
        Bitmap bitmap = getBitmapFromView(view);
        Canvas canvas = new Canvas(bitmap);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_THICKNESS);
        paint.setColor(Color.BLACK);

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(rect, paint);

        return bitmap;
    }

    //--------------------------------------------------------------------------

    private Bitmap getBitmapFromView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the snapshot with the white colour resource before the row is drawn, so
        // transparent parts of the row come out opaque.
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.enWhite));
        canvas.drawBitmap(bitmap, 0, 0, null);

        view.draw(canvas);

        return bitmap;
    }

    //--------------------------------------------------------------------------

    /**
     * Updates the above and below list item IDs to a given item ID.
     *
     * @param itemID The ID for the relevant list item.
     */

    private void updateViewsForID(long itemID) {
        int position = getPositionForID(itemID);
        StableIDArrayAdapter adapter = ((StableIDArrayAdapter)getAdapter());

        // Neighbours are found by adjacent adapter positions. getPositionForID returns -1 when the
        // row is off screen.
        aboveItemID = adapter.getItemId(position - 1);
        belowItemID = adapter.getItemId(position + 1);
    }

    //--------------------------------------------------------------------------

    /**
     * Retrieves the view in the list corresponding to the list item ID.
     *
     * @param itemID The relevant view's corresponding list item ID.
     * @return The appropriate view, if it's on screen, otherwise null.
     */

    public View getViewForID(long itemID) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);

            // The tag must be an Integer, or this cast throws. It is widened to long for the
            // comparison.
            if (((int) v.getTag()) == itemID)
                return v;
        }

        return null;
    }

    //--------------------------------------------------------------------------

    public int getPositionForID(long itemID) {
        // Only rows currently on screen are found. Any other row gives -1.
        View v = getViewForID(itemID);

        if (v == null)
            return -1;

        return getPositionForView(v);
    }
}
