/*
 * Reports whether an ad load succeeded, or why it failed.
 */
package com.cyvotia.app471836.ads;

public interface IAdUpdateCallback {

    void onAdUpdateSucceeded();

    void onAdUpdateFailed(int errorCode, String description);
}
