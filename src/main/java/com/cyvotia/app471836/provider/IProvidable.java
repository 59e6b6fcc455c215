/*
 * Anything that can name the URL a data provider fetches from.
 */
package com.cyvotia.app471836.provider;

public interface IProvidable {
	public String getUrl();
}
