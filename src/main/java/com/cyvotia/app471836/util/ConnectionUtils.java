package com.cyvotia.app471836.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.ssl.TrustStrategy;

public final class ConnectionUtils {

	public static final boolean isNetworkAvailable(final Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static final boolean isAirplaneModeOn(final Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Any 2xx status counts as success.
	 */
	public static final boolean verifyRawResponseSuccess(final int statusCode) {
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * A client that trusts every certificate and host name; only for configs that allow untrusted
	 * certificates.
	 */
	public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		try {
			TrustStrategy trustAll = new TrustStrategy() {
				@Override
				public boolean isTrusted(final X509Certificate[] chain, final String authType) {
					return true;
				}
			};
			SSLConnectionSocketFactory factory = new SSLConnectionSocketFactory(SSLContexts.custom()
					.loadTrustMaterial(null, trustAll).build(), NoopHostnameVerifier.INSTANCE);
			return HttpClients.custom().setSSLSocketFactory(factory).build();
		} catch (final GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
