/*
 * Binds the page_video_player layout, a ConstraintLayout root with seven required children: three
 * buttons, a progress bar, a message text, a Flow helper and a VideoView. inflate creates the tree
 * and then delegates to bind. bind finds each child by id, stops at the first one that is absent,
 * and reports it through a NullPointerException.
 */
package com.jalriro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalriro.R;
import com.jalriro.ui.EnButton;
import com.jalriro.ui.EnTextView;

public final class PageVideoPlayerBinding implements ViewBinding {
  /**
   * The view passed to bind, returned as-is by getRoot. It stays the owner of every child field
   * below.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EnButton pageVideoPlayerBack;

  @NonNull
  public final EnButton pageVideoPlayerButton;

  @NonNull
  public final EnButton pageVideoPlayerDownload;

  /**
   * Typed as the framework ProgressBar, so a subclass under this id also passes the lookup cast.
   */
  @NonNull
  public final ProgressBar pageVideoPlayerLoading;

  @NonNull
  public final EnTextView pageVideoPlayerMessage;

  /**
   * A ConstraintLayout helper rather than a drawn widget. It is still a child view with an id, so
   * the same lookup finds it, and it is required like the others.
   */
  @NonNull
  public final Flow pageVideoPlayerOptionsFlow;

  @NonNull
  public final VideoView pageVideoPlayerViewer;

  /**
   * Only bind calls this, with views it has already confirmed non-null.
   */
  private PageVideoPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EnButton pageVideoPlayerBack, @NonNull EnButton pageVideoPlayerButton,
      @NonNull EnButton pageVideoPlayerDownload, @NonNull ProgressBar pageVideoPlayerLoading,
      @NonNull EnTextView pageVideoPlayerMessage, @NonNull Flow pageVideoPlayerOptionsFlow,
      @NonNull VideoView pageVideoPlayerViewer) {
    this.rootView = rootView;
    this.pageVideoPlayerBack = pageVideoPlayerBack;
    this.pageVideoPlayerButton = pageVideoPlayerButton;
    this.pageVideoPlayerDownload = pageVideoPlayerDownload;
    this.pageVideoPlayerLoading = pageVideoPlayerLoading;
    this.pageVideoPlayerMessage = pageVideoPlayerMessage;
    this.pageVideoPlayerOptionsFlow = pageVideoPlayerOptionsFlow;
    this.pageVideoPlayerViewer = pageVideoPlayerViewer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation: parent, when given, only supplies layout params. A true attachToParent
    // requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.page_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageVideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before searching, so a break leaves id on the missing view. If loading
    // is absent, the message names page_video_player_loading, and message, options flow and viewer
    // are never searched.
    missingId: {
      id = R.id.page_video_player_back;
      EnButton pageVideoPlayerBack = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoPlayerBack == null) {
        break missingId;
      }

      id = R.id.page_video_player_button;
      EnButton pageVideoPlayerButton = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoPlayerButton == null) {
        break missingId;
      }

      id = R.id.page_video_player_download;
      EnButton pageVideoPlayerDownload = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoPlayerDownload == null) {
        break missingId;
      }

      id = R.id.page_video_player_loading;
      ProgressBar pageVideoPlayerLoading = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoPlayerLoading == null) {
        break missingId;
      }

      id = R.id.page_video_player_message;
      EnTextView pageVideoPlayerMessage = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoPlayerMessage == null) {
        break missingId;
      }

      id = R.id.page_video_player_options_flow;
      Flow pageVideoPlayerOptionsFlow = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoPlayerOptionsFlow == null) {
        break missingId;
      }

      id = R.id.page_video_player_viewer;
      VideoView pageVideoPlayerViewer = ViewBindings.findChildViewById(rootView, id);
      if (pageVideoPlayerViewer == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout happens last. A root of another type throws
      // ClassCastException even when all seven children were found.
      return new PageVideoPlayerBinding((ConstraintLayout) rootView, pageVideoPlayerBack,
          pageVideoPlayerButton, pageVideoPlayerDownload, pageVideoPlayerLoading,
          pageVideoPlayerMessage, pageVideoPlayerOptionsFlow, pageVideoPlayerViewer);
    }
    // Only reachable by a break. getResourceName converts the failing id into a readable name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
