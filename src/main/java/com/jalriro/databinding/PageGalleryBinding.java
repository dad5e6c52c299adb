/*
 * Gives typed access to the nine child views of the page_gallery layout, rooted in a
 * ConstraintLayout. Both inflate overloads build the view tree and pass its root to bind. bind
 * finds each required child by id, in a fixed order, and either returns a populated binding or
 * throws naming the first child it could not find. The constructor is private and only bind calls
 * it, so every field of a live instance is set once and is never null.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnRecyclerView;

public final class PageGalleryBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, whose return type is narrowed from View to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EnButton pageGalleryBack;

  @NonNull
  public final EnButton pageGalleryButton;

  @NonNull
  public final EnButton pageGalleryDelete;

  @NonNull
  public final EnButton pageGalleryDownload;

  @NonNull
  public final ImageView pageGalleryNext;

  @NonNull
  public final Flow pageGalleryOptionsFlow;

  @NonNull
  public final EnRecyclerView pageGalleryPager;

  @NonNull
  public final ImageView pageGalleryPrev;

  @NonNull
  public final EnButton pageGalleryRotate;

  private PageGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull EnButton pageGalleryBack,
      @NonNull EnButton pageGalleryButton, @NonNull EnButton pageGalleryDelete,
      @NonNull EnButton pageGalleryDownload, @NonNull ImageView pageGalleryNext,
      @NonNull Flow pageGalleryOptionsFlow, @NonNull EnRecyclerView pageGalleryPager,
      @NonNull ImageView pageGalleryPrev, @NonNull EnButton pageGalleryRotate) {
    this.rootView = rootView;
    this.pageGalleryBack = pageGalleryBack;
    this.pageGalleryButton = pageGalleryButton;
    this.pageGalleryDelete = pageGalleryDelete;
    this.pageGalleryDownload = pageGalleryDownload;
    this.pageGalleryNext = pageGalleryNext;
    this.pageGalleryOptionsFlow = pageGalleryOptionsFlow;
    this.pageGalleryPager = pageGalleryPager;
    this.pageGalleryPrev = pageGalleryPrev;
    this.pageGalleryRotate = pageGalleryRotate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller receives a detached root and must add
    // it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params suited to it, but attachment is
    // always false here and done by hand below. That way the returned view is the layout's own
    // root and not the parent, which is what bind must search beneath.
    View root = inflater.inflate(R.layout.page_gallery, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null, despite its
      // Nullable mark, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageGalleryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below; reaching the return
    // inside means all nine children were found.
    missingId: {
      // id is set before every lookup so that, on a break, it still holds the id that failed.
      id = R.id.page_gallery_back;
      EnButton pageGalleryBack = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryBack == null) {
        break missingId;
      }

      id = R.id.page_gallery_button;
      EnButton pageGalleryButton = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryButton == null) {
        break missingId;
      }

      id = R.id.page_gallery_delete;
      EnButton pageGalleryDelete = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryDelete == null) {
        break missingId;
      }

      id = R.id.page_gallery_download;
      EnButton pageGalleryDownload = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryDownload == null) {
        break missingId;
      }

      id = R.id.page_gallery_next;
      ImageView pageGalleryNext = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryNext == null) {
        break missingId;
      }

      id = R.id.page_gallery_options_flow;
      Flow pageGalleryOptionsFlow = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryOptionsFlow == null) {
        break missingId;
      }

      id = R.id.page_gallery_pager;
      EnRecyclerView pageGalleryPager = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryPager == null) {
        break missingId;
      }

      id = R.id.page_gallery_prev;
      ImageView pageGalleryPrev = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryPrev == null) {
        break missingId;
      }

      id = R.id.page_gallery_rotate;
      EnButton pageGalleryRotate = ViewBindings.findChildViewById(rootView, id);
      if (pageGalleryRotate == null) {
        break missingId;
      }

      // The cast means a root of another type throws ClassCastException even when every child is
      // present.
      return new PageGalleryBinding((ConstraintLayout) rootView, pageGalleryBack, pageGalleryButton,
          pageGalleryDelete, pageGalleryDownload, pageGalleryNext, pageGalleryOptionsFlow,
          pageGalleryPager, pageGalleryPrev, pageGalleryRotate);
    }
    // Example: if back and button are found but delete is not, id holds R.id.page_gallery_delete,
    // and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
