/*
 * Builds the HTML fragment shown for one feed entry: a style block, optional header lines for
 * title, author and publication date, optional media buttons, then the entry body. Title and
 * author are HTML-escaped, while the body is kept as markup and rebuilt only when links are
 * detected in it.
 */
package com.cyvotia.app471836.feed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.SystemManager;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.util.DateUtils;
import com.cyvotia.app471836.util.StringUtils;

public class FeedFormatter {
	
	public String format(final Context context, final Entity entry) {
		StringBuilder sb = new StringBuilder();
		sb.append("<style>");
		// All three header styles take the same theme color and differ only in font size.
		sb.append("#cyvotia-header-title {font-size:16pt;color:");
		
		sb.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
		sb.append("}");
		sb.append("#cyvotia-header-author {font-size:12pt;color:");
		
		sb.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
		sb.append("}");
		sb.append("#cyvotia-header-date {font-size:10pt;color:");
		sb.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
		sb.append("}");
		sb.append("</style>");
		if (!StringUtils.isNull(entry.getTitle()))
		{
			sb.append("<p id='cyvotia-header-title'>");
			sb.append(TextUtils.htmlEncode(entry.getTitle()));
			sb.append("</p>");
		}
		if (!StringUtils.isNull(entry.getAuthorName()))
		{
			sb.append("<p id='cyvotia-header-author'>");
			sb.append(TextUtils.htmlEncode(entry.getAuthorName()));
			sb.append("</p>");
		}
		if (entry.getPubdate() != null)
		{
			sb.append("<p id='cyvotia-header-date'>");
			sb.append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
			sb.append("</p>");
		}
		if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
			// Only the scheme tells these three links apart; the host text is fixed and the same
			// kind for each.
			sb.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
			sb.append(context.getString(R.string.button_audio));
			sb.append("</span></a>");
		}
		if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
			sb.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
			sb.append(context.getString(R.string.button_video));
			sb.append("</span></a>");
		}
		// The map button is decided by the latitude alone; the longitude is not checked here.
		if (!StringUtils.isNull(entry.getGeoPointLat())) {
			sb.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
			sb.append(context.getString(R.string.button_map));
			sb.append("</span></a>");
		}
		
		// strip line breaks
		String content = entry.getContent().replaceAll("\n", " ");
		// The body, with newlines already turned into spaces, is parsed so its plain text can be
		// scanned for bare web and email addresses.
		Spanned sp = Html.fromHtml(content);
		Spannable text = new SpannableString(sp.toString());
		boolean hasLinks = Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		if (hasLinks)
		{
			// When links are found, the body is rebuilt from the plain text of the parsed markup
			// plus the new link spans, so the original's other tags are not carried over; with no
			// links, the newline-stripped markup is used as is.
			content = Html.toHtml(text);
		}
		sb.append(content);
		return sb.toString();
	}
	
}
