package com.jalriro.util.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Holds a view that is created after the data for it arrives. withView stores one listener (a
 * later one replaces it) that runs each time both a view and the listener are present.
 *
 * Until a listener has been given, the view is kept at the hidden visibility (GONE by default),
 * and it is made visible when the listener runs. A hidden visibility of View.VISIBLE (0) leaves
 * the view's visibility alone, for a holder that shares its view with another one.
 */
public class ViewHolder<V extends View> {

    public interface OnViewSet<T> {
        void onViewSet(@NonNull T view);
    }

    private final int hiddenVisibility;
    private V view = null;
    private OnViewSet<V> listener = null;

    public ViewHolder() {
        this(View.GONE);
    }

    public ViewHolder(int hiddenVisibility) {
        this.hiddenVisibility = hiddenVisibility;
    }

    public V setView(V view) {
        this.view = view;
        if (listener == null && hiddenVisibility != View.VISIBLE && view != null) {
            view.setVisibility(hiddenVisibility);
        }
        update();
        return view;
    }

    public V getView() {
        return view;
    }

    public void withView(OnViewSet<V> listener) {
        this.listener = listener;
        update();
    }

    /**
     * Runs the listener again when both it and a view are present.
     */
    public void update() {
        if (view != null && listener != null) {
            if (hiddenVisibility != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            listener.onViewSet(view);
        }
    }

    /**
     * Forgets the view; the listener is kept for the next setView.
     */
    public void destroy() {
        view = null;
    }

    /**
     * Sets the text, and hides the view when there is none.
     */
    public static void setTextHelper(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
