/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.jalriro.page;

public final /* synthetic */ class CameraPage$CameraPageFragment$$ExternalSyntheticBackport0 {
}
