/*
 * Binds R.layout.page_vault_list, a RelativeLayout root holding two EnButton2LinearLayout buttons,
 * a LinearLayout, an EnButton2, a StickyListHeadersListView and a ProgressBar. inflate builds the
 * tree and passes it to bind. bind finds all six children in declaration order before calling the
 * private constructor, and any gap raises an exception naming the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnButton2LinearLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class PageVaultListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnButton2LinearLayout pageVaultListButtonFindBox;

  @NonNull
  public final EnButton2LinearLayout pageVaultListButtonJump;

  @NonNull
  public final LinearLayout pageVaultListButtons;

  @NonNull
  public final EnButton2 pageVaultListCreateVault;

  @NonNull
  public final StickyListHeadersListView pageVaultListListview;

  @NonNull
  public final ProgressBar pageVaultListLoading;

  /**
   * Private, so an instance can only come from bind, which checks all six arguments are non-null
   * first.
   */
  private PageVaultListBinding(@NonNull RelativeLayout rootView,
      @NonNull EnButton2LinearLayout pageVaultListButtonFindBox,
      @NonNull EnButton2LinearLayout pageVaultListButtonJump,
      @NonNull LinearLayout pageVaultListButtons, @NonNull EnButton2 pageVaultListCreateVault,
      @NonNull StickyListHeadersListView pageVaultListListview,
      @NonNull ProgressBar pageVaultListLoading) {
    this.rootView = rootView;
    this.pageVaultListButtonFindBox = pageVaultListButtonFindBox;
    this.pageVaultListButtonJump = pageVaultListButtonJump;
    this.pageVaultListButtons = pageVaultListButtons;
    this.pageVaultListCreateVault = pageVaultListCreateVault;
    this.pageVaultListListview = pageVaultListListview;
    this.pageVaultListLoading = pageVaultListLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageVaultListBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it is returned detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageVaultListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so the returned root stays the RelativeLayout. attachToParent
    // true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.page_vault_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageVaultListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Suppose the find-box and jump buttons resolve but page_vault_list_buttons does not. The
      // block then exits with id equal to R.id.page_vault_list_buttons, skips the create-vault,
      // listview and loading lookups, and the message names the buttons layout.
      id = R.id.page_vault_list_button_find_box;
      EnButton2LinearLayout pageVaultListButtonFindBox = ViewBindings.findChildViewById(rootView, id);
      if (pageVaultListButtonFindBox == null) {
        break missingId;
      }

      id = R.id.page_vault_list_button_jump;
      EnButton2LinearLayout pageVaultListButtonJump = ViewBindings.findChildViewById(rootView, id);
      if (pageVaultListButtonJump == null) {
        break missingId;
      }

      id = R.id.page_vault_list_buttons;
      LinearLayout pageVaultListButtons = ViewBindings.findChildViewById(rootView, id);
      if (pageVaultListButtons == null) {
        break missingId;
      }

      id = R.id.page_vault_list_create_vault;
      EnButton2 pageVaultListCreateVault = ViewBindings.findChildViewById(rootView, id);
      if (pageVaultListCreateVault == null) {
        break missingId;
      }

      id = R.id.page_vault_list_listview;
      StickyListHeadersListView pageVaultListListview = ViewBindings.findChildViewById(rootView, id);
      if (pageVaultListListview == null) {
        break missingId;
      }

      id = R.id.page_vault_list_loading;
      ProgressBar pageVaultListLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageVaultListLoading == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a RelativeLayout.
      return new PageVaultListBinding((RelativeLayout) rootView, pageVaultListButtonFindBox,
          pageVaultListButtonJump, pageVaultListButtons, pageVaultListCreateVault,
          pageVaultListListview, pageVaultListLoading);
    }
    // The resource name gives a readable id in the message instead of its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
