/*
 * Shows one album image full screen, with a caption and an action bar from SocializeUtils. The
 * image URL, feed URL and caption are read from the launching intent. An AlbumLoadMessageHandler
 * is built around the flipper, image and caption views, and the image is requested from the image
 * cache with an ImageLoadCallback tied to this activity. Messages with id 10002 that arrive
 * through BaseActivity's handler are passed on to that AlbumLoadMessageHandler, which is disposed
 * in onDestroy.
 */
package com.cyvotia.app471836.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.album.callback.ImageLoadCallback;
import com.cyvotia.app471836.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app471836.socialize.SocializeUtils;
import com.cyvotia.app471836.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity
{
	private AlbumLoadMessageHandler handler;
	private ImageLoadCallback callback;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Make Fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The launching intent must carry extras, because getExtras() returns null when there are
		// none and these calls would then throw.
		String imageUrl = getIntent().getExtras().getString("url");
		String feedUrl = getIntent().getExtras().getString("feed_url");
		String caption = getIntent().getExtras().getString("caption");

		SocializeUtils su = new SocializeUtils();
		
		// insertActionBar returns the view that becomes the content view, so the findViewById
		// calls below only work after this line.
		setContentView(su.insertActionBar(this, R.layout.album_image_view, feedUrl, imageUrl, caption));
		
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
		ImageView imageView = (ImageView) findViewById(R.id.album_image);
		TextView imageCaption = (TextView) findViewById(R.id.album_caption);

		// Resets the flipper to its first child before the load starts; the flipper itself is
		// handed to the message handler below.
		flipper.setDisplayedChild(0);

		if (handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}

		// The handler is created before the cache request so that a 10002 message reaching
		// handleThreadMessage finds it non-null.
		handler = new AlbumLoadMessageHandler(flipper, imageView, imageCaption, imageUrl, caption);
		callback = new ImageLoadCallback(this);

		SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
	}

	/**
	 * Runs on the thread of BaseActivity's m_Handler, and only id 10002 is acted on; every other
	 * id is ignored.
	 */
	@Override
	protected void handleThreadMessage(Message msg)
	{
		// Image load message
		if (msg.what == 10002)
		{
			handler.handleMessage(this, msg);
		}
		
	}

	@Override
	protected void onDestroy()
	{
		if (handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		super.onDestroy();
	}

	/**
	 * When this activity is the task root, Back would leave the app with nothing behind it, so it
	 * opens MainActivity, finishes this one and consumes the key by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retVal = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot())
		{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			retVal = true;
		}
		else
		{
			retVal = super.onKeyDown(keyCode, event);

		}
		return retVal;
	}

}
