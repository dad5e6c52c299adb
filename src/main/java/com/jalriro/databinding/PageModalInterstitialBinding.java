/*
 * Inflates the modal interstitial page, a RelativeLayout root holding a button, a center view, two
 * image views and a text view, and exposes each through a public final field. Both inflate
 * overloads end in bind, which looks the five children up by id in order. At the first one
 * missing, bind throws a NullPointerException naming that id's resource, so a returned binding has
 * all five fields filled.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;

public final class PageModalInterstitialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton2 pageModalInterstitialButton;

  /**
   * Typed only as View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View pageModalInterstitialCenter;

  @NonNull
  public final ImageView pageModalInterstitialPhoto1;

  @NonNull
  public final ImageView pageModalInterstitialPhoto2;

  @NonNull
  public final EnTextView pageModalInterstitialText;

  /**
   * Private: only bind creates instances, after every argument has been found.
   */
  private PageModalInterstitialBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton2 pageModalInterstitialButton,
      @NonNull View pageModalInterstitialCenter,
      @NonNull ImageView pageModalInterstitialPhoto1,
      @NonNull ImageView pageModalInterstitialPhoto2,
      @NonNull EnTextView pageModalInterstitialText) {
    this.rootView = rootView;
    this.pageModalInterstitialButton = pageModalInterstitialButton;
    this.pageModalInterstitialCenter = pageModalInterstitialCenter;
    this.pageModalInterstitialPhoto1 = pageModalInterstitialPhoto1;
    this.pageModalInterstitialPhoto2 = pageModalInterstitialPhoto2;
    this.pageModalInterstitialText = pageModalInterstitialText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageModalInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageModalInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for layout params but not attached by the inflater. addView
    // below attaches it once, when attachToParent is true.
    View root = inflater.inflate(R.layout.page_modal_interstitial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageModalInterstitialBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order of checks: button, center, photo1, photo2, text. If photo2 and text were both missing,
    // id would hold R.id.page_modal_interstitial_photo2 at the break, and text would never be
    // looked up.
    missingId: {
      id = R.id.page_modal_interstitial_button;
      EnButton2 pageModalInterstitialButton = ViewBindings.findChildViewById(rootView, id);
      if (pageModalInterstitialButton == null) {
        break missingId;
      }

      id = R.id.page_modal_interstitial_center;
      View pageModalInterstitialCenter = ViewBindings.findChildViewById(rootView, id);
      if (pageModalInterstitialCenter == null) {
        break missingId;
      }

      id = R.id.page_modal_interstitial_photo1;
      ImageView pageModalInterstitialPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (pageModalInterstitialPhoto1 == null) {
        break missingId;
      }

      id = R.id.page_modal_interstitial_photo2;
      ImageView pageModalInterstitialPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (pageModalInterstitialPhoto2 == null) {
        break missingId;
      }

      id = R.id.page_modal_interstitial_text;
      EnTextView pageModalInterstitialText = ViewBindings.findChildViewById(rootView, id);
      if (pageModalInterstitialText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new PageModalInterstitialBinding((RelativeLayout) rootView,
          pageModalInterstitialButton, pageModalInterstitialCenter, pageModalInterstitialPhoto1,
          pageModalInterstitialPhoto2, pageModalInterstitialText);
    }
    // Reached only by a break; getResourceName itself throws Resources.NotFoundException if id is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
