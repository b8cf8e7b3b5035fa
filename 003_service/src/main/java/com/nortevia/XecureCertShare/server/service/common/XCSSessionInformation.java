package com.nortevia.XecureCertShare.server.service.common;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.core.XCSServerUtility;
import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SessionID 및 SessionKey 생성 등 클라이언트 IP주소, 포트 등 <br/>
 * Session에 대한 정보를 관리하기 위한 클래스
 */
public class XCSSessionInformation {
	/** Session ID를 저장하기 위한 변수 */
	String mSessionID = null;
	/** Session Key를 저장하기 위한 변수 */
	String mSessionKey = null;
	/** 요청을 시도한 클라이언트의 IP 주소를 저장하기 위한 변수 */
	private String mClientIP = null;
	/** 요청을 시도한 클라이언트의 PORT 주소를 저장하기 위한 변수 */
	private String mClientPort = null;
	/** 요청을 시도한 서버의 서버이름을 저장하기 위한 변수 */
	private String mLocalName = null;
	private HttpServletRequest mRequest = null;
	/** 클래스 로깅을 위한 변수 */
	protected Logger mLogger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * SessionKey 값을 DB에 Session ID 값 기준으로 검색해서 반환
	 * @param pSessionID - Session ID
	 * @return mSessionKey - 반환되는 Session Key 값
	 * @throws XCSServiceException
	 */
	public String getSessionKey(String pSessionID) throws XCSServiceException {
		// Besides the lookup, this sets mSessionID, so a later insertSessionKey writes under this
		// ID.
		mLogger.info("***** [SessionID = " + pSessionID + "] *****", this.getClass());
		
		mSessionID = pSessionID;

		try {
			mLogger.info("***** [get SessionKey for Database] *****", this.getClass());
		
			// The value is returned exactly as the repository gives it.
			mSessionKey = XCSDataBase.getInstance().getRepository().selectSessionKey(pSessionID);

			mLogger.info("***** [SessionKey loaded] *****", this.getClass());
		} catch(XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		} catch(Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
		}

		return mSessionKey;
	}

	
	/**
	 * 중복되지 않는 Session ID 생성
	 * @param pClientIP - 클라이언트 IP 주소
	 * @param pClientPort - 클라이언트 PORT
	 * @return mSessionID - 생성된 Session ID 값을 가지는 변수
	 * @throws XCSServiceException
	 */
	public String makeSessionID(String pClientIP, String pClientPort) throws XCSServiceException {
		String aSessionID = null;
		boolean aDuplicateSessionID = false;

		mLogger.info("***** [make SessionID] *****", this.getClass());
		
		try {
			// A new ID is drawn until the repository reports it unused; there is no cap on
			// attempts.
			do {
				aSessionID = XCSServerUtility.makeSessionID(pClientIP, pClientPort);

				aDuplicateSessionID = XCSDataBase.getInstance().getRepository().checkDuplicateSessionid(aSessionID);
			} while(aDuplicateSessionID == true);

			// Set only after an unused ID is found, so on failure mSessionID keeps its previous
			// value.
			mSessionID = aSessionID;

			mLogger.info("***** [SessionID = " + mSessionID + "] *****", this.getClass());			
		} catch(XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		} catch(XCSJNIException aException) {
			throw new XCSServiceException(aException);
		} catch(UnsatisfiedLinkError aUnsatisfiedException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431017_JNI_SYMBOL_NOT_FOUND, aUnsatisfiedException);
		} catch(Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
		}
		
		return mSessionID;
	}

	/**
	 * Session Key를 DB에 삽입하기 위한 클래스 메소드
	 * @param pSessionKey - Session Key
	 * @throws XCSServiceException
	 */
	public void insertSessionKey(String pSessionKey) throws XCSServiceException {
		try {
			// Requires mSessionID to be set first by makeSessionID or getSessionKey; otherwise a
			// null ID is passed.
			XCSDataBase.getInstance().getRepository().insertSessionKey(mSessionID, pSessionKey);
		} catch(XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		} catch(Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
		}
	}
	
	/**
	 * 서비스에 관한 세션 ID
	 * @return 세션 ID
	 */
	public String getSessionID() {
		// Returns null until makeSessionID or getSessionKey has run on this instance.
		return mSessionID;
	}

	/**
	 * 요청을 시도한 클라이언트의 IP 주소 설정
	 * @param pClientIP 요청을 시도한 클라이언트의 IP 주소
	 */
	public void setClientIP(String pClientIP) {
		this.mClientIP = pClientIP;
	}

	/**
	 * 요청을 시도한 클라이언트의 PORT 주소 설정
	 * @param pClientPort 요청을 시도한 클라이언트의 PORT 주소
	 */
	public void setClientPort(String pClientPort) {
		this.mClientPort = pClientPort;
	}

	/**
	 * 요청을 시도한 서버의 이름 설정
	 * @param pLocalName
	 */
	public void setLocalName(String pLocalName) {
		this.mLocalName = pLocalName;
	}

	/**
	 * 요청을 시도한 클라이언트의 IP 주소 반환
	 * @return 요청을 시도한 클라이언트의 IP 주소
	 */
	public String getClientIP() {
		return mClientIP;
	}

	/**
	 * 요청을 시도한 클라이언트의 PORT 주소 반환
	 * @return 요청을 시도한 클라이언트의 PORT 주소
	 */
	public String getClientPort() {
		return mClientPort;
	}

	/**
	 * 요청을 시도한 서버의 이름 반환
	 * @return 요청을 시도한 서버의 이름
	 */
	public String getLocalName() {
		return mLocalName;
	}
	
	public void setServletRequest(HttpServletRequest pRequest) {
		this.mRequest = pRequest;
	}

	public HttpServletRequest getServletRequest() {
		return mRequest;
	}
}
