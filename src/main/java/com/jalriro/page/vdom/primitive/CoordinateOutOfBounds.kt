/*
 * Throwable whose message reports a coordinate together with the min and max bounds it fell
 * outside.
 */
package com.jalriro.page.vdom.primitive

class CoordinateOutOfBounds(value: Double, lowerBound: Double, upperBound: Double) : Throwable(
    "Coordinate $value is out of bounds: [min $lowerBound max $upperBound]"
)
