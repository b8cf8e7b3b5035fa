/*
 * Reads the last error code and message through two native methods.
 */
package com.nortevia.xecurecertshare.client;

public class XCSErrorCode{

    public native int getLastErrorCode();
    public native String getLastErrorMessage();
}
