/*
 * Lists the two sharpness values an impact can carry: soft and rigid.
 */
package com.jalriro.util

@Suppress("ENUM_ENTRY_NAME_CASE")
enum class EnHapticSharpness {
    soft,
    rigid

}
