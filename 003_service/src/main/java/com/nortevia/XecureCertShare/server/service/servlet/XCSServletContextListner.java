/*
 * Ties service startup and shutdown to the web application lifecycle. At start it loads the JNI
 * library, loads the certificate and key from the context's real path into XCSConfigManager,
 * starts the audit and error truncation timers when they are enabled, and logs the JNI and service
 * versions. At shutdown it runs every pending certificate and session removal timer kept in the
 * config manager, cancels the truncation timers and closes the database. Apart from a JNI load
 * failure, which ends startup early, each step catches its own exceptions so that later steps
 * still run.
 */
package com.nortevia.XecureCertShare.server.service.servlet;

import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.common.XCSDataBase;
import com.nortevia.XecureCertShare.server.service.common.XCSTruncateAuditTimer;
import com.nortevia.XecureCertShare.server.service.common.XCSTruncateErrorTimer;
import com.nortevia.XecureCertShare.server.service.core.XCSServerUtility;
import com.nortevia.XecureCertShare.server.service.exception.XCSException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;
import com.nortevia.XecureCertShare.server.service.jniload.XCSJNILoad;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XCSServletContextListner implements ServletContextListener {
	
	protected Logger mLogger =  LoggerFactory.getLogger(this.getClass());

	/**
	 * These fields hold the timers started here so that XCSDestroyed can cancel them; each stays
	 * null when its feature is disabled or startup stopped before reaching it.
	 */
	XCSTruncateAuditTimer mAuditTimer = null;
	XCSTruncateErrorTimer mErrorTimer = null;
	
	@Override
	public void contextDestroyed(ServletContextEvent pServletContextEvent) {
		XCSDestroyed();
	}

	@Override
	public void contextInitialized(ServletContextEvent pServletContextEvent) {
        // Under the servlet specification, getRealPath returns null when the container cannot map
        // the context to a file system path.
        XCSInitialized(pServletContextEvent.getServletContext().getRealPath("/"));
	}
	public void XCSInitialized(String pRealPath) {
		
		XCSConfigManager aConfigManager = null;
		String aContextRealPath = null;

		mLogger.info("context Initialized");
		
		// Constructing XCSJNILoad performs the native load. UnsatisfiedLinkError is an Error that
		// catch(Exception) would not catch, so it has its own clause, and returning skips every
		// later step.
		try { new XCSJNILoad(); }
		catch(UnsatisfiedLinkError aException) {
			
			new XCSException(XCSServiceErrorCode.CODE_431016_JNI_LOAD_FAILED, aException);
			return;
		}
		catch(Exception aException) {
			
			new XCSException(XCSServiceErrorCode.CODE_431016_JNI_LOAD_FAILED, aException);
			return;
		}
			
		try {
			
			aConfigManager = XCSConfigManager.getInstance();
			aContextRealPath = pRealPath;
		}
		catch(Exception aException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException); }
		
		// The certificate loaded here is the PEM that XCSServerCertificate serves.
		try { aConfigManager.loadCertificateAndKey(aContextRealPath); }
		catch(XCSServiceException aException) { new XCSException(aException); }
		catch(Exception aException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException); }
		
		try {
			
			if(XCSConfigManager.getInstance().getAuditUse()) {

				mAuditTimer = new XCSTruncateAuditTimer();
		        // The truncation timers take their retention from the config manager in days,
		        // whereas session timers take theirs in seconds.
		        mAuditTimer.startTimer(XCSConfigManager.getInstance().getAuditKeepDay());
			}
			
			if(XCSConfigManager.getInstance().getErrorUse()) {
				
				mErrorTimer = new XCSTruncateErrorTimer();
				mErrorTimer.startTimer(XCSConfigManager.getInstance().getErrorKeepDay());
			}
		}
		catch(Exception aException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException); }
		
		try {
			
			String jniVersion = XCSServerUtility.getJniVersion();
			String serviceVersion = getVersion();
			
			mLogger.info("========================");
			mLogger.info("JNI Version: " + jniVersion);
			mLogger.info("Service Version: " + serviceVersion);
			mLogger.info("========================");
		}
		catch(Exception aException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException); }
	}
	
	public void XCSDestroyed() {
		
		try {
			
			if(XCSConfigManager.getInstance().getRemoveCertificateTimerMap().size() > 0 ) {
				
				Set<String> keySet = XCSConfigManager.getInstance().getRemoveCertificateTimerMap().keySet();
				
				// The iterator is recreated after each step because running a timer changes the map
				for(Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); iterator = keySet.iterator()) {
					
					String MapKey = iterator.next();
					
					XCSConfigManager.getInstance().getRemoveCertificateTimerMap().get(MapKey).run();
					
					keySet = XCSConfigManager.getInstance().getRemoveCertificateTimerMap().keySet();
				}
				
				XCSConfigManager.getInstance().getRemoveCertificateTimerMap().clear();
			}
			
			if(XCSConfigManager.getInstance().getRemoveSessionTimerMap().size() > 0 ) {
				
				Set<String> keySet = XCSConfigManager.getInstance().getRemoveSessionTimerMap().keySet();
				
				for(Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); iterator = keySet.iterator()) {
					
					String MapKey = iterator.next();
					
					XCSConfigManager.getInstance().getRemoveSessionTimerMap().get(MapKey).run();
					// Here the entry is removed explicitly after run(), so the loop ends even if a
					// session timer leaves its entry in place.
					XCSConfigManager.getInstance().getRemoveSessionTimerMap().remove(MapKey);
					
					keySet = XCSConfigManager.getInstance().getRemoveSessionTimerMap().keySet();
				}
				
				XCSConfigManager.getInstance().getRemoveSessionTimerMap().clear();
			}
			
			if(XCSConfigManager.getInstance().getAuditUse()) {
				
				// The null check covers startup having stopped before this timer was created.
				if(mAuditTimer != null)
					mAuditTimer.cancelTimer();
			}
			
			if(XCSConfigManager.getInstance().getErrorUse()) {
				
				if(mErrorTimer != null)
					mErrorTimer.cancelTimer();
			}
		}
		catch(Exception aException) { new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException); }
		
		// The database is closed last, after every timer has run or been cancelled. A service
		// error is logged with the message for its own code, and any other failure is logged under
		// 431000.
		try { XCSDataBase.getInstance().close(); }
		
		catch(XCSServiceException aException) { 
			
			int aErrorCode = 0;
			String aErrorMessage = null;
			
			aErrorCode = aException.getErrorCode();
			aErrorMessage = XCSServiceErrorCode.getErrorMessage(aErrorCode);
			
			new XCSException().outputLog(null, aErrorCode, aErrorMessage, aException); }
		catch(Exception aException) {

			int aErrorCode = 0;
			String aErrorMessage = null;
			
			aErrorCode = XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR;
			aErrorMessage = XCSServiceErrorCode.getErrorMessage(aErrorCode);
			
			new XCSException().outputLog(null, aErrorCode, aErrorMessage, aException); }
		
		mLogger.info("context Destroy");	
	}

	/**
	 * Reads Implementation-Version from the manifest of the jar that holds this class. It returns
	 * "" when the class is not loaded from a jar or the manifest cannot be read, and null when the
	 * attribute is absent.
	 */
	private String getVersion() { 
		
		String version = "";
		String className = this.getClass().getSimpleName() + ".class";
        String classPath = this.getClass().getResource(className).toString();
        if (!classPath.startsWith("jar")) 
            return version;
          
        // For "jar:file:/x/app.jar!/.../XCSServletContextListner.class", cutting after the "!" and
        // appending gives "jar:file:/x/app.jar!/META-INF/MANIFEST.MF".
        String manifestPath = classPath.substring(0, classPath.lastIndexOf("!") + 1) + "/META-INF/MANIFEST.MF";
        
        try (InputStream manifestStream = new URL(manifestPath).openStream()) {
        	
			Manifest manifest = new Manifest(manifestStream);
			Attributes attr = manifest.getMainAttributes();
			version = attr.getValue("Implementation-Version");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return version; 
	}
}
