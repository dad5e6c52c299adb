/*
 * Shows adapter items one page at a time in a horizontal list that snaps to whole items. When a
 * scroll comes to rest, the snap listener finds the snapped item, stores it as the current
 * position and then notifies registered item-change listeners. Optional previous/next button views
 * move the current position and are hidden at either end of the list or while the list is not
 * visible. An adapter data observer refreshes those buttons when the data changes.
 * onDestroyParentView detaches the observer and clears the listeners.
 */
package com.jalriro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.ArrayList;
import java.util.List;

public class EnRecyclerView extends RecyclerView {

    /**
     * One observer instance is reused across adapters, so the same object can later be
     * unregistered from whichever adapter it was registered with.
     */
    private final AdapterDataObserver adapterDataObserver = new AdapterDataObserver();
    private final List<OnItemChangeListener> itemChangeListeners = new ArrayList<>();
    private SnapOnScrollListener snapOnScrollListener;
    /**
     * Records whether the observer is registered, so it is unregistered at most once.
     */
    private boolean isDataObserverRegistered;
    /**
     * Updated by setCurrentItem, which the snap listener also calls once a scroll settles.
     */
    private int currentItemAdapterPosition;
    private View prev;
    private View next;

    public EnRecyclerView(Context context) {
        super(context);
        setupSnapHelper();
        setupLayoutManager(context);
    }

    public EnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSnapHelper();
        setupLayoutManager(context);
    }

    private void setupSnapHelper() {
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
        // A settled snap calls setCurrentItem(position), which stores the position, scrolls to it
        // without animation and refreshes the buttons.
        snapOnScrollListener = new SnapOnScrollListener(snapHelper, this::setCurrentItem);
        addOnScrollListener(snapOnScrollListener);
    }

    private void setupLayoutManager(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(HORIZONTAL);
        setLayoutManager(layoutManager);
    }

    public ViewHolder getCurrentItemViewHolder() {
        return findViewHolderForAdapterPosition(currentItemAdapterPosition);
    }

    public void addOnItemChangeListener(OnItemChangeListener listener) {
        itemChangeListeners.add(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer must be removed from the outgoing adapter before super replaces it, because
        // getAdapter() returns the new adapter afterwards.
        unregisterDataObserver(getAdapter());
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
            isDataObserverRegistered = true;
        }
        // Clearing the last snap position makes the first settled scroll on the new adapter report
        // even an index equal to the old one.
        snapOnScrollListener.snapPosition = RecyclerView.NO_POSITION;
        setCurrentItem(0);
    }

    private void unregisterDataObserver(Adapter adapter) {
        // The unregister call is skipped when this view's observer is not registered.
        if (adapter != null && isDataObserverRegistered) {
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
            isDataObserverRegistered = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The buttons follow the list's visibility, so hiding the list hides them too.
        int currentItemAdapterPosition = getCurrentItemAdapterPosition();
        updatePrevAndNextVisibility(currentItemAdapterPosition);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public int getCurrentItemAdapterPosition() {
        return currentItemAdapterPosition;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, false);
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        this.currentItemAdapterPosition = position;
        if (smoothScroll) {
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
        updatePrevAndNextVisibility(position);
    }

    private void updatePrevAndNextVisibility(int position) {
        // INVISIBLE counts as hidden here, as well as GONE.
        boolean isParentViewGone = getVisibility() != VISIBLE;
        if (prev != null) {
            prev.setVisibility(isParentViewGone || position == 0 ? GONE : VISIBLE);
        }
        if (next != null) {
            // For example, with 5 items, position 4 hides next and position 3 shows it.
            next.setVisibility(isParentViewGone || getAdapter() == null || position == getAdapter().getItemCount() - 1 ? GONE : VISIBLE);
        }
    }

    /**
     * Both views are dereferenced, so neither may be null. Their visibility is not set here; it is
     * updated on the next position, visibility or data change.
     */
    public void setPagerButtons(View prev, View next) {
        this.prev = prev;
        this.next = next;
        this.prev.setOnClickListener(view -> moveBack());
        this.next.setOnClickListener(view -> moveForward());
    }

    public void moveBack() {
        int position = getCurrentItemAdapterPosition();
        // Does nothing at the first item.
        if (position > 0) {
            setCurrentItem(position - 1, true);
        }
    }

    public void moveForward() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            int position = getCurrentItemAdapterPosition();
            // Stops at the last item. For example, with 3 items, position 2 does not move.
            if (position < adapter.getItemCount() - 1) {
                setCurrentItem(position + 1, true);
            }
        }
    }

    /**
     * The adapter stays attached, but it no longer notifies this view of data changes.
     */
    public void onDestroyParentView() {
        unregisterDataObserver(getAdapter());
        itemChangeListeners.clear();
    }

    public interface OnItemChangeListener {
        void onItemChanged(int currentItemAdapterPosition);
    }

    private interface OnSnapPositionChangeListener {
        void onSnapPositionChange(int position);
    }

    private class SnapOnScrollListener extends OnScrollListener {
        private final SnapHelper snapHelper;
        private final OnSnapPositionChangeListener onSnapPositionChangeListener;
        /**
         * Last position reported to listeners. It starts as NO_POSITION, so the first settled
         * scroll always reports.
         */
        private int snapPosition = RecyclerView.NO_POSITION;

        SnapOnScrollListener(SnapHelper snapHelper, OnSnapPositionChangeListener onSnapPositionChangeListener) {
            this.snapHelper = snapHelper;
            this.onSnapPositionChangeListener = onSnapPositionChangeListener;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Positions are checked only when scrolling stops, so listeners are not called during
            // a fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifySnapPositionChange(recyclerView);
            }
        }

        private void notifySnapPositionChange(RecyclerView recyclerView) {
            int position = getSnapPosition(recyclerView);
            if (snapPosition != position) {
                snapPosition = position;
                // The internal update runs first, so external listeners already see the new value
                // from getCurrentItemAdapterPosition.
                onSnapPositionChangeListener.onSnapPositionChange(position);
                notifyExternal();
            }
        }

        private void notifyExternal() {
            for (OnItemChangeListener listener : itemChangeListeners) {
                listener.onItemChanged(snapPosition);
            }
        }

        /**
         * Returns -1 when there is no layout manager or no snapped view.
         */
        private int getSnapPosition(RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return -1;
            }
            View snapView = snapHelper.findSnapView(layoutManager);
            if (snapView == null) {
                return -1;
            }
            return layoutManager.getPosition(snapView);
        }
    }

    private class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            // Refreshes the previous/next buttons because the item count may have changed.
            updatePrevAndNextVisibility(getCurrentItemAdapterPosition());
        }
    }
}
