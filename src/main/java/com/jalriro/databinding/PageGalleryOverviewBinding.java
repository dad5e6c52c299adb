/*
 * Gives typed access to the three children of the page_gallery_overview layout, whose root is a
 * RelativeLayout. inflate builds the tree detached and hands its root to bind. bind resolves the
 * children by id in a fixed order and returns a complete binding or throws on the first one
 * absent.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class PageGalleryOverviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageGalleryOverviewButtons;

  /**
   * Its type comes from the stickylistheaders library; if the view with this id is of another
   * class, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final StickyListHeadersListView pageGalleryOverviewListview;

  @NonNull
  public final ProgressBar pageGalleryOverviewLoading;

  private PageGalleryOverviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageGalleryOverviewButtons,
      @NonNull StickyListHeadersListView pageGalleryOverviewListview,
      @NonNull ProgressBar pageGalleryOverviewLoading) {
    this.rootView = rootView;
    this.pageGalleryOverviewButtons = pageGalleryOverviewButtons;
    this.pageGalleryOverviewListview = pageGalleryOverviewListview;
    this.pageGalleryOverviewLoading = pageGalleryOverviewLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageGalleryOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageGalleryOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the check below so that bind always receives the layout's root rather
    // than the parent.
    View root = inflater.inflate(R.layout.page_gallery_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageGalleryOverviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run buttons, list view, then progress bar; when more than one is absent, the error
    // names the earliest in that order.
    missingId: {
      id = R.id.page_gallery_overview_buttons;
      LinearLayout pageGalleryOverviewButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryOverviewButtons == null) {
        break missingId;
      }

      id = R.id.page_gallery_overview_listview;
      StickyListHeadersListView pageGalleryOverviewListview = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryOverviewListview == null) {
        break missingId;
      }

      id = R.id.page_gallery_overview_loading;
      ProgressBar pageGalleryOverviewLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryOverviewLoading == null) {
        break missingId;
      }

      return new PageGalleryOverviewBinding((RelativeLayout) rootView, pageGalleryOverviewButtons,
          pageGalleryOverviewListview, pageGalleryOverviewLoading);
    }
    // Reached only through a break; converts the last id tried into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
