package app.openapi;

import android.view.View;

/**
 * A view to be drawn as the picture of a request's answer.
 */
public class SnapshotRequest {
	public final View view;
	public final ImageCallback callback;

	public SnapshotRequest(View view, ImageCallback callback) {
		this.view = view;
		this.callback = callback;
	}
}
