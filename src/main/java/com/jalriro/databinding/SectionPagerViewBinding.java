/*
 * Binds the section pager layout, which is inflated straight into a caller-supplied parent that
 * then serves as the binding's root. It exposes seven child views as public final fields: a toggle
 * bar, a placeholder layout with two text lines, an EnRecyclerView pager, and next and previous
 * arrow images. inflate attaches the layout to the parent and binds the parent itself. bind
 * searches under that root for all seven IDs in a fixed order and throws on the first one absent.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnPicturePagerPlaceholderLayout;
import com.jalriro.ui.EnRecyclerView;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnToggleBar;

public final class SectionPagerViewBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is the parent passed in, not a view from this layout, so
   * no cast is needed.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final EnToggleBar sectionPagerChanger;

  @NonNull
  public final EnPicturePagerPlaceholderLayout sectionPagerPlaceholder;

  @NonNull
  public final EnTextView sectionPagerPlaceholderLine1;

  @NonNull
  public final EnTextView sectionPagerPlaceholderLine2;

  @NonNull
  public final EnRecyclerView sectionPagerViewpager;

  @NonNull
  public final ImageView sectionPagerViewpagerNext;

  @NonNull
  public final ImageView sectionPagerViewpagerPrev;

  private SectionPagerViewBinding(@NonNull View rootView,
      @NonNull EnToggleBar sectionPagerChanger,
      @NonNull EnPicturePagerPlaceholderLayout sectionPagerPlaceholder,
      @NonNull EnTextView sectionPagerPlaceholderLine1,
      @NonNull EnTextView sectionPagerPlaceholderLine2,
      @NonNull EnRecyclerView sectionPagerViewpager, @NonNull ImageView sectionPagerViewpagerNext,
      @NonNull ImageView sectionPagerViewpagerPrev) {
    this.rootView = rootView;
    this.sectionPagerChanger = sectionPagerChanger;
    this.sectionPagerPlaceholder = sectionPagerPlaceholder;
    this.sectionPagerPlaceholderLine1 = sectionPagerPlaceholderLine1;
    this.sectionPagerPlaceholderLine2 = sectionPagerPlaceholderLine2;
    this.sectionPagerViewpager = sectionPagerViewpager;
    this.sectionPagerViewpagerNext = sectionPagerViewpagerNext;
    this.sectionPagerViewpagerPrev = sectionPagerViewpagerPrev;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only one inflate overload exists, and parent is required: the layout's views are added to it
   * directly rather than built as a detached tree.
   */
  @NonNull
  public static SectionPagerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check so a null parent fails at once with a clear message instead of failing inside
    // the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why the parent, not
    // the return value, is passed on to bind.
    inflater.inflate(R.layout.section_pager_view, parent);
    // The parent becomes the binding's root, and its other children stay in place alongside the
    // inflated views.
    return bind(parent);
  }

  @NonNull
  public static SectionPagerViewBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the throw below with id still set to the ID that failed; later
    // IDs are not searched.
    missingId: {
      // Lookup order is changer, placeholder, both placeholder lines, pager, next, prev; when
      // several are missing, the earliest in this order is reported.
      id = R.id.section_pager_changer;
      EnToggleBar sectionPagerChanger = ViewBindings.findChildViewById(rootView, id);
      if (sectionPagerChanger == null) {
        break missingId;
      }

      id = R.id.section_pager_placeholder;
      EnPicturePagerPlaceholderLayout sectionPagerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (sectionPagerPlaceholder == null) {
        break missingId;
      }

      id = R.id.section_pager_placeholder_line1;
      EnTextView sectionPagerPlaceholderLine1 = ViewBindings.findChildViewById(rootView, id);
      if (sectionPagerPlaceholderLine1 == null) {
        break missingId;
      }

      id = R.id.section_pager_placeholder_line2;
      EnTextView sectionPagerPlaceholderLine2 = ViewBindings.findChildViewById(rootView, id);
      if (sectionPagerPlaceholderLine2 == null) {
        break missingId;
      }

      id = R.id.section_pager_viewpager;
      EnRecyclerView sectionPagerViewpager = ViewBindings.findChildViewById(rootView, id);
      if (sectionPagerViewpager == null) {
        break missingId;
      }

      id = R.id.section_pager_viewpager_next;
      ImageView sectionPagerViewpagerNext = ViewBindings.findChildViewById(rootView, id);
      if (sectionPagerViewpagerNext == null) {
        break missingId;
      }

      id = R.id.section_pager_viewpager_prev;
      ImageView sectionPagerViewpagerPrev = ViewBindings.findChildViewById(rootView, id);
      if (sectionPagerViewpagerPrev == null) {
        break missingId;
      }

      // The root is passed through uncast, so any View that holds all seven children can be bound.
      return new SectionPagerViewBinding(rootView, sectionPagerChanger, sectionPagerPlaceholder,
          sectionPagerPlaceholderLine1, sectionPagerPlaceholderLine2, sectionPagerViewpager,
          sectionPagerViewpagerNext, sectionPagerViewpagerPrev);
    }
    // The message gives the resource name of the first missing ID rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
