/*
 * Keeps selection state for each section of a picker's JSON content. It builds one
 * SectionSelection per array entry, chosen by render_type, and routes every call by section index.
 * Each control header is wired to the ordinary sections that follow it, up to the next header.
 * With single selection on, each toggle is followed by a deselect pass over all sections.
 * mergeIntoJSON writes state back, pairing sections with JSON entries by position.
 */
package com.jalriro.adapter.contentPickerAdapter

import com.jalriro.jsenv.JsEnv
import com.jalriro.util.JalriroError
import com.jalriro.util.JSONArrayIterable
import org.json.JSONArray

internal class ContentSelection(contents: JSONArray, private val singleSelection: Boolean) {

    /**
     * Pairing stops at the shorter of the two sequences, so extra JSON entries or extra sections
     * are left untouched.
     */
    fun mergeIntoJSON(contents: JSONArray) {

        var asIter = JSONArrayIterable.JSONArrayIterator(contents)
        var sectionIter = sections.iterator()
        while(asIter.hasNext() && sectionIter.hasNext()) {
            val jsonSection = asIter.next()
            val section = sectionIter.next()
            section.mergeIntoJSON(jsonSection)
        }
    }

    fun toggleAll(select: Boolean, section_index: Int) = sections[section_index].toggleAll(select)

    fun toggleAll(select: Boolean, section_index: Int, note_index: Int) = sections[section_index].toggleAll(select, note_index)

    fun toggleSelection(section_index: Int, content_index: Int) {
        sections[section_index].toggleSelection(content_index)

        // The counter tracks the iterator's position. Example: after toggling item 3 in section 1,
        // section 1 receives deselect(3) and every other section receives deselect().
        if (singleSelection) {
            var sections_iter = sections.iterator()
            var counter = 0
            while (sections_iter.hasNext()) {
                var section = sections_iter.next()
                if (section_index == counter++) {
                    section.deselect(content_index)
                } else {
                    section.deselect()
                }
            }
        }
    }

    fun toggleSelection(section_index: Int, note_index: Int, picture_index: Int) {
        sections[section_index].toggleSelection(note_index, picture_index)

        if (singleSelection) {
            var sections_iter = sections.iterator()
            var counter = 0
            while (sections_iter.hasNext()) {
                var section = sections_iter.next()
                if (section_index == counter++) {
                    section.deselect(note_index, picture_index)
                } else {
                    section.deselect()
                }
            }
        }
    }

    fun isAllSelected(section_index: Int): Boolean = sections[section_index].isAllSelected()

    fun isAllSelected(section_index: Int, note_index: Int): Boolean = sections[section_index].isAllSelected(note_index)

    fun isSelected(section_index: Int, content_index: Int) = sections[section_index].isSelected(content_index)

    fun isSelected(section_index: Int, note_index: Int, picture_index: Int): Boolean = sections[section_index].isSelected(note_index, picture_index)

    fun moveRowInSelection(section_index: Int, from_position: Int, to_position: Int) = sections[section_index].moveRowInSelection(from_position, to_position)

    /**
     * The list is built once, during construction, from the constructor's contents array.
     */
    private val sections = arrayListOf<SectionSelection>().apply {
        var control_header: ContentPickerControlHeaderSectionSelection? = null
        var section_with_control = arrayListOf<SectionSelection>()
        JSONArrayIterable(contents).forEach {
            val selection_type = JsEnv.nonNullString(it, "render_type")
            // In every branch except controlHeader, it!! asserts that the array element is
            // non-null; a null entry throws.
            val section = when (selection_type) {
                "generalNote" ->NoteSectionSelection(it!!)
                "roomNote" ->NoteSectionSelection(it!!)
                "controlHeader" -> ContentPickerControlHeaderSectionSelection().apply {
                    // When a new header arrives, the previous header takes the sections gathered
                    // since it, and a fresh list starts. Example: entries A, H1, B, C, H2, D give
                    // H1 the list [B, C] and H2 the list [D]. A comes before any header, so no
                    // header receives it.
                    control_header?.let { it.controlledSections = section_with_control }
                    control_header = this
                    section_with_control = arrayListOf()
                }
                "picturenote" -> PictureNoteSectionSelection(it!!)
                else -> SimpleSectionSelection(it!!)
            }
            // Headers are kept out of these lists, so no header controls itself or another header.
            if (! section.isControlSection()) section_with_control.add(section)
            this.add(section)
        }
        // No later header triggers the handoff for the last one, so it receives the remaining
        // sections here.
        control_header?.let { it.controlledSections = section_with_control }
    }

    companion object {
        private const val TAG = "ContentSelection"
        /**
         * Reports through JalriroError.nonfatal, passing a new Exception created at this point so
         * its stack trace includes the caller.
         */
        fun logIllegalMethodCall(className: String) {
            val message = "ContentSelection Illegal method call on class $className."
            JalriroError.nonfatal(TAG, message, Exception(message))
        }
    }
}
