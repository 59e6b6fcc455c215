package com.cyvotia.app471836.session;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files of queued sessions. The new download's file ("session_download") stays on disk
 * as the record that the download was reported, so it is not queued again.
 */
public class SessionFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		// Only the exact name "session_download" is excluded; for example "session_download2"
		// still passes.
		return name.startsWith("session_") && !name.equals("session_download");
	}
}
