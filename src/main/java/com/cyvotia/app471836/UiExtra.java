/*
 * String keys, prefixed with this class's full name to stay unique, for a URL and an
 * untrusted-certificate setting.
 */
package com.cyvotia.app471836;

public final class UiExtra {

    public static final String URL = "com.cyvotia.app471836.UiExtra.URL";
    public static final String ALLOW_UNTRUSTED_SSL_CERTIFICATES = "com.cyvotia.app471836.UiExtra.ALLOW_UNTRUSTED_SSL_CERTIFICATES";

    private UiExtra() {
    }


}
