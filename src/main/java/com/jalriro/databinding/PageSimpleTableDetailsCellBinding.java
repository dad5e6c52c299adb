/*
 * Binds the page_simple_table_details_cell layout: a RelativeLayout root holding text views, image
 * views, an EnEditText, a ProgressBar, a SwitchCompat and the EnButton2 and EnButton2LinearLayout
 * types. bind resolves thirteen child ids one after another. It then either returns a binding
 * whose fourteen public fields are all non-null, or throws a NullPointerException naming the first
 * id it could not find. Every view is required, so the layout must contain all thirteen ids for
 * bind to succeed. The inflate overloads only build the tree and delegate to bind.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnButton2LinearLayout;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;

public final class PageSimpleTableDetailsCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout pageSimpleTableBackground;

  @NonNull
  public final ImageView pageSimpleTableDetailsBlocked;

  @NonNull
  public final EnButton2 pageSimpleTableDetailsButton;

  @NonNull
  public final FrameLayout pageSimpleTableDetailsButtons;

  @NonNull
  public final ImageView pageSimpleTableDetailsCustomIcon;

  @NonNull
  public final EnTextView pageSimpleTableDetailsDetails;

  @NonNull
  public final ImageView pageSimpleTableDetailsIcon;

  /**
   * Found by its own lookup from the root, independently of the image view inside it.
   */
  @NonNull
  public final EnButton2LinearLayout pageSimpleTableDetailsIconButton;

  @NonNull
  public final ImageView pageSimpleTableDetailsIconButtonIcon;

  @NonNull
  public final EnTextView pageSimpleTableDetailsIconText;

  @NonNull
  public final EnEditText pageSimpleTableDetailsInput;

  @NonNull
  public final ProgressBar pageSimpleTableDetailsLoading;

  @NonNull
  public final SwitchCompat pageSimpleTableDetailsSwitch;

  @NonNull
  public final EnTextView pageSimpleTableDetailsTitle;

  private PageSimpleTableDetailsCellBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout pageSimpleTableBackground,
      @NonNull ImageView pageSimpleTableDetailsBlocked,
      @NonNull EnButton2 pageSimpleTableDetailsButton,
      @NonNull FrameLayout pageSimpleTableDetailsButtons,
      @NonNull ImageView pageSimpleTableDetailsCustomIcon,
      @NonNull EnTextView pageSimpleTableDetailsDetails, @NonNull ImageView pageSimpleTableDetailsIcon,
      @NonNull EnButton2LinearLayout pageSimpleTableDetailsIconButton,
      @NonNull ImageView pageSimpleTableDetailsIconButtonIcon,
      @NonNull EnTextView pageSimpleTableDetailsIconText, @NonNull EnEditText pageSimpleTableDetailsInput,
      @NonNull ProgressBar pageSimpleTableDetailsLoading,
      @NonNull SwitchCompat pageSimpleTableDetailsSwitch,
      @NonNull EnTextView pageSimpleTableDetailsTitle) {
    this.rootView = rootView;
    this.pageSimpleTableBackground = pageSimpleTableBackground;
    this.pageSimpleTableDetailsBlocked = pageSimpleTableDetailsBlocked;
    this.pageSimpleTableDetailsButton = pageSimpleTableDetailsButton;
    this.pageSimpleTableDetailsButtons = pageSimpleTableDetailsButtons;
    this.pageSimpleTableDetailsCustomIcon = pageSimpleTableDetailsCustomIcon;
    this.pageSimpleTableDetailsDetails = pageSimpleTableDetailsDetails;
    this.pageSimpleTableDetailsIcon = pageSimpleTableDetailsIcon;
    this.pageSimpleTableDetailsIconButton = pageSimpleTableDetailsIconButton;
    this.pageSimpleTableDetailsIconButtonIcon = pageSimpleTableDetailsIconButtonIcon;
    this.pageSimpleTableDetailsIconText = pageSimpleTableDetailsIconText;
    this.pageSimpleTableDetailsInput = pageSimpleTableDetailsInput;
    this.pageSimpleTableDetailsLoading = pageSimpleTableDetailsLoading;
    this.pageSimpleTableDetailsSwitch = pageSimpleTableDetailsSwitch;
    this.pageSimpleTableDetailsTitle = pageSimpleTableDetailsTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSimpleTableDetailsCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must place getRoot into a container itself, for
    // example when a list cell is created.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSimpleTableDetailsCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root and not the parent. Only
    // that root can be cast in bind.
    View root = inflater.inflate(R.layout.page_simple_table_details_cell, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true. The root is appended as the
      // parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageSimpleTableDetailsCellBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      // The cast comes before any lookup and sets no id, so a root that is not a RelativeLayout
      // fails with ClassCastException rather than with the missing-view message.
      RelativeLayout pageSimpleTableBackground = (RelativeLayout) rootView;

      // From here the checks run in a fixed order. If several ids are absent, only the earliest
      // one in this sequence is ever reported.
      id = R.id.page_simple_table_details_blocked;
      ImageView pageSimpleTableDetailsBlocked = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsBlocked == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_button;
      EnButton2 pageSimpleTableDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsButton == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_buttons;
      FrameLayout pageSimpleTableDetailsButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsButtons == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_custom_icon;
      ImageView pageSimpleTableDetailsCustomIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsCustomIcon == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_details;
      EnTextView pageSimpleTableDetailsDetails = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsDetails == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_icon;
      ImageView pageSimpleTableDetailsIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsIcon == null) {
        break missingId;
      }

      // The icon button and the image inside it are both looked up from rootView, not from the
      // button, so each id must be unique within the whole cell.
      id = R.id.page_simple_table_details_icon_button;
      EnButton2LinearLayout pageSimpleTableDetailsIconButton = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsIconButton == null) {
        break missingId;
      }

      // Both this image and its enclosing button must exist. A layout with the button but without
      // this image still fails.
      id = R.id.page_simple_table_details_icon_button_icon;
      ImageView pageSimpleTableDetailsIconButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsIconButtonIcon == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_icon_text;
      EnTextView pageSimpleTableDetailsIconText = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsIconText == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_input;
      EnEditText pageSimpleTableDetailsInput = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsInput == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_loading;
      ProgressBar pageSimpleTableDetailsLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsLoading == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_switch;
      SwitchCompat pageSimpleTableDetailsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsSwitch == null) {
        break missingId;
      }

      id = R.id.page_simple_table_details_title;
      EnTextView pageSimpleTableDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageSimpleTableDetailsTitle == null) {
        break missingId;
      }

      // rootView is cast again here. It is the same object as pageSimpleTableBackground, so
      // getRoot and that field return one view.
      return new PageSimpleTableDetailsCellBinding((RelativeLayout) rootView,
          pageSimpleTableBackground, pageSimpleTableDetailsBlocked, pageSimpleTableDetailsButton,
          pageSimpleTableDetailsButtons, pageSimpleTableDetailsCustomIcon,
          pageSimpleTableDetailsDetails, pageSimpleTableDetailsIcon,
          pageSimpleTableDetailsIconButton, pageSimpleTableDetailsIconButtonIcon,
          pageSimpleTableDetailsIconText, pageSimpleTableDetailsInput,
          pageSimpleTableDetailsLoading, pageSimpleTableDetailsSwitch,
          pageSimpleTableDetailsTitle);
    }
    // id is the last value assigned before the break. For example, if every view up to the icon
    // text is found but the input is not, the message names page_simple_table_details_input.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
