/*
 * Declares the parsing contract that turns a feed source into a Feed: from a source string, from a
 * source string with already downloaded data, or from a URI. Each form may fail with XML parser
 * configuration, SAX or I/O errors.
 */
package com.cyvotia.app471836.feed;

import com.cyvotia.app471836.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedReader
{
	public abstract Feed read(String source) throws ParserConfigurationException, SAXException, IOException, URISyntaxException;
	/**
	 * Reads from an already open stream alongside the source string and, unlike the string-only
	 * form, declares no URISyntaxException.
	 */
	public abstract Feed read(String source, InputStream cachedData) throws ParserConfigurationException, SAXException, IOException;
	public abstract Feed read(URI source) throws ParserConfigurationException, SAXException, IOException;
}
