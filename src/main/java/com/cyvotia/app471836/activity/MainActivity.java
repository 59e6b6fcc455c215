/*
 * Home screen. It holds a sliding drawer containing the sections, a status text and a refresh icon
 * or progress indicator, plus an album grid, a feed list, an error view and an optional ad bar.
 * onCreate initialises SystemManager, the ORM system and the theme, wires the listeners, ads and
 * sections, then goes through the history system to the last visited section or the home section.
 * Lifecycle calls are forwarded to SystemManager and the ORM system inside try/catch, so super is
 * still called. Refresh reloads the current feed asynchronously with a FeedLoadCallBack, and id
 * 10099 messages update the status text.
 */
package com.cyvotia.app471836.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.ads.IAdUpdateCallback;
import com.cyvotia.app471836.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app471836.config.AppConfig;
import com.cyvotia.app471836.config.Section;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.error.ErrorPageButtonClickListener;
import com.cyvotia.app471836.feed.FeedManager;
import com.cyvotia.app471836.feed.callback.FeedLoadCallBack;
import com.cyvotia.app471836.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app471836.section.SectionOnClickListener;
import com.cyvotia.app471836.section.Sections;
import com.cyvotia.app471836.systems.LogSystem;
import com.cyvotia.app471836.ui.CustomImageView;
import com.cyvotia.app471836.util.ConnectionUtils;
import com.cyvotia.app471836.util.DialogUtils;
import com.cyvotia.app471836.util.DisplayUtils;
import com.cyvotia.app471836.util.StringUtils;

public class MainActivity extends BaseActivity
{
	/**
	 * Created only when the ad system is enabled and null otherwise; it is passed to
	 * SectionOnClickListener and removed in onDestroy.
	 */
	private View	adView;
	/**
	 * The drawer's slider_text view; its text is replaced by 10099 messages.
	 */
	private TextView statusBar;
	
	// Height of the marker (in DIP)
	private int		adMargin	= 50;
	
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		try
		{
			setContentView( R.layout.main );
			SystemManager.getInstance().onCreate( this );
			SystemManager.getInstance().getORMSystem().onCreate( this );
			
			// Height of the marker (in DIP)
			adMargin = DisplayUtils.getDIP( 50 );
			
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			// The configured theme is applied with the app name before any section is shown.
			appConfig.getTheme().apply( this, appConfig.getAppName() );
			
			final LinearLayout marker = ( LinearLayout ) findViewById( R.id.ad_marker );
			View slider_text = findViewById(R.id.slider_text);
			final CustomImageView sliderRefresh = ( CustomImageView ) findViewById( R.id.slider_refresh );
			final SlidingDrawer slider = ( SlidingDrawer ) findViewById(R.id.slider);
			
			// Shared by the layout, open and close listeners, which recompute it whenever the
			// refresh icon may have moved, and by the touch listener, which compares it with raw
			// touch coordinates.
			final Rect imageRect = new Rect();
			sliderRefresh.setOnLayoutListener( new CustomImageView.OnLayoutListener()
			{
				@Override
				public void onLayout( Rect rect )
				{
					getRefreshRect( sliderRefresh, imageRect );
				}
			});
			
			// A down press inside imageRect refreshes and returns true, which consumes the event
			// so the drawer's own touch handling does not see it; any other touch returns false
			// and the drawer behaves normally.
			slider.setOnTouchListener( new SlidingDrawer.OnTouchListener()
			{
				@Override
				public boolean onTouch( View v, MotionEvent event )
				{
					if ( event.getAction() == MotionEvent.ACTION_DOWN )
					{
						if( LogSystem.getLogger().isDebugEnabled() )
							LogSystem.getLogger().debug( "Slider touch at [" + ( int ) event.getRawX() + "," + ( int ) event.getRawY() + "]" );
						if( imageRect.contains( (int)event.getRawX(), (int)event.getRawY() ) )
						{
							if( LogSystem.getLogger().isDebugEnabled() )
								LogSystem.getLogger().debug( "Refresh touched" );
							doRefresh();
							return true;
						}
					}
					
					return false;
				}
			});
			
			slider.setOnDrawerOpenListener( new SlidingDrawer.OnDrawerOpenListener()
			{
				@Override
				public void onDrawerOpened()
				{
					getRefreshRect( sliderRefresh, imageRect );
				}
			});
			
			slider.setOnDrawerCloseListener( new SlidingDrawer.OnDrawerCloseListener()
			{
				@Override
				public void onDrawerClosed()
				{
					getRefreshRect( sliderRefresh, imageRect );
				}
			});
			
			this.statusBar = (TextView)slider_text;
			
			if ( SystemManager.getInstance().getAdSystem().isEnabled() )
			{
				LogSystem.getLogger().info( "Creating ad view..." );
				adView = SystemManager.getInstance().getAdSystem().createAdView( this, marker );
				
				// On success the ad view goes into the marker, the marker becomes visible and the
				// content flipper's bottom margin grows by adMargin, so the ad does not cover
				// content; on failure the marker is hidden.
				IAdUpdateCallback callback = new IAdUpdateCallback()
				{
					public void onAdUpdateSucceeded()
					{
						// Add ad view to the marker
						marker.addView( adView );
						// Display the marker
						marker.setVisibility( View.VISIBLE );
						
						// Add the same height as the marker, so nothing gets hidden
						ViewGroup mainContentFlipper = ( ViewGroup ) findViewById( R.id.main_content_flipper );
						FrameLayout.LayoutParams params = ( FrameLayout.LayoutParams ) mainContentFlipper.getLayoutParams();
						params.bottomMargin += adMargin;
						mainContentFlipper.setLayoutParams( params );
					}
					
					public void onAdUpdateFailed( int errorCode, String errorMsg )
					{
						// Hide the marker, in case it had been active
						marker.setVisibility( View.GONE );
						LogSystem.getLogger().warn( "Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + errorMsg + "]" );
					}
				};
				SystemManager.getInstance().getAdSystem().triggerAdUpdate( adView, callback );
			}
			else
			{
				if ( LogSystem.getLogger().isDebugEnabled() )
					LogSystem.getLogger().debug( "Ads disabled.  See previous log messages for reason." );
			}
			
			
			final GridView albumView = ( GridView ) findViewById( R.id.albumview );
		    albumView.setOnItemClickListener( new AlbumThumbnailOnClickListener( this ) );
			
			final ListView feedView = ( ListView ) findViewById( R.id.feedview );
			feedView.setOnItemClickListener( new FeedEntryOnClickListener( this ) );
			
			findViewById( R.id.errorview ).setOnClickListener( new ErrorPageButtonClickListener( this ) );
			
			// adView may be null here when ads are disabled.
			SectionOnClickListener listener = new SectionOnClickListener( this, adView );
			
			Sections.initSections( this, listener );

			// The refresh icon is swapped for a progress indicator before the first section loads.
			showSliderProgress();
			
			// Go to the last visited section, or the home section
			if ( SystemManager.getInstance().getHistorySystem().getLast() != null )
			{
				// The history system's last entry wins; only without one is the home section
				// opened, using the view that the view system picks for its section type.
				SystemManager.getInstance().getHistorySystem().go( this, SystemManager.getInstance().getHistorySystem().getLast() );
			}
			else
			{
				Section section = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				int view = SystemManager.getInstance().getViewSystem().getViewForType( section.getSectionType() );
				SystemManager.getInstance().getHistorySystem().go( this, section.getUrl(), section.getSectionName(), view );	
			}
		}
		catch( Exception e )
		{
			// Any setup failure is only reported, so the activity stays open with whatever was
			// wired before the exception.
			ErrorHandler.handleException( e );			
		}
	}

	/**
	 * Id 10099 sets the status text unless the "text" value is empty, and every other id is
	 * delegated to the message system.
	 */
	@Override
	protected void handleThreadMessage( Message msg )
	{
		// Status text message
		if( msg.what == 10099 )
		{
			String text = msg.getData().getString( "text" );
			if( !StringUtils.isEmpty( text ) )
				statusBar.setText( text );
		}
		else
			SystemManager.getInstance().getMessageSystem().handleMessage( this, msg );
	}
	
	/**
	 * The systems are released first; the ad view is then detached and destroyed if it is a
	 * WebView. super.onDestroy sits outside the try, so it runs even when cleanup throws.
	 */
	@Override
	protected void onDestroy()
	{
		try
		{
			SystemManager.getInstance().getORMSystem().onDestroy( this );
			SystemManager.getInstance().onDestroy( this );
			
			if ( adView != null )
			{
				ViewGroup vG = ( ViewGroup ) adView.getParent();
				if ( vG != null )
				{
					vG.removeView( adView );
					if ( adView instanceof WebView )
					{
						( ( WebView ) adView ).destroy();
					}
				}
				// Cleared even when the view had no parent.
				adView = null;
			} 
		}
		catch( Exception e )
		{
			ErrorHandler.handleException( e );			
		}
		super.onDestroy();
	}
	
	/**
	 * Calling super after the try keeps the required framework call from being skipped by an
	 * exception in a system, which is also why onResume, onStart and onStop follow the same
	 * pattern.
	 */
	@Override
    protected void onPause()
    {
	    try
	    {
	    	SystemManager.getInstance().onPause( this );
	    	SystemManager.getInstance().getORMSystem().onPause( this );
	    }
	    catch( Exception e )
		{
			ErrorHandler.handleException( e );			
		}

	    super.onPause();
    }

	@Override
    protected void onResume()
    {
	    try
	    {
	    	SystemManager.getInstance().onResume( this );
	    	SystemManager.getInstance().getORMSystem().onResume( this );
	    }
	    catch( Exception e )
		{
			ErrorHandler.handleException( e );			
		}

	    super.onResume();
    }

	@Override
    protected void onStart()
    {
	    try
	    {
	    	SystemManager.getInstance().onStart( this );
	    	SystemManager.getInstance().getORMSystem().onStart( this );
	    }
	    catch( Exception e )
		{
			ErrorHandler.handleException( e );			
		}

	    super.onStart();
    }

	@Override
    protected void onStop()
    {
	    try
	    {
	    	SystemManager.getInstance().onStop( this );
	    	SystemManager.getInstance().getORMSystem().onStop( this );
	    }
	    catch( Exception e )
		{
			ErrorHandler.handleException( e );			
		}

	    super.onStop();
    }

	/**
	 * An open drawer is closed and history goes back in the same press; the default Back behaviour
	 * runs only when goToPrevious returns false.
	 */
	public void onBackPressed()
	 {
		SlidingDrawer slider = ( SlidingDrawer ) MainActivity.this.findViewById( R.id.slider );
		if( slider != null && slider.isOpened() )
			slider.animateClose();
		if(!SystemManager.getInstance().getHistorySystem().goToPrevious( this )) 
			super.onBackPressed();
	 }
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		super.onCreateOptionsMenu( menu );
		getMenuInflater().inflate( R.menu.context_menu, menu );
		return true;
	}
	
	/**
	 * Both arguments are ignored, so every transition requested on this activity, including those
	 * from other classes, is forced to none.
	 */
	@Override
	public void overridePendingTransition( int enterAnim, int exitAnim )
	{
		super.overridePendingTransition( 0, 0 );
	}

	/**
	 * Returns true for the sections and refresh items and false for any other item, so the
	 * framework keeps handling those.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean result = true;
		switch ( item.getItemId() )
		{
			case R.id.mnu_sections:
			{
				SlidingDrawer slider = ( SlidingDrawer ) MainActivity.this.findViewById( R.id.slider );
				if( slider != null )
					slider.animateOpen();
			
				break;
			}
			case R.id.mnu_refresh:
			{
				doRefresh();
				break;
			}
			default:
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Reloads the section currently shown, or the home section when history is empty, but only
	 * with a network connection; otherwise an error dialog appears. The section type decides where
	 * results go: "album" targets the album grid with success id 10003, anything else targets the
	 * feed list with 10001, and both use 10007 for failure.
	 */
	private void doRefresh()
	{
		if ( ConnectionUtils.isNetworkAvailable( this ) )
		{
			showSliderProgress();
			String feedUrl;
			String feedTitle;
			if( SystemManager.getInstance().getHistorySystem().getLast() != null  )
			{
				feedUrl = SystemManager.getInstance().getHistorySystem().getLast().url;
				feedTitle = SystemManager.getInstance().getHistorySystem().getLast().section;
			}
			else
			{
				Section section = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				feedUrl = section.getUrl();
				feedTitle = section.getSectionName();
			}
		
			// Sections are keyed by feed URL, so the URL taken from history must match a
			// configured section.
			Section section = SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(feedUrl);
			
			FeedLoadCallBack feedLoadCallback;
			
			String sectionType = section.getSectionType(); 
			
			// Message ids: album/feed load success, load failure
			if ( sectionType.equals( "album" ) ) 
			{	
				feedLoadCallback = new FeedLoadCallBack( this, feedUrl, feedTitle, R.id.albumview, R.id.slider, 10003,
						10007, false );
			}					
			else
			{	
				feedLoadCallback = new FeedLoadCallBack( this, feedUrl, feedTitle, R.id.feedview, R.id.slider, 10001,
					10007, false );
			}
			FeedManager.getInstance().updateFeedAsync( this, feedUrl, feedLoadCallback );
			
			// The ad is refreshed with no callback, so the marker and the margins are left
			// unchanged.
			if( adView != null )
				SystemManager.getInstance().getAdSystem().triggerAdUpdate( adView, null );
		}
		else
		{
			DialogUtils.errorDialog( MainActivity.this, "No Internet Connection" );
		}
	}
	
	private final void showSliderProgress()
	{
		View imgRefresh = findViewById(R.id.slider_refresh);
		View progress = findViewById( R.id.slider_progress );
		progress.setVisibility( View.VISIBLE );
		imgRefresh.setVisibility( View.GONE );
	}
	
	/**
	 * The visible rect of the icon is widened by 4 px on every side, giving a slightly larger
	 * touch target; for example, (100,200,140,240) becomes (96,196,144,244).
	 */
	private final void getRefreshRect(CustomImageView imgRefresh, Rect rect)
	{
		imgRefresh.getGlobalVisibleRect( rect );
		rect.inset( -4, -4 );
	}
}
