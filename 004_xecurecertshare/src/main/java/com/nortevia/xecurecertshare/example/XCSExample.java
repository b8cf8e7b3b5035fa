package com.nortevia.xecurecertshare.example;

import com.nortevia.xecurecertshare.client.XCSCertificate;
import com.nortevia.xecurecertshare.client.XCSErrorCode;
import com.nortevia.xecurecertshare.client.XCSInitialize;
import com.nortevia.xecurecertshare.client.XCSMobileDownload;
import com.nortevia.xecurecertshare.client.XCSMobileUpload;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The client library as a phone app uses it, against a running server:
 *   download <server URL>                            shows the authenticate code, waits for the PC's upload
 *   upload <server URL> <certificate> <key> <pin>    shows the authenticate code, sends a certificate and
 *                                                    its encrypted PKCS#8 key for the PC to download
 */
public class XCSExample
{
	public static void main(String[] args) throws Exception
	{
		XCSInitialize initialize = new XCSInitialize();
		initialize.setPackageName("com.nortevia.xecurecertshare.example");
		initialize.initializeLibrary();
		
		if (args.length == 2 && args[0].equals("download"))
		{
			download(args[1]);
		}
		else if (args.length == 5 && args[0].equals("upload"))
		{
			upload(args[1], Files.readAllBytes(Paths.get(args[2])), Files.readAllBytes(Paths.get(args[3])), args[4].getBytes("UTF-8"));
		}
		else
		{
			System.out.println("usage: download <server URL> | upload <server URL> <certificate> <key> <pin>");
		}
	}
	
	private static void download(String serverUrl) throws InterruptedException
	{
		XCSMobileDownload download = new XCSMobileDownload(serverUrl);
		XCSCertificate certificate = null;
		
		if (download.getAuthenticateCode() == null)
		{
			printError();
			return;
		}
		System.out.println("Authenticate code: " + download.getAuthenticateCode() + " (enter it on the PC, then upload)");
		
		// polls until the PC has uploaded, or the server has let the code go
		for (int i = 0; i < 150 && certificate == null; i++)
		{
			Thread.sleep(2000);
			certificate = download.getCertificate();
		}
		download.releaseObject();
		if (certificate == null)
		{
			printError();
			return;
		}
		System.out.println("Subject:  " + certificate.getSubjectRDN());
		System.out.println("Issuer:   " + certificate.getIssuerRDN());
		System.out.println("Serial:   " + certificate.getSerialAsString());
		System.out.println("Valid to: " + certificate.getValidityTo());
		certificate.releaseObject();
	}
	
	private static void upload(String serverUrl, byte[] certificateDER, byte[] keyDER, byte[] pin)
	{
		XCSMobileUpload upload = new XCSMobileUpload(serverUrl);
		XCSCertificate certificate = new XCSCertificate();
		
		if (upload.getAuthenticateCode() == null)
		{
			printError();
			return;
		}
		System.out.println("Authenticate code: " + upload.getAuthenticateCode() + " (enter it on the PC, then download)");
		
		certificate.initialize(certificateDER, keyDER, null, null);
		int result = upload.exportCertificate(serverUrl, pin, certificate);
		System.out.println("Export result: " + result);
		if (result != 0)
		{
			printError();
		}
		certificate.releaseObject();
		upload.releaseObject();
	}
	
	private static void printError()
	{
		XCSErrorCode errorCode = new XCSErrorCode();
		System.out.println("Error " + errorCode.getLastErrorCode() + ": " + errorCode.getLastErrorMessage());
	}
}
