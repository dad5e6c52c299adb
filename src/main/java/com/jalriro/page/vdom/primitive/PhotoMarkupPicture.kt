/*
 * Pairs a picture with its markup state, decoded from an object with "picture" and "markupState"
 * keys.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.model.picture.Picture
import com.jalriro.page.vdom.render.JsonDecoder
import org.json.JSONObject

data class PhotoMarkupPicture(val picture: Picture, val markupState: JSONObject) {
	companion object : JsonDecoder<PhotoMarkupPicture> {
		override fun decode(json: Any?): PhotoMarkupPicture {
			val jsonObject = json as JSONObject
			val picture = Picture.fromJSON(jsonObject.getJSONObject("picture"))
			val markupState = jsonObject.getJSONObject("markupState")

			return PhotoMarkupPicture(picture, markupState)
		}
	}

	/**
	 * Equality and hashCode use only the picture, so two values that differ only in markupState
	 * compare equal.
	 */
	override fun equals(other: Any?): Boolean {
		return (other as? PhotoMarkupPicture)?.picture == picture
	}

	override fun hashCode(): Int = picture.hashCode()
}
