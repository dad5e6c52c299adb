/*
 * Holds one rendered VDOM subtree and swaps it in two steps: replace builds a ReplaceTransaction
 * describing the change without touching the slot, and the transaction's execute then destroys or
 * updates primitives and commits the new node and primitive back into the slot. A primitive is
 * reused when the incoming node has the same nodeType as the current one, in which case execute
 * renders it against the previous VDOM. Otherwise a new primitive is created and rendered with no
 * previous VDOM.
 */
package com.jalriro.page.vdom.slot;

import android.view.View;

import com.jalriro.page.vdom.primitive.Primitive;
import com.jalriro.page.vdom.render.Orchestrator;
import com.jalriro.page.vdom.render.RenderPass;

import org.json.JSONObject;

public class Slot {

    /**
     * These two fields are set together by ReplaceTransaction.execute and cleared together by
     * destroy, so they always describe what is currently rendered.
     */
    private VdomNode currentVdomNode;
    private Primitive currentPrimitive;

    public Slot() {
    }

    public ReplaceTransaction replace(RenderPass renderPass, JSONObject vdom) {
        VdomNode nextVdomNode = new VdomNode(vdom);
        // Reuse depends only on nodeType equality; on the first replace currentVdomNode is null,
        // so a new primitive is created.
        Primitive nextPrimitive = currentVdomNode != null && currentVdomNode.nodeType.equals(nextVdomNode.nodeType)
            ? currentPrimitive
            : nextVdomNode.createPrimitive(renderPass.getOrchestrator());

        return new ReplaceTransaction(this, renderPass, currentVdomNode, currentPrimitive, nextVdomNode, nextPrimitive);
    }

    public View getRootView() {
        return currentPrimitive == null ? null : currentPrimitive.getRootView();
    }

    public void destroy() {

        if (currentPrimitive != null && currentVdomNode != null) {
            // The primitive is destroyed with the VDOM it was last rendered from.
            currentPrimitive.destroy(currentVdomNode.vdom);
        }

        currentVdomNode = null;
        currentPrimitive = null;
    }

    private static class VdomNode {
        final String nodeType;
        final JSONObject vdom;

        private VdomNode(JSONObject vdom) {
            this.vdom = vdom;
            this.nodeType = vdom.optString("nodeType");
        }

        private Primitive createPrimitive(Orchestrator orchestrator) {
            // Enum valueOf throws IllegalArgumentException when nodeType names no NodeType
            // constant.
            return Primitive.NodeType.valueOf(nodeType).create(orchestrator);
        }
    }

    public static class ReplaceTransaction {

        private final Slot holder;
        private final RenderPass renderPass;
        private final VdomNode prevVdomNode;
        private final VdomNode nextVdomNode;
        private final Primitive prevPrimitive;
        private final Primitive nextPrimitive;

        public final View newView;
        public final boolean remount;

        ReplaceTransaction(Slot holder, RenderPass renderPass, VdomNode prevVdomNode, Primitive prevPrimitive, VdomNode nextVdomNode, Primitive nextPrimitive) {
            this.holder = holder;
            this.renderPass = renderPass;
            this.prevVdomNode = prevVdomNode;
            this.prevPrimitive = prevPrimitive;
            this.nextVdomNode = nextVdomNode;
            this.nextPrimitive = nextPrimitive;

            // This is a reference comparison, so it is true whenever a new primitive was created,
            // including the first fill of an empty slot.
            this.remount = prevPrimitive != nextPrimitive;
            // This is read at construction, before execute runs, from the primitive that execute
            // will render into.
            this.newView = nextPrimitive.getRootView();
        }

        public void execute() {
            JSONObject prevVdom = prevVdomNode == null ? null : prevVdomNode.vdom;

            if (remount) {
                if (prevPrimitive != null && prevVdom != null) {
                    prevPrimitive.destroy(prevVdom);
                }
                // The new primitive gets null as its previous VDOM, because the old VDOM belonged
                // to the destroyed primitive.
                nextPrimitive.render(renderPass, null, nextVdomNode.vdom);
            } else {
                nextPrimitive.render(renderPass, prevVdom, nextVdomNode.vdom);
            }

            // The slot is committed only after rendering, so a render that throws leaves the slot
            // pointing at the old node and primitive.
            holder.currentVdomNode = nextVdomNode;
            holder.currentPrimitive = nextPrimitive;
        }
    }
}
