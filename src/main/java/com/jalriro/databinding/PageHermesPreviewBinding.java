/*
 * Gives typed access to the four children of the page_hermes_preview layout under a RelativeLayout
 * root: a button row, a ListView, a Magnifier and a ProgressBar. inflate builds the tree and
 * passes its root to bind, which returns a complete binding or throws on the first child it cannot
 * find by id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.Magnifier;

public final class PageHermesPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageHermesPreviewButtons;

  @NonNull
  public final ListView pageHermesPreviewList;

  /**
   * Magnifier here is the project's own com.jalriro.ui class, not the platform type of the same
   * simple name, and the view with this id must be of that class.
   */
  @NonNull
  public final Magnifier pageHermesPreviewMagnifier;

  @NonNull
  public final ProgressBar pageHermesPreviewProgress;

  private PageHermesPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageHermesPreviewButtons, @NonNull ListView pageHermesPreviewList,
      @NonNull Magnifier pageHermesPreviewMagnifier,
      @NonNull ProgressBar pageHermesPreviewProgress) {
    this.rootView = rootView;
    this.pageHermesPreviewButtons = pageHermesPreviewButtons;
    this.pageHermesPreviewList = pageHermesPreviewList;
    this.pageHermesPreviewMagnifier = pageHermesPreviewMagnifier;
    this.pageHermesPreviewProgress = pageHermesPreviewProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageHermesPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageHermesPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so the layout's own root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.page_hermes_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageHermesPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The ids put a double underscore before the part name, as in page_hermes_preview__buttons,
      // while the fields drop it and use camelCase; search for the id form when tracing these
      // views in the layout.
      id = R.id.page_hermes_preview__buttons;
      LinearLayout pageHermesPreviewButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageHermesPreviewButtons == null) {
        break missingId;
      }

      id = R.id.page_hermes_preview__list;
      ListView pageHermesPreviewList = ViewBindings.findChildViewById(rootView, id);
      if (pageHermesPreviewList == null) {
        break missingId;
      }

      id = R.id.page_hermes_preview__magnifier;
      Magnifier pageHermesPreviewMagnifier = ViewBindings.findChildViewById(rootView, id);
      if (pageHermesPreviewMagnifier == null) {
        break missingId;
      }

      id = R.id.page_hermes_preview__progress;
      ProgressBar pageHermesPreviewProgress = ViewBindings.findChildViewById(rootView, id);
      if (pageHermesPreviewProgress == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null, in the order buttons, list,
      // magnifier, progress.
      return new PageHermesPreviewBinding((RelativeLayout) rootView, pageHermesPreviewButtons,
          pageHermesPreviewList, pageHermesPreviewMagnifier, pageHermesPreviewProgress);
    }
    // id still holds the failing lookup's id; for instance, a missing list view leaves
    // R.id.page_hermes_preview__list here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
