/*
 * Binds the navigator_section layout, a RelativeLayout with views for a header, its title and
 * shadow, left and right button rows, a page container, a footer with its border and button
 * groups, a toast with text and a button, and top and bottom inset frames. Both inflate overloads
 * funnel into bind, which resolves all seventeen children in alphabetical order of their ids and
 * passes them to the private constructor in one step. If any child is missing, bind throws a
 * NullPointerException naming the first absent id, so a layout edit that drops a view shows up at
 * bind time rather than on first use.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.navigator.NavigatorHeaderLayout;
import com.jalriro.ui.EnShadowView;
import com.jalriro.ui.EnTextView;

public final class NavigatorSectionBinding implements ViewBinding {
  /**
   * The section's root, returned by getRoot. It is not also exposed as a named field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout navigatorBottomInset;

  @NonNull
  public final RelativeLayout navigatorFooter;

  /**
   * Typed as a plain View, so any view class in the layout satisfies the lookup, but only View
   * methods are available without a cast.
   */
  @NonNull
  public final View navigatorFooterBorder;

  @NonNull
  public final LinearLayout navigatorFooterButtons;

  @NonNull
  public final LinearLayout navigatorFooterCenterButtons;

  @NonNull
  public final LinearLayout navigatorFooterLeftButtons;

  @NonNull
  public final LinearLayout navigatorFooterRightButtons;

  @NonNull
  public final NavigatorHeaderLayout navigatorHeader;

  @NonNull
  public final EnShadowView navigatorHeaderShadow;

  @NonNull
  public final EnTextView navigatorHeaderTitle;

  @NonNull
  public final LinearLayout navigatorLeftButtons;

  @NonNull
  public final FrameLayout navigatorPageContainer;

  @NonNull
  public final LinearLayout navigatorRightButtons;

  @NonNull
  public final LinearLayout navigatorToast;

  @NonNull
  public final EnTextView navigatorToastButton;

  @NonNull
  public final EnTextView navigatorToastText;

  @NonNull
  public final FrameLayout navigatorTopInset;

  /**
   * Parameters follow the field order. Many share the LinearLayout or FrameLayout type, so
   * swapping two arguments in bind would still compile but would bind the wrong views, for example
   * the footer left buttons into the footer right buttons field.
   */
  private NavigatorSectionBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout navigatorBottomInset, @NonNull RelativeLayout navigatorFooter,
      @NonNull View navigatorFooterBorder, @NonNull LinearLayout navigatorFooterButtons,
      @NonNull LinearLayout navigatorFooterCenterButtons,
      @NonNull LinearLayout navigatorFooterLeftButtons,
      @NonNull LinearLayout navigatorFooterRightButtons,
      @NonNull NavigatorHeaderLayout navigatorHeader,
      @NonNull EnShadowView navigatorHeaderShadow, @NonNull EnTextView navigatorHeaderTitle,
      @NonNull LinearLayout navigatorLeftButtons, @NonNull FrameLayout navigatorPageContainer,
      @NonNull LinearLayout navigatorRightButtons, @NonNull LinearLayout navigatorToast,
      @NonNull EnTextView navigatorToastButton, @NonNull EnTextView navigatorToastText,
      @NonNull FrameLayout navigatorTopInset) {
    this.rootView = rootView;
    this.navigatorBottomInset = navigatorBottomInset;
    this.navigatorFooter = navigatorFooter;
    this.navigatorFooterBorder = navigatorFooterBorder;
    this.navigatorFooterButtons = navigatorFooterButtons;
    this.navigatorFooterCenterButtons = navigatorFooterCenterButtons;
    this.navigatorFooterLeftButtons = navigatorFooterLeftButtons;
    this.navigatorFooterRightButtons = navigatorFooterRightButtons;
    this.navigatorHeader = navigatorHeader;
    this.navigatorHeaderShadow = navigatorHeaderShadow;
    this.navigatorHeaderTitle = navigatorHeaderTitle;
    this.navigatorLeftButtons = navigatorLeftButtons;
    this.navigatorPageContainer = navigatorPageContainer;
    this.navigatorRightButtons = navigatorRightButtons;
    this.navigatorToast = navigatorToast;
    this.navigatorToastButton = navigatorToastButton;
    this.navigatorToastText = navigatorToastText;
    this.navigatorTopInset = navigatorTopInset;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no LayoutParams are generated for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the section root itself. A true third
    // argument would return the parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.navigator_section, parent, false);
    if (attachToParent) {
      // Attaching by hand requires a non-null parent, or a NullPointerException follows.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorSectionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.navigator_bottom_inset;
      // The checks run in alphabetical id order, so with both navigator_footer and navigator_toast
      // missing, the exception names navigator_footer.
      FrameLayout navigatorBottomInset = ViewBindings.findChildViewById(rootView, id);
      if (navigatorBottomInset == null) {
        break missingId;
      }

      id = R.id.navigator_footer;
      RelativeLayout navigatorFooter = ViewBindings.findChildViewById(rootView, id);
      if (navigatorFooter == null) {
        break missingId;
      }

      id = R.id.navigator_footer_border;
      // The target type is View, so this lookup accepts whatever view class carries the id.
      View navigatorFooterBorder = ViewBindings.findChildViewById(rootView, id);
      if (navigatorFooterBorder == null) {
        break missingId;
      }

      id = R.id.navigator_footer_buttons;
      LinearLayout navigatorFooterButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigatorFooterButtons == null) {
        break missingId;
      }

      id = R.id.navigator_footer_center_buttons;
      LinearLayout navigatorFooterCenterButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigatorFooterCenterButtons == null) {
        break missingId;
      }

      id = R.id.navigator_footer_left_buttons;
      LinearLayout navigatorFooterLeftButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigatorFooterLeftButtons == null) {
        break missingId;
      }

      id = R.id.navigator_footer_right_buttons;
      LinearLayout navigatorFooterRightButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigatorFooterRightButtons == null) {
        break missingId;
      }

      id = R.id.navigator_header;
      // The generic result is assigned to NavigatorHeaderLayout, so a view of another class under
      // this id fails with a ClassCastException rather than the missing-view exception.
      NavigatorHeaderLayout navigatorHeader = ViewBindings.findChildViewById(rootView, id);
      if (navigatorHeader == null) {
        break missingId;
      }

      id = R.id.navigator_header_shadow;
      EnShadowView navigatorHeaderShadow = ViewBindings.findChildViewById(rootView, id);
      if (navigatorHeaderShadow == null) {
        break missingId;
      }

      id = R.id.navigator_header_title;
      EnTextView navigatorHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigatorHeaderTitle == null) {
        break missingId;
      }

      id = R.id.navigator_left_buttons;
      LinearLayout navigatorLeftButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigatorLeftButtons == null) {
        break missingId;
      }

      id = R.id.navigator_page_container;
      // The page container is required like the rest. A layout without it cannot be bound at all.
      FrameLayout navigatorPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigatorPageContainer == null) {
        break missingId;
      }

      id = R.id.navigator_right_buttons;
      LinearLayout navigatorRightButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigatorRightButtons == null) {
        break missingId;
      }

      id = R.id.navigator_toast;
      LinearLayout navigatorToast = ViewBindings.findChildViewById(rootView, id);
      if (navigatorToast == null) {
        break missingId;
      }

      id = R.id.navigator_toast_button;
      EnTextView navigatorToastButton = ViewBindings.findChildViewById(rootView, id);
      if (navigatorToastButton == null) {
        break missingId;
      }

      id = R.id.navigator_toast_text;
      EnTextView navigatorToastText = ViewBindings.findChildViewById(rootView, id);
      if (navigatorToastText == null) {
        break missingId;
      }

      id = R.id.navigator_top_inset;
      // This is the last check. Reaching the return below means all seventeen lookups returned
      // non-null views.
      FrameLayout navigatorTopInset = ViewBindings.findChildViewById(rootView, id);
      if (navigatorTopInset == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, which throws a ClassCastException if the layout root is
      // another type. The argument order must match the constructor's.
      return new NavigatorSectionBinding((RelativeLayout) rootView, navigatorBottomInset,
          navigatorFooter, navigatorFooterBorder, navigatorFooterButtons,
          navigatorFooterCenterButtons, navigatorFooterLeftButtons, navigatorFooterRightButtons,
          navigatorHeader, navigatorHeaderShadow, navigatorHeaderTitle, navigatorLeftButtons,
          navigatorPageContainer, navigatorRightButtons, navigatorToast, navigatorToastButton,
          navigatorToastText, navigatorTopInset);
    }
    // The failed id becomes its package:type/entry name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
