/*
 * Binds content_picker_photonote_header, whose LinearLayout root carries two EnButton2 views and
 * two EnTextView views. bind is the single place views are resolved: both inflate overloads end
 * there, and it either returns a binding with every field set or throws, naming the first missing
 * id. The root appears twice, as rootView behind getRoot and as the public contentPickerListHeader
 * field; both point at the same LinearLayout.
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
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnTextView;

public final class ContentPickerPhotonoteHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView. bind fills it by casting the root rather than by looking up an id.
   */
  @NonNull
  public final LinearLayout contentPickerListHeader;

  @NonNull
  public final EnButton2 contentPickerPhotonoteHeaderButton;

  @NonNull
  public final EnTextView contentPickerPhotonoteHeaderDescription;

  @NonNull
  public final EnButton2 contentPickerPhotonoteHeaderMeasurebutton;

  @NonNull
  public final EnTextView contentPickerPhotonoteHeaderTitle;

  private ContentPickerPhotonoteHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentPickerListHeader,
      @NonNull EnButton2 contentPickerPhotonoteHeaderButton,
      @NonNull EnTextView contentPickerPhotonoteHeaderDescription,
      @NonNull EnButton2 contentPickerPhotonoteHeaderMeasurebutton,
      @NonNull EnTextView contentPickerPhotonoteHeaderTitle) {
    this.rootView = rootView;
    this.contentPickerListHeader = contentPickerListHeader;
    this.contentPickerPhotonoteHeaderButton = contentPickerPhotonoteHeaderButton;
    this.contentPickerPhotonoteHeaderDescription = contentPickerPhotonoteHeaderDescription;
    this.contentPickerPhotonoteHeaderMeasurebutton = contentPickerPhotonoteHeaderMeasurebutton;
    this.contentPickerPhotonoteHeaderTitle = contentPickerPhotonoteHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPickerPhotonoteHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPickerPhotonoteHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, this returns the header root itself rather than parent, so bind
    // receives the view it expects. parent still shapes the layout params.
    View root = inflater.inflate(R.layout.content_picker_photonote_header, parent, false);
    // attachToParent true with a null parent fails in addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPickerPhotonoteHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The child lookups below search beneath rootView and do not match rootView itself, so the
      // root-level view is taken by cast. A non-LinearLayout root throws ClassCastException here,
      // before any id is checked.
      LinearLayout contentPickerListHeader = (LinearLayout) rootView;

      // id is set before every lookup, so after a break it still names the view that was absent.
      id = R.id.content_picker_photonote_header_button;
      EnButton2 contentPickerPhotonoteHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerPhotonoteHeaderButton == null) {
        break missingId;
      }

      id = R.id.content_picker_photonote_header_description;
      EnTextView contentPickerPhotonoteHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerPhotonoteHeaderDescription == null) {
        break missingId;
      }

      id = R.id.content_picker_photonote_header_measurebutton;
      EnButton2 contentPickerPhotonoteHeaderMeasurebutton = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerPhotonoteHeaderMeasurebutton == null) {
        break missingId;
      }

      id = R.id.content_picker_photonote_header_title;
      EnTextView contentPickerPhotonoteHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerPhotonoteHeaderTitle == null) {
        break missingId;
      }

      return new ContentPickerPhotonoteHeaderBinding((LinearLayout) rootView, contentPickerListHeader,
          contentPickerPhotonoteHeaderButton, contentPickerPhotonoteHeaderDescription,
          contentPickerPhotonoteHeaderMeasurebutton, contentPickerPhotonoteHeaderTitle);
    }
    // Reached only through a break. The order button, description, measure button, title decides
    // which id is reported when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
