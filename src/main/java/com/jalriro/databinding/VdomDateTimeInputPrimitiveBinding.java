/*
 * Binds the vdom__date_time_input_primitive layout, whose HorizontalScrollView root holds a
 * DatePicker and a TimePicker. Both inflate overloads go through bind, which finds the date picker
 * and then the time picker by id. bind creates the binding only when both are present; otherwise
 * it throws, naming the first one it could not find.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class VdomDateTimeInputPrimitiveBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final DatePicker vdomDateTimeInputPrimitiveDate;

  @NonNull
  public final TimePicker vdomDateTimeInputPrimitiveTime;

  private VdomDateTimeInputPrimitiveBinding(@NonNull HorizontalScrollView rootView,
      @NonNull DatePicker vdomDateTimeInputPrimitiveDate,
      @NonNull TimePicker vdomDateTimeInputPrimitiveTime) {
    this.rootView = rootView;
    this.vdomDateTimeInputPrimitiveDate = vdomDateTimeInputPrimitiveDate;
    this.vdomDateTimeInputPrimitiveTime = vdomDateTimeInputPrimitiveTime;
  }

  /**
   * Returns the scroll view rather than either picker, so adding getRoot to a container brings
   * both pickers with it.
   */
  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static VdomDateTimeInputPrimitiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VdomDateTimeInputPrimitiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent without adding it. addView below adds it only when attachToParent asks for that.
    View root = inflater.inflate(R.layout.vdom__date_time_input_primitive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VdomDateTimeInputPrimitiveBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error can name the missing one.
    int id;
    // Example: a layout lacking the TimePicker id leaves id at
    // R.id.vdom__date_time_input_primitive__time when the second check breaks, and that name ends
    // up in the exception message.
    missingId: {
      id = R.id.vdom__date_time_input_primitive__date;
      DatePicker vdomDateTimeInputPrimitiveDate = ViewBindings.findChildViewById(rootView, id);
      if (vdomDateTimeInputPrimitiveDate == null) {
        break missingId;
      }

      id = R.id.vdom__date_time_input_primitive__time;
      TimePicker vdomDateTimeInputPrimitiveTime = ViewBindings.findChildViewById(rootView, id);
      if (vdomDateTimeInputPrimitiveTime == null) {
        break missingId;
      }

      return new VdomDateTimeInputPrimitiveBinding((HorizontalScrollView) rootView,
          vdomDateTimeInputPrimitiveDate, vdomDateTimeInputPrimitiveTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
