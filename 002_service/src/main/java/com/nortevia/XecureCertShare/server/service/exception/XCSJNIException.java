/*
 * Exception carrying an integer error code, a message and an optional hash code, which stays null
 * when the two-argument constructor is used.
 */
package com.nortevia.XecureCertShare.server.service.exception;

public class XCSJNIException extends Exception
{
	private static final long serialVersionUID = 5000L;
	private int				mErrorCode = 0;
	/**
	 * The message is kept here, not passed to Exception, so callers read it through
	 * getErrorMessage.
	 */
	private String	mErrorMessage = null;
	private String	mHashCode = null;

	public XCSJNIException(int pErrorCode, String pErrorMessage)
	{
		mErrorCode = pErrorCode;
		mErrorMessage = pErrorMessage;
	}

	public XCSJNIException(int pErrorCode, String pErrorMessage, String pHashCode)
	{
		mErrorCode = pErrorCode;
		mErrorMessage = pErrorMessage;
		mHashCode = pHashCode;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public String getErrorMessage()
	{
		return mErrorMessage;
	}

	public String getHashCode()
	{
		return mHashCode;
	}
}
