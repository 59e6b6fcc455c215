/*
 * Opens the album section from the home screen and waits until each grid cell shows the exact
 * thumbnail the image cache holds. It then taps the first cell and checks the full image screen,
 * first for a served image and then for one the server lacks.
 */
package com.cyvotia.app471836.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cyvotia.app471836.AppTestBase;
import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.activity.AlbumImageActivity;
import com.cyvotia.app471836.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlbumTest extends AppTestBase {

	@Test
	public void albumSectionDrawsDownloadedThumbnailsAndATapShowsTheImage() throws Exception {
		MainActivity activity = startMain();
		((ListView) activity.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		GridView grid = (GridView) activity.findViewById(R.id.albumview);
		// The served album has three items; the wait ends only once the album view is shown and
		// all three cells are drawn from the cache.
		waitUntil(() -> shown(R.id.albumview) && grid.getChildCount() == 3 && drawn(grid));

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HOST + "/images/photo-harbour.jpg", intent.getStringExtra("url"));
		// The image screen's flipper reaches child 1 once the image loads, showing the caption and
		// a bitmap 128 pixels wide.
		AlbumImageActivity image = show(intent, 1);
		assertEquals("Harbour at dawn", text(image, R.id.album_caption));
		ImageView full = (ImageView) image.findViewById(R.id.album_image);
		assertEquals(128, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());

		intent.putExtra("url", HOST + "/images/missing.jpg");
		// For a URL the server does not have, the flipper goes to child 2 instead.
		show(intent, 2);
	}

	/** True when every cell shows the thumbnail the image cache holds for its item. */
	private static boolean drawn(GridView grid) {
		AlbumAdapter adapter = (AlbumAdapter) grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView cell = (ImageView) grid.getChildAt(i);
			String url = adapter.getEntries().get(i).getThumbnailUrl();
			if (cell.getVisibility() != View.VISIBLE || cell.getDrawable() == null
					|| cell.getDrawable() != SystemManager.getInstance().getCacheSystem().getImageCache().get(url).getThumbnail()) {
				return false;
			}
		}
		return true;
	}

	/** Starts the image screen and waits until its flipper shows the given child. */
	private static AlbumImageActivity show(Intent intent, int child) throws Exception {
		AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
		waitUntil(() -> flipper.getDisplayedChild() == child);
		return image;
	}
}
