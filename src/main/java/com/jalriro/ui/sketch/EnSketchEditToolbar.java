/*
 * Drives the sketch editor's toolbar. It is a vertical panel whose contents are rebuilt for each
 * State constant and redrawn whenever the sketch history it observes changes. Toolbar buttons pick
 * a StateHandler and install it through setHandler, setHandlerNoFinish or
 * setHandlerWithoutHistory, and each of these returns the toolbar to the primary state. Primary
 * then chooses which sections to show from the type of the active handler. Tool pickers and style
 * editors are separate states: saving either creates a draw handler or writes new styling into the
 * active edit handler. Mode selects the sketch or moisture-map variant and the default handler,
 * and the parent SketchSkin supplies the history, title, backdrop and undo/redo controls.
 */
package com.jalriro.ui.sketch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.modal.SketchMeasurementEditorDialog;
import com.jalriro.modal.SketchTextEditorDialog;
import com.jalriro.model.sketch.SketchHistory;
import com.jalriro.model.sketch.serializable.SerializablePathPaint;
import com.jalriro.model.sketch.serializable.SerializableTextPaint;
import com.jalriro.model.sketch.shape.SketchMeasurement;
import com.jalriro.model.sketch.state.DrawAreaHandler;
import com.jalriro.model.sketch.state.DrawArrowHandler;
import com.jalriro.model.sketch.state.DrawChamberHandler;
import com.jalriro.model.sketch.state.DrawFreehandHandler;
import com.jalriro.model.sketch.state.DrawHandlerInterface;
import com.jalriro.model.sketch.state.DrawLineHandler;
import com.jalriro.model.sketch.state.DrawMeasurementHandler;
import com.jalriro.model.sketch.state.DrawNodeHandler;
import com.jalriro.model.sketch.state.DrawRoomHandler;
import com.jalriro.model.sketch.state.DrawTextHandler;
import com.jalriro.model.sketch.state.EditAreaHandler;
import com.jalriro.model.sketch.state.EditArrowHandler;
import com.jalriro.model.sketch.state.EditChamberHandler;
import com.jalriro.model.sketch.state.EditFreehandHandler;
import com.jalriro.model.sketch.state.EditHandlerInterface;
import com.jalriro.model.sketch.state.EditLineHandler;
import com.jalriro.model.sketch.state.EditMeasurementHandler;
import com.jalriro.model.sketch.state.EditNodeHandler;
import com.jalriro.model.sketch.state.EditRoomHandler;
import com.jalriro.model.sketch.state.EditTextHandler;
import com.jalriro.model.sketch.state.MoistureMapMoveHandler;
import com.jalriro.model.sketch.state.MoveHandler;
import com.jalriro.model.sketch.state.SketchState;
import com.jalriro.model.sketch.state.StateHandler;
import com.jalriro.ui.EnButton2;
import com.jalriro.ui.EnEditText;
import com.jalriro.ui.EnTextView;
import com.jalriro.ui.EnToggleBar;
import com.jalriro.ui.EnToolbarButton;
import com.jalriro.ui.sketch.sticker.EnSketchStickerPicker;
import com.jalriro.ui.sketch.sticker.SketchStickerData;
import com.jalriro.ui.sketch.sticker.StickerFilterContainer;
import com.jalriro.util.Deferred;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Observes the sketch history, and update re-renders on every notification. The current State and
 * its tag object are the only per-state data, and setState replaces them together. lastDrawHandler
 * is kept across states so the Draw buttons can resume the previous drawing tool.
 */
public class EnSketchEditToolbar extends LinearLayout implements Observer {
    /**
     * Each constant builds its own views in inflate and returns a tag object, or null, which
     * render later casts back to that constant's own Tag class. A tag must therefore only be
     * handed to the constant that created it. getShowRedoUndo decides the undo/redo visibility
     * that renderToolbar applies before calling render.
     */
    enum State {
        primary {
            // Holds the views of every primary section so render can switch them on and off
            // without lookups. The listener fields below are initialised before the constructor
            // body runs, because Java runs field initialisers first. They are therefore already
            // non-null when the constructor attaches them.
            class Tag {
                final EnSketchEditToolbar toolbar;
                final View minibar;
                final EnTextView minibar_text;
                final EnButton2 minibar_button;
                final View measurementMinibar;
                final EnToggleBar measurementMinibarToggle;
                final EnTextView measurementMinibarText;
                final View sketchToolbarRoot;
                final EnToolbarButton sketchToolbarMove;
                final EnToolbarButton sketchToolbarDraw;
                final EnToolbarButton sketchToolbarGrid;
                final View moistureMapToolbarRoot;
                final EnToolbarButton moistureMapToolbarMove;
                final EnToolbarButton moistureMapToolbarDraw;
                final EnToolbarButton moistureMapToolbarPlace;
                final EnToolbarButton moistureMapToolbarGrid;
                final View highlightStandardRoot;
                final View editRoomRoot;
                final View editAreaRoot;
                final View editChamberRoot;
                final EnToolbarButton editRoomCeiling;
                final MoistureMapTrashBin moistureMapTrashBin;
                /**
                 * Looks up the handler at click time instead of capturing it, because the active
                 * handler can change while this tag lives. A click while any other handler is
                 * active does nothing.
                 */
                private View.OnClickListener onEditRoomCeilingClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SketchState state = toolbar.getHistory().getState();
                        StateHandler<?> handler = state.getHandler();
                        if (handler instanceof EditRoomHandler) {
                            ((EditRoomHandler) handler).toggleCeiling(state);
                        }
                    }
                };
                final EnToolbarButton editRoomOpening;
                /**
                 * Uses the same late lookup as the ceiling button. The toggle only applies while a
                 * room is being edited.
                 */
                private View.OnClickListener onEditRoomOpeningClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SketchState state = toolbar.getHistory().getState();
                        StateHandler<?> handler = state.getHandler();
                        if (handler instanceof EditRoomHandler) {
                            ((EditRoomHandler) handler).toggleOpening(state);
                        }
                    }
                };
                final SeekBar editRoomWallHeight;
                /**
                 * Keeps its own touch flag and last progress because update also runs from
                 * onStopTrackingTouch, which receives no progress value. Both fields live as long
                 * as this Tag, which means until primary is inflated again.
                 */
                private SeekBar.OnSeekBarChangeListener onEditRoomWallHeightChange = new SeekBar.OnSeekBarChangeListener() {
                    boolean isTouching = false;
                    // Starts at 0 but is reseeded from the seekbar on every touch. A release
                    // without any movement therefore commits the position the thumb already had.
                    int lastProgress = 0;

                    // Handles both phases of a drag. While the thumb is held, the multiple is
                    // applied as a temporary override. On release, the override is cleared and the
                    // last value is stored with setWallHeightMultiple. Either way the progress
                    // used is the last user-driven one, seeded from the seekbar when a touch starts.
                    void update() {
                        SketchState state = toolbar.getHistory().getState();
                        StateHandler<?> handler = state.getHandler();
                        // If room editing ended in the middle of a drag, both the preview and the
                        // commit become no-ops.
                        if (!(handler instanceof EditRoomHandler))
                            return;
                        EditRoomHandler roomHandler = (EditRoomHandler) handler;
                        // Example: progress 13 gives a multiple of 1.3, and progress 20 gives 2.0.
                        float multiple = wallHeightMultiple(lastProgress);
                        if (isTouching) {
                            roomHandler.overrideWallHeightMultiple(state, multiple);
                        } else {
                            // The override is cleared before the value is stored, so after release
                            // the room's wall height comes only from setWallHeightMultiple.
                            roomHandler.overrideWallHeightMultiple(state, null);
                            roomHandler.setWallHeightMultiple(state, multiple);
                        }
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Only user-driven changes count. render sets the progress from the
                        // handler with fromUser false, so that call does not loop back into the
                        // handler.
                        if (b) {
                            lastProgress = i;
                            update();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // From here until the touch ends, each progress change is applied as a
                        // live preview rather than stored.
                        isTouching = true;
                        lastProgress = seekBar.getProgress();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The flag is cleared first so that update takes the commit branch.
                        isTouching = false;
                        update();
                    }
                };
                final EnToolbarButton editAreaOpening;
                /**
                 * Toggles opening mode on the edited area. It reads the handler at click time and
                 * ignores clicks when area editing is not active.
                 */
                private View.OnClickListener onEditAreaOpeningClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SketchState state = toolbar.getHistory().getState();
                        StateHandler<?> handler = state.getHandler();
                        if (handler instanceof EditAreaHandler) {
                            ((EditAreaHandler) handler).toggleOpening(state);
                        }
                    }
                };

                final LinearLayout drawNodeRoot;
                final View editNodeRoot;
                final View editNodeViewPhotos;
                /**
                 * Only photo nodes react. The event name is built from the node's namespace, so a
                 * namespace of photos would fire node:photos:click with the node's data as the
                 * payload.
                 */
                private View.OnClickListener onEditNodeViewClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StateHandler<?> handler = toolbar.getHistory().getState().getHandler();
                        if (!(handler instanceof EditNodeHandler))
                            return;
                        EditNodeHandler nodeHandler = (EditNodeHandler) handler;
                        if (!nodeHandler.getNode().isPhotoNode()) {
                            return;
                        }
                        toolbar.getHistory().trigger("node:" + nodeHandler.getNode().getNamespace() + ":click", nodeHandler.getNode().getData());
                    }
                };
                /**
                 * Leaves node editing through the successor handler that the node edit names. If
                 * node editing is no longer active, it falls back to the mode's default handler.
                 */
                private View.OnClickListener onEditNodeDoneClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        StateHandler<?> handler = toolbar.getHistory().getState().getHandler();
                        if (!(handler instanceof EditNodeHandler)) {
                            toolbar.setHandler(toolbar.getDefaultHandler());
                            return;
                        }
                        EditNodeHandler nodeHandler = (EditNodeHandler) handler;
                        toolbar.setHandler(nodeHandler.getDoneHandler());
                    }
                };

                /**
                 * Resolves the room, area and node controls from their section roots and attaches
                 * their listeners. All other views arrive already resolved from inflate.
                 */
                Tag(
                        EnSketchEditToolbar toolbar,
                        View minibar,
                        EnTextView minibar_text,
                        EnButton2 minibar_button,
                        View measurementMinibar,
                        EnToggleBar measurementMinibarToggle,
                        EnTextView measurementMinibarText,
                        View sketchToolbarRoot,
                        EnToolbarButton sketchToolbarMove,
                        EnToolbarButton sketchToolbarDraw,
                        EnToolbarButton sketchToolbarGrid,
                        View moistureMapToolbarRoot,
                        EnToolbarButton moistureMapToolbarMove,
                        EnToolbarButton moistureMapToolbarDraw,
                        EnToolbarButton moistureMapToolbarPlace,
                        EnToolbarButton moistureMapToolbarGrid,
                        View highlightStandardRoot,
                        View editRoomRoot,
                        View editAreaRoot,
                        View editChamberRoot,
                        LinearLayout drawNodeRoot,
                        View editNodeRoot,
                        MoistureMapTrashBin moistureMapTrashBin) {
                    this.toolbar = toolbar;
                    this.minibar = minibar;
                    this.minibar_text = minibar_text;
                    this.minibar_button = minibar_button;
                    this.measurementMinibar = measurementMinibar;
                    this.measurementMinibarToggle = measurementMinibarToggle;
                    this.measurementMinibarText = measurementMinibarText;
                    this.sketchToolbarRoot = sketchToolbarRoot;
                    this.sketchToolbarMove = sketchToolbarMove;
                    this.sketchToolbarDraw = sketchToolbarDraw;
                    this.sketchToolbarGrid = sketchToolbarGrid;
                    this.moistureMapToolbarRoot = moistureMapToolbarRoot;
                    this.moistureMapToolbarMove = moistureMapToolbarMove;
                    this.moistureMapToolbarDraw = moistureMapToolbarDraw;
                    this.moistureMapToolbarPlace = moistureMapToolbarPlace;
                    this.moistureMapToolbarGrid = moistureMapToolbarGrid;
                    this.highlightStandardRoot = highlightStandardRoot;
                    this.editRoomRoot = editRoomRoot;
                    this.editAreaRoot = editAreaRoot;
                    this.editChamberRoot = editChamberRoot;
                    this.editRoomCeiling = editRoomRoot.findViewById(R.id.sketch_toolbar_highlight_room_ceiling);
                    this.moistureMapTrashBin = moistureMapTrashBin;
                    this.editRoomCeiling.setOnClickListener(onEditRoomCeilingClick);
                    this.editRoomOpening = editRoomRoot.findViewById(R.id.sketch_toolbar_highlight_room_opening);
                    this.editRoomOpening.setOnClickListener(onEditRoomOpeningClick);
                    this.editRoomWallHeight = editRoomRoot.findViewById(R.id.sketch_toolbar_highlight_room_wallHeight);
                    this.editRoomWallHeight.setOnSeekBarChangeListener(onEditRoomWallHeightChange);
                    this.editAreaOpening = editAreaRoot.findViewById(R.id.sketch_toolbar_area_opening);
                    this.editAreaOpening.setOnClickListener(onEditAreaOpeningClick);
                    this.drawNodeRoot = drawNodeRoot;
                    this.editNodeRoot = editNodeRoot;
                    this.editNodeViewPhotos = editNodeRoot.findViewById(R.id.sketch_toolbar_node_highlight_view);
                    editNodeRoot.findViewById(R.id.sketch_toolbar_node_highlight_view).setOnClickListener(onEditNodeViewClick);
                    editNodeRoot.findViewById(R.id.sketch_toolbar_node_highlight_done).setOnClickListener(onEditNodeDoneClick);
                }
            }


            // The seekbar runs from 0 to 20, which maps to wall height multiples from 0.0 to 2.0
            // in steps of 0.1.
            private final int WALL_HEIGHT_PROGRESS_MAX = 20;

            // Divides progress by 10 and clamps the result to [0, 2]. Progress 7 gives 0.7, and
            // anything above 20 still gives 2.
            private float wallHeightMultiple(int progress) {
                return Math.max(0, Math.min(2, progress / 10f));
            }

            // Inverse of wallHeightMultiple, rounding to the nearest step and clamping to the
            // seekbar range. 1.24 gives 12, 1.25 gives 13 under Math.round, and 3.0 clamps to 20.
            private int wallHeightProgress(float multiple) {
                return Math.max(0, Math.min(WALL_HEIGHT_PROGRESS_MAX, Math.round(multiple * 10)));
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                StateHandler<?> handler = toolbar.getHistory().getState().getHandler();
                return !(handler instanceof EditNodeHandler) && !(handler instanceof DrawNodeHandler);
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                // Toolbar primary for minibar
                View minibar = inflater.inflate(R.layout.sketch_toolbar_minibar, toolbar, false);
                toolbar.addView(minibar);
                EnTextView minibar_text = minibar.findViewById(R.id.sketch_toolbar_minibar_text);
                EnButton2 minibar_button = minibar.findViewById(R.id.sketch_toolbar_minibar_button);

                // Measurement minibar
                View measurementMinibar = inflater.inflate(R.layout.sketch_toolbar_measurement_minibar, toolbar, false);
                toolbar.addView(measurementMinibar);
                EnToggleBar measurementMinibarToggle = measurementMinibar.findViewById(R.id.sketch_toolbar_measurement_minibar_toggle);
                EnTextView measurementMinibarText = measurementMinibar.findViewById(R.id.sketch_toolbar_measurement_minibar_text);

                // Moisture Map Toolbar Selection
                LinearLayout moistureMapToolbarRoot = (LinearLayout) inflater.inflate(R.layout.sketch_toolbar_moisture_map_primary, toolbar, false);
                // The container wraps the moisture-map button row. collapseTo is given a button
                // and a callback, which here fades the toolbar out before leaving primary.
                EnMoistureMapToolbarContainer moistureMapToolbarContainer = new EnMoistureMapToolbarContainer(moistureMapToolbarRoot);
                toolbar.addView(moistureMapToolbarRoot);

                EnToolbarButton moistureMapToolbarMove = moistureMapToolbarRoot.findViewById(R.id.moisture_map_toolbar_primary_move);
                EnToolbarButton moistureMapToolbarDraw = moistureMapToolbarRoot.findViewById(R.id.moisture_map_toolbar_primary_draw);
                EnToolbarButton moistureMapToolbarPlace = moistureMapToolbarRoot.findViewById(R.id.moisture_map_toolbar_primary_place);
                EnToolbarButton moistureMapToolbarGrid = moistureMapToolbarRoot.findViewById(R.id.moisture_map_toolbar_primary_grid);
                EnToolbarButton moistureMapToolbarFilter = moistureMapToolbarRoot.findViewById(R.id.moisture_map_toolbar_primary_filter);

                // In moisture-map mode Move goes to the mode's default handler. The sketch Move
                // button differs: it always builds a plain MoveHandler.
                moistureMapToolbarMove.setOnClickListener(view -> toolbar.setHandler(toolbar.getDefaultHandler()));

                moistureMapToolbarDraw.setOnClickListener(view -> {
                    // Resumes the remembered draw handler once, if one is stored and no drawing
                    // tool is active, then clears it so the next tap opens the picker. Example:
                    // draw a line, tap Move (setHandler saves the line handler), then tap Draw to
                    // get line drawing back without going through the picker.
                    if (toolbar.lastDrawHandler != null && !(toolbar.getHistory().getState().getHandler() instanceof DrawHandlerInterface)) {
                        toolbar.setHandler(toolbar.lastDrawHandler);
                        toolbar.lastDrawHandler = null;
                    } else {
                        // Otherwise the moisture-map row collapses onto Draw and the toolbar fades
                        // over to the draw tool picker.
                        moistureMapToolbarContainer.collapseTo(EnMoistureMapToolbarContainer.Button.Draw, () -> {
                            toolbar.animateToTransparentAndSetState(picking_drawtool);
                            return null;
                        });
                    }
                });

                // Collapses onto Filter, fades out, then runs showStickerFilter, which installs a
                // moisture-map move handler and opens the filter state.
                moistureMapToolbarFilter.setOnClickListener(view -> {
                    moistureMapToolbarContainer.collapseTo(EnMoistureMapToolbarContainer.Button.Filter, () -> {
                        toolbar.animateToTransparentAndRun(toolbar::showStickerFilter);
                        return null;
                    });
                });

                // Flips grid visibility on the sketch drawable, then re-renders so the grid button
                // highlight follows it. The sketch grid button runs the same action.
                moistureMapToolbarGrid.setOnClickListener(view -> {
                    EnSketchViewDrawable drawable = toolbar.getSketch().drawable;
                    drawable.setGridVisible(!drawable.isGridVisible());
                    toolbar.render();
                });

                // Fades out, then runs showPlaceNewOrExisting. That opens the new-or-existing menu
                // or goes straight to the sticker picker, depending on enablePlaceExisting.
                moistureMapToolbarPlace.setOnClickListener(view -> {
                    moistureMapToolbarContainer.collapseTo(EnMoistureMapToolbarContainer.Button.Place, () -> {
                        toolbar.animateToTransparentAndRun(toolbar::showPlaceNewOrExisting);
                        return null;
                    });
                });

                // Sketch Toolbar Selection
                LinearLayout sketchToolbarRoot = (LinearLayout) inflater.inflate(R.layout.sketch_toolbar_edit_primary, toolbar, false);
                toolbar.addView(sketchToolbarRoot);

                EnToolbarButton sketchToolbarMove = sketchToolbarRoot.findViewById(R.id.sketch_toolbar_edit_primary_move);
                EnToolbarButton sketchToolbarDraw = sketchToolbarRoot.findViewById(R.id.sketch_toolbar_edit_primary_draw);
                EnToolbarButton sketchToolbarGrid = sketchToolbarRoot.findViewById(R.id.sketch_toolbar_edit_primary_grid);

                // Always a plain MoveHandler built on the drawable's history, whatever the mode
                // is.
                sketchToolbarMove.setOnClickListener(view -> toolbar.setHandler(new MoveHandler(toolbar.getSketch().drawable.history)));

                // Same resume-or-pick logic as the moisture-map Draw button, but it opens the
                // picker directly without collapse or fade.
                sketchToolbarDraw.setOnClickListener(view -> {
                    if (toolbar.lastDrawHandler != null && !(toolbar.getHistory().getState().getHandler() instanceof DrawHandlerInterface)) {
                        toolbar.setHandler(toolbar.lastDrawHandler);
                        toolbar.lastDrawHandler = null;
                    } else {
                        toolbar.setState(picking_drawtool);
                    }
                });

                sketchToolbarGrid.setOnClickListener(view -> {
                    EnSketchViewDrawable drawable = toolbar.getSketch().drawable;
                    drawable.setGridVisible(!drawable.isGridVisible());
                    toolbar.render();
                });

                // Highlight Standard Feature Selection
                LinearLayout highlightStandardRoot = (LinearLayout) inflater.inflate(R.layout.sketch_toolbar_edit_highlight_standard, toolbar, false);
                toolbar.addView(highlightStandardRoot);

                // Opens the style editor state that matches the active edit handler. Edit handlers
                // of any other type leave the state unchanged.
                highlightStandardRoot.findViewById(R.id.sketch_toolbar_highlight_standard_style).setOnClickListener(view -> {
                    StateHandler<?> handler = toolbar.getHistory().getState().getHandler();

                    if (handler instanceof EditLineHandler) {
                        toolbar.setState(editing_line);
                    } else if (handler instanceof EditFreehandHandler) {
                        toolbar.setState(editing_freehand);
                    } else if (handler instanceof EditTextHandler) {
                        toolbar.setState(editing_text);
                    } else if (handler instanceof EditMeasurementHandler) {
                        toolbar.setState(editing_measurement);
                    } else if (handler instanceof EditArrowHandler) {
                        toolbar.setState(editing_arrow);
                    }

                });

                // Deletes by switching to the default handler with setHandlerNoFinish, whereas
                // Done uses setHandler. In this class the only difference is which SketchState
                // transition is used. Nothing happens unless an edit handler or a measurement edit
                // is active.
                highlightStandardRoot.findViewById(R.id.sketch_toolbar_highlight_standard_delete).setOnClickListener(view -> {
                    StateHandler<?> handler = toolbar.getHistory().getState().getHandler();
                    if (handler instanceof EditHandlerInterface || handler instanceof EditMeasurementHandler)
                        toolbar.setHandlerNoFinish(toolbar.getDefaultHandler());
                });

                highlightStandardRoot.findViewById(R.id.sketch_toolbar_highlight_standard_done).setOnClickListener(view -> toolbar.setHandler(toolbar.getDefaultHandler()));

                // Highlight Room Feature Selection
                LinearLayout highlightRoomRoot = (LinearLayout) inflater.inflate(R.layout.sketch_toolbar_edit_highlight_room, toolbar, false);
                toolbar.addView(highlightRoomRoot);

                // Room and area delete and done follow the same setHandlerNoFinish versus
                // setHandler split as the standard section, but without checking the active
                // handler first.
                highlightRoomRoot.findViewById(R.id.sketch_toolbar_highlight_room_delete).setOnClickListener(view -> toolbar.setHandlerNoFinish(toolbar.getDefaultHandler()));

                highlightRoomRoot.findViewById(R.id.sketch_toolbar_highlight_room_done).setOnClickListener(view -> toolbar.setHandler(toolbar.getDefaultHandler()));

                LinearLayout highlightAreaRoot = (LinearLayout) inflater.inflate(R.layout.sketch_toolbar_edit_area, toolbar, false);
                toolbar.addView(highlightAreaRoot);

                highlightAreaRoot.findViewById(R.id.sketch_toolbar_highlight_area_delete).setOnClickListener(view -> toolbar.setHandlerNoFinish(toolbar.getDefaultHandler()));
                highlightAreaRoot.findViewById(R.id.sketch_toolbar_highlight_area_done).setOnClickListener(view -> toolbar.setHandler(toolbar.getDefaultHandler()));
                // Highlight Chamber Feature Selection
                LinearLayout highlightChamberRoot = (LinearLayout) inflater.inflate(R.layout.sketch_toolbar_edit_chamber, toolbar, false);
                toolbar.addView(highlightChamberRoot);

                // Sends the chamber model as the payload of the moisture:modifyChamberDetail
                // event, then returns to the default handler. A click without an active chamber
                // edit does nothing.
                highlightChamberRoot.findViewById(R.id.sketch_edit_chamber_edit).setOnClickListener(view -> {
                    if (toolbar.getHistory().getState().getHandler() instanceof EditChamberHandler) {
                        toolbar.getHistory().trigger("moisture:modifyChamberDetail", ((EditChamberHandler) toolbar.getHistory().getState().getHandler()).getNativeChamberModel());
                        toolbar.setHandler(toolbar.getDefaultHandler());
                    }
                });
                // Same pattern as edit, sending the moisture:deleteChamber event with the chamber
                // model before leaving chamber editing.
                highlightChamberRoot.findViewById(R.id.sketch_edit_chamber_delete).setOnClickListener(view -> {
                    if (toolbar.getHistory().getState().getHandler() instanceof EditChamberHandler) {
                        toolbar.getHistory().trigger("moisture:deleteChamber", ((EditChamberHandler) toolbar.getHistory().getState().getHandler()).getNativeChamberModel());
                        toolbar.setHandler(toolbar.getDefaultHandler());
                    }
                });

                highlightChamberRoot.findViewById(R.id.sketch_edit_chamber_done).setOnClickListener(view -> toolbar.setHandler(toolbar.getDefaultHandler()));


                // These are the node sections. DrawNodeHandler.renderToolbar fills the placement
                // row during render, and the Tag constructor wires the highlight row's buttons.
                LinearLayout nodePrimaryRoot;
                toolbar.addView(nodePrimaryRoot = (LinearLayout) inflater.inflate(R.layout.sketch_toolbar_node_primary, toolbar, false));

                View nodeHighlightRoot;
                toolbar.addView(nodeHighlightRoot = inflater.inflate(R.layout.sketch_toolbar_node_highlight, toolbar, false));

                // The trash bin is updated from the active handler at the start of every render,
                // before the handler-specific branches run.
                MoistureMapTrashBin moistureMapTrashBin = new MoistureMapTrashBin(inflater);
                toolbar.addView(moistureMapTrashBin.getRoot());

                return new Tag(
                        toolbar,
                        minibar,
                        minibar_text,
                        minibar_button,
                        measurementMinibar,
                        measurementMinibarToggle,
                        measurementMinibarText,
                        sketchToolbarRoot,
                        sketchToolbarMove,
                        sketchToolbarDraw,
                        sketchToolbarGrid,
                        moistureMapToolbarRoot,
                        moistureMapToolbarMove,
                        moistureMapToolbarDraw,
                        moistureMapToolbarPlace,
                        moistureMapToolbarGrid,
                        highlightStandardRoot,
                        highlightRoomRoot,
                        highlightAreaRoot,
                        highlightChamberRoot,
                        nodePrimaryRoot,
                        nodeHighlightRoot,
                        moistureMapTrashBin
                );
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                // Clears any backdrop tap action left behind by a picker or style editor state, so
                // a backdrop tap does nothing in primary.
                toolbar.getContainer().setOnBackdropClick(null, SketchSkin.BackdropMode.Dark);
                Tag tag = (Tag) t;
                SketchState state = toolbar.getHistory().getState();
                StateHandler<?> handler = state.getHandler();
                // Hides and unhighlights everything first, so each branch below only turns on what
                // its handler needs. The grid highlights mirror the current grid visibility, and
                // full screen is reset; the moisture-map drag branch is the one that turns it back
                // on.
                tag.minibar.setVisibility(GONE);
                tag.measurementMinibar.setVisibility(GONE);
                tag.sketchToolbarRoot.setVisibility(GONE);
                tag.moistureMapToolbarRoot.setVisibility(GONE);
                tag.highlightStandardRoot.setVisibility(GONE);
                tag.editRoomRoot.setVisibility(GONE);
                tag.editAreaRoot.setVisibility(GONE);
                tag.drawNodeRoot.setVisibility(GONE);
                tag.editNodeRoot.setVisibility(GONE);
                tag.editChamberRoot.setVisibility(GONE);
                tag.moistureMapToolbarMove.setForceHighlight(false);
                tag.moistureMapToolbarDraw.setForceHighlight(false);
                tag.moistureMapToolbarPlace.setForceHighlight(false);
                tag.sketchToolbarMove.setForceHighlight(false);
                tag.sketchToolbarDraw.setForceHighlight(false);
                tag.sketchToolbarGrid.setForceHighlight(toolbar.getSketch().drawable.isGridVisible());
                tag.moistureMapToolbarGrid.setForceHighlight(toolbar.getSketch().drawable.isGridVisible());
                toolbar.getContainer().setFullScreen(false);

                tag.moistureMapTrashBin.render(handler);

                // The first matching type wins. The order of these checks therefore decides the
                // layout for any handler that matches more than one of them.
                if (handler instanceof MoveHandler) {
                    tag.minibar.setVisibility(VISIBLE);
                    // The same handler shows either the sketch row or the moisture-map row
                    // depending on mode, with Move highlighted in whichever row is shown.
                    if (toolbar.mode == Mode.SKETCH) {
                        tag.sketchToolbarRoot.setVisibility(VISIBLE);
                        tag.sketchToolbarMove.setForceHighlight(true);
                    } else {
                        tag.moistureMapToolbarRoot.setVisibility(VISIBLE);
                        tag.moistureMapToolbarMove.setForceHighlight(true);
                    }
                    tag.minibar_text.setText(R.string.sketch_minibar_edit_move_text);
                    tag.minibar_button.setVisibility(GONE);
                } else if (handler instanceof DrawHandlerInterface) {
                    tag.minibar.setVisibility(VISIBLE);
                    if (toolbar.mode == Mode.SKETCH) {
                        tag.sketchToolbarRoot.setVisibility(VISIBLE);
                        tag.sketchToolbarDraw.setForceHighlight(true);
                    } else {
                        tag.moistureMapToolbarRoot.setVisibility(VISIBLE);
                        tag.moistureMapToolbarDraw.setForceHighlight(true);
                    }
                    // The minibar shows the draw handler's own description. Its Change button
                    // reopens the draw tool picker without a fade, and the listener is replaced on
                    // every render.
                    tag.minibar_text.setText(((DrawHandlerInterface) handler).getMinibarDescription(toolbar.getContext()));
                    tag.minibar_button.setVisibility(VISIBLE);
                    tag.minibar_button.setText(toolbar.getContext().getResources().getText(R.string.action_change_uppercase));
                    tag.minibar_button.setOnClickListener(view -> {
                        toolbar.setState(picking_drawtool);
                    });
                } else if (handler instanceof EditHandlerInterface) {
                    tag.minibar.setVisibility(VISIBLE);
                    tag.highlightStandardRoot.setVisibility(VISIBLE);
                    EditHandlerInterface handlerInterface = (EditHandlerInterface) handler;
                    tag.minibar_text.setText(handlerInterface.getMinibarDescription(toolbar.getContext()));
                    // A null label hides the minibar button. Otherwise a click goes to the handler
                    // together with the sketch state read at click time.
                    String buttonText = handlerInterface.getMinibarButton(toolbar.getContext());
                    if (buttonText == null) {
                        tag.minibar_button.setVisibility(GONE);
                    } else {
                        tag.minibar_button.setVisibility(VISIBLE);
                        tag.minibar_button.setText(buttonText);
                        tag.minibar_button.setOnClickListener(view -> {
                            handlerInterface.onMinibarButtonClick(toolbar.getHistory().getState());
                        });
                    }
                } else if (handler instanceof EditMeasurementHandler) {
                    tag.measurementMinibar.setVisibility(VISIBLE);
                    tag.highlightStandardRoot.setVisibility(VISIBLE);
                    EditMeasurementHandler handlerInterface = (EditMeasurementHandler) handler;
                    tag.measurementMinibarText.setText(handlerInterface.getMinibarDescription(toolbar.getContext()));
                    // buttonInfo is captured by the toggle listener, so a click reports the index
                    // against the labels set by this same render.
                    SketchMeasurement.ButtonInfo buttonInfo = handlerInterface.getMinibarButtonInfo(toolbar.getContext(), toolbar.getHistory().getState());

                    tag.measurementMinibarToggle.setVisibility(VISIBLE);
                    tag.measurementMinibarToggle.setButtons(buttonInfo.labels, buttonInfo.direction);
                    tag.measurementMinibarToggle.setListener((index, label) -> {
                        handlerInterface.onMinibarButtonClick(index, toolbar.getHistory().getState(), buttonInfo);
                    });
                } else if (handler instanceof EditRoomHandler) {
                    // The ordinary minibar stays hidden while a room is edited. The room section
                    // shows the ceiling and opening highlights and the wall height seekbar.
                    tag.editRoomRoot.setVisibility(VISIBLE);
                    tag.measurementMinibar.setVisibility(GONE);
                    EditRoomHandler handlerInterface = (EditRoomHandler) handler;
                    tag.editRoomCeiling.setForceHighlight(handlerInterface.isShowingCeiling(state));
                    tag.editRoomOpening.setForceHighlight(handlerInterface.isAddingOpening(state));
                    // setMax comes before setProgress because SeekBar clamps progress to its
                    // current max.
                    tag.editRoomWallHeight.setMax(WALL_HEIGHT_PROGRESS_MAX);
                    tag.editRoomWallHeight.setProgress(wallHeightProgress(handlerInterface.getWallHeightMultiple(state)));
                } else if (handler instanceof EditAreaHandler) {
                    tag.minibar.setVisibility(VISIBLE);
                    tag.minibar_button.setVisibility(GONE);
                    tag.editAreaRoot.setVisibility(VISIBLE);
                    tag.measurementMinibar.setVisibility(GONE);
                    EditAreaHandler handlerInterface = (EditAreaHandler) handler;
                    tag.editAreaOpening.setForceHighlight(handlerInterface.isAddingOpening(state));
                    // The prompt follows the handler: while an opening is being added it asks for
                    // two wall points, and otherwise it describes dragging.
                    if (handlerInterface.isAddingOpening(state)) {
                        tag.minibar_text.setText(R.string.tap_two_points_on_a_wall_to_add_an_opening);
                    } else {
                        tag.minibar_text.setText(R.string.action_tap_and_drag_to_edit_room);
                    }
                } else if (handler instanceof EditChamberHandler) {
                    tag.minibar.setVisibility(VISIBLE);
                    tag.minibar_button.setVisibility(GONE);
                    tag.editChamberRoot.setVisibility(VISIBLE);
                    tag.measurementMinibar.setVisibility(GONE);
                    tag.minibar_text.setText(R.string.action_tap_and_drag_to_edit_chamber);
                } else if (handler instanceof DrawNodeHandler) {
                    tag.minibar.setVisibility(VISIBLE);
                    DrawNodeHandler drawNodeHandler = (DrawNodeHandler) handler;
                    // Any namespace not listed here leaves the minibar text as the previous render
                    // set it.
                    switch (drawNodeHandler.getNamespace()) {
                        case "wall_point":
                            tag.minibar_text.setText(toolbar.getContext().getResources().getString(R.string.action_tap_to_place_wall_point));
                            break;
                        case "photos":
                            tag.minibar_text.setText(toolbar.getContext().getResources().getString(R.string.sketch_minibar_node_move_text));
                            break;
                        case "moisture":
                            tag.minibar_text.setText(toolbar.getContext().getResources().getString(R.string.sketch_minibar_node_moisture_text));
                            break;
                        case "equipment":
                            tag.minibar_text.setText(toolbar.getContext().getResources().getString(R.string.action_tap_to_place_equipment));
                            break;
                    }
                    tag.minibar_button.setVisibility(GONE);
                    tag.drawNodeRoot.setVisibility(VISIBLE);
                    // The handler fills the node row itself, using the toolbar and the row view it
                    // is given.
                    drawNodeHandler.renderToolbar(toolbar, tag.drawNodeRoot);
                } else if (handler instanceof MoistureMapMoveHandler) {
                    MoistureMapMoveHandler moistureMapMoveHandler = (MoistureMapMoveHandler) handler;
                    // While a drag is in progress, only full screen is set and every section stays
                    // hidden from the reset above. When the drag ends, the moisture-map row comes
                    // back with Move highlighted.
                    if (!moistureMapMoveHandler.isDragging()) {
                        toolbar.getContainer().setFullScreen(false);
                        tag.minibar.setVisibility(VISIBLE);
                        tag.minibar_text.setText(R.string.sketch_minibar_edit_move_text);
                        tag.minibar_button.setVisibility(GONE);
                        tag.moistureMapToolbarRoot.setVisibility(VISIBLE);
                        tag.moistureMapToolbarMove.setForceHighlight(true);
                    } else {
                        toolbar.getContainer().setFullScreen(true);
                    }
                } else if (handler instanceof EditNodeHandler) {
                    tag.minibar.setVisibility(VISIBLE);
                    tag.minibar_text.setText(toolbar.getContext().getResources().getString(R.string.drag_object_to_reposition));
                    tag.minibar_button.setVisibility(GONE);
                    tag.editNodeRoot.setVisibility(VISIBLE);
                    EditNodeHandler editNodeHandler = (EditNodeHandler) handler;
                    // The view-photos button appears only for photo nodes, which matches the check
                    // in its click listener.
                    tag.editNodeViewPhotos.setVisibility(editNodeHandler.getNode().isPhotoNode() ? View.VISIBLE : View.GONE);
                }
            }
        },
        picking_drawtool {
            // onClose returns to primary with a fade-in. The same listener serves the close button
            // and the backdrop.
            class Tag {
                final EnSketchEditToolbar toolbar;

                Tag(EnSketchEditToolbar toolbar) {
                    this.toolbar = toolbar;
                }

                View.OnClickListener onClose = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toolbar.animateBackToPrimary();
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return false;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_picker, toolbar, false);
                toolbar.addView(root);
                EnTextView roomText = root.findViewById(R.id.sketch_toolbar_edit_drawtool_picker_room_text);
                if (toolbar.roomFunction == DrawRoomToolFunction.CHAMBER) {
                    roomText.setText(toolbar.getContext().getString(R.string.chamber));
                }
                Tag tag = new Tag(toolbar);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_picker_close).setOnClickListener(tag.onClose);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_picker_line).setOnClickListener(view -> toolbar.setState(drawing_line));
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_picker_freehand).setOnClickListener(view -> toolbar.setState(drawing_freehand));
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_picker_text).setOnClickListener(view -> toolbar.setState(drawing_text));
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_picker_room).setOnClickListener(view -> {
                    switch (toolbar.roomFunction) {
                        case AREA:
                            toolbar.setHandler(new DrawAreaHandler(toolbar.getHistory()));
                            break;
                        case CHAMBER:
                            toolbar.setHandler(new DrawChamberHandler(toolbar.getHistory()));
                            break;
                        case ROOM:
                        default:
                            toolbar.setHandler(new DrawRoomHandler(toolbar.getHistory()));
                            break;
                    }
                });
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_picker_measurement).setOnClickListener(view -> toolbar.setState(drawing_measurement));
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_picker_arrow).setOnClickListener(view -> toolbar.setState(drawing_arrow));
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                // Tapping the backdrop closes the picker, the same as the close button.
                toolbar.getContainer().setOnBackdropClick(tag.onClose, SketchSkin.BackdropMode.Dark);
            }
        },
        drawing_line {
            // Save reads both pickers at click time, then starts line drawing with the resulting
            // paint. setHandler returns the toolbar to primary.
            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnSketchColorPicker fill;
                final EnSketchColorPicker stroke;

                Tag(EnSketchEditToolbar toolbar, EnSketchColorPicker fill, EnSketchColorPicker stroke) {
                    this.toolbar = toolbar;
                    this.fill = fill;
                    this.stroke = stroke;
                }

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toolbar.setHandler(new DrawLineHandler(toolbar.getHistory(), SerializablePathPaint.create(toolbar.getContext(), stroke.getSelected(), fill.getSelected())));
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                // Each helper fills its picker's options and keeps the paired label in step with
                // the selection.
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_line, toolbar, false);
                toolbar.addView(root);
                EnTextView fillValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_fillValue);
                EnSketchColorPicker fillPicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_fillPicker);
                createPathFillColorOptions(fillPicker, fillValue);
                EnTextView strokeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_strokeValue);
                EnSketchColorPicker strokePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_strokePicker);
                createPathStrokeColorOptions(strokePicker, strokeValue);
                Tag tag = new Tag(toolbar, fillPicker, strokePicker);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_save).setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                // A backdrop tap saves rather than cancels, so leaving this sheet always starts
                // drawing with the selected colors. The other drawing option states below do the
                // same.
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },
        drawing_freehand {
            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnSketchColorPicker fill;
                final EnSketchColorPicker stroke;

                Tag(EnSketchEditToolbar toolbar, EnSketchColorPicker fill, EnSketchColorPicker stroke) {
                    this.toolbar = toolbar;
                    this.fill = fill;
                    this.stroke = stroke;
                }

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toolbar.setHandler(new DrawFreehandHandler(toolbar.getHistory(), SerializablePathPaint.create(toolbar.getContext(), stroke.getSelected(), fill.getSelected())));
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_freehand, toolbar, false);
                toolbar.addView(root);
                EnTextView fillValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_fillValue);

                EnSketchColorPicker fillPicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_fillPicker);
                createPathFillColorOptions(fillPicker, fillValue);

                EnTextView strokeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_strokeValue);
                EnSketchColorPicker strokePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_strokePicker);
                // In moisture-map mode both pickers preselect blue. The indexes 4 and 3 are the
                // positions of blue in the fill list (transparent, black, red, green, blue) and in
                // the stroke list (black, red, green, blue).
                if (toolbar.mode == Mode.MOISTURE_MAP) {
                    fillPicker.setSelected(Color.BLUE, 4);
                    strokePicker.setSelected(Color.BLUE, 3);
                }
                createPathStrokeColorOptions(strokePicker, strokeValue);
                Tag tag = new Tag(toolbar, fillPicker, strokePicker);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_save).setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },
        drawing_text {
            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnSketchTextSizePicker size;
                final EnSketchColorPicker color;

                Tag(EnSketchEditToolbar toolbar, EnSketchTextSizePicker size, EnSketchColorPicker color) {
                    this.toolbar = toolbar;
                    this.size = size;
                    this.color = color;
                }

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toolbar.setHandler(new DrawTextHandler(toolbar.getHistory(), SerializableTextPaint.create(toolbar.getContext(), color.getSelected(), 0, size.getSelected())));
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_text, toolbar, false);
                toolbar.addView(root);
                EnTextView sizeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_sizeValue);
                EnSketchTextSizePicker sizePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_sizePicker);
                // The label follows the size picker's selection, and normal is the starting size.
                sizePicker.setOnTextSizeChangedListener(textSize -> sizeValue.setText(textSize.getDescription(toolbar.getContext())));
                sizePicker.setSelected(SerializableTextPaint.TextSize.normal);

                EnTextView colorValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_colorValue);
                EnSketchColorPicker colorPicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_colorPicker);
                createTextColorOptions(colorPicker);
                // Besides updating its own label, a color choice passes that option's fill color
                // to the size picker as its highlight color.
                colorPicker.setColorChangeListener(colorOption -> {
                    colorValue.setText(colorOption.description);
                    sizePicker.setHighlightColor(colorOption.fillColor);
                });

                Tag tag = new Tag(toolbar, sizePicker, colorPicker);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_save).setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },
        drawing_measurement {

            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnSketchTextSizePicker size;
                final EnSketchColorPicker color;

                Tag(EnSketchEditToolbar toolbar, EnSketchTextSizePicker size, EnSketchColorPicker color) {
                    this.toolbar = toolbar;
                    this.size = size;
                    this.color = color;
                }

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // New measurements start with right placement. editing_measurement can
                        // change it later through its dialog.
                        toolbar.setHandler(new DrawMeasurementHandler(toolbar.getHistory(), color.getSelected(), size.getSelected(), SketchMeasurement.Placement.right));
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_measurement, toolbar, false);
                toolbar.addView(root);
                EnTextView sizeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_sizeValue);
                EnSketchTextSizePicker sizePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_sizePicker);
                sizePicker.setOnTextSizeChangedListener(textSize -> sizeValue.setText(textSize.getDescription(toolbar.getContext())));
                sizePicker.setSelected(SerializableTextPaint.TextSize.normal);

                EnTextView colorValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_colorValue);
                EnSketchColorPicker colorPicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_colorPicker);
                createTextColorOptions(colorPicker);
                colorPicker.setColorChangeListener(colorOption -> {
                    colorValue.setText(colorOption.description);
                    sizePicker.setHighlightColor(colorOption.fillColor);
                });

                Tag tag = new Tag(toolbar, sizePicker, colorPicker);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_save).setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },
        drawing_arrow {
            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnSketchColorPicker color;

                Tag(EnSketchEditToolbar toolbar, EnSketchColorPicker color) {
                    this.toolbar = toolbar;
                    this.color = color;
                }

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Arrows take only one color, taken from the stroke-style picker built in
                        // inflate.
                        toolbar.setHandler(new DrawArrowHandler(toolbar.getHistory(), color.getSelected()));
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_arrow, toolbar, false);
                toolbar.addView(root);
                EnTextView strokeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_arrow_colorValue);
                EnSketchColorPicker strokePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_arrow_colorPicker);
                createPathStrokeColorOptions(strokePicker, strokeValue);
                Tag tag = new Tag(toolbar, strokePicker);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_arrow_save).setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },


        editing_line {
            // Save rewrites the edited line's paint in place with replacePaint and returns to
            // primary without changing the handler. If line editing is no longer active, the click
            // does nothing and the sheet stays open.
            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnSketchColorPicker fill;
                final EnSketchColorPicker stroke;

                Tag(EnSketchEditToolbar toolbar, EnSketchColorPicker fill, EnSketchColorPicker stroke) {
                    this.toolbar = toolbar;
                    this.fill = fill;
                    this.stroke = stroke;
                }

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SketchState state = toolbar.getHistory().getState();
                        StateHandler<?> handler = state.getHandler();
                        if (handler instanceof EditLineHandler) {
                            ((EditLineHandler) handler).replacePaint(state, stroke.getSelected(), fill.getSelected());
                            toolbar.setState(State.primary);
                        }
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_line, toolbar, false);
                toolbar.addView(root);
                EnTextView fillValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_fillValue);
                EnSketchColorPicker fillPicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_fillPicker);
                createPathFillColorOptions(fillPicker, fillValue);
                EnTextView strokeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_strokeValue);
                EnSketchColorPicker strokePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_strokePicker);
                createPathStrokeColorOptions(strokePicker, strokeValue);
                // Preselects the edited line's current colors, with 0 as the index argument. This
                // reads the handler at inflate time, so the state must be entered while the line's
                // edit handler is active, as the style button does.
                SketchState state = toolbar.getHistory().getState();
                StateHandler<?> handler = state.getHandler();
                if (handler instanceof EditLineHandler) {
                    EditLineHandler editHandler = ((EditLineHandler) handler);
                    fillPicker.setSelected(editHandler.getFillColor(state), 0);
                    strokePicker.setSelected(editHandler.getStrokeColor(state), 0);
                }
                EnTextView title = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_title);
                EnButton2 save = root.findViewById(R.id.sketch_toolbar_edit_drawtool_line_save);
                title.setText("Edit Line Options");
                save.setText("Save Line");
                Tag tag = new Tag(toolbar, fillPicker, strokePicker);
                save.setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },
        editing_freehand {

            // Works like editing_line but for freehand shapes, reusing the freehand drawing layout
            // with its title and save label changed.
            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnSketchColorPicker fill;
                final EnSketchColorPicker stroke;

                Tag(EnSketchEditToolbar toolbar, EnSketchColorPicker fill, EnSketchColorPicker stroke) {
                    this.toolbar = toolbar;
                    this.fill = fill;
                    this.stroke = stroke;
                }

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SketchState state = toolbar.getHistory().getState();
                        StateHandler<?> handler = state.getHandler();
                        if (handler instanceof EditFreehandHandler) {
                            ((EditFreehandHandler) handler).replacePaint(state, stroke.getSelected(), fill.getSelected());
                            toolbar.setState(State.primary);
                        }
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_freehand, toolbar, false);
                toolbar.addView(root);
                EnTextView fillValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_fillValue);
                EnSketchColorPicker fillPicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_fillPicker);
                createPathFillColorOptions(fillPicker, fillValue);
                EnTextView strokeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_strokeValue);
                EnSketchColorPicker strokePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_strokePicker);
                createPathStrokeColorOptions(strokePicker, strokeValue);
                SketchState state = toolbar.getHistory().getState();
                StateHandler<?> handler = state.getHandler();
                if (handler instanceof EditFreehandHandler) {
                    EditFreehandHandler editHandler = ((EditFreehandHandler) handler);
                    fillPicker.setSelected(editHandler.getFillColor(state), 0);
                    strokePicker.setSelected(editHandler.getStrokeColor(state), 0);
                }
                EnTextView title = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_title);
                EnButton2 save = root.findViewById(R.id.sketch_toolbar_edit_drawtool_freehand_save);
                title.setText("Edit Freehand Options");
                save.setText("Save Freehand Shape");
                Tag tag = new Tag(toolbar, fillPicker, strokePicker);
                save.setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },
        editing_text {

            // The editor holds the working text until Save, and the dialog result is the only way
            // that text changes. Size and color are read from their pickers when Save is clicked.
            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnEditText editor;
                final EnSketchTextSizePicker size;
                final EnSketchColorPicker color;

                Tag(EnSketchEditToolbar toolbar, EnEditText editor, EnSketchTextSizePicker size, EnSketchColorPicker color) {
                    this.toolbar = toolbar;
                    this.editor = editor;
                    this.size = size;
                    this.color = color;
                }

                View.OnClickListener onEdit = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Opens a dialog seeded with the current editor text; its result replaces
                        // the editor text, which Save later reads. The dialog is shown through the
                        // history rather than from this view.
                        SketchTextEditorDialog dialog = SketchTextEditorDialog.newInstance(toolbar.getContext().getString(R.string.sketch_add_text), editor.getText().toString());
                        dialog.deferred.done((Deferred.Callback<String>) editor::setText);
                        toolbar.getHistory().showDialog(dialog);
                    }
                };

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SketchState state = toolbar.getHistory().getState();
                        StateHandler<?> handler = state.getHandler();
                        if (handler instanceof EditTextHandler) {
                            ((EditTextHandler) handler).replace(state, editor.getText().toString(), size.getSelected(), color.getSelected());
                            // Returns to primary only after a successful replace. Otherwise the
                            // sheet stays open.
                            toolbar.setState(State.primary);
                        }
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_text_style, toolbar, false);
                toolbar.addView(root);
                EnEditText editor = root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_style_editorEditText);
                // Makes the editor display-only, with no key listener, cursor or touch focus, so a
                // tap reaches onEdit and the text can only change through the dialog.
                editor.setKeyListener(null);
                editor.setCursorVisible(false);
                editor.setFocusableInTouchMode(false);
                EnTextView sizeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_style_sizeValue);
                EnSketchTextSizePicker sizePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_style_sizePicker);
                sizePicker.setOnTextSizeChangedListener(textSize -> sizeValue.setText(textSize.getDescription(toolbar.getContext())));

                EnTextView colorValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_style_colorValue);
                EnSketchColorPicker colorPicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_style_colorPicker);
                createTextColorOptions(colorPicker);
                colorPicker.setColorChangeListener(colorOption -> {
                    colorValue.setText(colorOption.description);
                    sizePicker.setHighlightColor(colorOption.fillColor);
                });

                // Seeds text, size and color from the edited text element. This only happens if
                // text editing is active when the state is inflated.
                SketchState state = toolbar.getHistory().getState();
                StateHandler<?> handler = state.getHandler();
                if (handler instanceof EditTextHandler) {
                    EditTextHandler editHandler = ((EditTextHandler) handler);
                    editor.setText(editHandler.getText(state));
                    sizePicker.setSelected(editHandler.getSize(state));
                    colorPicker.setSelected(editHandler.getColor(state), 0);
                }

                Tag tag = new Tag(toolbar, editor, sizePicker, colorPicker);
                editor.setOnClickListener(tag.onEdit);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_text_style_save).setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },
        editing_measurement {

            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnEditText editor;
                final EnSketchTextSizePicker size;
                final EnSketchColorPicker color;
                final PointF start;
                final PointF end;
                /**
                 * Not final: the dialog result replaces it, and Save writes whatever value it
                 * holds at that moment.
                 */
                SketchMeasurement.Placement placement;

                /**
                 * Seeds the controls from the edited measurement and keeps its endpoints and
                 * placement. Without an active measurement edit, the endpoints stay null,
                 * placement defaults to left, and Save does nothing.
                 */
                Tag(EnSketchEditToolbar toolbar, EnEditText editor, EnSketchTextSizePicker size, EnSketchColorPicker color) {
                    this.toolbar = toolbar;
                    this.editor = editor;
                    this.size = size;
                    this.color = color;
                    SketchState state = toolbar.getHistory().getState();
                    StateHandler<?> handler = state.getHandler();
                    if (handler instanceof EditMeasurementHandler) {
                        EditMeasurementHandler editHandler = ((EditMeasurementHandler) handler);
                        editor.setText(editHandler.getText(state));
                        size.setSelected(editHandler.getSize(state));
                        color.setSelected(editHandler.getColor(state), 0);
                        start = editHandler.getStart(state);
                        end = editHandler.getEnd(state);
                        placement = editHandler.getPlacement(state);
                    } else {
                        start = null;
                        end = null;
                        placement = SketchMeasurement.Placement.left;
                    }
                }

                View.OnClickListener onEdit = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The dialog receives the endpoints along with the text and placement. Its
                        // result updates both the editor text and the placement field.
                        SketchMeasurementEditorDialog dialog = SketchMeasurementEditorDialog.newInstance(editor.getText().toString(), placement, start, end);
                        dialog.deferred.done(result -> {
                            editor.setText(result.text);
                            placement = result.placement;
                        });
                        toolbar.getHistory().showDialog(dialog);
                    }
                };

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SketchState state = toolbar.getHistory().getState();
                        StateHandler<?> handler = state.getHandler();
                        // Writes text, placement, size and color back in a single replace call,
                        // then returns to primary.
                        if (handler instanceof EditMeasurementHandler) {
                            ((EditMeasurementHandler) handler).replace(state, editor.getText().toString(), placement, size.getSelected(), color.getSelected());
                            toolbar.setState(State.primary);
                        }
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_measurement_style, toolbar, false);
                toolbar.addView(root);
                EnEditText editor = root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_style_editorEditText);
                editor.setKeyListener(null);
                editor.setCursorVisible(false);
                editor.setFocusableInTouchMode(false);
                EnTextView sizeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_style_sizeValue);
                EnSketchTextSizePicker sizePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_style_sizePicker);
                sizePicker.setOnTextSizeChangedListener(textSize -> sizeValue.setText(textSize.getDescription(toolbar.getContext())));

                EnTextView colorValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_style_colorValue);
                EnSketchColorPicker colorPicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_style_colorPicker);
                createTextColorOptions(colorPicker);
                colorPicker.setColorChangeListener(colorOption -> {
                    colorValue.setText(colorOption.description);
                    sizePicker.setHighlightColor(colorOption.fillColor);
                });

                // Unlike editing_text, the handler's values are applied inside the Tag
                // constructor, which runs after the color listener has been attached.
                Tag tag = new Tag(toolbar, editor, sizePicker, colorPicker);
                editor.setOnClickListener(tag.onEdit);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_measurement_style_save).setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },
        editing_arrow {

            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnSketchColorPicker color;

                Tag(EnSketchEditToolbar toolbar, EnSketchColorPicker color) {
                    this.toolbar = toolbar;
                    this.color = color;
                }

                View.OnClickListener onSave = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SketchState state = toolbar.getHistory().getState();
                        StateHandler<?> handler = state.getHandler();
                        // Replaces only the arrow's color, and does so only while arrow editing is
                        // active.
                        if (handler instanceof EditArrowHandler) {
                            ((EditArrowHandler) handler).replace(state, color.getSelected());
                            toolbar.setState(State.primary);
                        }
                    }
                };
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return true;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                View root = inflater.inflate(R.layout.sketch_toolbar_edit_drawtool_arrow, toolbar, false);
                toolbar.addView(root);
                EnTextView strokeValue = root.findViewById(R.id.sketch_toolbar_edit_drawtool_arrow_colorValue);
                EnSketchColorPicker strokePicker = root.findViewById(R.id.sketch_toolbar_edit_drawtool_arrow_colorPicker);
                createPathStrokeColorOptions(strokePicker, strokeValue);
                SketchState state = toolbar.getHistory().getState();
                StateHandler<?> handler = state.getHandler();
                if (handler instanceof EditArrowHandler) {
                    EditArrowHandler editHandler = ((EditArrowHandler) handler);
                    strokePicker.setSelected(editHandler.getColor(state), 0);
                }
                Tag tag = new Tag(toolbar, strokePicker);
                root.findViewById(R.id.sketch_toolbar_edit_drawtool_arrow_save).setOnClickListener(tag.onSave);
                return tag;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                toolbar.getContainer().setOnBackdropClick(tag.onSave, SketchSkin.BackdropMode.Dark);
            }
        },

        /**
         * Returns no tag, so render has nothing to read and only the undo/redo visibility is
         * applied. The three buttons lead to the sticker picker, the existing-item menu or back to
         * primary.
         */
        place_new_or_existing {

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return false;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                // Menu to choose between placing a new or an existing item
                View root = inflater.inflate(R.layout.sketch_toolbar_moisture_map_place_new_or_existing, toolbar, false);
                toolbar.addView(root);
                TextView placeNewButton = root.findViewById(R.id.sketch_toolbar_place_new_or_existing_place_new_button);
                TextView placeExistingButton = root.findViewById(R.id.sketch_toolbar_place_new_or_existing_place_existing_button);
                EnButton2 cancel = root.findViewById(R.id.sketch_toolbar_place_new_or_existing_cancel_button);

                placeNewButton.setOnClickListener(view -> toolbar.showStickerPicker());
                placeExistingButton.setOnClickListener(view -> toolbar.showPlaceExisting());
                cancel.setOnClickListener(view -> toolbar.animateBackToPrimary());

                return null;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
            }
        },

        place_existing {

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return false;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                // EnSketchPlaceExistingMenuRenderer builds the menu. setUnlinkedPlacementConfig
                // reaches this state through showPlaceExisting, which passes through primary
                // first, so every config change rebuilds the menu.
                toolbar.addView(new EnSketchPlaceExistingMenuRenderer(inflater, toolbar).getMenu());
                return null;
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
            }
        },

        picking_sticker {

            // onClose returns to primary with a fade-in. It is used both for backdrop taps and for
            // the picker's own cancel.
            class Tag {
                final EnSketchEditToolbar toolbar;
                final EnSketchStickerPicker picker;
                final View.OnClickListener onClose;

                Tag(EnSketchEditToolbar toolbar, EnSketchStickerPicker picker) {
                    this.toolbar = toolbar;
                    this.picker = picker;
                    onClose = view -> toolbar.animateBackToPrimary();
                }
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return false;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                // Toolbar sticker pick root for picking sticker
                EnSketchStickerPicker picker = new EnSketchStickerPicker(inflater.getContext(), toolbar.getSketch(), toolbar.stickerTypes);
                // Height 0 with weight 1 makes the picker take the toolbar's remaining height in
                // normal layout. onMeasure then sizes it exactly to the whole toolbar in this
                // state.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                layoutParams.weight = 1;
                toolbar.addView(picker, layoutParams);

                return new Tag(toolbar, picker);
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                // Uses the light backdrop. A backdrop tap or the picker's cancel both return to
                // primary.
                toolbar.getContainer().setOnBackdropClick(tag.onClose, SketchSkin.BackdropMode.Light);
                tag.picker.setOnCancel(tag.onClose);

                // Full screen follows the picker's drag state on every render, and
                // invalidateDragging runs only after that state has been read.
                toolbar.getContainer().setFullScreen(tag.picker.isDragging());
                tag.picker.invalidateDragging();
            }
        },

        sticker_filter {

            class Tag {
                final MoistureMapTrashBin moistureMapTrashBin;
                final StickerFilterContainer filterContainer;

                Tag(MoistureMapTrashBin moistureMapTrashBin, StickerFilterContainer filterContainer) {
                    this.moistureMapTrashBin = moistureMapTrashBin;
                    this.filterContainer = filterContainer;
                }
            }

            @Override
            boolean getShowRedoUndo(EnSketchEditToolbar toolbar) {
                return false;
            }

            @Override
            Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar) {
                // Closing the filter returns to primary with a fade-in.
                View.OnClickListener onClose = view -> toolbar.animateBackToPrimary();

                StickerFilterContainer filterContainer =
                        new StickerFilterContainer(inflater.getContext(), toolbar, onClose);

                toolbar.addView(filterContainer);

                // This state builds its own trash bin, separate from primary's, and updates it
                // from the active handler on each render.
                MoistureMapTrashBin trashBin = new MoistureMapTrashBin(inflater);
                toolbar.addView(trashBin.getRoot());

                return new Tag(trashBin, filterContainer);
            }

            @Override
            protected void render(EnSketchEditToolbar toolbar, Object t) {
                Tag tag = (Tag) t;
                StateHandler<?> handler = toolbar.getHistory().getState().getHandler();
                tag.moistureMapTrashBin.render(handler);

                // While a MoistureMapMoveHandler drag is active, the filter panel hides and the
                // container goes full screen. Otherwise both revert, so the panel comes back as
                // soon as the drag ends.
                if (handler instanceof MoistureMapMoveHandler && ((MoistureMapMoveHandler) handler).isDragging()) {
                    toolbar.getContainer().setFullScreen(true);
                    tag.filterContainer.setVisibility(GONE);
                } else {
                    tag.filterContainer.setVisibility(VISIBLE);
                    toolbar.getContainer().setFullScreen(false);
                }
            }
        };

        /**
         * The entry point used by render. It applies this state's undo/redo visibility to the
         * container before running the state-specific render.
         */
        void renderToolbar(EnSketchEditToolbar toolbar, Object tag) {
            toolbar.getContainer().setRedoUndoVisibility(getShowRedoUndo(toolbar) ? View.VISIBLE : View.GONE);
            render(toolbar, tag);
        }

        abstract boolean getShowRedoUndo(EnSketchEditToolbar toolbar);

        abstract Object inflate(LayoutInflater inflater, EnSketchEditToolbar toolbar);

        protected abstract void render(EnSketchEditToolbar toolbar, Object tag);

        /**
         * The fill list starts with a transparent option, followed by black, red, green and blue,
         * in that order. Position-based preselection depends on this order. The listener keeps the
         * label on the selected option's description.
         */
        void createPathFillColorOptions(EnSketchColorPicker picker, EnTextView value) {
            Resources resources = picker.getContext().getResources();
            picker.addOption(new EnSketchColorPicker.ColorOption(0, 0, resources.getColor(R.color.enBlack), resources.getString(R.string.sketch_fill_transparent)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enBlack), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_fill_black)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enRed), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_fill_red)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enGreen), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_fill_green)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enBlue), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_fill_blue)));
            picker.setColorChangeListener(colorOption -> value.setText(colorOption.description));
        }

        /**
         * The stroke list has no transparent entry, so its positions are black 0, red 1, green 2
         * and blue 3. The listener keeps the label on the selected description.
         */
        void createPathStrokeColorOptions(EnSketchColorPicker picker, EnTextView value) {
            Resources resources = picker.getContext().getResources();
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enBlack), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_stroke_black)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enRed), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_stroke_red)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enGreen), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_stroke_green)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enBlue), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_stroke_blue)));
            picker.setColorChangeListener(colorOption -> value.setText(colorOption.description));
        }

        /**
         * Adds white, which the stroke list lacks. It sets no listener because every text and
         * measurement state installs its own, which also updates the size picker.
         */
        void createTextColorOptions(EnSketchColorPicker picker) {
            Resources resources = picker.getContext().getResources();
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enBlack), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_stroke_black)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enWhite), resources.getColor(R.color.enBlack), resources.getColor(R.color.enBlack), resources.getString(R.string.sketch_stroke_white)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enRed), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_stroke_red)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enGreen), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_stroke_green)));
            picker.addOption(new EnSketchColorPicker.ColorOption(resources.getColor(R.color.enBlue), 0, resources.getColor(R.color.enWhite), resources.getString(R.string.sketch_stroke_blue)));
        }
    }

    /**
     * Set by queuePlaceExisting and consumed once by onAttachedToWindow, which then opens the
     * existing-item menu instead of primary.
     */
    boolean initializePlaceExisting = false;

    public enum Tab {
        SKETCH, MOISTURE, PHOTO;
    }

    public enum DrawRoomToolFunction {ROOM, AREA, CHAMBER}

    /**
     * Chooses the default handler: a MoveHandler in SKETCH, and in MOISTURE_MAP a
     * MoistureMapMoveHandler bound to this toolbar. Primary's render also uses the mode to decide
     * which button row to show.
     */
    public enum Mode {
        SKETCH {
            @Override
            StateHandler<?> getDefaultMoveHandler(EnSketchEditToolbar toolbar) {
                return new MoveHandler(toolbar.getHistory());
            }
        },
        MOISTURE_MAP {
            @Override
            StateHandler<?> getDefaultMoveHandler(EnSketchEditToolbar toolbar) {
                return new MoistureMapMoveHandler(toolbar.getHistory(), toolbar);
            }
        };

        abstract StateHandler<?> getDefaultMoveHandler(EnSketchEditToolbar toolbar);
    }

    final LayoutInflater inflater;
    /**
     * Null until the first setState. render dereferences it, so render must not run before the
     * state has been set on attach.
     */
    State state;
    /**
     * The object returned by state.inflate. It is replaced only together with state, in setState.
     */
    Object tag;

    /**
     * A square at the bottom centre of the display, computed once in the constructor from the
     * display size.
     */
    public final RectF stickerDeleteRect;

    Mode mode = Mode.SKETCH;

    /**
     * Recorded by setToolbar and read only by getHit. It stays null until setToolbar sees a known
     * type.
     */
    private Tab currentTab = null;

    // Decides which handler the room button of the draw tool picker creates
    public DrawRoomToolFunction roomFunction = DrawRoomToolFunction.ROOM;

    /**
     * The draw handler that was active when a later handler replaced it through any of the three
     * setHandler variants. The Draw buttons resume it once and then clear it.
     */
    StateHandler<?> lastDrawHandler;

    /**
     * When false, the Place action skips the new-or-existing menu and goes straight to the sticker
     * picker.
     */
    Boolean enablePlaceExisting = false;

    List<SketchStickerData.StickerIcon> stickerTypes = new ArrayList<>();

    /**
     * Starts as the value returned by getLoading(). Replacing it while the existing-item menu is
     * open rebuilds that menu.
     */
    private UnlinkedPlacementConfig unlinkedPlacementConfig = UnlinkedPlacementConfig.Companion.getLoading();

    /**
     * Both constructors set vertical orientation, take the inflater from the view's context and
     * compute stickerDeleteRect. No state is inflated until the view is attached.
     */
    public EnSketchEditToolbar(Context context) {
      super(context);
      setOrientation(VERTICAL);
      inflater = LayoutInflater.from(getContext());

      stickerDeleteRect = calculateStickerDeleteRect(context);
    }

    public EnSketchEditToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflater = LayoutInflater.from(getContext());
          stickerDeleteRect = calculateStickerDeleteRect(context);
    }

    /**
     * Centres a square of the dimension's size horizontally and places it on the bottom edge of
     * the display. Example: width 1080, height 1920 and size 200 give the rect (440, 1720, 640,
     * 1920).
     */
    static RectF calculateStickerDeleteRect(Context context) {
        float size = context.getResources().getDimensionPixelSize(R.dimen.moistureMapToolbarDeleteRectSize);
        float width = context.getResources().getDisplayMetrics().widthPixels;
        float height = context.getResources().getDisplayMetrics().heightPixels;
        float left = (width - size)/2;
        float top = height - size;
        return new RectF(left, top, left + size, top + size);
    }

    /**
     * Configures the toolbar from a JSON description. A null object is ignored, and so is any type
     * other than node, edit or chamber.
     */
    public void setToolbar(JSONObject json) {
        if (json == null) return;
        switch (JsEnv.nonNullString(json, "type")) {
            case "node":
                getContainer().setRedoUndoVisibility(View.GONE);
                // node hides undo/redo and starts node placement from the JSON, with the handler
                // installed through set rather than pushState. edit and chamber both start moving
                // and differ only in the tab recorded for getHit.
                setHandlerWithoutHistory(new DrawNodeHandler(getHistory(), json));
                currentTab = Tab.PHOTO;
                break;
            case "edit":
                getContainer().setRedoUndoVisibility(View.VISIBLE);
                setHandlerWithoutHistory(new MoveHandler(getHistory()));
                currentTab = Tab.SKETCH;
                break;
            case "chamber":
                getContainer().setRedoUndoVisibility(View.VISIBLE);
                setHandlerWithoutHistory(new MoveHandler(getHistory()));
                currentTab = Tab.MOISTURE;
                break;
            default:
                break;
        }
    }

    /**
     * While the existing-item menu is showing, this rebuilds it. setState alone would not
     * re-inflate an unchanged state, but showPlaceExisting passes through primary first.
     */
    public void setUnlinkedPlacementConfig(UnlinkedPlacementConfig unlinkedPlacementConfig) {
        this.unlinkedPlacementConfig = unlinkedPlacementConfig;

        if(state == State.place_existing) {
            showPlaceExisting();
        }
    }

    public UnlinkedPlacementConfig getUnlinkedPlacementConfig() {
        return this.unlinkedPlacementConfig;
    }

    /**
     * Re-inflates only when the state changes: all child views are dropped, and the new state's
     * views and tag replace them. Setting the same state keeps its views and tag, so states that
     * read the handler in inflate see it only on entry. render always runs at the end.
     */
    void setState(State state) {
        if (this.state != state) {
            removeAllViews();
            tag = state.inflate(inflater, this);
        }
        this.state = state;
        render();
    }

    public void showPlaceNewOrExisting() {
        if(enablePlaceExisting) {
            getContainer().changeTitle(getContext().getString(R.string.sketch_button_place));
            // Each show method installs a MoistureMapMoveHandler with setHandlerWithoutHistory,
            // which already switches to primary. The following setState therefore always changes
            // state and inflates a fresh copy of its target.
            setHandlerWithoutHistory(new MoistureMapMoveHandler(getHistory(), this));
            setState(State.place_new_or_existing);
        } else {
            showStickerPicker();
        }
    }

    public void showPlaceExisting() {
        getContainer().changeTitle(getContext().getString(R.string.sketch_button_place));
        setHandlerWithoutHistory(new MoistureMapMoveHandler(getHistory(), this));

        setState(State.place_existing);
    }

    /**
     * Only sets a flag. The menu opens on the next attach rather than immediately.
     */
    public void queuePlaceExisting() {
        initializePlaceExisting = true;
    }

    public void showStickerPicker() {
        getContainer().changeTitle(getContext().getString(R.string.sketch_button_place));
        setHandlerWithoutHistory(new MoistureMapMoveHandler(getHistory(), this));

        setState(State.picking_sticker);
    }

    public void showStickerFilter() {
        getContainer().changeTitle(getContext().getString(R.string.sketch_button_filter));
        setHandlerWithoutHistory(new MoistureMapMoveHandler(getHistory(), this));
        setState(State.sticker_filter);
    }

    /**
     * Switches the mode first, so that getDefaultHandler and primary's render use moisture-map
     * behaviour from this point on.
     */
    public void showMoistureMapToolbar() {
        mode = Mode.MOISTURE_MAP;

        setHandlerWithoutHistory(new MoistureMapMoveHandler(getHistory(), this));
        render();
    }

    /**
     * Fades to transparent over 100 ms. Alpha is restored to 1 before the runnable runs, so the
     * views it shows are not left invisible.
     */
    void animateToTransparentAndRun(Runnable runnable) {
        animate().alpha(0).setDuration(100).withEndAction(() -> {
            setAlpha(1);

            runnable.run();
        });
    }

    void animateToTransparentAndSetState(State nextState) {
        animateToTransparentAndRun(() -> setState(nextState));
    }

    /**
     * Resets the title to the moisture-map string every time, then inflates primary fully
     * transparent and fades it in over 200 ms.
     */
    void animateBackToPrimary() {
        getContainer().changeTitle(getContext().getString(R.string.mobile_moisture_map));

        setAlpha(0);
        setState(State.primary);
        animate().alpha(1).setDuration(200);
    }

    /**
     * Enables undo and redo from the history's current ability, then delegates to the current
     * state. It runs after every setState and on every history notification.
     */
    public void render() {
        View undo = getContainer().getUndo();
        View redo = getContainer().getRedo();
        undo.setEnabled(getHistory().hasUndo());
        redo.setEnabled(getHistory().hasRedo());
        state.renderToolbar(this, tag);
    }

    /**
     * The parent must be a SketchSkin, otherwise the cast fails. The result is null when the view
     * has no parent.
     */
    SketchSkin getContainer() {
        return (SketchSkin) getParent();
    }

    /**
     * Returns null while the view has no container. Callers such as getHistory dereference the
     * result directly.
     */
    public EnSketchView getSketch() {
        SketchSkin container = getContainer();
        return container == null ? null : container.getSketch();
    }

    /**
     * Remembers the outgoing handler if it is a draw handler. It then derives a new SketchState
     * with the given handler, pushes it with pushState and returns to primary, which only
     * re-renders if primary is already showing.
     */
    void setHandler(StateHandler<?> handler) {
        SketchHistory history = getSketch().drawable.history;
        SketchState<?> current = history.getState();
        if (current.getHandler() instanceof DrawHandlerInterface) {
            lastDrawHandler = current.getHandler();
        }
        SketchState<?> next = current.setHandler(handler);
        history.pushState(next);
        setState(State.primary);
    }

    /**
     * Same steps as setHandler, but the derived state replaces the current history entry with set
     * instead of being pushed.
     */
    void setHandlerWithoutHistory(StateHandler<?> handler) {
        SketchHistory history = getSketch().drawable.history;
        SketchState<?> current = history.getState();
        if (current.getHandler() instanceof DrawHandlerInterface) {
            lastDrawHandler = current.getHandler();
        }
        SketchState<?> next = current.setHandler(handler);
        history.set(next);
        setState(State.primary);
    }

    /**
     * Same as setHandler except that the new state comes from setHandlerNoFinish on the current
     * state. The delete buttons use this variant.
     */
    void setHandlerNoFinish(StateHandler<?> handler) {
        SketchHistory history = getSketch().drawable.history;
        SketchState<?> current = history.getState();
        if (current.getHandler() instanceof DrawHandlerInterface) {
            lastDrawHandler = current.getHandler();
        }
        SketchState<?> next = current.setHandlerNoFinish(handler);
        history.pushState(next);
        setState(State.primary);
    }

    /**
     * Builds a new handler on every call, chosen by the current mode.
     */
    public StateHandler<?> getDefaultHandler() {
        return mode.getDefaultMoveHandler(this);
    }

    /**
     * Public entry points into the measurement and text style editors. Their seed values come from
     * the active handler, so it should already be the matching edit handler.
     */
    public void editMeasurement() {
        setState(State.editing_measurement);
    }

    public void editText() {
        setState(State.editing_text);
    }

    public SketchHistory getHistory() {
        return getSketch().drawable.history;
    }

    /**
     * Returns 0 until setToolbar has chosen a tab, and otherwise a fixed value per tab. The
     * MOISTURE value is 128 and 32 combined with OR, which is 160. The default branch is not
     * reached with the three current Tab values.
     */
    int getHit() {
        if (currentTab == null) return 0;
        switch (currentTab) {
            case SKETCH:
                return 383;
            case MOISTURE:
                return 128 | 32;
            case PHOTO:
                return 32;
            default:
                return 511;
        }
    }

    @Override
    public void update(Observable obs, Object arg) {
        render();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Deferred with post so the parent SketchSkin and its sketch can be reached. If no sketch
        // is found, no observer is added and no state is set.
        post(() -> {
            EnSketchView sketch = getSketch();
            if (sketch != null) {
                sketch.drawable.history.addObserver(this);
                if(initializePlaceExisting) {
                    showPlaceExisting();
                    initializePlaceExisting = false;
                } else {
                    setState(State.primary);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops receiving history notifications. It relies on the sketch still being reachable at
        // detach time.
        getSketch().drawable.history.deleteObserver(this);
    }

    public boolean isPickingSticker() {
        return state == State.picking_sticker;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the sticker state the toolbar takes the full size it is offered and measures its
        // first child, the picker, exactly to that size. setState's removeAllViews leaves the
        // picker as the only child in that state.
        if (state == State.picking_sticker) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, height);
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Intercept touch events
        return true;
    }
}
