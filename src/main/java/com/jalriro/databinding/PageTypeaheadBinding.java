/*
 * Binds R.layout.page_typeahead, a LinearLayout root with an EnButton2, an EnEditText input, a
 * ListView and a ProgressBar. inflate creates the tree, and bind finds the four children in the
 * order button, input, list, loading. The binding therefore never exists with a child unset.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnEditText;

public final class PageTypeaheadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EnButton2 pageTypeaheadButton;

  @NonNull
  public final EnEditText pageTypeaheadInput;

  @NonNull
  public final ListView pageTypeaheadList;

  @NonNull
  public final ProgressBar pageTypeaheadLoading;

  private PageTypeaheadBinding(@NonNull LinearLayout rootView,
      @NonNull EnButton2 pageTypeaheadButton, @NonNull EnEditText pageTypeaheadInput,
      @NonNull ListView pageTypeaheadList, @NonNull ProgressBar pageTypeaheadLoading) {
    this.rootView = rootView;
    this.pageTypeaheadButton = pageTypeaheadButton;
    this.pageTypeaheadInput = pageTypeaheadInput;
    this.pageTypeaheadList = pageTypeaheadList;
    this.pageTypeaheadLoading = pageTypeaheadLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageTypeaheadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back unattached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageTypeaheadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView rather than the inflater keeps the returned root as the
    // LinearLayout. With attachToParent true, a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.page_typeahead, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageTypeaheadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // If only the list is absent, the button and input are found and id is
      // R.id.page_typeahead_list at the break. The loading bar is not searched, and the message
      // names the list.
      id = R.id.page_typeahead_button;
      EnButton2 pageTypeaheadButton = ViewBindings.findChildViewById(rootView, id);
      if (pageTypeaheadButton == null) {
        break missingId;
      }

      id = R.id.page_typeahead_input;
      EnEditText pageTypeaheadInput = ViewBindings.findChildViewById(rootView, id);
      if (pageTypeaheadInput == null) {
        break missingId;
      }

      id = R.id.page_typeahead_list;
      ListView pageTypeaheadList = ViewBindings.findChildViewById(rootView, id);
      if (pageTypeaheadList == null) {
        break missingId;
      }

      id = R.id.page_typeahead_loading;
      ProgressBar pageTypeaheadLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageTypeaheadLoading == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a LinearLayout.
      return new PageTypeaheadBinding((LinearLayout) rootView, pageTypeaheadButton,
          pageTypeaheadInput, pageTypeaheadList, pageTypeaheadLoading);
    }
    // The error is a NullPointerException, an unchecked exception, so callers of bind and inflate
    // need no throws clause.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
