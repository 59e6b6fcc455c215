/*
 * Saves a whole TTLCache to one file and rebuilds it, one line per entry, GZIP-compressed unless
 * turned off. Each line is the Base64 class name, "|", then comma-separated pairs of Base64 key
 * ":" Base64 value taken from serialize. restore creates each object through reflection, calls
 * init and then deserialize, and puts it under getKey. save first moves the existing file to a
 * "_tmp" name, puts it back if an IOException hits the write, and deletes the tmp copy at the end.
 * restore deletes the file when any exception occurs while reading it.
 */
package com.cyvotia.app471836.cache.store;

import android.content.Context;

import com.cyvotia.app471836.cache.ICacheable;
import com.cyvotia.app471836.cache.TTLCache;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class DiskCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>>
		implements ICacheStore<K, T, C> {

	private String filename;
	/**
	 * The same setting must be used for save and restore, or the file cannot be read back.
	 */
	private boolean compressed = true;
	/**
	 * None of "|", ":" or "," is in the Base64 alphabet, so they cannot appear inside an encoded
	 * field.
	 */
	private final String classDelimiter = "|";
	private final String valueDelimiter = ":";
	private final String valuePairDelimiter = ",";

	public DiskCacheStore(String filename) {
		this.filename = filename;
	}

	public void restore(Context context, C cache) throws Exception {
		// Cleared first, so a missing or empty file leaves the cache empty.
		cache.clear();
		File cacheFile = getCacheFile(context);
		boolean corrupt = false;
		if (cacheFile != null && cacheFile.exists() && cacheFile.length() > 0) {
			BufferedReader buffer;
			InputStream in = null;
			try {
				in = new FileInputStream(cacheFile);

				if (compressed) {
					in = new GZIPInputStream(in);
				}
				InputStreamReader reader = new InputStreamReader(in);
				buffer = new BufferedReader(reader);

				String line = buffer.readLine();
				Map<String, String> data = new HashMap<String, String>();

				// Reading stops at the first blank line; any lines after it are not loaded.
				while (line != null && line.trim().length() > 0) {
					data.clear();
					// String.split takes a regex, so the "|" has to be escaped.
					String[] parts = line.split("\\" + classDelimiter);

					// The stored class needs a public no-argument constructor.
					T object = (T) Class.forName(new String(Base64.decode(parts[0]))).newInstance();
					object.init(context);

					String[] pairs = parts[1].split("\\" + valuePairDelimiter);
					if (pairs.length > 0) {
						for (int i = 0; i < pairs.length; ++i) {
							// The limit keeps the empty value that save writes for a null or empty one.
							String[] pair = pairs[i].split("\\" + valueDelimiter, -1);
							// For example "a2V5:dmFs" becomes the entry key "key", value "val".
							data.put(new String(Base64.decode(pair[0])), new String(Base64.decode(pair[1])));
						}
						object.deserialize(context, data);
					}
					cache.put(object.getKey(), object);

					line = buffer.readLine();
				}

			} catch (Exception e) {
				// The file is flagged so the finally block deletes it, and the exception is still
				// thrown to the caller.
				corrupt = true;
				throw e;
			} finally {
				if (in != null) {
					in.close();
				}

				if (corrupt) {
					LogSystem.getLogger().warn("Possible cache file corruption, purging cache");
					cacheFile.delete();
				}
			}
		}

	}

	/**
	 * Synchronized with destroy on this store instance.
	 */
	public synchronized void save(Context context, C cache) throws Exception {
		Set<K> keys = cache.keySet();

		// begin transaction work
		OutputStream out = null;
		String storePath = getStorePath(context).getAbsolutePath();
		String storeFile = storePath + System.getProperty("file.separator") + filename;
		String storeTmpFile = storeFile + "_tmp";

		File fTmpFile = null;
		File fStoreFile = null;

		try {
			fStoreFile = new File(storeFile);
			if (fStoreFile.exists()) {
				fTmpFile = new File(storeTmpFile);
				// A stale _tmp file from an earlier save is removed first.
				if (fTmpFile.exists()) {
					if (!fTmpFile.delete()) {
						throw new IOException("Could not delete temp file [" + storeTmpFile + "]");
					}
				}

				// The old file is renamed rather than copied, so its content survives until the
				// new file is written.
				if (!fStoreFile.renameTo(fTmpFile)) {
					throw new IOException("Could not rename store file [" + storeFile + "] to temp file ["
							+ storeTmpFile + "]");
				}
			}

			out = new FileOutputStream(fStoreFile);
			if (compressed) {
				out = new GZIPOutputStream(out);
			}

			StringBuilder builder = new StringBuilder();

			for (K key : keys) {

				T cachedObject = cache.get(key);
				// Null entries write no line.
				if (cachedObject != null && cachedObject instanceof IPersistable) {

					Map<String, String> data = cachedObject.serialize(context);
					Set<String> dataKeys = data.keySet();
					int i = 0;

					// The class name is stored so restore can load it with Class.forName.
					builder.append(Base64.encodeBytes(cachedObject.getClass().getName().getBytes()));
					builder.append(classDelimiter);

					for (String dataKey : dataKeys) {

						if (i > 0) {
							builder.append(valuePairDelimiter);
						}

						String value = data.get(dataKey);
						builder.append(Base64.encodeBytes(dataKey.getBytes()));
						builder.append(valueDelimiter);
						// A null value writes the key and ":" with nothing after it.
						if (value != null) {
							builder.append(Base64.encodeBytes(value.getBytes()));
						}
						++i;
					}

					out.write(builder.toString().getBytes());
					// BufferedReader.readLine accepts "\n", "\r" and "\r\n", so any platform
					// separator reads back.
					out.write(System.getProperty("line.separator").getBytes());
				}
				// Cleared for every key, including skipped ones, so each line starts empty.
				builder.delete(0, builder.length());
			}
			out.flush();
		} catch (IOException e) {
			// put the previous store file back once it was moved away (the output was opened or
			// the store file is gone), in place of a partly written one
			if (fTmpFile != null && fStoreFile != null && fTmpFile.exists() && (out != null || !fStoreFile.exists())) {
				// If the rename worked but opening the output threw, out is null and no store file
				// exists, so the tmp file comes back. If writing failed after opening, the partial
				// file is deleted first.
				fStoreFile.delete();
				fTmpFile.renameTo(fStoreFile);
			}
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			
			// After a successful save this removes the previous content. After a restored failure
			// the tmp file no longer exists.
			if (fTmpFile != null && fTmpFile.exists()) {
				if (fTmpFile.exists())
					fTmpFile.delete();
			}
			
		}
	}

	public abstract File getStorePath(Context context);

	public synchronized void destroy(Context context) {
		File current = getCacheFile(context);
		// Only the main file is removed; a leftover "_tmp" file stays.
		if (current.exists()) {
			current.delete();
		}
	}

	public final File getCacheFile(Context context) {

		String storePath = getStorePath(context).getAbsolutePath();
		// The same path that save writes to.
		String file = storePath + System.getProperty("file.separator") + filename;
		return new File(file);
	}

	public final String getFilename() {
		return filename;
	}

	public final boolean isCompressed() {
		return compressed;
	}

	public final void setCompressed(boolean compress) {
		this.compressed = compress;
	}
}
