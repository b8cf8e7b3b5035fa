package com.nortevia.XecureCertShare.server.service.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties 파일을 읽어들이고 관리하기 위한 클래스 <br/>
 * XCS Properties 파일 읽어서 Properties 파일 변수에 적용
 */
public class XCSProperties extends Properties {
	/** Serialize Id */
	private static final long serialVersionUID = 4693005244686597578L;
	/** Singleton Pattern 사용을 위한 XCSProperties 클래스 변수 */
	private static XCSProperties mInstance = null;

	/**************************************************/
	/** Properties File **/
	/**************************************************/
	public static String PROPERTY_FILE_NAME = "xcs-properties.xml";

	/**************************************************/
	/** XCS Setting */
	/**************************************************/
	public static String XCS_CERT_LOCATION      = "xcs.server.certificate";
	/**
	 * These strings are keys looked up in the loaded file, not the settings themselves. They are
	 * public and not final, so any code can reassign them.
	 */
	public static String XCS_CA_LOCATION        = "xcs.ca.certificate";
	public static String XCS_KEY_LOCATION       = "xcs.server.key";
	public static String XCS_KEY_PASSWORD       = "xcs.server.keypassword";
	public static String XCS_HASH_KEEP_SECOND   = "xcs.hash.keep.second";
	public static String XCS_SESSION_KEEP_SECOND= "xcs.session.keep.second";
	
	/**************************************************/
	/** XCS Audit Use */
	/**************************************************/
	public static String XCS_AUDIT_USE          = "xcs.audit.use";
	public static String XCS_AUDIT_KEEP_DAY     = "xcs.audit.keep.day";
	public static String XCS_ERROR_USE          = "xcs.error.use";
	public static String XCS_ERROR_KEEP_DAY     = "xcs.error.keep.day";

	/**
	 * XCSProperties Instance 반환
	 * @return mInstance - XCSProperties Instance
	 */
	public static XCSProperties getInstance() {
		// The instance holds no entries until load is called on it.
		if(mInstance == null) {
			mInstance = new XCSProperties();
		}
		return mInstance;
	}

	/**
	 * XML 형식의 Property file을 불러오는 메소드
	 * @param path - Properties file 입력 스트림
	 * @throws IOException - a stream that can't be read as XML properties
	 */
	@Override
	public void load(InputStream path) throws IOException {
		// load is overridden so that any caller of load reads the stream in the XML properties
		// format, not as key=value lines. loadFromXML closes the stream once it returns.
		try {
			super.loadFromXML(path);
		} catch(FileNotFoundException aException) {
			throw aException;
		} catch(Exception aException) {
			throw new IOException(aException);
		}
	}
}
