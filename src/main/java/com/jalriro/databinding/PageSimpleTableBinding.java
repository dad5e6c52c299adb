/*
 * Binds the page_simple_table layout, which has a RelativeLayout root holding two RecyclerViews,
 * three FrameLayouts, two EnTextViews and a ProgressBar. inflate builds the tree and passes it to
 * bind. bind checks eight child ids in a fixed order, stops at the first one missing and reports
 * it by resource name through a NullPointerException. The root is stored twice, as rootView for
 * getRoot and as pageSimpleTableOuter, so both fields hold the same object.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageSimpleTableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout pageSimpleTableFocusBlur;

  @NonNull
  public final FrameLayout pageSimpleTableMessage;

  @NonNull
  public final EnTextView pageSimpleTableMessageText;

  /**
   * Refers to the root view itself, the same instance getRoot returns, not to a child found by
   * lookup.
   */
  @NonNull
  public final RelativeLayout pageSimpleTableOuter;

  @NonNull
  public final ProgressBar pageSimpleTableProgressbar;

  @NonNull
  public final RecyclerView pageSimpleTableRecyclerView;

  @NonNull
  public final FrameLayout pageSimpleTableTrayMessage;

  @NonNull
  public final EnTextView pageSimpleTableTrayMessageText;

  @NonNull
  public final RecyclerView pageSimpleTableTrayView;

  private PageSimpleTableBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout pageSimpleTableFocusBlur, @NonNull FrameLayout pageSimpleTableMessage,
      @NonNull EnTextView pageSimpleTableMessageText, @NonNull RelativeLayout pageSimpleTableOuter,
      @NonNull ProgressBar pageSimpleTableProgressbar,
      @NonNull RecyclerView pageSimpleTableRecyclerView,
      @NonNull FrameLayout pageSimpleTableTrayMessage,
      @NonNull EnTextView pageSimpleTableTrayMessageText,
      @NonNull RecyclerView pageSimpleTableTrayView) {
    this.rootView = rootView;
    this.pageSimpleTableFocusBlur = pageSimpleTableFocusBlur;
    this.pageSimpleTableMessage = pageSimpleTableMessage;
    this.pageSimpleTableMessageText = pageSimpleTableMessageText;
    this.pageSimpleTableOuter = pageSimpleTableOuter;
    this.pageSimpleTableProgressbar = pageSimpleTableProgressbar;
    this.pageSimpleTableRecyclerView = pageSimpleTableRecyclerView;
    this.pageSimpleTableTrayMessage = pageSimpleTableTrayMessage;
    this.pageSimpleTableTrayMessageText = pageSimpleTableTrayMessageText;
    this.pageSimpleTableTrayView = pageSimpleTableTrayView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTableBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the caller gets a detached tree and must add
    // getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout root instead of parent. This
    // root is what bind must receive.
    View root = inflater.inflate(R.layout.page_simple_table, parent, false);
    if (attachToParent) {
      // A caller that passes attachToParent true must also supply a parent. addView appends the
      // root as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTableBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the exception names the
      // earliest one. For example, a layout missing both the message frame and the tray view
      // reports page_simple_table_message.
      id = R.id.page_simple_table_focus_blur;
      FrameLayout pageSimpleTableFocusBlur = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableFocusBlur == null) {
        break missingId;
      }

      id = R.id.page_simple_table_message;
      FrameLayout pageSimpleTableMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableMessage == null) {
        break missingId;
      }

      id = R.id.page_simple_table_message_text;
      EnTextView pageSimpleTableMessageText = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableMessageText == null) {
        break missingId;
      }

      // Taken by cast from the root rather than by a lookup. id is left unchanged and no null
      // check is needed, so a later miss still reports the correct name.
      RelativeLayout pageSimpleTableOuter = (RelativeLayout) rootView;

      id = R.id.page_simple_table_progressbar;
      ProgressBar pageSimpleTableProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableProgressbar == null) {
        break missingId;
      }

      id = R.id.page_simple_table_recycler_view;
      RecyclerView pageSimpleTableRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableRecyclerView == null) {
        break missingId;
      }

      id = R.id.page_simple_table_tray_message;
      FrameLayout pageSimpleTableTrayMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableTrayMessage == null) {
        break missingId;
      }

      id = R.id.page_simple_table_tray_message_text;
      EnTextView pageSimpleTableTrayMessageText = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableTrayMessageText == null) {
        break missingId;
      }

      id = R.id.page_simple_table_tray_view;
      RecyclerView pageSimpleTableTrayView = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableTrayView == null) {
        break missingId;
      }

      // Every reference passed here is non-null, because each null result broke out of the block
      // before this point.
      return new PageSimpleTableBinding((RelativeLayout) rootView, pageSimpleTableFocusBlur,
          pageSimpleTableMessage, pageSimpleTableMessageText, pageSimpleTableOuter,
          pageSimpleTableProgressbar, pageSimpleTableRecyclerView, pageSimpleTableTrayMessage,
          pageSimpleTableTrayMessageText, pageSimpleTableTrayView);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
