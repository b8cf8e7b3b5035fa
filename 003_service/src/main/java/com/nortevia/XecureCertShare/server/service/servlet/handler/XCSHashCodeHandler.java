/*
 * Registers a new hash code sent by a client, together with the client's IP and port taken from
 * the session. checkHashCode reads the hash code and refuses one the repository already holds. It
 * then inserts the code, starts an XCSRemoveCertificateTimer for the configured keep time, and
 * stores that timer in XCSConfigManager's map under the hash code. XCSMobileDownload later looks
 * the timer up in that same map. When auditing is enabled, the registration is audited as well.
 */
package com.nortevia.XecureCertShare.server.service.servlet.handler;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.common.XCSAudit;
import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.common.XCSDataBase;
import com.nortevia.XecureCertShare.server.service.common.XCSRemoveCertificateTimer;
import com.nortevia.XecureCertShare.server.service.common.XCSSessionInformation;
import com.nortevia.XecureCertShare.server.service.exception.XCSException;
import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;
import com.nortevia.XecureCertShare.server.service.protocol.XCSPDURequest;
import com.nortevia.XecureCertShare.server.service.protocol.XCSPDUResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XCSHashCodeHandler 
{
    private XCSPDURequest                mPDURequest = null;
    private XCSPDUResponse               mPDUResponse = null;
    
    private String mMobileIP = null;
    private String mMobilePort = null;
    
    /**
     * This holds the result of the repository lookup, where true means the hash code is already
     * stored.
     */
    private boolean mDuplicateHashCode = false;
    
    protected Logger mLogger = LoggerFactory.getLogger(this.getClass());
    
    /**
     * The client IP and port are copied out here, and the session object itself is not kept.
     */
    public XCSHashCodeHandler(XCSPDURequest pPDURequest, XCSSessionInformation pSessionInformation)
    {
        mPDURequest = pPDURequest;
        mPDUResponse = new XCSPDUResponse();
        
        mMobileIP = pSessionInformation.getClientIP();
        mMobilePort = pSessionInformation.getClientPort();
    }

    /**
     * Returns the empty response created in the constructor, so success is signalled simply by
     * returning instead of throwing.
     */
    public XCSPDUResponse checkHashCode() throws XCSServiceException
    {
        String             aHashCode = null;
        XCSRemoveCertificateTimer     aRemoveCertificateTimer=null;
        
        try
        {
            aHashCode = mPDURequest.getHashCode();
        }
        catch(XCSJNIException aException)
        {
            throw new XCSServiceException(aException);
        }
        catch(UnsatisfiedLinkError aException)
        {
            throw new XCSServiceException(XCSServiceErrorCode.CODE_431017_JNI_SYMBOL_NOT_FOUND,aException,aHashCode);
        }
        catch(Exception aException)
        {
            throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR,aException,aHashCode );
        }
        
        mLogger.info("******* [XCSHashCheck : checkHashCode] *******", this.getClass());
        mLogger.info("***** [XCSMobileDownload : HashCode = " + aHashCode + "] *****", this.getClass());

        try
        {
            mDuplicateHashCode = XCSDataBase.getInstance().getRepository().checkDuplicateHashCode(aHashCode);
            
            // An already stored code stops the method with CODE_431019 before the insert. An
            // existing entry and its timer are therefore never overwritten.
            if(mDuplicateHashCode)
            {
                throw new XCSServiceException(XCSServiceErrorCode.CODE_431019_DUPLICATE_HASHCODE_SERVICECODE, aHashCode);
            }
            
            // The insert happens before the timer is created. If starting or storing the timer
            // fails, the inserted row remains and the caller gets CODE_431000.
            XCSDataBase.getInstance().getRepository().insertHashCode(aHashCode, mMobileIP, mMobilePort);
            
            aRemoveCertificateTimer = new XCSRemoveCertificateTimer();
            
            aRemoveCertificateTimer.startTimer(aHashCode, XCSConfigManager.getInstance().getHashCodeKeepSecond());
            
            // The timer is keyed by hash code so that a mobile download can find it and call its
            // run() early.
            XCSConfigManager.getInstance().setRemoveCertificateTimerMap(aHashCode, aRemoveCertificateTimer);
        }
        catch(XCSRepositoryException aException)
        {
            throw new XCSServiceException( aException);
        }
        catch(XCSServiceException aException)
        {
            throw aException;
        }
        catch(Exception aException)
        {
            throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException, aHashCode );
        }
        
        // The audit runs only after the hash code and its timer are fully registered.
        if(XCSConfigManager.getInstance().getAuditUse())
        {
            try 
            {
                XCSAudit.getInstance().insertAuditHashCode(aHashCode);
            } 
            catch (XCSServiceException aException) 
            {
                new XCSException(aException);
            } 
            catch (Exception aException) 
            {
                new XCSException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
            }
        }
        
        return mPDUResponse;
    }   
    
}
