/*
 * Maps the service layer's numeric error codes to fixed English message texts. Each code from
 * 431000 to 431027 is a public int constant paired with a message constant, and getErrorMessage
 * resolves a code to its text through a switch. XCSServiceException and XCSException call it when
 * they are built from a bare code, and XCSException also uses CODE_431000_UNKNOWN_ERROR as the
 * fallback code when writing an audit or error record throws. Everything here is static, so no
 * instance or setup is needed before a lookup.
 */
package com.nortevia.XecureCertShare.server.service.exception;

public class XCSServiceErrorCode {
	/**
	 * Fallback code: XCSException's insertAudit and insertError log this code with its message
	 * when an unexpected exception is thrown while recording an error, so a failing database
	 * insert shows up in the log as 431000.
	 */
	public static final int		CODE_431000_UNKNOWN_ERROR						= 431000;
	private static final String	MESSAGE_431000_UNKNOWN_ERROR					= "Unkown Error";
	
	/**
	 * A code constant and its message constant sit side by side, so adding a code means adding
	 * both and also a matching case in getErrorMessage; without the case the new code resolves to
	 * null.
	 */
	public static final int		CODE_431001_PROPERTY_XML_NOT_FOUND				= 431001;
	private static final String	MESSAGE_431001_PROPERTY_XML_NOT_FOUND			= "Property XML File Not Found";
	
	public static final int		CODE_431002_GET_PROPERTY_VALUE_FAIL				= 431002;
	private static final String	MESSAGE_431002_GET_PROPERTY_VALUE_FAIL			= "Failed get Property Value";
	
	public static final int		CODE_431003_CA_CERTIFICATE_NOT_FOUND			= 431003;
	private static final String	MESSAGE_431003_CA_CERTIFICATE_NOT_FOUND			= "CA Certificate File Not Found";
	
	public static final int		CODE_431004_NOT_READ_CA_CERTIFICATE				= 431004;
	private static final String MESSAGE_431004_NOT_READ_CA_CERTIFICATE			= "Not Read CA Certificate";
	
	public static final int		CODE_431005_CA_CERTIFICATE_NOT_EXIST			= 431005;
	private static final String	MESSAGE_431005_CA_CERTIFICATE_NOT_EXIST			= "CA Certificate Not Exist";
	
	public static final int		CODE_431006_SERVER_CERTIFICATE_NOT_FOUND		= 431006;
	private static final String	MESSAGE_431006_SERVER_CERTIFICATE_NOT_FOUND		= "Server Certificate File Not Found";
	
	public static final int		CODE_431007_NOT_READ_SERVER_CERTIFICATE			= 431007;
	private static final String	MESSAGE_431007_NOT_READ_SERVER_CERTIFICATE		= "Not Read Server Certificate";
	
	public static final int		CODE_431008_SERVER_CERTIFIATE_NOT_EXIST			= 431008;
	private static final String	MESSAGE_431008_SERVER_CERTIFICATE_NOT_EXIST		= "Server Certificate Not Exist";
	
	public static final int		CODE_431009_SERVER_PRIVATE_KEY_NOT_FOUND		= 431009;
	private static final String	MESSAGE_431009_SERVER_PRIVATE_KEY_NOT_FOUND		= "Server Private Key File Not Found";
	
	public static final int		CODE_431010_NOT_READ_SERVER_PRIVATE_KEY			= 431010;
	private static final String	MESSAGE_431010_NOT_READ_SERVER_PRIVATE_KEY		= "Not Read Server Private Key";
	
	public static final int		CODE_431011_SERVER_PRIVATE_KEY_NOT_EIXST		= 431011;
	private static final String	MESSAGE_431011_SERVER_PRIVATE_KEY_NOT_EIXST		= "Server Private Key Not Exist";
	
	public static final int		CODE_431012_SERVER_PRIVATE_KEY_PKCS8_PASSWORD_NOT_EXIST	= 431012;
	private static final String MESSAGE_431012_SERVER_PRIVATE_KEY_PKCS8_PASSWORD_NOT_EXIST = "Server Private Key PKCS8 Password Not Exist";
		
	/**
	 * The 431014 message names the ';' character as the separator whose split of the request data
	 * failed, which helps when reading the log line.
	 */
	public static final int		CODE_431013_REQUEST_IS_EMPTY					= 431013;
	private static final String	MESSAGE_431013_REQUEST_IS_EMPTY					= "Request is Empty";
	
	public static final int		CODE_431014_REQUEST_DATA_SPLIT_PARSHING_ERROR		= 431014;
	private static final String	MESSAGE_431014_REQUEST_DATA_SPLIT_PARSHING_ERROR	= "Request Data Split(';') Parshing Error";
	
	public static final int		CODE_431015_FAILED_RESPONSE						= 431015;
	private static final String	MESSAGE_431015_FAILED_RESPONSE					= "Failed Response";
	
	/**
	 * The texts of 431016 and 431017 mention UnsatisfiedLinkError; XCSException and
	 * XCSServiceException both have constructors that take an UnsatisfiedLinkError together with a
	 * code, which is where codes like these are passed.
	 */
	public static final int		CODE_431016_JNI_LOAD_FAILED						= 431016;
	private static final String	MESSAGE_431016_JNI_LOAD_FAILED					= "JNI Load Failed (UnsatistiedLinkError)";
	
	public static final int		CODE_431017_JNI_SYMBOL_NOT_FOUND				= 431017;
	private static final String	MESSAGE_431017_JNI_SYMBOL_NOT_FOUND				= "JNI Symbol Not Found (UnsatistiedLinkError)";
	
	public static final int		CODE_431018_NO_SUPPORTED_SERVICECODE			= 431018;
	private static final String	MESSAGE_431018_NO_SUPPORTED_SERVICECODE			= "No Supported Service Code";
	
	public static final int		CODE_431019_DUPLICATE_HASHCODE_SERVICECODE		= 431019;
	/**
	 * From here on several message constants are public rather than private, so other classes can
	 * read the texts of 431019, 431020 and 431022 to 431027 directly as well as through
	 * getErrorMessage.
	 */
	public static final String	MESSAGE_431019_DUPLICATE_HASHCODE_SERVICECODE	= "Hashcode duplicated";
	
	public static final int		CODE_431020_NOTEXIST_HASHCODE_SERVICECODE		= 431020;
	public static final String	MESSAGE_431020_NOTEXIST_HASHCODE_SERVICECODE	= "Hashcode not exist";
		
	public static final int		CODE_431021_JNI_SYMBOL_NOT_FOUND				= 431021;
	private static final String	MESSAGE_431021_JNI_SYMBOL_NOT_FOUND				= "JNI Symbol Not Found (UnsatistiedLinkError)";

	public static final int		CODE_431022_INVALID_INPUT_SERVICECODE			= 431022;
	public static final String	MESSAGE_431022_INVALID_INPUT_SERVICECODE		= "Request And Parameter not exist";
	
	public static final int		CODE_431023_FAILED_GENERATOR_HASH_VALUE			= 431023;
	public static final String	MESSAGE_431023_FAILED_GENERATOR_HASH_VALUE		= "Failed Generator Hash Value";
	
	public static final int		CODE_431024_AUDIT_OCCUR_ERROR					= 431024;
	public static final String  MESSAGE_431024_AUDIT_OCCUR_ERROR				= "Audit Occur Error";
	
	public static final int		CODE_431025_FAILED_CRYPTO_ALGORITM				= 431025;
	public static final String  MESSAGE_431025_FAILED_CRYPTO_ALGORITM			= "Failed Crypto Algoritm";
	
	public static final int		CODE_431026_FAILED_TRUNCATE						= 431026;
	public static final String 	MESSAGE_431026_FAILED_TRUNCATE					= "Failed Truncate";
	
	public static final int		CODE_431027_FAILED_CREATE_AESKEY				= 431027;
	public static final String  MESSAGE_431027_FAILED_CREATE_AESKEY				= "Failed Create AES Key";
	
	/**
	 * Resolves a code to its message through a switch over the constants above; they are
	 * compile-time int constants, which is what lets them serve as case labels. For example
	 * getErrorMessage(431013) returns "Request is Empty" and
	 * getErrorMessage(CODE_431026_FAILED_TRUNCATE) returns "Failed Truncate".
	 */
	public static String getErrorMessage(int pErrorCode) {
		String		aErrorMessage = null;
		
		switch(pErrorCode) {
			case CODE_431000_UNKNOWN_ERROR:
				aErrorMessage = MESSAGE_431000_UNKNOWN_ERROR;
				break;
			case CODE_431001_PROPERTY_XML_NOT_FOUND:
				aErrorMessage = MESSAGE_431001_PROPERTY_XML_NOT_FOUND;
				break;
			case CODE_431002_GET_PROPERTY_VALUE_FAIL:
				aErrorMessage = MESSAGE_431002_GET_PROPERTY_VALUE_FAIL;
				break;
			case CODE_431003_CA_CERTIFICATE_NOT_FOUND:
				aErrorMessage = MESSAGE_431003_CA_CERTIFICATE_NOT_FOUND;
				break;
			case CODE_431004_NOT_READ_CA_CERTIFICATE:
				aErrorMessage = MESSAGE_431004_NOT_READ_CA_CERTIFICATE;
				break;
			case CODE_431005_CA_CERTIFICATE_NOT_EXIST:
				aErrorMessage = MESSAGE_431005_CA_CERTIFICATE_NOT_EXIST;
				break;
			case CODE_431006_SERVER_CERTIFICATE_NOT_FOUND:
				aErrorMessage = MESSAGE_431006_SERVER_CERTIFICATE_NOT_FOUND;
				break;
			case CODE_431007_NOT_READ_SERVER_CERTIFICATE:
				aErrorMessage = MESSAGE_431007_NOT_READ_SERVER_CERTIFICATE;
				break;
			case CODE_431008_SERVER_CERTIFIATE_NOT_EXIST:
				aErrorMessage = MESSAGE_431008_SERVER_CERTIFICATE_NOT_EXIST;
				break;
			case CODE_431009_SERVER_PRIVATE_KEY_NOT_FOUND:
				aErrorMessage = MESSAGE_431009_SERVER_PRIVATE_KEY_NOT_FOUND;
				break;
			case CODE_431010_NOT_READ_SERVER_PRIVATE_KEY:
				aErrorMessage = MESSAGE_431010_NOT_READ_SERVER_PRIVATE_KEY;
				break;
			case CODE_431011_SERVER_PRIVATE_KEY_NOT_EIXST:
				aErrorMessage = MESSAGE_431011_SERVER_PRIVATE_KEY_NOT_EIXST;
				break;
			case CODE_431012_SERVER_PRIVATE_KEY_PKCS8_PASSWORD_NOT_EXIST:
				aErrorMessage = MESSAGE_431012_SERVER_PRIVATE_KEY_PKCS8_PASSWORD_NOT_EXIST;
				break;
			case CODE_431013_REQUEST_IS_EMPTY:
				aErrorMessage = MESSAGE_431013_REQUEST_IS_EMPTY;
				break;
			case CODE_431014_REQUEST_DATA_SPLIT_PARSHING_ERROR:
				aErrorMessage = MESSAGE_431014_REQUEST_DATA_SPLIT_PARSHING_ERROR;
				break;
			case CODE_431015_FAILED_RESPONSE:
				aErrorMessage = MESSAGE_431015_FAILED_RESPONSE;
				break;
			case CODE_431016_JNI_LOAD_FAILED:
				aErrorMessage = MESSAGE_431016_JNI_LOAD_FAILED;
				break;
			case CODE_431017_JNI_SYMBOL_NOT_FOUND:
				aErrorMessage = MESSAGE_431017_JNI_SYMBOL_NOT_FOUND;
				break;
			case CODE_431018_NO_SUPPORTED_SERVICECODE:
				aErrorMessage = MESSAGE_431018_NO_SUPPORTED_SERVICECODE;
				break;
			case CODE_431019_DUPLICATE_HASHCODE_SERVICECODE:
				aErrorMessage = MESSAGE_431019_DUPLICATE_HASHCODE_SERVICECODE;
				break;
			case CODE_431020_NOTEXIST_HASHCODE_SERVICECODE:
				aErrorMessage = MESSAGE_431020_NOTEXIST_HASHCODE_SERVICECODE;
				break;
			case CODE_431021_JNI_SYMBOL_NOT_FOUND:
				aErrorMessage = MESSAGE_431021_JNI_SYMBOL_NOT_FOUND;
				break;
			case CODE_431022_INVALID_INPUT_SERVICECODE:
				aErrorMessage = MESSAGE_431022_INVALID_INPUT_SERVICECODE;
				break;
			case CODE_431023_FAILED_GENERATOR_HASH_VALUE:
				aErrorMessage = MESSAGE_431023_FAILED_GENERATOR_HASH_VALUE;
				break;
			case CODE_431024_AUDIT_OCCUR_ERROR:
				aErrorMessage = MESSAGE_431024_AUDIT_OCCUR_ERROR;
				break;
			case CODE_431025_FAILED_CRYPTO_ALGORITM:
				aErrorMessage = MESSAGE_431025_FAILED_CRYPTO_ALGORITM;
				break;
			case CODE_431026_FAILED_TRUNCATE:
				aErrorMessage = MESSAGE_431026_FAILED_TRUNCATE;
				break;
			case CODE_431027_FAILED_CREATE_AESKEY:
				aErrorMessage = MESSAGE_431027_FAILED_CREATE_AESKEY;
				break;
			// Any code outside 431000 to 431027 matches no case and leaves the result null. The
			// callers in this document do not check for this: XCSException passes the null on to
			// insertError and its log line, where StringBuilder.append prints it as the text null,
			// and XCSServiceException stores it as its message.
			default:
				break;
		}
		
		return aErrorMessage;
	}
	
	
}
