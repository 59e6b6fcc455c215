/*
 * Minimal activity that only applies the BaseActivity setup and shows the fortestsonly layout.
 */
package com.cyvotia.app471836.activity;

import android.os.Bundle;

import com.cyvotia.app471836.R;

public class EmptyActivity extends BaseActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.fortestsonly );
    }

}
