package app.engine.core;

import com.evrivo.wrappers.engine.JNIEngine;

/**
 * A resource base the articles draw on (pictures), opened for one product file.
 */
public class ResourceHolder {
	public final String fileName;
	public final JNIEngine loader;

	public ResourceHolder(String fileName, JNIEngine loader) {
		this.fileName = fileName;
		this.loader = loader;
	}
}
