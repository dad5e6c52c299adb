/*
 * Wraps the picturepager_asset_info layout by its LinearLayout root alone and exposes no child
 * fields. bind therefore does no id lookups: it only checks the root for null and casts it.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalriro.R;

public final class PicturepagerAssetInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PicturepagerAssetInfoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicturepagerAssetInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicturepagerAssetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.picturepager_asset_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicturepagerAssetInfoBinding bind(@NonNull View rootView) {
    // The check throws a NullPointerException labelled rootView. The @NonNull annotation itself
    // does not stop a null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new PicturepagerAssetInfoBinding((LinearLayout) rootView);
  }
}
