package com.nortevia.XecureCertShare.server.service.common;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Audit
 */
public class XCSAudit {
	/**
	 * One instance shared by all callers, so mHashCodeMap is shared state; its plain HashMap is
	 * only reached through the synchronized methods below.
	 */
	private static XCSAudit XCSAuditInstance = new XCSAudit();
	/**
	 * Maps each registered hash code to its audit row key, "<yyyyMMddHHmmss>#<index>". With a
	 * count of 2 from checkDuplicateAudit the stored value ends in "#3".
	 */
	private Map<String, String> mHashCodeMap;
	protected Logger mLogger = LoggerFactory.getLogger(getClass());
	
	//member 변수 정의 및 초기화
	public XCSAudit() {
		mHashCodeMap = new HashMap<String, String>();
	}
	
	/**
	 * Singleton Class
	 * @return
	 */
	public static synchronized XCSAudit getInstance() {
		return XCSAuditInstance;
	}
	
	/**
	 * Opens an audit row for a new hash code and remembers its time and index so the later update
	 * calls can address the same row. Null and duplicate codes both fail with 431024.
	 */
	public synchronized void insertAuditHashCode(String pHashCode) throws XCSServiceException {
		SimpleDateFormat aSimpleDateFormat = null;
		Date aCurrentTimeDate = null;
		String aCurrentTime = null;
		String aHashCode = null;
		int aIndexValue = 0;
		String aIndexValueString = null;
		String aTimeAndIndex = null;
		String aStep = null;
				
		//get parameter
		aHashCode = pHashCode;
		aStep = "HashCode";

		//service exception, hash code 가 null 일 경우
		if (aHashCode == null) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR); //filed name : hash code, error code : null
		}
		
		//service exception, 이미 존재하는 hash code 일 경우
		if (mHashCodeMap.containsKey(aHashCode) == true) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR); //filed name : hash code, error code : duplicated
		}
		
		//현재 시간 생성
		try {
			//yyyyMMddHHmmss 포멧으로 생성
			aSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			aCurrentTimeDate = new Date();
			aCurrentTime = aSimpleDateFormat.format(aCurrentTimeDate);
		}
		//service exception, date format exception
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}

		//중복되는 시간이 db 에 이미 저장되어 있는지 확인하고, 저장되어 있다면 index value 를 생성한다.
		try {
			//db 검색, 동일한 시간에 생성된 데이터의 개수를 리턴받는다.
			aIndexValue = XCSDataBase.getInstance().getRepository().checkDuplicateAudit(aHashCode, aCurrentTime);
			// Both branches give count + 1, so the first row in a second gets index 1 and 2
			// existing rows give index 3.
			if (aIndexValue == 0) {
				aIndexValue = 1;
			}
			else {
				aIndexValue++;
			}
			
			aIndexValueString = Integer.toString(aIndexValue);
		}
		//service exception, database exception 
		catch (XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		}
		//service exception, integer to string conversion exception
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
		
		//hash code map 에 저장하기 위한 string 을 만든다.
		//"yyyyMMddHHmmss#1"
		aTimeAndIndex = aCurrentTime + "#" + aIndexValueString;
		
		//hash code map 에 해당 hash code 에 대한 timestamp 와 index 을 저장한다.
		mHashCodeMap.put(aHashCode, aTimeAndIndex);

		//audit 데이터베이스에 시도 값을 저장한다.
		try {
			XCSDataBase.getInstance().getRepository().insertAuditHashCode(aIndexValueString, aHashCode, aCurrentTime, aStep);
		}
		//service exception, database exception 
		catch (XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		}
		//service exception, unhandled exception 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR);
		}
	}
	
	public synchronized void updateAuditUpload(String pHashCode, String pIP, String pLocalName, String pTransfer) throws XCSServiceException {
		SimpleDateFormat aSimpleDateFormat = null;
		Date aCurrentTimeDate = null;
		String aCurrentTime = null;
		String aHashCode = null;
		String aIndexValueString = null;
		String aHashCodeTime = null;
		String aTransfer = null;
 		String aStep = null;
 		String aIP = null;
 		String aLocalName = null;
 		String aBrowser = null;
 		String aPlatform = null;

		aHashCode = pHashCode;
		aTransfer = pTransfer;
		aStep = "Upload";
		
		//현재 시간 생성
		try {
			//yyyyMMddHHmmss 포멧으로 생성
			aSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			aCurrentTimeDate = new Date();
			aCurrentTime = aSimpleDateFormat.format(aCurrentTimeDate);
		}
		//service exception, date format exception
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
	
		//해당 hash code 에 대한 timestamp 와 index 값이 저장되어 있으면 읽어온다.
		try {
			// For a hash code that was never registered, or was already removed, time and index
			// stay null and the update below is still sent with nulls.
			if (mHashCodeMap.containsKey(aHashCode) == true) {
				//hash code map 에 저장되어있는 해당 hash code 에 대한 timestamp 와 index 을 읽는다.
				String aTemp = null;
				String[] aTempArray = null;
				aTemp = mHashCodeMap.get(aHashCode);
				//"yyyyMMddHHmmss#1"
				aTempArray = aTemp.split("#");
				
				aHashCodeTime = aTempArray[0];
				aIndexValueString = aTempArray[1];
			}
		}
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}

		//audit 데이터베이스에 저장된 hash code 에 대한 시도 값을 수정한다.
		aIP = pIP;
		aLocalName = pLocalName;
		// Browser and platform are always sent as null from here.
		aBrowser = null;
		aPlatform = null;
		try {
			XCSDataBase.getInstance().getRepository().updateAuditUpload(aIndexValueString, aHashCode, aHashCodeTime, aIP, aLocalName, aBrowser, aPlatform, aCurrentTime, aStep, aTransfer);
		}
		//service exception, database exception 
		catch (XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		}
		//service exception, unhandled exception 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
	}
	
	public synchronized void updateAuditDownload(String pHashCode, String pIP, String pLocalName) throws XCSServiceException {
		SimpleDateFormat aSimpleDateFormat = null;
		Date aCurrentTimeDate = null;
		String aCurrentTime = null;
		String aHashCode = null;
		String aIndexValueString = null;
		String aHashCodeTime = null;
 		String aStep = null;
 		String aIP = null;
 		String aLocalName = null;
 		String aBrowser = null;
 		String aPlatform = null;
		
		aHashCode = pHashCode;
		aStep = "Download";
		
		//현재 시간 생성
		try {
			//yyyyMMddHHmmss 포멧으로 생성
			aSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			aCurrentTimeDate = new Date();
			aCurrentTime = aSimpleDateFormat.format(aCurrentTimeDate);
		}
		//service exception, date format exception
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
	
		//해당 hash code 에 대한 timestamp 와 index 값이 저장되어 있으면 읽어온다.
		try {
			if (mHashCodeMap.containsKey(aHashCode) == true) {
				//hash code map 에 저장되어있는 해당 hash code 에 대한 timestamp 와 index 을 읽는다.
				String aTemp = null;
				String[] aTempArray = null;
				aTemp = mHashCodeMap.get(aHashCode);
				//"yyyyMMddHHmmss#1"
				aTempArray = aTemp.split("#");
				
				aHashCodeTime = aTempArray[0];
				aIndexValueString = aTempArray[1];
			}
		}
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}

		//audit 데이터베이스에 저장된 hash code 에 대한 시도 값을 수정한다.
		aIP = pIP;
		aLocalName = pLocalName;
		aBrowser = null;
		aPlatform = null;
		try {
			XCSDataBase.getInstance().getRepository().updateAuditDownload(aIndexValueString, aHashCode, aHashCodeTime, aIP, aLocalName, aBrowser, aPlatform, aCurrentTime, aStep);
		}
		//service exception, database exception 
		catch (XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		}
		//service exception, unhandled exception 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
	}
	
	/**
	 * Records the final "Success" step, then forgets the hash code.
	 */
	public synchronized void updateAuditDelete(String pHashCode) throws XCSServiceException {
		SimpleDateFormat aSimpleDateFormat = null;
		Date aCurrentTimeDate = null;
		String aCurrentTime = null;
		String aHashCode = null;
		String aIndexValueString = null;
		String aHashCodeTime = null;
 		String aStep = null;
		
		aHashCode = pHashCode;
		aStep = "Success";
		
		//현재 시간 생성
		try {
			//yyyyMMddHHmmss 포멧으로 생성
			aSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			aCurrentTimeDate = new Date();
			aCurrentTime = aSimpleDateFormat.format(aCurrentTimeDate);
		}
		//service exception, date format exception
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
	
		//해당 hash code 에 대한 timestamp 와 index 값이 저장되어 있으면 읽어온다.
		try {
			if (mHashCodeMap.containsKey(aHashCode) == true) {
				//hash code map 에 저장되어있는 해당 hash code 에 대한 timestamp 와 index 을 읽는다.
				String aTemp = null;
				String[] aTempArray = null;
				aTemp = mHashCodeMap.get(aHashCode);
				//"yyyyMMddHHmmss#1"
				aTempArray = aTemp.split("#");
				
				aHashCodeTime = aTempArray[0];
				aIndexValueString = aTempArray[1];
			}
		}
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}

		//audit 데이터베이스에 저장된 hash code 에 대한 시도 값을 수정한다.
		try {
			XCSDataBase.getInstance().getRepository().updateAuditDelete(aIndexValueString, aHashCode, aHashCodeTime, aCurrentTime, aStep);
		}
		//service exception, database exception 
		catch (XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		}
		//service exception, unhandled exception 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}

		//hash code map 에서 해당 hash code 를 제거한다.
		try {
			// Runs only after the database update succeeded. If that update throws, the entry
			// stays, so a later exception update can still find the row.
			mHashCodeMap.remove(aHashCode);
		}
		catch (UnsupportedOperationException aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}		
		catch (ClassCastException aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
		catch (NullPointerException aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
	}
	
	/**
	 * The error code is stored as its decimal string. The map entry is kept, so the row stays
	 * reachable.
	 */
	public synchronized void updateAuditException(String pHashCode, int pErrorCode) throws XCSServiceException {
		SimpleDateFormat aSimpleDateFormat = null;
		Date aCurrentTimeDate = null;
		String aCurrentTime = null;
		String aHashCode = null;
		String aIndexValueString = null;
		String aHashCodeTime = null;
 		String aErrorCode = null;

		aHashCode = pHashCode;
		aErrorCode = Integer.toString(pErrorCode);
		
		//현재 시간 생성
		try {
			//yyyyMMddHHmmss 포멧으로 생성
			aSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			aCurrentTimeDate = new Date();
			aCurrentTime = aSimpleDateFormat.format(aCurrentTimeDate);
		}
		//service exception, date format exception
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
	
		//해당 hash code 에 대한 timestamp 와 index 값이 저장되어 있으면 읽어온다.
		try {
			if (mHashCodeMap.containsKey(aHashCode) == true) {
				//hash code map 에 저장되어있는 해당 hash code 에 대한 timestamp 와 index 을 읽는다.
				String aTemp = null;
				String[] aTempArray = null;
				aTemp = mHashCodeMap.get(aHashCode);
				//"yyyyMMddHHmmss#1"
				aTempArray = aTemp.split("#");
				
				aHashCodeTime = aTempArray[0];
				aIndexValueString = aTempArray[1];
			}
		}
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}

		//audit 데이터베이스에 저장된 hash code 에 대한 시도 값을 수정한다.
		try {
			XCSDataBase.getInstance().getRepository().updateAuditException(aIndexValueString, aHashCode, aHashCodeTime, aCurrentTime, aErrorCode);
		}
		//service exception, database exception 
		catch (XCSRepositoryException aException) {
			throw new XCSServiceException(aException);
		}
		//service exception, unhandled exception 
		catch (Exception aException) {
			throw new XCSServiceException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
		}
	}
}
