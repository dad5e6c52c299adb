/*
 * Inflates or wraps the overlaybutton layout, whose whole tree is a single EnTextView, and exposes
 * it as the root. Both inflate overloads end in bind, the only caller of the private constructor.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class OverlaybuttonBinding implements ViewBinding {
  @NonNull
  private final EnTextView rootView;

  private OverlaybuttonBinding(@NonNull EnTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public EnTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlaybuttonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlaybuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.overlaybutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlaybuttonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view passed in is not an EnTextView, so bind suits
    // only roots produced from this layout.
    return new OverlaybuttonBinding((EnTextView) rootView);
  }
}
