/*
 * Renders a virtual-DOM picture input as a small view whose background is the camera icon, and
 * opens a custom camera input view when it gains focus. Three behavior subjects hold the shared
 * state: the current picture, the status messages and the focus color. Each is seeded with an
 * empty value so the drawable and the input view get a starting state. Values from the vdom flow
 * through the value reconciliation into pictureSubject. A picture captured in the input view goes
 * both into pictureSubject and out through valueUpdater. render hands each new vdom to the
 * composite reconciliation, and destroy recycles it.
 */
package com.jalriro.page.vdom.primitive

import android.view.View

import com.jalriro.model.picture.Picture
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.Focusable
import com.jalriro.page.vdom.render.FocusableInputMethod
import com.jalriro.page.vdom.render.FocusableInputMethodUi
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PrimitiveFocus
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.pictureJsonCodec
import com.jalriro.page.vdom.ui.Interaction
import com.jalriro.page.vdom.ui.MinimalSizeView
import com.jalriro.util.Option

import io.reactivex.subjects.BehaviorSubject

import org.json.JSONObject

class CameraImageCaptureButton(val orchestrator: Orchestrator) : Primitive() {
    internal val pictureSubject = BehaviorSubject.createDefault<Option<Picture>>(Option.None)
    private val statusMessagesSubject = BehaviorSubject.createDefault(StatusMessages.empty)
    private val focusColorSubject = BehaviorSubject.createDefault<Option<Interaction.Color>>(Option.None)

    private val cameraFrameDimensions = CameraFrameDimensions(orchestrator.context)
    private val cameraIconDrawable = CameraIconDrawable(orchestrator.context, pictureSubject, focusColorSubject)

    private val cameraInputMethod = object : FocusableInputMethod {
        override fun inflate(orchestrator: Orchestrator) = CameraInputView(
                orchestrator.context,
                cameraFrameDimensions,
                pictureSubject,
                focusColorSubject,
                statusMessagesSubject,
                { picture ->
                    pictureSubject.onNext(Option.from(picture))

                    // Besides updating the local icon, this reports the capture as a native value
                    // change. valueUpdater is declared further down, but this lambda runs only
                    // when the input view calls it, after construction has finished.
                    valueUpdater(picture)
                }
        )
    }

    private val root = MinimalSizeView(orchestrator.context).also { view ->
        view.background = cameraIconDrawable
    }

    override val rootView: View = root

    /**
     * Decodes the "value" key with a nullable picture codec that defaults to null, and forwards
     * each decoded value into pictureSubject so the icon follows the vdom.
     */
    private val valueReconciliation = OnValueChangeReconciliation(
            "value",
            "onValueChange",
            NullableJsonCodec(pictureJsonCodec),
            null
    ) { pictureSubject.onNext(Option.from(it)) }

    internal val valueUpdater = valueReconciliation.updateFromNative

    /**
     * Combines three parts: the value, focus handling that opens cameraInputMethod as a custom
     * input UI and publishes the focus color, and status messages read from "statusMessages" with
     * an empty default.
     */
    private val reconciliation = CompositeReconciliation(

            valueReconciliation,

            Focusable.ForView(
                    orchestrator,
                    root,
                    "focus",
                    { FocusableInputMethodUi.Custom(cameraInputMethod, false, {}) },
                    { pf: PrimitiveFocus? -> focusColorSubject.onNext(Option.from(pf?.focusColor)) }
            ),

            ImperativeReconciliation(
                    AtKeyReconciler(
                            "statusMessages",
                            ValueReconciler(StatusMessages.decoder, StatusMessages.empty)
                    )) {
                statusMessagesSubject.onNext(it)
            }
    )

    /**
     * Only next is passed on; prev is not used here.
     */
    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    /**
     * Releases the reconcilers; the vdom argument is not consulted.
     */
    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }
}
