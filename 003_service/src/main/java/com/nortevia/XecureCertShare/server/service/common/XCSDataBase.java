package com.nortevia.XecureCertShare.server.service.common;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.database.implement.XCSRepositoryImplement;
import com.nortevia.XecureCertShare.server.database.interfaces.XCSRepositoryInterface;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;

/**
 * Database에 접속하고, Database 기능을 수행하기 위한 클래스 <br/>
 * XCSRepositoryImplement 클래스를 통해 XCS Database 환경설정 및 Database 수행
 */
public class XCSDataBase {
	/** Singleton Pattern 사용을 위한 XCSDataBase 클래스 변수 */
	private static XCSDataBase mInstance = null;
	/** Database 관련 작업을 수행하기 위한 XCSRepositoryInterface 클래스 변수 */
	private XCSRepositoryInterface mRepository = null;

	/**
	 * 기본 설정으로 Repository를 생성하는 Constructor
	 * @throws XCSServiceException
	 */
	public XCSDataBase() throws XCSServiceException {
		// A repository exception is wrapped as it is, keeping its own details; any other failure
		// is reported under code 431000.
		try {
			mRepository = new XCSRepositoryImplement();
		} catch(XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		} catch(Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
		}
	}

	/**
	 * 지정된 properties 파일로 Repository를 생성하는 Constructor
	 * @param pPropertiesPath - Database properties 파일경로
	 * @throws XCSServiceException
	 */
	public XCSDataBase(String pPropertiesPath) throws XCSServiceException {
		try {
			mRepository = new XCSRepositoryImplement(pPropertiesPath);
		} catch(XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		} catch(Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
		}		
	}

	/**
	 * XCSDataBase Instance 반환
	 * @return mInstance - XCSDataBase Instance
	 * @throws XCSServiceException
	 */
	public static synchronized XCSDataBase getInstance() throws XCSServiceException {
		// Only the first call creates the instance; every later call returns that same object.
		if(mInstance == null) {
			try {
				mInstance = new XCSDataBase();
			} catch(XCSServiceException aException) {
				throw aException;
			} catch(Exception aException) {
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
			}
		}
		return mInstance;
	}

	/**
	 * XCSDataBase Instance 반환
	 * @param pPropertiesPath - Database properties 파일 경로
	 * @return mInstance - XCSDataBase Instance
	 * @throws XCSServiceException
	 */
	public static synchronized XCSDataBase getInstance(String pPropertiesPath) throws XCSServiceException {
		// pPropertiesPath is used only when no instance exists yet. After either getInstance has
		// run, the path is ignored and the existing instance is returned.
		if(mInstance == null) {
			try {
				mInstance = new XCSDataBase(pPropertiesPath);
			} catch(XCSServiceException aException) {
				throw aException;
			} catch(Exception aException) {
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
			}
		}
		return mInstance;
	}

	/**
	 * Non-null once construction succeeds, since a failed constructor throws instead of leaving it
	 * unset.
	 */
	public XCSRepositoryInterface getRepository() {
		return mRepository;
	}

	/**
	 * Database 접속 종료
	 * @throws XCSServiceException
	 */
	public void close() throws XCSServiceException {
		// Closing leaves both mRepository and the shared instance in place, so getInstance still
		// returns this object afterwards.
		try {
			if(mRepository != null) {
				mRepository.close();
			}
		} catch(XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		} catch(Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
		}
	}
}
