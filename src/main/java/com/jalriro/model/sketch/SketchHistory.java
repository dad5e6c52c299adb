/*
 * Keeps an undo/redo list of SketchState objects along with the current nodes, chambers and
 * stickers, which are held as persistent vectors. history_position marks the current state.
 * pushState drops any redo states beyond it, and set replaces the whole list. Observers are
 * notified only by set, pushState, undo and redo, while the node, chamber and sticker setters just
 * invalidate the drawable. draw layers everything on a Canvas, skipping whatever the active
 * handler is editing or moving so that the handler's own copy is shown instead. Sticker changes
 * are also sent out as named events through the drawable's trigger.
 */
package com.jalriro.model.sketch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.fragment.app.DialogFragment;

import com.jalriro.model.sketch.matrix.QueryableMatrix;
import com.jalriro.model.sketch.shape.ImmutableSticker;
import com.jalriro.model.sketch.shape.SketchChamber;
import com.jalriro.model.sketch.shape.SketchNode;
import com.jalriro.model.sketch.state.EditChamberHandler;
import com.jalriro.model.sketch.state.EditNodeHandler;
import com.jalriro.model.sketch.state.MoistureMapMoveHandler;
import com.jalriro.model.sketch.state.MoveHandler;
import com.jalriro.model.sketch.state.SketchState;
import com.jalriro.model.sketch.state.StateHandler;
import com.jalriro.model.sketch.state.StateOwner;
import com.jalriro.model.sketch.state.util.SnapStack;
import com.jalriro.ui.sketch.ConnectStickerProp;
import com.jalriro.ui.sketch.ConnectType;
import com.jalriro.ui.sketch.EnSketchEditToolbar;
import com.jalriro.ui.sketch.EnSketchViewDrawable;
import com.jalriro.ui.sketch.sticker.SketchStickerData;
import com.jalriro.ui.sketch.sticker.StickerFilter;
import com.jalriro.ui.sketch.sticker.StickerModelId;
import com.jalriro.ui.sketch.sticker.StickersManager;
import com.jalriro.util.EnDrawUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pcollections.PVector;
import org.pcollections.TreePVector;

public class SketchHistory extends Observable implements StateOwner {
    private static final String TAG = "SketchHistory";

    /**
     * getBounds refills and returns this same instance, so a caller's result is overwritten by the
     * next call.
     */
    final RectF stateBounds = new RectF();
    final ArrayList<SketchState<?>> history;
    /**
     * Index into history of the current state. The constructor adds one state, so this starts at 0
     * with a non-empty list.
     */
    int history_position;
    /**
     * Updated from the last sticker that was updated or connected.
     */
    public float lastStickerScaleFactor = 0.6f;

    PVector<SketchNode> nodes;
    /**
     * Holds every sticker unfiltered, while getStickers and draw see only the filtered view. The
     * starting filter shows all stickers.
     */
    private StickersManager stickersManager = new StickersManager(StickerFilter.Companion.showAll(), TreePVector.empty());
    PVector<SketchChamber> chambers;

    EnSketchViewDrawable drawable;

    public SketchHistory(EnSketchViewDrawable drawable) {
        this.nodes = TreePVector.empty();
        this.chambers = TreePVector.empty();
        this.history = new ArrayList<>();
        this.history_position = 0;
        this.drawable = drawable;

        history.add(new SketchState(this, drawable.getConfig(), new JSONObject(), new MoveHandler(this)));
    }

    public void setFilter(StickerFilter filter) {
        stickersManager.setFilter(filter);
        invalidate();
    }

    public StickerFilter getFilter() {
        return stickersManager.getFilter();
    }

    public SketchState<?> getState() {
        if (history_position >= history.size()) {
            return null;
        }
        return history.get(history_position);
    }

    @Override
    public EnSketchViewDrawable getDrawable() {
        return drawable;
    }

    @Override
    public StateHandler<?> getDefaultHandler() {
        EnSketchEditToolbar toolbar = drawable.getToolbar();
        if (toolbar == null) {
            return null;
        }
        return toolbar.getDefaultHandler();
    }

    /**
     * Discards all undo and redo states, leaving the given state as the only entry.
     */
    public void set(SketchState<?> state) {
        history.clear();
        history.add(state);
        this.history_position = 0;
        drawable.invalidateSelf();
        setChanged();
        notifyObservers();
    }

    /**
     * Rebuilds all nodes from JSON. If a node is being edited, the handler is re-pointed at the
     * new node with the same id so the edit survives the reload. If no node matches, the handler
     * keeps its old node.
     */
    public void setNodes(JSONArray nodes) {
        StateHandler<?> handler = getState().getHandler();
        boolean editing = handler instanceof EditNodeHandler;
        String findId = editing ? ((EditNodeHandler)handler).getNode().getId() : null;
        int foundIndex = -1;

        ArrayList<SketchNode> selected = new ArrayList<>();
        if (nodes != null) {
            for (int i = 0; i < nodes.length(); i++) {
                SketchNode node = new SketchNode(getConfig(), nodes.optJSONObject(i), getBaseScale());
                selected.add(node);
                if (node.getId().equals(findId)) {
                    // With duplicate ids the last match wins. When nothing is being edited, findId
                    // is null and equals never matches.
                    foundIndex = i;
                }
            }
        }
        this.nodes = TreePVector.from(selected);

        if (editing && foundIndex != -1) {
            ((EditNodeHandler) handler).replace(new SketchState.Hit<>(this.nodes, foundIndex));
        }

        invalidate();
    }

    /**
     * Each array entry supplies a "shape" object and a "nativeModel" object for one chamber. A
     * null array leaves no chambers.
     */
    public void setChambers(JSONArray chambers) {
        ArrayList<SketchChamber> selected = new ArrayList<>();
        if (chambers != null) {
            for (int i = 0; i < chambers.length(); i++) {
                JSONObject chamberObject = chambers.optJSONObject(i);
                selected.add(new SketchChamber(getConfig(), chamberObject.optJSONObject("shape"), chamberObject.optJSONObject("nativeModel")));
            }
        }
        this.chambers = TreePVector.from(selected);

        invalidate();
    }

    /**
     * Unlike setNodes and setChambers, a null array is not handled here.
     */
    public void setStickers(JSONArray stickers) throws JSONException {
        ArrayList<ImmutableSticker> selected = new ArrayList<>();
        for (int i = 0; i < stickers.length(); i++) {
            JSONObject stickerObject = stickers.optJSONObject(i);
            selected.add(new ImmutableSticker(getConfig(), SketchStickerData.Companion.decode(stickerObject, getConfig())));
        }

        stickersManager.setUnfilteredStickers(TreePVector.from(selected));
        invalidate();
    }

    public void updateSticker(ImmutableSticker newSticker) {
        lastStickerScaleFactor = newSticker.getScaleFactor();
        if (!(newSticker.getId() instanceof StickerModelId.Null)) {
            // minus removes the equal existing entry and plus appends the new one, so an updated
            // sticker replaces its old copy and moves to the end. Stickers with a Null id are not
            // stored, but the event below is still triggered for them.
            stickersManager.setUnfilteredStickers(stickersManager.getUnfilteredStickers().minus(newSticker).plus(newSticker));
        }
        // Ensures the type of sticker updated is visible in the filter
        setFilter(getFilter().toggle(newSticker.getIconType(), true));

        trigger("moistureMap:updateSticker", newSticker.encode(getConfig()));
    }

    public void connectSticker(ConnectStickerProp connectSticker) {
        lastStickerScaleFactor = connectSticker.getSticker().getScaleFactor();
        trigger("moistureMap:connectStickers", new JSONArray().put(connectSticker.encode(getConfig())), ConnectType.ConnectSingle.encode());
    }

    /**
     * The scale factor of the last sticker in the list is remembered. An empty list leaves it
     * unchanged but still triggers an event with an empty array.
     */
    public void connectAll(List<ConnectStickerProp> stickers, ConnectType connectType) {
        Float scaleFactor = null;

        JSONArray connectArray = new JSONArray();
        SketchDeviceConfig config = getConfig();
        for (ConnectStickerProp sticker : stickers) {
            scaleFactor = sticker.getSticker().getScaleFactor();
            connectArray.put(sticker.encode(config));
        }

        if (scaleFactor != null) {
            lastStickerScaleFactor = scaleFactor;
        }

        trigger("moistureMap:connectStickers", connectArray, connectType.encode());
    }

    public void removeSticker(ImmutableSticker toRemove) {
        stickersManager.setUnfilteredStickers(stickersManager.getUnfilteredStickers().minus(toRemove));
        trigger("moistureMap:deleteSticker", toRemove.encode(getConfig()));
    }

    public void tapSticker(ImmutableSticker sticker) {
        trigger("moistureMap:tapSticker", sticker.encode(getConfig()));
    }

    /**
     * Includes the stickers that the current filter hides.
     */
    public JSONArray encodeStickers() {
        JSONArray retval = new JSONArray();
        for (ImmutableSticker sticker : stickersManager.getUnfilteredStickers()) {
            retval.put(sticker.encode(getConfig()));
        }
        return retval;
    }

    public void setDrawable(EnSketchViewDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public PVector<SketchNode> getNodes() {
        return nodes;
    }

    @Override
    public PVector<SketchChamber> getChambers() {
        return chambers;
    }

    @Override
    public PVector<ImmutableSticker> getStickers() {
        return stickersManager.getFilteredStickers();
    }

    public Collection<SketchStickerData.StickerIcon> getCurrentlyPresentedStickerTypes() {
        Set<SketchStickerData.StickerIcon> stickerTypes = new HashSet<>();
        for (ImmutableSticker sticker : stickersManager.getUnfilteredStickers()) {
            stickerTypes.add(sticker.getIconType());
        }
        return stickerTypes;
    }

    @Override
    public Context getContext() {
        return drawable.getConfig().getContext();
    }

    @Override
    public SketchDeviceConfig getConfig() {
        return drawable.getConfig();
    }

    @Override
    public SnapStack.Provider getGridSnapProvider() {
        return drawable.getGrid();
    }

    /**
     * Draw order is chambers, then the state, stickers, nodes and finally the handler overlay, so
     * later layers paint over earlier ones. The chamber, sticker or node owned by the active
     * handler is skipped here so it is not drawn twice.
     */
    public void draw(Canvas canvas, QueryableMatrix matrix, RectF drawCullRect) {
        SketchState<?> topState = getState();
        StateHandler<?> handler = topState.getHandler();

        String hideChamberId;
        if (topState.getHandler() instanceof EditChamberHandler) {
            hideChamberId = ((EditChamberHandler) topState.getHandler()).getChamberId();
        } else {
            hideChamberId = "";
        }
        for (SketchChamber chamber : chambers) {
            if (chamber.id.equals(hideChamberId)) {
                continue;
            }
            chamber.draw(canvas, matrix, drawCullRect);
        }
        topState.draw(canvas, matrix, drawCullRect);

        final ImmutableSticker currentlyMoving;
        if (handler instanceof MoistureMapMoveHandler) {
            currentlyMoving = ((MoistureMapMoveHandler) handler).getCurrentMoving();
        } else {
            currentlyMoving = null;
        }

        for (ImmutableSticker sticker: stickersManager.getFilteredStickers()) {
            if (sticker.equals(currentlyMoving)) {
                continue;
            }

            sticker.draw(canvas, matrix);
        }
        String myId = null;
        if (handler instanceof EditNodeHandler) {
            myId = ((EditNodeHandler) handler).getNode().getId();
        }
        for (SketchNode node : nodes) {
            if (node.getId().equals(myId)) continue;
            node.draw(canvas, matrix, drawCullRect);
        }
        topState.drawHandler(canvas, matrix);
    }

    @Override
    public void pushState(SketchState<?> newState) {
        if (history_position != history.size()-1) {
            history.subList(history_position + 1, history.size()).clear();
        }
        if (getState().isEquivalent(newState)) {
            history.set(history_position, newState);
        } else{
            history.add(newState);
            history_position++;
        }

        drawable.invalidateSelf();
        setChanged();
        notifyObservers();
    }

    @Override
    public void invalidate() {
        drawable.invalidateSelf();
    }

    @Override
    public float captureBaseScale() {
        // Example: a drawable scale of 2 gives a base scale of 0.5.
        return 1.0f / drawable.getScale();
    }

    public float getBaseScale() {
        return getState().getBaseScale();
    }

    /**
     * finish runs on the current state before it is serialized, so any pending edit is included.
     */
    public JSONObject finishAndSerialize(SketchDeviceConfig config) {
        getState().finish();
        return getState().serialize(config);
    }

    public JSONObject serialize(SketchDeviceConfig config) {
        SketchState<?> state = getState();
        return state.serialize(config);
    }

    public JSONArray serializeNodes() {
        JSONArray array = new JSONArray();
        for (SketchNode node : nodes) {
            array.put(node.getData());
        }
        return array;
    }

    /**
     * Starts from the state's own bounds, then adds every node, chamber and sticker, including
     * filtered-out stickers.
     */
    public RectF getBounds() {
        getState().computeBounds(stateBounds);

        for (SketchNode node : nodes) {
            EnDrawUtil.unionRect(stateBounds, node.getBounds());
        }
        for (SketchChamber chamber : chambers) {
            EnDrawUtil.unionRect(stateBounds, chamber.getBounds());
        }
        for (ImmutableSticker sticker : stickersManager.getUnfilteredStickers()) {
            EnDrawUtil.unionRect(stateBounds, sticker.getBounds());
        }

        return stateBounds;
    }

    public void undo() {
        // At position 0 there is nothing to undo, and observers are not notified.
        if (history_position <= 0) {
            return;
        }
        history_position--;
        drawable.invalidateSelf();
        setChanged();
        notifyObservers();
    }

    public void redo() {
        // At the last state there is nothing to redo.
        if (history_position >= history.size()-1) {
            return;
        }
        history_position++;
        drawable.invalidateSelf();
        setChanged();
        notifyObservers();
    }

    public boolean hasUndo() {
        return history_position > 0;
    }

    public boolean hasRedo() {
        return history_position < history.size()-1;
    }

    @Override
    public void showDialog(DialogFragment dialog) {
        drawable.showDialog(dialog);
    }

    @Override
    public void trigger(Object... args) {
        drawable.trigger(args);
    }
}
