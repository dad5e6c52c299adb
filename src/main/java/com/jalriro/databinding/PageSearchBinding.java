/*
 * Binds the page_search layout, a ScrollView holding a query EditText and four EnCheckBox options
 * for manufacturer name, model number, product type and UPC. inflate delegates to bind, which
 * fetches the five children in a fixed order. bind returns a binding only once every view is
 * found, and otherwise throws with the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnCheckBox;

public final class PageSearchBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EnCheckBox pageSearchManufacturerName;

  @NonNull
  public final EnCheckBox pageSearchModelNumber;

  @NonNull
  public final EnCheckBox pageSearchProductType;

  @NonNull
  public final EditText pageSearchQuery;

  @NonNull
  public final EnCheckBox pageSearchUpc;

  /**
   * Only bind calls this, once all five views are known to be non-null.
   */
  private PageSearchBinding(@NonNull ScrollView rootView,
      @NonNull EnCheckBox pageSearchManufacturerName, @NonNull EnCheckBox pageSearchModelNumber,
      @NonNull EnCheckBox pageSearchProductType, @NonNull EditText pageSearchQuery,
      @NonNull EnCheckBox pageSearchUpc) {
    this.rootView = rootView;
    this.pageSearchManufacturerName = pageSearchManufacturerName;
    this.pageSearchModelNumber = pageSearchModelNumber;
    this.pageSearchProductType = pageSearchProductType;
    this.pageSearchQuery = pageSearchQuery;
    this.pageSearchUpc = pageSearchUpc;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the root is created without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false only shapes the root's layout params; addView then attaches it
    // if asked, and a null parent with true fails there.
    View root = inflater.inflate(R.layout.page_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.page_search_manufacturer_name;
      EnCheckBox pageSearchManufacturerName = ViewBindings.findChildViewById(rootView, id);
      if (pageSearchManufacturerName == null) {
        break missingId;
      }

      id = R.id.page_search_model_number;
      EnCheckBox pageSearchModelNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageSearchModelNumber == null) {
        break missingId;
      }

      id = R.id.page_search_product_type;
      EnCheckBox pageSearchProductType = ViewBindings.findChildViewById(rootView, id);
      if (pageSearchProductType == null) {
        break missingId;
      }

      id = R.id.page_search_query;
      // pageSearchQuery is the single field typed as a framework EditText; the cast on assignment
      // needs the view at page_search_query to be one.
      EditText pageSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (pageSearchQuery == null) {
        break missingId;
      }

      id = R.id.page_search_upc;
      EnCheckBox pageSearchUpc = ViewBindings.findChildViewById(rootView, id);
      if (pageSearchUpc == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ScrollView.
      return new PageSearchBinding((ScrollView) rootView, pageSearchManufacturerName,
          pageSearchModelNumber, pageSearchProductType, pageSearchQuery, pageSearchUpc);
    }
    // If only page_search_upc is missing, every earlier check passes and the message ends with
    // com.jalriro:id/page_search_upc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
