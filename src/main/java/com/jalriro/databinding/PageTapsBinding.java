/*
 * Binds R.layout.page_taps, a RelativeLayout holding back and done EnButtons, an EnTextView
 * message, previous and next ImageViews and an EnRecyclerView pager. inflate builds the tree and
 * hands it to bind, which checks all six ids in order. bind either returns a binding with every
 * field set or throws, naming the first id it could not find.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnRecyclerView;
import com.jalriro.ui.EnTextView;

public final class PageTapsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton pageTapsBack;

  @NonNull
  public final EnButton pageTapsDone;

  @NonNull
  public final EnTextView pageTapsMessage;

  @NonNull
  public final ImageView pageTapsNext;

  @NonNull
  public final EnRecyclerView pageTapsPager;

  @NonNull
  public final ImageView pageTapsPrev;

  private PageTapsBinding(@NonNull RelativeLayout rootView, @NonNull EnButton pageTapsBack,
      @NonNull EnButton pageTapsDone, @NonNull EnTextView pageTapsMessage,
      @NonNull ImageView pageTapsNext, @NonNull EnRecyclerView pageTapsPager,
      @NonNull ImageView pageTapsPrev) {
    this.rootView = rootView;
    this.pageTapsBack = pageTapsBack;
    this.pageTapsDone = pageTapsDone;
    this.pageTapsMessage = pageTapsMessage;
    this.pageTapsNext = pageTapsNext;
    this.pageTapsPager = pageTapsPager;
    this.pageTapsPrev = pageTapsPrev;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageTapsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageTapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to size layout params; attaching happens through addView so the
    // returned root stays the RelativeLayout. A null parent with attachToParent true throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.page_taps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageTapsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The search follows field order: back, done, message, next, pager, prev. If back and done
      // exist but message does not, the block breaks with id set to R.id.page_taps_message. In
      // that case next, pager and prev are never looked up.
      id = R.id.page_taps_back;
      EnButton pageTapsBack = ViewBindings.findChildViewById(rootView, id);
      if (pageTapsBack == null) {
        break missingId;
      }

      id = R.id.page_taps_done;
      EnButton pageTapsDone = ViewBindings.findChildViewById(rootView, id);
      if (pageTapsDone == null) {
        break missingId;
      }

      id = R.id.page_taps_message;
      EnTextView pageTapsMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageTapsMessage == null) {
        break missingId;
      }

      id = R.id.page_taps_next;
      ImageView pageTapsNext = ViewBindings.findChildViewById(rootView, id);
      if (pageTapsNext == null) {
        break missingId;
      }

      id = R.id.page_taps_pager;
      EnRecyclerView pageTapsPager = ViewBindings.findChildViewById(rootView, id);
      if (pageTapsPager == null) {
        break missingId;
      }

      id = R.id.page_taps_prev;
      ImageView pageTapsPrev = ViewBindings.findChildViewById(rootView, id);
      if (pageTapsPrev == null) {
        break missingId;
      }

      // Throws a ClassCastException if the inflated root is not a RelativeLayout.
      return new PageTapsBinding((RelativeLayout) rootView, pageTapsBack, pageTapsDone,
          pageTapsMessage, pageTapsNext, pageTapsPager, pageTapsPrev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
