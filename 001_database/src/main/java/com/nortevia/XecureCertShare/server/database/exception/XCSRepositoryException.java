/*
 * Pairs an int repository error code with the text XCSRepositoryErrorCode gives for it. That text
 * is both getMessage and getErrorMessage, and the second constructor also keeps the cause.
 */
package com.nortevia.XecureCertShare.server.database.exception;

/**
 * Carries a repository error code and the text XCSRepositoryErrorCode holds for it.
 */
public class XCSRepositoryException extends Exception
{
	private static final long serialVersionUID = 3000L;
	
	private int		mErrorCode = 0;
	private String	mErrorMessage = null;
	
	public XCSRepositoryException(int pErrorCode)
	{
		super(XCSRepositoryErrorCode.getErrorMessage(pErrorCode));
		
		mErrorCode = pErrorCode;
		// Looked up a second time, so getErrorMessage returns the same text the superclass holds.
		mErrorMessage = XCSRepositoryErrorCode.getErrorMessage(pErrorCode);
	}
	
	public XCSRepositoryException(int pErrorCode, Exception pException)
	{
		super(XCSRepositoryErrorCode.getErrorMessage(pErrorCode), pException);
		
		mErrorCode = pErrorCode;
		mErrorMessage = XCSRepositoryErrorCode.getErrorMessage(pErrorCode);
	}
	
	public int getErrorCode()
	{
		return mErrorCode;
	}
	
	public String getErrorMessage()
	{
		return mErrorMessage;
	}
}
