/*
 * Shows a loading screen while a feed is fetched, then hands off to WebViewActivity. It
 * initialises SystemManager and the ORM system and copies all incoming extras into the outgoing
 * intent. If there is no "entry_url" extra, the "id" extra is used in its place. WebViewActivity
 * starts only from onCompleteUI, without animation, and this activity then finishes. If setup
 * throws, the error goes to ErrorHandler and an audio service client is bound, released and
 * unbound.
 */
package com.cyvotia.app471836.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		try
		{
			setContentView(R.layout.loading_screen);
			// Together with FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0, 0), this
			// keeps the hand-off free of visible transitions.
			getWindow().setWindowAnimations(0);
			
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate( this );

			final Intent intent = new Intent( this, WebViewActivity.class );
			intent.putExtras( getIntent().getExtras() );
			intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
			
			String entryUrlFromId = getIntent().getExtras().getString( "id" );
			String entryUrl = getIntent().getExtras().getString( "entry_url" );
			
			// The "id" extra fills in only when "entry_url" is absent; for example, extras {id:
			// "x"} yield entry_url "x", while an existing entry_url, already copied by putExtras,
			// is kept.
			if ( entryUrl == null && entryUrlFromId != null )
			{
				intent.putExtra( "entry_url", entryUrlFromId );
			}

			String url = getIntent().getExtras().getString( "url" );

			SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed( url, new ICallback<Feed>()
			{
	
				@Override
				public void onMessage( String msg )
				{
				}
	
				// onMessage is empty here, so an error only reaches ErrorHandler, and the activity
				// stays on the loading screen because nothing is started or finished.
				@Override
				public void onError( Exception e, Integer result )
				{
					onMessage( "Error" );
					ErrorHandler.handleException( e );
				}
	
				@Override
				public void onCompleteImmediate( Feed feed, Integer result )
				{
				}
	
				// The loaded feed is not used; completion only signals that WebViewActivity can
				// start.
				@Override
				public void onCompleteUI( Feed feed, Integer result )
				{
					startActivity( intent );
					finish();
					overridePendingTransition( 0, 0 );
				}
			} );
			
		}
		catch ( Exception e )
		{
			ErrorHandler.handleException( e );
			
			// Binding, releasing and unbinding the audio client is attempted separately, so a
			// failure there is also reported instead of escaping onCreate.
			try
			{
				AudioServiceClient client = new AudioServiceClient();
				client.doBindService();
			 	client.release();
			 	client.doUnbindService();
			}
			catch ( Exception e2 )
			{
				ErrorHandler.handleException( e2 );
			}
		}
	}
}
