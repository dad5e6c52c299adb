/*
 * Binds the navigator layout, whose root is an EnDrawerView that also serves as the
 * navigatorDrawer field. Two of its children, navigator_section_A and navigator_section_B, are
 * wrapped in NavigatorSectionBinding holders instead of being kept as bare views. bind casts the
 * root first, then runs fifteen child lookups in a fixed order. It stops at the first one that
 * returns null and reports that id, so a complete holder exists only when every view was found.
 * The inflate overloads only create the view tree and then delegate to bind.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.navigator.ContactCard;
import com.jalriro.page.vdom.ui.EnDrawerView;
import com.jalriro.ui.EnTextView;

public final class NavigatorBinding implements ViewBinding {
  /**
   * This is the same object as navigatorDrawer; bind passes the cast root into both constructor
   * slots.
   */
  @NonNull
  private final EnDrawerView rootView;

  @NonNull
  public final EnDrawerView navigatorDrawer;

  @NonNull
  public final ContactCard navigatorDrawerContactCard;

  @NonNull
  public final RecyclerView navigatorDrawerContents;

  @NonNull
  public final LinearLayout navigatorDrawerFrame;

  @NonNull
  public final LinearLayout navigatorDrawerHeader;

  @NonNull
  public final ImageView navigatorDrawerHeaderClose;

  @NonNull
  public final ImageView navigatorDrawerHeaderIcon;

  @NonNull
  public final LinearLayout navigatorDrawerHeaderLeft;

  @NonNull
  public final ImageView navigatorDrawerHeaderLogo;

  @NonNull
  public final LinearLayout navigatorDrawerHeaderRight;

  @NonNull
  public final EnTextView navigatorDrawerHeaderTitle;

  @NonNull
  public final FrameLayout navigatorDrawerHeaderTopInset;

  /**
   * These two fields hold nested bindings rather than views. Each wraps the view found under
   * navigator_section_A or navigator_section_B.
   */
  @NonNull
  public final NavigatorSectionBinding navigatorSectionA;

  @NonNull
  public final NavigatorSectionBinding navigatorSectionB;

  @NonNull
  public final FrameLayout navigatorSectionContainer;

  /**
   * The shadow is typed as plain View, so a view of any class with that id satisfies the lookup.
   */
  @NonNull
  public final View navigatorSectionShadow;

  private NavigatorBinding(@NonNull EnDrawerView rootView, @NonNull EnDrawerView navigatorDrawer,
      @NonNull ContactCard navigatorDrawerContactCard,
      @NonNull RecyclerView navigatorDrawerContents, @NonNull LinearLayout navigatorDrawerFrame,
      @NonNull LinearLayout navigatorDrawerHeader, @NonNull ImageView navigatorDrawerHeaderClose,
      @NonNull ImageView navigatorDrawerHeaderIcon, @NonNull LinearLayout navigatorDrawerHeaderLeft,
      @NonNull ImageView navigatorDrawerHeaderLogo, @NonNull LinearLayout navigatorDrawerHeaderRight,
      @NonNull EnTextView navigatorDrawerHeaderTitle,
      @NonNull FrameLayout navigatorDrawerHeaderTopInset,
      @NonNull NavigatorSectionBinding navigatorSectionA,
      @NonNull NavigatorSectionBinding navigatorSectionB,
      @NonNull FrameLayout navigatorSectionContainer, @NonNull View navigatorSectionShadow) {
    this.rootView = rootView;
    this.navigatorDrawer = navigatorDrawer;
    this.navigatorDrawerContactCard = navigatorDrawerContactCard;
    this.navigatorDrawerContents = navigatorDrawerContents;
    this.navigatorDrawerFrame = navigatorDrawerFrame;
    this.navigatorDrawerHeader = navigatorDrawerHeader;
    this.navigatorDrawerHeaderClose = navigatorDrawerHeaderClose;
    this.navigatorDrawerHeaderIcon = navigatorDrawerHeaderIcon;
    this.navigatorDrawerHeaderLeft = navigatorDrawerHeaderLeft;
    this.navigatorDrawerHeaderLogo = navigatorDrawerHeaderLogo;
    this.navigatorDrawerHeaderRight = navigatorDrawerHeaderRight;
    this.navigatorDrawerHeaderTitle = navigatorDrawerHeaderTitle;
    this.navigatorDrawerHeaderTopInset = navigatorDrawerHeaderTopInset;
    this.navigatorSectionA = navigatorSectionA;
    this.navigatorSectionB = navigatorSectionB;
    this.navigatorSectionContainer = navigatorSectionContainer;
    this.navigatorSectionShadow = navigatorSectionShadow;
  }

  @Override
  @NonNull
  public EnDrawerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes inflate return the EnDrawerView root itself, which bind needs for
    // its cast. A caller that sets attachToParent must pass a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.navigator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any id is set, so a root that is not an EnDrawerView throws
      // ClassCastException instead of the missing-view message.
      EnDrawerView navigatorDrawer = (EnDrawerView) rootView;

      id = R.id.navigator_drawer_contact_card;
      // findChildViewById returns a generic type, so a view with this id but the wrong class
      // throws ClassCastException on assignment rather than breaking to missingId.
      ContactCard navigatorDrawerContactCard = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerContactCard == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_contents;
      RecyclerView navigatorDrawerContents = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerContents == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_frame;
      LinearLayout navigatorDrawerFrame = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerFrame == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_header;
      LinearLayout navigatorDrawerHeader = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeader == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_header_close;
      ImageView navigatorDrawerHeaderClose = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeaderClose == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_header_icon;
      ImageView navigatorDrawerHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeaderIcon == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_header_left;
      LinearLayout navigatorDrawerHeaderLeft = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeaderLeft == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_header_logo;
      ImageView navigatorDrawerHeaderLogo = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeaderLogo == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_header_right;
      LinearLayout navigatorDrawerHeaderRight = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeaderRight == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_header_title;
      EnTextView navigatorDrawerHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeaderTitle == null) {
        break missingId;
      }

      id = R.id.navigator_drawer_header_top_inset;
      FrameLayout navigatorDrawerHeaderTopInset = ViewBindings.findChildViewById(rootView, id);
      if (navigatorDrawerHeaderTopInset == null) {
        break missingId;
      }

      id = R.id.navigator_section_A;
      // The included section is fetched as a plain View and handed to
      // NavigatorSectionBinding.bind. Anything that call throws leaves this method unchanged,
      // ahead of the section B lookup.
      View navigatorSectionA = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSectionA == null) {
        break missingId;
      }
      NavigatorSectionBinding binding_navigatorSectionA = NavigatorSectionBinding.bind(navigatorSectionA);

      id = R.id.navigator_section_B;
      // Section B is sought only after section A has been found and bound. A failure on A
      // therefore reports nothing about B.
      View navigatorSectionB = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSectionB == null) {
        break missingId;
      }
      NavigatorSectionBinding binding_navigatorSectionB = NavigatorSectionBinding.bind(navigatorSectionB);

      // The lookup order fixes the error text. If both contents and shadow are absent, the message
      // names navigator_drawer_contents, because it is checked second and the shadow is checked
      // last.
      id = R.id.navigator_section_container;
      FrameLayout navigatorSectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSectionContainer == null) {
        break missingId;
      }

      id = R.id.navigator_section_shadow;
      View navigatorSectionShadow = ViewBindings.findChildViewById(rootView, id);
      if (navigatorSectionShadow == null) {
        break missingId;
      }

      // The cast root fills both the root slot and the navigatorDrawer slot. The two section slots
      // receive the nested bindings, not the raw views found above.
      return new NavigatorBinding((EnDrawerView) rootView, navigatorDrawer,
          navigatorDrawerContactCard, navigatorDrawerContents, navigatorDrawerFrame,
          navigatorDrawerHeader, navigatorDrawerHeaderClose, navigatorDrawerHeaderIcon,
          navigatorDrawerHeaderLeft, navigatorDrawerHeaderLogo, navigatorDrawerHeaderRight,
          navigatorDrawerHeaderTitle, navigatorDrawerHeaderTopInset, binding_navigatorSectionA,
          binding_navigatorSectionB, navigatorSectionContainer, navigatorSectionShadow);
    }
    // Reached only through break missingId; id still holds the lookup that failed, e.g.
    // "com.jalriro:id/navigator_drawer_frame" after getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
