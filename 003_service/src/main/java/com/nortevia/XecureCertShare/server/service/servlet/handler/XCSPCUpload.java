/*
 * Handles a PC client's request to store a PKCS#12 value under an existing hash code. The
 * constructor captures the request and the session's client IP, port and local name. savePKCS12
 * first checks in order that the hash code, PKCS#12 and sign text are present, then confirms the
 * hash code exists and updates its PKCS#12 together with the client's IP and port. Audit runs only
 * after the update succeeds and only when auditing is enabled.
 */
package com.nortevia.XecureCertShare.server.service.servlet.handler;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.common.XCSAudit;
import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.common.XCSDataBase;
import com.nortevia.XecureCertShare.server.service.common.XCSSessionInformation;
import com.nortevia.XecureCertShare.server.service.exception.XCSException;
import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;
import com.nortevia.XecureCertShare.server.service.protocol.XCSPDURequest;
import com.nortevia.XecureCertShare.server.service.protocol.XCSPDUResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XCSPCUpload {
	
	private XCSPDURequest 					mPDURequest															= null;
	private XCSPDUResponse 					mPDUResponse														= null;
	private String 							mLocalName															= null;
	private String 							mPCIP																= null;
	private String 							mPCPort																= null;
	protected Logger 						mLogger 															= LoggerFactory.getLogger( getClass() );

	/**
	 * The session values read here tag the stored record and the audit entry with this client.
	 */
	public XCSPCUpload(XCSPDURequest pPDURequest, XCSSessionInformation pSessionInformation){
		mPDURequest = pPDURequest;
		mPDUResponse = new XCSPDUResponse();
		mLocalName = pSessionInformation.getLocalName();
		mPCIP = pSessionInformation.getClientIP();
		mPCPort = pSessionInformation.getClientPort();
	}
	
	public XCSPDUResponse savePKCS12() throws XCSServiceException{
		String aHashCode = null;
		String aPKCS12 = null;
		String aSignText = null;
		boolean aDuplicateHashCode = false;
		
		mLogger.info("******* [XCSPCUpload : savePKCS12] *******", getClass());
		
		try{
			aHashCode = mPDURequest.getHashCode();
			// The checks run in order and the first missing field stops the request. Every one
			// reports CODE_431022 with the hash code, which is null when the hash code itself is
			// missing.
			if (null == aHashCode){
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431022_INVALID_INPUT_SERVICECODE, aHashCode);
			}
			
			aPKCS12 = mPDURequest.getPKCS12();
			if (null == aPKCS12){
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431022_INVALID_INPUT_SERVICECODE, aHashCode);
			}
			
			aSignText = mPDURequest.getSignText();
			if (null == aSignText){
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431022_INVALID_INPUT_SERVICECODE, aHashCode);
			}
		} catch (XCSServiceException aException) {
			throw aException;
		} catch (XCSJNIException aException) {
			throw new XCSServiceException(aException);
		} catch (UnsatisfiedLinkError aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431017_JNI_SYMBOL_NOT_FOUND, aException, aHashCode);
		} catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException, aHashCode);
		}
		
		try{
			// Upload needs the hash code to be registered already; if it is not, nothing is
			// written and CODE_431020 is returned.
			aDuplicateHashCode = XCSDataBase.getInstance().getRepository().checkDuplicateHashCode(aHashCode);
			if(!aDuplicateHashCode){
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431020_NOTEXIST_HASHCODE_SERVICECODE, aHashCode);
			}
				
			// This line writes the PKCS#12 with this client's IP and port under the existing hash
			// code; repository failures become XCSServiceException.
			XCSDataBase.getInstance().getRepository().updatePKCS12(aHashCode, aPKCS12, mPCIP, mPCPort);
		} catch (XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		} catch (XCSServiceException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException, aHashCode);
		}
		
		// This block sits outside the database try block, so it is reached only after a successful
		// update.
		if(XCSConfigManager.getInstance().getAuditUse()){
			try {
				XCSAudit.getInstance().updateAuditUpload(aHashCode, mPCIP, mLocalName, "PtM");
			} catch (XCSServiceException aException) {
				new XCSException(aException);
			} catch (Exception aException) {
				new XCSException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
			}	
		}
		
		// This method sets no fields on the response, so the caller gets it back as constructed.
		return mPDUResponse;
	}
}
