/*
 * Keeps a ScrollView's vertical offset across view recreation. destroy records getScrollY, and
 * getTop returns that value for the caller to pass to scrollTo on the new view.
 */
package com.jalriro.util.viewholder;

import android.widget.ScrollView;

public class ScrollViewHolder {
  ScrollView view;
  int top = 0;
  
  public ScrollViewHolder() { }
  
  public ScrollView setView(ScrollView v) {
    view = v;
    return v;
  }

  public ScrollView getView() {
    return view;
  }

  public int getTop() {
    return top;
  }

  public void scrollTo(int top) {
    view.scrollTo(0, top);
    this.top = top;
  }

  public void destroy() {
    if(view != null) {
      top = view.getScrollY();
      view = null;
    }
  }

}
