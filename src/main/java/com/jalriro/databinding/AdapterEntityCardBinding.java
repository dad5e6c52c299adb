/*
 * Binds the adapter_entity_card layout, whose root is the app's EnCard, to six named children:
 * four EnTextViews, an icon ImageView and a RelativeLayout top layer. inflate builds the view tree
 * and forwards its root to bind. bind checks each id in a fixed order and either returns a fully
 * populated binding or throws NullPointerException naming the first missing id. Every field is
 * final and is assigned once, by the private constructor.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnCard;
import com.jalriro.ui.EnTextView;

public final class AdapterEntityCardBinding implements ViewBinding {
  @NonNull
  private final EnCard rootView;

  @NonNull
  public final EnTextView adapterEntityCardAddress;

  @NonNull
  public final EnTextView adapterEntityCardDate;

  /**
   * The only child typed as a stock Android widget. The other five are the app's EnTextView or a
   * RelativeLayout, and each must match its declared class in the layout.
   */
  @NonNull
  public final ImageView adapterEntityCardIcon;

  @NonNull
  public final EnTextView adapterEntityCardSubtitle;

  @NonNull
  public final EnTextView adapterEntityCardTitle;

  @NonNull
  public final RelativeLayout adapterEntityCardTopLayer;

  private AdapterEntityCardBinding(@NonNull EnCard rootView,
      @NonNull EnTextView adapterEntityCardAddress, @NonNull EnTextView adapterEntityCardDate,
      @NonNull ImageView adapterEntityCardIcon, @NonNull EnTextView adapterEntityCardSubtitle,
      @NonNull EnTextView adapterEntityCardTitle,
      @NonNull RelativeLayout adapterEntityCardTopLayer) {
    this.rootView = rootView;
    this.adapterEntityCardAddress = adapterEntityCardAddress;
    this.adapterEntityCardDate = adapterEntityCardDate;
    this.adapterEntityCardIcon = adapterEntityCardIcon;
    this.adapterEntityCardSubtitle = adapterEntityCardSubtitle;
    this.adapterEntityCardTitle = adapterEntityCardTitle;
    this.adapterEntityCardTopLayer = adapterEntityCardTopLayer;
  }

  @Override
  @NonNull
  public EnCard getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEntityCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach. The card therefore has no layout params until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEntityCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view manually. A null parent with
    // attachToParent true would fail at addView.
    View root = inflater.inflate(R.layout.adapter_entity_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEntityCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The checks run in the order address, date, icon, subtitle, title, top layer. Whichever is
    // absent first decides the id that is reported.
    missingId: {
      id = R.id.adapter_entity_card_address;
      EnTextView adapterEntityCardAddress = ViewBindings.findChildViewById(rootView, id);
      if (adapterEntityCardAddress == null) {
        break missingId;
      }

      id = R.id.adapter_entity_card_date;
      EnTextView adapterEntityCardDate = ViewBindings.findChildViewById(rootView, id);
      if (adapterEntityCardDate == null) {
        break missingId;
      }

      id = R.id.adapter_entity_card_icon;
      ImageView adapterEntityCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (adapterEntityCardIcon == null) {
        break missingId;
      }

      id = R.id.adapter_entity_card_subtitle;
      EnTextView adapterEntityCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (adapterEntityCardSubtitle == null) {
        break missingId;
      }

      id = R.id.adapter_entity_card_title;
      EnTextView adapterEntityCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (adapterEntityCardTitle == null) {
        break missingId;
      }

      id = R.id.adapter_entity_card_top_layer;
      RelativeLayout adapterEntityCardTopLayer = ViewBindings.findChildViewById(rootView, id);
      if (adapterEntityCardTopLayer == null) {
        break missingId;
      }

      // The root is cast to EnCard only after every child is found. A layout whose root is another
      // class throws ClassCastException here.
      return new AdapterEntityCardBinding((EnCard) rootView, adapterEntityCardAddress,
          adapterEntityCardDate, adapterEntityCardIcon, adapterEntityCardSubtitle,
          adapterEntityCardTitle, adapterEntityCardTopLayer);
    }
    // id still holds the failed lookup. For example, if only the icon is missing, the message
    // names adapter_entity_card_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
