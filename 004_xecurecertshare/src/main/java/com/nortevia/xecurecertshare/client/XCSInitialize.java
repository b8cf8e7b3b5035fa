/*
 * Loads XecureCrypto then XCSAndroid when the class loads, then passes the app's files directory
 * and crypto library path to native initialization.
 */
package com.nortevia.xecurecertshare.client;

public class XCSInitialize{
	static {
		System.loadLibrary("XecureCrypto");


		System.loadLibrary("XCSAndroid");
	}
	
	private String mPackageName = null;
	public void setPackageName(String packageName)
	{
		mPackageName = packageName;
	}
	
	public void initializeLibrary()
	{
		String _path = null, _libraryPath = null; 
		// If setPackageName was never called, both paths contain the literal text null.
		_path = "/data/data/" + mPackageName + "/files/";	
		_libraryPath = "/data/data/" + mPackageName + "/lib/libXecureCrypto.so";
		
		initializeObject(_path,_libraryPath);
	}
	
	private native void initializeObject(String path, String libraryPath);
	
}
