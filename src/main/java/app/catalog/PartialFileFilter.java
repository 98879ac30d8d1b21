package app.catalog;

import java.io.File;
import java.io.FileFilter;

/**
 * The files the manager keeps on a storage volume: bases (".sdc") and downloads not finished yet
 * (".sdc.part").
 */
public class PartialFileFilter implements FileFilter {

	public final DownloadManager manager;

	public PartialFileFilter(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(File file) {
		final String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".sdc") || name.endsWith(".sdc.part"));
	}
}
