/*
 * Binds the page_claim_header_button layout to typed fields. Its root is itself an
 * EnClaimHeaderButton containing an icon, a label and a document-count badge. inflate builds the
 * tree and passes the root to bind. bind finds the three children by ID, takes the button from the
 * root itself, and throws on the first missing child. The binding thus exposes the root twice, as
 * getRoot() and as pageClaimHeaderButton.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnClaimHeaderButton;
import com.jalriro.ui.EnTextView;

public final class PageClaimHeaderButtonBinding implements ViewBinding {
  @NonNull
  private final EnClaimHeaderButton rootView;

  @NonNull
  public final EnTextView claimHeaderDocumentCountBadge;

  /**
   * The same object as rootView; bind assigns both from the one root, so either reference reaches
   * the same button.
   */
  @NonNull
  public final EnClaimHeaderButton pageClaimHeaderButton;

  @NonNull
  public final ImageView pageClaimHeaderButtonIcon;

  @NonNull
  public final EnTextView pageClaimHeaderButtonLabel;

  private PageClaimHeaderButtonBinding(@NonNull EnClaimHeaderButton rootView,
      @NonNull EnTextView claimHeaderDocumentCountBadge,
      @NonNull EnClaimHeaderButton pageClaimHeaderButton,
      @NonNull ImageView pageClaimHeaderButtonIcon,
      @NonNull EnTextView pageClaimHeaderButtonLabel) {
    this.rootView = rootView;
    this.claimHeaderDocumentCountBadge = claimHeaderDocumentCountBadge;
    this.pageClaimHeaderButton = pageClaimHeaderButton;
    this.pageClaimHeaderButtonIcon = pageClaimHeaderButtonIcon;
    this.pageClaimHeaderButtonLabel = pageClaimHeaderButtonLabel;
  }

  @Override
  @NonNull
  public EnClaimHeaderButton getRoot() {
    return rootView;
  }

  @NonNull
  public static PageClaimHeaderButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageClaimHeaderButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the button root; with true the inflater would return the
    // parent, and the cast in bind would fail.
    View root = inflater.inflate(R.layout.page_claim_header_button, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageClaimHeaderButtonBinding bind(@NonNull View rootView) {
    // Only three IDs pass through here; the button needs no ID lookup, so it can never be the view
    // reported missing.
    int id;
    missingId: {
      id = R.id.claim_header_document_count_badge;
      EnTextView claimHeaderDocumentCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (claimHeaderDocumentCountBadge == null) {
        break missingId;
      }

      // The root view itself is the header button.
      EnClaimHeaderButton pageClaimHeaderButton = (EnClaimHeaderButton) rootView;

      // findChildViewById searches the root's descendants, not the root, which is why the button
      // above is taken by cast instead of by ID.
      id = R.id.page_claim_header_button_icon;
      ImageView pageClaimHeaderButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHeaderButtonIcon == null) {
        break missingId;
      }

      id = R.id.page_claim_header_button_label;
      EnTextView pageClaimHeaderButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageClaimHeaderButtonLabel == null) {
        break missingId;
      }

      // The same root cast again; a root of another class would already have thrown
      // ClassCastException at the earlier cast, after the badge lookup, so a missing badge is
      // reported before any cast failure.
      return new PageClaimHeaderButtonBinding((EnClaimHeaderButton) rootView,
          claimHeaderDocumentCountBadge, pageClaimHeaderButton, pageClaimHeaderButtonIcon,
          pageClaimHeaderButtonLabel);
    }
    // With the icon missing, the badge is found and the cast succeeds, id is left at
    // R.id.page_claim_header_button_icon, and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
