/*
 * Holds one T_XCS_AUDIT row as Java strings. Every field starts null, and each getter and setter
 * reads or writes its field with no check or conversion. getAuditHashData joins every column
 * except the hash value into one '|'-separated text. The repository tests compare the SHA-256 of
 * that text with getHashValue, so a row read back can be matched against the hash stored beside
 * it. The hash value stays out of the text because it is computed from that text.
 */
package com.nortevia.XecureCertShare.server.database.common;

/**
 * The columns of one T_XCS_AUDIT row, device columns in plaintext.
 */
public class XCSAuditColumn
{
	/**
	 * Identifies the row together with mHashCode and mHashCodeTime; the tests look rows up by all
	 * three, with the index given as text such as "1".
	 */
	private String mIndex = null;
	private String mHashCode = null;
	private String mHashCodeTime = null;
	private String mDownloadIP = null;
	private String mDownloadLocalName = null;
	private String mDownloadBrowser = null;
	private String mDownloadPlatform = null;
	private String mUploadIP = null;
	private String mUploadLocalName = null;
	private String mUploadBrowser = null;
	private String mUploadPlatform = null;
	private String mUploadTime = null;
	private String mDownloadTime = null;
	private String mDeleteTime = null;
	private String mErrorTime = null;
	/**
	 * The tests see this move from "HashCode" to "Upload" and then "Success" as the audit updates
	 * run.
	 */
	private String mStep = null;
	/**
	 * The tests read "PtM" after a PC or browser upload and "MtP" after a phone upload.
	 */
	private String mTransfer = null;
	private String mErrorCode = null;
	/**
	 * Kept out of getAuditHashData, since it is the SHA-256 of that text.
	 */
	private String mHashValue = null;
	
	/**
	 * The text whose SHA-256 becomes audit_hash_value: every column but the hash value, in this
	 * fixed order, joined by '|'. A null column reads as "null".
	 * @return String
	 */
	public String getAuditHashData()
	{
		// The order is part of the hash: swapping two columns or adding one changes the text, so
		// rows hashed earlier would no longer match. With 18 values there are always 17
		// separators. For index "1", hash code "ab" and every other column null, the text is
		// "1|ab" followed by sixteen "|null" pieces.
		return String.join("|", mIndex, mHashCode, mHashCodeTime, mDownloadIP, mDownloadLocalName, mDownloadBrowser, mDownloadPlatform, mUploadIP, mUploadLocalName, mUploadBrowser, mUploadPlatform, mUploadTime, mDownloadTime, mDeleteTime, mErrorTime, mStep, mTransfer, mErrorCode);
	}
	
	public String getIndex()
	{
		return mIndex;
	}
	
	public void setIndex(String pIndex)
	{
		mIndex = pIndex;
	}
	
	public String getHashCode()
	{
		return mHashCode;
	}
	
	public void setHashCode(String pHashCode)
	{
		mHashCode = pHashCode;
	}
	
	public String getHashCodeTime()
	{
		return mHashCodeTime;
	}
	
	public void setHashCodeTime(String pHashCodeTime)
	{
		mHashCodeTime = pHashCodeTime;
	}
	
	public String getDownloadIP()
	{
		return mDownloadIP;
	}
	
	public void setDownloadIP(String pDownloadIP)
	{
		mDownloadIP = pDownloadIP;
	}
	
	public String getDownloadLocalName()
	{
		return mDownloadLocalName;
	}
	
	public void setDownloadLocalName(String pDownloadLocalName)
	{
		mDownloadLocalName = pDownloadLocalName;
	}
	
	public String getDownloadBrowser()
	{
		return mDownloadBrowser;
	}
	
	public void setDownloadBrowser(String pDownloadBrowser)
	{
		mDownloadBrowser = pDownloadBrowser;
	}
	
	public String getDownloadPlatform()
	{
		return mDownloadPlatform;
	}
	
	public void setDownloadPlatform(String pDownloadPlatform)
	{
		mDownloadPlatform = pDownloadPlatform;
	}
	
	public String getUploadIP()
	{
		return mUploadIP;
	}
	
	public void setUploadIP(String pUploadIP)
	{
		mUploadIP = pUploadIP;
	}
	
	public String getUploadLocalName()
	{
		return mUploadLocalName;
	}
	
	public void setUploadLocalName(String pUploadLocalName)
	{
		mUploadLocalName = pUploadLocalName;
	}
	
	public String getUploadBrowser()
	{
		return mUploadBrowser;
	}
	
	public void setUploadBrowser(String pUploadBrowser)
	{
		mUploadBrowser = pUploadBrowser;
	}
	
	public String getUploadPlatform()
	{
		return mUploadPlatform;
	}
	
	public void setUploadPlatform(String pUploadPlatform)
	{
		mUploadPlatform = pUploadPlatform;
	}
	
	public String getUploadTime()
	{
		return mUploadTime;
	}
	
	public void setUploadTime(String pUploadTime)
	{
		mUploadTime = pUploadTime;
	}
	
	public String getDownloadTime()
	{
		return mDownloadTime;
	}
	
	public void setDownloadTime(String pDownloadTime)
	{
		mDownloadTime = pDownloadTime;
	}
	
	public String getDeleteTime()
	{
		return mDeleteTime;
	}
	
	public void setDeleteTime(String pDeleteTime)
	{
		mDeleteTime = pDeleteTime;
	}
	
	public String getErrorTime()
	{
		return mErrorTime;
	}
	
	public void setErrorTime(String pErrorTime)
	{
		mErrorTime = pErrorTime;
	}
	
	public String getStep()
	{
		return mStep;
	}
	
	public void setStep(String pStep)
	{
		mStep = pStep;
	}
	
	public String getTransfer()
	{
		return mTransfer;
	}
	
	public void setTransfer(String pTransfer)
	{
		mTransfer = pTransfer;
	}
	
	public String getErrorCode()
	{
		return mErrorCode;
	}
	
	public void setErrorCode(String pErrorCode)
	{
		mErrorCode = pErrorCode;
	}
	
	public String getHashValue()
	{
		return mHashValue;
	}
	
	public void setHashValue(String pHashValue)
	{
		mHashValue = pHashValue;
	}
}
