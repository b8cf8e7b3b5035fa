/*
 * Runs one protocol exchange per request, taking a "data" parameter of three ';'-separated parts,
 * parsing it under a session, passing it to a handler from XCSHandlerFactory and returning the
 * generated response text. The servlet doProcess collects the client address and the parameter,
 * then delegates to the String doProcess. If the first part is not 32 characters, that method
 * negotiates a new session key and registers a removal timer for it in XCSConfigManager; otherwise
 * it looks up the key of an existing session. Service and JNI failures become an error response
 * PDU, while other failures surface as XCSException, which leads the servlet path to answer status
 * 500.
 */
package com.nortevia.XecureCertShare.server.service.servlet;

import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.common.XCSRemoveSessionTimer;
import com.nortevia.XecureCertShare.server.service.common.XCSSessionInformation;
import com.nortevia.XecureCertShare.server.service.exception.XCSException;
import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;
import com.nortevia.XecureCertShare.server.service.protocol.XCSPDURequest;
import com.nortevia.XecureCertShare.server.service.protocol.XCSPDUResponse;
import com.nortevia.XecureCertShare.server.service.protocol.XCSProtocolServer;
import com.nortevia.XecureCertShare.server.service.servlet.handler.XCSHandlerFactory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XCSService extends HttpServlet {
	
	private static final long serialVersionUID = 8000L;
	
	protected Logger mLogger =  LoggerFactory.getLogger(this.getClass());

	protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException , IOException {
		
		// The encoding must be set before getParameter is first called, or the "data" parameter is
		// decoded with the container default.
		pRequest.setCharacterEncoding("UTF-8");
		doPost(pRequest, pResponse);
	}
	
	protected void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse) throws ServletException , IOException {
		
		pRequest.setCharacterEncoding("UTF-8");
		doProcess(pRequest, pResponse);
	}
	
	/**
	 * Nothing is rethrown from here. The finally block writes aResponseData, or answers an error
	 * status where processing failed before it was assigned.
	 */
	protected void doProcess(HttpServletRequest pRequest, HttpServletResponse pResponse) {
		
		String aClientIP = null;
		String aClientPort = null;
		String aLocalName = null;
		String aRequestData = null;
		String aResponseData = null;
		ServletOutputStream aResponseOutputStream = null;
		String aHashCode = null;
		
		try {
			
			aClientIP = pRequest.getRemoteAddr();
			aClientPort = Integer.toString(pRequest.getRemotePort());
			aLocalName = pRequest.getLocalName();
			
			aRequestData = pRequest.getParameter("data");
			
			if( aRequestData == null || aRequestData.equals("") )
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431013_REQUEST_IS_EMPTY);
				
			aResponseData = doProcess(aRequestData, aClientIP, aClientPort, aLocalName);
		}
		// doProcess answers the missing data with its 431013 error response.
		catch(XCSServiceException aException) {
			// If this second call also throws, aResponseData stays null and the finally block
			// answers status 500.
			try { aResponseData = doProcess(aRequestData, aClientIP, aClientPort, aLocalName); }
			catch(XCSException aException2) {}
		}
		catch(XCSException aException) {}
		catch(Exception aException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException, aHashCode); }
		finally {
			
			try {
				
				// The stream is obtained and closed on the error path too, so a status-only 500 is
				// committed with an empty body.
				aResponseOutputStream = pResponse.getOutputStream();
				if( aResponseData != null )
					aResponseOutputStream.print(aResponseData);
				else
					pResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				aResponseOutputStream.close();
			}
			catch(IOException aException) { new XCSException(XCSServiceErrorCode.CODE_431015_FAILED_RESPONSE, aException, aHashCode); }
			catch(Exception aException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException, aHashCode); }
		}
	}
	
	/**
	 * Gives the generated response text, either the handler's answer or an error PDU built from a
	 * service or JNI error code. It throws XCSException for other failures, and for JNI failures
	 * that occur while that error PDU is being generated.
	 */
	public String doProcess(String pData, String pIP, String pPort, String pLocalName) throws XCSException {
		
		String aClientIP = null;
		String aClientPort = null;
		String aLocalName = null;
		String aSessionID = null;
		String aSessionKey = null;
		String aRequestData = null;
		String aResponseData = null;
		String[] aSeparateRequestData = null;
		XCSProtocolServer aProtocolServer = null;
		XCSPDURequest aPDURequest = null;
		XCSPDUResponse aPDUResponse = null;
		XCSHandlerFactory aHandlerFactory = null;
		XCSConfigManager aConfigManager = null;
		XCSSessionInformation aSessionInformation = null;
		XCSRemoveSessionTimer aRemoveSessionTimer = null;
		String aHashCode = null;
		
		try {
			
			aSessionInformation = new XCSSessionInformation();
			aProtocolServer = new XCSProtocolServer();
			aConfigManager = XCSConfigManager.getInstance();
			
			aClientIP = pIP;
			aClientPort = pPort;
			aLocalName = pLocalName;
			
			aSessionInformation.setClientIP(aClientIP);
			aSessionInformation.setClientPort(aClientPort);
			aSessionInformation.setLocalName(aLocalName);
			
			mLogger.info("********** [XCSService Start] **********");
			
			mLogger.info("Client IP : " + aClientIP);
			mLogger.info("Client Port : " + aClientPort);
			
			aRequestData = pData;
			
			if( aRequestData == null || aRequestData.equals("") )
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431013_REQUEST_IS_EMPTY);
			
			// A '+' sent unescaped in a URL or form parameter arrives as a space after decoding,
			// so spaces are turned back into '+' before parsing.
			aRequestData = aRequestData.replace(" ", "+");
			
			mLogger.info("***** [RequestData : " +aRequestData +"] *****");
			// split drops trailing empty strings, so "a;b;c" gives 3 parts and passes, while
			// "a;b;" gives 2 and is rejected. The parts are only inspected; the whole string is
			// what gets passed on for parsing.
			aSeparateRequestData = aRequestData.split(";");
			
			// split never returns null, so in effect this accepts exactly three parts.
			if( !(aSeparateRequestData == null || aSeparateRequestData.length != 3) ) {
				
				// A first part of 32 characters is an existing session ID; otherwise a new session is negotiated
				if( aSeparateRequestData[0].length() != 32 ) {
					
					// A new session ID is derived from the client IP and port recorded in
					// aSessionInformation.
					aSessionID = aSessionInformation.makeSessionID(aSessionInformation.getClientIP(), aSessionInformation.getClientPort());
			
					mLogger.info("******* [get SessionKey] *******");
					// The new session key is derived from the whole request string together with
					// the server key from the config manager.
					aSessionKey = aProtocolServer.setSessionInfo(aSessionID, aRequestData, aConfigManager.getServerKey());
					mLogger.info("***** [SessionKey issued] *****");
					
					aSessionInformation.insertSessionKey(aSessionKey);
					
					// The timer is stored in the config manager under the session ID, so
					// XCSDestroyed can still run it at shutdown if it has not fired.
					aRemoveSessionTimer = new XCSRemoveSessionTimer();
					aRemoveSessionTimer.startTimer(aSessionID, aConfigManager.getSessionKeepSecond());
					aConfigManager.setRemoveSessionTimerMap(aSessionID, aRemoveSessionTimer);
				}
				else {
					
					aSessionID = aSeparateRequestData[0];
					// For an existing session, the first part is the session ID, and its key is
					// looked up and handed to the protocol server before parsing.
					aSessionKey = aSessionInformation.getSessionKey(aSessionID);
					aProtocolServer.setSessionInfo(aSessionID, aSessionKey);
				}
			}
			else
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431014_REQUEST_DATA_SPLIT_PARSHING_ERROR);
			
			mLogger.info("******* [parseRequest] *******");
			aPDURequest = aProtocolServer.parseRequest(aRequestData);
			// The hash code is known only after a successful parse, so any failure earlier than
			// this is recorded with a null hash code.
			aHashCode = aPDURequest.getHashCode();
			aHandlerFactory = new XCSHandlerFactory();
			aPDUResponse = aHandlerFactory.processHandler(aPDURequest, aSessionInformation);
				
			aResponseData = aProtocolServer.generateResponse(aPDUResponse);
		}
		catch(XCSServiceException aException) {
			
			// The error code and message from the service exception go into a fresh response PDU,
			// so the client receives a protocol-level error instead of HTTP 500.
			new XCSException(aException, aHashCode);
			
			try {
				
				aPDUResponse = new XCSPDUResponse();
					
				aPDUResponse.setErrorCode(aException.getErrorCode());
				aPDUResponse.setErrorMessage(aException.getErrorMessage());
				
				aResponseData = aProtocolServer.generateResponse(aPDUResponse);
			}
			catch(XCSJNIException aJNIException) { throw new XCSException(aJNIException, aHashCode); }
			catch(UnsatisfiedLinkError aUnsatisfiedException) { throw new XCSException(XCSServiceErrorCode.CODE_431017_JNI_SYMBOL_NOT_FOUND, aUnsatisfiedException, aHashCode); }
			catch(Exception aJDKException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aJDKException, aHashCode); }
		}
		catch(XCSJNIException aException) {
			
			new XCSException(aException, aHashCode);
			
			try {
					
					aPDUResponse = new XCSPDUResponse();
						
					aPDUResponse.setErrorCode(aException.getErrorCode());
					aPDUResponse.setErrorMessage(aException.getErrorMessage());
							
					aResponseData = aProtocolServer.generateResponse(aPDUResponse);
			}
			catch(XCSJNIException aJNIException) { throw new XCSException(aJNIException, aHashCode); }
			catch(UnsatisfiedLinkError aUnsatisfiedException) { throw new XCSException(XCSServiceErrorCode.CODE_431017_JNI_SYMBOL_NOT_FOUND, aUnsatisfiedException, aHashCode); }
			catch(Exception aJDKException) { throw new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aJDKException, aHashCode); }
		}
		catch(UnsatisfiedLinkError aUnsatisfiedException) { throw new XCSException(XCSServiceErrorCode.CODE_431017_JNI_SYMBOL_NOT_FOUND, aUnsatisfiedException, aHashCode); }
		catch(Exception aException) { throw new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException, aHashCode); }
		finally {
			
			// This runs on every path, including thrown ones, so the logged response is null after
			// a failure and each created protocol object has releaseObject called exactly once.
			mLogger.info("***** [ResponseData = " + aResponseData +"] *****");
			if( aPDURequest != null )
				aPDURequest.releaseObject();
			if( aPDUResponse != null )
				aPDUResponse.releaseObject();
			if( aProtocolServer != null )
				aProtocolServer.releaseObject();
		}
		
		return aResponseData;
	}
}
