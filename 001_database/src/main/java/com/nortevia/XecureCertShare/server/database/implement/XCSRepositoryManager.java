package com.nortevia.XecureCertShare.server.database.implement;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryErrorCode;
import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.database.interfaces.XCSRepositoryInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Opens the JDBC connections of XCSRepositoryImplement and runs its statements. The JDBC URL, user
 * and password come from the database property XML file (java.util.Properties XML), read from the
 * folder handed to getInstance(path) or, without a path, from the class path.
 */
public class XCSRepositoryManager
{
	public static final String PROPERTY_FILE_NAME = "xcs-database.xml";
	
	public static final String XCS_DB_URL = "xcs.db.url";
	public static final String XCS_DB_USER = "xcs.db.user";
	public static final String XCS_DB_PASSWORD = "xcs.db.password";
	
	private static XCSRepositoryManager mInstance = null;
	
	private String mUrl = null;
	private String mUser = null;
	private String mPassword = null;
	
	private XCSRepositoryManager(InputStream pInputStream) throws XCSRepositoryException
	{
		Properties aProperties = new Properties();
		
		try
		{
			aProperties.loadFromXML(pInputStream);
		}
		catch (Exception aException)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432003_XML_PROPERTY_GET_FAILED, aException);
		}
		
		mUrl = aProperties.getProperty(XCS_DB_URL);
		mUser = aProperties.getProperty(XCS_DB_USER);
		mPassword = aProperties.getProperty(XCS_DB_PASSWORD);
		
		if (mUrl == null || mUser == null || mPassword == null)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432003_XML_PROPERTY_GET_FAILED);
		}
	}
	
	/**
	 * The first call reads the property file from the class path.
	 */
	public static synchronized XCSRepositoryManager getInstance() throws XCSRepositoryException
	{
		InputStream aInputStream = null;
		
		if (mInstance == null)
		{
			aInputStream = XCSRepositoryManager.class.getClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);
			
			if (aInputStream == null)
			{
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432002_XML_NOT_FOUND);
			}
			
			mInstance = new XCSRepositoryManager(aInputStream);
		}
		
		return mInstance;
	}
	
	/**
	 * The first call reads the property file from pPropertiesPath; later calls return that instance.
	 */
	public static synchronized XCSRepositoryManager getInstance(String pPropertiesPath) throws XCSRepositoryException
	{
		if (mInstance == null)
		{
			try
			{
				mInstance = new XCSRepositoryManager(new FileInputStream(new File(pPropertiesPath, PROPERTY_FILE_NAME)));
			}
			catch (FileNotFoundException aException)
			{
				throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432002_XML_NOT_FOUND, aException);
			}
		}
		
		return mInstance;
	}
	
	public Connection open() throws XCSRepositoryException
	{
		try
		{
			return DriverManager.getConnection(mUrl, mUser, mPassword);
		}
		catch (SQLException aException)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432005_UNABLE_CONNECT_REPOSITORY, aException);
		}
	}
	
	/**
	 * Runs a SELECT. The statement is prepared on pConnection and closes with it; pPreparedStatement
	 * is not used.
	 */
	public ResultSet doQuery(Connection pConnection, PreparedStatement pPreparedStatement, XCSRepositoryInterface pRepository,
			String pSqlQuery, ArrayList<Object> pType, ArrayList<Object> pValue) throws XCSRepositoryException, SQLException
	{
		return prepare(pConnection, pRepository, pSqlQuery, pType, pValue).executeQuery();
	}
	
	/**
	 * Runs an INSERT, UPDATE, DELETE or TRUNCATE, the same way as doQuery.
	 */
	public int doUpdate(Connection pConnection, PreparedStatement pPreparedStatement, XCSRepositoryInterface pRepository,
			String pSqlQuery, ArrayList<Object> pType, ArrayList<Object> pValue) throws XCSRepositoryException, SQLException
	{
		return prepare(pConnection, pRepository, pSqlQuery, pType, pValue).executeUpdate();
	}
	
	/**
	 * Binds value i at JDBC index i + 1 through the repository's setValueToStmt(statement, index,
	 * type, value).
	 */
	private PreparedStatement prepare(Connection pConnection, XCSRepositoryInterface pRepository,
			String pSqlQuery, ArrayList<Object> pType, ArrayList<Object> pValue) throws XCSRepositoryException, SQLException
	{
		PreparedStatement aPreparedStatement = pConnection.prepareStatement(pSqlQuery);
		
		for (int i = 0; i < pValue.size(); i++)
		{
			pRepository.setValueToStmt(aPreparedStatement, i + 1, pType.get(i), pValue.get(i));
		}
		
		return aPreparedStatement;
	}
	
	/**
	 * Deregisters the JDBC driver that serves the URL, so no connection is opened after this.
	 */
	public void close() throws XCSRepositoryException
	{
		try
		{
			DriverManager.deregisterDriver(DriverManager.getDriver(mUrl));
		}
		catch (SQLException aException)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432006_UNABLE_CLOSE_REPOSITORY, aException);
		}
	}
}
