/*
 * Binds the content_picker_note_row layout: a FrameLayout root holding a LinearLayoutCompat card,
 * an image view and four text views. inflate builds the view tree and forwards its root to bind.
 * bind resolves the six children by id in a fixed order and either returns a binding whose public
 * fields are all non-null or throws, naming the first id it could not find.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;

public final class ContentPickerNoteRowBinding implements ViewBinding {
  /**
   * The FrameLayout itself, returned by getRoot. It is private, so callers reach it only through
   * that method.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Container view with id content_picker_note_card. bind resolves it before any of the text
   * views.
   */
  @NonNull
  public final LinearLayoutCompat contentPickerNoteCard;

  @NonNull
  public final AppCompatTextView contentPickerNoteRowBody;

  @NonNull
  public final AppCompatImageView contentPickerNoteRowCheckbox;

  @NonNull
  public final AppCompatTextView contentPickerNoteRowMediaCounts;

  @NonNull
  public final AppCompatTextView contentPickerNoteRowSubtitle;

  @NonNull
  public final AppCompatTextView contentPickerNoteRowTitle;

  private ContentPickerNoteRowBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayoutCompat contentPickerNoteCard,
      @NonNull AppCompatTextView contentPickerNoteRowBody,
      @NonNull AppCompatImageView contentPickerNoteRowCheckbox,
      @NonNull AppCompatTextView contentPickerNoteRowMediaCounts,
      @NonNull AppCompatTextView contentPickerNoteRowSubtitle,
      @NonNull AppCompatTextView contentPickerNoteRowTitle) {
    this.rootView = rootView;
    this.contentPickerNoteCard = contentPickerNoteCard;
    this.contentPickerNoteRowBody = contentPickerNoteRowBody;
    this.contentPickerNoteRowCheckbox = contentPickerNoteRowCheckbox;
    this.contentPickerNoteRowMediaCounts = contentPickerNoteRowMediaCounts;
    this.contentPickerNoteRowSubtitle = contentPickerNoteRowSubtitle;
    this.contentPickerNoteRowTitle = contentPickerNoteRowTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPickerNoteRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPickerNoteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. With
    // attachToRoot false, the returned view is the row's own root, which is what bind expects.
    View root = inflater.inflate(R.layout.content_picker_note_row, parent, false);
    // When attachToParent is true, parent must not be null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPickerNoteRowBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any break jumps past the return to the throw below, with id still holding the
    // id that failed. Checks run in the order card, body, checkbox, media counts, subtitle, title,
    // so if both subtitle and title are absent the error names the subtitle.
    missingId: {
      id = R.id.content_picker_note_card;
      LinearLayoutCompat contentPickerNoteCard = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerNoteCard == null) {
        break missingId;
      }

      id = R.id.content_picker_note_row_body;
      AppCompatTextView contentPickerNoteRowBody = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerNoteRowBody == null) {
        break missingId;
      }

      id = R.id.content_picker_note_row_checkbox;
      AppCompatImageView contentPickerNoteRowCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerNoteRowCheckbox == null) {
        break missingId;
      }

      id = R.id.content_picker_note_row_media_counts;
      AppCompatTextView contentPickerNoteRowMediaCounts = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerNoteRowMediaCounts == null) {
        break missingId;
      }

      id = R.id.content_picker_note_row_subtitle;
      AppCompatTextView contentPickerNoteRowSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerNoteRowSubtitle == null) {
        break missingId;
      }

      id = R.id.content_picker_note_row_title;
      AppCompatTextView contentPickerNoteRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerNoteRowTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout. Any other root type fails here with a
      // ClassCastException rather than the missing-view error.
      return new ContentPickerNoteRowBinding((FrameLayout) rootView, contentPickerNoteCard,
          contentPickerNoteRowBody, contentPickerNoteRowCheckbox, contentPickerNoteRowMediaCounts,
          contentPickerNoteRowSubtitle, contentPickerNoteRowTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message reads
    // as a layout id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
