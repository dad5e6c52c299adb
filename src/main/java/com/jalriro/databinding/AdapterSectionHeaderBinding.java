/*
 * Binds the adapter_section_header layout: a FrameLayout root containing a LinearLayout content
 * area, a separator View and two EnTextViews. Either inflate overload builds the view tree and
 * passes its root to bind. bind looks up the four children in a fixed order and constructs the
 * binding only if all are present. Otherwise it throws NullPointerException with the resource name
 * of the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class AdapterSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout adapterSectionHeaderContent;

  /**
   * Typed as plain View, so bind accepts any view class with this id.
   */
  @NonNull
  public final View headerSeparator;

  @NonNull
  public final EnTextView pageEntitySearchHeader;

  /**
   * An EnTextView despite the button-like id. Its class in the layout must be EnTextView, or a
   * subclass, for the typed result of its lookup in bind to succeed.
   */
  @NonNull
  public final EnTextView pageInboxHeaderButton;

  private AdapterSectionHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout adapterSectionHeaderContent, @NonNull View headerSeparator,
      @NonNull EnTextView pageEntitySearchHeader, @NonNull EnTextView pageInboxHeaderButton) {
    this.rootView = rootView;
    this.adapterSectionHeaderContent = adapterSectionHeaderContent;
    this.headerSeparator = headerSeparator;
    this.pageEntitySearchHeader = pageEntitySearchHeader;
    this.pageInboxHeaderButton = pageInboxHeaderButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the header gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. The addView that follows requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSectionHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order is content, separator, section title, inbox button. With several views absent,
    // only the earliest in this order is reported.
    missingId: {
      id = R.id.adapter_section_header_content;
      LinearLayout adapterSectionHeaderContent = ViewBindings.findChildViewById(rootView, id);
      if (adapterSectionHeaderContent == null) {
        break missingId;
      }

      id = R.id.header_separator;
      View headerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (headerSeparator == null) {
        break missingId;
      }

      id = R.id.page_entity_search_header;
      EnTextView pageEntitySearchHeader = ViewBindings.findChildViewById(rootView, id);
      if (pageEntitySearchHeader == null) {
        break missingId;
      }

      id = R.id.page_inbox_header_button;
      EnTextView pageInboxHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (pageInboxHeaderButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all four children are found. Any other root
      // type throws ClassCastException.
      return new AdapterSectionHeaderBinding((FrameLayout) rootView, adapterSectionHeaderContent,
          headerSeparator, pageEntitySearchHeader, pageInboxHeaderButton);
    }
    // id was last set by the lookup that broke out of the block, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
