/*
 * Holds typed references to the views of the scan_playback layout so callers avoid repeated id
 * lookups. Either inflate overload inflates R.layout.scan_playback_layout and hands the root to
 * bind. bind looks up twenty-one required children by id in a fixed order, and only then builds
 * the binding through the private constructor. If any child is missing, bind throws
 * NullPointerException naming the first missing id, so a returned binding never has a null field.
 * getRoot returns the root view passed to bind, typed as ConstraintLayout.
 */
package cubi.casa.cubicapture.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cubi.casa.cubicapture.R;
import cubi.casa.cubicapture.ScanTimeline;

public final class ScanPlaybackLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it receives to ConstraintLayout, so a root of
   * any other type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the child bound under the R.id of the same name; bind checks every one
   * for null before construction.
   */
  @NonNull
  public final RecyclerView activeEventsRecyclerView;

  @NonNull
  public final ImageView arrows;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout controllerLayout;

  @NonNull
  public final ConstraintLayout eventsLayout;

  @NonNull
  public final RecyclerView eventsRecyclerView;

  @NonNull
  public final TextView eventsText;

  @NonNull
  public final ImageView forwardButton;

  @NonNull
  public final TextView frameNumberText;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final ImageView rewindButton;

  @NonNull
  public final ScanTimeline scanTimeline;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final Spinner speedSpinner;

  @NonNull
  public final TextView spinnerText;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final TextView templateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ConstraintLayout topBarLayout;

  private ScanPlaybackLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView activeEventsRecyclerView, @NonNull ImageView arrows,
      @NonNull ImageView backButton, @NonNull ConstraintLayout controllerLayout,
      @NonNull ConstraintLayout eventsLayout, @NonNull RecyclerView eventsRecyclerView,
      @NonNull TextView eventsText, @NonNull ImageView forwardButton,
      @NonNull TextView frameNumberText, @NonNull ImageView nextButton,
      @NonNull ImageView playButton, @NonNull ImageView previousButton,
      @NonNull ImageView rewindButton, @NonNull ScanTimeline scanTimeline,
      @NonNull SeekBar seekBar, @NonNull Spinner speedSpinner, @NonNull TextView spinnerText,
      @NonNull SurfaceView surfaceView, @NonNull TextView templateText,
      @NonNull TextView timeText, @NonNull ConstraintLayout topBarLayout) {
    this.rootView = rootView;
    this.activeEventsRecyclerView = activeEventsRecyclerView;
    this.arrows = arrows;
    this.backButton = backButton;
    this.controllerLayout = controllerLayout;
    this.eventsLayout = eventsLayout;
    this.eventsRecyclerView = eventsRecyclerView;
    this.eventsText = eventsText;
    this.forwardButton = forwardButton;
    this.frameNumberText = frameNumberText;
    this.nextButton = nextButton;
    this.playButton = playButton;
    this.previousButton = previousButton;
    this.rewindButton = rewindButton;
    this.scanTimeline = scanTimeline;
    this.seekBar = seekBar;
    this.speedSpinner = speedSpinner;
    this.spinnerText = spinnerText;
    this.surfaceView = surfaceView;
    this.templateText = templateText;
    this.timeText = timeText;
    this.topBarLayout = topBarLayout;
  }

  /**
   * Returns the same view bind received, without any further lookup.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ScanPlaybackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanPlaybackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false: with true, LayoutInflater returns the parent
    // instead of the layout root, and bind would then search and cast the wrong view. A non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.scan_playback_layout, parent, false);
    // Attaching is done by hand instead, which needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a view inflated from scan_playback_layout, or one with the same ids and a
   * ConstraintLayout root. The lookups run before the cast, so a wrong root type surfaces as
   * ClassCastException only after all children are found.
   */
  @NonNull
  public static ScanPlaybackLayoutBinding bind(@NonNull View rootView) {
    // Each missing child leaves the block with its id, which is reported below.
    int id;
    // A break jumps past the return to the throw below, with id still holding the id that failed.
    // Because lookups run in this order, when both arrows and seekBar are missing, arrows is the
    // one reported.
    missingId: {
      id = R.id.activeEventsRecyclerView;
      // Returns null when no view with this id sits under rootView; the result is cast to the
      // declared type, so a view of another class throws ClassCastException instead.
      RecyclerView activeEventsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (activeEventsRecyclerView == null) {
        break missingId;
      }

      id = R.id.arrows;
      ImageView arrows = ViewBindings.findChildViewById(rootView, id);
      if (arrows == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.controllerLayout;
      ConstraintLayout controllerLayout = ViewBindings.findChildViewById(rootView, id);
      if (controllerLayout == null) {
        break missingId;
      }

      id = R.id.eventsLayout;
      ConstraintLayout eventsLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventsLayout == null) {
        break missingId;
      }

      id = R.id.eventsRecyclerView;
      RecyclerView eventsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (eventsRecyclerView == null) {
        break missingId;
      }

      id = R.id.eventsText;
      TextView eventsText = ViewBindings.findChildViewById(rootView, id);
      if (eventsText == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.frameNumberText;
      TextView frameNumberText = ViewBindings.findChildViewById(rootView, id);
      if (frameNumberText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.scanTimeline;
      // ScanTimeline is a project view class; the view under this id must be one, or the implicit
      // cast fails.
      ScanTimeline scanTimeline = ViewBindings.findChildViewById(rootView, id);
      if (scanTimeline == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.speedSpinner;
      Spinner speedSpinner = ViewBindings.findChildViewById(rootView, id);
      if (speedSpinner == null) {
        break missingId;
      }

      id = R.id.spinnerText;
      TextView spinnerText = ViewBindings.findChildViewById(rootView, id);
      if (spinnerText == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.templateText;
      TextView templateText = ViewBindings.findChildViewById(rootView, id);
      if (templateText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.topBarLayout;
      ConstraintLayout topBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null.
      return new ScanPlaybackLayoutBinding((ConstraintLayout) rootView, activeEventsRecyclerView,
          arrows, backButton, controllerLayout, eventsLayout, eventsRecyclerView, eventsText,
          forwardButton, frameNumberText, nextButton, playButton, previousButton, rewindButton,
          scanTimeline, seekBar, speedSpinner, spinnerText, surfaceView, templateText, timeText,
          topBarLayout);
    }
    // Converts the int id to its full resource name, for example cubi.casa.cubicapture:id/seekBar,
    // so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, matching the null the lookup returned; callers never receive
    // a partly built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
