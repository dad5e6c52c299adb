/*
 * Binds the page_simple_table_policyholder_link_cell layout. inflate creates the view tree and
 * passes it to bind, which requires one child, imageView, and reuses the ConstraintLayout root as
 * pageSimpleTablePolicyholderLink. The resulting holder exposes both as non-null final fields; a
 * missing imageView makes bind throw instead of returning.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageSimpleTablePolicyholderLinkCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout pageSimpleTablePolicyholderLink;

  private PageSimpleTablePolicyholderLinkCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView,
      @NonNull ConstraintLayout pageSimpleTablePolicyholderLink) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.pageSimpleTablePolicyholderLink = pageSimpleTablePolicyholderLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTablePolicyholderLinkCellBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTablePolicyholderLinkCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the layout root, then adds it to parent only
    // on request; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.page_simple_table_policyholder_link_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTablePolicyholderLinkCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // This is not a lookup: the root is cast, so the two root references in the holder are the
      // same instance.
      ConstraintLayout pageSimpleTablePolicyholderLink = (ConstraintLayout) rootView;

      return new PageSimpleTablePolicyholderLinkCellBinding((ConstraintLayout) rootView, imageView,
          pageSimpleTablePolicyholderLink);
    }
    // Only reached through the break, where id is R.id.imageView; the resource name turns that
    // number into a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
