/*
 * Hosts a sketch editor view with a toolbar, a layer toggle bar and back, done, undo and redo
 * buttons, and feeds it drawing data that arrives as JSON. Setters run on the UI thread, park
 * their value in the fragment's State and ask the sketch-view holder to update. State, registered
 * on that holder in the constructor, pushes each pending value into the view and clears it. On
 * teardown, onDestroyView copies background, matrix, history, nodes, grid visibility and layer
 * choice back into State and fields, so the next onCreateView rebuilds the same drawing. Results
 * leave through trigger events and through the thunk given to serializeOverlay.
 */
package com.jalriro.page;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.model.picture.Picture;
import com.jalriro.model.sketch.SketchDeviceConfig;
import com.jalriro.model.sketch.SketchHistory;
import com.jalriro.model.sketch.shape.SketchChamber;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.ui.EnToggleBar;
import com.jalriro.ui.sketch.EnSketchContainer;
import com.jalriro.ui.sketch.EnSketchEditToolbar;
import com.jalriro.ui.sketch.EnSketchView;
import com.jalriro.util.SafeAreaInset;
import com.jalriro.util.SafeAreaInsetListener;
import com.jalriro.util.UnaryTuple;
import com.jalriro.util.viewholder.ViewHolder;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SketchEditorPage extends BasePage {

	SketchEditorFragment fragment;
	boolean drawArea = false;
	/**
	 * Last layers received by setLayers. setToolbar matches the toolbar mode against these.
	 */
	JSONArray layers = new JSONArray();
	
	public SketchEditorPage() {
		fragment = new SketchEditorFragment();
		fragment.parent = this;
		fragment.sketch_view.withView(fragment.state);
	}
	
	@Override
	public BaseFragment getFragment() {
		return fragment;
	}

	@Override
	public Integer getBottomInsetColor() {
		// Opaque white in ARGB.
		return 0xFFFFFFFF;
	}
	
	/**
	 * Holds values waiting to be pushed into the sketch view. In the fields wrapped in UnaryTuple,
	 * a null wrapper means nothing is pending, while a wrapper around null still counts as an
	 * update.
	 */
	static class State implements ViewHolder.OnViewSet<EnSketchView> {
		boolean call_centre = false;
		UnaryTuple<Picture> background;
		SketchHistory history;
		JSONArray nodes, chambers;
		JSONObject overlay;
		UnaryTuple<String> overlay_text;
		Matrix matrix;

		@Override
		public void onViewSet(EnSketchView input) {
			if (history != null) {
				input.getDrawable().setHistory(history);
				history = null;
			}
			if (background != null) {
				input.setBackgroundPicture(background.get());
				background = null;
			}
			if (overlay != null) {
				input.setOverlay(overlay);
				overlay = null;
			}
			if (nodes != null) {
				input.getDrawable().setNodes(nodes);
				nodes = null;
			}
			// Unlike the other fields, chambers is not cleared, so the last chambers are applied
			// again on every later onViewSet, including after the view is rebuilt.
			if (chambers != null) {
				input.getDrawable().setChambers(chambers);
			}
			if (overlay_text != null) {
				input.setOverlayText(overlay_text.get());
				overlay_text = null;
			}
			if (matrix != null) {
				input.setDrawMatrix(matrix);
				matrix = null;
			}

			// Centring runs last, after the content and any saved matrix are in place.
			if (call_centre) {
				call_centre = false;
				input.centre();
			}
		}
	}

	public void centre() {
		EventLoop.runOnUiThread(() -> {
			fragment.state.call_centre = true;
			fragment.sketch_view.update();
		});
	}

	public void showStickerPicker() {
		EventLoop.runOnUiThread(() -> fragment.sketch_toolbar_picking_sticker.withView(EnSketchEditToolbar::showPlaceNewOrExisting));
	}

	public void centerOnChamber(JSONObject chamber) {
		// The chamber is only stored. onCreateView reads it, so it sets the starting bounds of the
		// next sketch view built, not of one already showing.
		EventLoop.runOnUiThread(() -> fragment.centerChamberJson = chamber);
	}
	
	public void setNodes(final JSONArray nodes) {
		EventLoop.runOnUiThread(() -> {
			fragment.state.nodes = nodes;
			fragment.sketch_view.update();
		});
	}

	public void setChambers(final JSONArray chambers) {
		EventLoop.runOnUiThread(() -> {
			fragment.state.chambers = chambers;
			fragment.sketch_view.update();
		});
	}
	
	public void setOverlay(final JSONObject overlay) {
		EventLoop.runOnUiThread(() -> {
			fragment.state.overlay = overlay;
			fragment.sketch_view.update();
		});
	}
	
	public void setOverlayText(final String text) {
		EventLoop.runOnUiThread(() -> {
			fragment.state.overlay_text = new UnaryTuple<String>(text);
			fragment.sketch_view.update();
		});
	}
	
	public void serializeOverlay(Thunk serializer) {
		// schedule this to run on the UI thread and immediately return
		EventLoop.runOnUiThread(() -> {
			EnSketchView view = fragment.sketch_view.getView();
			
			if (view != null) {
				EventLoop.runThunk(
						EventLoop.ThunkMode.INCLUSIVE,
						serializer,
						view.getDrawable().finishAndSerialize());
			}
			
			// The thunk is disposed in every case. When no view exists it never runs, so the
			// caller gets no result.
			EventLoop.disposeThunk(serializer);
		});
	}
	
	public void setBackground(final JSONObject backgroundJson) {
		EventLoop.runOnUiThread(() -> {
			fragment.state.background = new UnaryTuple<>(Picture.fromJSON(backgroundJson));
			fragment.sketch_view.update();
		});
	}
	
	public void setLayers(final JSONArray layers) {
		EventLoop.runOnUiThread(() -> {
			this.layers = layers;
			fragment.layer_selector.withView(layer_selector -> {
				// The stored layer_selection picks the button selected at first. A change triggers
				// 'layer:change' with the layer object and its index.
				layer_selector.setButtons(layers, "title", "disabled", fragment.layer_selection);
				layer_selector.setListener((index, json) -> trigger("layer:change", json, index));
			});
		});
	}
	
	public void setToolbar(final JSONObject toolbar) {
		EventLoop.runOnUiThread(() -> {
			
			int selection = 0;
			// The last layer whose 'mode' equals the toolbar's mode wins, and with no match the
			// selection stays 0. For example, layer modes [draw, sticker, draw] with toolbar mode
			// draw give 2. The index is only stored here; the toggle bar picks it up the next time
			// setLayers builds its buttons.
			for(int i = 0; i < layers.length(); i++) {
				if (layers.optJSONObject(i).optString("mode").equals(toolbar.optString("mode"))) {
					selection = i;
				}
			}
			fragment.layer_selection = selection;
			fragment.sketch_toolbar.withView(view -> view.setToolbar(toolbar));
		});
	}
	
	public void enableDrawArea() {
		EventLoop.runOnUiThread(() -> {
			fragment.sketch_toolbar_draw_area
			.withView(view -> view.roomFunction = EnSketchEditToolbar.DrawRoomToolFunction.AREA);
		});
	}

	public void enableDrawChamber() {
		EventLoop.runOnUiThread(() -> {
			fragment.sketch_toolbar_draw_chamber
					.withView(view -> view.roomFunction = EnSketchEditToolbar.DrawRoomToolFunction.CHAMBER);
		});
	}

	public static class SketchEditorFragment extends BaseFragment {
		SketchEditorPage parent;

		ViewHolder<EnSketchView> sketch_view = new ViewHolder<>();
		ViewHolder<EnToggleBar> layer_selector = new ViewHolder<>();
		ViewHolder<EnSketchContainer> sketch_container = new ViewHolder<EnSketchContainer>(0);
		ViewHolder<EnSketchContainer> sketch_container_2 = new ViewHolder<EnSketchContainer>(0);
		/**
		 * The toolbar view is wrapped by four holders and the container by two, one per use. All
		 * are bound to the same views in onCreateView and destroyed separately in onDestroyView.
		 */
		ViewHolder<EnSketchEditToolbar> sketch_toolbar = new ViewHolder<>(0);
		ViewHolder<EnSketchEditToolbar> sketch_toolbar_picking_sticker = new ViewHolder<>(0);
		ViewHolder<EnSketchEditToolbar> sketch_toolbar_draw_area = new ViewHolder<>(0);
		ViewHolder<EnSketchEditToolbar> sketch_toolbar_draw_chamber = new ViewHolder<>(0);
		JSONObject centerChamberJson = null;
		State state = new State();
		/**
		 * Grid visibility is handed to the view at creation and read back from it on teardown.
		 */
		Boolean grid_state = true;
		int layer_selection = 0;
		private SafeAreaInsetListener safeAreaInsetListener;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			EnSketchView sketch_view;
			EnSketchEditToolbar toolbar;
			EnSketchContainer sketch_container;

			sketch_container = (EnSketchContainer) inflater.inflate(R.layout.page_sketch_editor, container, false);
			
			sketch_view = (EnSketchView) sketch_container.findViewById(R.id.page_sketch_editor_sketchview);
			toolbar = (EnSketchEditToolbar) sketch_container.findViewById(R.id.page_sketch_editor_toolbar);

			// With a chamber from centerOnChamber, its bounds are computed with this device's
			// sketch config and passed to the view at setup. Otherwise no bounds are given.
			if (centerChamberJson != null) {
				SketchChamber centerChamber = new SketchChamber(
						new SketchDeviceConfig(sketch_view.getContext()),
						centerChamberJson,
						null);
				sketch_view.setParent(parent, grid_state, centerChamber.getBounds(), toolbar);
			}
			else {
				sketch_view.setParent(parent, grid_state, null, toolbar);
			}
			
			// Disable hardware acceleration
			sketch_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			this.sketch_view.setView(sketch_view);

			sketch_toolbar.setView(toolbar);
			sketch_toolbar_picking_sticker.setView(toolbar);
			sketch_toolbar_draw_area.setView(toolbar);
			sketch_toolbar_draw_chamber.setView(toolbar);

			this.sketch_container.setView(sketch_container);
			this.sketch_container_2.setView(sketch_container);
			
			layer_selector.setView((EnToggleBar)sketch_container.findViewById(R.id.page_sketch_editor_layer));
			
			sketch_container.findViewById(R.id.page_sketch_editor_back)
				.setOnClickListener(v -> parent.trigger("back"));
			sketch_container.findViewById(R.id.page_sketch_editor_done)
			.setOnClickListener(v -> parent.trigger("done", this.sketch_view.getView().getDrawable().finishAndSerialize()));
			sketch_container.findViewById(R.id.page_sketch_editor_undo)
			.setOnClickListener(v -> this.sketch_view.getView().getDrawable().undo());
			sketch_container.findViewById(R.id.page_sketch_editor_redo)
			.setOnClickListener(v -> this.sketch_view.getView().getDrawable().redo());

			// Subscribed here and unsubscribed in onDestroyView, which ties the inset updates to
			// the view's lifetime.
			safeAreaInsetListener = new SafeAreaInsetListener(this::invalidateView);
			safeAreaInsetListener.subscribe();

			return sketch_container;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();

			safeAreaInsetListener.unSubscribe();

			EnSketchView view = sketch_view.getView();
			if (view != null) {
				// Teardown saves the view's content into State so the next view built starts from
				// it.
				state.background = new UnaryTuple<>(view.getBackgroundPicture());
				state.matrix = view.getDrawMatrix();
				// Grab all serialized content
				state.history = view.getDrawable().getHistory();

				state.nodes = view.getDrawable().serializeNodes();

				grid_state = view.getDrawable().isGridVisible();
			}

			// The toggle bar's current choice replaces layer_selection, overriding whatever
			// setToolbar last stored.
			EnToggleBar layer = layer_selector.getView();
			if (layer != null) {
				layer_selection = layer.getSelection();
			}
			
			this.sketch_view.destroy();
			this.layer_selector.destroy();
			this.sketch_container.destroy();
			this.sketch_container_2.destroy();
			this.sketch_toolbar.destroy();
			this.sketch_toolbar_picking_sticker.destroy();
			this.sketch_toolbar_draw_area.destroy();
			this.sketch_toolbar_draw_chamber.destroy();
		}

		@Override
		public boolean onBack() {
			// The system back action raises the same 'back' event as the on-screen back button.
			parent.trigger("back");
			return true;
		}
		
		/**
		 * Applies only the top and bottom safe-area insets to the container, with left and right
		 * at zero, then redraws. The work is posted to the UI thread, and the null return
		 * satisfies the Kotlin Unit callback type.
		 */
		private Unit invalidateView(SafeAreaInset safeAreaInset) {
			EventLoop.runOnUiThread(() -> {
				sketch_container_2.withView(view -> {
					view.setInsets(
							0,
							safeAreaInset.getTop(),
							0,
							safeAreaInset.getBottom()
					);
					view.invalidate();
				});
			});
			return null;
		}
		
		public EnSketchEditToolbar getToolbar() {
			return sketch_toolbar.getView();
		}
	}

}
