/*
 * Carries a numeric service error code and its message text, either copied from a wrapped
 * repository or JNI exception or looked up in XCSServiceErrorCode from a given code; XCSException
 * unwraps it through getErrorCode and getErrorMessage.
 */
package com.nortevia.XecureCertShare.server.service.exception;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XCSServiceException extends Exception {
	private static final long	serialVersionUID = 6000L;

	private int		mErrorCode = 0;
	private String	mErrorMessage = null;
	
	protected Logger mLogger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Copies code and message from the wrapped exception instead of looking them up, so a code
	 * outside the XCSServiceErrorCode table still keeps its text.
	 */
	public XCSServiceException(XCSRepositoryException pException) {
		super(pException);
		
		mErrorCode		= pException.getErrorCode();
		mErrorMessage	= pException.getErrorMessage();
	}
	
	public XCSServiceException(XCSJNIException pException) {
		super(pException);
		
		mErrorCode		= pException.getErrorCode();
		mErrorMessage	= pException.getErrorMessage();
	}
	
	/**
	 * No cause is set here; the message comes from the table and is null for a code it does not
	 * list, for example 0.
	 */
	public XCSServiceException(int pErrorCode){
		mErrorCode		= pErrorCode;
		mErrorMessage	= XCSServiceErrorCode.getErrorMessage(pErrorCode);
	}

	public XCSServiceException(int pErrorCode, String pHashCode){
		mErrorCode		= pErrorCode;
		mErrorMessage	= XCSServiceErrorCode.getErrorMessage(pErrorCode);
	}	

	public XCSServiceException(int pErrorCode,Exception pException){
		super(pException);
		
		mErrorCode		= pErrorCode;
		mErrorMessage	= XCSServiceErrorCode.getErrorMessage(pErrorCode);
	}
	
	public XCSServiceException(int pErrorCode,Exception pException,String pHashCode){
		super(pException);
		
		mErrorCode		= pErrorCode;
		mErrorMessage	= XCSServiceErrorCode.getErrorMessage(pErrorCode);
	}
	
	public XCSServiceException(int pErrorCode,UnsatisfiedLinkError pException){
		super(pException);
		
		mErrorCode		= pErrorCode;
		mErrorMessage	= XCSServiceErrorCode.getErrorMessage(pErrorCode);
	}
	
	public XCSServiceException(int pErrorCode,UnsatisfiedLinkError pException,String pHashCode){
		super(pException);
		
		mErrorCode		= pErrorCode;
		mErrorMessage	= XCSServiceErrorCode.getErrorMessage(pErrorCode);
	}
	
	
	public int getErrorCode() {
		return mErrorCode;
	}
	
	/**
	 * XCSException's constructor that takes a hash code logs this stored value, while its
	 * constructor without one looks the message up again from the code.
	 */
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
