/*
 * Single-method callback that receives a plain text message.
 */
package com.cyvotia.app471836.event;

public interface IMessageCallback {
	
	public void onMessage(final String message);

}
