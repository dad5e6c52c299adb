package cubi.casa.cubicapture

/**
 * The priority of each ScanGuide, exposed through its ordinal.
 */
enum class ScanGuidePriority {
    /**
     * Declared lowest first, so PRIORITY_1 has ordinal 5. Reordering changes every getPriority
     * value.
     */
    PRIORITY_6,
    PRIORITY_5,
    PRIORITY_4,
    PRIORITY_3,
    PRIORITY_2,
    PRIORITY_1
}
