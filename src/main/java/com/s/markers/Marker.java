/*
 * Empty interface; implementing it only tags a type and adds no methods.
 */
package com.s.markers;

public interface Marker {
}
