package com.cyvotia.app471836;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app471836.activity.MainActivity;
import com.cyvotia.app471836.orm.SingletonOpenHelperManager;
import com.j256.ormlite.dao.DaoManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Runs the app as it runs itself, against the stand-in server on the port the bundled config names.
 * The server serves a copy of stubs/standin/site that each test may change; it is put back after
 * each test. Robolectric creates CyvoTiaApplication before each test, so the server starts first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The port must equal the one the bundled config names and the one startServer passes.
	 */
	protected static final String HOST = "http://127.0.0.1:18471";
	protected static final String NEWS = HOST + "/feeds/news.xml";
	protected static final String ALBUM = HOST + "/feeds/album.xml";

	protected static StandInServer server;
	protected static File site;

	protected ActivityController<MainActivity> main;

	@BeforeClass
	public static void startServer() throws IOException {
		// One server per test class, serving a temporary copy so tests may rewrite files.
		site = Files.createTempDirectory("site").toFile();
		copySite();
		server = new StandInServer(site, 18471);
		server.start();
	}

	@AfterClass
	public static void stopServer() throws IOException {
		server.stop();
		delete(site.toPath());
		// The root goes last, after delete has removed its contents.
		site.delete();
	}

	@After
	public void shutDown() throws Exception {
		// Order matters: the activity first, then the cache, ORM system and shared open helper,
		// then the DAO cache so the next test's new database gets new DAOs, then the systems; the
		// site is restored last.
		if (main != null) {
			main.pause().stop().destroy();
			main = null;
		}
		SystemManager manager = SystemManager.getInstance();
		// The cache system may not exist if the app never created it.
		if (manager.getCacheSystem() != null) {
			manager.getCacheSystem().destroy(app());
		}
		manager.getORMSystem().onDestroy(app());
		SingletonOpenHelperManager.getInstance().release();
		DaoManager.clearCache();
		manager.onDestroy(app());
		delete(site.toPath());
		copySite();
	}

	protected static CyvoTiaApplication app() {
		return (CyvoTiaApplication) RuntimeEnvironment.getApplication();
	}

	/** Restarts the application's own start, e.g. after a test changed the live config. */
	protected static void restartApplication() {
		// Systems are torn down first so onCreate builds them again instead of keeping the old
		// ones.
		SystemManager.getInstance().onDestroy(app());
		app().onCreate();
	}

	/** Starts MainActivity as the launcher does and waits until the home feed's rows are listed. */
	protected MainActivity startMain() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		final ListView feed = (ListView) main.get().findViewById(R.id.feedview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Also waits for the flipper to show the feed, since rows can be listed before
				// that view is switched in.
				return feed.getAdapter() != null && feed.getAdapter().getCount() > 0 && shown(R.id.feedview);
			}
		});
		return main.get();
	}

	/** True when the main content flipper shows the view with this id. */
	protected boolean shown(int viewId) {
		View current = SystemManager.getInstance().getViewSystem().getFlipper().getCurrentView();
		return current != null && current.getId() == viewId;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper while background work goes on, until the condition holds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds; idling the main looper on each pass delivers results that
		// background threads post to the UI.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("Timed out waiting for " + condition);
	}

	/** Writes a file of the served site, e.g. "feeds/news.xml". */
	protected static void serve(String path, String content) throws IOException {
		File file = new File(site, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	protected static String served(String path) throws IOException {
		return new String(Files.readAllBytes(new File(site, path).toPath()), StandardCharsets.UTF_8);
	}

	/** Serves the live config with one top-level value replaced by this JSON, e.g. ("adType", "\"custom\""). */
	protected static void serveConfig(String key, String json) throws IOException {
		String path = "471836/config.json";
		// Replaces only the first match, and the old value ends at the next comma or newline, so
		// values holding commas or spanning lines are cut short.
		serve(path, served(path).replaceFirst("\"" + key + "\": [^,\\n]*", "\"" + key + "\": " + json));
	}

	private static void copySite() throws IOException {
		final Path from = new File("stubs/standin/site").toPath();
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				// Files.walk visits a directory before its contents, so parents exist before their
				// files are copied.
				Path to = site.toPath().resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(to);
				} else {
					Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void delete(Path root) throws IOException {
		try (Stream<Path> paths = Files.walk(root)) {
			// Reverse order deletes children before their directories; the root is kept so
			// copySite can refill it.
			paths.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(root)).forEach(p -> p.toFile().delete());
		}
	}
}
