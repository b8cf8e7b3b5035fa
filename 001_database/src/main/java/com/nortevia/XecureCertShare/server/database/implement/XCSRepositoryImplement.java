/*
 * Keeps the server's relational data over JDBC: session ids with their keys, certificate rows
 * keyed by hash code that hold a pkcs12 string and device endpoints, audit rows for each transfer,
 * and an error log. Each table method builds parameterised SQL and fills parallel type and value
 * lists in placeholder order. It then opens a connection from XCSRepositoryManager, runs doQuery
 * or doUpdate with this object, and closes what it opened in a finally block. Each audit update
 * first reads the whole row through selectAuditAllColumn, merges in the new values, recomputes a
 * SHA-256 over the row and writes it back with the changes. Device details in audit rows pass
 * through XCSAES under mKey.
 */
package com.nortevia.XecureCertShare.server.database.implement;

import com.nortevia.XecureCertShare.server.database.common.XCSAuditColumn;
import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryErrorCode;
import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.database.interfaces.XCSRepositoryInterface;
import com.nortevia.XecureCertShare.server.database.util.XCSAES;
import com.nortevia.XecureCertShare.server.database.util.XCSConstantsForRepository;
import com.nortevia.XecureCertShare.server.database.util.XCSHashAlgorithm;
import com.nortevia.XecureCertShare.server.database.util.XCSUtilitys;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Repository Class
 * 
 */
public class XCSRepositoryImplement implements XCSRepositoryInterface {
	/**
	 * Logger named after the runtime class, so a subclass logs under its own name. Every table
	 * method sends its SQL text here at debug level before running it. Only the text with its "?"
	 * placeholders is logged, never the bound values.
	 */
	protected Logger mLogger = LoggerFactory.getLogger(this.getClass());
	/**
	 * The one key string handed to XCSAES by every encryption in the audit update methods and
	 * every decryption in the two audit select methods. Values are written and read back through
	 * this same field, so the write path and the read path must both see the same value.
	 */
	private String mKey = "AES_KEY_HOLDER";
	
	/**
	 * repository constructor
	 * 
	 * @throws			XCSRepositoryException
	 */
	public XCSRepositoryImplement() throws XCSRepositoryException {
		// Calling getInstance here makes a failure to set up the manager surface when the
		// repository is built rather than on the first query. The returned instance is not kept;
		// every method asks getInstance again.
		try {
			XCSRepositoryManager.getInstance();
		} catch (XCSRepositoryException aException) {
			// Rethrows the manager's exception unchanged so its error code reaches the caller as
			// is.
			throw aException;
		}
	}
	
	
	/**
	 * repository constructor
	 * 
	 * @param 	pPropertiesPath - properties file path
	 * @throws	XCSRepositoryException
	 */
	public XCSRepositoryImplement(String pPropertiesPath) throws XCSRepositoryException {
		// Same as the default constructor, but hands a properties file path to getInstance so the
		// manager is set up from that file. Reading the file is left to the manager.
		try {
			XCSRepositoryManager.getInstance(pPropertiesPath);
		} catch (XCSRepositoryException aException) {
			throw aException;
		}
	}
	

	/**
	 * check duplicate session id
	 * 
	 * @param 	pSessionID - session id value
	 * @return	boolean exist
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public boolean checkDuplicateSessionid(String pSessionID) throws XCSRepositoryException {
		// The initial true is never returned: the method either throws or overwrites it with the
		// query outcome before returning.
		boolean aResult = true;
		
		ResultSet aResultSet = null;
		String aSessionID = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		// aType and aValue are parallel lists. Entry i of each gives the tag and the value for the
		// i-th "?" in the SQL, so both must grow together and in placeholder order.
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		boolean aDuplicated = false;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aSessionID = pSessionID;
	
		// A null or empty session id is rejected with 432001 before any connection is opened, so
		// nothing needs closing on this path.
		if (aSessionID == null || aSessionID.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// Selects a constant instead of columns, because only whether a row matches matters. For
		// id "abc" the text is SELECT 1 FROM <session table> WHERE session_id=?, and "abc" travels
		// in the value list rather than being spliced into the SQL.
		aSqlQuery = "SELECT 1 FROM " + XCSConstantsForRepository.RDB_TABLE_SESSION + " WHERE " + 
					"session_id" + "=?";
					
		aType.add("STRING");
		aValue.add(aSessionID);
		
		mLogger.debug(aSqlQuery);
		try {
			// Each call opens its own connection. The finally block below closes it whether the
			// query returns or throws.
			aConnection = XCSRepositoryManager.getInstance().open();
			// aPreparedStatement is still null when handed over. This repository is passed along
			// with the SQL and both lists, so the manager receives the tags and values it needs to
			// fill the placeholders.
			aResultSet = XCSRepositoryManager.getInstance().doQuery(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
			// next() is true when at least one row matches. One matching row or many both yield
			// true, and none yields false.
			aDuplicated = aResultSet.next();
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			// Releases in reverse order of acquisition: result set, then statement, then
			// connection. Each close is guarded by a null check because a failure before
			// assignment leaves the variable null. A failed close is reported as 432010 whether it
			// was an SQLException or any other exception.
			if (aResultSet != null) {
				try {
					aResultSet.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
		
		// Reached only when the query ran and every close succeeded, so the value reflects a
		// completed lookup.
		aResult = aDuplicated;

		return aResult;
	}
	
	
	/**
	 * check duplicate hash code
	 * 
	 * @param 	pHashCode - hash code value
	 * @return	boolean exist
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public boolean checkDuplicateHashCode(String pHashCode) throws XCSRepositoryException {
		// Same shape as checkDuplicateSessionid, applied to the certificate table and its
		// hash_code column; the initial true is likewise always overwritten or never reached.
		boolean aResult = true;
		
		ResultSet aResultSet = null;
		String aHashCode = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		boolean aDuplicated = false;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aHashCode = pHashCode;
		
		// A null or empty hash code gives 432001. The emptiness test reads pHashCode, which holds
		// the same reference as aHashCode.
		if (aHashCode == null || pHashCode.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// SELECT 1 FROM <certificate table> WHERE hash_code=?. A true result means a certificate
		// row with this hash code already exists, such as one written by insertHashCode or
		// insertPKCS12.
		aSqlQuery = "SELECT 1 FROM " + XCSConstantsForRepository.RDB_TABLE_CERTIFICATE + " WHERE " + 
					"hash_code" + "=?";
					
		aType.add("STRING");
		aValue.add(aHashCode);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			aResultSet = XCSRepositoryManager.getInstance().doQuery(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
			// True when any certificate row carries this hash code, whether or not its pkcs12
			// column has been filled yet.
			aDuplicated = aResultSet.next();
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aResultSet != null) {
				try {
					aResultSet.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
		
		aResult = aDuplicated;

		return aResult;
	}
	
	
	/**
	 * select session key
	 * 
	 * @param 	pSessionID - session id value
	 * @return	session key
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public String selectSessionKey(String pSessionID) throws XCSRepositoryException {
		// Stays null until a row is read; the method never returns null for a missing row, because
		// that case throws.
		String aResult = null;
		
		ResultSet aResultSet = null;
		String aSessionID = null;
		String aSessionKey = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aSessionID = pSessionID;
	
		// A null or empty id is rejected with 432001 before the query is built.
		if (aSessionID == null || aSessionID.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// Reads only session_key, from the row whose session_id matches the argument.
		aSqlQuery = "SELECT " + "session_key" + " FROM " + XCSConstantsForRepository.RDB_TABLE_SESSION + 
					" WHERE " + "session_id" + "=?";
					
		aType.add("STRING");
		aValue.add(aSessionID);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			aResultSet = XCSRepositoryManager.getInstance().doQuery(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
			// No matching row raises 432009 inside the try. The first catch passes it on
			// unchanged, and finally still closes the result set and connection. If several rows
			// match, only the first one read is used.
			if (aResultSet.next() == false) {
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432009_DATA_NOT_EXIST);
			}
			// A row whose session_key is SQL NULL returns null here without error. The pkcs12
			// lookups, by contrast, treat a null column as a missing row.
			aSessionKey = aResultSet.getString("session_key");
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aResultSet != null) {
				try {
					aResultSet.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
		
		aResult = aSessionKey;

		return aResult;
	}
	
	
	/**
	 * insert session key 
	 * 
	 * @param 	pSessionID  - session id value
	 * @param	pSessionKey - session key value
	 * @return	void
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void insertSessionKey(String pSessionID, String pSessionKey) throws XCSRepositoryException {
		// Writes one session row from an id and a key. The pair is read back by selectSessionKey
		// and removed by deleteSessionID.
		String aSessionID = null;
		String aSessionKey = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		StringBuffer aSqlType = null;
		StringBuffer aSqlValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aSessionID = pSessionID;
		aSessionKey = pSessionKey;
	
		// Only the id is checked. The key is bound as given, null included.
		if (aSessionID == null || aSessionID.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// The SQL is built in two halves. aSqlType collects the column list and aSqlValue the
		// placeholders, and each non-final column appends its comma to both. Joined, they read
		// INSERT INTO <session table> (session_id,session_key) VALUES (?,?).
		aSqlType = new StringBuffer();
		aSqlValue = new StringBuffer();
		
		aSqlType.append("INSERT INTO " + XCSConstantsForRepository.RDB_TABLE_SESSION + " (");
		aSqlValue.append(") VALUES (");
		
		aSqlType.append("session_id");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aSessionID);
					
		// Last column, so neither half gets a trailing comma. A column added after this one needs
		// a comma added here on both sides, or the names and placeholders will run together.
		aSqlType.append("session_key");
		aSqlValue.append("?");
		aType.add("STRING");
		aValue.add(aSessionKey);					
		
		// Closes the placeholder list. The ") VALUES (" literal supplies both the parenthesis that
		// closes the column list and the one that opens the values.
		aSqlValue.append(")");
		
		aSqlQuery = aSqlType.toString() + aSqlValue.toString();
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			// doUpdate runs statements that return no rows. With no result set, finally closes
			// only the statement and the connection.
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * insert hash code
	 * 
	 * 
	 * @param 	pHashCode - hash code value
	 * @param	pMobileIP - mobile ip
	 * @param	pMobilePort - mobile port
	 * @return	void
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void insertHashCode(String pHashCode, String pMobileIP, String pMobilePort) throws XCSRepositoryException {
		// Creates a certificate row without a pkcs12 value, recording the hash code and the mobile
		// endpoint.
		String aHashCode = null;
		String aMobileIP = null;
		String aMobilePort = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		StringBuffer aSqlType = null;
		StringBuffer aSqlValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aHashCode = pHashCode;
		aMobileIP = pMobileIP;
		aMobilePort = pMobilePort;
	
		// Only the hash code is required. A null mobile ip or port is added to the value list as
		// is.
		if (aHashCode == null || pHashCode.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		aSqlType = new StringBuffer();
		aSqlValue = new StringBuffer();
		
		// Joined, the halves give INSERT INTO <certificate table>
		// (hash_code,mobile_ip,mobile_port) VALUES (?,?,?). The three values are bound in that
		// same order.
		aSqlType.append("INSERT INTO " + XCSConstantsForRepository.RDB_TABLE_CERTIFICATE + " (");
		aSqlValue.append(") VALUES (");
		
		aSqlType.append("hash_code");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aHashCode);
		
		aSqlType.append("mobile_ip");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aMobileIP);
					
		aSqlType.append("mobile_port");
		aSqlValue.append("?");
		aType.add("STRING");
		aValue.add(aMobilePort);					
		
		aSqlValue.append(")");
		
		aSqlQuery = aSqlType.toString() + aSqlValue.toString();
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			// pkcs12 is not part of this insert. The pkcs12 lookups treat a null pkcs12 as
			// missing, and updatePKCS12 is the method here that sets it on an existing row.
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * insert pkcs12
	 * 
	 * @param 	pHashCode	- hash code value
	 * @param	pPKCS12		- pkcs12
	 * @param	pMobileIP	- mobile ip
	 * @param	pMobilePort	- mobile port
	 * @return	void
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void insertPKCS12(String pHashCode, String pPKCS12, String pMobileIP, String pMobilePort) throws XCSRepositoryException {
		// Creates a certificate row that carries the pkcs12 string from the start, along with the
		// mobile endpoint.
		String aHashCode = null;
		String aPKCS12 = null;
		String aMobileIP = null;
		String aMobilePort = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		StringBuffer aSqlType = null;
		StringBuffer aSqlValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aHashCode = pHashCode;
		aPKCS12 = pPKCS12;
		aMobileIP = pMobileIP;
		aMobilePort = pMobilePort;
		
		// Only the hash code is required. The pkcs12 string, ip and port are bound as given.
		if (aHashCode == null || pHashCode.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		aSqlType = new StringBuffer();
		aSqlValue = new StringBuffer();
		
		// Four columns in a fixed order: hash_code, pkcs12, mobile_ip, mobile_port. The joined
		// text is INSERT INTO <certificate table> (hash_code,pkcs12,mobile_ip,mobile_port) VALUES
		// (?,?,?,?).
		aSqlType.append("INSERT INTO " + XCSConstantsForRepository.RDB_TABLE_CERTIFICATE + " (");
		aSqlValue.append(") VALUES (");
		
		aSqlType.append("hash_code");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aHashCode);

		// The pkcs12 value is stored as the string received, with no encoding or encryption in
		// this method, unlike the audit device columns.
		aSqlType.append("pkcs12");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aPKCS12);
		
		aSqlType.append("mobile_ip");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aMobileIP);

		aSqlType.append("mobile_port");
		aSqlValue.append("?");
		aType.add("STRING");
		aValue.add(aMobilePort);
		
		aSqlValue.append(")");
		
		aSqlQuery = aSqlType.toString() + aSqlValue.toString();
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			// Whether a second insert with an existing hash code fails depends on the table's
			// constraints. checkDuplicateHashCode is the method here that tests for an existing
			// row beforehand.
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * select pkcs12 from pc
	 * 
	 * @param	pHashCode	- hash code value
	 * @param	pPCIP		- PC ip
	 * @param	pPCPort		- PC port
	 * @return	pkcs12 content
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public String selectPKCS12PC(String pHashCode, String pPCIP, String pPCPort) throws XCSRepositoryException {
		// Returns the pkcs12 string of the certificate row matching the hash code, or throws when
		// there is none to return.
		String aResult = null;
		
		ResultSet aResultSet = null;
		String aHashCode = null;
		String aPKCS12 = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aHashCode = pHashCode;
	
		// A null or empty hash code gives 432001 before any connection is opened.
		if (aHashCode == null || pHashCode.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// SELECT pkcs12 FROM <certificate table> WHERE hash_code=?, with the hash code as the
		// single bound value.
		aSqlQuery = "SELECT " + "pkcs12" + " FROM " + XCSConstantsForRepository.RDB_TABLE_CERTIFICATE + 
					" WHERE " + "hash_code" + "=?";
					
		aType.add("STRING");
		aValue.add(aHashCode);

		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			aResultSet = XCSRepositoryManager.getInstance().doQuery(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
			// Two cases both give 432009: no row for the hash code, and a row whose pkcs12 column
			// is SQL NULL, such as one created by insertHashCode and not yet updated. Either throw
			// passes through the first catch unchanged while finally closes everything.
			if (aResultSet.next() == false) {
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432009_DATA_NOT_EXIST);
			}
			aPKCS12 = aResultSet.getString("pkcs12");
			if (aPKCS12 == null) {
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432009_DATA_NOT_EXIST);
			}
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aResultSet != null) {
				try {
					aResultSet.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
		
		// Always non-null here, since both empty cases threw above.
		aResult = aPKCS12;
		return aResult;
	}
	
	
	/**
	 * select pkcs12 from mobile
	 * 
	 * @param	pHashCode	- hash code value
	 * @param	pMobileIP	- mobile ip
	 * @param	pMobilePort	- mobile port
	 * @return	pkcs12 content
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public String selectPKCS12Mobile(String pHashCode, String pMobileIP, String pMobilePort) throws XCSRepositoryException {
		// Returns the pkcs12 string for a hash code; the lookup, statement and error cases are the
		// same as selectPKCS12PC's.
		String aResult = null;
		
		ResultSet aResultSet = null;
		String aHashCode = null;
		String aPKCS12 = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aHashCode = pHashCode;
	
		if (aHashCode == null || pHashCode.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// Same statement as selectPKCS12PC. If more than one row shares the hash code, the first
		// one read is used.
		aSqlQuery = "SELECT " + "pkcs12" + " FROM " + XCSConstantsForRepository.RDB_TABLE_CERTIFICATE + 
					" WHERE " + "hash_code" + "=?";
					
		aType.add("STRING");
		aValue.add(aHashCode);

		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			aResultSet = XCSRepositoryManager.getInstance().doQuery(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
			// No row gives 432009 from inside the try, which the first catch passes on unchanged.
			if (aResultSet.next() == false) {
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432009_DATA_NOT_EXIST);
			}
			aPKCS12 = aResultSet.getString("pkcs12");
			// A row whose pkcs12 column is still null is reported the same way as a missing row.
			if (aPKCS12 == null) {
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432009_DATA_NOT_EXIST);
			}
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aResultSet != null) {
				try {
					aResultSet.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
		
		aResult = aPKCS12;
		return aResult;
	}
	
	
	/**
	 * update pkcs12
	 * 
	 * @param	pHashCode	- hash code value
	 * @param	pPKCS12		- pkcs12 content
	 * @param	pPCIP		- PC ip
	 * @param	pPCPort		- PC port
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void updatePKCS12(String pHashCode, String pPKCS12, String pPCIP, String pPCPort) throws XCSRepositoryException {
		// Fills the pkcs12 column of an existing certificate row and records the PC endpoint
		// beside the mobile one.
		String aHashCode = null;
		String aPKCS12 = null;
		String aPCIP = null;
		String aPCPort = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		// No argument is checked here. A null or empty hash code reaches the database as the WHERE
		// value.
		aHashCode = pHashCode;
		aPKCS12 = pPKCS12;
		aPCIP = pPCIP;
		aPCPort = pPCPort;
		
		// UPDATE <certificate table> SET pkcs12=?, pc_ip=?, pc_port=? WHERE hash_code=?. The
		// mobile columns written at insert time are left as they were.
		aSqlQuery = "UPDATE " + XCSConstantsForRepository.RDB_TABLE_CERTIFICATE + " SET " +
					"pkcs12" + "=?, " +
					"pc_ip" + "=?, " +
					"pc_port" + "=?" +
					" WHERE " + "hash_code" + "=?";
					
		// Values are added in placeholder order, so the hash code, used in WHERE, goes last even
		// though it is the first parameter. Swapping these pairs would write the hash into pkcs12.
		aType.add("STRING");
		aValue.add(aPKCS12);
		aType.add("STRING");
		aValue.add(aPCIP);
		aType.add("STRING");
		aValue.add(aPCPort);
		aType.add("STRING");
		aValue.add(aHashCode);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			// Affects every row whose hash_code matches. How zero affected rows is treated is up
			// to doUpdate.
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * delete session id
	 * 
	 * @param	pSessionID - session id value
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void deleteSessionID(String pSessionID) throws XCSRepositoryException {
		// Removes a session row, after which selectSessionKey for that id throws 432009.
		String aSessionID = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aSessionID = pSessionID;
		
		// A null or empty id gives 432001, so this method never issues an unrestricted delete.
		if (aSessionID == null || aSessionID.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// DELETE FROM <session table> WHERE session_id=?. It removes every row with that id, after
		// which checkDuplicateSessionid returns false for it.
		aSqlQuery = "DELETE FROM " + XCSConstantsForRepository.RDB_TABLE_SESSION + " WHERE " + 
					"session_id" + "=?";
					
		aType.add("STRING");
		aValue.add(aSessionID);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * check duplicate audit string
	 *
	 * @param	pHashCode		- hash code value
	 * @param	pCurrentTime	- current time
	 * @return	duplicate count
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public int checkDuplicateAudit(String pHashCode, String pCurrentTime) throws XCSRepositoryException {
		// Returns how many audit rows share a hash code and time string, rather than a yes or no.
		String aHashCode = null;
		String aCurrentTime = null;
		ResultSet aResultSet = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		int aIndexValue = 0;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aHashCode = pHashCode;
		aCurrentTime = pCurrentTime;
		
		// Both the hash code and the time string are required. Either being null or empty gives
		// 432001.
		if (aHashCode == null || aHashCode.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		if (aCurrentTime == null || aCurrentTime.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// Matches audit rows on the pair hash_code and hash_code_time. index_value is selected,
		// but only the number of rows is used.
		aSqlQuery = "SELECT " + "index_value" + " FROM " + XCSConstantsForRepository.RDB_TABLE_AUDIT + " WHERE " + 
					"hash_code" + "=? AND " + 
					"hash_code_time" + "=?";
					
		aType.add("STRING");
		aValue.add(aHashCode);
		aType.add("STRING");
		aValue.add(aCurrentTime);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			aResultSet = XCSRepositoryManager.getInstance().doQuery(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
			
			// Counts by stepping through the whole result. No rows gives 0, and three audit rows
			// sharing the same hash code and time give 3.
			while (aResultSet.next() == true) {
				aIndexValue++;
			}
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
		
		// Returned only after the statement and connection closed without error.
		return aIndexValue;
	}
	
	
	/**
	 * delete hash code
	 * 
	 * @param	pHashCode - hash code value
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void deleteHashCode(String pHashCode) throws XCSRepositoryException {
		// Deletes a certificate row by hash code, including any pkcs12 stored in it.
		String aHashCode = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aHashCode = pHashCode;
		
		// A null or empty hash code gives 432001, so the DELETE always carries a key.
		if (aHashCode == null || aHashCode.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// DELETE FROM <certificate table> WHERE hash_code=?. Only the certificate table is
		// touched; audit rows with the same hash code remain.
		aSqlQuery = "DELETE FROM " + XCSConstantsForRepository.RDB_TABLE_CERTIFICATE + " WHERE " + 
					"hash_code" + "=?";
					
		aType.add("STRING");
		aValue.add(aHashCode);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * insert audit string from first client connection
	 *
	 * @param	pIndex			- index value
	 * @param	pHashCode		- hash code value
	 * @param	pCurrentTime	- current time
	 * @param	pStep			- step
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void insertAuditHashCode(String pIndex, String pHashCode, String pCurrentTime, String pStep) throws XCSRepositoryException {
		// Starts an audit row for a transfer. The later audit update methods locate it by index,
		// hash code and time.
		String aIndex = null;
		String aHashCode = null;
		String aCurrentTime = null;
		String aStep = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		StringBuffer aSqlType = null;
		StringBuffer aSqlValue = null;
		XCSAuditColumn aAuditColumn = null;
		String aHashValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aIndex = pIndex;
		aHashCode = pHashCode;
		aCurrentTime = pCurrentTime;
		aStep = pStep;
		
		// Only the hash code is checked. Index, time and step may be null.
		if (aHashCode == null || pHashCode.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// The hash covers a column object holding only index, hash code, time and step. Every
		// device and event field is still unset, so the stored hash describes the row as it
		// starts.
		aAuditColumn = new XCSAuditColumn();
		aAuditColumn.setIndex(aIndex);
		aAuditColumn.setHashCode(aHashCode);
		aAuditColumn.setHashCodeTime(pCurrentTime);
		aAuditColumn.setStep(aStep);
		// Computed before the insert so the row carries audit_hash_value from its first write.
		// Each later update method recomputes it over the whole row.
		aHashValue = XCSHashAlgorithm.sha256(aAuditColumn.getAuditHashData());
		
		aSqlType = new StringBuffer();
		aSqlValue = new StringBuffer();
		
		// Five columns: index_value, hash_code, hash_code_time, step, audit_hash_value. The first
		// three form the key that selectAuditAllColumn and the audit updates match in their WHERE
		// clauses.
		aSqlType.append("INSERT INTO " + XCSConstantsForRepository.RDB_TABLE_AUDIT + " (");
		aSqlValue.append(") VALUES (");
		
		aSqlType.append("index_value");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aIndex);
		
		aSqlType.append("hash_code");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aHashCode);
		
		aSqlType.append("hash_code_time");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aCurrentTime);
		
		aSqlType.append("step");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aStep);
		
		// Last column, so neither half gets a trailing comma; the placeholder list is closed just
		// below.
		aSqlType.append("audit_hash_value");
		aSqlValue.append("?");
		aType.add("STRING");
		aValue.add(aHashValue);
		
		aSqlValue.append(")");
		
		aSqlQuery = aSqlType.toString() + aSqlValue.toString();
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * update when upload success
	 *
	 * @param	pIndex			- index value
	 * @param	pHashCode		- hash code value
	 * @param	pHashCodeTime 	- hash code time
	 * @param	pIP				- device IP address
	 * @param	pLocalName		- device local name 
	 * @param	pBrowser		- device browser name
	 * @param	pPlatform		- device platform
	 * @param	pCurrentTime	- current time
	 * @param	pStep			- step
	 * @param	pTransfer		- transfer value
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void updateAuditUpload(String pIndex, String pHashCode, 
									String pHashCodeTime,
									String pIP, String pLocalName, String pBrowser, String pPlatform, 
									String pCurrentTime, String pStep, String pTransfer) throws XCSRepositoryException {
		// Records a successful upload on an existing audit row: device details, time, step and
		// transfer value, plus a fresh row hash.
		String aIndex = null;
		String aHashCode = null;
		String aHashCodeTime = null;
		String aIP = null;
		String aLocalName = null;
		String aBrowser = null;
		String aPlatform = null;
		String aCurrentTime = null;
		String aStep = null;
		String aTransfer = null;
		
		String aIPCipher = null;
		String aLocalNameCipher = null;
		String aBrowserCipher = null;
		String aPlatformCipher = null;
		
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
	
		XCSAuditColumn aAuditColumn = null;
		String aHashValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aIndex = pIndex;
		aHashCode = pHashCode;
		aHashCodeTime = pHashCodeTime;
		aIP = pIP;
		aLocalName = pLocalName;
		aBrowser = pBrowser;
		aPlatform = pPlatform;
		aCurrentTime = pCurrentTime;
		aStep = pStep;
		aTransfer = pTransfer;
			
		// Reads the current row first, with device fields decrypted, so the new hash covers
		// everything already stored plus the upload values. If no row matches the three keys,
		// 432009 is thrown here and nothing is written. The read uses its own connection, closed
		// before the update opens another.
		aAuditColumn = selectAuditAllColumn(aIndex, aHashCode, aHashCodeTime);
		aAuditColumn.setUploadIP(aIP);
		aAuditColumn.setUploadLocalName(aLocalName);
		aAuditColumn.setUploadBrowser(aBrowser);
		aAuditColumn.setUploadPlatform(aPlatform);
		aAuditColumn.setUploadTime(aCurrentTime);
		aAuditColumn.setStep(aStep);
		aAuditColumn.setTransfer(aTransfer);
		// The hash is taken over plaintext: the setters above receive the raw device values, while
		// the columns receive their ciphertext below.
		aHashValue = XCSHashAlgorithm.sha256(aAuditColumn.getAuditHashData());
		
		
		/**
		 * get AES ciphertext
		 */
		try {
			// Each device value is encrypted only when present. A null stays null, so its column
			// is written as NULL, and selectAuditAllColumn later skips decrypting it.
			if (aIP != null) {
				aIPCipher = XCSAES.encryption(aIP, mKey);
			}	
			
			if (aLocalName != null) {
				aLocalNameCipher = XCSAES.encryption(aLocalName, mKey);
			}
			
			if (aBrowser != null) {
				aBrowserCipher = XCSAES.encryption(aBrowser, mKey);
			}
			
			if (aPlatform != null) {
				aPlatformCipher = XCSAES.encryption(aPlatform, mKey);
			}
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			// A failure from XCSAES that is not already a repository exception becomes 432013. It
			// happens before any connection is opened for the update.
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432013_FAILED_CRYPTO_ALGORITM, aException);
		}
		
		// Sets seven upload and state columns plus the hash, then matches the row by index_value,
		// hash_code and hash_code_time.
		aSqlQuery = "UPDATE " + XCSConstantsForRepository.RDB_TABLE_AUDIT + " SET " +
					"upload_ip" + "=?, " +
					"upload_localname" + "=?, " + 
					"upload_browser" + "=?, " +
					"upload_platform" + "=?, " +
					"upload_time" + "=?, " +
					"step" + "=?, " +
					"transfer" + "=?, " +
					"audit_hash_value" + "=?" +
					" WHERE " + "index_value" + "=? AND " +
					"hash_code" + "=? AND " +
					"hash_code_time" + "=?";
					
		// Eleven values in placeholder order: the eight SET values first, then the three WHERE
		// keys. For example, the fourth pair is the platform ciphertext and the ninth is the
		// index.
		aType.add("STRING");
		aValue.add(aIPCipher);
		aType.add("STRING");
		aValue.add(aLocalNameCipher);
		aType.add("STRING");
		aValue.add(aBrowserCipher);
		aType.add("STRING");
		aValue.add(aPlatformCipher);
		aType.add("STRING");
		aValue.add(aCurrentTime);
		aType.add("STRING");
		aValue.add(aStep);
		aType.add("STRING");
		aValue.add(aTransfer);
		aType.add("STRING");
		aValue.add(aHashValue);
		aType.add("STRING");
		aValue.add(aIndex);
		aType.add("STRING");
		aValue.add(aHashCode);
		aType.add("STRING");
		aValue.add(aHashCodeTime);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			// Runs on a second connection, separate from the read inside selectAuditAllColumn.
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}	
	}
	
	
	/**
	 * update when download success
	 *
	 * @param	pIndex			- index value
	 * @param	pHashCode		- hash code value
	 * @param	pHashCodeTime 	- hash code time
	 * @param	pIP				- device IP address
	 * @param	pLocalName		- device local name 
	 * @param	pBrowser		- device browser name
	 * @param	pPlatform		- device platform
	 * @param	pCurrentTime	- current time
	 * @param	pStep			- step
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void updateAuditDownload(String pIndex, String pHashCode, 
									String pHashCodeTime,
									String pIP, String pLocalName, String pBrowser, String pPlatform, 
									String pCurrentTime, String pStep) throws XCSRepositoryException {
		// Records a successful download on an existing audit row, in the same way
		// updateAuditUpload records an upload.
		String aIndex = null;
		String aHashCode = null;
		String aHashCodeTime = null;
		String aIP = null;
		String aLocalName = null;
		String aBrowser = null;
		String aPlatform = null;
		String aCurrentTime = null;
		String aStep = null;
		
		String aIPCipher = null;
		String aLocalNameCipher = null;
		String aBrowserCipher = null;
		String aPlatformCipher = null;
		
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
	
		XCSAuditColumn aAuditColumn = null;
		String aHashValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aIndex = pIndex;
		aHashCode = pHashCode;
		aHashCodeTime = pHashCodeTime;
		aIP = pIP;
		aLocalName = pLocalName;
		aBrowser = pBrowser;
		aPlatform = pPlatform;
		aCurrentTime = pCurrentTime;
		aStep = pStep;
		
		// Same read, merge and rehash sequence as updateAuditUpload, applied to the download
		// fields. The upload fields and transfer value already in the row stay in the hash because
		// they come from this read.
		aAuditColumn = selectAuditAllColumn(aIndex, aHashCode, aHashCodeTime);
		aAuditColumn.setDownloadIP(aIP);
		aAuditColumn.setDownloadLocalName(aLocalName);
		aAuditColumn.setDownloadBrowser(aBrowser);
		aAuditColumn.setDownloadPlatform(aPlatform);
		aAuditColumn.setDownloadTime(aCurrentTime);
		aAuditColumn.setStep(aStep);
		aHashValue = XCSHashAlgorithm.sha256(aAuditColumn.getAuditHashData());
		
		/**
		 * get AES ciphertext
		 */
		try {
			// Null inputs skip encryption and leave their cipher variable null, so those columns
			// are written as NULL.
			if (aIP != null) {
				aIPCipher = XCSAES.encryption(aIP, mKey);
			}
			
			if (aLocalName != null) {
				aLocalNameCipher = XCSAES.encryption(aLocalName, mKey);
			}
			
			if (aBrowser != null) {
				aBrowserCipher = XCSAES.encryption(aBrowser, mKey);
			}
			
			if (aPlatform != null) {
				aPlatformCipher = XCSAES.encryption(aPlatform, mKey);
			}
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			// Encryption failures other than repository exceptions become 432013, before the
			// update runs.
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432013_FAILED_CRYPTO_ALGORITM, aException);
		}
				
		// Sets the download columns, step and hash but no transfer column. Ten values are bound:
		// seven SET values, then the three keys.
		aSqlQuery = "UPDATE " + XCSConstantsForRepository.RDB_TABLE_AUDIT + " SET " +
					"download_ip" + "=?, " + 
					"download_localname" + "=?, " +  
					"download_browser" + "=?, " +
					"download_platform" + "=?, " +
					"download_time" + "=?, " +
					"step" + "=?," +
					"audit_hash_value" + "=?" +
					" WHERE " + "index_value" + "=? AND " +
					"hash_code" + "=? AND " +
					"hash_code_time" + "=?";
		
		aType.add("STRING");
		aValue.add(aIPCipher);
		aType.add("STRING");
		aValue.add(aLocalNameCipher);
		aType.add("STRING");
		aValue.add(aBrowserCipher);
		aType.add("STRING");
		aValue.add(aPlatformCipher);
		aType.add("STRING");
		aValue.add(aCurrentTime);
		aType.add("STRING");
		aValue.add(aStep);
		aType.add("STRING");
		aValue.add(aHashValue);
		aType.add("STRING");
		aValue.add(aIndex);
		aType.add("STRING");
		aValue.add(aHashCode);
		aType.add("STRING");
		aValue.add(aHashCodeTime);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}	
	}
	
	
	/**
	 * update when delete
	 *
	 * @param	pIndex			- index value
	 * @param	pHashCode		- hash code value
	 * @param	pHashCodeTime 	- hash code time
	 * @param	pCurrentTime	- device current time
	 * @param	pStep			- step
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void updateAuditDelete(String pIndex, String pHashCode,
									String pHashCodeTime, String pCurrentTime, String pStep) throws XCSRepositoryException {
		// Stamps the delete time and step on an existing audit row and refreshes its hash.
		String aIndex = null;
		String aHashCode = null;
		String aHashCodeTime = null;
		String aCurrentTime = null;
		String aStep = null;
		
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		XCSAuditColumn aAuditColumn = null;
		String aHashValue = null;
						
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aIndex = pIndex;
		aHashCode = pHashCode;
		aHashCodeTime = pHashCodeTime;
		aCurrentTime = pCurrentTime;
		aStep = pStep;	
		
		// Reads the row and changes only the delete time and step. A 432009 from the read stops
		// the method before the update.
		aAuditColumn = selectAuditAllColumn(aIndex, aHashCode, aHashCodeTime);
		aAuditColumn.setDeleteTime(aCurrentTime);
		aAuditColumn.setStep(aStep);
		// The hash covers the decrypted device fields read above together with the new delete time
		// and step.
		aHashValue = XCSHashAlgorithm.sha256(aAuditColumn.getAuditHashData());
		
		// No device data is written, so there is no encryption step. Six values are bound:
		// delete_time, step, hash, then the three keys.
		aSqlQuery = "UPDATE " + XCSConstantsForRepository.RDB_TABLE_AUDIT + " SET " +
					"delete_time" + "=?, " +
					"step" + "=?," +
					"audit_hash_value" + "=?" +
					" WHERE " + "index_value" + "=? AND " +
					"hash_code" + "=? AND " +
					"hash_code_time" + "=?";
					
		aType.add("STRING");
		aValue.add(aCurrentTime);
		aType.add("STRING");
		aValue.add(aStep);
		aType.add("STRING");
		aValue.add(aHashValue);
		aType.add("STRING");
		aValue.add(aIndex);
		aType.add("STRING");
		aValue.add(aHashCode);
		aType.add("STRING");
		aValue.add(aHashCodeTime);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}	
	}
	

	/**
	 * update when exceptional termination
	 *
	 * @param	pIndex			- index value
	 * @param	pHashCode		- hash code value
	 * @param	pHashCodeTime 	- hash code time
	 * @param	pCurrentTime	- device current time
	 * @param	pErrorCode		- error code
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void updateAuditException(String pIndex, String pHashCode,
										String pHashCodeTime, String pCurrentTime, String pErrorCode) throws XCSRepositoryException {
		// Stamps an error time and error code on an existing audit row and refreshes its hash.
		String aIndex = null;
		String aHashCode = null;
		String aHashCodeTime = null;
		String aCurrentTime = null;
		String aErrorCode = null;
		
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		XCSAuditColumn aAuditColumn = null;
		String aHashValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aIndex = pIndex;
		aHashCode = pHashCode;
		aHashCodeTime = pHashCodeTime;
		aCurrentTime = pCurrentTime;
		aErrorCode = pErrorCode;	
		
		
		// The row's step is not changed here. It keeps whatever step it already had, and that
		// value is included in the new hash.
		aAuditColumn = selectAuditAllColumn(aIndex, aHashCode, aHashCodeTime);
		aAuditColumn.setErrorTime(aCurrentTime);
		aAuditColumn.setErrorCode(aErrorCode);
		aHashValue = XCSHashAlgorithm.sha256(aAuditColumn.getAuditHashData());
		
		// Binds error_time, error_code and the hash, then the three keys. Nothing is encrypted.
		aSqlQuery = "UPDATE " + XCSConstantsForRepository.RDB_TABLE_AUDIT + " SET " +
					"error_time" + "=?, " +
					"error_code" + "=?," +
					"audit_hash_value" + "=?" +
					" WHERE " + "index_value" + "=? AND " +
					"hash_code" + "=? AND " +
					"hash_code_time" + "=?";
					
		aType.add("STRING");
		aValue.add(aCurrentTime);
		aType.add("STRING");
		aValue.add(aErrorCode);
		aType.add("STRING");
		aValue.add(aHashValue);
		aType.add("STRING");
		aValue.add(aIndex);
		aType.add("STRING");
		aValue.add(aHashCode);
		aType.add("STRING");
		aValue.add(aHashCodeTime);
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}	
	}
	
	
	/**
	 * select all column of audit table
	 * 
	 * @param	pIndex			- index value
	 * @param	pHashCode		- hash code value
	 * @param	pHashCodeTime	- hash code time
	 * @return	XCSAuditColumn
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public XCSAuditColumn selectAuditAllColumn(String pIndex, String pHashCode, String pHashCodeTime) throws XCSRepositoryException {
		// Loads one audit row into an XCSAuditColumn, decrypting its device fields. Every audit
		// update method calls this first to rebuild the row's hash.
		XCSAuditColumn aResult = null;
		
		ResultSet aResultSet = null;
		String aIndex = null;
		String aHashCode = null;
		String aHashCodeTime = null;
		String aDownloadIP = null;
		String aDownloadLocalName = null;
		String aDownloadBrowser = null;
		String aDownloadPlatform = null;
		String aUploadIP = null;
		String aUploadLocalName = null;
		String aUploadBrowser = null;
		String aUploadPlatform = null;
		String aUploadTime = null;
		String aDownloadTime = null;
		String aDeleteTime = null;
		String aErrorTime = null;
		String aStep = null;
		String aTransfer = null;
		String aErrorCode = null;
		String aHashValue = null;
		
		String aCipherDownloadIP = null;
		String aCipherDownloadLocalName = null;
		String aCipherDownloadBrowser = null;
		String aCipherDownloadPlatform = null;
		String aCipherUploadIP = null;
		String aCipherUploadLocalName = null;
		String aCipherUploadBrowser = null;
		String aCipherUploadPlatform = null;
		
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
						
		// Created up front but filled only when a row is found. With no row, the method throws
		// 432009 instead of returning it.
		aResult = new XCSAuditColumn();
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		aHashCode = pHashCode;
		aIndex = pIndex;
		aHashCodeTime = pHashCodeTime;
		
		// Only the hash code is checked. Index and time are bound as given.
		if (aHashCode == null || pHashCode.equals("")) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432001_PARAMETER_NULL);
		}
		
		// Selects the sixteen stored data columns but not the three keys. The keys in the result
		// are copied from the arguments, which equal the row's values because the WHERE clause
		// matched on them.
		aSqlQuery = "SELECT " + "download_ip" + "," +
								"download_localname" + "," +
								"download_browser" + "," +
								"download_platform" + "," +
								"upload_ip" + "," +
								"upload_localname" + "," +
								"upload_browser" + "," +
								"upload_platform" + "," +
								"upload_time" + "," +
								"download_time" + "," +
								"delete_time" + "," +
								"error_time" + "," +
								"step" + "," +
								"transfer" + "," +
								"error_code" + "," +
								"audit_hash_value" +
				" FROM " + XCSConstantsForRepository.RDB_TABLE_AUDIT + 
				" WHERE " + "index_value" + "=? AND " +
							"hash_code" + "=? AND " + 
							"hash_code_time" + "=?";
					
		aType.add("STRING");
		aValue.add(aIndex);
		aType.add("STRING");
		aValue.add(aHashCode);
		aType.add("STRING");
		aValue.add(aHashCodeTime);	
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			aResultSet = XCSRepositoryManager.getInstance().doQuery(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
			// If several rows share the three keys, only the first is read.
			if (aResultSet.next() == false) {
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432009_DATA_NOT_EXIST);
			}
			
			// The eight device columns hold ciphertext written by the audit update methods.
			// Timestamps, step, transfer, error code and hash are stored as plain strings.
			aCipherDownloadIP = aResultSet.getString("download_ip");
			aCipherDownloadLocalName = aResultSet.getString("download_localname");
			aCipherDownloadBrowser = aResultSet.getString("download_browser");
			aCipherDownloadPlatform = aResultSet.getString("download_platform");
			
			aCipherUploadIP = aResultSet.getString("upload_ip");
			aCipherUploadLocalName = aResultSet.getString("upload_localname");
			aCipherUploadBrowser = aResultSet.getString("upload_browser");
			aCipherUploadPlatform = aResultSet.getString("upload_platform");
			
			aUploadTime = aResultSet.getString("upload_time");
			aDownloadTime = aResultSet.getString("download_time");
			aDeleteTime = aResultSet.getString("delete_time");
			
			aErrorTime = aResultSet.getString("error_time");
			aStep = aResultSet.getString("step");
			aTransfer = aResultSet.getString("transfer");
			aErrorCode = aResultSet.getString("error_code");
			aHashValue = aResultSet.getString("audit_hash_value");
			
			

			/**
			 * get original text
			 */
			if (aCipherDownloadIP != null) {
				// Only non-null columns are decrypted, so a NULL column leaves its plaintext
				// variable null. A decryption failure that is not a repository exception is
				// wrapped as 432007 by the catch below, not as 432013.
				aDownloadIP = XCSAES.decryption(aCipherDownloadIP, mKey);
			}	
			
			if (aCipherDownloadLocalName != null) {
				aDownloadLocalName = XCSAES.decryption(aCipherDownloadLocalName, mKey);
			}
			
			if (aCipherDownloadBrowser != null) {
				aDownloadBrowser = XCSAES.decryption(aCipherDownloadBrowser, mKey);
			}
			
			if (aCipherDownloadPlatform != null) {
				aDownloadPlatform = XCSAES.decryption(aCipherDownloadPlatform, mKey);
			}
			
			if (aCipherUploadIP != null) {
				aUploadIP = XCSAES.decryption(aCipherUploadIP, mKey);
			}
			
			if (aCipherUploadLocalName != null) {
				aUploadLocalName = XCSAES.decryption(aCipherUploadLocalName, mKey);
			}
			
			if (aCipherUploadBrowser != null) {
				aUploadBrowser = XCSAES.decryption(aCipherUploadBrowser, mKey);
			}
			
			if (aCipherUploadPlatform != null) {
				aUploadPlatform = XCSAES.decryption(aCipherUploadPlatform, mKey);
			}
			
			// The stored audit_hash_value is returned as read. This method neither recomputes it
			// nor compares it with the row's data.
			aResult.setIndex(aIndex);
			aResult.setHashCode(aHashCode);
			aResult.setHashCodeTime(aHashCodeTime);
			
			aResult.setDownloadIP(aDownloadIP);
			aResult.setDownloadLocalName(aDownloadLocalName);
			aResult.setDownloadBrowser(aDownloadBrowser);
			aResult.setDownloadPlatform(aDownloadPlatform);
			aResult.setUploadIP(aUploadIP);
			aResult.setUploadLocalName(aUploadLocalName);
			aResult.setUploadBrowser(aUploadBrowser);
			aResult.setUploadPlatform(aUploadPlatform);
			aResult.setUploadTime(aUploadTime);
			aResult.setDownloadTime(aDownloadTime);
			aResult.setDeleteTime(aDeleteTime);
			
			aResult.setErrorTime(aErrorTime);
			aResult.setStep(aStep);
			aResult.setTransfer(aTransfer);
			aResult.setErrorCode(aErrorCode);
			aResult.setHashValue(aHashValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aResultSet != null) {
				try {
					aResultSet.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}	
		
		return aResult;
	}
	
	
	/**
	 * select all rows of audit table 
	 * 
	 * @return	list of XCSAuditColumn
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public ArrayList<XCSAuditColumn> selectAuditAll() throws XCSRepositoryException {
		// Returns every audit row with device fields decrypted, for callers that need the whole
		// table.
		ArrayList<XCSAuditColumn> aResult = null;
		
		ResultSet aResultSet = null;
		String aIndex = null;
		String aHashCode = null;
		String aHashCodeTime = null;
		String aDownloadIP = null;
		String aDownloadLocalName = null;
		String aDownloadBrowser = null;
		String aDownloadPlatform = null;
		String aUploadIP = null;
		String aUploadLocalName = null;
		String aUploadBrowser = null;
		String aUploadPlatform = null;
		String aUploadTime = null;
		String aDownloadTime = null;
		String aDeleteTime = null;
		String aErrorTime = null;
		String aStep = null;
		String aTransfer = null;
		String aErrorCode = null;
		String aHashValue = null;
		
		String aCipherDownloadIP = null;
		String aCipherDownloadLocalName = null;
		String aCipherDownloadBrowser = null;
		String aCipherDownloadPlatform = null;
		String aCipherUploadIP = null;
		String aCipherUploadLocalName = null;
		String aCipherUploadBrowser = null;
		String aCipherUploadPlatform = null;
		
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
						
		// The list starts empty and is returned empty when the table has no rows.
		aResult = new ArrayList<XCSAuditColumn>();
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		// No WHERE clause and no placeholders, so the tag and value lists stay empty. All nineteen
		// columns are read, including the three keys.
		aSqlQuery = "SELECT " + "index_value" + "," +
								"hash_code" + "," +
								"hash_code_time" + "," +
								"download_ip" + "," +
								"download_localname" + "," +
								"download_browser" + "," +
								"download_platform" + "," +
								"upload_ip" + "," +
								"upload_localname" + "," +
								"upload_browser" + "," +
								"upload_platform" + "," +
								"upload_time" + "," +
								"download_time" + "," +
								"delete_time" + "," +
								"error_time" + "," +
								"step" + "," +
								"transfer" + "," +
								"error_code" + "," +
								"audit_hash_value" +
				" FROM " + XCSConstantsForRepository.RDB_TABLE_AUDIT;
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			aResultSet = XCSRepositoryManager.getInstance().doQuery(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
			
			// Each row yields a new column object, appended in the order the database returns
			// rows. The query has no ORDER BY.
			while (aResultSet.next() == true) {
				XCSAuditColumn aAuditColumn = new XCSAuditColumn();
			
				aIndex = aResultSet.getString("index_value");
				aHashCode = aResultSet.getString("hash_code");
				aHashCodeTime = aResultSet.getString("hash_code_time");
				
				aCipherDownloadIP = aResultSet.getString("download_ip");
				aCipherDownloadLocalName = aResultSet.getString("download_localname");
				aCipherDownloadBrowser = aResultSet.getString("download_browser");
				aCipherDownloadPlatform = aResultSet.getString("download_platform");
				
				aCipherUploadIP = aResultSet.getString("upload_ip");
				aCipherUploadLocalName = aResultSet.getString("upload_localname");
				aCipherUploadBrowser = aResultSet.getString("upload_browser");
				aCipherUploadPlatform = aResultSet.getString("upload_platform");
				
				aUploadTime = aResultSet.getString("upload_time");
				aDownloadTime = aResultSet.getString("download_time");
				aDeleteTime = aResultSet.getString("delete_time");
				
				aErrorTime = aResultSet.getString("error_time");
				aStep = aResultSet.getString("step");
				aTransfer = aResultSet.getString("transfer");
				aErrorCode = aResultSet.getString("error_code");
				aHashValue = aResultSet.getString("audit_hash_value");
				
				

				/**
				 * get original text
				 */
				if (aCipherDownloadIP != null) {
					// Uses the same null-skipping decryption with mKey as selectAuditAllColumn.
					aDownloadIP = XCSAES.decryption(aCipherDownloadIP, mKey);
				}	
				
				if (aCipherDownloadLocalName != null) {
					aDownloadLocalName = XCSAES.decryption(aCipherDownloadLocalName, mKey);
				}
				
				if (aCipherDownloadBrowser != null) {
					aDownloadBrowser = XCSAES.decryption(aCipherDownloadBrowser, mKey);
				}
				
				if (aCipherDownloadPlatform != null) {
					aDownloadPlatform = XCSAES.decryption(aCipherDownloadPlatform, mKey);
				}
				
				if (aCipherUploadIP != null) {
					aUploadIP = XCSAES.decryption(aCipherUploadIP, mKey);
				}
				
				if (aCipherUploadLocalName != null) {
					aUploadLocalName = XCSAES.decryption(aCipherUploadLocalName, mKey);
				}
				
				if (aCipherUploadBrowser != null) {
					aUploadBrowser = XCSAES.decryption(aCipherUploadBrowser, mKey);
				}
				
				if (aCipherUploadPlatform != null) {
					aUploadPlatform = XCSAES.decryption(aCipherUploadPlatform, mKey);
				}
				
				aAuditColumn.setIndex(aIndex);
				aAuditColumn.setHashCode(aHashCode);
				aAuditColumn.setHashCodeTime(aHashCodeTime);
				
				aAuditColumn.setDownloadIP(aDownloadIP);
				aAuditColumn.setDownloadLocalName(aDownloadLocalName);
				aAuditColumn.setDownloadBrowser(aDownloadBrowser);
				aAuditColumn.setDownloadPlatform(aDownloadPlatform);
				aAuditColumn.setUploadIP(aUploadIP);
				aAuditColumn.setUploadLocalName(aUploadLocalName);
				aAuditColumn.setUploadBrowser(aUploadBrowser);
				aAuditColumn.setUploadPlatform(aUploadPlatform);
				aAuditColumn.setUploadTime(aUploadTime);
				aAuditColumn.setDownloadTime(aDownloadTime);
				aAuditColumn.setDeleteTime(aDeleteTime);
				
				aAuditColumn.setErrorTime(aErrorTime);
				aAuditColumn.setStep(aStep);
				aAuditColumn.setTransfer(aTransfer);
				aAuditColumn.setErrorCode(aErrorCode);
				aAuditColumn.setHashValue(aHashValue);
				
				// Added only after every field of the row is set. A failure partway through
				// throws, and the list built so far is not returned.
				aResult.add(aAuditColumn);
			}
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aResultSet != null) {
				try {
					aResultSet.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}	
		
		return aResult;
	}
	
	
	/**
	 * insert error to error table
	 * 
	 * @param 	pHashCode		- hash code value
	 * @param 	pErrorCode		- error code
	 * @param 	pErrorMessage	- error message
	 * @param 	pStackTrace		- stack trace
	 * @param 	pCurrentTime	- save current time
 	 * @return	void
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void insertOccurError(String pHashCode, String pErrorCode, String pErrorMessage, String pStackTrace, String pCurrentTime) throws XCSRepositoryException {
		// Appends one row to the error table describing a failure tied to a hash code.
		String aHashCode = null;
		String aErrorCode = null;
		String aErrorMessage = null;
		String aStackTrace = null;
		String aCurrentTime = null;
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		StringBuffer aSqlType = null;
		StringBuffer aSqlValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		// No argument is checked. Every value, a null hash code included, is inserted as given.
		aHashCode = pHashCode;
		aErrorCode = pErrorCode;
		aErrorMessage = pErrorMessage;
		aStackTrace = pStackTrace;
		aCurrentTime = pCurrentTime;
		
		aSqlType = new StringBuffer();
		aSqlValue = new StringBuffer();
		
		// Five columns: hash_code, error_code, error_message, stacktrace, error_time. The joined
		// text is INSERT INTO <error table>
		// (hash_code,error_code,error_message,stacktrace,error_time) VALUES (?,?,?,?,?).
		aSqlType.append("INSERT INTO " + XCSConstantsForRepository.RDB_TABLE_ERROR + " (");
		aSqlValue.append(") VALUES (");
		
		aSqlType.append("hash_code");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aHashCode);
		
		aSqlType.append("error_code");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aErrorCode);
		
		aSqlType.append("error_message");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aErrorMessage);
		
		// The stack trace is stored as a single unencrypted string.
		aSqlType.append("stacktrace");
		aSqlType.append(",");
		aSqlValue.append("?,");
		aType.add("STRING");
		aValue.add(aStackTrace);
		
		aSqlType.append("error_time");
		aSqlValue.append("?");
		aType.add("STRING");
		aValue.add(aCurrentTime);
		
		aSqlValue.append(")");
		
		aSqlQuery = aSqlType.toString() + aSqlValue.toString();
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * truncate audit table
	 * 
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void truncateAuditTable() throws XCSRepositoryException {
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		// TRUNCATE removes every audit row in one statement. The empty tag and value lists match
		// its lack of placeholders, and selectAuditAll returns an empty list afterwards.
		aSqlQuery = "TRUNCATE TABLE " + XCSConstantsForRepository.RDB_TABLE_AUDIT;
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * truncate error table
	 * 
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void truncateErrorTable() throws XCSRepositoryException {
		String aSqlQuery = null;
		Connection aConnection = null;
		PreparedStatement aPreparedStatement = null;
		ArrayList<Object> aType = null;
		ArrayList<Object> aValue = null;
		
		aType = new ArrayList<Object>();
		aValue = new ArrayList<Object>();
		
		// Same as the audit truncate, applied to the error table filled by insertOccurError.
		aSqlQuery = "TRUNCATE TABLE " + XCSConstantsForRepository.RDB_TABLE_ERROR;
		
		mLogger.debug(aSqlQuery);
		try {
			aConnection = XCSRepositoryManager.getInstance().open();
			XCSRepositoryManager.getInstance().doUpdate(aConnection, aPreparedStatement, this, aSqlQuery, aType, aValue);
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} finally {
			if (aPreparedStatement != null) {
				try {
					aPreparedStatement.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
			
			if (aConnection != null) {
				try {
					aConnection.close();
				} catch (SQLException aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				} catch (Exception aException) {
					throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
				}
			}
		}
	}
	
	
	/**
	 * Get value correspond to column title and type from ResultSet
	 * 
	 * @param	pResultSet	- ResultSet
	 * @param	pType		- corresponding type
	 * @param	pColumnName	- column title
	 * @return	String value
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public String getValueFromResultSet(ResultSet pResultSet, String pType, String pColumnName) throws XCSRepositoryException {
		String aResult = null;
		
		int aNum = 0;
		Date aDate = null;
		
		try {
			// The tag picks the getter and the text form. STRING returns the column as read, so
			// SQL NULL gives null. INTEGER goes through getInt, so 42 becomes "42" and SQL NULL
			// becomes "0". DATE reads a java.sql.Date and leaves the formatting to
			// XCSUtilitys.getStringDate.
			if (pType.equals("STRING")) {
				aResult = pResultSet.getString(pColumnName);
			} else if (pType.equals("INTEGER")) {
				aNum = pResultSet.getInt(pColumnName);
				aResult = aNum + "";
			} else if (pType.equals("DATE")) {
				aDate = pResultSet.getDate(pColumnName);
				aResult = XCSUtilitys.getStringDate(aDate);	
			} else {
				// Unknown tags give 432008. A null pType throws NullPointerException at the first
				// equals, which the last catch wraps as 432007.
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432008_INVALID_DATATYPE);
			}
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (SQLException aException) {
			// SQL errors, such as a column name absent from the result, become 432007.
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
		
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
		}
		
		return aResult;
	}
	

	/**
	 * setting value to statement
	 * 
	 * @param	pPreparedStatement	- PreparedStatement
	 * @param	pIndex				- index 
	 * @param	pType				- corresponding type
	 * @param	pValue				- setting value
	 * @return	void
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void setValueToStmt(PreparedStatement pPreparedStatement, int pIndex, Object pType, Object pValue) throws XCSRepositoryException {
		// Binds one value at a JDBC index, which counts from 1. The tag picks both the setter and
		// the cast: STRING expects a String, INTEGER an Integer, and DATE a String that
		// getDateFromString turns into a date, bound as a java.sql.Date. A value of the wrong class
		// fails the cast and is wrapped as 432007. Every type list built in this class holds only
		// STRING.
		try {
			if (pType.equals("STRING")) {
				pPreparedStatement.setString(pIndex, (String)pValue);
			} else if (pType.equals("INTEGER")) {
				pPreparedStatement.setInt(pIndex, (Integer)pValue);
			} else if (pType.equals("DATE")) {
				// The parsed date's millisecond value is wrapped in java.sql.Date, the type
				// setDate takes.
				pPreparedStatement.setDate(pIndex, new Date(XCSUtilitys.getDateFromString((String)pValue).getTime()));
			} else {
				// Any tag other than the three gives 432008 and passes through the first catch
				// unchanged. A null pType fails at the first equals and is wrapped as 432007.
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432008_INVALID_DATATYPE);
			}
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (SQLException aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
			
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432007_INVALID_QUERY, aException);
		}
	}

	/**
	 * close system(clear)
	 * 
	 * @throws 	XCSRepositoryException
	 */
	@Override
	public void close() throws XCSRepositoryException {
		try {
			// Delegates shutdown to the manager. Failures that are not repository exceptions are
			// reported as 432010.
			XCSRepositoryManager.getInstance().close();
		} catch (XCSRepositoryException aException) {
			throw aException;
		} catch (Exception aException) {
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432010_UNABLE_SQL_SESSION_CLOSE, aException);
		}
	}
}
