/*
 * Binds the picture document layout to typed fields: a LinearLayout root and five children,
 * including an EnEditText, an EnLinearLayoutButton with a text label, and an EnSectionPagerView.
 * Either inflate overload inflates the layout and then calls bind. bind resolves the five ids in
 * order and throws on the first one it cannot find.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnSectionPagerView;
import com.jalriro.ui.EnTextView;

public final class PagePictureDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pagePictureDocumentBottomButtons;

  @NonNull
  public final EnLinearLayoutButton pagePictureDocumentButton;

  @NonNull
  public final EnTextView pagePictureDocumentButtonLabel;

  @NonNull
  public final EnEditText pagePictureDocumentTitle;

  @NonNull
  public final EnSectionPagerView sectionPager;

  /**
   * Only bind calls this private constructor, after all five lookups returned views, so no public
   * field is ever null.
   */
  private PagePictureDocumentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pagePictureDocumentBottomButtons,
      @NonNull EnLinearLayoutButton pagePictureDocumentButton,
      @NonNull EnTextView pagePictureDocumentButtonLabel,
      @NonNull EnEditText pagePictureDocumentTitle, @NonNull EnSectionPagerView sectionPager) {
    this.rootView = rootView;
    this.pagePictureDocumentBottomButtons = pagePictureDocumentBottomButtons;
    this.pagePictureDocumentButton = pagePictureDocumentButton;
    this.pagePictureDocumentButtonLabel = pagePictureDocumentButtonLabel;
    this.pagePictureDocumentTitle = pagePictureDocumentTitle;
    this.sectionPager = sectionPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagePictureDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached with no parent; adding it to a view hierarchy is the caller's job.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagePictureDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens in the addView below, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.page_picture_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagePictureDocumentBinding bind(@NonNull View rootView) {
    // Each lookup that finds no view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.page_picture_document_bottom_buttons;
      LinearLayout pagePictureDocumentBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureDocumentBottomButtons == null) {
        break missingId;
      }

      id = R.id.page_picture_document_button;
      // The generic result is cast to EnLinearLayoutButton on assignment, so a view with this id
      // but another class throws ClassCastException, not the missing-id error.
      EnLinearLayoutButton pagePictureDocumentButton = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureDocumentButton == null) {
        break missingId;
      }

      id = R.id.page_picture_document_button_label;
      EnTextView pagePictureDocumentButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureDocumentButtonLabel == null) {
        break missingId;
      }

      id = R.id.page_picture_document_title;
      EnEditText pagePictureDocumentTitle = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureDocumentTitle == null) {
        break missingId;
      }

      id = R.id.section_pager;
      EnSectionPagerView sectionPager = ViewBindings.findChildViewById(rootView, id);
      if (sectionPager == null) {
        break missingId;
      }

      // Runs only when all five children were found; a root that is not a LinearLayout then throws
      // ClassCastException.
      return new PagePictureDocumentBinding((LinearLayout) rootView, pagePictureDocumentBottomButtons,
          pagePictureDocumentButton, pagePictureDocumentButtonLabel, pagePictureDocumentTitle,
          sectionPager);
    }
    // If the title is absent, for instance, id still holds R.id.page_picture_document_title and
    // the message ends with its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
