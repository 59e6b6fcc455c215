/*
 * Holds the colours and header choice for the app's look, and applies the header part of it to an
 * activity's title bar. Plain getters and setters store the values. apply reads the device
 * orientation, then either hides the title views and makes the window fullscreen, or shows an
 * image header or a text header depending on hasHeader. Of the colours, only headerBGColor is read
 * here, as the text header's background; other code reads the rest through the getters.
 */
package com.cyvotia.app471836.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app471836.R;

public class Theme {
	
	/**
	 * Default white; apply uses it only as the background of the text header.
	 */
	private int headerBGColor = Color.WHITE;
	private int sectionHeaderBGColor = Color.WHITE;
	
	private int headerTitleColor = Color.BLACK;
	
	private int descriptionColor = Color.BLACK;
	private int descriptionTitleColor = Color.BLACK;
	/**
	 * Stored apart from descriptionTitleColor as an HTML hex string; setting one does not update
	 * the other.
	 */
	private String descriptionTitleColorHTMLRGB = "#000000";
	
	/**
	 * In portrait, chooses between the drawable header image and the app-name text.
	 */
	private boolean hasHeader = false;
	
	private String headerImageUrl;

	public final int getHeaderBGColor() {
		return headerBGColor;
	}

	public final void setHeaderBGColor(final int headerBGColor) {
		this.headerBGColor = headerBGColor;
	}

	public final int getSectionHeaderBGColor() {
		return sectionHeaderBGColor;
	}

	public final void setSectionHeaderBGColor(final int sectionHeaderBGColor) {
		this.sectionHeaderBGColor = sectionHeaderBGColor;
	}

	public final int getHeaderTitleColor() {
		return headerTitleColor;
	}

	public final void setHeaderTitleColor(final int headerTitleColor) {
		this.headerTitleColor = headerTitleColor;
	}

	public final int getDescriptionColor() {
		return descriptionColor;
	}

	public final void setDescriptionColor(final int descriptionColor) {
		this.descriptionColor = descriptionColor;
	}

	public final int getDescriptionTitleColor() {
		return descriptionTitleColor;
	}

	public final void setDescriptionTitleColor(final int descriptionTitleColor) {
		this.descriptionTitleColor = descriptionTitleColor;
	}

	public final String getDescriptionTitleColorHTMLRGB() {
		return descriptionTitleColorHTMLRGB;
	}

	public final void setDescriptionTitleColorHTMLRGB(final String descriptionTitleColorHTMLRGB) {
		this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
	}

	public final boolean isHasHeader() {
		return hasHeader;
	}

	public final void setHasHeader(final boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public final String getHeaderImageUrl() {
		return headerImageUrl;
	}

	public final void setHeaderImageUrl(final String headerImageUrl) {
		this.headerImageUrl = headerImageUrl;
	}
	
	/**
	 * Expects the activity's current layout to contain R.id.titletext and R.id.titleimage;
	 * findViewById returns null otherwise and the first setVisibility call throws.
	 */
	public final void apply(final Activity activity, final String appName) {
		TextView titletext = (TextView) activity.findViewById(R.id.titletext);
    	ImageView titleimage = (ImageView) activity.findViewById(R.id.titleimage);
    	// Landscape wins over hasHeader: both title views are hidden and the window goes
    	// fullscreen whatever the theme says.
    	if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    	{
    		titleimage.setVisibility(View.GONE);
    		titletext.setVisibility(View.GONE);
    		// FLAG_FULLSCREEN is passed as both flag and mask so only that bit changes.
    		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    				WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	else {
    		// handle themes
    		if(hasHeader)
    		{
    			titletext.setVisibility(View.GONE);
    			// The image comes from the bundled header drawable; headerImageUrl is not read
    			// here.
    			titleimage.setImageResource(R.drawable.header);
    			titleimage.setVisibility(View.VISIBLE);							
    		}
    		else
    		{
    			titleimage.setVisibility(View.GONE);
    			titletext.setVisibility(View.VISIBLE);
    			// The text header shows the passed app name on headerBGColor.
    			titletext.setText(appName);
    			titletext.setBackgroundColor(headerBGColor);						
    		}
    	}
		
	}
	

}
