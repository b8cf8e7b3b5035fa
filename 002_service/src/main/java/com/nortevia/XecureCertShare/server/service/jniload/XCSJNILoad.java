/*
 * Loads native library XCSService when this class initializes; failures are printed, not rethrown.
 */
package com.nortevia.XecureCertShare.server.service.jniload;

public class XCSJNILoad
{
	static
	{
		try
		{
			System.loadLibrary("XCSService");
		}
		catch (UnsatisfiedLinkError jnierr)
		{
			jnierr.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
