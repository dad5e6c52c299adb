/*
 * Gives typed access to the views of the notification bell playground layout: a root
 * ConstraintLayout plus eight children, from a switch and radio buttons to an EnNotificationBell
 * and a Button. Both inflate overloads inflate the layout, optionally attach it to a parent, and
 * pass the root to bind. bind looks each child up by id in a fixed order. It either builds the
 * object or throws, naming the first id it could not find.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnNotificationBell;

public final class PageNotificationBellPlaygroundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat animationToggle;

  @NonNull
  public final RadioButton badgeHiddenToggle;

  @NonNull
  public final EditText badgeNumber;

  @NonNull
  public final RadioButton badgeNumberedToggle;

  @NonNull
  public final RadioGroup badgeVisibility;

  @NonNull
  public final RadioButton badgeVisibleToggle;

  @NonNull
  public final EnNotificationBell bellIcon;

  @NonNull
  public final Button ringButton;

  /**
   * Private, so bind is the only caller, and bind gets here only after every lookup returned a
   * view; each public field is therefore non-null for the object's whole life.
   */
  private PageNotificationBellPlaygroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat animationToggle, @NonNull RadioButton badgeHiddenToggle,
      @NonNull EditText badgeNumber, @NonNull RadioButton badgeNumberedToggle,
      @NonNull RadioGroup badgeVisibility, @NonNull RadioButton badgeVisibleToggle,
      @NonNull EnNotificationBell bellIcon, @NonNull Button ringButton) {
    this.rootView = rootView;
    this.animationToggle = animationToggle;
    this.badgeHiddenToggle = badgeHiddenToggle;
    this.badgeNumber = badgeNumber;
    this.badgeNumberedToggle = badgeNumberedToggle;
    this.badgeVisibility = badgeVisibility;
    this.badgeVisibleToggle = badgeVisibleToggle;
    this.bellIcon = bellIcon;
    this.ringButton = ringButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageNotificationBellPlaygroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent and the caller must add
    // it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageNotificationBellPlaygroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, lets the inflater build layout params, while false keeps the root
    // detached until the explicit addView; attachToParent true with a null parent throws a
    // NullPointerException at that call.
    View root = inflater.inflate(R.layout.page_notification_bell_playground, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageNotificationBellPlaygroundBinding bind(@NonNull View rootView) {
    // Each lookup that finds no view breaks out with its id for the error below.
    int id;
    // For example, a layout without bellIcon passes the first six checks and breaks with id still
    // set to R.id.bellIcon, so the message names that view.
    missingId: {
      id = R.id.animationToggle;
      SwitchCompat animationToggle = ViewBindings.findChildViewById(rootView, id);
      if (animationToggle == null) {
        break missingId;
      }

      id = R.id.badgeHiddenToggle;
      RadioButton badgeHiddenToggle = ViewBindings.findChildViewById(rootView, id);
      if (badgeHiddenToggle == null) {
        break missingId;
      }

      id = R.id.badgeNumber;
      EditText badgeNumber = ViewBindings.findChildViewById(rootView, id);
      if (badgeNumber == null) {
        break missingId;
      }

      id = R.id.badgeNumberedToggle;
      RadioButton badgeNumberedToggle = ViewBindings.findChildViewById(rootView, id);
      if (badgeNumberedToggle == null) {
        break missingId;
      }

      id = R.id.badgeVisibility;
      RadioGroup badgeVisibility = ViewBindings.findChildViewById(rootView, id);
      if (badgeVisibility == null) {
        break missingId;
      }

      id = R.id.badgeVisibleToggle;
      RadioButton badgeVisibleToggle = ViewBindings.findChildViewById(rootView, id);
      if (badgeVisibleToggle == null) {
        break missingId;
      }

      id = R.id.bellIcon;
      EnNotificationBell bellIcon = ViewBindings.findChildViewById(rootView, id);
      if (bellIcon == null) {
        break missingId;
      }

      id = R.id.ringButton;
      Button ringButton = ViewBindings.findChildViewById(rootView, id);
      if (ringButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root class throws ClassCastException here,
      // even though every child was found.
      return new PageNotificationBellPlaygroundBinding((ConstraintLayout) rootView, animationToggle,
          badgeHiddenToggle, badgeNumber, badgeNumberedToggle, badgeVisibility, badgeVisibleToggle,
          bellIcon, ringButton);
    }
    // getResourceName turns the int into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
