/*
 * On creation, picks an IStorageManager by platform level: ExternalStorageManagerAPI8 on Froyo
 * (API 8) or later, ExternalStorageManager below that. Destroy drops it.
 */
package com.cyvotia.app471836.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app471836.storage.ExternalStorageManager;
import com.cyvotia.app471836.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app471836.storage.IStorageManager;

public class StorageSystem extends BaseSystem {

	private IStorageManager manager;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		
		// A manager that is already set is kept, so creating again without a destroy reuses it.
		if(manager == null) {
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				manager = new ExternalStorageManagerAPI8();
			} else {
				manager = new ExternalStorageManager();
			}
			
		}

		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		manager = null;
	}

	public IStorageManager getManager() {
		return manager;
	}

}
