/*
 * Binds the page_checking_item layout, a LinearLayout row holding a text label, a progress spinner
 * and separate success and fail images, to typed fields. inflate creates the row from its layout
 * and hands it to bind. bind resolves the four children by ID in the order fail, spinner, success,
 * text, and throws on the first absent one. The private constructor stores the four children only
 * after all of them are found.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageCheckingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView pageCheckingItemFail;

  @NonNull
  public final ProgressBar pageCheckingItemSpinner;

  @NonNull
  public final ImageView pageCheckingItemSuccess;

  @NonNull
  public final TextView pageCheckingItemText;

  /**
   * Private: instances come only from bind, after every lookup has returned non-null.
   */
  private PageCheckingItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView pageCheckingItemFail, @NonNull ProgressBar pageCheckingItemSpinner,
      @NonNull ImageView pageCheckingItemSuccess, @NonNull TextView pageCheckingItemText) {
    this.rootView = rootView;
    this.pageCheckingItemFail = pageCheckingItemFail;
    this.pageCheckingItemSpinner = pageCheckingItemSpinner;
    this.pageCheckingItemSuccess = pageCheckingItemSuccess;
    this.pageCheckingItemText = pageCheckingItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageCheckingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the caller must pass a non-null parent, because addView is called on
   * it directly; with false, parent may be null and only affects the root's LayoutParams.
   */
  @NonNull
  public static PageCheckingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the row's root; with true the inflater would return the parent,
    // and bind would search the wrong view.
    View root = inflater.inflate(R.layout.page_checking_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageCheckingItemBinding bind(@NonNull View rootView) {
    int id;
    // Every break targets this label; since the block ends in a return, the throw below is reached
    // only through a break.
    missingId: {
      id = R.id.page_checking_item_fail;
      ImageView pageCheckingItemFail = ViewBindings.findChildViewById(rootView, id);
      if (pageCheckingItemFail == null) {
        break missingId;
      }

      id = R.id.page_checking_item_spinner;
      ProgressBar pageCheckingItemSpinner = ViewBindings.findChildViewById(rootView, id);
      if (pageCheckingItemSpinner == null) {
        break missingId;
      }

      id = R.id.page_checking_item_success;
      ImageView pageCheckingItemSuccess = ViewBindings.findChildViewById(rootView, id);
      if (pageCheckingItemSuccess == null) {
        break missingId;
      }

      id = R.id.page_checking_item_text;
      TextView pageCheckingItemText = ViewBindings.findChildViewById(rootView, id);
      if (pageCheckingItemText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other class throws ClassCastException here.
      return new PageCheckingItemBinding((LinearLayout) rootView, pageCheckingItemFail,
          pageCheckingItemSpinner, pageCheckingItemSuccess, pageCheckingItemText);
    }
    // If only page_checking_item_success is missing, fail and spinner are found, id is left at
    // R.id.page_checking_item_success, and the thrown message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
