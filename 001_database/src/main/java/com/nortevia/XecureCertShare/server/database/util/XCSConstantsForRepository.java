/*
 * Holds the shared names the repository layer uses to build SQL: the strings that pick a JDBC
 * flavour, the data-type tags passed with column values, the four table names and each table's
 * column names. Column names are final. The table names are plain static fields so that setSchema
 * can rewrite them with a schema prefix. Code that reads them after that call sees the qualified
 * names; code that read them before sees the bare ones.
 */
package com.nortevia.XecureCertShare.server.database.util;

public class XCSConstantsForRepository
{	
	/* MySQL JDBC 타입 구분 문자열 */
	public static final String RDB_JDBC_TYPE_MYSQL = "xcsmysql";
	
	/* Oracle JDBC 타입 구분 문자열 */
	public static final String RDB_JDBC_TYPE_ORACLE = "xcsoracle";
	
	/* DB Column Data Type  */
	public static final String RDB_TYPE_STRING = "STRING"; 
	/**
	 * These type tags match the String, Integer, Date and Blob kinds that the repository interface
	 * reads from result sets and binds to prepared statements.
	 */
	public static final String RDB_TYPE_INTEGER = "INTEGER";
	public static final String RDB_TYPE_DATE = "DATE";
	public static final String RDB_TYPE_BLOB = "BLOB";
		
	/* DB Table Name  */
	public static String RDB_TABLE_SESSION = "T_XCS_SESSION";
	/**
	 * These are not final because setSchema reassigns them together with the session table name
	 * above.
	 */
	public static String RDB_TABLE_CERTIFICATE = "T_XCS_CERTIFICATE";
	public static String RDB_TABLE_AUDIT = "T_XCS_AUDIT";
	public static String RDB_TABLE_ERROR = "T_XCS_ERROR";
	
	/* T_XCS_SESSION TABLE Column Name  */
	public static final String RDB_TABLE_SESSION_COL_SESSION_ID = "session_id";
	public static final String RDB_TABLE_SESSION_COL_SESSION_KEY = "session_key";
	
	/* T_XCS_CERTIFICATE TABLE COLUMN NAME */
	public static final String RDB_TABLE_CERTIFICATE_COL_HASH_CODE = "hash_code";
	public static final String RDB_TABLE_CERTIFICATE_COL_PKCS12 = "pkcs12";
	public static final String RDB_TABLE_CERTIFICATE_COL_PKCS12PASSWORD = "pkcs12_password";
	public static final String RDB_TABLE_CERTIFICATE_COL_SIGNDATA = "sign_data";
	public static final String RDB_TABLE_CERTIFICATE_COL_MOBILEIP = "mobile_ip";
	public static final String RDB_TABLE_CERTIFICATE_COL_MOBILEPORT = "mobile_port";
	public static final String RDB_TABLE_CERTIFICATE_COL_PCIP = "pc_ip";
	public static final String RDB_TABLE_CERTIFICATE_COL_PCPORT = "pc_port";
	public static final String RDB_TABLE_CERTIFICATE_COL_ATTEMPTS = "attempts";
	
	/* T_XCS_AUDIT Table COLUMN NAME */
	public static final String RDB_TABLE_AUDIT_COL_INDEX_VALUE = "index_value";
	/**
	 * The same hash_code column name appears in the certificate, audit and error tables.
	 */
	public static final String RDB_TABLE_AUDIT_COL_HASH_CODE = "hash_code";
	public static final String RDB_TABLE_AUDIT_COL_HASH_CODE_TIME = "hash_code_time";
	public static final String RDB_TABLE_AUDIT_COL_DOWNLOAD_IP = "download_ip";
	public static final String RDB_TABLE_AUDIT_COL_DOWNLOAD_LOCALNAME = "download_localname";
	public static final String RDB_TABLE_AUDIT_COL_DOWNLOAD_BROWSER = "download_browser";
	public static final String RDB_TABLE_AUDIT_COL_DOWNLOAD_PLATFORM = "download_platform";
	public static final String RDB_TABLE_AUDIT_COL_UPLOAD_IP = "upload_ip";
	public static final String RDB_TABLE_AUDIT_COL_UPLOAD_LOCALNAME = "upload_localname";
	public static final String RDB_TABLE_AUDIT_COL_UPLOAD_BROWSER = "upload_browser";
	public static final String RDB_TABLE_AUDIT_COL_UPLOAD_PLATFORM = "upload_platform";
	public static final String RDB_TABLE_AUDIT_COL_UPLOAD_TIME = "upload_time";
	public static final String RDB_TABLE_AUDIT_COL_DOWNLOAD_TIME = "download_time";
	public static final String RDB_TABLE_AUDIT_COL_DELETE_TIME = "delete_time";
	public static final String RDB_TABLE_AUDIT_COL_ERROR_TIME = "error_time";
	public static final String RDB_TABLE_AUDIT_COL_STEP = "step";
	public static final String RDB_TABLE_AUDIT_COL_TRANSFER = "transfer";
	public static final String RDB_TABLE_AUDIT_COL_ERROR_CODE = "error_code";
	public static final String RDB_TABLE_AUDIT_COL_AUDIT_HASH_VALUE = "audit_hash_value";
	
	/* T_XCS_ERROR Table COLUMN NAME */
	public static final String RDB_TABLE_ERROR_COL_HASH_CODE = "hash_code";
	public static final String RDB_TABLE_ERROR_COL_ERROR_CODE = "error_code";
	public static final String RDB_TABLE_ERROR_COL_ERROR_MESSAGE = "error_message";
	public static final String RDB_TABLE_ERROR_COL_STACKTRACE = "stacktrace";
	public static final String RDB_TABLE_ERROR_COL_ERROR_TIME = "error_time";
	
	/**
	 * Prefixes each table name with the schema and a dot, building on the current value, so
	 * repeated calls stack. For example, calling setSchema("A") twice turns T_XCS_AUDIT into
	 * A.A.T_XCS_AUDIT.
	 */
	public static void setSchema(String pSchema)
	{
		RDB_TABLE_SESSION = pSchema + "." + RDB_TABLE_SESSION;
		RDB_TABLE_CERTIFICATE = pSchema + "." + RDB_TABLE_CERTIFICATE;
		RDB_TABLE_AUDIT = pSchema + "." + RDB_TABLE_AUDIT;
		RDB_TABLE_ERROR = pSchema + "." + RDB_TABLE_ERROR;
	}
}
