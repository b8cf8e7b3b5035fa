package com.nortevia.XecureCertShare.server.database.interfaces;

import com.nortevia.XecureCertShare.server.database.common.XCSAuditColumn;
import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public interface XCSRepositoryInterface
{
	/* Table SELECT */
	/**
	 * T_XCS_SESSION Table 의 session 정보의 중복검사를 위한 함수
	 * @param pSessionId
	 * @return boolean
	 * @throws XCSRepositoryException
	 */
	boolean checkDuplicateSessionid(String pSessionId) throws XCSRepositoryException;	
	
	/**
	 * T_XCS_CERTIFICATE Table 의 Hash Code 검사를 위한 함수
	 * @param pHashCode
	 * @return boolean
	 * @throws XCSRepositoryException
	 */
	boolean checkDuplicateHashCode(String pHashCode) throws XCSRepositoryException;	
	
	/**
	 * T_XCS_SESSION Table 의 session_key 정보를 가져오기 위한 함수
	 * @param pSessionID
	 * @return pSessionKey
	 * @throws XCSRepositoryException
	 */
	String selectSessionKey(String pSessionID) throws XCSRepositoryException;
	
	/* Table INSERT */
	/**
	 * T_XCS_SESSION session 정보를 넣기 위한 함수 입니다.
	 * @param pSessionID
	 * @param pSessionKey
	 * @throws XCSRepositoryException
	 */
	void insertSessionKey(String pSessionID, String pSessionKey) throws XCSRepositoryException;
	
	/**
	 * T_XCS_CERTIFICATE Hash Code 를 입력하고 Attempts 입력을 하기 위한 함수입니다. 
	 * @param pHashCode
	 * @param pMobileIP
	 * @param pMobilePort
	 */
	void insertHashCode(String pHashCode, String pMobileIP, String pMobilePort) throws XCSRepositoryException;
	
	/**
	 * T_XCS_CERTIFICATE 에 PKCS12 값을 입력하기 위한 메소드
	 * @param pHashCode
	 * @param pPKCS12
	 * @throws XCSRepositoryException
	 */
	void insertPKCS12(String pHashCode, String pPKCS12, String pMobileIP, String pMobilePort) throws XCSRepositoryException;
	
	/* Table SELECT */
	/**
	 * T_XCS_CERTIFICATE Table HASH CODE PC IP PC Port 체크
	 * @param pHashCode
	 * @param pPCIP
	 * @param pPCPort
	 */
	String selectPKCS12PC(String pHashCode, String pPCIP, String pPCPort) throws XCSRepositoryException;
	
	/* Table SELECT */
	/**
	 * T_XCS_CERTIFICATE Table HASH CODE Mobile IP Mobile Port 체크 
	 * @param pHashCode
	 * @param pMobileIP
	 * @param pMobilePort
	 * @throws XCSRepositoryException
	 */
	String selectPKCS12Mobile(String pHashCode, String pMobileIP, String pMobilePort) throws XCSRepositoryException;
	
	
	/* Table UPDATE */
	/**
	 * T_XCS_CERTIFICATE PKCS#12 map clear
	 * @param pHashCode
	 */
	void updatePKCS12(String pHashCode, String pPKCS12, String pPCIP, String pPCPort) throws XCSRepositoryException;
	
	/* Table DELETE */
	/**
	 * T_XCS_SESSION Table Session Id 삭제
	 * @param pSessionId
	 * @throws XCSRepositoryException
	 */
	void deleteSessionID(String pSessionId) throws XCSRepositoryException;
		
	/* Table DELETE */
	/**
	 * T_XCS_CERTIFICATE Table Hash Code, PKCS#12 map 삭제
	 * @param pHashCode
	 */
	void deleteHashCode(String pHashCode) throws XCSRepositoryException;	
	
	/* Audit TABLE */
	/**
	 * AUDIT Table 에서 Hash Code, Audit Hash Value 중복 검사
	 * @param pHashCode
	 * @param pCurrentTime
	 */
	int checkDuplicateAudit(String pHashCode, String pCurrentTime) throws XCSRepositoryException;
	
	/* Audit TABLE */
	/**
	 * AUDIT Table 에 Hash Code, Hash Code Time, Attempts, Audit Hash Value 입력
	 * @param pIndex
	 * @param pHashCode
	 * @param pCurrentTime
	 * @param pStep
	 */
	void insertAuditHashCode(String pIndex, String pHashCode, String pCurrentTime, String pStep) throws XCSRepositoryException;
	
	
	/* Audit TABLE */
	/**
	 * AUDIT Table 에 Hash Code, Upload IP, Upload LocalName
	 * @param pIndex
	 * @param pHashCode
	 * @param pHashCodeTime
	 */
	void updateAuditUpload(String pIndex, String pHashCode, String pHashCodeTime, String pIP, String pLocalName, String pBrowser, String pPlatform, String pCurrentTime, String pStep, String pTransfer) throws XCSRepositoryException;
	
	/* Audit TABLE */
	/**
	 * AUDIT Table 에 Hash Code, Download IP, Download LocalName
	 * @param pIndex
	 * @param pHashCode
	 * @param pHashCodeTime
	 */
	void updateAuditDownload(String pIndex, String pHashCode, String pHashCodeTime, String pIP, String pLocalName, String pBrowser, String pPlatform, String pCurrentTime, String pStep) throws XCSRepositoryException;
	
	/* Audit TABLE */
	/**
	 * Audit Table 에 Hash Code, DELETE_TIME 입력
	 * @param pIndex
	 * @param pHashCode
	 */
	void updateAuditDelete(String pIndex, String pHashCode, String pHashCodeTime, String pCurrentTime, String pStep) throws XCSRepositoryException;	
	
	/* Audit TABLE */
	/**
	 * AUDIT Table Exception 발생시, Hash Code, Error Code 를 입력 
	 * @param pIndex
	 * @param pCurrentTime
	 */
	void updateAuditException(String pIndex, String pHashCode, String pHashCodeTime, String pCurrentTime, String pErrorCode) throws XCSRepositoryException;
	
	/* Audit TABLE */
	/**
	 * AUDIT Table 로그정보 조회 from Hash Code, Hash Time
	 * @param pIndex
	 * @param pHashCode
	 * @throws XCSRepositoryException
	 */
	XCSAuditColumn selectAuditAllColumn(String pIndex, String pHashCode, String pHashCodeTime) throws XCSRepositoryException;
	
	/* Error TABLE */
	/**
	 * ERROR Table 에 에러 정보 입력
	 * @param pHashCode
	 * @param pErrorCode
	 * @param pErrorMessage
	 * @param pStackTrace
	 * @param pCurrentTime
	 * @throws XCSRepositoryException
	 */
	void insertOccurError(String pHashCode, String pErrorCode, String pErrorMessage, String pStackTrace, String pCurrentTime) throws XCSRepositoryException;
	
	/* Audit TABLE */
	ArrayList<XCSAuditColumn> selectAuditAll() throws XCSRepositoryException;
	
	
	/* Table TRUNCATE */
	/**
	 * T_XCS_AUDIT Table Truncate
	 */
	void truncateAuditTable() throws XCSRepositoryException;
	
	/* Table TRUNCATE */
	/**
	 * T_XCS_ERROR Table Truncate
	 */
	void truncateErrorTable() throws XCSRepositoryException;
	
	/**
	 * Table Column Name, DataType(String, Integer, Date, Blob)을 입력받아 값을 String 형태로 반환
	 * @param pResultSet
	 * @param pType
	 * @param pColumnName
	 * @return String Value of Result Set
	 * @throws XCSRepositoryException
	 */
	String getValueFromResultSet(ResultSet pResultSet, String pType, String pColumnName) throws XCSRepositoryException, SQLException;
	
	/**
	 * DataType(String, Integer, Date, Blob)을 입력받아 prepared statement 형태에 맞게 data 입력
	 * @param pPreparedStatement
	 * @param pIndex
	 * @param pType
	 * @param pValue
	 * @throws XCSRepositoryException
	 * @throws SQLException
	 */
	void setValueToStmt(PreparedStatement pPreparedStatement, int pIndex, Object pType, Object pValue) throws XCSRepositoryException, SQLException;
	
	/**
	 * DB Connection을 Close 한다.
	 * @throws XCSRepositoryException
	 */
	void close() throws XCSRepositoryException;
}
