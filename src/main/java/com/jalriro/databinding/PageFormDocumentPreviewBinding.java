/*
 * Holds references into the page_form_document_preview layout, whose root is a RelativeLayout
 * containing a bottom LinearLayout, an EnListView, a ProgressBar and a plain separator View. The
 * static inflate methods build the tree and hand it to bind. bind resolves all four children by ID
 * in order and builds the holder only when each one is found. Unlike the other form holders, which
 * have LinearLayout roots, this one's getRoot returns a RelativeLayout.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnListView;

public final class PageFormDocumentPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageFormDocumentPreviewBottom;

  @NonNull
  public final EnListView pageFormDocumentPreviewListview;

  @NonNull
  public final ProgressBar pageFormDocumentPreviewLoading;

  /**
   * Typed as plain View, so any view class placed at this ID is accepted.
   */
  @NonNull
  public final View pageFormDocumentPreviewSeparator;

  private PageFormDocumentPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageFormDocumentPreviewBottom,
      @NonNull EnListView pageFormDocumentPreviewListview,
      @NonNull ProgressBar pageFormDocumentPreviewLoading,
      @NonNull View pageFormDocumentPreviewSeparator) {
    this.rootView = rootView;
    this.pageFormDocumentPreviewBottom = pageFormDocumentPreviewBottom;
    this.pageFormDocumentPreviewListview = pageFormDocumentPreviewListview;
    this.pageFormDocumentPreviewLoading = pageFormDocumentPreviewLoading;
    this.pageFormDocumentPreviewSeparator = pageFormDocumentPreviewSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout root, for example for setContentView or for adding the whole
    // preview to a container.
    return rootView;
  }

  @NonNull
  public static PageFormDocumentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFormDocumentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape layout params; attaching is left to the next lines, so the
    // root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.page_form_document_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFormDocumentPreviewBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block, and id then holds the ID that failed.
    missingId: {
      id = R.id.page_form_document_preview_bottom;
      LinearLayout pageFormDocumentPreviewBottom = ViewBindings.findChildViewById(rootView, id);
      if (pageFormDocumentPreviewBottom == null) {
        break missingId;
      }

      id = R.id.page_form_document_preview_listview;
      // findChildViewById is generic, so a view of another class at this ID fails with
      // ClassCastException at this assignment rather than returning null.
      EnListView pageFormDocumentPreviewListview = ViewBindings.findChildViewById(rootView, id);
      if (pageFormDocumentPreviewListview == null) {
        break missingId;
      }

      id = R.id.page_form_document_preview_loading;
      ProgressBar pageFormDocumentPreviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageFormDocumentPreviewLoading == null) {
        break missingId;
      }

      id = R.id.page_form_document_preview_separator;
      View pageFormDocumentPreviewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (pageFormDocumentPreviewSeparator == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all four views are found and throws
      // ClassCastException if the root is another class.
      return new PageFormDocumentPreviewBinding((RelativeLayout) rootView,
          pageFormDocumentPreviewBottom, pageFormDocumentPreviewListview,
          pageFormDocumentPreviewLoading, pageFormDocumentPreviewSeparator);
    }
    // Example: if the ProgressBar ID page_form_document_preview_loading is missing, id holds it
    // and the message reads "Missing required view with ID: " followed by
    // package:id/page_form_document_preview_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
