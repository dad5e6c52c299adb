/*
 * Holds one immutable snapshot of a sketch: six drawable layers (rooms, areas, paths, text,
 * measurements, arrows), an optional base scale, and the active tool handler with its own state. A
 * snapshot is parsed from JSON, dropping invalid rooms and areas and empty paths, or built by a
 * Mutator that swaps single persistent vectors and builds a new state; serialize writes the same
 * keys back. Touches and overlay drawing go to the handler, and finish pushes the handler's
 * finished state to the owner. Hit tests scan layers topmost-first in a fixed priority, and
 * Hit.editState installs a matching edit handler. Nodes, stickers and chambers are read from the
 * owner, not stored here.
 */
package com.jalriro.model.sketch.state;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.serializable.SerializablePathPaint;
import com.jalriro.model.sketch.shape.ImmutableSticker;
import com.jalriro.model.sketch.shape.SketchArea;
import com.jalriro.model.sketch.shape.SketchArrow;
import com.jalriro.model.sketch.shape.SketchChamber;
import com.jalriro.model.sketch.shape.SketchMeasurement;
import com.jalriro.model.sketch.shape.SketchNode;
import com.jalriro.model.sketch.shape.SketchPath;
import com.jalriro.model.sketch.shape.SketchRoom;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.model.sketch.shape.SketchText;
import com.jalriro.model.sketch.state.util.HitTest;
import com.jalriro.model.sketch.state.util.PointHandle;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.util.EnDrawUtil;
import com.jalriro.util.JalriroError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pcollections.PVector;
import org.pcollections.TreePVector;

/**
 * A is the type of the handler's private state; implementing SnapStack.Provider lets snapping
 * query every layer plus the owner's nodes and chambers.
 */
public class SketchState<A> implements SnapStack.Provider {

  private static final String TAG = "SketchState";
  final StateOwner owner;
  /**
   * Null means no scale has been captured yet; getBaseScale then reports 1 and serialize omits the
   * key.
   */
  final Float base_scale;
  /**
   * Each layer is a persistent vector whose order matters: later elements are drawn on top and are
   * found first by the hit methods.
   */
  final PVector<SketchRoom> rooms;
  final PVector<SketchArea> areas;
  final PVector<SketchPath> paths;
  final PVector<SketchText> text;
  final PVector<SketchMeasurement> measurements;
  final PVector<SketchArrow> arrows;
  /**
   * Nullable: setHandlerNoFinish accepts null, in which case handlerState is null too.
   */
  final StateHandler<A> handler;
  final A handlerState;

  private static final String BASE_SCALE  = "base_scale";
  private static final String ROOMS       = "rooms";
  private static final String AREAS       = "areas";
  private static final String PATHS       = "paths";
  private static final String TEXT        = "text";
  private static final String MEASUREMENTS  = "measurements";
  private static final String ARROWS      = "arrows";

  public SketchState(
    StateOwner owner, SketchDeviceConfig dc, JSONObject data, StateHandler<A> handler
  ) {
    this.owner = owner;

    {
      // NaN as the default tells an absent key apart from a real value; base_scale must be
      // assigned here because the room, text, measurement and arrow constructors below read it
      // through getBaseScale.
      double scale = data.optDouble(BASE_SCALE, Double.NaN);
      this.base_scale = Double.isNaN(scale) ? null : (float)scale;
    }

    JSONArray roomArray  = data.optJSONArray(ROOMS);
    JSONArray pathArray  = data.optJSONArray(PATHS);
    JSONArray textArray   = data.optJSONArray(TEXT);
    JSONArray lineArray   = data.optJSONArray(MEASUREMENTS);
    JSONArray arrowArray  = data.optJSONArray(ARROWS);

    JSONArray areaArray  = data.optJSONArray(AREAS);
    if (areaArray != null) {
      ArrayList<SketchArea> ll = new ArrayList<>(areaArray.length());
      for (int i = 0; i<areaArray.length(); i++) {
        // optJSONObject yields null for entries that are not JSON objects, and that null is passed
        // straight to the constructor.
        SketchArea measurement = new SketchArea(dc, areaArray.optJSONObject(i));
        // Invalid areas are dropped silently, so a load-then-serialize round trip can return fewer
        // areas than were stored.
        if (measurement.isValid()) {
          ll.add(measurement);
        }
      }
      this.areas = TreePVector.from(ll);
    } else {
      this.areas = TreePVector.empty();
    }

    if (roomArray != null) {
      ArrayList<SketchRoom> ll = new ArrayList<>(roomArray.length());
      for (int i = 0; i<roomArray.length(); i++) {
        // Rooms get the base scale already parsed above; invalid ones are skipped like areas.
        SketchRoom shape = new SketchRoom(dc, roomArray.optJSONObject(i), getBaseScale());
        if (shape.isValid()) {
          ll.add(shape);
        }
      }
      this.rooms = TreePVector.from(ll);
    } else {
      this.rooms = TreePVector.empty();
    }

    if (pathArray != null) {
      ArrayList<SketchPath> ll = new ArrayList<>(pathArray.length());
      for (int i = 0; i<pathArray.length(); i++) {
        SketchPath shape = new SketchPath(dc, pathArray.optJSONObject(i));
        // Paths are kept only when their geometry is non-empty; there is no other validity check.
        if (!shape.getPath().isEmpty()) {
          ll.add(shape);
        }
      }
      this.paths = TreePVector.from(ll);
    } else {
      this.paths = TreePVector.empty();
    }

    if (textArray != null) {
      ArrayList<SketchText> elements = new ArrayList<>(textArray.length());
      for (int i = 0; i < textArray.length(); i++) {
        // Text, measurements and arrows are added without any validity filter.
        elements.add(new SketchText(dc, textArray.optJSONObject(i), getBaseScale()));
      }
      this.text = TreePVector.from(elements);
    } else {
      this.text = TreePVector.empty();
    }

    if (lineArray != null) {
      ArrayList<SketchMeasurement> ll = new ArrayList<>(lineArray.length());
      for (int i = 0; i<lineArray.length(); i++) {
        SketchMeasurement shape = new SketchMeasurement(dc, lineArray.optJSONObject(i), getBaseScale());
        ll.add(shape);
      }
      this.measurements = TreePVector.from(ll);
    } else {
      this.measurements = TreePVector.empty();
    }

    if (arrowArray != null) {
      ArrayList<SketchArrow> ll = new ArrayList<>(arrowArray.length());
      for (int i = 0; i<arrowArray.length(); i++) {
        SketchArrow shape = new SketchArrow(dc, arrowArray.optJSONObject(i), getBaseScale());
        ll.add(shape);
      }
      this.arrows = TreePVector.from(ll);
    } else {
      this.arrows = TreePVector.empty();
    }

    this.handler = handler;
    // The handler must be non-null on this path, because its initial state is requested
    // unconditionally.
    this.handlerState = handler.getInitialState();
  }

  /**
   * Used by Mutator.build and setHandlerNoFinish; vectors are stored by reference, which is sound
   * because persistent vectors are never changed in place.
   */
  private SketchState(
    StateOwner owner, Float base_scale,
    PVector<SketchRoom> rooms, PVector<SketchArea> areas, PVector<SketchPath> paths, PVector<SketchText> text,
    PVector<SketchMeasurement> measurements, PVector<SketchArrow> arrows,
    StateHandler<A> handler, A handlerState
  ) {
    this.owner = owner;
    this.base_scale = base_scale;
    this.rooms = rooms;
    this.paths = paths;
    this.text = text;
    this.measurements = measurements;
    this.arrows = arrows;
    this.handler = handler;
    this.handlerState = handlerState;
    this.areas = areas;
  }

  /**
   * Every layer is written as an array even when empty, while base_scale is written only when
   * captured. All keys are put after the arrays are built, so a JSONException raised while
   * building them leaves the returned object with no keys; the error is logged as nonfatal rather
   * than thrown.
   */
  public JSONObject serialize(SketchDeviceConfig dc) {
    JSONObject json = new JSONObject();
    try {
      JSONArray roomArray = new JSONArray();
      for (SketchRoom elem : rooms) {
        roomArray.put(elem.serialize(dc));
      }

      JSONArray pathArray = new JSONArray();
      for (SketchPath elem : paths) {
        pathArray.put(elem.serialize(dc));
      }

      JSONArray textArray = new JSONArray();
      for (SketchText elem : text) {
        textArray.put(elem.serialize(dc));
      }

      JSONArray lineArray = new JSONArray();
      for (SketchMeasurement elem : measurements) {
        lineArray.put(elem.serialize(dc));
      }

      JSONArray arrowArray = new JSONArray();
      for (SketchArrow elem : arrows) {
        arrowArray.put(elem.serialize(dc));
      }

      JSONArray areaArray = new JSONArray();
      for (SketchArea elem : areas) {
        areaArray.put(elem.serialize(dc));
      }

      if (base_scale != null) {
        json.put(BASE_SCALE, (double) base_scale);
      }
      json.put(ROOMS, roomArray);
      json.put(PATHS, pathArray);
      json.put(TEXT, textArray);
      json.put(MEASUREMENTS, lineArray);
      json.put(ARROWS, arrowArray);
      json.put(AREAS, areaArray);
    } catch (JSONException e) {
      JalriroError.nonfatal(TAG, "error serializing state", e);
    }
    return json;
  }

  /**
   * Falls back to 1 when no base scale was captured, so callers can multiply by it without a null
   * check.
   */
  public float getBaseScale() {
    return base_scale == null ? 1f : base_scale;
  }

  public StateHandler<?> getHandler() {
    return handler;
  }

  /**
   * Requires a non-null handler: the handler turns this state into its finished form, which
   * becomes the owner's new current state.
   */
  public void finish() {
    owner.pushState(handler.finish(this));
  }

  /**
   * Layers are compared by reference, which is cheap and works because a Mutator replaces only the
   * vectors it edits; two states parsed separately from identical JSON therefore compare as
   * different. Handlers match by class alone, but handler state must be the very same object.
   */
  public boolean isEquivalent(SketchState<?> that) {
    if (this == that) { return true; }
    boolean baseScaleEquivalent = this.base_scale == null ? that.base_scale == null : this.base_scale.equals(that.base_scale);
    boolean handlerEquivalent = this.handler == that.handler || (this.handler != null && that.handler != null && this.handler.getClass().equals(that.handler.getClass()));
    return
      baseScaleEquivalent &&
        this.rooms == that.rooms &&
        this.areas == that.areas &&
        this.paths == that.paths &&
        this.text == that.text &&
        this.measurements == that.measurements &&
        this.arrows == that.arrows &&
        handlerEquivalent &&
        this.handlerState == that.handlerState
      ;
  }

  /**
   * The rect is cleared first and then grown by every element's bounds, so a sketch with no
   * elements leaves it empty; paths contribute the bounds of their underlying path geometry.
   */
  public void computeBounds(RectF rect) {
    rect.setEmpty();
    for (SketchRoom elem : rooms) {
      EnDrawUtil.unionRect(rect, elem.getBounds());
    }
    for (SketchPath elem : paths) {
      EnDrawUtil.unionRect(rect, elem.getPath().getBounds());
    }
    for (SketchText elem : text) {
      EnDrawUtil.unionRect(rect, elem.getBounds());
    }
    for (SketchMeasurement elem : measurements) {
      EnDrawUtil.unionRect(rect, elem.getBounds());
    }
    for (SketchArrow elem : arrows) {
      EnDrawUtil.unionRect(rect, elem.getBounds());
    }
    for (SketchArea elem : areas) {
      EnDrawUtil.unionRect(rect, elem.getBounds());
    }
  }

  /**
   * The returned builder starts from this state's fields; this state itself is never altered.
   */
  public Mutator<A> mutate() {
    return new Mutator<A>(this);
  }

  /**
   * The current handler is finished first, so the new handler starts from the layers of the
   * finished state, not necessarily this state's; with no current handler this state is used as
   * is.
   */
  public <B> SketchState<B> setHandler(StateHandler<B> handler) {
    SketchState<?> finished = this.handler == null ? this : this.handler.finish(this);

    return finished.setHandlerNoFinish(handler);
  }

  /**
   * Drops the current handler and its state without finishing it; the new handler starts from its
   * initial state, or null for a null handler.
   */
  public <B> SketchState<B> setHandlerNoFinish(StateHandler<B> handler) {
    return new SketchState<B>(
      owner, base_scale, rooms, areas, paths, text, measurements, arrows,
      handler, handler != null ? handler.getInitialState() : null
    );
  }

  /**
   * Bit flags for the what mask of hit. HIT_NODE sits in both HIT_SKETCH and HIT_MOISTURE;
   * HIT_SKETCH is 0x17F, HIT_MOISTURE is 0xA0, and HIT_ALL is 0x1FF.
   */
  public static final int HIT_ROOM = 0x0001;
  public static final int HIT_PATH = 0x0002;
  public static final int HIT_TEXT = 0x0004;
  public static final int HIT_MEASUREMENT = 0x0008;
  public static final int HIT_ARROW = 0x0010;
  public static final int HIT_AREAS = 0x0040;
  public static final int HIT_CHAMBER = 0x0080;
  public static final int HIT_NODE = 0x0020;
  public static final int HIT_STICKER = 0x0100;
  public static final int HIT_SKETCH = HIT_ROOM | HIT_PATH | HIT_TEXT | HIT_MEASUREMENT | HIT_ARROW | HIT_NODE | HIT_AREAS | HIT_STICKER;
  public static final int HIT_MOISTURE = HIT_CHAMBER | HIT_NODE;
  public static final int HIT_ALL = HIT_SKETCH | HIT_MOISTURE;

  /**
   * Layers are tried in fixed priority (nodes, stickers, arrows, measurements, text, paths, rooms,
   * areas, chambers) and the first match wins, regardless of mask bit order. For example, what =
   * HIT_TEXT | HIT_ROOM (0x05) checks text before rooms, so a label over a room is returned
   * instead of the room; null means nothing under the point.
   */
  public Hit<? extends SketchShape> hit(SketchTouchSlop ts, float x, float y, int what) {
    if ((what & HIT_NODE) != 0) {
      Hit<SketchNode> hit = hitNode(ts, x, y);
      if (hit != null) { return hit; }
    }
    if ((what & HIT_STICKER) != 0) {
      Hit<ImmutableSticker> hit = hitSticker(ts, x, y);
      if (hit != null) { return hit; }
    }
    if ((what & HIT_ARROW) != 0) {
      Hit<SketchArrow> hit = hitArrow(ts, x, y);
      if (hit != null) { return hit; }
    }
    if ((what & HIT_MEASUREMENT) != 0) {
      Hit<SketchMeasurement> hit = hitMeasurement(ts, x, y);
      if (hit != null) { return hit; }
    }
    if ((what & HIT_TEXT) != 0) {
      Hit<SketchText> hit = hitText(ts, x, y);
      if (hit != null) { return hit; }
    }
    if ((what & HIT_PATH) != 0) {
      Hit<SketchPath> hit = hitPath(ts, x, y);
      if (hit != null) { return hit; }
    }
    if ((what & HIT_ROOM) != 0) {
      Hit<SketchRoom> hit = hitRoom(ts, x, y);
      if (hit != null) { return hit; }
    }
    if ((what & HIT_AREAS) != 0) {
      Hit<SketchArea> hit = hitArea(ts, x, y);
      if (hit != null) { return hit; }
    }
    if ((what & HIT_CHAMBER) != 0) {
      Hit<SketchChamber> hit = hitChamber(ts, x, y);
      if (hit != null) { return hit; }
    }
    return null;
  }

  /**
   * Records the matched shape, the exact vector it was found in and its index; since the vector is
   * persistent, the Hit stays consistent even after later states replace that layer.
   */
  static public class Hit<T> {
    public final T                  shape;
    public final PVector<T>   layer;
    public final int                layerIndex;

    /**
     * layerIndex must be a valid index into layer, because the shape is read from it immediately.
     */
    public Hit(PVector<T> layer, int layerIndex) {
      this.shape = layer.get(layerIndex);
      this.layer = layer;
      this.layerIndex = layerIndex;
    }
    /**
     * Picks an edit handler by the shape's runtime type, finishing the current handler through
     * setHandler. Sketch-layer shapes are then removed from their layer in the new state by
     * equality, not by layerIndex, since finishing may have produced different layers. Chambers
     * and nodes belong to the owner and are not removed; an unknown type is logged and the current
     * state is returned unchanged.
     */
    public SketchState<?> editState(StateOwner owner, SketchState<?> current) {
      if (shape instanceof SketchPath) {
        // Paths containing quadratic segments get freehand editing; others get straight-line
        // editing.
        if (((SketchPath) shape).getPath().hasQuad()) {
          return current.setHandler(new EditFreehandHandler(owner, (Hit<SketchPath>) this)).mutate().remove((SketchPath) shape).build();
        } else {
          return current.setHandler(new EditLineHandler(owner, (Hit<SketchPath>) this)).mutate().remove((SketchPath) shape).build();
        }
      } else if (shape instanceof SketchArea) {
        return current.setHandler(new EditAreaHandler(owner, (Hit<SketchArea>) this)).mutate().remove((SketchArea) shape).build();
      } else if (shape instanceof SketchRoom) {
        return current.setHandler(new EditRoomHandler(owner, (Hit<SketchRoom>) this)).mutate().remove((SketchRoom) shape).build();
      } else if (shape instanceof SketchChamber) {
        return current.setHandler(new EditChamberHandler(owner, (Hit<SketchChamber>) this));
      } else if (shape instanceof SketchText) {
        return current.setHandler(new EditTextHandler(owner, (Hit<SketchText>) this)).mutate().remove((SketchText) shape).build();
      } else if (shape instanceof SketchMeasurement) {
        return current.setHandler(new EditMeasurementHandler(owner, (Hit<SketchMeasurement>) this)).mutate().remove((SketchMeasurement) shape).build();
      } else if (shape instanceof SketchArrow) {
        return current.setHandler(new EditArrowHandler(owner, (Hit<SketchArrow>) this)).mutate().remove((SketchArrow) shape).build();
      } else if (shape instanceof SketchNode) {
        // An active DrawNodeHandler is handed to the node editor; otherwise it receives null.
        DrawNodeHandler drawNodeHandler = current.handler instanceof DrawNodeHandler ? (DrawNodeHandler) current.handler : null;
        return current.setHandler(new EditNodeHandler(owner, (Hit<SketchNode>) this, drawNodeHandler));
      } else {
        Log.e(TAG, "no edit state for " + shape.toString());
      }
      return current;
    }
  }

  /**
   * Scanning from the end means the topmost, most recently added path wins when several overlap
   * the point.
   */
  public Hit<SketchPath> hitPath(SketchTouchSlop ts, float x, float y) {
    for (int i = paths.size()-1; i>=0; i--) {
      if (HitTest.path(paths.get(i), ts, x, y)) {
        return new Hit<SketchPath>(paths, i);
      }
    }
    return null;
  }

  public Hit<SketchText> hitText(SketchTouchSlop ts, float x, float y) {
    for (int i = text.size()-1; i>=0; i--) {
      if (HitTest.text(text.get(i), ts, x, y)) {
        return new Hit<SketchText>(text, i);
      }
    }
    return null;
  }

  public Hit<SketchRoom> hitRoom(SketchTouchSlop ts, float x, float y) {
    for (int i = rooms.size()-1; i>=0; i--) {
      if (HitTest.room(rooms.get(i), ts, x, y)) {
        return new Hit<SketchRoom>(rooms, i);
      }
    }
    return null;
  }

  public Hit<SketchArea> hitArea(SketchTouchSlop ts, float x, float y) {
    for (int i = areas.size()-1; i>=0; i--) {
      if (HitTest.area(areas.get(i), ts, x, y)) {
        return new Hit<SketchArea>(areas, i);
      }
    }
    return null;
  }

  /**
   * Chambers come from the owner; while an EditChamberHandler is active, the chamber with its id
   * is skipped during the scan.
   */
  public Hit<SketchChamber> hitChamber(SketchTouchSlop ts, float x, float y) {
    PVector<SketchChamber> chambers = owner.getChambers();
    String exclude = handler instanceof EditChamberHandler ? ((EditChamberHandler)handler).getChamberId() : "";

    for (int i = chambers.size()-1; i>=0; i--) {
      if (!chambers.get(i).id.equals(exclude) && HitTest.chamber(chambers.get(i), ts, x, y)) {
        return new Hit<SketchChamber>(chambers, i);
      }
    }
    return null;
  }

  public Hit<SketchMeasurement> hitMeasurement(SketchTouchSlop ts, float x, float y) {
    for (int i = measurements.size()-1; i>=0; i--) {
      if (HitTest.measurement(measurements.get(i), ts, x, y)) {
        return new Hit<SketchMeasurement>(measurements, i);
      }
    }
    return null;
  }

  public Hit<SketchArrow> hitArrow(SketchTouchSlop ts, float x, float y) {
    for (int i = arrows.size()-1; i>=0; i--) {
      if (HitTest.arrow(arrows.get(i), ts, x, y)) {
        return new Hit<SketchArrow>(arrows, i);
      }
    }
    return null;
  }

  /**
   * Nodes are owned by the owner, so this hit scans the owner's vector and the Hit refers to it.
   */
  public Hit<SketchNode> hitNode(SketchTouchSlop ts, float x, float y) {
    PVector<SketchNode> nodes = owner.getNodes();
    for (int i = nodes.size()-1; i>=0; i--) {
      if (HitTest.node(nodes.get(i), ts, x, y)) {
        return new Hit<SketchNode>(nodes, i);
      }
    }
    return null;
  }

  /**
   * Same topmost-first scan over the owner's stickers.
   */
  public Hit<ImmutableSticker> hitSticker(SketchTouchSlop ts, float x, float y) {
    PVector<ImmutableSticker> stickers = owner.getStickers();
    for (int i = stickers.size()-1; i>=0; i--) {
      if (HitTest.sticker(stickers.get(i), ts, x, y)) {
        return new Hit<ImmutableSticker>(stickers, i);
      }
    }
    return null;
  }

  /**
   * Paint order is rooms, paths, areas, text, measurements, arrows, so later layers cover earlier
   * ones; this order is separate from the priority used by hit.
   */
  public void draw(Canvas canvas, QueryableMatrix matrix, RectF viewport) {
    for (SketchRoom elem : rooms) {
      elem.draw(canvas, matrix, viewport);
    }
    for (SketchPath elem : paths) {
      elem.draw(canvas, matrix, viewport, SerializablePathPaint.PathLife.normal);
    }
    for (SketchArea area : areas) {
      area.draw(canvas, matrix, viewport);
    }
    for (SketchText elem : text) {
      elem.draw(canvas, matrix, viewport);
    }
    for (SketchMeasurement elem : measurements) {
      elem.draw(canvas, matrix, viewport);
    }
    for (SketchArrow elem : arrows) {
      elem.draw(canvas, matrix, viewport);
    }
  }

  /**
   * The handler's overlay is drawn in its own pass, given this state so it can read the layers;
   * nothing is drawn without a handler.
   */
  public void drawHandler(Canvas canvas, QueryableMatrix matrix) {
    if (handler != null) {
      handler.draw(canvas, matrix, this);
    }
  }

  /**
   * With no handler the touch is reported as not consumed; otherwise the handler's answer is
   * returned.
   */
  public boolean touch(SketchTouchSlop ts, MotionEvent screenEvent, MotionEvent event) {
    if (handler == null) { return false; }
    return handler.touch(ts, screenEvent, event, this);
  }

  @Override
  public List<SnapStack.SnapPoint> snapPoints(PointHandle handle, SketchTouchSlop ts, PointF p, float scale) {
    ArrayList<SnapStack.SnapPoint> ss = new ArrayList<>();
    for (SketchNode it : owner.getNodes()) {
      SnapStack.addAll(ss, it.snapPoints(handle, ts, p, scale));
    }
    for (SketchArrow it : arrows) {
      SnapStack.addAll(ss, it.snapPoints(handle, ts, p, scale));
    }
    for (SketchMeasurement it : measurements) {
      SnapStack.addAll(ss, it.snapPoints(handle, ts, p, scale));
    }
    for (SketchPath it : paths) {
      SnapStack.addAll(ss, it.snapPoints(handle, ts, p, scale));
    }
    for (SketchRoom it : rooms) {
      SnapStack.addAll(ss, it.snapPoints(handle, ts, p, scale));
    }
    for (SketchArea it : areas) {
      SnapStack.addAll(ss, it.snapPoints(handle, ts, p, scale));
    }
    for (SketchChamber it : owner.getChambers()) {
      SnapStack.addAll(ss, it.snapPoints(handle, ts, p, scale));
    }
    return ss;
  }

  /**
   * A mutable builder over the persistent layers: each add or remove replaces only the one vector
   * it touches, leaving the others identical by reference, which isEquivalent relies on. Methods
   * return this for chaining.
   */
  static class Mutator<B> {
    StateOwner    owner;
    Float     base_scale;
    PVector<SketchRoom>       rooms;
    PVector<SketchPath>       paths;
    PVector<SketchArea>       areas;
    PVector<SketchText>       text;
    PVector<SketchMeasurement> measurements;
    PVector<SketchArrow>      arrows;
    StateHandler<B>           handler;
    B                         handlerState;

    private Mutator(SketchState<B> state) {
      this.owner = state.owner;
      this.base_scale = state.base_scale;
      this.rooms = state.rooms;
      this.paths = state.paths;
      this.areas = state.areas;
      this.text = state.text;
      this.measurements = state.measurements;
      this.arrows = state.arrows;
      this.handler = state.handler;
      this.handlerState = state.handlerState;
    }

    /**
     * Appending puts the path last, i.e. drawn on top and hit first.
     */
    public Mutator<B> add(SketchPath path) {
      this.paths = this.paths.plus(path);
      return this;
    }

    /**
     * The index must lie between 0 and the current size inclusive; it sets both draw and hit
     * order.
     */
    public Mutator<B> add(int index, SketchPath path) {
      this.paths = this.paths.plus(index, path);
      return this;
    }

    /**
     * Removal matches by equality, not by position.
     */
    public Mutator<B> remove(SketchPath path) {
      this.paths = this.paths.minus(path);
      return this;
    }

    public Mutator<B> add(SketchText element) {
      this.text = this.text.plus(element);
      return this;
    }

    public Mutator<B> add(int index, SketchText element) {
      this.text = this.text.plus(index, element);
      return this;
    }

    public Mutator<B> remove(SketchText element) {
      this.text = this.text.minus(element);
      return this;
    }

    public Mutator<B> add(SketchRoom element) {
      this.rooms = this.rooms.plus(element);
      return this;
    }

    public Mutator<B> add(int index, SketchRoom element) {
      this.rooms = this.rooms.plus(index, element);
      return this;
    }

    /**
     * Appends and returns a Hit on the updated vector at the new last index; with three rooms
     * already present the Hit gets index 3.
     */
    public Hit<SketchRoom> addHit(SketchRoom element) {
      this.rooms = this.rooms.plus(element);
      return new Hit<>(rooms, rooms.size()-1);
    }

    public Mutator<B> remove(SketchRoom element) {
      this.rooms = this.rooms.minus(element);
      return this;
    }

    public Mutator<B> add(SketchArea element) {
      this.areas = this.areas.plus(element);
      return this;
    }

    public Mutator<B> add(int index, SketchArea element) {
      this.areas = this.areas.plus(index, element);
      return this;
    }

    /**
     * Same as the room version: the Hit points at the appended area in the new areas vector.
     */
    public Hit<SketchArea> addHit(SketchArea element) {
      this.areas = this.areas.plus(element);
      return new Hit<>(areas, areas.size()-1);
    }

    public Mutator<B> remove(SketchArea element) {
      this.areas = this.areas.minus(element);
      return this;
    }

    public Mutator<B> add(SketchMeasurement element) {
      this.measurements = this.measurements.plus(element);
      return this;
    }

    public Mutator<B> add(int index, SketchMeasurement element) {
      this.measurements = this.measurements.plus(index, element);
      return this;
    }

    public Mutator<B> remove(SketchMeasurement element) {
      this.measurements = this.measurements.minus(element);
      return this;
    }

    public Mutator<B> add(SketchArrow element) {
      this.arrows = this.arrows.plus(element);
      return this;
    }

    public Mutator<B> add(int index, SketchArrow element) {
      this.arrows = this.arrows.plus(index, element);
      return this;
    }

    public Mutator<B> remove(SketchArrow element) {
      this.arrows = this.arrows.minus(element);
      return this;
    }

    /**
     * Only the first capture sticks: starting from null, capturing 2.5 then 3.0 leaves 2.5.
     */
    public Mutator<B> captureBaseScale(float scale) {
      if (this.base_scale == null) {
        this.base_scale = scale;
      }
      return this;
    }

    /**
     * Replaces only the handler state; the handler itself stays the same.
     */
    public Mutator<B> set(B b) {
      this.handlerState = b;
      return this;
    }

    /**
     * Produces a new immutable state; the mutator stays usable, and repeated builds share the same
     * vectors.
     */
    public SketchState<B> build() {
      return new SketchState<B>(owner, base_scale, rooms, areas, paths, text, measurements, arrows, handler, handlerState);
    }

    /**
     * Same fallback of 1 as the state's own getBaseScale, but reflects any scale captured on this
     * mutator.
     */
    public float getBaseScale() {
      return base_scale == null ? 1f : base_scale;
    }
  }
}
