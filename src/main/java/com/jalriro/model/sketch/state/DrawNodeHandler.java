/*
 * A single-tap tool that either reports a tap on an existing SketchNode or requests a new node,
 * firing namespaced events through the owner rather than editing shapes itself. It also builds the
 * edit toolbar from the JSON spec: one button per spec entry, followed by a grid toggle.
 */
package com.jalriro.model.sketch.state;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalriro.R;
import com.jalriro.jsenv.JsEnv;
import com.jalriro.model.sketch.SketchTouchSlop;
import com.jalriro.model.sketch.shape.SketchNode;
import com.jalriro.model.sketch.shape.SketchShape;
import com.jalriro.ui.EnToolbarButton;
import com.jalriro.ui.sketch.EnSketchEditToolbar;
import com.jalriro.ui.sketch.EnSketchViewDrawable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawNodeHandler extends StateHandler.SingleTap {

   /**
    * namespace prefixes the add and button events this tool triggers; spec also supplies the
    * toolbar buttons.
    */
   final String namespace;
   final JSONObject spec;

   public DrawNodeHandler(StateOwner owner, final JSONObject spec) {
      super(owner);
      this.spec = spec;
      this.namespace = JsEnv.nonNullString(spec, "namespace");
   }

   @Override void onSingleTap(final SketchTouchSlop touchSlop, final SketchState<Void> state, final float x, final float y) {
      // A tap on a node fires "node:<namespace>:click" with its data, using the namespace of the
      // node that was hit, not this tool's.
      final SketchState.Hit<? extends SketchShape> hit = state.hit(touchSlop, x, y, SketchState.HIT_NODE);
      if (hit != null && hit.shape instanceof SketchNode) {
         final SketchNode node = (SketchNode) hit.shape;
         owner.trigger("node:" + node.getNamespace() + ":click", node.getData());
      }
      else {
         // Otherwise the base scale is captured first, then "node:<namespace>:add" is fired with
         // the tap position converted through config.dp; e.g. namespace n gives "node:n:add".
         owner.pushState(state.mutate()
               .captureBaseScale(owner.captureBaseScale())
               .build());

         owner.trigger("node:" + namespace + ":add", (double)owner.getConfig().dp(x), (double)owner.getConfig().dp(y));
      }
   }


   /**
    * The owner parameter shadows the handler's owner field, hence DrawNodeHandler.this.owner in
    * the button listeners.
    */
   public void renderToolbar(final EnSketchEditToolbar owner, final LinearLayout layout) {
      // When the layout's tag is this very spec object, the buttons are kept and only the grid
      // button, always added last, has its highlight refreshed.
      if (layout.getTag() == spec) {
         EnToolbarButton b = (EnToolbarButton) layout.getChildAt(layout.getChildCount() - 1);
         b.setForceHighlight(owner.getSketch().getDrawable().isGridVisible());
         return;
      }

      layout.removeAllViews();

      final JSONArray buttons = spec.optJSONArray("buttons");
      for (int i = 0; i < buttons.length(); i++) {
         final JSONObject button = buttons.optJSONObject(i);
         // valueOf needs the icon string to match a ButtonIcon constant name exactly and throws
         // IllegalArgumentException otherwise.
         final Drawable icon = layout.getContext().getResources().getDrawable(ButtonIcon.valueOf(JsEnv.nonNullString(button, "icon")).getDrawableID());
         final EnToolbarButton b = new EnToolbarButton(layout.getContext(), icon, JsEnv.nonNullString(button, "label"),
                                                       EnToolbarButton.EnToolbarButtonStyle.white);
         b.setOnClickListener(view -> DrawNodeHandler.this.owner.trigger("node:" + namespace + ":button:" + JsEnv.nonNullString(button, "event")));
         // Width 0 with weight 1 gives every button an equal share of the row.
         layout.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
      }

      final EnToolbarButton b = new EnToolbarButton(layout.getContext(),
                                                    layout.getContext().getResources().getDrawable(R.drawable.sketch_toolbar_grid),
                                                    layout.getContext().getResources().getString(R.string.sketch_button_grid),
                                                    EnToolbarButton.EnToolbarButtonStyle.white);
      b.setForceHighlight(owner.getSketch().getDrawable().isGridVisible());
      // Flips grid visibility on the sketch drawable, then re-renders the toolbar owner.
      b.setOnClickListener((view) -> {
         EnSketchViewDrawable drawable = owner.getSketch().getDrawable();
         drawable.setGridVisible(!drawable.isGridVisible());
         owner.render();
      });
      layout.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
   }

   public String getNamespace() {
      return namespace;
   }


   /**
    * Maps the icon names in the spec to toolbar drawables.
    */
   enum ButtonIcon {
      photo {
         @Override int getDrawableID() {
            return R.drawable.sketch_toolbar_photo;
         }
      },
      sticker {
         @Override int getDrawableID() {
            return R.drawable.sketch_toolbar_sticker;
         }
      };

      abstract int getDrawableID();
   }
}
