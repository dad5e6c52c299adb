/*
 * Binds the page_documents_simple_table layout: a RelativeLayout root with a footer, a header, a
 * filter bar with its own icon, title and subtitle, and a LinearLayout under the recycler_view id.
 * inflate creates the tree from R.layout.page_documents_simple_table and passes it to bind, which
 * checks the seven ids in a fixed order. The binding is constructed only when every lookup
 * succeeds; otherwise bind throws with the name of the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class PageDocumentsSimpleTableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageDocumentsSimpleTableFooter;

  @NonNull
  public final RelativeLayout pageDocumentsSimpleTableHeader;

  @NonNull
  public final RelativeLayout pageDocumentsSimpleTableHeaderFilterBar;

  @NonNull
  public final ImageView pageDocumentsSimpleTableHeaderFilterBarIcon;

  @NonNull
  public final EnTextView pageDocumentsSimpleTableHeaderFilterBarSubtitle;

  @NonNull
  public final EnTextView pageDocumentsSimpleTableHeaderFilterBarTitle;

  /**
   * Typed as LinearLayout. The view found under page_documents_simple_table_recycler_view is
   * assigned to this type in bind, so a view of another class there fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout pageDocumentsSimpleTableRecyclerView;

  private PageDocumentsSimpleTableBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageDocumentsSimpleTableFooter,
      @NonNull RelativeLayout pageDocumentsSimpleTableHeader,
      @NonNull RelativeLayout pageDocumentsSimpleTableHeaderFilterBar,
      @NonNull ImageView pageDocumentsSimpleTableHeaderFilterBarIcon,
      @NonNull EnTextView pageDocumentsSimpleTableHeaderFilterBarSubtitle,
      @NonNull EnTextView pageDocumentsSimpleTableHeaderFilterBarTitle,
      @NonNull LinearLayout pageDocumentsSimpleTableRecyclerView) {
    this.rootView = rootView;
    this.pageDocumentsSimpleTableFooter = pageDocumentsSimpleTableFooter;
    this.pageDocumentsSimpleTableHeader = pageDocumentsSimpleTableHeader;
    this.pageDocumentsSimpleTableHeaderFilterBar = pageDocumentsSimpleTableHeaderFilterBar;
    this.pageDocumentsSimpleTableHeaderFilterBarIcon = pageDocumentsSimpleTableHeaderFilterBarIcon;
    this.pageDocumentsSimpleTableHeaderFilterBarSubtitle = pageDocumentsSimpleTableHeaderFilterBarSubtitle;
    this.pageDocumentsSimpleTableHeaderFilterBarTitle = pageDocumentsSimpleTableHeaderFilterBarTitle;
    this.pageDocumentsSimpleTableRecyclerView = pageDocumentsSimpleTableRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDocumentsSimpleTableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDocumentsSimpleTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only contributes layout params, and the returned root is
    // the layout's own RelativeLayout.
    View root = inflater.inflate(R.layout.page_documents_simple_table, parent, false);
    // A non-null parent is required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing view throws after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static PageDocumentsSimpleTableBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // The seven lookups run footer, header, filter bar, icon, subtitle, title, recycler view, and
    // the first null breaks here with id set to that view. For example, with only the icon absent,
    // three lookups succeed, id becomes R.id.page_documents_simple_table_header_filter_bar_icon,
    // and the last three are skipped.
    missingId: {
      id = R.id.page_documents_simple_table_footer;
      // findChildViewById returns null when no view beneath the root has this id, which is the
      // case each following check handles.
      LinearLayout pageDocumentsSimpleTableFooter = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentsSimpleTableFooter == null) {
        break missingId;
      }

      id = R.id.page_documents_simple_table_header;
      RelativeLayout pageDocumentsSimpleTableHeader = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentsSimpleTableHeader == null) {
        break missingId;
      }

      id = R.id.page_documents_simple_table_header_filter_bar;
      RelativeLayout pageDocumentsSimpleTableHeaderFilterBar = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentsSimpleTableHeaderFilterBar == null) {
        break missingId;
      }

      id = R.id.page_documents_simple_table_header_filter_bar_icon;
      ImageView pageDocumentsSimpleTableHeaderFilterBarIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentsSimpleTableHeaderFilterBarIcon == null) {
        break missingId;
      }

      id = R.id.page_documents_simple_table_header_filter_bar_subtitle;
      EnTextView pageDocumentsSimpleTableHeaderFilterBarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentsSimpleTableHeaderFilterBarSubtitle == null) {
        break missingId;
      }

      id = R.id.page_documents_simple_table_header_filter_bar_title;
      EnTextView pageDocumentsSimpleTableHeaderFilterBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentsSimpleTableHeaderFilterBarTitle == null) {
        break missingId;
      }

      id = R.id.page_documents_simple_table_recycler_view;
      LinearLayout pageDocumentsSimpleTableRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pageDocumentsSimpleTableRecyclerView == null) {
        break missingId;
      }

      // All seven references are non-null here; the root cast is the last requirement.
      return new PageDocumentsSimpleTableBinding((RelativeLayout) rootView,
          pageDocumentsSimpleTableFooter, pageDocumentsSimpleTableHeader,
          pageDocumentsSimpleTableHeaderFilterBar, pageDocumentsSimpleTableHeaderFilterBarIcon,
          pageDocumentsSimpleTableHeaderFilterBarSubtitle,
          pageDocumentsSimpleTableHeaderFilterBarTitle, pageDocumentsSimpleTableRecyclerView);
    }
    // Maps the saved id to its resource name for the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
