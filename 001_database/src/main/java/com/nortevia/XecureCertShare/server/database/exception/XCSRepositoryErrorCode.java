/*
 * Maps each numeric database-layer error code to a fixed English message. The codes run
 * consecutively from 432000 to 432014. Each code is a public int constant with a matching message
 * constant, and the single lookup method turns a code back into its text. XCSRepositoryException
 * is built with these codes elsewhere in this document, for example 432013 for any cipher failure
 * and 432012 for a hashing failure. A code and its message must therefore be kept in step.
 */
package com.nortevia.XecureCertShare.server.database.exception;

public class XCSRepositoryErrorCode
{
	/**
	 * 기타 
	 */
	public final static int CODE_432000_UNKNOWN_ERROR = 432000;
	/**
	 * Every message starts with the "[DB fail]" tag, so any text from this class can be recognised
	 * as a database-layer failure.
	 */
	private final static String MESSAGE_432000_UNKNOWN_ERROR = "[DB fail]-[Unknown Error]";

	public final static int CODE_432001_PARAMETER_NULL = 432001;
	/**
	 * This message, like those for 432007 and 432008, ends in a colon and a space, which leaves
	 * room for a detail to be appended. The other messages have no such tail.
	 */
	private final static String MESSAGE_432001_PARAMETER_NULL = "[DB fail]-[Unable to generate query because parameter is null] : ";
	
	public final static int CODE_432002_XML_NOT_FOUND = 432002;
	private final static String MESSAGE_432002_XML_NOT_FOUND = "[DB fail] - [DataBase Property XML File Not Found]";
	
	public final static int CODE_432003_XML_PROPERTY_GET_FAILED = 432003;
	private final static String MESSAGE_432003_XML_PROPERTY_GET_FAILED = "[DB fail] - [Data Property XML Property get Failed]";
	
	public final static int CODE_432004_INVALID_JNDI_NAME = 432004;
	private final static String MESSAGE_432004_INVALID_JNDI_NAME = "[DB fail] - [Invalid jndi name.. lockup failed]";
	
	public final static int CODE_432005_UNABLE_CONNECT_REPOSITORY = 432005;
	private final static String MESSAGE_432005_UNABLE_CONNECT_REPOSITORY = "[DB fail] - [Unable to connect to the repository]";
	
	public final static int CODE_432006_UNABLE_CLOSE_REPOSITORY = 432006;
	private final static String MESSAGE_432006_UNABLE_CLOSE_REPOSITORY = "[DB fail] - [Unable to close to the repository]";
	
	public final static int CODE_432007_INVALID_QUERY = 432007;
	private final static String MESSAGE_432007_INVALID_QUERY = "[DB fail]-[Invalid query, can not execute] : ";
	
	public final static int CODE_432008_INVALID_DATATYPE = 432008;
	private final static String MESSAGE_432008_INVALID_DATATYPE = "[DB fail]-[Invalid DataType] : ";
	
	public final static int CODE_432009_DATA_NOT_EXIST = 432009;
	private final static String MESSAGE_432009_DATA_NOT_EXIST = "[DB fail]-[Does not exist, can not be select, deleted or updated to]";
		
	public final static int CODE_432010_UNABLE_SQL_SESSION_CLOSE = 432010;
	private final static String MESSAGE_432010_UNABLE_SQL_SESSION_CLOSE = "[DB fail]-[SQL Connection, PreparedStatement, ResultSet Close 실패]";
	
	public final static int CODE_432011_FAILED_EXTRACT_ISSUER = 432011;
	private final static String MESSAGE_432011_FAILED_EXTRACT_ISSUER = "[DB fail]-[Failed Extract Issuer]";
	
	public final static int CODE_432012_FAILED_GENERATOR_HASH_VALUE = 432012;
	private final static String MESSAGE_432012_FAILED_GENERATOR_HASH_VALUE = "[DB fail]-[Failed Generator Hash Value]";
	
	public final static int CODE_432013_FAILED_CRYPTO_ALGORITM = 432013;
	private final static String MESSAGE_432013_FAILED_CRYPTO_ALGORITM = "[DB fail]-[Failed Crypto Algorithm]";
	
	public final static int CODE_432014_FAILED_CREATE_AESKEY = 432014;
	/**
	 * Unlike the other messages, this one is public, so it can also be read directly.
	 * getErrorMessage returns the same string for 432014.
	 */
	public final static String MESSAGE_432014_FAILED_CREATE_AESKEY = "[DB fail]-[Failed Create AES Key]";
		
	/**
	 * Looks up the message for a code with a switch over the constants above. Any code without a
	 * case, such as 432015 or a negative number, falls to the default branch and the method
	 * returns null, so callers building text from the result must expect null.
	 */
	public static String getErrorMessage(int pErrorCode)
	{
		String	aErrorMessage = null;
		
		// Each case copies one message. Adding a code means adding a constant pair and a case
		// here; otherwise lookups of the new code return null.
		switch (pErrorCode)
		{
			case CODE_432000_UNKNOWN_ERROR:
				aErrorMessage = MESSAGE_432000_UNKNOWN_ERROR;
				break;
			case CODE_432001_PARAMETER_NULL:
				aErrorMessage = MESSAGE_432001_PARAMETER_NULL;
				break;
			case CODE_432002_XML_NOT_FOUND:
				aErrorMessage = MESSAGE_432002_XML_NOT_FOUND;
				break;
			case CODE_432003_XML_PROPERTY_GET_FAILED:
				aErrorMessage = MESSAGE_432003_XML_PROPERTY_GET_FAILED;
				break;
			case CODE_432004_INVALID_JNDI_NAME:
				aErrorMessage = MESSAGE_432004_INVALID_JNDI_NAME;
				break;
			case CODE_432005_UNABLE_CONNECT_REPOSITORY:
				aErrorMessage = MESSAGE_432005_UNABLE_CONNECT_REPOSITORY;
				break;
			case CODE_432006_UNABLE_CLOSE_REPOSITORY:
				aErrorMessage = MESSAGE_432006_UNABLE_CLOSE_REPOSITORY;
				break;
			case CODE_432007_INVALID_QUERY:
				aErrorMessage = MESSAGE_432007_INVALID_QUERY;
				break;
			case CODE_432008_INVALID_DATATYPE:
				aErrorMessage = MESSAGE_432008_INVALID_DATATYPE;
				break;
			case CODE_432009_DATA_NOT_EXIST:
				aErrorMessage = MESSAGE_432009_DATA_NOT_EXIST;
				break;
			case CODE_432010_UNABLE_SQL_SESSION_CLOSE:
				aErrorMessage = MESSAGE_432010_UNABLE_SQL_SESSION_CLOSE;
				break;
			case CODE_432011_FAILED_EXTRACT_ISSUER:
				aErrorMessage = MESSAGE_432011_FAILED_EXTRACT_ISSUER;
				break;
			case CODE_432012_FAILED_GENERATOR_HASH_VALUE:
				aErrorMessage = MESSAGE_432012_FAILED_GENERATOR_HASH_VALUE;
				break;
			case CODE_432013_FAILED_CRYPTO_ALGORITM:
				aErrorMessage = MESSAGE_432013_FAILED_CRYPTO_ALGORITM;
				break;
			case CODE_432014_FAILED_CREATE_AESKEY:
				aErrorMessage = MESSAGE_432014_FAILED_CREATE_AESKEY;
				break;
			default:
				break;
		}
		
		return aErrorMessage;
	}
}
