/*
 * Inflates the migration page, a RelativeLayout whose only bound child is an included splash
 * layout. bind finds that child by id and wraps it in its own SplashBinding. Callers reach the
 * splash views through migrationSplash, not through fields here.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageMigrationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding, not a view; the views it holds sit inside the same hierarchy as rootView.
   */
  @NonNull
  public final SplashBinding migrationSplash;

  private PageMigrationBinding(@NonNull RelativeLayout rootView,
      @NonNull SplashBinding migrationSplash) {
    this.rootView = rootView;
    this.migrationSplash = migrationSplash;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_migration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageMigrationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.migrationSplash;
      // Looked up as a plain View; SplashBinding.bind then binds the children inside it, and any
      // exception it throws passes out of this method uncaught.
      View migrationSplash = ViewBindings.findChildViewById(rootView, id);
      if (migrationSplash == null) {
        break missingId;
      }
      SplashBinding binding_migrationSplash = SplashBinding.bind(migrationSplash);

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new PageMigrationBinding((RelativeLayout) rootView, binding_migrationSplash);
    }
    // Reached only when the break fires, so id is R.id.migrationSplash here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
