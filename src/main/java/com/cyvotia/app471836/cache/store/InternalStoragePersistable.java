/*
 * FilePersistable backed by a private app file named prefix plus filename. Streams come from
 * Context.openFileOutput and openFileInput. Existence checks and deletion use the same name under
 * getFilesDir.
 */
package com.cyvotia.app471836.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable
{
	/**
	 * Empty by default, so the one-argument constructor uses the bare filename.
	 */
	private String prefix = "";
    private String filename;
    private File path;
    
    public InternalStoragePersistable(String filename)
    {
		this.filename = filename;
    } 
    
    public InternalStoragePersistable(String filename, String prefix) 
    {
    	this.prefix = prefix;
		this.filename = filename;
    }
	
	protected OutputStream getOut(Context context) throws IOException 
	{
		// MODE_PRIVATE overwrites any existing file.
		return context.openFileOutput(prefix+filename, Context.MODE_PRIVATE);
	}
	
	protected InputStream getIn(Context context) throws IOException
	{
		// openFileInput throws FileNotFoundException for a missing file, so restore throws rather
		// than returning false.
		return context.openFileInput(prefix+filename);
	}

	public boolean destroy(Context context) throws Exception 
	{
		File file = getFilePath(context);
		boolean deleted = false;
		if (file.exists()) {
			deleted = file.delete();
		}
		return deleted;
	}
	
	public final File getFilePath(Context context) 
	{
		// Built once. For example prefix "p_" and filename "a" give filesDir/p_a, the same file
		// the streams use.
		if( path == null )
			path = new File(context.getFilesDir().getAbsolutePath()+System.getProperty("file.separator")+prefix+filename);
		return path;
	}
	
	public final String getName()
	{
		return filename;
	}
	
	public boolean exists(Context context)
	{
		return getFilePath(context).exists();
	}
}
