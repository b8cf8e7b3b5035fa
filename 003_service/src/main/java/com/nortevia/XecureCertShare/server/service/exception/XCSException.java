package com.nortevia.XecureCertShare.server.service.exception;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.common.XCSAudit;
import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.common.XCSDataBase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constructing one of these has side effects. Depending on configuration, it writes an audit
 * update and an error-table row, and it always writes two error-level log entries. Creating an
 * instance has a cost even if it is never thrown.
 */
public class XCSException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is an instance field, so it is initialised after super() returns and before each
	 * constructor body runs. That is why outputLog can use it from inside the constructors.
	 * getClass() makes subclasses log under their own name.
	 */
	protected Logger mLogger = LoggerFactory.getLogger(getClass());
	
	public XCSException() {
		super();
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. 에러코드로 에러메시지 얻어옴
	 *             2. 에러메시지와 throwable 클래스에서 stackTrace 뽑음
	 *             3. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             4. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pErrorCode - 해당 예외에 맞는 에러코드
	 *         pUnsatisfiedException - JNI 관련 예외를 감싸고있는 throwable 클래스
	 *         
	 * Return : -
	 */
	public XCSException(int pErrorCode, UnsatisfiedLinkError pUnsatisfiedException) {
		super(pUnsatisfiedException);
				
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		// For a code with no case in getErrorMessage this is null, and the null is stored and
		// logged as it is.
		aErrorMessage = XCSServiceErrorCode.getErrorMessage(pErrorCode);
		
		aStackTraceStringWriter = new StringWriter();
		// The trace stored and logged is the wrapped error's own trace, not this exception's.
		pUnsatisfiedException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertError(null, pErrorCode, aErrorMessage, aStackTrace);
		outputLog(null, pErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. 에러코드로 에러메시지 얻어옴
	 *             2. 에러메시지와 throwable 클래스에서 stackTrace 뽑음
	 *             3. 해시코드와 에러코드 광의감리테이블에 업데이트
	 *             4. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             5. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pErrorCode - 해당 예외에 맞는 에러코드
	 *         pUnsatisfiedException - JNI 관련 예외를 감싸고있는 throwable 클래스
	 *         pHashCode - 감리이용을 위한 해시코드
	 *         
	 * Return : -
	 */
	public XCSException(int pErrorCode, UnsatisfiedLinkError pUnsatisfiedException, String pHashCode) {
		super(pUnsatisfiedException);
				
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorMessage = XCSServiceErrorCode.getErrorMessage(pErrorCode);
		
		aStackTraceStringWriter = new StringWriter();
		pUnsatisfiedException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		// Order is audit, then error table, then log. Each helper catches its own failures, so a
		// failed audit update does not stop the error row or the log line.
		insertAudit(pHashCode, pErrorCode);
		insertError(pHashCode, pErrorCode, aErrorMessage, aStackTrace);
		outputLog(pHashCode, pErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. 에러코드로 에러메시지 얻어옴
	 *             2. 에러메시지와 throwable 클래스에서 stackTrace 뽑음
	 *             3. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             4. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pErrorCode - 해당 예외에 맞는 에러코드
	 *         pException - 서비스클래스 예외를 감싸고있는 throwable 클래스
	 *         
	 * Return : -
	 */
	public XCSException(int pErrorCode, Exception pException) {
		super(pException);
		
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorMessage = XCSServiceErrorCode.getErrorMessage(pErrorCode);
		
		aStackTraceStringWriter = new StringWriter();
		pException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertError(null, pErrorCode, aErrorMessage, aStackTrace);
		outputLog(null, pErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. 에러코드로 에러메시지 얻어옴
	 *             2. 에러메시지와 throwable 클래스에서 stackTrace 뽑음
	 *             3. 해시코드와 에러코드 광의감리테이블에 업데이트
	 *             4. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             5. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pErrorCode - 해당 예외에 맞는 에러코드
	 *         pException - 서비스클래스 예외를 감싸고있는 throwable 클래스
	 *         pHashCode - 감리이용을 위한 해시코드
	 *         
	 * Return : -
	 */
	public XCSException(int pErrorCode, Exception pException, String pHashCode) {
		super(pException);
		
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorMessage = XCSServiceErrorCode.getErrorMessage(pErrorCode);
		
		aStackTraceStringWriter = new StringWriter();
		pException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertAudit(pHashCode, pErrorCode);
		insertError(pHashCode, pErrorCode, aErrorMessage, aStackTrace);
		outputLog(pHashCode, pErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. 에러코드로 에러메시지 얻어옴
	 *             2. throwable 클래스에서 stackTrace 뽑음(자세히..)
	 *             3. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             4. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pErrorCode - 해당 예외에 맞는 에러코드
	 *         
	 * Return : -
	 */
	public XCSException(int pErrorCode) {
		// There is no cause here, so getCause() stays null. The only trace available is this
		// exception's own.
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorMessage = XCSServiceErrorCode.getErrorMessage(pErrorCode);
		
		aStackTraceStringWriter = new StringWriter();
		// The trace was filled in when this object was created, so it points at the code that
		// constructed it, not at any earlier failure.
		printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertError(null, pErrorCode, aErrorMessage, aStackTrace);
		outputLog(null, pErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. 에러코드로 에러메시지 얻어옴
	 *             2. throwable 클래스에서 stackTrace 뽑음(자세히..)
	 *             3. 해시코드와 에러코드 광의감리테이블에 업데이트
	 *             4. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             5. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pErrorCode - 해당 예외에 맞는 에러코드
	 *         pHashCode - 감리이용을 위한 해시코드
	 *         
	 * Return : -
	 */
	public XCSException(int pErrorCode, String pHashCode) {
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorMessage = XCSServiceErrorCode.getErrorMessage(pErrorCode);
		
		aStackTraceStringWriter = new StringWriter();
		printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		// Unlike the constructors without a hash code, this one can reach the audit table, but
		// only if pHashCode is non-null.
		insertAudit(pHashCode, pErrorCode);
		insertError(pHashCode, pErrorCode, aErrorMessage, aStackTrace);
		outputLog(pHashCode, pErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. 서비스예외클래스에서 에러코드 얻어오고 에러코드로 에러메시지 얻어옴
	 *             2. 서비스클래스에서 stackTrace 뽑음(자세히..)
	 *             3. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             4. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pException - 서비스클래스 예외
	 *         
	 * Return : -
	 */
	public XCSException(XCSServiceException pException) {
		super(pException);
		
		int			aErrorCode = 0;
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorCode	= pException.getErrorCode();
		// The message comes from the code table, whereas the two-argument form below uses the
		// message stored in pException. The two can differ when pException was built from a
		// repository or JNI exception.
		aErrorMessage = XCSServiceErrorCode.getErrorMessage(aErrorCode);
		
		aStackTraceStringWriter = new StringWriter();
		pException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertError(null, aErrorCode, aErrorMessage, aStackTrace);
		outputLog(null, aErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. 서비스예외클래스에서 에러코드와 에러메시지 얻어옴
	 *             2. 서비스클래스에서 stackTrace 뽑음(자세히..)
	 *             3. 해시코드와 에러코드 광의감리테이블에 업데이트
	 *             4. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             5. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pException - 서비스클래스 예외
	 *         pHashCode - 감리이용을 위한 해시코드
	 *         
	 * Return : -
	 */
	public XCSException(XCSServiceException pException, String pHashCode) {
		super(pException);
		
		int			aErrorCode = 0;
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorCode		= pException.getErrorCode();
		// This message is taken as stored, so it may be text from the repository or JNI layer
		// rather than the table text for aErrorCode.
		aErrorMessage	= pException.getErrorMessage();
		
		aStackTraceStringWriter = new StringWriter();
		pException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertAudit(pHashCode, aErrorCode);
		insertError(pHashCode, aErrorCode, aErrorMessage, aStackTrace);
		outputLog(pHashCode, aErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. JNI예외클래스에서 에러코드와 에러메시지 얻어옴
	 *             2. JNI클래스에서 stackTrace 뽑음(자세히..)
	 *             3. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             4. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pException - JNI클래스 예외
	 *         
	 * Return : -
	 */
	public XCSException(XCSJNIException pException) {
		super(pException);
		
		int			aErrorCode = 0;
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorCode		= pException.getErrorCode();
		aErrorMessage	= pException.getErrorMessage();
		
		aStackTraceStringWriter = new StringWriter();
		pException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertError(null, aErrorCode, aErrorMessage, aStackTrace);
		outputLog(null, aErrorCode, aErrorMessage, aStackTrace);
	}
	
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. JNI예외클래스에서 에러코드와 에러메시지 얻어옴
	 *             2. JNI클래스에서 stackTrace 뽑음(자세히..)
	 *             3. 해시코드와 에러코드 광의감리테이블에 업데이트
	 *             4. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             5. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pException - JNI클래스 예외
	 *         pHashCode - 감리이용을 위한 해시코드
	 *         
	 * Return : -
	 */
	public XCSException(XCSJNIException pException, String pHashCode) {
		super(pException);
		
		int			aErrorCode = 0;
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorCode		= pException.getErrorCode();
		aErrorMessage	= pException.getErrorMessage();
		
		aStackTraceStringWriter = new StringWriter();
		pException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertAudit(pHashCode, aErrorCode);
		insertError(pHashCode, aErrorCode, aErrorMessage, aStackTrace);
		outputLog(pHashCode, aErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. Repository클래스에서 에러코드와 에러메시지 얻어옴
	 *             2. Repository클래스에서 stackTrace 뽑음(자세히..)
	 *             3. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             4. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pException - Repository클래스 예외
	 *         
	 * Return : -
	 */
	public XCSException(XCSRepositoryException pException) {
		super(pException);
		
		int			aErrorCode = 0;
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorCode		= pException.getErrorCode();
		aErrorMessage	= pException.getErrorMessage();
		
		aStackTraceStringWriter = new StringWriter();
		pException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertError(null, aErrorCode, aErrorMessage, aStackTrace);
		outputLog(null, aErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : XCSException
	 * 기    능 : 1. Repository클래스에서 에러코드와 에러메시지 얻어옴
	 *             2. Repository클래스에서 stackTrace 뽑음(자세히..)
	 *             3. 해시코드와 에러코드 광의감리테이블에 업데이트
	 *             4. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             5. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pException - Repository클래스 예외
	 *         pHashCode - 감리이용을 위한 해시코드
	 *         
	 * Return : -
	 */
	public XCSException(XCSRepositoryException pException, String pHashCode) {
		super(pException);
		
		int			aErrorCode = 0;
		String		aErrorMessage = null;
		String		aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aErrorCode		= pException.getErrorCode();
		aErrorMessage	= pException.getErrorMessage();
		
		aStackTraceStringWriter = new StringWriter();
		pException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		insertAudit(pHashCode, aErrorCode);
		insertError(pHashCode, aErrorCode, aErrorMessage, aStackTrace);
		outputLog(pHashCode, aErrorCode, aErrorMessage, aStackTrace);
	}
	
	/**
	 * 함수명 : insertAudit
	 * 기    능 : 1. 광의감리 이용하고
	 *             2. 해시코드값이 제대로들어왔으면
	 *             3. 해시코드와 에러코드 광의감리테이블에 업데이트
	 *             4. 에러 발생하면 catch에서 로그에 에러 남김
	 * Input : pHashCode - 감리이용을 위한 해시코드
	 *         pErroCode - 해당 에러에 맞는 에러코드
	 *                   
	 * Return : -
	 */
	private void insertAudit(String pHashCode, int pErrorCode) {
		// Both conditions are needed. Constructors without a hash code pass null and so never
		// touch the audit table, whatever the configuration says.
		if(XCSConfigManager.getInstance().getAuditUse() && pHashCode != null) {
			try{
				// Any failure here is only logged and never rethrown, so the enclosing constructor
				// always finishes.
				XCSAudit.getInstance().updateAuditException(pHashCode, pErrorCode);
			} catch(XCSServiceException aException) {
				int		aExceptionErrorCode = 0;
				String	aExceptionErrorMessage = null;
				
				aExceptionErrorCode = aException.getErrorCode();
				aExceptionErrorMessage = aException.getErrorMessage();
				
				outputLog(null, aExceptionErrorCode, aExceptionErrorMessage, aException);
			} catch(Exception aException) {
				int		aExceptionErrorCode = 0;
				String	aExceptionErrorMessage = null;
				
				// A failure with no code of its own is reported under the generic 431000 code.
				aExceptionErrorCode = XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR;
				aExceptionErrorMessage = XCSServiceErrorCode.getErrorMessage(aExceptionErrorCode);
				
				outputLog(null, aExceptionErrorCode, aExceptionErrorMessage, aException);
			}
		}
	}
	
	/**
	 * 함수명 : insertError
	 * 기    능 : 1. 에러 이용하고
	 *             2. 현재날짜와 시간 스트링으로 반환해서
	 *             3. 에러코드와 에러메시지 오류발생 테이블에 삽입
	 *             4. 에러 발생하면 catch에서 로그에 에러 남김
	 * Input : pHashCode - 감리이용을 위한 해시코드
	 *         pErroCode - 해당 에러에 맞는 에러코드
	 *         pErrorMessage - 에러코드에 맞는 에러메시지
	 *         pStackTrace - 에러 로그 스트링
	 *                   
	 * Return : -
	 */
	private void insertError(String pHashCode, int pErrorCode, String pErrorMessage, String pStackTrace) {
		SimpleDateFormat 	aSimpleDateFormat = null;
		Date				aCurrentTimeDate = null;
		String 				aCurrentTime = null;
		String				aErrorCode = null;
		
		// When error recording is switched off, nothing is written to the error table. The caller
		// still logs separately.
		if(XCSConfigManager.getInstance().getErrorUse()) {
			try {	
				// A new formatter is made on each call because SimpleDateFormat is not safe to
				// share between threads. The result is 14 digits, year through seconds, in the
				// JVM's default time zone.
				aSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				aCurrentTimeDate = new Date();
				aCurrentTime = aSimpleDateFormat.format(aCurrentTimeDate);
			} catch(Exception aException) {
				int		aExceptionErrorCode = 0;
				String	aExceptionErrorMessage = null;
				
				aExceptionErrorCode = XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR;
				aExceptionErrorMessage = XCSServiceErrorCode.getErrorMessage(aExceptionErrorCode);
				
				outputLog(null, aExceptionErrorCode, aExceptionErrorMessage, aException);
			}	
	
			try {	
				// The code is stored as text, so 431015 becomes "431015".
				aErrorCode = Integer.toString(pErrorCode);
				// pHashCode is null for every constructor that takes no hash code, so the row is
				// written without one.
				XCSDataBase.getInstance().getRepository().insertOccurError(pHashCode, aErrorCode,
																	pErrorMessage, pStackTrace, aCurrentTime);
			} catch(XCSRepositoryException aException) {
				int		aExceptionErrorCode = 0;
				String	aExceptionErrorMessage = null;
				
				aExceptionErrorCode = aException.getErrorCode();
				aExceptionErrorMessage = aException.getErrorMessage();
				
				outputLog(null, aExceptionErrorCode, aExceptionErrorMessage, aException);
			} catch(Exception aException) {
				int		aExceptionErrorCode = 0;
				String	aExceptionErrorMessage = null;
				
				aExceptionErrorCode = XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR;
				aExceptionErrorMessage = XCSServiceErrorCode.getErrorMessage(aExceptionErrorCode);
				
				outputLog(null, aExceptionErrorCode, aExceptionErrorMessage, aException);
			}
		}
	}
	
	/**
	 * 함수명 : outputLog
	 * 기    능 : 1. stackTrace뽑음
	 *             2. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pHashCode - 감리이용을 위한 해시코드
	 *         pErrorCode - 해당 예외에 맞는 에러코드
	 *         pErrorMessage - 해당 에러코드에 맞는 에러메시지
	 *         pException - stackTrace를 뽑을 예외
	 *                   
	 * Return : -
	 */
	public void outputLog(String pHashCode, int pErrorCode, String pErrorMessage, Exception pException) {
		// pException must not be null, because its trace is printed unconditionally. The hash code
		// and message may be null and print as "null".
		String			aStackTrace = null;
		StringWriter	aStackTraceStringWriter = null;
		
		aStackTraceStringWriter = new StringWriter();
		pException.printStackTrace(new PrintWriter(aStackTraceStringWriter));
		aStackTrace = aStackTraceStringWriter.toString();
		
		// Example with no hash code: "[HashCode: <null>[ ErrorCode : 431015 - ErrorMessage :
		// Failed Response ]".
		mLogger.error(new StringBuilder().append("[HashCode: <").append(pHashCode).append(">")
				.append("[ ErrorCode : ").append(pErrorCode).append(" - ")
				.append("ErrorMessage : ").append(pErrorMessage).append(" ]").toString());
		// The trace goes out as a second entry. The leading newline starts it on its own line
		// after the logger's prefix.
		mLogger.error("\n" + aStackTrace);
	}
	
	/**
	 * 함수명 : outputLog
	 * 기    능 : 1. 해시코드, 에러코드, 에러메시지, stackTrace 로그에 출력
	 * Input : pHashCode - 감리이용을 위한 해시코드
	 *         pErrorCode - 해당 예외에 맞는 에러코드
	 *         pErrorMessage - 해당 에러코드에 맞는 에러메시지
	 *         pStackTrace - 에러로그스트링
	 *                   
	 * Return : -
	 */
	public void outputLog(String pHashCode, int pErrorCode, String pErrorMessage, String pStackTrace) {
		// This overload only logs; nothing is written to the database. It is public, so code
		// outside this class can call it too.
		mLogger.error(new StringBuilder().append("[HashCode: <").append(pHashCode).append(">")
				.append("[ ErrorCode : ").append(pErrorCode).append(" - ")
				.append("ErrorMessage : ").append(pErrorMessage).append(" ]").toString());
		mLogger.error("\n" + pStackTrace);
	}
}
