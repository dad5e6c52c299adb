/*
 * Inflates the licenses page, a ScrollView wrapping a single TextView, and exposes that text view
 * through a final field. inflate creates the view and, if asked, attaches it to the parent before
 * handing it to bind. bind throws with the resource name if the text view cannot be found.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageLicensesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView pageLicensesText;

  private PageLicensesBinding(@NonNull ScrollView rootView, @NonNull TextView pageLicensesText) {
    this.rootView = rootView;
    this.pageLicensesText = pageLicensesText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageLicensesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageLicensesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; addView below does that, so a non-null parent is
    // needed only for layout params or when attachToParent is true.
    View root = inflater.inflate(R.layout.page_licenses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageLicensesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.page_licenses_text;
      TextView pageLicensesText = ViewBindings.findChildViewById(rootView, id);
      if (pageLicensesText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ScrollView.
      return new PageLicensesBinding((ScrollView) rootView, pageLicensesText);
    }
    // Reached only by the break above, so id holds R.id.page_licenses_text here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
