/*
 * Wraps the add_splash layout so callers reach its six named child views through typed final
 * fields instead of repeated lookups. inflate builds the view tree from R.layout.add_splash and
 * hands its root to bind, and bind can also be called on a tree that is already inflated. bind
 * resolves every child before the constructor runs, so a constructed binding never holds a null
 * field. A missing child stops construction with a NullPointerException.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.page.vdom.primitive.AddSplashPrimitive;
import com.jalriro.page.vdom.ui.InteractiveImageView;

public final class AddSplashBinding implements ViewBinding {
  /**
   * Top of the tree, returned by getRoot(). bind casts the given view to FrameLayout, so a layout
   * whose root has another type fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout addSplashBackground;

  @NonNull
  public final LinearLayout addSplashFooter;

  @NonNull
  public final FrameLayout addSplashFooterLeftButtons;

  @NonNull
  public final FrameLayout addSplashFooterRightButtons;

  /**
   * The layout must declare AddSplashPrimitive.AnimationView for this id; any other view class
   * fails with a ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final AddSplashPrimitive.AnimationView addSplashForeground;

  @NonNull
  public final InteractiveImageView addSplashToggleButton;

  private AddSplashBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout addSplashBackground, @NonNull LinearLayout addSplashFooter,
      @NonNull FrameLayout addSplashFooterLeftButtons,
      @NonNull FrameLayout addSplashFooterRightButtons,
      @NonNull AddSplashPrimitive.AnimationView addSplashForeground,
      @NonNull InteractiveImageView addSplashToggleButton) {
    this.rootView = rootView;
    this.addSplashBackground = addSplashBackground;
    this.addSplashFooter = addSplashFooter;
    this.addSplashFooterLeftButtons = addSplashFooterLeftButtons;
    this.addSplashFooterRightButtons = addSplashFooterRightButtons;
    this.addSplashForeground = addSplashForeground;
    this.addSplashToggleButton = addSplashToggleButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because an attaching inflate returns the parent rather
    // than the new root, and bind needs the root. Attachment is done on the next lines.
    View root = inflater.inflate(R.layout.add_splash, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddSplashBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any break skips the return and falls through to the exception below, with id still holding
    // the id that failed. For example, if only add_splash_footer is absent, the background is
    // found first, and the block then exits with id equal to R.id.add_splash_footer.
    missingId: {
      id = R.id.add_splash_background;
      FrameLayout addSplashBackground = ViewBindings.findChildViewById(rootView, id);
      if (addSplashBackground == null) {
        break missingId;
      }

      id = R.id.add_splash_footer;
      LinearLayout addSplashFooter = ViewBindings.findChildViewById(rootView, id);
      if (addSplashFooter == null) {
        break missingId;
      }

      id = R.id.add_splash_footer_left_buttons;
      FrameLayout addSplashFooterLeftButtons = ViewBindings.findChildViewById(rootView, id);
      if (addSplashFooterLeftButtons == null) {
        break missingId;
      }

      id = R.id.add_splash_footer_right_buttons;
      FrameLayout addSplashFooterRightButtons = ViewBindings.findChildViewById(rootView, id);
      if (addSplashFooterRightButtons == null) {
        break missingId;
      }

      id = R.id.add_splash_foreground;
      AddSplashPrimitive.AnimationView addSplashForeground = ViewBindings.findChildViewById(rootView, id);
      if (addSplashForeground == null) {
        break missingId;
      }

      id = R.id.add_splash_toggle_button;
      InteractiveImageView addSplashToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (addSplashToggleButton == null) {
        break missingId;
      }

      return new AddSplashBinding((FrameLayout) rootView, addSplashBackground, addSplashFooter,
          addSplashFooterLeftButtons, addSplashFooterRightButtons, addSplashForeground,
          addSplashToggleButton);
    }
    // Converts the numeric id to its package:id/entry resource name, so the message names the
    // missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
