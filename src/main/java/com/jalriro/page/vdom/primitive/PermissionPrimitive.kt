/*
 * Lets the vdom request runtime permissions through a primitive whose root is a bare View. Its
 * value pairs the requested permission types with a status. When the vdom sets a new value, the
 * change callback gathers the manifest permissions of every requested type and asks the current
 * activity for them. When that request resolves, onPermissionsGranted reports granted or denied
 * through updateFromNative, unless the value has changed in the meantime. The enums and Value
 * convert to and from JSON by enum name.
 */
package com.jalriro.page.vdom.primitive

import android.view.View
import com.jalriro.jsenv.EventLoop
import com.jalriro.jsenv.JsEnv
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.ListJsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.util.PermissionsCompat
import org.json.JSONObject
import java.util.Arrays

class PermissionPrimitive(orchestrator: Orchestrator) : Primitive() {
	private val root = View(orchestrator.context)
	override val rootView: View
		get() = root

	override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
		reconciliation.render(renderPass, next)
	}

	override fun destroy(vdom: JSONObject) {
		reconciliation.recycle()
	}

	enum class PermissionType {
		picture {
			override val manifestPermissions: Array<String> = PermissionsCompat.forCamera()
		},

		video {
			override val manifestPermissions: Array<String> = PermissionsCompat.forVideoCamera()
		},

		gps {
			override val manifestPermissions: Array<String> = PermissionsCompat.forGpsInfo()
		},

		bluetooth {
			override val manifestPermissions: Array<String> = PermissionsCompat.forBluetooth()
		},

		contacts {
			override val manifestPermissions: Array<String> = PermissionsCompat.forContacts()
		};

		abstract val manifestPermissions: Array<String>

		companion object {
			val codec: JsonCodec<PermissionType> = object : JsonCodec<PermissionType> {
				override fun decode(json: Any?): PermissionType {
					// A non-string value fails the cast, and an unknown name makes valueOf throw
					// IllegalArgumentException.
					return valueOf(json as String)
				}

				override fun encode(content: PermissionType): Any {
					return content.name
				}
			}

			val listCodec = ListJsonCodec(codec)
		}

	}

	enum class Status {
		requesting, granted, denied;

		companion object {
			val codec = object : JsonCodec<Status> {
				override fun decode(json: Any?): Status {
					return valueOf(json as String)
				}

				override fun encode(content: Status): Any {
					return content.name
				}
			}
		}
	}

	data class Value(val requested: List<PermissionType>, val status: Status) {
		companion object {
			val codec = object : JsonCodec<Value> {
				override fun decode(json: Any?): Value {
					json as JSONObject

					val requested = PermissionType.listCodec.decode(json.get("requested"))
					val status = Status.codec.decode(JsEnv.nonNullString(json, "status"))

					return Value(requested, status)

				}

				override fun encode(content: Value): Any {
					return JSONObject().apply {
						put("requested", PermissionType.listCodec.encode(content.requested))
						put("status", Status.codec.encode(content.status))
					}
				}

			}
		}
	}

	private val reconciliation: OnValueChangeReconciliation<Value> =
		OnValueChangeReconciliation("value", "onValueChange", Value.codec, Value(emptyList(), Status.denied)) {
			// Without a current activity nothing is requested and the status is not updated.
			EventLoop.getActivity()?.let { context ->
				val permissions = it.requested
					.fold(mutableSetOf<String>()) { aggregator, type ->
						type.manifestPermissions.fold(aggregator) { aggregator, permission ->
							aggregator.add(permission)
							aggregator
						}
					}
					.toTypedArray()

				context
					.requestPermissions(permissions)
					.done { granted -> onPermissionsGranted(it, permissions, granted!!) }

			}
		}

	private fun onPermissionsGranted(oldValue: Value, requested: Array<String>, granted: Array<String>) {
		// A result for a value that has since been replaced is stale and is dropped.
		if (reconciliation.currentContent != oldValue) {
			return
		}

		val status = when {
			// Arrays.equals needs the same length and order: requested [A, B] with granted [A] is
			// denied, and so is granted [B, A].
			Arrays.equals(requested, granted) -> Status.granted
			else -> Status.denied
		}

		// Only the status changes; the requested list is carried over unchanged.
		reconciliation.updateFromNative(
			Value(oldValue.requested, status)
		)
	}
}
