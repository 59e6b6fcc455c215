/*
 * Stores one cached object's properties in its own file under the app storage path, named by the
 * subclass's getFileName. The File is built on the first getFile call and reused after that, so
 * the storage path and file name must already be settled by then. The cache hooks map onto
 * persistence: onPut saves, onGet restores, and onRemove deletes the file only for expired
 * entries. Exceptions from save or restore go to ErrorHandler and come back as false. getOut and
 * getIn give FilePersistable its streams on that same file.
 */
package com.cyvotia.app471836.cache.store;

import android.content.Context;

import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.cache.ICacheable;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable<K extends Comparable<K>> extends FilePersistable implements ICacheable<K> {
	/**
	 * Null until the first getFile call.
	 */
	private File file;

	@Override
	public boolean destroy(Context context) {
		// Returns false both when no file exists and when the delete fails.
		File file = getFile(context);
		boolean deleted = false;
		if (file.exists()) {
			deleted = file.delete();
		}
		return deleted;
	}

	public final File getFile(Context context) {
		if (file == null) {
			File path = getFilePath(context);
			// For example, storage path "/s" and file name "abc" give "/s/abc".
			file = new File(path.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
		}
		return file;
	}

	@Override
	public boolean exists(Context context) {
		return getFile(context).exists();
	}

	protected final File getFilePath(Context context) {

		return new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath());
	}

	public long getSizeInBytes(Context context) {
		File file = getFile(context);
		if (file != null && file.exists()) {
			return file.length();
		}
		return 0;
	}

	/**
	 * A removal that is not an expiry keeps the file and reports true, so the data stays on disk.
	 */
	public boolean onRemove(Context context, boolean expired) {
		if (expired) {
			File file = getFile(context);
			if (file != null && file.exists()) {
				LogSystem.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
				return file.delete();
			}
		}
		return true;
	}

	/**
	 * The key is not used; the object saves its own serialized properties.
	 */
	public boolean onPut(Context context, K key) {
		try {
			return save(context);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			return false;
		}
	}

	public boolean onGet(Context context) {
		try {
			return restore(context);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
			return false;
		}
	}

	/**
	 * Gets the name of the file on the system where properties for this will be persisted
	 */
	public abstract String getFileName();

	protected OutputStream getOut(Context context) throws IOException {
		// A FileOutputStream replaces any existing content, so each save rewrites the whole file.
		return new FileOutputStream(getFile(context));
	}

	protected InputStream getIn(Context context) throws IOException {
		return new FileInputStream(getFile(context));
	}

}
