/*
 * Maps each header icon name to a drawable resource id, which is read through the abstract
 * resourceId that every entry overrides. Entry names are lowercase with underscores, so name-based
 * lookups such as valueOf need that exact spelling.
 */
package com.jalriro.navigator

import com.jalriro.R

internal enum class NavigatorImageView {
    add {
        override val resourceId = R.drawable.ic_add
    },
    circle_add {
        override val resourceId = R.drawable.ic_nav_plus
    },
    back {
        override val resourceId = R.drawable.ic_back
    },
    checklist {
        override val resourceId = R.drawable.checklist
    },
    close {
        override val resourceId = R.drawable.ic_close_cancel
    },
    contents {
        override val resourceId = R.drawable.ic_content
    },
    drying {
        override val resourceId = R.drawable.ic_moisture
    },
    edit {
        override val resourceId = R.drawable.ic_edit
    },
    hamburger {
        override val resourceId = R.drawable.ic_hamburger
    },
    inbox {
        override val resourceId = R.drawable.ic_inbox
    },
    inspection {
        override val resourceId = R.drawable.ic_inspection
    },
    job_status {
        // Shares its drawable with edit, in the same way that moisture below shares one with
        // drying.
        override val resourceId = R.drawable.ic_edit
    },
    journal {
        override val resourceId = R.drawable.ic_journal
    },
    mitigation {
        override val resourceId = R.drawable.ic_mitigation
    },
    property_claim {
        override val resourceId = R.drawable.ic_home
    },
    rebuild {
        override val resourceId = R.drawable.ic_rebuild
    },
    moisture{
        override val resourceId = R.drawable.ic_moisture
    },
    search {
        override val resourceId = R.drawable.ic_search_magnifying_glass
    },
    status {
        override val resourceId = R.drawable.ic_status
    };

    /**
     * Every constant supplies its own value, so a new entry without one does not compile.
     */
    abstract val resourceId: Int
}
