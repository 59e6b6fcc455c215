/*
 * Generic result callback with two completion hooks, an error hook and the inherited onMessage.
 */
package com.cyvotia.app471836.event;

public interface ICallback<T> extends IMessageCallback {

	public void onCompleteUI(final T result, final Integer resultCode);
	
	public void onCompleteImmediate(final T result, final Integer resultCode);
	
	public void onError(final Exception e, final Integer resultCode);
	
}
