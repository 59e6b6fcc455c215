/*
 * Launches the home screen through the shared test base and prints the title, the section slider
 * text and each feed row's title, description, author and date. It then draws the window's decor
 * view into an ARGB_8888 bitmap and writes it as a PNG under target.
 */
package com.cyvotia.app471836;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app471836.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README: bash start.sh), not a test: Robolectric hosts the app against the
 * stand-in server, and this prints what the home screen shows and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		MainActivity activity = startMain();

		System.out.println("Title:  " + text(activity, R.id.titletext));
		System.out.println("Slider: " + text(activity, R.id.slider_text));
		ListView feed = (ListView) activity.findViewById(R.id.feedview);
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			// Asks the adapter for every index, not only the rows the list has laid out.
			View row = feed.getAdapter().getView(i, null, feed);
			System.out.println("Row " + (i + 1) + ":  " + line(row, R.id.entryTitle) + " | " + line(row, R.id.entryDescription)
					+ " | " + line(row, R.id.authorName) + " | " + line(row, R.id.pubDate));
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static String line(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A hidden field prints as a dash, so a row without an author or date still shows four
		// columns.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
	}
}
