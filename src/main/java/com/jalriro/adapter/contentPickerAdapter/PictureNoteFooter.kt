/*
 * Supplies the static row that closes each picture note group in the content picker. It inflates a
 * fixed layout, and a recycled view is returned without any rebinding.
 */
package com.jalriro.adapter.contentPickerAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalriro.R
import com.jalriro.page.internal.BasePage

internal class PictureNoteFooter : ContentPickerSectionRow {
    override fun createRow(parent: ViewGroup, aspect: Float, padding: Int): View {
        // The view is inflated with attachToRoot false so that the list attaches it. The aspect
        // and padding arguments are not used here.
        return LayoutInflater.from(parent.context).inflate(R.layout.content_picker_photonote_footer, parent, false)
    }

    override fun convertRow(convert: View, parent: ViewGroup, rowSection: ContentPickerSection, adapter: ContentPickerAdapter, page: BasePage): View {
        return convert // footer has no dynamic content
    }
}
