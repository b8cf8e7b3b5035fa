/*
 * Converts between Date values and fourteen-digit yyyyMMddHHmmss strings, reformats such strings
 * for display, pulls the last O attribute out of an issuer DN, and looks up policy text. Date
 * conversion uses the default Calendar, so the default time zone applies in both directions.
 * Policy lookups go through a string manager for the "policy" bundle in this package, created once
 * when the class loads.
 */
package com.nortevia.XecureCertShare.server.database.util;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryErrorCode;
import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class XCSUtilitys
{	
	/**
	 * This is built during class initialisation. If the policy bundle cannot be found,
	 * ResourceBundle.getBundle throws MissingResourceException and the class fails to load, so
	 * every method here becomes unusable, not just parsingPolicy.
	 */
	private static XCSStringManager sm = XCSStringManager.getManager(XCSUtilitys.class.getPackage().getName(), "policy");
	
	//==========================================================================
	//
	// Time Functions
	//
	//==========================================================================
	/**
	 * DATE 타입을입력받아 STRING 형태로 반환
	 * @param pDate
	 * @return String Time
	 */
	public static String getStringDate(Date pDate)
	{
		Calendar 		aCalendar = null;
		StringBuffer 	aDateString = null;
		
		int aIntValue = 0;
		
		aCalendar = Calendar.getInstance();
		aDateString = new StringBuffer();
		
		aCalendar.setTime(pDate);
		
		aDateString.append(aCalendar.get(Calendar.YEAR));
		
		// Calendar months count from 0, so one is added: month index 2 becomes 3 and is written as
		// "03". The year is appended without padding.
		aIntValue = aCalendar.get(Calendar.MONTH) + 1;
		
		if (aIntValue < 10)
		{
			aDateString.append("0");
		}
		
		aDateString.append(aIntValue);
		
		aIntValue = aCalendar.get(Calendar.DATE);
		
		if (aIntValue < 10)
		{
			aDateString.append("0");
		}
		
		aDateString.append(aIntValue);
		
		aIntValue = aCalendar.get(Calendar.HOUR_OF_DAY);
		
		if (aIntValue < 10)
		{
			aDateString.append("0");
		}
		
		aDateString.append(aIntValue);
		
		aIntValue = aCalendar.get(Calendar.MINUTE);
		
		if (aIntValue < 10)
		{
			aDateString.append("0");
		}
		
		aDateString.append(aIntValue);
		
		aIntValue = aCalendar.get(Calendar.SECOND);
		
		if (aIntValue < 10)
		{
			aDateString.append("0");
		}
		
		aDateString.append(aIntValue);	
		
		return aDateString.toString();
	}
	
	/**
	 * String 형태의 Time <yyyyMMddHHmmss> 입력받아 Date 형태로 반환 
	 * @param pStringDate
	 * @return Date date
	 */
	public static Date getDateFromString(String pStringDate)
	{
		Calendar 		aCalendar = null;
		
		Integer 		aYearInt = null;
		Integer 		aMonthInt = null;
		Integer 		aDayInt = null;
		Integer 		aHourInt = null;
		Integer 		aMinInt = null;
		Integer 		aSecondInt = null;
		
		aCalendar = Calendar.getInstance(); 
		
		// The fixed positions require at least 14 characters. A shorter string throws
		// StringIndexOutOfBoundsException and non-digits throw NumberFormatException; neither is
		// caught here.
		aYearInt = new Integer(pStringDate.substring(0, 4));
		aMonthInt = new Integer(pStringDate.substring(4, 6));
		aDayInt = new Integer(pStringDate.substring(6, 8));	
		aHourInt = new Integer(pStringDate.substring(8, 10));
		aMinInt = new Integer(pStringDate.substring(10, 12));
		aSecondInt = new Integer(pStringDate.substring(12, 14));
		
		/* Calendar month 는 0 ~ 11  */
		aCalendar.set(aYearInt.intValue(), aMonthInt.intValue()-1, aDayInt.intValue(), aHourInt.intValue(), aMinInt.intValue(), aSecondInt.intValue());
		/* the milliseconds of the current time are cleared */
		aCalendar.set(Calendar.MILLISECOND, 0);
		
		// The default Calendar is lenient, so out-of-range parts roll over rather than fail; for
		// example, month 13 becomes January of the following year.
		return aCalendar.getTime();
	}
	
	/**
	 * String 형태의 Time <yyyyMMddHHmmss> 입력받아 Portal 상에 표시될 시간 문자열(yyyy.MM.dd HH:mm:ss)로 반환 
	 * @param pStringDate
	 * @return String date
	 */
	public static String setPortalDateFormatFromString(String pStringDate)
	{
		StringBuffer 	aDateString = new StringBuffer();
		
		aDateString = new StringBuffer();
		
		// Only the first 14 characters are read and anything after them is dropped. A shorter
		// input throws StringIndexOutOfBoundsException.
		aDateString.append(pStringDate.substring(0, 4));
		aDateString.append(".");
		aDateString.append(pStringDate.substring(4, 6));
		aDateString.append(".");
		aDateString.append(pStringDate.substring(6, 8));
		aDateString.append(" ");
		aDateString.append(pStringDate.substring(8, 10));
		aDateString.append(":");
		aDateString.append(pStringDate.substring(10, 12));
		aDateString.append(":");
		aDateString.append(pStringDate.substring(12, 14));
		
		return aDateString.toString();
	}
	
	//==========================================================================
	//
	// Patterns funtions
	//
	//==========================================================================
	/**
	 * Issuer DN 에서 마지막으로 발견된 O 값을 반환 (없으면 null)
	 * @param pIssuerDn
	 * @return String Issuer
	 */
	public static String extractIssuer(String pIssuerDn) throws XCSRepositoryException
	{
		StringTokenizer aStringToken = null;
		StringTokenizer aStringToken2 = null;
		
		String aKey = null;
		String aValue = null;
		
		String aIssuer = null;
		
		try
		{
			aStringToken = new StringTokenizer(pIssuerDn, ",");
						
			while ( aStringToken.hasMoreTokens() )
			{
				// StringTokenizer skips empty tokens, so for "O=a=b" the key is "O" and the value
				// is just "a". A component made only of "=" has no token and throws, which
				// surfaces as 432011.
				aStringToken2 = new StringTokenizer(aStringToken.nextToken(), "=");
				aKey = aStringToken2.nextToken();
				
				if ( aStringToken2.hasMoreTokens() )
				{
					aValue = aStringToken2.nextToken();
				}
				else
				{
					aValue = "";
				}
				
				// The key is compared exactly, with no trimming or case folding. In "CN=x, O=y"
				// the second key is " O", so the method returns null. A later O overrides an
				// earlier one.
				if ( aKey.equals("O") )
				{
					aIssuer = aValue;	
				}
			}
		}
		catch (Exception aException)
		{
			throw new XCSRepositoryException(XCSRepositoryErrorCode.CODE_432011_FAILED_EXTRACT_ISSUER, aException);
		}
		
		return aIssuer;
	}	
	
	/**
	 * A missing key yields a "Cannot find message" sentence instead of an exception, and a null
	 * key throws NullPointerException.
	 */
	public static String parsingPolicy(String pPolicy)
	{		
		String aPolicy = null;
		aPolicy = sm.getString(pPolicy);
		
		return aPolicy;
	}
}
