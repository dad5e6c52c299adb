/*
 * Holds a private log tag and sizing constants for the capture button's input view, shutter and
 * error view. JvmName sets the Java-facing class name for this file's top-level members.
 */
@file:JvmName("CameraImageCaptureButtonKt")

package com.jalriro.page.vdom.primitive

private const val TAG = "CaptureButton"

private const val ACTION_TEXT_LEFT_PADDING = 8f

/**
 * These are the same numbers that CameraFrameDimensions converts from dp for the frame width and
 * height.
 */
private const val CAMERA_FRAME_WIDTH = 180f
private const val CAMERA_FRAME_HEIGHT = 220f
private const val CAMERA_FRAME_MARGIN = 8f

private const val INPUT_VIEW_VERTICAL_MARGIN = 16f
private const val INPUT_VIEW_HORIZONTAL_MARGIN = 12f

private const val SHUTTER_BOTTOM_MARGIN = 8f
private const val SHUTTER_WIDTH_HEIGHT = 42f
private const val SHUTTER_BORDER_WIDTH = 2f
private const val SHUTTER_ICON_MARGIN_DP = 8f

private const val ERROR_VIEW_MSG_TEXT_SIZE = 14f
private const val ERROR_VIEW_BUTTON_TEXT_SIZE = 12f
private const val ERROR_VIEW_PERMISSIONS_LAYOUT_WIDTH = 240f
private const val ERROR_VIEW_MARGIN_TOP = 10f
private const val ERROR_VIEW_MARGIN_BOTTOM = 18f
private const val ERROR_VIEW_ICON_DIMS = 60f
private const val ERROR_VIEW_BUTTON_BACKGROUND_RADIUS = 8f
private const val ERROR_VIEW_BUTTON_HORIZ_MARGIN = 52f

/**
 * 128 is about half of the 0–255 alpha range.
 */
private const val ALPHA_FIFTY_PERCENT = 128
