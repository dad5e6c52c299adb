/*
 * Keeps typed references to the root RelativeLayout and the five EnTextView children of the
 * end_of_life_page layout, so callers do no lookups of their own. Both inflate overloads inflate
 * that layout and pass the result to bind, and only bind resolves the children and builds an
 * instance. Callers can also call bind directly on a view tree they inflated elsewhere. All fields
 * are final and set once in the private constructor.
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
import com.jalriro.ui.EnTextView;

public final class EndOfLifePageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView pageEndOfLifeCancel;

  @NonNull
  public final EnTextView pageEndOfLifeDownloadLink;

  @NonNull
  public final EnTextView pageEndOfLifeMessage;

  @NonNull
  public final EnTextView pageEndOfLifeMoreInfo;

  @NonNull
  public final EnTextView pageEndOfLifeTitle;

  private EndOfLifePageBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView pageEndOfLifeCancel, @NonNull EnTextView pageEndOfLifeDownloadLink,
      @NonNull EnTextView pageEndOfLifeMessage, @NonNull EnTextView pageEndOfLifeMoreInfo,
      @NonNull EnTextView pageEndOfLifeTitle) {
    this.rootView = rootView;
    this.pageEndOfLifeCancel = pageEndOfLifeCancel;
    this.pageEndOfLifeDownloadLink = pageEndOfLifeDownloadLink;
    this.pageEndOfLifeMessage = pageEndOfLifeMessage;
    this.pageEndOfLifeMoreInfo = pageEndOfLifeMoreInfo;
    this.pageEndOfLifeTitle = pageEndOfLifeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EndOfLifePageBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EndOfLifePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters. Attachment stays
    // false here and is done by addView below, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.end_of_life_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EndOfLifePageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the view that
    // was not found. For example, if cancel and download link resolve but the message does not, id
    // is R.id.page_end_of_life_message when the exception below is built.
    missingId: {
      id = R.id.page_end_of_life_cancel;
      EnTextView pageEndOfLifeCancel = ViewBindings.findChildViewById(rootView, id);
      if (pageEndOfLifeCancel == null) {
        break missingId;
      }

      id = R.id.page_end_of_life_download_link;
      EnTextView pageEndOfLifeDownloadLink = ViewBindings.findChildViewById(rootView, id);
      if (pageEndOfLifeDownloadLink == null) {
        break missingId;
      }

      id = R.id.page_end_of_life_message;
      EnTextView pageEndOfLifeMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageEndOfLifeMessage == null) {
        break missingId;
      }

      id = R.id.page_end_of_life_more_info;
      EnTextView pageEndOfLifeMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (pageEndOfLifeMoreInfo == null) {
        break missingId;
      }

      id = R.id.page_end_of_life_title;
      EnTextView pageEndOfLifeTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageEndOfLifeTitle == null) {
        break missingId;
      }

      // The cast requires the root of the view tree to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new EndOfLifePageBinding((RelativeLayout) rootView, pageEndOfLifeCancel,
          pageEndOfLifeDownloadLink, pageEndOfLifeMessage, pageEndOfLifeMoreInfo,
          pageEndOfLifeTitle);
    }
    // Only a break reaches this line, and it turns the failing id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
