/*
 * Binds the page_reorder_list layout: a loading progress bar, a hint text, a save button and a
 * reorderable list view under a RelativeLayout root. inflate builds the tree and optionally
 * attaches it, then delegates to bind. bind finds the four children in order and either returns a
 * binding with every field set or throws naming the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnReorderableListView;
import com.jalriro.ui.EnTextView;

public final class PageReorderListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pageListviewLoading;

  @NonNull
  public final EnTextView pageReorderRoomsHint;

  @NonNull
  public final EnButton2 pageReorderRoomsSave;

  @NonNull
  public final EnReorderableListView pageReorderableListview;

  /**
   * Only bind calls this, after each argument has been null-checked.
   */
  private PageReorderListBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar pageListviewLoading, @NonNull EnTextView pageReorderRoomsHint,
      @NonNull EnButton2 pageReorderRoomsSave,
      @NonNull EnReorderableListView pageReorderableListview) {
    this.rootView = rootView;
    this.pageListviewLoading = pageListviewLoading;
    this.pageReorderRoomsHint = pageReorderRoomsHint;
    this.pageReorderRoomsSave = pageReorderRoomsSave;
    this.pageReorderableListview = pageReorderableListview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageReorderListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the root is built without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageReorderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView afterward means the method returns the inflated
    // RelativeLayout, not the parent; attachToParent true with a null parent ends in a
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.page_reorder_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageReorderListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.page_listview_loading;
      ProgressBar pageListviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageListviewLoading == null) {
        break missingId;
      }

      id = R.id.page_reorder_rooms_hint;
      // EnTextView and EnButton2 come from com.jalriro.ui; the assignment casts to them, so a view
      // of another class at these ids throws ClassCastException.
      EnTextView pageReorderRoomsHint = ViewBindings.findChildViewById(rootView, id);
      if (pageReorderRoomsHint == null) {
        break missingId;
      }

      id = R.id.page_reorder_rooms_save;
      EnButton2 pageReorderRoomsSave = ViewBindings.findChildViewById(rootView, id);
      if (pageReorderRoomsSave == null) {
        break missingId;
      }

      id = R.id.page_reorderable_listview;
      EnReorderableListView pageReorderableListview = ViewBindings.findChildViewById(rootView, id);
      if (pageReorderableListview == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a RelativeLayout.
      return new PageReorderListBinding((RelativeLayout) rootView, pageListviewLoading,
          pageReorderRoomsHint, pageReorderRoomsSave, pageReorderableListview);
    }
    // Gives the full name, e.g. com.jalriro:id/page_reorder_rooms_save when the save button is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
