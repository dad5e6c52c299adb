/*
 * Wraps the page_inbox layout, exposing its LinearLayout root and ten child views covering a
 * header card, a text input, a sticky-header list, a button and a loading bar. Callers either
 * inflate the layout through one of the two inflate methods or pass an existing view to bind. Both
 * paths end in the same private constructor, which runs only after every lookup has succeeded. The
 * fields are final and set once, so a binding keeps pointing at the same views for its whole
 * lifetime.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class PageInboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnButton2 pageInboxButton;

  @NonNull
  public final EnCard pageInboxHeader;

  @NonNull
  public final EnTextView pageInboxHeaderAddress;

  @NonNull
  public final EnTextView pageInboxHeaderDate;

  @NonNull
  public final EnTextView pageInboxHeaderSubtitle;

  @NonNull
  public final EnTextView pageInboxHeaderTitle;

  @NonNull
  public final RelativeLayout pageInboxHeaderTopLayer;

  @NonNull
  public final EditText pageInboxInput;

  @NonNull
  public final StickyListHeadersListView pageInboxList;

  @NonNull
  public final ProgressBar pageInboxLoading;

  /**
   * Private, so instances come only from bind, which supplies all eleven arguments in the order
   * the fields are declared.
   */
  private PageInboxBinding(@NonNull LinearLayout rootView, @NonNull EnButton2 pageInboxButton,
      @NonNull EnCard pageInboxHeader, @NonNull EnTextView pageInboxHeaderAddress,
      @NonNull EnTextView pageInboxHeaderDate, @NonNull EnTextView pageInboxHeaderSubtitle,
      @NonNull EnTextView pageInboxHeaderTitle,
      @NonNull RelativeLayout pageInboxHeaderTopLayer, @NonNull EditText pageInboxInput,
      @NonNull StickyListHeadersListView pageInboxList, @NonNull ProgressBar pageInboxLoading) {
    this.rootView = rootView;
    this.pageInboxButton = pageInboxButton;
    this.pageInboxHeader = pageInboxHeader;
    this.pageInboxHeaderAddress = pageInboxHeaderAddress;
    this.pageInboxHeaderDate = pageInboxHeaderDate;
    this.pageInboxHeaderSubtitle = pageInboxHeaderSubtitle;
    this.pageInboxHeaderTitle = pageInboxHeaderTitle;
    this.pageInboxHeaderTopLayer = pageInboxHeaderTopLayer;
    this.pageInboxInput = pageInboxInput;
    this.pageInboxList = pageInboxList;
    this.pageInboxLoading = pageInboxLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the returned root is
   * detached and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static PageInboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies
    // layout params for the root. The explicit addView below does the attaching, and with
    // attachToParent true a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.page_inbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageInboxBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The ten lookups run in field order, and the first null breaks out with id still set to that
    // view's id. For example, if only page_inbox_list is absent, the first eight lookups succeed,
    // id is left at R.id.page_inbox_list, and the message names that resource; the loading bar is
    // never looked up.
    missingId: {
      id = R.id.page_inbox_button;
      EnButton2 pageInboxButton = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxButton == null) {
        break missingId;
      }

      id = R.id.page_inbox_header;
      EnCard pageInboxHeader = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxHeader == null) {
        break missingId;
      }

      id = R.id.page_inbox_header_address;
      EnTextView pageInboxHeaderAddress = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxHeaderAddress == null) {
        break missingId;
      }

      id = R.id.page_inbox_header_date;
      EnTextView pageInboxHeaderDate = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxHeaderDate == null) {
        break missingId;
      }

      id = R.id.page_inbox_header_subtitle;
      EnTextView pageInboxHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.page_inbox_header_title;
      EnTextView pageInboxHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxHeaderTitle == null) {
        break missingId;
      }

      id = R.id.page_inbox_header_top_layer;
      RelativeLayout pageInboxHeaderTopLayer = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxHeaderTopLayer == null) {
        break missingId;
      }

      id = R.id.page_inbox_input;
      EditText pageInboxInput = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxInput == null) {
        break missingId;
      }

      id = R.id.page_inbox_list;
      StickyListHeadersListView pageInboxList = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxList == null) {
        break missingId;
      }

      id = R.id.page_inbox_loading;
      ProgressBar pageInboxLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxLoading == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type passed to bind throws
      // ClassCastException here.
      return new PageInboxBinding((LinearLayout) rootView, pageInboxButton, pageInboxHeader,
          pageInboxHeaderAddress, pageInboxHeaderDate, pageInboxHeaderSubtitle,
          pageInboxHeaderTitle, pageInboxHeaderTopLayer, pageInboxInput, pageInboxList,
          pageInboxLoading);
    }
    // Reached only through a break, so id always names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
