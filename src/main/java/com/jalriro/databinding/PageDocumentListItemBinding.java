/*
 * Binds the page_document_list_item layout, whose root is a LinearLayout holding a separator view
 * and title and subtitle EnTextViews. Inflation feeds bind, which finds the three ids in order and
 * builds the binding, or throws naming the first one that is absent.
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
import com.jalriro.ui.EnTextView;

public final class PageDocumentListItemBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, whose roots are RelativeLayouts, this root is a LinearLayout,
   * and getRoot returns it as that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View pageDocumentListItemSeparator;

  @NonNull
  public final EnTextView pageDocumentListItemSubtitle;

  @NonNull
  public final EnTextView pageDocumentListItemTitle;

  private PageDocumentListItemBinding(@NonNull LinearLayout rootView,
      @NonNull View pageDocumentListItemSeparator,
      @NonNull EnTextView pageDocumentListItemSubtitle,
      @NonNull EnTextView pageDocumentListItemTitle) {
    this.rootView = rootView;
    this.pageDocumentListItemSeparator = pageDocumentListItemSeparator;
    this.pageDocumentListItemSubtitle = pageDocumentListItemSubtitle;
    this.pageDocumentListItemTitle = pageDocumentListItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDocumentListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDocumentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned root is this item's LinearLayout even when a
    // parent is given; the parent only provides layout params.
    View root = inflater.inflate(R.layout.page_document_list_item, parent, false);
    // When attaching, the parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDocumentListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Lookup order is separator, subtitle, title. The first null breaks out with id naming that
    // view, and the remaining lookups are not run.
    missingId: {
      id = R.id.page_document_list_item_separator;
      View pageDocumentListItemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentListItemSeparator == null) {
        break missingId;
      }

      id = R.id.page_document_list_item_subtitle;
      EnTextView pageDocumentListItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentListItemSubtitle == null) {
        break missingId;
      }

      id = R.id.page_document_list_item_title;
      EnTextView pageDocumentListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentListItemTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind is given a root of another
      // class, even when all three children are present.
      return new PageDocumentListItemBinding((LinearLayout) rootView,
          pageDocumentListItemSeparator, pageDocumentListItemSubtitle, pageDocumentListItemTitle);
    }
    // Turns the id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
