package com.cyvotia.app471836.provider;

/**
 * Keeps the result code; subclasses hold the data.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {
	/**
	 * 0 until setResult is called.
	 */
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
