/*
 * Binds the page_document_list layout: a RelativeLayout root with a plain center view, create and
 * upload buttons, a list view and a progress bar. inflate creates the tree and calls bind. bind
 * resolves the five ids in the order center, create, listview, loading, upload, and constructs the
 * binding only when none is missing.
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
import com.jalriro.ui.EnListView;

public final class PageDocumentListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View pageDocumentListCenter;

  @NonNull
  public final EnButton2 pageDocumentListCreate;

  @NonNull
  public final EnListView pageDocumentListListview;

  @NonNull
  public final ProgressBar pageDocumentListLoading;

  @NonNull
  public final EnButton2 pageDocumentListUpload;

  private PageDocumentListBinding(@NonNull RelativeLayout rootView,
      @NonNull View pageDocumentListCenter, @NonNull EnButton2 pageDocumentListCreate,
      @NonNull EnListView pageDocumentListListview, @NonNull ProgressBar pageDocumentListLoading,
      @NonNull EnButton2 pageDocumentListUpload) {
    this.rootView = rootView;
    this.pageDocumentListCenter = pageDocumentListCenter;
    this.pageDocumentListCreate = pageDocumentListCreate;
    this.pageDocumentListListview = pageDocumentListListview;
    this.pageDocumentListLoading = pageDocumentListLoading;
    this.pageDocumentListUpload = pageDocumentListUpload;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDocumentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDocumentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent, if any, only informs layout params; the root
    // returned here is the layout's own top view.
    View root = inflater.inflate(R.layout.page_document_list, parent, false);
    if (attachToParent) {
      // Needs a non-null parent, since addView is called on it unguarded.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDocumentListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The labeled break turns any failed lookup into a jump to the throw, with id holding the
    // first missing view's id in the order listed. If both create and upload were absent, create
    // is the one reported.
    missingId: {
      id = R.id.page_document_list_center;
      View pageDocumentListCenter = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentListCenter == null) {
        break missingId;
      }

      id = R.id.page_document_list_create;
      EnButton2 pageDocumentListCreate = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentListCreate == null) {
        break missingId;
      }

      id = R.id.page_document_list_listview;
      EnListView pageDocumentListListview = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentListListview == null) {
        break missingId;
      }

      id = R.id.page_document_list_loading;
      ProgressBar pageDocumentListLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentListLoading == null) {
        break missingId;
      }

      id = R.id.page_document_list_upload;
      EnButton2 pageDocumentListUpload = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentListUpload == null) {
        break missingId;
      }

      // Reached with all five views non-null; rootView must also be a RelativeLayout for the cast
      // to succeed.
      return new PageDocumentListBinding((RelativeLayout) rootView, pageDocumentListCenter,
          pageDocumentListCreate, pageDocumentListListview, pageDocumentListLoading,
          pageDocumentListUpload);
    }
    // Resolves the id to its resource name so the exception text names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
