/*
 * Holds typed references to the thirteen named views of the page_confirm layout, plus its
 * RelativeLayout root, so callers reach them through final fields instead of repeated id lookups.
 * Both inflate overloads build the view tree from R.layout.page_confirm and then pass it to bind.
 * bind resolves every id in a fixed order and constructs the binding only when all of them are
 * found. A binding can also be made straight from an already inflated tree by calling bind. Once
 * built, the fields never change, so the binding stays tied to that one tree.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.imagezoom.ImageViewTouch;
import com.jalriro.ui.EnButton;

public final class PageConfirmBinding implements ViewBinding {
  /**
   * Root of the bound tree: the same object passed to bind, narrowed to RelativeLayout, and the
   * value getRoot returns.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageConfirmBottomButtons;

  /**
   * Typed only as View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View pageConfirmCenterguide;

  @NonNull
  public final TextView pageConfirmMessage;

  @NonNull
  public final EnButton pageConfirmQuestionNo;

  @NonNull
  public final EnButton pageConfirmQuestionYes;

  @NonNull
  public final TextView pageConfirmTopText;

  @NonNull
  public final EnButton pagePictureBack;

  @NonNull
  public final EnButton pagePictureButton;

  @NonNull
  public final ProgressBar pagePictureLoading;

  @NonNull
  public final EnButton pagePictureMarkup;

  @NonNull
  public final ImageView pagePicturePlaceholder;

  @NonNull
  public final EnButton pagePictureRotate;

  @NonNull
  public final ImageViewTouch pagePictureViewer;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found non-null.
   */
  private PageConfirmBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageConfirmBottomButtons, @NonNull View pageConfirmCenterguide,
      @NonNull TextView pageConfirmMessage, @NonNull EnButton pageConfirmQuestionNo,
      @NonNull EnButton pageConfirmQuestionYes, @NonNull TextView pageConfirmTopText,
      @NonNull EnButton pagePictureBack, @NonNull EnButton pagePictureButton,
      @NonNull ProgressBar pagePictureLoading, @NonNull EnButton pagePictureMarkup,
      @NonNull ImageView pagePicturePlaceholder, @NonNull EnButton pagePictureRotate,
      @NonNull ImageViewTouch pagePictureViewer) {
    this.rootView = rootView;
    this.pageConfirmBottomButtons = pageConfirmBottomButtons;
    this.pageConfirmCenterguide = pageConfirmCenterguide;
    this.pageConfirmMessage = pageConfirmMessage;
    this.pageConfirmQuestionNo = pageConfirmQuestionNo;
    this.pageConfirmQuestionYes = pageConfirmQuestionYes;
    this.pageConfirmTopText = pageConfirmTopText;
    this.pagePictureBack = pagePictureBack;
    this.pagePictureButton = pagePictureButton;
    this.pagePictureLoading = pagePictureLoading;
    this.pagePictureMarkup = pagePictureMarkup;
    this.pagePicturePlaceholder = pagePicturePlaceholder;
    this.pagePictureRotate = pagePictureRotate;
    this.pagePictureViewer = pagePictureViewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout
    // params. Attaching is left to the explicit addView below, and the returned root stays the
    // layout's own top view rather than the parent.
    View root = inflater.inflate(R.layout.page_confirm, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a failed lookup throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static PageConfirmBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below and skips
    // construction. The id variable then holds the id of the first missing view in lookup order.
    // For example, if only page_picture_rotate is absent, the eleven earlier lookups succeed, id
    // is R.id.page_picture_rotate when the break fires, and page_picture_viewer is never searched.
    missingId: {
      id = R.id.page_confirm_bottom_buttons;
      // findChildViewById searches the views beneath rootView and returns null, rather than
      // throwing, when none carries the id. Its generic result takes the type of the local it is
      // assigned to.
      LinearLayout pageConfirmBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageConfirmBottomButtons == null) {
        break missingId;
      }

      id = R.id.page_confirm_centerguide;
      View pageConfirmCenterguide = ViewBindings.findChildViewById(rootView, id);
      if (pageConfirmCenterguide == null) {
        break missingId;
      }

      id = R.id.page_confirm_message;
      TextView pageConfirmMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageConfirmMessage == null) {
        break missingId;
      }

      id = R.id.page_confirm_question_no;
      EnButton pageConfirmQuestionNo = ViewBindings.findChildViewById(rootView, id);
      if (pageConfirmQuestionNo == null) {
        break missingId;
      }

      id = R.id.page_confirm_question_yes;
      EnButton pageConfirmQuestionYes = ViewBindings.findChildViewById(rootView, id);
      if (pageConfirmQuestionYes == null) {
        break missingId;
      }

      id = R.id.page_confirm_top_text;
      TextView pageConfirmTopText = ViewBindings.findChildViewById(rootView, id);
      if (pageConfirmTopText == null) {
        break missingId;
      }

      id = R.id.page_picture_back;
      EnButton pagePictureBack = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureBack == null) {
        break missingId;
      }

      id = R.id.page_picture_button;
      EnButton pagePictureButton = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureButton == null) {
        break missingId;
      }

      id = R.id.page_picture_loading;
      ProgressBar pagePictureLoading = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureLoading == null) {
        break missingId;
      }

      id = R.id.page_picture_markup;
      EnButton pagePictureMarkup = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureMarkup == null) {
        break missingId;
      }

      id = R.id.page_picture_placeholder;
      ImageView pagePicturePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (pagePicturePlaceholder == null) {
        break missingId;
      }

      id = R.id.page_picture_rotate;
      EnButton pagePictureRotate = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureRotate == null) {
        break missingId;
      }

      id = R.id.page_picture_viewer;
      ImageViewTouch pagePictureViewer = ViewBindings.findChildViewById(rootView, id);
      if (pagePictureViewer == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all thirteen lookups succeed; a root of
      // another class throws ClassCastException here instead of the missing-view error.
      return new PageConfirmBinding((RelativeLayout) rootView, pageConfirmBottomButtons,
          pageConfirmCenterguide, pageConfirmMessage, pageConfirmQuestionNo, pageConfirmQuestionYes,
          pageConfirmTopText, pagePictureBack, pagePictureButton, pagePictureLoading,
          pagePictureMarkup, pagePicturePlaceholder, pagePictureRotate, pagePictureViewer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, ending in
    // id/page_picture_rotate for the example above, so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is thrown rather than returned, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
