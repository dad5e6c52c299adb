/*
 * Lets data and a ListView that may be created and destroyed repeatedly arrive in either order.
 * setData and setList both call update. update shows the progress view until data is set and hides
 * both views when the adapter or data is null. Otherwise it pushes pending extra data and the data
 * into the adapter, then fades the list in and notifies the withView listener. destroy saves the
 * adapter's extra data and the scroll position so the next setList restores them.
 */
package com.jalriro.util.viewholder;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalriro.Jalriro;
import com.jalriro.adapter.internal.EnBaseAdapter;

public class ListViewHolder<A extends EnBaseAdapter<T> & ListAdapter, T> {

  Integer index = null;
  Integer top = null;

  ListView listview = null;
  A adapter = null;

  boolean data_set = false;
  T data = null;
  Object extra_data = null;

  View progress = null;
  ViewHolder.OnViewSet<ListViewHolder<A, T>> listener = null;

  public ListView getList() {
    return listview;
  }

  public A getAdapter() {
    return adapter;
  }

  public T getData() {
    return data;
  }

  public void setProgress(View v) {
    progress = v;
  }

  public ListView setList(ListView l, A a) {
    listview = l;
    adapter = a;
    // update runs before setAdapter, so the adapter already holds the data when the list first
    // binds to it.
    update();
    l.setAdapter(a);
    if(index != null && top != null)
      l.setSelectionFromTop(index, top);
    return l;
  }

  public void setData(T data) {
    data_set = true;
    this.data = data;
    update();
  }

  public void withView(ViewHolder.OnViewSet<ListViewHolder<A, T>> listener) {
    this.listener = listener;
    if(listview != null && listview.getVisibility() == View.VISIBLE)
      this.listener.onViewSet(this);
  }

  void update() {
    if(!data_set) {
      if(progress != null)
        progress.setVisibility(View.VISIBLE);
      if(listview != null)
        listview.setVisibility(View.GONE);
    } else if(adapter == null || data == null) {
      if(progress != null)
        progress.setVisibility(View.GONE);
      if(listview != null)
        listview.setVisibility(View.GONE);
    } else {
      if(extra_data != null) {
        adapter.setExtraData(extra_data);
        extra_data = null;
      }
      adapter.setData(data);
      if(progress != null)
        progress.setVisibility(View.GONE);
      // The fade-in and listener call happen only on the GONE-to-VISIBLE change, so repeated
      // setData calls on a shown list just refresh the adapter.
      if(listview != null && listview.getVisibility() == View.GONE) {
        listview.setVisibility(View.VISIBLE);
        listview.setAnimation(Jalriro.fadeInAnimation());
        if(listener != null)
          listener.onViewSet(this);
      }
    }
  }

  /**
   * Needs a list and an adapter to have been set, since both are dereferenced here.
   */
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
