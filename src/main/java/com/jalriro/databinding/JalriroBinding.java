/*
 * Binds the jalriro layout, a FrameLayout root with a navigator FrameLayout and a splash view.
 * inflate sends the root to bind, which casts it and finds navigator and splash by id. It then
 * wraps the splash view with SplashBinding.bind before constructing this binding.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

/**
 * Binds the jalriro layout. The splash field is itself a binding, built from an included view.
 */
public final class JalriroBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout jalriroRootView;

  /**
   * Child FrameLayout with id navigator, found beneath the root and distinct from it.
   */
  @NonNull
  public final FrameLayout navigator;

  @NonNull
  public final SplashBinding splash;

  private JalriroBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout jalriroRootView,
      @NonNull FrameLayout navigator, @NonNull SplashBinding splash) {
    this.rootView = rootView;
    this.jalriroRootView = jalriroRootView;
    this.navigator = navigator;
    this.splash = splash;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JalriroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JalriroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.jalriro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JalriroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken by cast, not looked up, so the root is exposed again as jalriroRootView. A
      // non-FrameLayout root throws ClassCastException here.
      FrameLayout jalriroRootView = (FrameLayout) rootView;

      id = R.id.navigator;
      FrameLayout navigator = ViewBindings.findChildViewById(rootView, id);
      if (navigator == null) {
        break missingId;
      }

      id = R.id.splash;
      // Typed as a plain View because only its presence is checked here; its typed wrapper comes
      // from SplashBinding.bind below.
      View splash = ViewBindings.findChildViewById(rootView, id);
      if (splash == null) {
        break missingId;
      }
      // Runs only after navigator and splash were both found, so an absent navigator is reported
      // before the splash view is bound.
      SplashBinding splash_ = SplashBinding.bind(splash);

      return new JalriroBinding((FrameLayout) rootView, jalriroRootView, navigator, splash_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
