/*
 * Binds dialog_audio_player, a RelativeLayout with a ProgressBar and three EnTextView views:
 * duration, message and timestamp. Either inflate overload builds the view tree and hands its root
 * to bind. bind fetches the four children by id in declaration order; the binding exists only if
 * all four are present, otherwise a NullPointerException names the first missing id.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnTextView;

public final class DialogAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EnTextView dialogAudioPlayerDuration;

  @NonNull
  public final EnTextView dialogAudioPlayerMessage;

  /**
   * The only non-text child. bind finds it by id dialog_audio_player_progress, after duration and
   * message.
   */
  @NonNull
  public final ProgressBar dialogAudioPlayerProgress;

  @NonNull
  public final EnTextView dialogAudioPlayerTimestamp;

  private DialogAudioPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull EnTextView dialogAudioPlayerDuration, @NonNull EnTextView dialogAudioPlayerMessage,
      @NonNull ProgressBar dialogAudioPlayerProgress,
      @NonNull EnTextView dialogAudioPlayerTimestamp) {
    this.rootView = rootView;
    this.dialogAudioPlayerDuration = dialogAudioPlayerDuration;
    this.dialogAudioPlayerMessage = dialogAudioPlayerMessage;
    this.dialogAudioPlayerProgress = dialogAudioPlayerProgress;
    this.dialogAudioPlayerTimestamp = dialogAudioPlayerTimestamp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, this hands back the dialog root itself, which bind needs. parent,
    // when given, provides layout params only.
    View root = inflater.inflate(R.layout.dialog_audio_player, parent, false);
    // Needs a non-null parent whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the failed lookup; for example, it holds dialog_audio_player_progress
    // when duration and message were found but the progress bar was not.
    missingId: {
      id = R.id.dialog_audio_player_duration;
      EnTextView dialogAudioPlayerDuration = ViewBindings.findChildViewById(rootView, id);
      if (dialogAudioPlayerDuration == null) {
        break missingId;
      }

      id = R.id.dialog_audio_player_message;
      EnTextView dialogAudioPlayerMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogAudioPlayerMessage == null) {
        break missingId;
      }

      id = R.id.dialog_audio_player_progress;
      ProgressBar dialogAudioPlayerProgress = ViewBindings.findChildViewById(rootView, id);
      if (dialogAudioPlayerProgress == null) {
        break missingId;
      }

      id = R.id.dialog_audio_player_timestamp;
      EnTextView dialogAudioPlayerTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (dialogAudioPlayerTimestamp == null) {
        break missingId;
      }

      // The cast expects a RelativeLayout root. Another root type raises ClassCastException here,
      // even after every child was found.
      return new DialogAudioPlayerBinding((RelativeLayout) rootView, dialogAudioPlayerDuration,
          dialogAudioPlayerMessage, dialogAudioPlayerProgress, dialogAudioPlayerTimestamp);
    }
    // getResourceName resolves the int id to its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
