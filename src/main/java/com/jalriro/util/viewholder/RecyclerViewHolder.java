/*
 * Lets data and a RecyclerView arrive in either order. setRecyclerView attaches the adapter and
 * then calls updateUI, as do setData and showLoading. The progress view shows until data is set,
 * while loading is flagged, or while the adapter or data is null. Otherwise the data is pushed to
 * the adapter and the list fades in with a listener call. destroy drops only the view and adapter
 * references, keeping the data and flags for the next setRecyclerView.
 */
package com.jalriro.util.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriro.Jalriro;
import com.jalriro.adapter.internal.EnBaseRecyclerViewAdapter;

public class RecyclerViewHolder<D,
    VH extends RecyclerView.ViewHolder,
    A extends EnBaseRecyclerViewAdapter<D, VH>> {

  RecyclerView recyclerView = null;
  View progress = null;
  A adapter = null;

  D data = null;
  boolean dataSet = false;
  boolean showLoading = false;

  ViewHolder.OnViewSet<RecyclerViewHolder<D, VH, A>> listener = null;

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public A getAdapter() {
    return adapter;
  }

  public D getData() {
    return data;
  }

  public void setProgress(View v) {
    progress = v;
  }

  public RecyclerView setRecyclerView(RecyclerView l, A a) {
    recyclerView = l;
    adapter = a;
    recyclerView.setAdapter(adapter);
    updateUI();
    return recyclerView;
  }

  public void setData(D data) {
    dataSet = true;
    this.data = data;
    // New data ends any loading state, so the content shows as soon as both the adapter and the
    // data are non-null.
    showLoading = false;
    updateUI();
  }

  public void showLoading(boolean show) {
    showLoading = show;
    updateUI();
  }

  public void withView(
      ViewHolder.OnViewSet<RecyclerViewHolder<D, VH, A>> listener
  ) {
    this.listener = listener;
    if(recyclerView != null && recyclerView.getVisibility() == View.VISIBLE)
      this.listener.onViewSet(this);
  }

  private void updateUI() {
    if(!dataSet) {
      if(recyclerView != null)
        recyclerView.setVisibility(View.GONE);
      if(progress != null)
        progress.setVisibility(View.VISIBLE);
    } else if(adapter != null && data != null) {

      if(showLoading) {
        if(progress != null)
          progress.setVisibility(View.VISIBLE);
        if(recyclerView != null)
          recyclerView.setVisibility(View.GONE);
      } else {
        adapter.setData(data);
        if(progress != null)
          progress.setVisibility(View.GONE);
        // Only the GONE-to-VISIBLE change fades the list in and notifies the listener, so later
        // setData calls on a shown list only refresh the adapter.
        if(recyclerView != null && recyclerView.getVisibility() == View.GONE) {
          recyclerView.setVisibility(View.VISIBLE);
          recyclerView.setAnimation(Jalriro.fadeInAnimation());
          if(listener != null)
            listener.onViewSet(this);
        }
      }


    } else {
      if(recyclerView != null)
        recyclerView.setVisibility(View.GONE);
      if(progress != null)
        progress.setVisibility(View.VISIBLE);
    }
  }

  public void destroy() {
    recyclerView = null;
    progress = null;
    adapter = null;
  }
}
