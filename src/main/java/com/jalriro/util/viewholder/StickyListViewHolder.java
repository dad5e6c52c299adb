/*
 * Applies the same deferred-binding pattern to a StickyListHeadersListView, adding an explicit
 * loading state and a direct visibility setter. setData, setList and showLoading call update.
 * update shows progress until data is set or while loading, and hides both views when the adapter
 * or data is null. Otherwise it pushes extra data and the data to the adapter and fades the list
 * in. The listener receives the list view itself rather than the holder. destroy stores the extra
 * data and scroll position for the next setList.
 */
package com.jalriro.util.viewholder;

import android.view.View;

import com.jalriro.Jalriro;
import com.jalriro.adapter.internal.EnBaseAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StickyListViewHolder<A extends EnBaseAdapter<T> & StickyListHeadersAdapter, T> {
  
  Integer index = null;
  Integer top = null;

  StickyListHeadersListView listview = null;
  A adapter = null;

  boolean data_set = false;
  boolean showLoading = false;
  T data = null;
  Object extra_data = null;

  View progress = null;
  ViewHolder.OnViewSet<StickyListHeadersListView> listener = null;
  
  public StickyListHeadersListView getList() {
    return listview;
  }

  public A getAdapter() {
    return adapter;
  }

  public StickyListViewHolder<A, T> setProgress(View v) {
    progress = v;
    return this;
  }

  public StickyListHeadersListView setList(StickyListHeadersListView l, A a) {
    listview = l;
    adapter = a;
    update();
    l.setAdapter(a);
    if(index != null && top != null)
      l.setSelectionFromTop(index, top);
    return l;
  }
  
  public void setData(T data) {
    data_set = true;
    this.data = data;
    // New data clears the loading flag, so it is shown as soon as the adapter and data are
    // non-null.
    showLoading = false;
    update();
  }

  public void showLoading(boolean showLoading) {
    this.showLoading = showLoading;
    update();
  }
  
  public void withView(ViewHolder.OnViewSet<StickyListHeadersListView> listener) {
    this.listener = listener;
    if(listview != null && listview.getVisibility() == View.VISIBLE)
      this.listener.onViewSet(listview);
  }
  
  void update() {
    if(!data_set) {
      if(progress != null)
        progress.setVisibility(View.VISIBLE);
      if(listview !=null)
        listview.setVisibility(View.GONE);
    } else if(adapter == null || data == null) {
      if(progress != null)
        progress.setVisibility(View.GONE);
      if(listview !=null)
        listview.setVisibility(View.GONE);
    } else if(showLoading) {
      if(progress != null)
        progress.setVisibility(View.VISIBLE);
      if(listview !=null)
        listview.setVisibility(View.GONE);
    } else {
      // extra_data is not cleared after being applied, so every update reapplies it until destroy
      // overwrites it.
      if(extra_data != null)
        adapter.setExtraData(extra_data);
      adapter.setData(data);
      if(progress != null) {
        progress.setVisibility(View.GONE);
      }
      if(listview !=null && listview.getVisibility() == View.GONE) {
        listview.setVisibility(View.VISIBLE);
        listview.setAnimation(Jalriro.fadeInAnimation());
        if(listener != null)
          listener.onViewSet(listview);
      }
    }
  }

  /**
   * Any value other than VISIBLE, INVISIBLE or GONE is ignored. An accepted value goes straight to
   * both the progress view and the list, regardless of the state update tracks.
   */
  public void setVisibility(int visibility) {
    if(visibility != View.VISIBLE && visibility != View.INVISIBLE &&
        visibility != View.GONE)
      return;
    if(progress != null)
      progress.setVisibility(visibility);
    if(listview != null)
      listview.setVisibility(visibility);
  }

  public void destroy() {
    extra_data = adapter.getExtraData();
    // Preserve scroll position
    index = listview.getFirstVisiblePosition();
    View v = listview.getChildAt(0);
    top = (v == null) ? 0 : v.getTop();
    progress = null;
    listview = null;
    adapter = null;
  }

}
