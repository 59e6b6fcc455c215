package com.cyvotia.app471836.feed.reader;

import android.text.Html;

import com.cyvotia.app471836.feed.FeedReader;
import com.cyvotia.app471836.feed.components.Entity;
import com.cyvotia.app471836.feed.components.Feed;
import com.cyvotia.app471836.util.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads RSS 2.0 and Atom feeds with the DOM parser. RSS elements have no namespace, Atom ones
 * the Atom namespace, so each lookup below tries the RSS name first and then the Atom one.
 */
public class CyvoTiaFeedReader extends FeedReader {
	/**
	 * Namespace URIs are compared with equals, so each must match the document's exactly.
	 */
	private static final String ATOM = "http://www.w3.org/2005/Atom";
	private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final String DC = "http://purl.org/dc/elements/1.1/";
	private static final String MEDIA = "http://search.yahoo.com/mrss/";
	private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";
	private static final String GEORSS = "http://www.georss.org/georss";

	@Override
	public Feed read(String source) throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
		return read(new URI(source));
	}

	@Override
	public Feed read(URI source) throws ParserConfigurationException, SAXException, IOException {
		// toURL throws IllegalArgumentException for a URI that is not absolute.
		InputStream stream = source.toURL().openStream();
		try {
			return read(source.toString(), stream);
		} finally {
			stream.close();
		}
	}

	@Override
	public Feed read(String source, InputStream stream) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness getLocalName returns null and no lookup below would match.
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(stream).getDocumentElement();

		// Atom has the feed as its root, RSS a channel inside the rss root.
		Element channel = ATOM.equals(root.getNamespaceURI()) ? root : child(root, null, "channel");
		if (channel == null) {
			throw new SAXException("No RSS channel or Atom feed in [" + source + "]");
		}

		Feed feed = new Feed();
		feed.setUrl(source);
		feed.setTitle(first(text(channel, null, "title"), text(channel, ATOM, "title")));
		feed.setBaseUrl(first(text(channel, null, "link"), atomLink(channel, "alternate")));
		feed.setPublicationDate(date(channel));

		// Only direct children of the channel count as items.
		for (Node n = channel.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (is(n, null, "item") || is(n, ATOM, "entry")) {
				Entity entity = readEntry((Element) n);
				// An item with neither link nor guid has no url to be stored and merged under.
				if (entity.getUrl() != null) {
					feed.addItem(entity);
				}
			}
		}
		return feed;
	}

	private Entity readEntry(Element item) {
		Entity entity = new Entity();
		String link = first(text(item, null, "link"), atomLink(item, "alternate"));
		entity.setLink(link);
		// guid or id comes before link, so an entry's url stays the same when its link changes.
		entity.setUrl(first(text(item, null, "guid"), text(item, ATOM, "id"), link));
		entity.setTitle(first(text(item, null, "title"), text(item, ATOM, "title")));

		String description = first(text(item, null, "description"), text(item, ATOM, "summary"));
		// Content falls back to the description, and the summary falls back the other way.
		String content = first(text(item, CONTENT, "encoded"), text(item, ATOM, "content"), description);
		entity.setContent(content);
		// E.g. "<p>Hi <b>there</b></p>" gives the summary "Hi there".
		entity.setSummary(plain(first(description, content)));
		entity.setPubdate(date(item));

		Element atomAuthor = child(item, ATOM, "author");
		entity.setAuthorName(first(text(item, null, "author"), text(item, DC, "creator"),
				atomAuthor != null ? text(atomAuthor, ATOM, "name") : null));
		Element atomCategory = child(item, ATOM, "category");
		entity.setCategory(first(text(item, null, "category"),
				atomCategory != null ? attr(atomCategory, "term") : null));

		// Enclosures: RSS enclosure elements and Atom links with rel="enclosure".
		for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (is(n, null, "enclosure")) {
				media(entity, attr((Element) n, "url"), attr((Element) n, "type"), null);
			} else if (is(n, ATOM, "link") && "enclosure".equals(attr((Element) n, "rel"))) {
				media(entity, attr((Element) n, "href"), attr((Element) n, "type"), null);
			}
		}
		// Media RSS, also when it sits inside a media:group.
		NodeList contents = item.getElementsByTagNameNS(MEDIA, "content");
		for (int i = 0; i < contents.getLength(); i++) {
			Element e = (Element) contents.item(i);
			media(entity, attr(e, "url"), attr(e, "type"), attr(e, "medium"));
		}
		NodeList thumbnails = item.getElementsByTagNameNS(MEDIA, "thumbnail");
		if (thumbnails.getLength() > 0) {
			// Only the first thumbnail is kept.
			entity.setThumbnailUrl(attr((Element) thumbnails.item(0), "url"));
		}

		// geo:lat and geo:long, also inside a geo:Point, else georss:point as "lat long".
		String lat = descendantText(item, GEO, "lat");
		String lon = descendantText(item, GEO, "long");
		String point = text(item, GEORSS, "point");
		// georss:point is used only when geo:lat is missing; lon may stay null with lat set.
		if (lat == null && point != null) {
			// E.g. "45.25 -71.92" gives lat "45.25" and lon "-71.92"; the point is already
			// trimmed.
			String[] parts = point.split("\\s+");
			if (parts.length >= 2) {
				lat = parts[0];
				lon = parts[1];
			}
		}
		// Kept as the feed's strings, not parsed into numbers.
		entity.setGeoPointLat(lat);
		entity.setGeoPointLong(lon);
		return entity;
	}

	/**
	 * Files a media url by its MIME type, or by its medium when the type is missing; the first
	 * url of each kind wins.
	 */
	private static void media(Entity entity, String url, String type, String medium) {
		if (url == null) {
			return;
		}
		// E.g. "Audio/MPEG" gives "audio"; a type without a slash, or starting with one, falls
		// back to medium.
		String kind = type != null && type.indexOf('/') > 0 ? type.substring(0, type.indexOf('/')).toLowerCase() : medium;
		if ("image".equals(kind)) {
			if (entity.getImageUrl() == null) {
				entity.setImageUrl(url);
			}
		} else if ("audio".equals(kind)) {
			if (entity.getPlayableAudioUrl() == null) {
				entity.setPlayableAudioUrl(url);
				// The entry has one media type, so the first audio or video type set stays for
				// both.
				entity.setPlayableMediaType(first(entity.getPlayableMediaType(), type));
			}
		} else if ("video".equals(kind)) {
			if (entity.getPlayableVideoUrl() == null) {
				entity.setPlayableVideoUrl(url);
				entity.setPlayableMediaType(first(entity.getPlayableMediaType(), type));
			}
		}
	}

	private static Date date(Element e) {
		// First date found in this order wins.
		String date = first(text(e, null, "pubDate"), text(e, DC, "date"), text(e, ATOM, "published"),
				text(e, ATOM, "updated"), text(e, null, "lastBuildDate"));
		return date != null ? DateUtils.parseRSSDate(date) : null;
	}

	/**
	 * The href of the first Atom link with this rel; a link without rel counts as alternate.
	 */
	private static String atomLink(Element parent, String rel) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (is(n, ATOM, "link")) {
				String r = attr((Element) n, "rel");
				if (rel.equals(r) || (r == null && "alternate".equals(rel))) {
					return attr((Element) n, "href");
				}
			}
		}
		return null;
	}

	private static String plain(String html) {
		// fromHtml leaves U+FFFC where an image was.
		return html != null ? Html.fromHtml(html).toString().replace('\uFFFC', ' ').trim() : null;
	}

	private static boolean is(Node n, String ns, String name) {
		return n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getLocalName())
				&& (ns == null ? n.getNamespaceURI() == null : ns.equals(n.getNamespaceURI()));
	}

	private static Element child(Element parent, String ns, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (is(n, ns, name)) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * The trimmed text of the first such child; null when it is missing or empty.
	 */
	private static String text(Element parent, String ns, String name) {
		Element e = child(parent, ns, name);
		// getTextContent joins the text of nested elements, so markup given as child elements
		// loses its tags.
		return e != null ? emptyToNull(e.getTextContent()) : null;
	}

	private static String descendantText(Element parent, String ns, String name) {
		NodeList list = parent.getElementsByTagNameNS(ns, name);
		return list.getLength() > 0 ? emptyToNull(list.item(0).getTextContent()) : null;
	}

	private static String attr(Element e, String name) {
		// getAttribute returns an empty string for a missing attribute, which becomes null here.
		return emptyToNull(e.getAttribute(name));
	}

	private static String emptyToNull(String s) {
		// Whitespace only counts as missing.
		return s == null || s.trim().length() == 0 ? null : s.trim();
	}

	/**
	 * Empty values are already null here, so the first present value wins.
	 */
	private static String first(String... values) {
		for (String value : values) {
			if (value != null) {
				return value;
			}
		}
		return null;
	}
}
