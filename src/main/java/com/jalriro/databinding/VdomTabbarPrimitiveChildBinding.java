/*
 * Binds the vdom_tabbar_primitive_child layout, a ConstraintLayout root with a badge text view, an
 * IllustrationPrimitive.IllustrationImageView icon and a title text view. inflate builds the tree
 * and calls bind, which resolves badge, icon and title in that order. bind constructs the binding
 * only once all three are found. The first child that cannot be found ends the search, and its
 * resource name goes into a NullPointerException, so a caller never receives a partly filled
 * binding.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.page.vdom.primitive.IllustrationPrimitive;

public final class VdomTabbarPrimitiveChildBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView vdomTabbarPrimitiveChildBadge;

  /**
   * Typed as the nested IllustrationImageView class, so the icon id must sit on a view of that
   * class. Otherwise assigning the generic findChildViewById result fails with ClassCastException.
   */
  @NonNull
  public final IllustrationPrimitive.IllustrationImageView vdomTabbarPrimitiveChildIcon;

  @NonNull
  public final AppCompatTextView vdomTabbarPrimitiveChildTitle;

  private VdomTabbarPrimitiveChildBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView vdomTabbarPrimitiveChildBadge,
      @NonNull IllustrationPrimitive.IllustrationImageView vdomTabbarPrimitiveChildIcon,
      @NonNull AppCompatTextView vdomTabbarPrimitiveChildTitle) {
    this.rootView = rootView;
    this.vdomTabbarPrimitiveChildBadge = vdomTabbarPrimitiveChildBadge;
    this.vdomTabbarPrimitiveChildIcon = vdomTabbarPrimitiveChildIcon;
    this.vdomTabbarPrimitiveChildTitle = vdomTabbarPrimitiveChildTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VdomTabbarPrimitiveChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdomTabbarPrimitiveChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, because addView is called on it
    // otherwise.
    View root = inflater.inflate(R.layout.vdom_tabbar_primitive_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdomTabbarPrimitiveChildBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    // Example: a layout with a badge and an icon but no title passes the first two checks, then
    // breaks with id set to R.id.vdom_tabbar_primitive_child__title.
    missingId: {
      id = R.id.vdom_tabbar_primitive_child__badge;
      AppCompatTextView vdomTabbarPrimitiveChildBadge = ViewBindings.findChildViewById(rootView, id);
      if (vdomTabbarPrimitiveChildBadge == null) {
        break missingId;
      }

      id = R.id.vdom_tabbar_primitive_child__icon;
      IllustrationPrimitive.IllustrationImageView vdomTabbarPrimitiveChildIcon = ViewBindings.findChildViewById(rootView, id);
      if (vdomTabbarPrimitiveChildIcon == null) {
        break missingId;
      }

      id = R.id.vdom_tabbar_primitive_child__title;
      AppCompatTextView vdomTabbarPrimitiveChildTitle = ViewBindings.findChildViewById(rootView, id);
      if (vdomTabbarPrimitiveChildTitle == null) {
        break missingId;
      }

      return new VdomTabbarPrimitiveChildBinding((ConstraintLayout) rootView,
          vdomTabbarPrimitiveChildBadge, vdomTabbarPrimitiveChildIcon,
          vdomTabbarPrimitiveChildTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
