/*
 * Backs the section list by copying the configured sections into a list once at construction. Each
 * row shows a section's name and icon. Rows are recycled through a ViewHolder stored in the view
 * tag, so each bind only resets the text and image. Icons are decoded from the tabbar_images
 * assets on every bind. A null icon path shows the placeholder drawable, and an asset that fails
 * to open is passed to ErrorHandler.
 */
package com.cyvotia.app471836.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.config.Section;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.ui.ViewHolder;
import com.cyvotia.app471836.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {
	private List<Section> sections;
	private LayoutInflater inflater;
	
	private Activity context;

	public SectionAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The click listener builds the same copy from the same map, and a tap's position indexes
		// into it, so both lists must hold the same sections in the same order.
		this.sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
	}
	
	@Override
	public int getCount() {
		return sections.size();
	}
	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only stays valid while the section list is
		// unchanged.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View currentView = convertView;
		ViewHolder holder;
		if (currentView == null) {
			currentView = inflater.inflate(R.layout.section_entry, null);
		
			holder = new ViewHolder();
			
			holder.imageView =  (ImageView) currentView.findViewById(R.id.sectionIcon);
			holder.title = (TextView) currentView.findViewById(R.id.sectionName);
			
			currentView.setTag(holder);
		}
		
		else {
			// A recycled row already carries the holder set when it was first inflated.
			holder = (ViewHolder) currentView.getTag();
		}
		
		Section entry = sections.get(position);
		holder.title.setText(entry.getSectionName());
		// A section without icon shows the layout's placeholder, also in a recycled row.
		if (entry.getIconPath() == null) {
			holder.imageView.setImageResource(R.drawable.placeholder);
		} else {
			// Icon paths are relative to the tabbar_images asset folder, so "news.png" opens
			// tabbar_images/news.png.
			String url = "tabbar_images/" + entry.getIconPath();
			InputStream in = null;
			try {
				in = context.getAssets().open(url);
				Bitmap bitmap = ImageUtils.load(in);
				holder.imageView.setImageBitmap(bitmap);
			} catch (IOException e) {
				ErrorHandler.handleException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					}
					catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
			}
		}

		currentView.setTag(holder);
		return currentView;
	}
}
