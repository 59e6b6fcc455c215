/*
 * Contract for a loader that is initialised, fetches a typed result for a providable, and is then
 * destroyed.
 */
package com.cyvotia.app471836.provider;

import android.content.Context;

import com.cyvotia.app471836.event.ICallback;

public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {
    public void init(Context c);
    public R getData(Context c, P provider, ICallback<?> callback);
    public void destroy(Context c);
}
