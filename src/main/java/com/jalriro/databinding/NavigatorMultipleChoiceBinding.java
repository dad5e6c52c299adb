/*
 * Holds typed references to the views of the navigator_multiple_choice layout, whose root is an
 * EnCard, so callers reach the title, search box, choice list, button row, divider and container
 * without looking them up. Both inflate overloads end in bind, which resolves every child once, in
 * a fixed order, and builds an immutable holder. bind can also wrap a view tree inflated
 * elsewhere. If a child is missing, binding stops with a NullPointerException that names that
 * child's resource, so the layout XML and these fields must change together.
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
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.MultipleChoiceRecyclerView;

public final class NavigatorMultipleChoiceBinding implements ViewBinding {
  /**
   * The inflated layout root. getRoot returns it so the whole card can be added to a parent.
   */
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final LinearLayout divider;

  @NonNull
  public final LinearLayout navigatorMultipleChoiceButtons;

  @NonNull
  public final MultipleChoiceRecyclerView navigatorMultipleChoiceChoices;

  @NonNull
  public final LinearLayout navigatorMultipleChoiceContainer;

  @NonNull
  public final EnEditText navigatorMultipleChoiceSearchbox;

  @NonNull
  public final EnTextView navigatorMultipleChoiceTitle;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private NavigatorMultipleChoiceBinding(@NonNull EnCard rootView, @NonNull LinearLayout divider,
      @NonNull LinearLayout navigatorMultipleChoiceButtons,
      @NonNull MultipleChoiceRecyclerView navigatorMultipleChoiceChoices,
      @NonNull LinearLayout navigatorMultipleChoiceContainer,
      @NonNull EnEditText navigatorMultipleChoiceSearchbox,
      @NonNull EnTextView navigatorMultipleChoiceTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.navigatorMultipleChoiceButtons = navigatorMultipleChoiceButtons;
    this.navigatorMultipleChoiceChoices = navigatorMultipleChoiceChoices;
    this.navigatorMultipleChoiceContainer = navigatorMultipleChoiceContainer;
    this.navigatorMultipleChoiceSearchbox = navigatorMultipleChoiceSearchbox;
    this.navigatorMultipleChoiceTitle = navigatorMultipleChoiceTitle;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build LayoutParams from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorMultipleChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent is used only for LayoutParams, and attaching
    // is done by hand below, so bind receives the layout root rather than the parent that the
    // inflater would otherwise return.
    View root = inflater.inflate(R.layout.navigator_multiple_choice, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorMultipleChoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.divider;
      // Each lookup searches under rootView by id. The order of these checks decides which id is
      // reported when several are missing: if both divider and the title are absent, only divider
      // is named.
      LinearLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.navigator_multiple_choice_buttons;
      LinearLayout navigatorMultipleChoiceButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleChoiceButtons == null) {
        break missingId;
      }

      id = R.id.navigator_multiple_choice_choices;
      MultipleChoiceRecyclerView navigatorMultipleChoiceChoices = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleChoiceChoices == null) {
        break missingId;
      }

      id = R.id.navigator_multiple_choice_container;
      LinearLayout navigatorMultipleChoiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleChoiceContainer == null) {
        break missingId;
      }

      id = R.id.navigator_multiple_choice_searchbox;
      EnEditText navigatorMultipleChoiceSearchbox = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleChoiceSearchbox == null) {
        break missingId;
      }

      id = R.id.navigator_multiple_choice_title;
      EnTextView navigatorMultipleChoiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigatorMultipleChoiceTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is an EnCard. Any other root type fails here with a
      // ClassCastException, after all the children were found.
      return new NavigatorMultipleChoiceBinding((EnCard) rootView, divider,
          navigatorMultipleChoiceButtons, navigatorMultipleChoiceChoices,
          navigatorMultipleChoiceContainer, navigatorMultipleChoiceSearchbox,
          navigatorMultipleChoiceTitle);
    }
    // Turns the int id into its full package:type/entry resource name, so the message names the
    // view instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
