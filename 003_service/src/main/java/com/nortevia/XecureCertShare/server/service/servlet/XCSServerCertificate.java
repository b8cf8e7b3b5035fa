/*
 * Serves the server certificate PEM held by the XCSConfigManager singleton, the one loaded by the
 * context listener's loadCertificateAndKey, as the body of an HTTP response, answering GET and
 * POST the same way. The servlet path reads the PEM and writes it to the response stream, or sets
 * status 500 when none is loaded. The String overload returns the same PEM to a caller that
 * supplies the client address itself. Calls made before the certificate is loaded see null.
 */
package com.nortevia.XecureCertShare.server.service.servlet;

import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.exception.XCSException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XCSServerCertificate extends HttpServlet {
	
	private static final long serialVersionUID = 7000L;
	
	protected Logger mLogger = LoggerFactory.getLogger(this.getClass());

	/**
	 * GET is routed through doPost so both methods get the same UTF-8 request decoding and the
	 * same processing.
	 */
	protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException , IOException {
		
        doPost(pRequest, pResponse);
    }
	
	protected void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException , IOException {
		
		pRequest.setCharacterEncoding("UTF-8");
		doProcess(pRequest, pResponse);
	}
	
	protected void doProcess(HttpServletRequest pRequest, HttpServletResponse pResponse) {
		
		XCSConfigManager aConfigManager = null;
		String aServerCertificatePEM = null;
		String aResponseData = null;
		ServletOutputStream aResponseOutputStream = null;
		
		mLogger.info("***** [서버 인증서 전송] *****");
		mLogger.info("Client IP = " + pRequest.getRemoteAddr());
		mLogger.info("Client Port = " + pRequest.getRemotePort());
		
		aConfigManager = XCSConfigManager.getInstance();
		aServerCertificatePEM = aConfigManager.getServerCertificatePEM();
		
		// Without a loaded certificate the answer is an error status, not a certificate.
		if( aServerCertificatePEM == null ) {
			new XCSException(XCSServiceErrorCode.CODE_431008_SERVER_CERTIFIATE_NOT_EXIST);
			// The client gets status 500 with an empty body, and no output stream is opened.
			pResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
		
		aResponseData = aServerCertificatePEM;
		
		try {
			
			// The PEM text is written unchanged and closing the stream ends the response; this
			// code sets no content type.
			aResponseOutputStream = pResponse.getOutputStream();
			aResponseOutputStream.print(aResponseData);
			aResponseOutputStream.close();
		}
		catch(IOException aException) { new XCSException(XCSServiceErrorCode.CODE_431015_FAILED_RESPONSE, aException); }
		catch(Exception aException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException); }
	}
	
	/**
	 * Returns the PEM, or null when no certificate is loaded or the lookup fails. The exceptions
	 * here are constructed but not thrown, so a caller learns of a failure only through the null
	 * return.
	 */
	public String doProcess(String pIP, String pPort) {
		
		XCSConfigManager aConfigManager = null;
		String aServerCertificatePEM = null;
		String aResponseData = null;
		
		try {
			
			mLogger.info("***** [서버 인증서 전송] *****");
			mLogger.info("Client IP = " + pIP);
			mLogger.info("Client Port = " + pPort);
			
			aConfigManager = XCSConfigManager.getInstance();
			aServerCertificatePEM = aConfigManager.getServerCertificatePEM();
			
			if( aServerCertificatePEM == null )
				new XCSException(XCSServiceErrorCode.CODE_431008_SERVER_CERTIFIATE_NOT_EXIST);
			
			aResponseData = aServerCertificatePEM;
		}
		catch(Exception aException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException); }
		
		return aResponseData;
	}
}
