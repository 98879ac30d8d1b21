package com.application.PenReaderInApp;

/**
 * The handwriting component's name and version, shown by its settings.
 */
public final class Version {
	public static final String title = "PenReader 1.0";
}
