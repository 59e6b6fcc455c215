/*
 * Exercises the app's image cache through SystemManager, covering three cases. Eviction by
 * capacity must keep an entry's files, while expiry by reaping deletes them. Failed loads are
 * counted and then answered from storage. The cache must survive a CacheSystem being destroyed and
 * created again, unless its store file is corrupt. load sends a request through the shared
 * callback and waits for one more answer. It then reads the entry back with the one-argument get,
 * so within a test the results list counts answers in call order.
 */
package com.cyvotia.app471836.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.cache.Result;
import com.cyvotia.app471836.config.SystemConfig;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.systems.CacheSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class ImageCacheTest extends AppTestBase {
	private static final String MISSING = HOST + "/images/missing.png";

	/**
	 * Holds one result per onCompleteImmediate call; it is thread-safe since answers may come from
	 * a loader thread.
	 */
	private final List<Integer> results = new CopyOnWriteArrayList<Integer>();
	private final ICallback<ImageCacheRef> callback = new ICallback<ImageCacheRef>() {
		public void onCompleteImmediate(ImageCacheRef ref, Integer result) {
			results.add(result);
		}
		public void onCompleteUI(ImageCacheRef ref, Integer result) {
		}
		public void onError(Exception e, Integer result) {
		}
		public void onMessage(String message) {
		}
	};

	private static ImageCache cache() {
		return SystemManager.getInstance().getCacheSystem().getImageCache();
	}

	/** Asks the app's image cache for the url and waits for its answer. */
	private ImageCacheRef load(String url) throws Exception {
		// Counting from the size before the request, rather than waiting for a non-empty list,
		// lets load be called many times in one test.
		int asked = results.size();
		cache().get(url, callback);
		waitUntil(() -> results.size() > asked);
		return cache().get(url);
	}

	private static boolean filesExist(ImageCacheRef ref) {
		// Both the full image file and its thumbnail must be on disk.
		return ref.getFile(app()).exists() && ref.getThumbnailFile(app()).exists();
	}

	/**
	 * Builds and creates a new CacheSystem on the app, to see what a fresh system reads back from
	 * storage.
	 */
	private static CacheSystem started() throws Exception {
		CacheSystem system = new CacheSystem();
		system.onCreate(app());
		return system;
	}

	@Test
	public void expiredEntryIsReapedWithItsFilesWhileAnEvictedOneKeepsThem() throws Exception {
		SystemManager.getInstance().onCreate(app());
		ImageCacheRef evicted = load(HOST + "/images/photo-meadow.png");
		// A 1-byte capacity makes the next load push the meadow image out, so only the sunset url
		// stays in keySet. The evicted entry's files still exist.
		cache().setMaxCapacityBytes(1);
		ImageCacheRef kept = load(HOST + "/images/photo-sunset.jpg");
		assertEquals(Collections.singleton(kept.getUrl()), cache().keySet());
		assertTrue(filesExist(evicted) && filesExist(kept));

		// The kept entry is put again with a third argument of 1 and the reap cycle is set to 10.
		// After that the reaper empties the cache and deletes both of the entry's files.
		cache().put(kept.getUrl(), kept, 1);
		cache().setReapCycle(10);
		waitUntil(() -> cache().keySet().isEmpty());
		assertFalse(kept.getFile(app()).exists() || kept.getThumbnailFile(app()).exists());
	}

	@Test
	public void failedLoadIsRetriedUpToMaxAttemptsThenReportedWithoutARequest() throws Exception {
		// The property is set before onCreate, so the created cache reads a limit of 2.
		SystemConfig.getInstance().setProperty("image.cache.maxAttempts", "2");
		SystemManager.getInstance().onCreate(app());
		// Each of the three loads makes a request: attempts read 1, 2 and 3, and every masked
		// result is RESULT_FAIL.
		for (int attempt = 1; attempt <= 3; attempt++) {
			assertEquals(attempt, load(MISSING).getAttempts());
			// Masking with Result.MASK strips any extra bits, leaving the failure class to
			// compare.
			assertEquals(Result.RESULT_FAIL, results.get(attempt - 1) & Result.MASK);
		}
		cache().get(MISSING, callback);
		// answered at once with the stored failure, without queuing a load
		assertEquals(4, results.size());
		// The fourth answer repeats the third one's stored result, and the attempt count stays at
		// 3.
		assertEquals(results.get(2), results.get(3));
		assertEquals(3, cache().get(MISSING).getAttempts());
	}

	@Test
	public void destroyedCacheSystemIsRestoredByANewOneUnlessItsStoreIsCorrupt() throws Exception {
		SystemManager.getInstance().onCreate(app());
		CacheSystem saved = SystemManager.getInstance().getCacheSystem();
		String image = HOST + "/images/news-thumb.png";
		load(image);
		load(MISSING);
		// Destroying the saved system writes its cache state, which the next CacheSystem reads
		// back.
		saved.onDestroy(app());

		ImageCache restored = started().getImageCache();
		// Both the loaded image and the failed url come back, each with the same last result as
		// before.
		assertEquals(new HashSet<String>(Arrays.asList(image, MISSING)), restored.keySet());
		for (String key : restored.keySet()) {
			assertEquals(saved.getImageCache().get(key).getLastResult(), restored.get(key).getLastResult());
		}

		File store = new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(app()), "image.cache");
		// Text that is not a cache makes creation throw; the unreadable file is then deleted, so
		// the next start begins empty.
		Files.write(store.toPath(), "not a cache".getBytes());
		assertThrows(Exception.class, () -> new CacheSystem().onCreate(app()));
		assertFalse(store.exists());
		assertTrue(started().getImageCache().keySet().isEmpty());
	}
}
