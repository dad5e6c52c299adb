/*
 * Binds the page_drawer_interstitial layout: a RelativeLayout root with an EnButton2, a plain
 * header view, an overflow image, a ScrollView, a LinearLayout under the pullout_contents id and a
 * TableLayout under the text id. Both inflate forms build the tree from
 * R.layout.page_drawer_interstitial and pass it to bind, which resolves the six ids in order. All
 * fields are final and set once in the private constructor, which runs only after every lookup has
 * succeeded.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;

public final class PageDrawerInterstitialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton2 pageDrawerInterstitialButton;

  /**
   * A plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View pageDrawerInterstitialHeader;

  @NonNull
  public final ImageView pageDrawerInterstitialOverflow;

  @NonNull
  public final LinearLayout pageDrawerInterstitialPulloutContents;

  @NonNull
  public final ScrollView pageDrawerInterstitialPulloutScroller;

  /**
   * Typed as TableLayout, so whatever the layout declares under page_drawer_interstitial_text must
   * be a TableLayout or a subclass of it.
   */
  @NonNull
  public final TableLayout pageDrawerInterstitialText;

  private PageDrawerInterstitialBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton2 pageDrawerInterstitialButton, @NonNull View pageDrawerInterstitialHeader,
      @NonNull ImageView pageDrawerInterstitialOverflow,
      @NonNull LinearLayout pageDrawerInterstitialPulloutContents,
      @NonNull ScrollView pageDrawerInterstitialPulloutScroller,
      @NonNull TableLayout pageDrawerInterstitialText) {
    this.rootView = rootView;
    this.pageDrawerInterstitialButton = pageDrawerInterstitialButton;
    this.pageDrawerInterstitialHeader = pageDrawerInterstitialHeader;
    this.pageDrawerInterstitialOverflow = pageDrawerInterstitialOverflow;
    this.pageDrawerInterstitialPulloutContents = pageDrawerInterstitialPulloutContents;
    this.pageDrawerInterstitialPulloutScroller = pageDrawerInterstitialPulloutScroller;
    this.pageDrawerInterstitialText = pageDrawerInterstitialText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageDrawerInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageDrawerInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent, when present, shapes the root's layout params without
    // the inflater attaching it; the returned root stays the layout's RelativeLayout.
    View root = inflater.inflate(R.layout.page_drawer_interstitial, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageDrawerInterstitialBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Lookups run button, header, overflow, pullout contents, pullout scroller, text. On the first
    // null, the break jumps past the constructor with id set to that view. If only the scroller
    // were missing, four lookups would succeed and id would name
    // page_drawer_interstitial_pullout_scroller.
    missingId: {
      id = R.id.page_drawer_interstitial_button;
      EnButton2 pageDrawerInterstitialButton = ViewBindings.findChildViewById(rootView, id);
      if (pageDrawerInterstitialButton == null) {
        break missingId;
      }

      id = R.id.page_drawer_interstitial_header;
      View pageDrawerInterstitialHeader = ViewBindings.findChildViewById(rootView, id);
      if (pageDrawerInterstitialHeader == null) {
        break missingId;
      }

      id = R.id.page_drawer_interstitial_overflow;
      ImageView pageDrawerInterstitialOverflow = ViewBindings.findChildViewById(rootView, id);
      if (pageDrawerInterstitialOverflow == null) {
        break missingId;
      }

      id = R.id.page_drawer_interstitial_pullout_contents;
      LinearLayout pageDrawerInterstitialPulloutContents = ViewBindings.findChildViewById(rootView, id);
      if (pageDrawerInterstitialPulloutContents == null) {
        break missingId;
      }

      id = R.id.page_drawer_interstitial_pullout_scroller;
      ScrollView pageDrawerInterstitialPulloutScroller = ViewBindings.findChildViewById(rootView, id);
      if (pageDrawerInterstitialPulloutScroller == null) {
        break missingId;
      }

      id = R.id.page_drawer_interstitial_text;
      TableLayout pageDrawerInterstitialText = ViewBindings.findChildViewById(rootView, id);
      if (pageDrawerInterstitialText == null) {
        break missingId;
      }

      // Reached only with all six views present; the cast still requires the root to be a
      // RelativeLayout.
      return new PageDrawerInterstitialBinding((RelativeLayout) rootView,
          pageDrawerInterstitialButton, pageDrawerInterstitialHeader,
          pageDrawerInterstitialOverflow, pageDrawerInterstitialPulloutContents,
          pageDrawerInterstitialPulloutScroller, pageDrawerInterstitialText);
    }
    // getResourceName gives the full package:type/entry name of the saved id, which builds the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so a caller never gets a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
