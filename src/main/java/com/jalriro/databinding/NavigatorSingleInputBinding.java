/*
 * Gives typed access to the button row, stub text and title of the navigator_single_input layout,
 * whose root is an EnCard. inflate creates the tree and passes the root to bind, which looks up
 * the three children by id in a fixed order. The first one missing stops binding with a
 * NullPointerException that names its resource.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class NavigatorSingleInputBinding implements ViewBinding {
  /**
   * The card root that getRoot hands out for placing the layout in a parent.
   */
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final LinearLayout navigatorSingleInputButtons;

  @NonNull
  public final EnTextView navigatorSingleInputStub;

  @NonNull
  public final EnTextView navigatorSingleInputTitle;

  /**
   * Reachable only through bind, which guarantees every argument is non-null.
   */
  private NavigatorSingleInputBinding(@NonNull EnCard rootView,
      @NonNull LinearLayout navigatorSingleInputButtons,
      @NonNull EnTextView navigatorSingleInputStub, @NonNull EnTextView navigatorSingleInputTitle) {
    this.rootView = rootView;
    this.navigatorSingleInputButtons = navigatorSingleInputButtons;
    this.navigatorSingleInputStub = navigatorSingleInputStub;
    this.navigatorSingleInputTitle = navigatorSingleInputTitle;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorSingleInputBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is inflated without a parent, so it has no container-derived LayoutParams and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorSingleInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so bind gets the card rather than the parent. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.navigator_single_input, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorSingleInputBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.navigator_single_input_buttons;
      // Buttons are checked first, then the stub, then the title. With the stub and title both
      // missing, only the stub's id is reported.
      LinearLayout navigatorSingleInputButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSingleInputButtons == null) {
        break missingId;
      }

      id = R.id.navigator_single_input_stub;
      EnTextView navigatorSingleInputStub = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSingleInputStub == null) {
        break missingId;
      }

      id = R.id.navigator_single_input_title;
      EnTextView navigatorSingleInputTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSingleInputTitle == null) {
        break missingId;
      }

      // Requires the layout root to be an EnCard, otherwise a ClassCastException is thrown.
      return new NavigatorSingleInputBinding((EnCard) rootView, navigatorSingleInputButtons,
          navigatorSingleInputStub, navigatorSingleInputTitle);
    }
    // Resolves the last id assigned before the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
