/*
 * Shows one location on a Google MapView, using latitude, longitude and caption strings from the
 * intent extras. The coordinates are turned into a microdegree GeoPoint, marked with a MapOverlay
 * item and centred and zoomed. The "find address" menu item reverse-geocodes the same coordinates
 * and opens the first address through an external geo: URI. A result for request code
 * GOOGLE_MAP_VIEW finishes the activity.
 */
package com.cyvotia.app471836.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.map.MapOverlay;
import com.cyvotia.app471836.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {

	/**
	 * Kept as degrees after onCreate so the menu handler can geocode the exact point.
	 */
	private double originalLat, originalLong;
	/**
	 * Request code compared in onActivityResult.
	 */
	public final static int GOOGLE_MAP_VIEW = 9000;
	/**
	 * MapActivity requires this; no route is shown.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	protected void onCreate( Bundle bundle ) {
		super.onCreate( bundle );
		
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView( R.layout.feed_map_view );

		MapView mapView = ( MapView ) findViewById( R.id.feed_map_view );
		mapView.setBuiltInZoomControls( true );

		String lon = getIntent().getExtras().getString( "long" );
		String lat = getIntent().getExtras().getString( "lat" );
		String name = getIntent().getExtras().getString( "caption" );

		// parseDouble throws on a missing or non-numeric extra, and nothing here catches it, so
		// creation fails.
		originalLong = Double.parseDouble( lon );
		originalLat = Double.parseDouble( lat );

		// GeoPoint takes integer microdegrees; for example, latitude 51.5 becomes 51500000, and
		// intValue truncates toward zero, so -0.12785 becomes -127850.
		Double longPoint = ( originalLong * 1e6 );
		Double latPoint = ( originalLat * 1e6 );

		GeoPoint point = new GeoPoint( latPoint.intValue(), longPoint.intValue() );

		List < Overlay > mapOverlays = mapView.getOverlays();
		Drawable drawable = MapViewActivity.this.getResources().getDrawable( R.drawable.maps_icon );
		MapOverlay itemizedoverlay = new MapOverlay( drawable );
		OverlayItem overlayitem = new OverlayItem( point, name, name );
		
		//First set the view, then the zoom
		mapView.getController().animateTo( point );
		// The span is in microdegrees, so 10000 asks for about 0.01 degree in each direction.
		mapView.getController().zoomToSpan( 10000, 10000 );
	
		// The item goes into the overlay before the overlay is added to the map's overlay list.
		itemizedoverlay.addOverlay( overlayitem );

		mapOverlays.add( itemizedoverlay );

	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		super.onCreateOptionsMenu( menu );
		getMenuInflater().inflate( R.menu.map_context_menu, menu );
		return true;
	}
	
	/**
	 * result becomes true for the find-address item even when geocoding fails or finds nothing;
	 * every other item returns false.
	 */
	public boolean onOptionsItemSelected( MenuItem item )
	{
		boolean result = false;
		switch ( item.getItemId() )
		{
			case R.id.mnu_find_address:
			{
				Geocoder geoCoder = new Geocoder( MapViewActivity.this, Locale.getDefault() );
			
				try {
					// Only one match is requested; the address text is appended to a "geo:0,0?q="
					// query so the viewing app searches by address rather than coordinates.
					List<Address> addresses = geoCoder.getFromLocation(
					originalLat,
					originalLong, 1);
	
					if (addresses.size() > 0) {
						Address addr = addresses.get(0);
						
						String address = "geo:0,0?q="+GeoUtils.getAddressForMaps( addr );
						Uri geoUri = Uri.parse(address);
						Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
						this.startActivity(mapCall);
	
					}
				} catch (IOException e) {
					ErrorHandler.handleException( e );			
				}
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Finishes only when the returning request code is GOOGLE_MAP_VIEW; any other code leaves the
	 * activity open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == GOOGLE_MAP_VIEW){
			finish();
		}
	}
}
