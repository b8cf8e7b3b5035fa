/*
 * Routes one decoded request to the handler for its service code and returns that handler's
 * response. The service code and hash code are read first. A switch then builds a single-use
 * handler from the request and session and calls its one work method. For every case except
 * RegisterHashCode, the client's session is ended once that call has returned without throwing.
 * Session ending goes through XCSConfigManager's map keyed by session ID, with a direct repository
 * delete as the fallback. Failures caught here leave as XCSServiceException, most of them tagged
 * with the hash code.
 */
package com.nortevia.XecureCertShare.server.service.servlet.handler;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.common.XCSDataBase;
import com.nortevia.XecureCertShare.server.service.common.XCSSessionInformation;
import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;
import com.nortevia.XecureCertShare.server.service.protocol.XCSPDURequest;
import com.nortevia.XecureCertShare.server.service.protocol.XCSPDUResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XCSHandlerFactory
{
    protected Logger mLogger = LoggerFactory.getLogger(this.getClass());
    
    public XCSHandlerFactory()
    {
        
    }
    
    /**
     * Both arguments must be non-null. The session ID from pSessionInformation is the key used for
     * cleanup after a transfer. The method returns whatever the chosen handler returns, and for
     * RegisterHashCode that is a response the handler never fills.
     */
    public XCSPDUResponse processHandler(XCSPDURequest pPDURequest, XCSSessionInformation pSessionInformation) throws XCSServiceException
    {
        XCSPDURequest.ServiceCode       aServiceCode    = null;
        XCSPDUResponse                  aResult         = null;
        
        XCSMobileDownload               aMobileDownloader    = null;
        XCSMobileUpload                 aMobileUploader      = null;
        XCSPCDownload                   aPCDownloader        = null;
        XCSPCUpload                     aPCUploader          = null;
        XCSHashCodeHandler              aHashCodeHandler     = null;
        
        String                          aHashCode = null;
        
        // Either getter may throw XCSJNIException, which is wrapped with its own error. Any other
        // exception becomes CODE_431000 without a hash code, since the hash code may not have been
        // read yet.
        try
        {
            aServiceCode  = pPDURequest.getServiceCode();
            
            // The hash code can be null at this point. Here it is only passed into error codes, so
            // a null value is rejected inside XCSMobileDownload and XCSMobileUpload rather than
            // here.
            aHashCode = pPDURequest.getHashCode();
        }
        catch(XCSJNIException aException)
        {
            throw new XCSServiceException(aException);
        }
        catch(Exception aException)
        {
            throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
        }
        
        mLogger.info( "***** [ServiceCode : " + aServiceCode + "] *****" );
        
        // A null service code makes this enum switch throw NullPointerException outside any try
        // block. That exception reaches the caller unwrapped, so getServiceCode must return a
        // value.
        switch(aServiceCode)
        {
        case PCUploadCertificate :
        	// 인증서 업로드
            try
            {
                // The cleanup below runs only if savePKCS12 returns normally. If the upload
                // throws, the session is left exactly as it was.
                aPCUploader      = new XCSPCUpload (pPDURequest, pSessionInformation);
                aResult        = aPCUploader.savePKCS12();
                
                // If an entry is registered for this session ID, its run() is called now rather
                // than at its scheduled time. Otherwise the session ID is deleted from the
                // repository straight away. Every transfer case repeats this same two-way branch
                // after its handler succeeds.
                if(XCSConfigManager.getInstance().getRemoveSessionTimerMap().containsKey(pSessionInformation.getSessionID()))
                {
                    XCSConfigManager.getInstance().getRemoveSessionTimerMap().get(pSessionInformation.getSessionID()).run();
                }
                else
                {
                    XCSDataBase.getInstance().getRepository().deleteSessionID(pSessionInformation.getSessionID());
                }
            }
            catch(XCSServiceException aException)
            {
                throw aException;
            }
            catch(XCSRepositoryException aException)
            {
                throw new XCSServiceException(aException);
            }
            catch(Exception aException)
            {
                throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR,aException,aHashCode );
            }
            break;
        case MobileDownloadCertificate :
            try
            {
                // The mobile download puts the PKCS12 into the response it returns. Session
                // cleanup follows the same pattern as the upload case.
                aMobileDownloader = new XCSMobileDownload (pPDURequest,pSessionInformation);
                aResult     = aMobileDownloader.sendPKCS12();
                
                if(XCSConfigManager.getInstance().getRemoveSessionTimerMap().containsKey(pSessionInformation.getSessionID()))
                {
                    XCSConfigManager.getInstance().getRemoveSessionTimerMap().get(pSessionInformation.getSessionID()).run();
                }
                else
                {
                    XCSDataBase.getInstance().getRepository().deleteSessionID(pSessionInformation.getSessionID());
                }
            }
            catch(XCSServiceException aException)
            {
                throw aException;
            }
            catch(XCSRepositoryException aException)
            {
                throw new XCSServiceException(aException);
            }
            catch(Exception aException)
            {
                throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR,aException,aHashCode );
            }
            break;
        case MobileUploadCertificate :
            try
            {
                // The mobile upload stores the PKCS12 against an already registered hash code, and
                // only then is the session ended.
                aMobileUploader = new XCSMobileUpload (pPDURequest,pSessionInformation);
                aResult    = aMobileUploader.savePKCS12();
                
                if(XCSConfigManager.getInstance().getRemoveSessionTimerMap().containsKey(pSessionInformation.getSessionID()))
                {
                    XCSConfigManager.getInstance().getRemoveSessionTimerMap().get(pSessionInformation.getSessionID()).run();
                }
                else
                {
                    XCSDataBase.getInstance().getRepository().deleteSessionID(pSessionInformation.getSessionID());
                }                
            }
            catch(XCSServiceException aException)
            {
                throw aException;
            }
            catch(XCSRepositoryException aException)
            {
                throw new XCSServiceException(aException);
            }
            catch(Exception aException)
            {
                throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR,aException,aHashCode );
            }
            break;
        case PCDownloadCertificate :
            try
            {
                // The PC download uses XCSPCDownload, with the same cleanup and error mapping as
                // the other transfer cases.
                aPCDownloader = new XCSPCDownload (pPDURequest, pSessionInformation);
                aResult = aPCDownloader.sendPKCS12();
                
                if(XCSConfigManager.getInstance().getRemoveSessionTimerMap().containsKey(pSessionInformation.getSessionID()))
                {
                    XCSConfigManager.getInstance().getRemoveSessionTimerMap().get(pSessionInformation.getSessionID()).run();
                }
                else
                {
                    XCSDataBase.getInstance().getRepository().deleteSessionID(pSessionInformation.getSessionID());
                }
            }
            catch(XCSServiceException aException)
            {
                throw aException;
            }
            catch(XCSRepositoryException aException)
            {
                throw new XCSServiceException(aException);
            }
            catch(Exception aException)
            {
                throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR,aException,aHashCode);
            }
            break;
        case RegisterHashCode :
            try
            {
                // Registering a hash code is the one supported case that leaves the session open.
                // checkHashCode declares only XCSServiceException, so only that and unchecked
                // exceptions reach these catches, and there is no repository branch.
                aHashCodeHandler = new XCSHashCodeHandler (pPDURequest,pSessionInformation);
                aResult    = aHashCodeHandler.checkHashCode();
            }
            catch(XCSServiceException aException)
            {
                throw aException;
            }
            catch(Exception aException)
            {
                throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR,aException,aHashCode );
            }
            break;
        case BrowserUploadCertificate :
        	// 브라우저 서버 업로드 
            try
            {
                // Browser upload reuses XCSPCUpload with the same request and session, so in this
                // dispatcher it is handled exactly like PCUploadCertificate.
                aPCUploader      = new XCSPCUpload (pPDURequest, pSessionInformation);
                aResult        = aPCUploader.savePKCS12();
                
                if(XCSConfigManager.getInstance().getRemoveSessionTimerMap().containsKey(pSessionInformation.getSessionID()))
                {
                    XCSConfigManager.getInstance().getRemoveSessionTimerMap().get(pSessionInformation.getSessionID()).run();
                }
                else
                {
                    XCSDataBase.getInstance().getRepository().deleteSessionID(pSessionInformation.getSessionID());
                }
            }
            catch(XCSServiceException aException)
            {
                throw aException;
            }
            catch(XCSRepositoryException aException)
            {
                throw new XCSServiceException(aException);
            }
            catch(Exception aException)
            {
                throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR,aException,aHashCode);
            }
            
            break;
        case BrowserDownloadCertificate:
        	// 브라우저 서버 다운로드 
            try
            {
                // Browser download reuses XCSPCDownload, so in this dispatcher it behaves exactly
                // like PCDownloadCertificate.
                aPCDownloader = new XCSPCDownload (pPDURequest, pSessionInformation);
                aResult = aPCDownloader.sendPKCS12();
                
                if(XCSConfigManager.getInstance().getRemoveSessionTimerMap().containsKey(pSessionInformation.getSessionID()))
                {
                    XCSConfigManager.getInstance().getRemoveSessionTimerMap().get(pSessionInformation.getSessionID()).run();
                }
                else
                {
                    XCSDataBase.getInstance().getRepository().deleteSessionID(pSessionInformation.getSessionID());
                }
            }
            catch(XCSServiceException aException)
            {
                throw aException;
            }
            catch(XCSRepositoryException aException)
            {
                throw new XCSServiceException(aException);
            }
            catch(Exception aException)
            {
                throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR,aException,aHashCode );
            }
            break;
        default :
            // Any other service code is rejected with CODE_431018, carrying the hash code read
            // above.
            throw new XCSServiceException(XCSServiceErrorCode.CODE_431018_NO_SUPPORTED_SERVICECODE,aHashCode);
        }
        
        // This line is reached only through a case that assigned aResult, because the default case
        // always throws.
        return aResult;
    }
}
