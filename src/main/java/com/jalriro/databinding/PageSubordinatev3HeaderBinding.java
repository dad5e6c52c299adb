/*
 * Binds the view tree of R.layout.page_subordinatev3_header. It has a LinearLayout root holding
 * two EnLinearLayoutButton views, an EnSubordinatePlaceholder, an EnTextView list header, an
 * EnButton2, a ConstraintLayout and an EnSectionPagerView. Callers get an instance only through
 * inflate or bind. bind must find all seven children before the private constructor runs, so
 * afterwards each public field is set once and is never null. getRoot hands back the same
 * LinearLayout so it can be added to a screen.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnLinearLayoutButton;
import com.jalriro.ui.EnSectionPagerView;
import com.jalriro.ui.EnSubordinatePlaceholder;
import com.jalriro.ui.EnTextView;

public final class PageSubordinatev3HeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two button fields share a type and differ only by their ids,
   * page_subordinatev3_header_button1 and page_subordinatev3_header_button2.
   */
  @NonNull
  public final EnLinearLayoutButton pageSubordinatev3HeaderButton1;

  @NonNull
  public final EnLinearLayoutButton pageSubordinatev3HeaderButton2;

  @NonNull
  public final EnSubordinatePlaceholder pageSubordinatev3HeaderEmpty;

  @NonNull
  public final EnTextView pageSubordinatev3HeaderListHeader;

  @NonNull
  public final EnButton2 pageSubordinatev3HeaderMatterportButton;

  @NonNull
  public final ConstraintLayout pageSubordinatev3HeaderMatterportHolder;

  /**
   * Unlike the other fields, this id lacks the page_subordinatev3_header prefix, so the view is
   * found by R.id.section_pager.
   */
  @NonNull
  public final EnSectionPagerView sectionPager;

  private PageSubordinatev3HeaderBinding(@NonNull LinearLayout rootView,
      @NonNull EnLinearLayoutButton pageSubordinatev3HeaderButton1,
      @NonNull EnLinearLayoutButton pageSubordinatev3HeaderButton2,
      @NonNull EnSubordinatePlaceholder pageSubordinatev3HeaderEmpty,
      @NonNull EnTextView pageSubordinatev3HeaderListHeader,
      @NonNull EnButton2 pageSubordinatev3HeaderMatterportButton,
      @NonNull ConstraintLayout pageSubordinatev3HeaderMatterportHolder,
      @NonNull EnSectionPagerView sectionPager) {
    this.rootView = rootView;
    this.pageSubordinatev3HeaderButton1 = pageSubordinatev3HeaderButton1;
    this.pageSubordinatev3HeaderButton2 = pageSubordinatev3HeaderButton2;
    this.pageSubordinatev3HeaderEmpty = pageSubordinatev3HeaderEmpty;
    this.pageSubordinatev3HeaderListHeader = pageSubordinatev3HeaderListHeader;
    this.pageSubordinatev3HeaderMatterportButton = pageSubordinatev3HeaderMatterportButton;
    this.pageSubordinatev3HeaderMatterportHolder = pageSubordinatev3HeaderMatterportHolder;
    this.sectionPager = sectionPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSubordinatev3HeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and no attaching, so no container's layout
    // params apply to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSubordinatev3HeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false here and done with addView below, so the binding always wraps the
    // inflated LinearLayout and not the parent. Passing attachToParent true with a null parent
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.page_subordinatev3_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSubordinatev3HeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each lookup sets id before searching, so when a child is missing the break leaves id
      // naming that child. For example, if both buttons are found but the placeholder is not, id
      // still equals R.id.page_subordinatev3_header_empty. The exception then reports that name,
      // and the list header, button, holder and section pager are never searched.
      id = R.id.page_subordinatev3_header_button1;
      EnLinearLayoutButton pageSubordinatev3HeaderButton1 = ViewBindings.findChildViewById(rootView, id);
      if (pageSubordinatev3HeaderButton1 == null) {
        break missingId;
      }

      id = R.id.page_subordinatev3_header_button2;
      EnLinearLayoutButton pageSubordinatev3HeaderButton2 = ViewBindings.findChildViewById(rootView, id);
      if (pageSubordinatev3HeaderButton2 == null) {
        break missingId;
      }

      id = R.id.page_subordinatev3_header_empty;
      EnSubordinatePlaceholder pageSubordinatev3HeaderEmpty = ViewBindings.findChildViewById(rootView, id);
      if (pageSubordinatev3HeaderEmpty == null) {
        break missingId;
      }

      id = R.id.page_subordinatev3_header_list_header;
      EnTextView pageSubordinatev3HeaderListHeader = ViewBindings.findChildViewById(rootView, id);
      if (pageSubordinatev3HeaderListHeader == null) {
        break missingId;
      }

      id = R.id.page_subordinatev3_header_matterport_button;
      EnButton2 pageSubordinatev3HeaderMatterportButton = ViewBindings.findChildViewById(rootView, id);
      if (pageSubordinatev3HeaderMatterportButton == null) {
        break missingId;
      }

      id = R.id.page_subordinatev3_header_matterport_holder;
      ConstraintLayout pageSubordinatev3HeaderMatterportHolder = ViewBindings.findChildViewById(rootView, id);
      if (pageSubordinatev3HeaderMatterportHolder == null) {
        break missingId;
      }

      id = R.id.section_pager;
      EnSectionPagerView sectionPager = ViewBindings.findChildViewById(rootView, id);
      if (sectionPager == null) {
        break missingId;
      }

      // Throws a ClassCastException if the layout's root is not a LinearLayout, even when every
      // child was found.
      return new PageSubordinatev3HeaderBinding((LinearLayout) rootView,
          pageSubordinatev3HeaderButton1, pageSubordinatev3HeaderButton2,
          pageSubordinatev3HeaderEmpty, pageSubordinatev3HeaderListHeader,
          pageSubordinatev3HeaderMatterportButton, pageSubordinatev3HeaderMatterportHolder,
          sectionPager);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
