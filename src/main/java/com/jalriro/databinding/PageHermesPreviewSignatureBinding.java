/*
 * Turns the page_hermes_preview_signature layout into a typed holder of its root FrameLayout, a
 * label TextView and an EnThumbnail. Both inflate overloads end in bind, which looks up each child
 * by id and either returns a fully populated instance or throws, so a caller never receives a
 * holder with a null field.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnThumbnail;

public final class PageHermesPreviewSignatureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView pageHermesPreviewSignatureLabel;

  @NonNull
  public final EnThumbnail pageHermesPreviewSignatureThumbnail;

  private PageHermesPreviewSignatureBinding(@NonNull FrameLayout rootView,
      @NonNull TextView pageHermesPreviewSignatureLabel,
      @NonNull EnThumbnail pageHermesPreviewSignatureThumbnail) {
    this.rootView = rootView;
    this.pageHermesPreviewSignatureLabel = pageHermesPreviewSignatureLabel;
    this.pageHermesPreviewSignatureThumbnail = pageHermesPreviewSignatureThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageHermesPreviewSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without letting the inflater attach, then adds the root to parent itself when asked;
   * parent must be non-null whenever attachToParent is true, or the addView call throws
   * NullPointerException.
   */
  @NonNull
  public static PageHermesPreviewSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_hermes_preview_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The label is looked up before the thumbnail, so when both are missing the exception names the
   * label id. The root is cast to FrameLayout, so a view of another type fails with
   * ClassCastException even when both children exist.
   */
  @NonNull
  public static PageHermesPreviewSignatureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.page_hermes_preview_signature__label;
      TextView pageHermesPreviewSignatureLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageHermesPreviewSignatureLabel == null) {
        break missingId;
      }

      id = R.id.page_hermes_preview_signature__thumbnail;
      EnThumbnail pageHermesPreviewSignatureThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (pageHermesPreviewSignatureThumbnail == null) {
        break missingId;
      }

      return new PageHermesPreviewSignatureBinding((FrameLayout) rootView,
          pageHermesPreviewSignatureLabel, pageHermesPreviewSignatureThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
