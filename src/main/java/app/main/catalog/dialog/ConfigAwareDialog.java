package app.main.catalog.dialog;

import android.content.res.Configuration;

import com.torvibex.ActionBarActivity;

/**
 * A dialog that lays itself out again when its screen's configuration changes.
 */
public interface ConfigAwareDialog extends ActionBarActivity.ConfigListener {
	void applyConfiguration(Configuration configuration);
}
