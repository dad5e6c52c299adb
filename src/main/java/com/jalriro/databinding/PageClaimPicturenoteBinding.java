/*
 * Binds the page_claim_picturenote layout to typed fields. The layout is a LinearLayout with
 * editable title and text fields, a row of bottom buttons and an EnSectionPagerView. inflate
 * builds the tree from R.layout.page_claim_picturenote and passes the root to bind. bind resolves
 * the four children by ID and builds the binding only when all are found; otherwise it throws,
 * naming the first missing ID.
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
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnSectionPagerView;

public final class PageClaimPicturenoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pageClaimPicturenoteBottomButtons;

  @NonNull
  public final EnEditText pageClaimPicturenoteText;

  @NonNull
  public final EnEditText pageClaimPicturenoteTitle;

  /**
   * Found by the unprefixed ID section_pager; if more than one view under the root carries that
   * ID, findChildViewById returns the first match it meets.
   */
  @NonNull
  public final EnSectionPagerView sectionPager;

  /**
   * Private, so every instance comes from bind with all four views already checked as non-null.
   */
  private PageClaimPicturenoteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pageClaimPicturenoteBottomButtons,
      @NonNull EnEditText pageClaimPicturenoteText,
      @NonNull EnEditText pageClaimPicturenoteTitle,
      @NonNull EnSectionPagerView sectionPager) {
    this.rootView = rootView;
    this.pageClaimPicturenoteBottomButtons = pageClaimPicturenoteBottomButtons;
    this.pageClaimPicturenoteText = pageClaimPicturenoteText;
    this.pageClaimPicturenoteTitle = pageClaimPicturenoteTitle;
    this.sectionPager = sectionPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageClaimPicturenoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageClaimPicturenoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, which bind casts to LinearLayout; with true
    // the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.page_claim_picturenote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageClaimPicturenoteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run bottom buttons, text, title, then pager; the first null one decides which ID the
    // error reports.
    missingId: {
      id = R.id.page_claim_picturenote_bottom_buttons;
      LinearLayout pageClaimPicturenoteBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimPicturenoteBottomButtons == null) {
        break missingId;
      }

      id = R.id.page_claim_picturenote_text;
      EnEditText pageClaimPicturenoteText = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimPicturenoteText == null) {
        break missingId;
      }

      id = R.id.page_claim_picturenote_title;
      EnEditText pageClaimPicturenoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimPicturenoteTitle == null) {
        break missingId;
      }

      id = R.id.section_pager;
      EnSectionPagerView sectionPager = ViewBindings.findChildViewById(rootView, id);
      if (sectionPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even though all four children
      // were found.
      return new PageClaimPicturenoteBinding((LinearLayout) rootView,
          pageClaimPicturenoteBottomButtons, pageClaimPicturenoteText, pageClaimPicturenoteTitle,
          sectionPager);
    }
    // If both the title and the pager are missing, the bottom buttons and text are found, the
    // break leaves id at R.id.page_claim_picturenote_title, and the pager is never looked up, so
    // the message names only the title.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it reaches callers of either inflate overload without being declared.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
