/*
 * Gives typed access to the eighteen child views of the page_haptic_playground layout, rooted in a
 * ConstraintLayout: text labels, radio buttons, two radio groups and a button. inflate builds the
 * tree and passes its root to bind, which resolves every child by id and throws on the first one
 * it cannot find. Only bind calls the private constructor, so a binding that exists has all
 * eighteen fields set and non-null.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class PageHapticPlaygroundBinding implements ViewBinding {
  /**
   * Returned from getRoot as a ConstraintLayout, the same object bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView androidVersionLabel;

  @NonNull
  public final TextView deviceManufacturerLabel;

  @NonNull
  public final TextView deviceModelLabel;

  @NonNull
  public final TextView intensityDetailsLabel;

  @NonNull
  public final RadioButton intensityHeavySelector;

  @NonNull
  public final RadioButton intensityLightSelector;

  @NonNull
  public final RadioButton intensityMediumSelector;

  /**
   * Field names match their ids exactly, as with R.id.radioButton4 here, while snake_case ids such
   * as vibrate_button appear in camelCase.
   */
  @NonNull
  public final RadioButton radioButton4;

  @NonNull
  public final RadioButton radioButton5;

  /**
   * Each radio group and each radio button is held as a separate field; the binding records no
   * membership between them.
   */
  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final RadioGroup radioGroup2;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final Button vibrateButton;

  /**
   * Parameters follow the same order as the lookups in bind, and the call there passes them by
   * position. Swapping two of the same type, such as two TextViews, would still compile but store
   * each view in the other's field.
   */
  private PageHapticPlaygroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView androidVersionLabel, @NonNull TextView deviceManufacturerLabel,
      @NonNull TextView deviceModelLabel, @NonNull TextView intensityDetailsLabel,
      @NonNull RadioButton intensityHeavySelector, @NonNull RadioButton intensityLightSelector,
      @NonNull RadioButton intensityMediumSelector, @NonNull RadioButton radioButton4,
      @NonNull RadioButton radioButton5, @NonNull RadioGroup radioGroup1,
      @NonNull RadioGroup radioGroup2, @NonNull TextView textView, @NonNull TextView textView10,
      @NonNull TextView textView3, @NonNull TextView textView5, @NonNull TextView textView7,
      @NonNull TextView textView9, @NonNull Button vibrateButton) {
    this.rootView = rootView;
    this.androidVersionLabel = androidVersionLabel;
    this.deviceManufacturerLabel = deviceManufacturerLabel;
    this.deviceModelLabel = deviceModelLabel;
    this.intensityDetailsLabel = intensityDetailsLabel;
    this.intensityHeavySelector = intensityHeavySelector;
    this.intensityLightSelector = intensityLightSelector;
    this.intensityMediumSelector = intensityMediumSelector;
    this.radioButton4 = radioButton4;
    this.radioButton5 = radioButton5;
    this.radioGroup1 = radioGroup1;
    this.radioGroup2 = radioGroup2;
    this.textView = textView;
    this.textView10 = textView10;
    this.textView3 = textView3;
    this.textView5 = textView5;
    this.textView7 = textView7;
    this.textView9 = textView9;
    this.vibrateButton = vibrateButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageHapticPlaygroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageHapticPlaygroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's root rather than parent, which is what
    // bind must search beneath; attaching is then done by hand.
    View root = inflater.inflate(R.layout.page_haptic_playground, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageHapticPlaygroundBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the eighteen lookups below sets id first and breaks out on null, so leaving this
    // block early means id names a missing view.
    missingId: {
      // Lookups follow the id names sorted as strings, which is why textView10 is checked before
      // textView3; when several views are missing, only the first in this order is reported.
      id = R.id.android_version_label;
      TextView androidVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (androidVersionLabel == null) {
        break missingId;
      }

      id = R.id.device_manufacturer_label;
      TextView deviceManufacturerLabel = ViewBindings.findChildViewById(rootView, id);
      if (deviceManufacturerLabel == null) {
        break missingId;
      }

      id = R.id.device_model_label;
      TextView deviceModelLabel = ViewBindings.findChildViewById(rootView, id);
      if (deviceModelLabel == null) {
        break missingId;
      }

      id = R.id.intensity_details_label;
      TextView intensityDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (intensityDetailsLabel == null) {
        break missingId;
      }

      id = R.id.intensity_heavy_selector;
      RadioButton intensityHeavySelector = ViewBindings.findChildViewById(rootView, id);
      if (intensityHeavySelector == null) {
        break missingId;
      }

      id = R.id.intensity_light_selector;
      RadioButton intensityLightSelector = ViewBindings.findChildViewById(rootView, id);
      if (intensityLightSelector == null) {
        break missingId;
      }

      id = R.id.intensity_medium_selector;
      RadioButton intensityMediumSelector = ViewBindings.findChildViewById(rootView, id);
      if (intensityMediumSelector == null) {
        break missingId;
      }

      id = R.id.radioButton4;
      RadioButton radioButton4 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton4 == null) {
        break missingId;
      }

      id = R.id.radioButton5;
      RadioButton radioButton5 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton5 == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.radioGroup2;
      RadioGroup radioGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup2 == null) {
        break missingId;
      }

      // Example of the ordering: with textView3 and textView9 both absent, the method stops at
      // textView3 and the message names it, never reaching textView9.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.vibrate_button;
      Button vibrateButton = ViewBindings.findChildViewById(rootView, id);
      if (vibrateButton == null) {
        break missingId;
      }

      // Every local here has passed its null check above; the cast of rootView throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new PageHapticPlaygroundBinding((ConstraintLayout) rootView, androidVersionLabel,
          deviceManufacturerLabel, deviceModelLabel, intensityDetailsLabel, intensityHeavySelector,
          intensityLightSelector, intensityMediumSelector, radioButton4, radioButton5, radioGroup1,
          radioGroup2, textView, textView10, textView3, textView5, textView7, textView9,
          vibrateButton);
    }
    // If only vibrate_button is absent, getResourceName gives the qualified name of
    // R.id.vibrate_button, and that name ends the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
