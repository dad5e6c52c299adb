/*
 * Gives typed access to the page_simple_table_title_cell layout: the RelativeLayout root, exposed
 * both by getRoot and as pageSimpleTableBackground, and one EnTextView title. inflate builds the
 * tree and defers to bind. bind requires the title child and throws rather than returning a holder
 * with a null field.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageSimpleTableTitleCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout pageSimpleTableBackground;

  @NonNull
  public final EnTextView pageSimpleTableTitleText;

  private PageSimpleTableTitleCellBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout pageSimpleTableBackground,
      @NonNull EnTextView pageSimpleTableTitleText) {
    this.rootView = rootView;
    this.pageSimpleTableBackground = pageSimpleTableBackground;
    this.pageSimpleTableTitleText = pageSimpleTableTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTableTitleCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment; the caller decides where getRoot is
    // added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTableTitleCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_simple_table_title_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTableTitleCellBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Casting the bound view instead of looking it up by id ties pageSimpleTableBackground to
      // the root itself. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout pageSimpleTableBackground = (RelativeLayout) rootView;

      id = R.id.page_simple_table_title_text;
      EnTextView pageSimpleTableTitleText = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableTitleText == null) {
        break missingId;
      }

      return new PageSimpleTableTitleCellBinding((RelativeLayout) rootView,
          pageSimpleTableBackground, pageSimpleTableTitleText);
    }
    // The only possible break sets id to the title's id, and its resource name forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
