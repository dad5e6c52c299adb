/*
 * Binds the page_box_assign layout, a RelativeLayout root with instruction text, a
 * StickyListHeadersListView, a ProgressBar and several button containers and buttons. Callers get
 * a binding from inflate, which passes the new tree to bind, or by calling bind on a tree that
 * already exists. bind needs all nine ids to resolve and returns a binding with every field set,
 * or throws naming the first id that is absent.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnButton2LinearLayout;
import com.jalriro.ui.EnTextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class PageBoxAssignBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageBoxAssignButtonBox;

  @NonNull
  public final EnButton2LinearLayout pageBoxAssignButtonFilter;

  @NonNull
  public final EnButton2LinearLayout pageBoxAssignButtonJump;

  @NonNull
  public final EnButton2 pageBoxAssignButtonNegative;

  @NonNull
  public final EnButton2 pageBoxAssignButtonPositive;

  @NonNull
  public final LinearLayout pageBoxAssignButtons;

  @NonNull
  public final EnTextView pageBoxAssignInstructions;

  /**
   * The field's type is StickyListHeadersListView, so the layout must use that class at this id or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final StickyListHeadersListView pageBoxAssignListview;

  @NonNull
  public final ProgressBar pageBoxAssignLoading;

  /**
   * Private and called only from bind after every lookup succeeded, so none of these arguments is
   * null.
   */
  private PageBoxAssignBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout pageBoxAssignButtonBox,
      @NonNull EnButton2LinearLayout pageBoxAssignButtonFilter,
      @NonNull EnButton2LinearLayout pageBoxAssignButtonJump,
      @NonNull EnButton2 pageBoxAssignButtonNegative,
      @NonNull EnButton2 pageBoxAssignButtonPositive, @NonNull LinearLayout pageBoxAssignButtons,
      @NonNull EnTextView pageBoxAssignInstructions,
      @NonNull StickyListHeadersListView pageBoxAssignListview,
      @NonNull ProgressBar pageBoxAssignLoading) {
    this.rootView = rootView;
    this.pageBoxAssignButtonBox = pageBoxAssignButtonBox;
    this.pageBoxAssignButtonFilter = pageBoxAssignButtonFilter;
    this.pageBoxAssignButtonJump = pageBoxAssignButtonJump;
    this.pageBoxAssignButtonNegative = pageBoxAssignButtonNegative;
    this.pageBoxAssignButtonPositive = pageBoxAssignButtonPositive;
    this.pageBoxAssignButtons = pageBoxAssignButtons;
    this.pageBoxAssignInstructions = pageBoxAssignInstructions;
    this.pageBoxAssignListview = pageBoxAssignListview;
    this.pageBoxAssignLoading = pageBoxAssignLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageBoxAssignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageBoxAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and calling addView afterwards means the binding always
    // wraps this layout's root, not the parent; parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.page_box_assign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageBoxAssignBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found.
    int id;
    // The block is left early at the first null. For example, if the button box, filter and jump
    // are found but negative is not, id is R.id.page_box_assign_button_negative and the remaining
    // five lookups are skipped.
    missingId: {
      id = R.id.page_box_assign_button_box;
      LinearLayout pageBoxAssignButtonBox = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignButtonBox == null) {
        break missingId;
      }

      id = R.id.page_box_assign_button_filter;
      EnButton2LinearLayout pageBoxAssignButtonFilter = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignButtonFilter == null) {
        break missingId;
      }

      id = R.id.page_box_assign_button_jump;
      EnButton2LinearLayout pageBoxAssignButtonJump = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignButtonJump == null) {
        break missingId;
      }

      id = R.id.page_box_assign_button_negative;
      EnButton2 pageBoxAssignButtonNegative = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignButtonNegative == null) {
        break missingId;
      }

      id = R.id.page_box_assign_button_positive;
      EnButton2 pageBoxAssignButtonPositive = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignButtonPositive == null) {
        break missingId;
      }

      id = R.id.page_box_assign_buttons;
      LinearLayout pageBoxAssignButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignButtons == null) {
        break missingId;
      }

      id = R.id.page_box_assign_instructions;
      EnTextView pageBoxAssignInstructions = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignInstructions == null) {
        break missingId;
      }

      id = R.id.page_box_assign_listview;
      // The generic return type comes from this declaration, so a view of another class at this id
      // throws ClassCastException on assignment rather than being reported as missing.
      StickyListHeadersListView pageBoxAssignListview = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignListview == null) {
        break missingId;
      }

      id = R.id.page_box_assign_loading;
      ProgressBar pageBoxAssignLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageBoxAssignLoading == null) {
        break missingId;
      }

      // This line runs only when all nine views were found; the cast requires the layout root to
      // be a RelativeLayout.
      return new PageBoxAssignBinding((RelativeLayout) rootView, pageBoxAssignButtonBox,
          pageBoxAssignButtonFilter, pageBoxAssignButtonJump, pageBoxAssignButtonNegative,
          pageBoxAssignButtonPositive, pageBoxAssignButtons, pageBoxAssignInstructions,
          pageBoxAssignListview, pageBoxAssignLoading);
    }
    // getResourceName converts the failing int into its package:type/entry name, e.g. one ending
    // in id/page_box_assign_listview, for a readable message; this String may share the label's
    // name because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
