/*
 * Maps string keys from JSON onto a fixed set of callout icons, each tied to an Android drawable
 * resource. Callers get a constant through the companion's decode, and renderers read resourceId
 * to show its image.
 */
package com.jalriro.ui.calloutbutton

import com.jalriro.R

enum class CalloutButtonIcon {
    AddFloorPlan {
        override val resourceId: Int get() = R.drawable.floor_plans_add
    },
    AddFloorPlanDisabled {
        override val resourceId: Int get() = R.drawable.floor_plans_add_disabled
    },
    FloorPlan {
        override val resourceId: Int get() = R.drawable.floor_plans
    },
    Offline {
        override val resourceId: Int get() = R.drawable.sync_offline_black
    },
    Clock {
        override val resourceId: Int get() = R.drawable.vdom__illustration__clock
    },
    Checklists {
        override val resourceId: Int get() = R.drawable.checklists
    },
    AddChecklists {
        override val resourceId: Int get() = R.drawable.checklists_add
    },
    Hydro {
        override val resourceId: Int get() = R.drawable.hydro
    },
    AddHydro {
        override val resourceId: Int get() = R.drawable.hydro_add
    },
    PremiumFeature {
        override val resourceId: Int get() = R.drawable.premium_feature
    },
    Failure {
        override val resourceId: Int get() = R.drawable.callout_failure
    };

    /**
     * Every constant overrides this getter, so a new constant must supply its own drawable.
     */
    abstract val resourceId: Int

    companion object {
        /**
         * Keys match exactly and are case-sensitive. An unknown or empty key returns null, which
         * both content decoders treat as a failed decode. For example, "add-hydro" gives AddHydro,
         * but "Add-Hydro" gives null.
         */
        fun decode(key: String) =
            when (key) {
                "add-floorplan" -> AddFloorPlan
                "add-floorplan-disabled" -> AddFloorPlanDisabled
                "floorplan" -> FloorPlan
                "offline" -> Offline
                "clock" -> Clock
                "checklists" -> Checklists
                "add-checklists" -> AddChecklists
                "hydro" -> Hydro
                "add-hydro" -> AddHydro
                "premium-feature" -> PremiumFeature
                "failure" -> Failure
                else -> null
            }
    }
}
