/*
 * Runs the moisture map sketch editor. The page offers setters that post work to the UI thread and
 * write through ViewHolders. The fragment builds an EnMoistureMapContainer and hands its sketch
 * view and toolbar to those holders. Sketch history changes go back to the page as a
 * "moistureMap:saveOverlay" event carrying the serialized overlay. When the view is torn down,
 * state is read from the old sketch and toolbar and passed back through the holders, for whatever
 * view they are given next.
 */
package com.jalriro.ui.sketch

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalriro.JalriroApp
import com.jalriro.R
import com.jalriro.jsenv.EventLoop
import com.jalriro.model.picture.Picture
import com.jalriro.page.internal.BaseFragment
import com.jalriro.page.internal.BasePage
import com.jalriro.ui.sketch.sticker.SketchStickerData
import com.jalriro.util.SafeAreaInset
import com.jalriro.util.SafeAreaInsetListener
import com.jalriro.util.viewholder.ViewHolder
import org.json.JSONArray
import org.json.JSONObject

class MoistureMapEditorPage: BasePage() {
	override fun getBottomInsetColor(): Int {
		return Color.BLACK
	}

	/**
	 * There is a separate holder for each kind of update, even though they all point at the same
	 * sketch or toolbar, so each setting can be destroyed and re-applied on its own.
	 */
	class MoistureMapEditorFragment(val parent: MoistureMapEditorPage): BaseFragment() {
		var sketchViewHolderForSettingBackground = ViewHolder<EnSketchView>()
		var sketchViewHolderForSettingOverlay = ViewHolder<EnSketchView>()
		private var sketchViewHolderForSettingMatrix = ViewHolder<EnSketchView>()
		var sketchViewHolderForSettingGeneralStickers = ViewHolder<EnSketchView>()
		private var sketchViewHolderForSettingGridVisibility = ViewHolder<EnSketchView>()
		private var sketchViewHolderForSettingStickerScaleFactor = ViewHolder<EnSketchView>()

		/**
		 * Safe-area changes reach invalidateView, which moves the work to the UI thread and pushes
		 * the new top inset into root. Until onCreateView assigns root, those calls do nothing.
		 */
		private var safeAreaInsetListener: SafeAreaInsetListener = SafeAreaInsetListener(this::invalidateView)

		val toolbarViewHolderForInitializePlaceExisting: ViewHolder<EnSketchEditToolbar> = ViewHolder()
		val toolbarViewHolderForEnablePlaceExisting: ViewHolder<EnSketchEditToolbar> = ViewHolder()
		val toolbarViewHolderForUnlinkedPlacementConfig: ViewHolder<EnSketchEditToolbar> = ViewHolder()
		val toolbarViewHolderForStickerTypes: ViewHolder<EnSketchEditToolbar> = ViewHolder()
		var root: EnMoistureMapContainer? = null

		private fun invalidateView(safeAreaInset: SafeAreaInset) {
			EventLoop.runOnUiThread {
				root?.setTopInset(safeAreaInset.top)
				root?.invalidate()
			}
		}

		@Override
		override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
			// This is subscribed here and unsubscribed in onDestroyView, which ties inset updates
			// to the view's lifetime.
			safeAreaInsetListener.subscribe()
			// This needs a current activity, and the !! throws if there is none.
			val activity = EventLoop.getActivity()!!
			val decorView = activity.window.decorView
			// The light status bar bit is added with a bitwise or so the other flags stay as they
			// are; onDestroyView clears only this bit again.
			decorView.setSystemUiVisibility(decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
			val view = EnMoistureMapContainer(inflater.context, null)
			val sketch = view.sketch
			sketch.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
			sketch.setParent(parent, true,null, view.toolbar)
			view.toolbar.showMoistureMapToolbar()
			view.close.setOnClickListener {
				parent.trigger("moistureMap:back")
			}
			view.undo.setOnClickListener {
				sketch.drawable.undo()
			}
			view.redo.setOnClickListener {
				sketch.drawable.redo()
			}
			view.changeTitle(context?.resources?.getText(R.string.mobile_moisture_map).toString())
			// All six sketch holders and all four toolbar holders get the same two instances; they
			// differ only in which setter or teardown step writes through them.
			sketchViewHolderForSettingBackground.setView(view.sketch)
			sketchViewHolderForSettingOverlay.setView(view.sketch)
			sketchViewHolderForSettingMatrix.setView(view.sketch)
			sketchViewHolderForSettingGeneralStickers.setView(view.sketch)
			sketchViewHolderForSettingGridVisibility.setView(view.sketch)
			sketchViewHolderForSettingStickerScaleFactor.setView(view.sketch)
			toolbarViewHolderForEnablePlaceExisting.setView(view.toolbar)
			toolbarViewHolderForUnlinkedPlacementConfig.setView(view.toolbar)
			toolbarViewHolderForInitializePlaceExisting.setView(view.toolbar)
			toolbarViewHolderForStickerTypes.setView(view.toolbar)
			// Every history change sends the whole serialized overlay to the page, not just the
			// part that changed.
			sketch.drawable.history.addObserver { _ , _ ->
				parent.trigger("moistureMap:saveOverlay", sketch.drawable.serialize())
			}
			root = view
			return view
		}

		@Override
		override fun onDestroyView() {
			safeAreaInsetListener.unSubscribe()
			val activity = EventLoop.getActivity()
			val decorView = activity?.window?.decorView
			decorView?.setSystemUiVisibility(decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())

			// This is captured before the holders are destroyed, because every value carried over
			// below is read from this old sketch.
			val sketch = sketchViewHolderForSettingBackground.view

			// When no toolbar is attached, this falls back to false, and the next value falls back
			// to Loading. Each value is applied with withView only after destroy, so it goes to a
			// later toolbar rather than the old one.
			val enablePlaceExisting = toolbarViewHolderForEnablePlaceExisting.view?.enablePlaceExisting ?: false
			toolbarViewHolderForEnablePlaceExisting.destroy()
			toolbarViewHolderForEnablePlaceExisting.withView {
				it.enablePlaceExisting = enablePlaceExisting
			}

			val unlinkedPlacementConfig: UnlinkedPlacementConfig = toolbarViewHolderForUnlinkedPlacementConfig.view?.unlinkedPlacementConfig ?: UnlinkedPlacementConfig.Loading
			toolbarViewHolderForUnlinkedPlacementConfig.destroy()
			toolbarViewHolderForUnlinkedPlacementConfig.withView {
				it.setUnlinkedPlacementConfig(unlinkedPlacementConfig)
			}

			// The listener from setEnabledStickerTypes is kept and gives the types to the next toolbar.
			toolbarViewHolderForStickerTypes.destroy()

			toolbarViewHolderForInitializePlaceExisting.destroy()
			sketchViewHolderForSettingBackground.destroy()
			sketchViewHolderForSettingOverlay.destroy()
			sketchViewHolderForSettingMatrix.destroy()
			sketchViewHolderForSettingGeneralStickers.destroy()
			sketchViewHolderForSettingGridVisibility.destroy()
			sketchViewHolderForSettingStickerScaleFactor.destroy()

			// This is null when the holder had no view, and then no sketch state is carried over.
			if (sketch != null) {
				val backgroundPicture = sketch.backgroundPicture
				sketchViewHolderForSettingBackground.withView { view -> view.setBackgroundPicture(backgroundPicture) }
				val drawMatrix = sketch.drawMatrix
				sketchViewHolderForSettingMatrix.withView { view -> view.setDrawMatrix(drawMatrix) }
				// The overlay and stickers are carried as serialized data, in the form that
				// setOverlay and setStickers accept.
				val overlay = sketch.drawable.serialize()
				sketchViewHolderForSettingOverlay.withView { view -> view.drawable.setOverlay(overlay) }
				val generalStickers = sketch.drawable.history.encodeStickers()
				sketchViewHolderForSettingGeneralStickers.withView { view -> view.drawable.history.setStickers(generalStickers) }
				val isGridVisible = sketch.isGridVisible
				sketchViewHolderForSettingGridVisibility.withView { view -> view.setGridVisible(isGridVisible) }
				val stickerScaleFactor = sketch.stickerScaleFactor
				sketchViewHolderForSettingStickerScaleFactor.withView { view -> view.setStickerScaleFactor(stickerScaleFactor) }
			}

			// The base teardown runs last, after all state has been moved out of the old views.
			super.onDestroyView()
		}
	}

	/**
	 * The fragment is created once with the page, so its holders outlive each view the fragment
	 * creates.
	 */
	@JvmField val fragment: MoistureMapEditorFragment = MoistureMapEditorFragment(this)

	override fun getFragment(): MoistureMapEditorFragment = fragment

	/**
	 * Loading a background also hides the grid. The picture JSON is parsed inside the UI-thread
	 * task.
	 */
	fun setBackground(picture_json: JSONObject) {
		EventLoop.runOnUiThread {
			fragment.sketchViewHolderForSettingBackground.withView { view ->
				view.setBackgroundPicture(Picture.fromJSON(picture_json))
				view.setGridVisible(false)
			}
		}
	}

	fun setOverlay(overlay: JSONObject) {
		EventLoop.runOnUiThread {
			fragment.sketchViewHolderForSettingOverlay.withView { view ->
				view.drawable.setOverlay(overlay)
			}
		}
	}

	fun setGeneralStickers(stickers: JSONArray) {
		EventLoop.runOnUiThread {
			fragment.sketchViewHolderForSettingGeneralStickers.withView { view ->
				view.drawable.history.setStickers(stickers)
			}
		}
	}

	/**
	 * The decoder's result is cast to UnlinkedPlacementConfig on the UI thread, and the cast
	 * throws if it is another type.
	 */
	fun setUnlinkedPlacementConfig(config: JSONObject) {
		EventLoop.runOnUiThread {
			fragment.toolbarViewHolderForUnlinkedPlacementConfig.withView { view ->
				view.setUnlinkedPlacementConfig(UnlinkedPlacementConfig.decoder.decode(config) as UnlinkedPlacementConfig)
			}
		}
	}

	fun setEnablePlaceExisting(enabled: Boolean) {
		EventLoop.runOnUiThread {
			fragment.toolbarViewHolderForEnablePlaceExisting.withView { view ->
				view.enablePlaceExisting = enabled
			}
		}
	}

	/**
	 * Names are parsed on the calling thread before anything is posted. A string that is not a
	 * StickerIcon name is logged and skipped. For example, three strings with one unknown give the
	 * toolbar two types, and an empty array gives an empty list.
	 */
	fun setEnabledStickerTypes(types: JSONArray) {
		val stickerTypes = mutableListOf<SketchStickerData.StickerIcon>()
		for (i in 0 until types.length()) {
			val stickerTypeStr = types.getString(i)
			try {
				val stickerType: SketchStickerData.StickerIcon = SketchStickerData.StickerIcon.valueOf(stickerTypeStr)
				stickerTypes.add(stickerType)
			} catch (e: IllegalArgumentException) {
				JalriroApp.singleton.telemetry.logError("MoistureMapEditorPage", "Unexpected sticker type: $stickerTypeStr", e)
			}
		}

		EventLoop.runOnUiThread {
			fragment.toolbarViewHolderForStickerTypes.withView { view ->
				view.stickerTypes = stickerTypes
			}
		}
	}

	fun openPlaceExistingMenu() {
		EventLoop.runOnUiThread {
			fragment.toolbarViewHolderForInitializePlaceExisting.withView { view ->
				view.queuePlaceExisting()
				fragment.toolbarViewHolderForInitializePlaceExisting.withView { view: EnSketchEditToolbar? -> }
			}
		}
	}
}
