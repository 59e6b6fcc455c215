/*
 * Provider outcome: an integer result code plus the loaded data.
 */
package com.cyvotia.app471836.provider;

public interface IProviderResult<T> {
	public int getResult();
	public void setResult(int i);
	
	public T getData();
}
