/*
 * A horizontal card that inflates its own layout when built and fills it from ContactCardData
 * through setData with a name, a role and an avatar. The avatar is a circle-cropped image from the
 * base64 photo string or, when that string is empty, an image built from the initials.
 */
package com.jalriro.navigator

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jalriro.databinding.ContactCardBinding
import com.jalriro.jsenv.ImageTransformation
import com.jalriro.jsenv.PictureTools

class ContactCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
):
    LinearLayout(context, attrs, defStyleAttr) {
    private val binding = ContactCardBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        orientation = HORIZONTAL
    }

    /**
     * The view's context must be an Activity, or the cast below throws.
     */
    fun setData(contactCardData: ContactCardData) {
        binding.userFullName.text = contactCardData.name
        binding.userRole.text = contactCardData.role

        // Load the contact photo if available, otherwise initials
        val pictures = PictureTools(context as Activity)
        if (contactCardData.base64EncodedPhoto.isEmpty()) {
            pictures.loadInitialsAsImage(contactCardData.initials, binding.userAvatar)
        } else {
            pictures.loadImageFromBitmap(contactCardData.base64EncodedPhoto, binding.userAvatar, ImageTransformation.CIRCLE_CROP);
        }
    }
}
