package com.rentalio.customui.textAnnotation;

/**
 * Alignment of the text in a text annotation. Inside views the simple name TextAlignment means
 * View's annotation type, so those places write this one out in full.
 */
public enum TextAlignment {
	LEFT_ALIGN, CENTRE_ALIGN, RIGHT_ALIGN
}
