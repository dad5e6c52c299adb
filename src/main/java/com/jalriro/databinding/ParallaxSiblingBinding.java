/*
 * Binds the parallax_sibling layout, a CoordinatorLayout root holding an AppBarLayout, a
 * FrameLayout and two Toolbars. inflate creates the tree and passes it to bind. bind checks that
 * all four children exist before building the binding. Its ids are camelCase and match the field
 * names, but the search still goes only by id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ParallaxSiblingBinding implements ViewBinding {
  /**
   * The CoordinatorLayout passed to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout parallaxSiblingsBar;

  @NonNull
  public final FrameLayout parallaxSiblingsContents;

  /**
   * Both toolbars share the Toolbar type, so only the id tells them apart. Swapping the two ids in
   * the layout would swap these fields without any error.
   */
  @NonNull
  public final Toolbar staticParallaxSiblingToolbar;

  @NonNull
  public final Toolbar toggleParallaxSiblingToolbar;

  private ParallaxSiblingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout parallaxSiblingsBar, @NonNull FrameLayout parallaxSiblingsContents,
      @NonNull Toolbar staticParallaxSiblingToolbar,
      @NonNull Toolbar toggleParallaxSiblingToolbar) {
    this.rootView = rootView;
    this.parallaxSiblingsBar = parallaxSiblingsBar;
    this.parallaxSiblingsContents = parallaxSiblingsContents;
    this.staticParallaxSiblingToolbar = staticParallaxSiblingToolbar;
    this.toggleParallaxSiblingToolbar = toggleParallaxSiblingToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParallaxSiblingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParallaxSiblingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent only supplying layout params. Attachment follows when asked,
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.parallax_sibling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParallaxSiblingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it on the absent child. If
    // toggleParallaxSiblingToolbar is missing, the other three lookups pass and the exception
    // names that id.
    missingId: {
      id = R.id.parallaxSiblingsBar;
      AppBarLayout parallaxSiblingsBar = ViewBindings.findChildViewById(rootView, id);
      if (parallaxSiblingsBar == null) {
        break missingId;
      }

      id = R.id.parallaxSiblingsContents;
      FrameLayout parallaxSiblingsContents = ViewBindings.findChildViewById(rootView, id);
      if (parallaxSiblingsContents == null) {
        break missingId;
      }

      id = R.id.staticParallaxSiblingToolbar;
      Toolbar staticParallaxSiblingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (staticParallaxSiblingToolbar == null) {
        break missingId;
      }

      id = R.id.toggleParallaxSiblingToolbar;
      Toolbar toggleParallaxSiblingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (toggleParallaxSiblingToolbar == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root. Any other root type throws ClassCastException
      // once the child lookups have passed.
      return new ParallaxSiblingBinding((CoordinatorLayout) rootView, parallaxSiblingsBar,
          parallaxSiblingsContents, staticParallaxSiblingToolbar, toggleParallaxSiblingToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
