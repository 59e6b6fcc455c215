/*
 * Static network helpers report whether an active network is connected, whether airplane mode is
 * on and whether an HTTP status is 2xx. They also build an Apache HttpClient whose sockets come
 * from a nested socket factory. That factory builds one SSLContext at construction and takes every
 * socket from its SSLSocketFactory. The client calls connectSocket to open a connection and
 * createLayeredSocket to put TLS over a socket it already holds.
 */
package com.cyvotia.app471836.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;

public final class ConnectionUtils {

	public static final boolean isNetworkAvailable(final Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both give false, and so does a
		// network that exists but is still connecting.
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static final boolean isAirplaneModeOn(final Context context) {
		// The default of 0 is used when the setting is absent, which reads as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Any 2xx status counts as success.
	 */
	public static final boolean verifyRawResponseSuccess(final int statusCode) {
		// For example 204 gives true, while 199 and 304 give false.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * A client that trusts every certificate and host name; only for configs that allow untrusted
	 * certificates.
	 */
	public static final HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		return HttpClients.custom().setSSLSocketFactory(new AnyCertificateSocketFactory()).build();
	}

	/**
	 * Opens TLS sockets that accept any certificate; plain SSL sockets check no host name.
	 */
	private static final class AnyCertificateSocketFactory implements LayeredConnectionSocketFactory {
		private final javax.net.ssl.SSLSocketFactory factory;

		AnyCertificateSocketFactory() {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
					}

					public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} }, null);
				factory = context.getSocketFactory();
			} catch (final GeneralSecurityException e) {
				// Turns checked failures from getting or initialising the TLS context into an
				// unchecked exception, so the client builder needs no throws clause.
				throw new IllegalStateException(e);
			}
		}

		public Socket createSocket(final HttpContext context) throws IOException {
			return factory.createSocket();
		}

		public Socket connectSocket(final int connectTimeout, final Socket socket, final HttpHost host,
				final InetSocketAddress remoteAddress, final InetSocketAddress localAddress, final HttpContext context)
				throws IOException {
			// Uses the socket the connection manager passes in and creates one only when it passes
			// null.
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			// connectTimeout is in milliseconds; 0 waits with no limit.
			sock.connect(remoteAddress, connectTimeout);
			return sock;
		}

		public Socket createLayeredSocket(final Socket socket, final String target, final int port,
				final HttpContext context) throws IOException {
			// With autoClose true, closing the TLS socket also closes the underlying socket.
			return factory.createSocket(socket, target, port, true);
		}
	}
}
