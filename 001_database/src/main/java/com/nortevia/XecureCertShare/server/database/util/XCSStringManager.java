package com.nortevia.XecureCertShare.server.database.util;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class XCSStringManager
{
	//==========================================================================
    //
    // Variables
    //
    //==========================================================================
	
	/**
     * The ResourceBundle for this StringManager.
     */
	private ResourceBundle 			mBundle;
	
	/**
     * The StringManager instances, keyed by bundle name (package and file name).
     */
    private static Hashtable<String, XCSStringManager> 	managers = new Hashtable<String, XCSStringManager>();

    //==========================================================================
    //
    // Constructors 
    //
    //==========================================================================    
    
    /**
     * Creates a new StringManager for a given package.  This is a
     * private method and all access to it is arbitrated by the
     * static getManager method call so that only one StringManager
     * per package and file will be created.
     *
     * @param pPackageName 	Name of package for which to create a StringManager
     * @param pFileName 	Name of file for which to create a StringManager
     */
    private XCSStringManager(String pPackageName, String pFileName)
    {
    	String aBundleName = null;
    	
    	aBundleName = pPackageName + "." + pFileName;	    	
    	mBundle = ResourceBundle.getBundle(aBundleName);
    }

    //==========================================================================
    //
    // Methods
    //
    //==========================================================================
    
    /**
     * Retrieves a string value from the properties file that this
     * StringManager is associated with.
     *
     * @param pKey the key for the desired string
     * @return the string
     * @exception NullPointerException if key is null
     */
    public String getString(String pKey)
    {
    	String pMassage = null;
    	String pString = null;
    	
        if (pKey == null) 
        {
            pMassage = "key is null";
            throw new NullPointerException(pMassage);
        }
        
        try
        {
            pString = mBundle.getString(pKey);
            pString = new String(pString.getBytes("8859_1"), "UTF-8");
        }
        catch(MissingResourceException mre) 
        {
            pString = "Cannot find message associated with key '" + pKey + "'";
        }
        catch (Exception e)
        {
        	pString = e.toString(); 
        }
        
        return pString;
    }

    /**
     * Retrieves a string value from the properties file that this
     * StringManager is associated with, then uses {@link
     * java.text.MessageFormat#format} to format it, setting the
     * numeric placeholders ("{0}", "{1}", "{2}", etc.) within the
     * string to the supplied <code>Object[]</code> argument elements.
     *
     * @param pKey 		the key for the desired string
     * @param pObjects 	the values for the placeholders
     * @return the resulting string
     * @exception NullPointerException if key is null
     */
    public String getString(String pKey, Object[] pObjects)
    {
    	String aIString = null;
    	String aValue = null;
    	
    	Object[] aNonNullObjects = null;
    	StringBuffer aStringBuffer = null;
    	
    	int i = 0;
    	
    	aValue = getString(pKey);
    	
    	try
    	{
	    	aNonNullObjects = pObjects;
			
			for (i = 0; i < pObjects.length; i++)
			{
				if (pObjects[i] == null) 
				{
					if (aNonNullObjects == pObjects) 
					{
						aNonNullObjects = pObjects.clone();
					}
					aNonNullObjects[i] = "null";
				}
			}
			
			aIString = MessageFormat.format(aValue, aNonNullObjects);
    	}
    	catch (IllegalArgumentException aException)
    	{
    		aStringBuffer = new StringBuffer();
    		aStringBuffer.append(aValue);
    		
    		for (i = 0; i < pObjects.length; i++) 
    		{
    			aStringBuffer.append(" arg[" + i + "]=" + pObjects[i]);
    		}
    		
    		aIString = aStringBuffer.toString();
    	}
    	
    	return aIString;
    }

    /**
     * Retrieves a string value from the properties file that this
     * StringManager is associated with, then uses {@link
     * java.text.MessageFormat#format} to format it, setting the
     * single placeholder ("{0}") within the string to the supplied
     * <code>pObject</code> argument.
     *
     * @param pKey the key for the desired string
     * @param pObject the value for the placeholder
     * @return the resulting string
     * @exception NullPointerException if key is null
     */
    public String getString(String pKey, Object pObject)
    {
    	Object[] aObjects = null;
    	
    	aObjects = new Object[] { pObject };
        return getString(pKey, aObjects);
    }

    /**
     * Retrieves a string value from the properties file that this
     * StringManager is associated with, then uses {@link
     * java.text.MessageFormat#format} to format it, setting the two
     * numeric placeholders ("{0}" and "{1}") within the string to the
     * supplied arguments.
     *
     * @param pKey the key for the desired string
     * @param pObject1 the value for "{0}" in the format string
     * @param pObject2 the value for "{1}" in the format string
     * @return the resulting string
     * @exception NullPointerException if key is null
     */
    public String getString(String pKey, Object pObject1, Object pObject2)
    {
    	Object[] aObjects = null;
    	
		aObjects = new Object[] { pObject1, pObject2 };
    	return getString(pKey, aObjects);        
    }

    /**
     * Retrieves a string value from the properties file that this
     * StringManager is associated with, then uses {@link
     * java.text.MessageFormat#format} to format it, setting the
     * three numeric placeholders ("{0}", "{1}", and "{2}") within
     * the string to the supplied arguments.
     *
     * @param pKey the key for the desired string
     * @param pObject1 the value for "{0}" in the format string
     * @param pObject2 the value for "{1}" in the format string
     * @param pObject3 the value for "{2}" in the format string
     * @return the resulting string
     * @exception NullPointerException if key is null
     */
    public String getString(String pKey, Object pObject1, Object pObject2, Object pObject3)
    {
    	Object[] aObjects = null;
    	
		aObjects = new Object[] { pObject1, pObject2, pObject3  };
    	return getString(pKey, aObjects);
    }

    /**
     * Retrieves a string value from the properties file that this
     * StringManager is associated with, then uses {@link
     * java.text.MessageFormat#format} to format it, setting the
     * four numeric placeholders ("{0}", "{1}", "{2}" and "{3}")
     * within the string to the supplied arguments.
     *
     * @param pKey the key for the desired string
     * @param pObject1 the value for "{0}" in the format string
     * @param pObject2 the value for "{1}" in the format string
     * @param pObject3 the value for "{2}" in the format string
     * @param pObject4 the value for "{3}" in the format string
     * @return the resulting string
     * @exception NullPointerException if key is null
     */
    public String getString(String pKey, Object pObject1, Object pObject2, Object pObject3, Object pObject4) {

        Object[] aObjects = { pObject1, pObject2, pObject3, pObject4 };
        aObjects = new Object[] { pObject1, pObject2, pObject3, pObject4  };
        return getString(pKey, aObjects);
    }

    //==========================================================================
    //
    // Static Method
    //
    //========================================================================== 
    /**
     * Identify the StringManager associated with a particular package
     */
    public static synchronized XCSStringManager getManager(String pPackageName, String pFileName)
    {
        XCSStringManager 	aStringManager = null;
        
        aStringManager = managers.get(pPackageName + "." + pFileName);
        
        if (aStringManager == null) 
        {
        	aStringManager = new XCSStringManager(pPackageName, pFileName);
            managers.put(pPackageName + "." + pFileName, aStringManager);
        }
        
        return aStringManager;
    }
}
