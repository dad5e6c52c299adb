/*
 * Binds the navigator_sync_indicator layout, a RelativeLayout with a count text, a connection
 * quality view and a state image, to typed fields. inflate passes the new root to bind, which
 * looks up the three children by id and throws a NullPointerException naming the first one
 * missing. navigatorSyncIndicator is the root itself, taken by cast, so it and getRoot refer to
 * the same view.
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
import com.jalriro.ui.EnConnectionQualityView;
import com.jalriro.ui.EnTextView;

public final class NavigatorSyncIndicatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView navigatorSyncCount;

  /**
   * Filled from rootView rather than by lookup, so it is identical to the object getRoot returns.
   */
  @NonNull
  public final RelativeLayout navigatorSyncIndicator;

  @NonNull
  public final EnConnectionQualityView navigatorSyncQuality;

  @NonNull
  public final ImageView navigatorSyncState;

  /**
   * Private, and called only from bind with both root references pointing to the same view.
   */
  private NavigatorSyncIndicatorBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView navigatorSyncCount, @NonNull RelativeLayout navigatorSyncIndicator,
      @NonNull EnConnectionQualityView navigatorSyncQuality,
      @NonNull ImageView navigatorSyncState) {
    this.rootView = rootView;
    this.navigatorSyncCount = navigatorSyncCount;
    this.navigatorSyncIndicator = navigatorSyncIndicator;
    this.navigatorSyncQuality = navigatorSyncQuality;
    this.navigatorSyncState = navigatorSyncState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorSyncIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorSyncIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the indicator root, which bind requires.
    // Attaching happens below when asked for.
    View root = inflater.inflate(R.layout.navigator_sync_indicator, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorSyncIndicatorBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.navigator_sync_count;
      // The count is looked up first, so it is the one reported if it is missing along with any
      // later view.
      EnTextView navigatorSyncCount = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSyncCount == null) {
        break missingId;
      }

      // This cast runs before the quality and state lookups, so a non-RelativeLayout root throws a
      // ClassCastException even if those views are also missing.
      RelativeLayout navigatorSyncIndicator = (RelativeLayout) rootView;

      id = R.id.navigator_sync_quality;
      EnConnectionQualityView navigatorSyncQuality = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSyncQuality == null) {
        break missingId;
      }

      id = R.id.navigator_sync_state;
      ImageView navigatorSyncState = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSyncState == null) {
        break missingId;
      }

      // rootView is cast again for the root field, which is the same object as
      // navigatorSyncIndicator.
      return new NavigatorSyncIndicatorBinding((RelativeLayout) rootView, navigatorSyncCount,
          navigatorSyncIndicator, navigatorSyncQuality, navigatorSyncState);
    }
    // Turns the failed id into its full resource name, so the exception identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
