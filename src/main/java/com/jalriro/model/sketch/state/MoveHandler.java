/*
 * On a single tap, hit-tests the sketch at the tap point. A hit node fires an owner event named
 * from "node:", its namespace and ":click", carrying the node's data. Any other hit shape gets its
 * edit state pushed, and a miss does nothing.
 */
package com.jalriro.model.sketch.state;

import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.shape.SketchNode;
import com.jalriro.model.sketch.shape.SketchShape;

public class MoveHandler extends StateHandler.SingleTap {

    public MoveHandler(StateOwner stateOwner) {
        super(stateOwner);
    }

    @Override
    void onSingleTap(
        SketchTouchSlop slop,
        SketchState<Void> state,
        float x,
        float y
    ) {
        final SketchState.Hit<? extends SketchShape> hit = state.hit(
            slop,
            x,
            y,
            511
        );
        if (hit != null) {
            if (hit.shape instanceof SketchNode) {
                final SketchNode node = (SketchNode) hit.shape;
                owner.trigger(new Object[] {
                    "node:" + node.getNamespace() + ":click",
                    node.getData()
                });
            } else {
                owner.pushState(hit.editState(owner, state));
            }
        }
    }

}
