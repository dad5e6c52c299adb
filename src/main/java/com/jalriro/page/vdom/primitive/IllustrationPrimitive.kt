/*
 * Shows one bundled drawable, chosen by name in a JSON description, inside a custom image view,
 * with optional pixel width and height, a click handler, a scale type and a layered style. On each
 * render the whole next JSON goes to a composite reconciliation. Each part of it reads one key,
 * decodes it and pushes the value straight onto the view. After that, the view is tagged with a
 * feature id when FeatureDiff reports a change. The view takes its measured size from its own
 * width and height fields, draws the style artist's layers below and above the image, and forwards
 * touch and focus to that artist.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.jalriro.R
import com.jalriro.page.vdom.PrimitiveLayerArtist
import com.jalriro.page.vdom.PrimitiveLayersConfig
import com.jalriro.page.vdom.diff.FeatureDiff
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.OnClickReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelSizeJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.ui.MinimalSizeView
import com.jalriro.util.addFeatureId

import org.json.JSONObject

/**
 * Builds its view eagerly from the orchestrator's context, so one instance owns exactly one
 * IllustrationImageView for its whole life.
 */
internal class IllustrationPrimitive(orchestrator: Orchestrator) : Primitive() {

  /**
   * Maps the graphic names used in the JSON to drawable resources. Because the codec uses the
   * entry names as the wire strings, renaming an entry changes which JSON values decode.
   */
  enum class IllustrationGraphic(val drawableRes: Int) {
    addMeterPhoto(R.drawable.vdom_add_meter_photo),
    clock(R.drawable.vdom__illustration__clock),
    createItems(R.drawable.vdom__illustration__create_items),
    jalriroLogoBlack(R.drawable.jalriro_logo_black),
    emptyMaterial(R.drawable.vdom__illustration__empty_material),
    emptyRoom(R.drawable.vdom__illustration__empty_room),
    infoMulticolor(R.drawable.info_multicolor),
    roomSquareColor(R.drawable.vdom__illustration__room_square_color),
    roomSquareWhite(R.drawable.vdom__illustration__room_square_white),
    roomSquareNoEdgeSelected(R.drawable.vdom__illustration__room_square_no_edge_selected),
    roomSquareTopEdgeSelected(R.drawable.vdom__illustration__room_square_top_edge_selected),
    roomSquareRightEdgeSelected(R.drawable.vdom__illustration__room_square_right_edge_selected),
    roomLColor(R.drawable.vdom__illustration__room_l_color),
    roomLWhite(R.drawable.vdom__illustration__room_l_white),
    roomTColor(R.drawable.vdom__illustration__room_t_color),
    roomTWhite(R.drawable.vdom__illustration__room_t_white),
    roomUColor(R.drawable.vdom__illustration__room_u_color),
    roomUWhite(R.drawable.vdom__illustration__room_u_white),
    roomListPlaceholder(R.drawable.vdom__illustration__room_list_placeholder),
    roomSmall(R.drawable.vdom__illustration__room_small),
    airMover(R.drawable.vdom__illustration__air_mover),
    airScrubber(R.drawable.vdom__illustration__air_scrubber),
    dehu(R.drawable.vdom__illustration__dehu),
    airMoverIconSmall(R.drawable.hydro_air_mover_icon_small),
    airScrubberIconSmall(R.drawable.hydro_air_scrubber_icon_small),
    dehuIconSmall(R.drawable.hydro_dehu_icon_small),
    dryerIconSmall(R.drawable.vdom_hydro_dryer_icon_small),
    heaterIconSmall(R.drawable.vdom_hydro_heater_icon_small),
    otherEquipmentIconSmall(R.drawable.vdom_hydro_other_equipment_small),
    airMoverIconLarge(R.drawable.hydro_air_mover_icon_large),
    airScrubberIconLarge(R.drawable.hydro_air_scrubber_icon_large),
    dehuIconLarge(R.drawable.hydro_dehu_icon_large),
    mediaEdit(R.drawable.vdom__illustration__media_edit),
    moistureMap(R.drawable.vdom__illustration__moisture_map),
    moistureMapWhite(R.drawable.vdom__illustration__moisture_map_white),
    structuralSketchWhite(R.drawable.vdom__illustration__structural_sketch_white),
    policyholderLink(R.drawable.policyholderlink_illustration),
    documentRoomsCalloutBubble(R.drawable.document_rooms_callout_bubble),
    documentRoomsCheckmark(R.drawable.document_rooms_checkmark),
    sketch(R.drawable.vdom_illustration_sketch),
    contents(R.drawable.vdom_illustration_contents),
    notes(R.drawable.vdom_illustration_notes),
    noteTemplate(R.drawable.vdom_illustration_note_template),
    photos(R.drawable.vdom_illustration_photos),
    missingPhoto(R.drawable.vdom_missing_photo),
    sketchSelected(R.drawable.vdom_illustration_sketches_selected),
    sketchDeselected(R.drawable.vdom_illustration_sketches_deselected),
    fetchError(R.drawable.missing_404),
    contentsSelected(R.drawable.vdom_illustration_contents_selected),
    contentsDeselected(R.drawable.vdom_illustration_contents_deselected),
    notesSelected(R.drawable.vdom_illustration_notes_selected),
    notesDeselected(R.drawable.vdom_illustration_notes_deselected),
    photosSelected(R.drawable.vdom_illustration_photos_selected),
    photosDeselected(R.drawable.vdom_illustration_photos_deselected),
    emptyFloorplans(R.drawable.illustration_empty_floorplans),
    createSketch(R.drawable.vdom__illustration_create_sketch),
    checklistsBig(R.drawable.checklists_big),
    largeAlerts(R.drawable.vdom__illustration__large__alerts),
    alerts(R.drawable.vdom__illustration__alerts),
    errorOutlined(R.drawable.vdom__illustration__error_outlined),
    psychrometrics(R.drawable.vdom__illustration__psychrometrics),
    materials(R.drawable.vdom__illustration__materials),
    equipment(R.drawable.vdom__illustration__equipment),
    summary(R.drawable.vdom__illustration__summary),
    checklist(R.drawable.vdom__illustration__checklist),
    equipmentListPlaceholder(R.drawable.vdom_hydro_equipment_placeholder),
    chamberListPlaceholder(R.drawable.vdom__illustration__chamber_list_placeholder),
    alertPageListPlaceholder(R.drawable.vdom_hydro_alert_placeholder),
    psychrometricsReading(R.drawable.vdom_psychrometrics_reading),
    hydroHomeChamber(R.drawable.vdom_hydro_home_chamber),
    hydroHomeRoom(R.drawable.vdom_hydro_home_room),
    hydroDehumidifier(R.drawable.vdom_hydro_dehumidifier),
    hydroTemperature(R.drawable.vdom_hydro_temperature),
    hydroEquipment(R.drawable.vdom_hydro_equipment),
    hydroRelativeHumidity(R.drawable.vdom_hydro_relative_humidity),
    materialDrying(R.drawable.vdom_hydro_material_drying),
    materialDry(R.drawable.vdom_hydro_material_dry),
    materialRemoved(R.drawable.vdom_hydro_material_removed),
    equipmentLarge(R.drawable.vdom__illustration__equipment_large),
    materialsLarge(R.drawable.vdom__illustration__materials_large),
    inventory(R.drawable.vdom__illustration__inventory),
    quickAdd(R.drawable.vdom__illustration__quick_add),
    psychrometricsLarge(R.drawable.vdom__illustration__psychrometrics_large),
    claimHomeExample(R.drawable.claim_home_example),
    jalriroE(R.drawable.jalriro_new_e),
    checkboxSquareUnchecked(R.drawable.checkbox_square_unchecked),
    checkboxSquareChecked(R.drawable.checkbox_square_checked),
    checkboxSquareHyphen(R.drawable.checkbox_square_hyphen),
    filter(R.drawable.vdom_filter),
    camera360Photo(R.drawable.vdom_camera_360_photo),
    timeShiftFront(R.drawable.time_shift_front),
    timeShiftBack(R.drawable.time_shift_back),
    singleShotMode(R.drawable.single_shot_mode),
    camera360PhotoInverse(R.drawable.vdom_camera_360_photo_inverse),
    weatherConditionClearNight(R.drawable.weather_condition_clouds_night),
    weatherConditionCloudsNight(R.drawable.weather_condition_clouds_night),
    weatherConditionClouds(R.drawable.weather_condition_clouds),
    weatherConditionOvercast(R.drawable.weather_condition_overcast),
    weatherConditionRain(R.drawable.weather_condition_rain),
    weatherConditionSnow(R.drawable.weather_condition_snow),
    weatherConditionSun(R.drawable.weather_condition_sun),
    checkboxSquareChecked24(R.drawable.checkbox_square_checked_24),
    checkboxSquareUnchecked24(R.drawable.checkbox_square_unchecked_24),
    checkboxSquareDisabled24(R.drawable.checkbox_square_disabled_24),
    contentsCover(R.drawable.contents_cover),
    contentsDataTag(R.drawable.contents_data_tag),
    contentsReceipt(R.drawable.contents_receipt),
    settingsOutlined(R.drawable.settings_outlined),
    ;

    companion object {
      /**
       * Encodes an entry as its enum name and decodes with valueOf. A non-string value fails the
       * cast, a null fails it too, and an unknown name makes valueOf throw, so null handling has
       * to come from wrapping this codec, as the graphic key does.
       */
      val codec = object : JsonCodec<IllustrationGraphic> {
        override fun encode(content: IllustrationGraphic): Any = content.toString()
        override fun decode(json: Any?): IllustrationGraphic = valueOf(json as String)
      }
    }
  }

  /**
   * CENTER_INSIDE is only the starting scale type; the scale reconciliation writes its own value
   * onto the view when it applies.
   */
  private val root = IllustrationImageView(orchestrator.context).apply {
    scaleType = ImageView.ScaleType.CENTER_INSIDE
  }

  /**
   * An image view whose measured size comes from explicit pixel fields rather than from its
   * drawable, and which lets a PrimitiveLayerArtist paint around the image and see its input.
   */
  class IllustrationImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
  ) : AppCompatImageView(context, attributeSet, defStyle) {

    /**
     * Starts blank; the style reconciliation replaces its config through updateConfig.
     */
    internal val primitiveLayerArtist = PrimitiveLayerArtist.blank(this)

    /**
     * The setter requests layout so a width set during render is picked up on the next measure
     * pass. 0 is both the initial value and the reconciler default.
     */
    internal var width = 0
      set(value) {
        field = value
        requestLayout()
      }

    /**
     * Same as width: each assignment requests a new layout.
     */
    internal var height = 0
      set(value) {
        field = value
        requestLayout()
      }

    /**
     * Only inflation from XML supplies an attribute set. Sizes like match_parent or wrap_content
     * are not of dimension type, so they leave the field at 0, and only explicit dimensions such
     * as 48dp are converted to pixels.
     */
    init {
      if (attributeSet != null) {
        val typedArray = context.obtainStyledAttributes(
          attributeSet,
          intArrayOf(android.R.attr.layout_width, android.R.attr.layout_height)
        )
        width = if (typedArray.peekValue(typedArray.getIndex(0))?.type == TypedValue.TYPE_DIMENSION) typedArray.getDimensionPixelSize(typedArray.getIndex(0), 0) else 0
        height = if (typedArray.peekValue(typedArray.getIndex(1))?.type == TypedValue.TYPE_DIMENSION) typedArray.getDimensionPixelSize(typedArray.getIndex(1), 0) else 0
        typedArray.recycle()
      }
    }

    /**
     * Ignores the drawable's intrinsic size and the superclass measurement. Each axis is resolved
     * only from the stored field and the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
      setMeasuredDimension(
        MinimalSizeView.minimalSizeSpec(width, widthMeasureSpec),
        MinimalSizeView.minimalSizeSpec(height, heightMeasureSpec)
      )
    }

    /**
     * Artist bounds are in the view's own coordinates. For example, l=10 and r=110 give a width of
     * 100 starting at 0.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
      super.onLayout(changed, l, t, r, b)
      primitiveLayerArtist.setBounds(0, 0, r - l, b - t)
    }

    /**
     * Draw order matters: the artist's background goes first, the normal image view drawing goes
     * over it, and the foreground goes last so it stays on top. The save and restore pair keeps
     * any canvas changes made by the artist from leaking to the caller.
     */
    override fun draw(canvas: Canvas) {
      canvas.save()
      primitiveLayerArtist.draw(canvas)
      super.draw(canvas)
      primitiveLayerArtist.drawForeground(canvas)
      canvas.restore()
    }

    /**
     * The superclass runs first so ordinary click handling still happens. The artist is then given
     * every event even when super consumed it, and the event counts as handled if either of them
     * handled it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
      val result = super.dispatchTouchEvent(ev)
      val handled = primitiveLayerArtist.handleTouchEvent(ev)
      return result || handled
    }

    /**
     * Keeps the artist's focus state in step with the view's after the standard focus handling has
     * run.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
      primitiveLayerArtist.setFocus(gainFocus)
    }

    /*
      Sets the image matrix from the drawable's intrinsic size and the padded
      measured size before the new frame is applied.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
      // With no drawable set, only the normal frame change happens.
      drawable?.also { drawable ->
        val drawableMatrix = imageMatrix
        // Uses the measured size minus padding because the new frame has not been applied yet.
        val viewWidth = measuredWidth - paddingLeft - paddingRight
        val viewHeight = measuredHeight - paddingTop - paddingBottom
        val iw = drawable.intrinsicWidth
        val ih = drawable.intrinsicHeight

        // If the drawable is relatively wider than the content area, the height ratio is used;
        // otherwise the width ratio. Example: iw=50, ih=100 and a 200x200 area gives 50*200=10000,
        // which is not greater than 200*100=20000, so scale=200/50=4. The source rect is then 50
        // wide and 200/4=50 high, mapped onto 200x200, so only the top half of the drawable is
        // shown. With iw=100, ih=50, scale=200/50=4, and the 100x50 source maps onto 200x200.
        val scale =
          if (iw * viewHeight > viewWidth * ih) {
            viewHeight / ih.toFloat()
          } else {
            viewWidth / iw.toFloat()
          }
        drawableMatrix.setRectToRect(
          RectF(0f, 0f, iw.toFloat(), viewHeight / scale),
          RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat()),
          Matrix.ScaleToFit.FILL,
        )
        imageMatrix = drawableMatrix
      }
      return super.setFrame(l, t, r, b)
    }
  }

  /**
   * The primitive's root is the image view itself, with no wrapper.
   */
  override val rootView: View = root

  /**
   * The parts apply in order: graphic, then width and height, then click handler, then scale, then
   * style. Each reads one key from the next JSON and falls back to the second ValueReconciler
   * argument as its default. Width and height are decoded to pixels through PixelSizeJsonDecoder
   * with the orchestrator's context. The style decoder needs display metrics for its units, and
   * its BLANK default matches the artist's blank starting state.
   */
  private val reconciliation = CompositeReconciliation(
    ImperativeReconciliation<IllustrationGraphic?>(
      AtKeyReconciler(
        "graphic",
        ValueReconciler(NullableJsonCodec(IllustrationGraphic.codec), null)
      )
    ) { content ->
      if (content == null) {
        // A null graphic clears the image instead of leaving the previous drawable in place.
        root.setImageDrawable(null)
      } else {
        // Sets the drawable by resource id from the enum entry, which resolves it through the
        // view's context.
        root.setImageResource(content.drawableRes)
      }
    },
    ImperativeReconciliation<Int>(
      AtKeyReconciler("width", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0))
    ) { length ->
      root.width = length
    },
    ImperativeReconciliation<Int>(
      AtKeyReconciler("height", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0))
    ) { length ->
      root.height = length
    },
    OnClickReconciliation("onClick", root),
    ImperativeReconciliation<ScaleType>(
      AtKeyReconciler("scale", ValueReconciler(ScaleType.codec, ScaleType.fitCenter))
    ) { scaleType ->
      root.scaleType = scaleType.scaleType
    },
    ImperativeReconciliation<PrimitiveLayersConfig>(
      AtKeyReconciler(
        "style",
        ValueReconciler(PrimitiveLayersConfig.decoder(orchestrator.context.resources.displayMetrics), PrimitiveLayersConfig.BLANK)
      )
    ) { config ->
      root.primitiveLayerArtist.updateConfig(config)
    }
  )

  /**
   * Only the next JSON drives the reconciliation. The previous JSON is used only to decide,
   * through FeatureDiff, whether to attach the new feature id to the view.
   */
  override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
    reconciliation.render(renderPass, next)
    val diff = FeatureDiff(prev, next)
    if (diff.hasChanged) {
      root.addFeatureId(diff.next)
    }
  }

  /**
   * The vdom argument is unused; teardown only recycles the reconciliation built for this
   * instance.
   */
  override fun destroy(vdom: JSONObject) {
    reconciliation.recycle()
  }
}
