/*
 * Binds the page_claim_header layout to typed public fields. The layout is a LinearLayout holding
 * a title, two subtitles, a list title, three CalloutButtonView buttons and three LinearLayout
 * containers. inflate turns R.layout.page_claim_header into a view tree and passes its root to
 * bind. bind resolves ten child views by ID in a fixed order and throws NullPointerException on
 * the first missing one. Only after all ten succeed does it call the private constructor, so a
 * returned binding never holds a null field.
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
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.calloutbutton.CalloutButtonView;

/**
 * The fields reference the live views of the inflated tree, so changes made through them act on
 * what is on screen.
 */
public final class PageClaimHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalloutButtonView pageClaimChecklistsButton;

  @NonNull
  public final CalloutButtonView pageClaimFloorplansButton;

  @NonNull
  public final LinearLayout pageClaimHeaderButtonContainer;

  @NonNull
  public final LinearLayout pageClaimHeaderContactButtons;

  @NonNull
  public final EnTextView pageClaimHeaderSubtitle1;

  @NonNull
  public final EnTextView pageClaimHeaderSubtitle2;

  @NonNull
  public final EnTextView pageClaimHeaderTitle;

  @NonNull
  public final LinearLayout pageClaimHeaderTitles;

  @NonNull
  public final CalloutButtonView pageClaimHydroButton;

  @NonNull
  public final EnTextView pageClaimListTitle;

  /**
   * Parameters follow the field order, and bind passes arguments in that same order; three share
   * CalloutButtonView, four EnTextView and three LinearLayout, so swapping two of one type would
   * still compile and silently mix up views.
   */
  private PageClaimHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CalloutButtonView pageClaimChecklistsButton,
      @NonNull CalloutButtonView pageClaimFloorplansButton,
      @NonNull LinearLayout pageClaimHeaderButtonContainer,
      @NonNull LinearLayout pageClaimHeaderContactButtons,
      @NonNull EnTextView pageClaimHeaderSubtitle1, @NonNull EnTextView pageClaimHeaderSubtitle2,
      @NonNull EnTextView pageClaimHeaderTitle, @NonNull LinearLayout pageClaimHeaderTitles,
      @NonNull CalloutButtonView pageClaimHydroButton, @NonNull EnTextView pageClaimListTitle) {
    this.rootView = rootView;
    this.pageClaimChecklistsButton = pageClaimChecklistsButton;
    this.pageClaimFloorplansButton = pageClaimFloorplansButton;
    this.pageClaimHeaderButtonContainer = pageClaimHeaderButtonContainer;
    this.pageClaimHeaderContactButtons = pageClaimHeaderContactButtons;
    this.pageClaimHeaderSubtitle1 = pageClaimHeaderSubtitle1;
    this.pageClaimHeaderSubtitle2 = pageClaimHeaderSubtitle2;
    this.pageClaimHeaderTitle = pageClaimHeaderTitle;
    this.pageClaimHeaderTitles = pageClaimHeaderTitles;
    this.pageClaimHydroButton = pageClaimHydroButton;
    this.pageClaimListTitle = pageClaimListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; the caller adds getRoot() to a container itself.
   */
  @NonNull
  public static PageClaimHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageClaimHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false even when attachToParent is true, because with true the inflater would return the
    // parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.page_claim_header, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageClaimHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; each break jumps past the return to the throw, carrying the id
    // set just before it.
    missingId: {
      id = R.id.page_claim_checklists_button;
      CalloutButtonView pageClaimChecklistsButton = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimChecklistsButton == null) {
        break missingId;
      }

      id = R.id.page_claim_floorplans_button;
      CalloutButtonView pageClaimFloorplansButton = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimFloorplansButton == null) {
        break missingId;
      }

      id = R.id.page_claim_header_button_container;
      LinearLayout pageClaimHeaderButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHeaderButtonContainer == null) {
        break missingId;
      }

      id = R.id.page_claim_header_contact_buttons;
      LinearLayout pageClaimHeaderContactButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHeaderContactButtons == null) {
        break missingId;
      }

      id = R.id.page_claim_header_subtitle_1;
      EnTextView pageClaimHeaderSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHeaderSubtitle1 == null) {
        break missingId;
      }

      id = R.id.page_claim_header_subtitle_2;
      EnTextView pageClaimHeaderSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHeaderSubtitle2 == null) {
        break missingId;
      }

      id = R.id.page_claim_header_title;
      EnTextView pageClaimHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHeaderTitle == null) {
        break missingId;
      }

      id = R.id.page_claim_header_titles;
      LinearLayout pageClaimHeaderTitles = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHeaderTitles == null) {
        break missingId;
      }

      id = R.id.page_claim_hydro_button;
      CalloutButtonView pageClaimHydroButton = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHydroButton == null) {
        break missingId;
      }

      id = R.id.page_claim_list_title;
      EnTextView pageClaimListTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimListTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout, even after every
      // child was found.
      return new PageClaimHeaderBinding((LinearLayout) rootView, pageClaimChecklistsButton,
          pageClaimFloorplansButton, pageClaimHeaderButtonContainer, pageClaimHeaderContactButtons,
          pageClaimHeaderSubtitle1, pageClaimHeaderSubtitle2, pageClaimHeaderTitle,
          pageClaimHeaderTitles, pageClaimHydroButton, pageClaimListTitle);
    }
    // If page_claim_hydro_button is absent, the first eight lookups succeed, id stays at
    // R.id.page_claim_hydro_button, and page_claim_list_title is never looked up, so the message
    // names only the hydro button.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of inflate as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
