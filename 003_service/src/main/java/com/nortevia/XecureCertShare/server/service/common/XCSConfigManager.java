package com.nortevia.XecureCertShare.server.service.common;

import com.nortevia.XecureCertShare.server.service.core.XCSServerUtility;
import com.nortevia.XecureCertShare.server.service.exception.XCSJNIException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;
import com.nortevia.XecureCertShare.server.service.protocol.XCSProtocolServer;
import com.nortevia.XecureCertShare.server.service.util.XCSAES;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 서버 인증서 관리 
 */
public class XCSConfigManager {
	/**
	 * Built eagerly, and the constructor is private, so this is the only instance.
	 */
	private static XCSConfigManager XCSConfigManagerInstance = new XCSConfigManager();
	
    private String mCALocation;
    private String mCertLocation;
	private String mKeyLocation;
    private String mKeypass;
    private byte[] mCACertificate;
    private String mServerKey;
    private byte[] mServerCertificate;
    private String mServerCertificatePEM;
    private int mHashCodeKeepSecond;
    private int mSessionKeepSecond;
	private boolean mAuditUse;
	private int mAuditKeepDay;
	private boolean mErrorUse;
	private int mErrorKeepDay;
	private String mDecryptedKey;
	private String mPropertiesPath;
    /**
     * Keyed by the hash code or session id passed to the setters. The getters return these maps
     * directly, so callers change the shared maps, from request and timer threads alike.
     */
    private ConcurrentHashMap<String, XCSRemoveCertificateTimer> mRemoveCertificateTimerMap;
    private ConcurrentHashMap<String, XCSRemoveSessionTimer> mRemoveSessionTimerMap;
	protected Logger mLogger = LoggerFactory.getLogger(getClass());

	//member 변수 정의 및 초기화
	private XCSConfigManager() {
	    mCALocation = null;
	    mCertLocation = null;
		mKeyLocation = null;
	    mKeypass = null;
	    mCACertificate = null;
	    mServerKey = null;
	    mServerCertificate = null;
	    mServerCertificatePEM = null;
	    mHashCodeKeepSecond = 0;
	    mSessionKeepSecond = 0;
	    mAuditUse = false;
	    // 90 days stays in effect only until loadProperties reads the configured values.
	    mAuditKeepDay = 90;
	    mErrorUse = false;
	    mErrorKeepDay = 90;
	    //aes decrypted key 정보
	    mDecryptedKey = "<DECRYPTION_KEY>";
	    //properties path 가 없이 default 로 설정
	    mPropertiesPath = null;
        mRemoveCertificateTimerMap = new ConcurrentHashMap<String, XCSRemoveCertificateTimer>();
        mRemoveSessionTimerMap = new ConcurrentHashMap<String, XCSRemoveSessionTimer>();
	}

	/**
	 * Singleton Class
	 * @return
	 */
	public static synchronized XCSConfigManager getInstance() {
		return XCSConfigManagerInstance;
	}

	/**
	 * CA, 서버인증서, 서버개인키를 파일로 부터 읽어오고 생성한다.
	 * @param String pContextRealPath(WebService 의 Absolute Path)
	 * @return int(0), exception 발생시 exception 처리
	 */
	public int loadCertificateAndKey(String pContextRealPath) throws XCSServiceException {
		//0  : return 	
		int aResult = 0;
		String aContextRealPath = null;
		//File, CA, 서버인증서, 서버개인키(기관정보) 
		File aCACertificateFile = null;
		File aServerKeyFile = null;
		File aServerCertificateFile = null;
		//byte array, CA, 서버인증서, 서버개인키(기관정보) 
		byte[] aCACertificate = null;
		byte[] aServerKey = null;
		byte[] aServerCertificate = null;
		//int, CA, 서버인증서, 서버개인키(기관정보) 길이 
		int aCACertificateLength = 0;
		int aServerKeyLength = 0;
		int aServerCertificateLength = 0;
		//FileInputStream, CA, 서버인증서, 서버개인키(기관정보)
		FileInputStream aCACertificateInputStream = null;
		FileInputStream aServerKeyInputStream = null;
		FileInputStream aServerCertificateInputStream = null;
		int offset = 0;
		int numRead = 0;

		//get parameter
		aContextRealPath = pContextRealPath;

		//properties 파일 읽기를 읽는다.
		try {
			loadProperties();
		}
		//service exception, properties 읽기 문제 
		catch (XCSServiceException aException) {
			// Rethrown unchanged so the specific code set by loadProperties survives. The generic
			// catch below would otherwise rewrap it as 431000.
			throw aException;			
		}
		//service exception, 알수없는 문제 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);			
		}
		
		//CA 인증서를 읽는다.
		try {
			//CA 인증서 파일과 경로 생성
			//aContextRealPath, system context root
			//mCALocation, CA 인증서 경로
			aCACertificateFile = new File(aContextRealPath + mCALocation);
			//CA 인증서 사이즈 파일 읽기 시 사용
			aCACertificateLength = (int)aCACertificateFile.length();
			//파일을 읽을 공간 최기화
			aCACertificate = new byte[aCACertificateLength];
			//해당 파일 읽기 시도
			aCACertificateInputStream = new FileInputStream(aCACertificateFile);

			//CA 인증서를 읽는다.
			offset = 0;
			numRead = 0;
			// read may return fewer bytes than asked, so the loop runs until the buffer is full or
			// read returns -1 at end of stream.
			while (offset < aCACertificate.length && (numRead = aCACertificateInputStream.read(aCACertificate, offset, aCACertificate.length-offset)) >= 0) {
				 offset += numRead;
			}
			aCACertificateInputStream.close();
		}
		//service exception, FileName을 사용하지 못할 경우
		catch (FileNotFoundException aException) {
			// Codes per file: CA 431003/431004, server certificate 431006/431007, key
			// 431009/431010.
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431003_CA_CERTIFICATE_NOT_FOUND, aException);
		}
		//service exception, 파일 접근 또는 읽기/쓰기를 할수 없는 문제
		catch (IOException aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431004_NOT_READ_CA_CERTIFICATE, aException);
		}
		//service exception, 알수없는 문제 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
		}
		//a failed read closes the stream too
		finally {
			try { if (aCACertificateInputStream != null) aCACertificateInputStream.close(); } catch (IOException aException) {}
		}
		
		//서버 인증서를 읽는다.
		try {
			//서버 인증서 파일과 경로 생성
			//aContextRealPath, web service context root
			//mCertLocation, 서버 인증서 경로
			aServerCertificateFile = new File(aContextRealPath + mCertLocation);
			//서버 인증서 사이즈
			aServerCertificateLength = (int)aServerCertificateFile.length();
			//파일을 읽을 공간 최기화
			aServerCertificate = new byte[aServerCertificateLength];
			//해당 파일 읽기 시도
			aServerCertificateInputStream = new FileInputStream(aServerCertificateFile);

			//서버 인증서를 읽는다.
			offset = 0;
			numRead = 0;
			while (offset < aServerCertificate.length && (numRead = aServerCertificateInputStream.read(aServerCertificate, offset, aServerCertificate.length-offset)) >= 0) {
				 offset += numRead;
			}
			aServerCertificateInputStream.close();
		}
		//service exception, FileName을 사용하지 못할 경우
		catch (FileNotFoundException aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431006_SERVER_CERTIFICATE_NOT_FOUND, aException);
		}
		//service exception, 파일 접근 또는 읽기/쓰기를 할수 없는 문제
		catch (IOException aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431007_NOT_READ_SERVER_CERTIFICATE, aException);
		}
		//service exception, 알수없는 문제 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
		}
		//a failed read closes the stream too
		finally {
			try { if (aServerCertificateInputStream != null) aServerCertificateInputStream.close(); } catch (IOException aException) {}
		}
		
		//서버 인증서의 개인키를 읽는다.
		try {
			//서버 개인키 파일과 경로 생성
			//aContextRealPath, web service context root
			//mKeyLocation, 서버 개인키 경로
			aServerKeyFile = new File(aContextRealPath + mKeyLocation);
			//서버 개인키의 사이즈
			aServerKeyLength = (int)aServerKeyFile.length();
			//파일을 읽을 공간 최기화
			aServerKey = new byte[aServerKeyLength];
			//해당 파일 읽기 시도
			aServerKeyInputStream = new FileInputStream(aServerKeyFile);

			//서버 개인키를 읽는다.
			offset = 0;
			numRead = 0;
			while (offset < aServerKey.length && (numRead = aServerKeyInputStream.read(aServerKey, offset, aServerKey.length-offset)) >= 0) {
				 offset += numRead;
			}
			aServerKeyInputStream.close();
		}
		//service exception, FileName을 사용하지 못할 경우
		catch (FileNotFoundException aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431009_SERVER_PRIVATE_KEY_NOT_FOUND, aException);
		}
		//service exception, 파일 접근 또는 읽기/쓰기를 할수 없는 문제
		catch (IOException aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431010_NOT_READ_SERVER_PRIVATE_KEY, aException);
		}
		//service exception, 알수없는 문제 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
		}
		//a failed read closes the stream too
		finally {
			try { if (aServerKeyInputStream != null) aServerKeyInputStream.close(); } catch (IOException aException) {}
		}
		
		//CA 인증서를 생성한다.
		mCACertificate = aCACertificate.clone();
		
		//서버 개인키의 패스워드를 체크한다.
		if (mKeypass == null || "".equals(mKeypass)) {
			//service exception, 서버 개인키 비밀번호가 없을 경우.
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431012_SERVER_PRIVATE_KEY_PKCS8_PASSWORD_NOT_EXIST);
		}
		//서버 인증서의 개인키를 생성한다.
		else {
			// An empty key file skips decryption and leaves mServerKey as it was, which is null on
			// the first load.
			if (aServerKey.length != 0) {
				try {
					//서버 개인키 복호화(passward to private key)
					mServerKey = XCSServerUtility.getPrivateKeyNative(aServerKey, mKeypass);					
				}
				//service exception 
				catch (XCSJNIException aException) {
					throw new XCSServiceException(aException);
				}
				//service exception, loadliberary 호출 시 라이브러리가 없는 경우
				catch (UnsatisfiedLinkError aException) {
					throw new XCSServiceException(XCSServiceErrorCode.CODE_431017_JNI_SYMBOL_NOT_FOUND, aException);
				}
				//service exception, 알수없는 문제 
				catch (Exception aException) {
					throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
				}
			}

			//서버 인증서를 생성한다.
			if (aServerCertificate.length != 0) {
				//서버 인증서(DER) 저장
				mServerCertificate = aServerCertificate.clone();
				
				//PEM String 인증서를 생성한다.
				try {
					//서버 인증서(DER)를 서버 인증서(PEM)으로 변환 
					mServerCertificatePEM = XCSProtocolServer.getCertificatePEM(mServerCertificate);
				}
				//service exception
				catch (XCSJNIException aException) {
					throw new XCSServiceException(aException);
				}
				//service exception, loadliberary 호출 시 라이브러리가 없는 경우
				catch (UnsatisfiedLinkError aException) {
					throw new XCSServiceException(XCSServiceErrorCode.CODE_431017_JNI_SYMBOL_NOT_FOUND, aException);
				}
				//service exception, 알수없는 문제
				catch (Exception aException) {
					throw new XCSServiceException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException);
				}
			}
			else {
				//service exception
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431008_SERVER_CERTIFIATE_NOT_EXIST);
			}				
		}
		
		return aResult;
	}

	/**
	 * properties load
	 * @return 없음
	 */
	private void loadProperties() throws XCSServiceException {
	    //프라퍼티 객체
		Properties aProperties = null;
		//파일 or 스트림 or 클래스 로더
		ClassLoader aClassLoader = null;
		InputStream aInputStream = null;
		BufferedInputStream aFile = null;
		//암호화 된 password
		String aEncryptedKeyPass = null;
		//임시 저장 
		String aAuditUseString = null;
		String aAuditKeepDayString = null;
		String aErrorUseString = null;
		String aErrorKeepDayString = null;
		
		//프라퍼티 객체를 생성한다. 
		aProperties = XCSProperties.getInstance();

		//properties file 접근 경로의 값 유무에 따른 파일 접근 방법 선택
		if (mPropertiesPath != null) {
			//prperties file 객체를 생성한다.
			File aPropertiesFile = null;
			
			//파일을 접근한다.
			try {
				//해당 파일과 경로를 접근하여 파일 객체를 생성한다.
				aPropertiesFile = new File(mPropertiesPath + "/"  + XCSProperties.PROPERTY_FILE_NAME);
				//stream 을 만든다.
				aInputStream = new FileInputStream(aPropertiesFile);
				aFile = new BufferedInputStream(aInputStream);
			}
			//service exception, FileName을 사용하지 못할 경우
			catch (FileNotFoundException aException) {
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431001_PROPERTY_XML_NOT_FOUND, aException);
			}
			//service exception, 알수없는 문제 
			catch (Exception aException) {
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431001_PROPERTY_XML_NOT_FOUND, aException);
			}
		
			try {
				//database 객체생성
				//db source 와 connection 어댑터 클래스를 생성한다.
				XCSDataBase.getInstance(mPropertiesPath);
			}
			//service exception, db 접근 문제 
			catch (XCSServiceException aException) {
				//database 문제발생 시 생성한 파일 stream 을 반드시 닫는다.
				if (aFile != null) {
					try {
						aFile.close();
					}
					//service exception, 알수없는 문제 
					catch (Exception aException2) {
						throw new XCSServiceException(XCSServiceErrorCode.CODE_431001_PROPERTY_XML_NOT_FOUND, aException);
					}
				}
				
				throw aException;
			}
		}
		else {
			try {
				//클래스 로더의 리소스로 읽어오는 방식
				aClassLoader = Thread.currentThread().getContextClassLoader();
				// Threads started outside a container can have no context class loader.
				if (aClassLoader == null){
					aClassLoader = ClassLoader.getSystemClassLoader();
				}
				// A missing resource gives null here. It surfaces as 431001 when load reads from
				// the wrapped stream.
				aInputStream = aClassLoader.getResourceAsStream(XCSProperties.PROPERTY_FILE_NAME);
				//stream 을 만든다.
				aFile = new BufferedInputStream(aInputStream);
			}
			catch (Exception aException) {
				throw new XCSServiceException(XCSServiceErrorCode.CODE_431001_PROPERTY_XML_NOT_FOUND, aException);
			}
		}

		try {
			//프라퍼티 파일을 읽어온다.
			aProperties.load(aFile);
		}
		//service exception, FileName을 사용하지 못할 경우
		catch (FileNotFoundException aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431001_PROPERTY_XML_NOT_FOUND, aException);
		}
		//service exception, 알수없는 문제 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431001_PROPERTY_XML_NOT_FOUND, aException);
		}
		//a failed load closes the stream too
		finally {
			try { aFile.close(); } catch (IOException aException) {}
		}

		//ca 인증서 위치정보 존재 유무
		mCALocation = aProperties.getProperty(XCSProperties.XCS_CA_LOCATION);
		if (mCALocation == null) {
			//service exception		
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}
		
		//서버 인증서 위치정보 존재 유무
		mCertLocation = aProperties.getProperty(XCSProperties.XCS_CERT_LOCATION);
		if (mCertLocation == null) {
			//service exception		
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}
	
		//서버 개인키 위치정보 존재 유무 
		mKeyLocation = aProperties.getProperty(XCSProperties.XCS_KEY_LOCATION);
		if (mKeyLocation == null) {
			//service exception		
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}
		
		//서버 개인키 비밀번호 존재 유무
		aEncryptedKeyPass = aProperties.getProperty(XCSProperties.XCS_KEY_PASSWORD);
		if (aEncryptedKeyPass == null) {
			//service exception		
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}
		
        try {
            //암호화되어 있는 서버 개인키 비밀번호를 복호화한다.
            mKeypass = XCSAES.decryption(aEncryptedKeyPass, mDecryptedKey);
        }
        //service exception, properties 파일의 aes 정보가 다를 경우
        catch (XCSServiceException aException) {
            // Rethrown so the code from XCSAES is kept. Other failures map to 431025.
            throw aException;
        }
        //service exception, properties 파일의 aes 정보가 다를 경우
        catch (Exception aException) {
            throw new XCSServiceException(XCSServiceErrorCode.CODE_431025_FAILED_CRYPTO_ALGORITM, aException);
        }
		
		//HashCode 유지기간
		mHashCodeKeepSecond = Integer.parseInt(aProperties.getProperty(XCSProperties.XCS_HASH_KEEP_SECOND));
		if (mHashCodeKeepSecond == 0) {
			//service exception
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}
		
		//Session 유지기간
		mSessionKeepSecond = Integer.parseInt(aProperties.getProperty(XCSProperties.XCS_SESSION_KEEP_SECOND));
		if (mSessionKeepSecond == 0) {
			//service exception
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}

		aAuditUseString = aProperties.getProperty(XCSProperties.XCS_AUDIT_USE);
		if (aAuditUseString == null) {
			//service exception
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}
		// Only the exact lowercase "on" sets the flag. Any other value leaves it as it was.
		if (aAuditUseString.equals("on") == true) {
			mAuditUse = true;
		}

		//audit 유지기간
		aAuditKeepDayString = aProperties.getProperty(XCSProperties.XCS_AUDIT_KEEP_DAY);
		if (aAuditKeepDayString == null) {
			//service exception
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}
		
		// Any integer is accepted here, including 0 and negatives.
		mAuditKeepDay = Integer.parseInt(aAuditKeepDayString);

		aErrorUseString = aProperties.getProperty(XCSProperties.XCS_ERROR_USE);
		if (aErrorUseString == null) {
			//service exception
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}
		if (aErrorUseString.equals("on") == true) {
			mErrorUse = true;
		}
		
		//error 유지기간
		aErrorKeepDayString = aProperties.getProperty(XCSProperties.XCS_ERROR_KEEP_DAY);
		if (aErrorKeepDayString == null) {
			//service exception
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431002_GET_PROPERTY_VALUE_FAIL);
		}
		
		mErrorKeepDay = Integer.parseInt(aErrorKeepDayString);
	}

	/**
	 * 서버 개인키를 리턴한다.
	 * @return String
	 */
	public String getServerKey() {
		// Stays null until loadCertificateAndKey has decrypted a non-empty key file.
		return mServerKey;
	}
	
	/**
	 * 서버 인증서를 리턴한다.
	 * @return byte array
	 */
	public byte[] getServerCertificate() {
		return mServerCertificate;
	}
	
	/**
	 * 서버 인증서(PEM)를 리턴한다.
	 * @return String
	 */
	public String getServerCertificatePEM() {
		return mServerCertificatePEM;
	}
	
	/**
	 * CA 인증서를 리턴한다.
	 * @return byte array
	 */
	public byte[] getCACertificate() {
		return mCACertificate;
	}
	
	/**
	 * HashCode 를 유지하하는 시간(초) 리턴한다.
	 * @return int
	 */
	public int getHashCodeKeepSecond() {
		return mHashCodeKeepSecond;
	}
	
	/**
	 * Session 을 유지하하는 시간(초) 리턴한다.
	 * @return int
	 */
	public int getSessionKeepSecond() {
		return mSessionKeepSecond;
	}
	
    /**
     * audit 설정 사용 여부를 리턴한다.
     * @return boolean
     */
    public boolean getAuditUse() {
        return mAuditUse;
    }
    
    /**
     * audit 데이터를 유지하하는 시간(일) 리턴한다.
     * @return int
     */
    public int getAuditKeepDay() {
        return mAuditKeepDay;
    }
    
    /**
     * error 설정 사용 여부를 리턴한다.
     * @return boolean
     */
    public boolean getErrorUse() {
        return mErrorUse;
    }
    
    
    /**
     * error 데이터를 유지하하는 시간(일) 리턴한다.
     * @return int
     */
    public int getErrorKeepDay() {
        return mErrorKeepDay;
    }
    
    /**
     * 인증서 삭제를 위한 timer map 을 관리한다.
     * @param pHashCode, 인증서 down/upload 에 사용된 hashcode
     * @param pRemoveCertificateTimer, timer object
     * @return void
     */
    public void setRemoveCertificateTimerMap(String pHashCode, XCSRemoveCertificateTimer pRemoveCertificateTimer) {
        mRemoveCertificateTimerMap.put(pHashCode, pRemoveCertificateTimer);
    }
    
    /**
     * 인증서 삭제를 위한 timer map 을 리턴한다.
     * @return ConcurrentHashMap
     */
    public ConcurrentHashMap<String, XCSRemoveCertificateTimer> getRemoveCertificateTimerMap() {
        return mRemoveCertificateTimerMap;
    }

    /**
     * session 삭제를 위한 timer map 을 관리한다.
     * @param pSessionID, session 에 사용된 session id
     * @param pRemoveSessionTimer, timer object
     * @return void
     */
    public void setRemoveSessionTimerMap(String pSessionID, XCSRemoveSessionTimer pRemoveSessionTimer) {
        mRemoveSessionTimerMap.put(pSessionID, pRemoveSessionTimer);
    }
    
    /**
     * session 삭제를 위한 timer map 을 리턴한다.
     * @return ConcurrentHashMap
     */
    public ConcurrentHashMap<String, XCSRemoveSessionTimer> getRemoveSessionTimerMap() {
        return mRemoveSessionTimerMap;
    }

    /**
     * 프라퍼티 설정의 경로를 리턴한다.
     * @return String
     */
    public String getPropertiesPath() {
        return mPropertiesPath;
    }
    
    /**
     * 프라퍼티 설정의 경로를 설정한다.
     * @param String
     * @return void
     */
    public void setPropertiesPath(String pPropertiesPath) {
        // Read by loadProperties, so it takes effect only if set before loadCertificateAndKey.
        mPropertiesPath = pPropertiesPath;
    }
}
