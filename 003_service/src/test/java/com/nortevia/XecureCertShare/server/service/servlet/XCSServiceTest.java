/*
 * Drives the web application in the shared embedded Jetty server, with the tests playing the PC,
 * the phone and the browser through XCSWire sessions. Each answer's fields are checked along with
 * the rows left in T_XCS_CERTIFICATE, T_XCS_SESSION, T_XCS_AUDIT and T_XCS_ERROR and the
 * removal-timer maps in XCSConfigManager. Each test takes its own hash code, so tests share the
 * server and database without reading each other's rows. A full exchange registers, uploads from
 * one side and downloads on the other; after that the certificate row is gone and the audit step
 * reads "Success".
 */
package com.nortevia.XecureCertShare.server.service.servlet;

import static com.nortevia.XecureCertShare.server.service.XCSTestServer.selectString;
import static com.nortevia.XecureCertShare.server.service.XCSTestServer.send;
import static com.nortevia.XecureCertShare.server.service.XCSTestServer.session;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortevia.XecureCertShare.server.service.XCSTestServer;
import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.util.XCSHashAlgorithm;
import com.nortevia.stubs.XCSWire;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Start-up and the requests through the web application in Jetty, over HTTP, with the PC's and the phone's
 * side of the protocol played by the tests.
 */
public class XCSServiceTest {
	/**
	 * Relative to the working directory, which must be the 003_service folder, as the start(".")
	 * call also requires.
	 */
	private static final String CERTIFICATES = "src/main/webapp/WEB-INF/cert/";
	/**
	 * Base64 text uploaded as the PKCS#12 and expected back unchanged on download.
	 */
	private static final String PKCS12 = "TUlJUEtDUzEyc2FtcGxl";

	private static String mURL = null;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server starts only once per JVM, and later calls return the same URL.
		mURL = XCSTestServer.start(".");
	}

	private static String newHashCode() throws Exception {
		// SHA-256 of the current nanoTime, so each call gives a different hash code.
		return XCSHashAlgorithm.sha256(Long.toString(System.nanoTime()));
	}

	/**
	 * Registers the hash code as the phone and returns that session, so the phone can download in
	 * it later.
	 */
	private static XCSWire.Session register(String pHashCode) throws Exception {
		XCSWire.Session aMobile = session();

		assertEquals("0", send(aMobile, "serviceCode", "RegisterHashCode", "hashCode", pHashCode).get("errorCode"));
		return aMobile;
	}

	private static String auditColumn(String pColumn, String pHashCode) throws Exception {
		// The column name goes into the SQL text while the hash code is bound as a parameter, so
		// only the fixed column names in these tests are passed here.
		return selectString("SELECT " + pColumn + " FROM T_XCS_AUDIT WHERE hash_code=?", pHashCode);
	}

	@Test
	public void startUpLoadsCertificatesServerKeyAndTimers() throws Exception {
		XCSConfigManager aConfigManager = XCSConfigManager.getInstance();
		RSAPublicKey aServerPublicKey = (RSAPublicKey) XCSWire.certificate(Files.readAllBytes(Path.of(CERTIFICATES + "server.der"))).getPublicKey();
		RSAPrivateCrtKey aServerKey = (RSAPrivateCrtKey) XCSWire.privateKey(XCSWire.base64(aConfigManager.getServerKey()));

		// The server key in XCSConfigManager must share its modulus with the server certificate's
		// public key, which shows that start-up loaded the matching pair.
		assertEquals(aServerPublicKey.getModulus(), aServerKey.getModulus());
		assertArrayEquals(Files.readAllBytes(Path.of(CERTIFICATES + "ca.der")), aConfigManager.getCACertificate());

		// The listener must have created both retention timers during start-up.
		XCSServletContextListner aListener = XCSTestServer.getListener();
		assertNotNull(aListener.mAuditTimer);
		assertNotNull(aListener.mErrorTimer);
	}

	@Test
	public void serverCertificateIsAnsweredAsPEM() throws Exception {
		String aPEM = null;

		try (InputStream aInput = new URL(mURL + "/XCSServerCertificate").openStream()) {
			aPEM = new String(aInput.readAllBytes(), "UTF-8");
		}
		assertTrue(aPEM.startsWith("-----BEGIN CERTIFICATE-----\n"));
		// The PEM decodes back to exactly the bytes of server.der.
		assertArrayEquals(Files.readAllBytes(Path.of(CERTIFICATES + "server.der")), XCSWire.certificate(aPEM.getBytes("UTF-8")).getEncoded());
		// A POST with an empty body, and below it a direct doProcess call, return the same PEM as
		// the GET.
		assertEquals(aPEM, XCSWire.post(mURL + "/XCSServerCertificate", ""));
		assertEquals(aPEM, new XCSServerCertificate().doProcess("127.0.0.1", "1"));
	}

	@Test
	public void sessionIsOpenedThenReusedWithItsStoredKey() throws Exception {
		String aHashCode = newHashCode();
		XCSWire.Session aMobile = session();
		String aSessionID = send(aMobile, "serviceCode", "RegisterHashCode", "hashCode", aHashCode).get("sessionID");

		// Registration opens a session with a 32-character ID, stores its key and schedules the
		// session's removal.
		assertEquals(32, aSessionID.length());
		assertNotNull(selectString("SELECT session_key FROM T_XCS_SESSION WHERE session_id=?", aSessionID));
		assertTrue(XCSConfigManager.getInstance().getRemoveSessionTimerMap().containsKey(aSessionID));

		// nothing uploaded yet: the answer comes in the same session, and the audit row keeps the failure
		Map<String, String> aResponse = send(aMobile, "serviceCode", "MobileDownloadCertificate", "hashCode", aHashCode);
		assertEquals(aSessionID, aResponse.get("sessionID"));
		assertEquals("432009", aResponse.get("errorCode"));
		assertEquals("432009", auditColumn("error_code", aHashCode));
		assertNotNull(auditColumn("error_time", aHashCode));
	}

	@Test
	public void registerHashCodeKeepsTheMobileAndRefusesADuplicate() throws Exception {
		String aHashCode = newHashCode();

		register(aHashCode);
		assertNotNull(selectString("SELECT mobile_ip FROM T_XCS_CERTIFICATE WHERE hash_code=?", aHashCode));
		assertNotNull(selectString("SELECT mobile_port FROM T_XCS_CERTIFICATE WHERE hash_code=?", aHashCode));
		assertTrue(XCSConfigManager.getInstance().getRemoveCertificateTimerMap().containsKey(aHashCode));
		assertEquals("HashCode", auditColumn("step", aHashCode));

		// A second registration of the same hash code is refused with 431019, even from a new
		// session.
		assertEquals("431019", send(session(), "serviceCode", "RegisterHashCode", "hashCode", aHashCode).get("errorCode"));
	}

	@Test
	public void pcUploadReachesTheMobileDownload() throws Exception {
		String aHashCode = newHashCode();
		XCSWire.Session aMobile = register(aHashCode);
		Map<String, String> aUpload = send(session(), "serviceCode", "PCUploadCertificate", "hashCode", aHashCode,
				"pkcs12", PKCS12, "signText", "c2lnbg==");

		assertEquals("0", aUpload.get("errorCode"));
		// The upload's session key is gone right after the answer, so that session is not kept.
		assertNull(selectString("SELECT session_key FROM T_XCS_SESSION WHERE session_id=?", aUpload.get("sessionID")));
		assertEquals("Upload", auditColumn("step", aHashCode));
		assertEquals("PtM", auditColumn("transfer", aHashCode));
		assertNotNull(auditColumn("upload_ip", aHashCode));
		// The audit copy of the IP differs from the plaintext pc_ip because audit device columns
		// are stored encrypted.
		assertNotEquals(selectString("SELECT pc_ip FROM T_XCS_CERTIFICATE WHERE hash_code=?", aHashCode), auditColumn("upload_ip", aHashCode));

		Map<String, String> aDownload = send(aMobile, "serviceCode", "MobileDownloadCertificate", "hashCode", aHashCode);
		assertEquals("0", aDownload.get("errorCode"));
		assertEquals(PKCS12, aDownload.get("pkcs12"));
		// The download deletes the certificate row and its removal-timer entry, and marks the
		// audit row "Success" with a download time.
		assertNull(selectString("SELECT hash_code FROM T_XCS_CERTIFICATE WHERE hash_code=?", aHashCode));
		assertFalse(XCSConfigManager.getInstance().getRemoveCertificateTimerMap().containsKey(aHashCode));
		assertNotNull(auditColumn("download_time", aHashCode));
		assertEquals("Success", auditColumn("step", aHashCode));
	}

	@Test
	public void mobileUploadReachesThePCDownload() throws Exception {
		String aHashCode = newHashCode();
		XCSWire.Session aMobile = register(aHashCode);

		assertEquals("0", send(aMobile, "serviceCode", "MobileUploadCertificate", "hashCode", aHashCode,
				"pkcs12", PKCS12, "signText", "c2lnbg==").get("errorCode"));
		// A phone upload is recorded as "MtP", the reverse of the PC's "PtM".
		assertEquals("MtP", auditColumn("transfer", aHashCode));

		Map<String, String> aDownload = send(session(), "serviceCode", "PCDownloadCertificate", "hashCode", aHashCode);
		assertEquals(PKCS12, aDownload.get("pkcs12"));
		assertNull(selectString("SELECT hash_code FROM T_XCS_CERTIFICATE WHERE hash_code=?", aHashCode));
		assertEquals("Success", auditColumn("step", aHashCode));
	}

	@Test
	public void browserUploadsAndDownloadsAsThePCDoes() throws Exception {
		String aHashCode = newHashCode();

		register(aHashCode);
		// The browser uses a fresh session for each step and is recorded as "PtM", as the PC is.
		assertEquals("0", send(session(), "serviceCode", "BrowserUploadCertificate", "hashCode", aHashCode,
				"pkcs12", PKCS12, "signText", "c2lnbg==").get("errorCode"));
		assertEquals("PtM", auditColumn("transfer", aHashCode));
		assertEquals(PKCS12, send(session(), "serviceCode", "BrowserDownloadCertificate", "hashCode", aHashCode).get("pkcs12"));
		assertNull(selectString("SELECT hash_code FROM T_XCS_CERTIFICATE WHERE hash_code=?", aHashCode));
	}

	@Test
	public void uploadNeedsARegisteredHashCodeAndEveryField() throws Exception {
		String aHashCode = newHashCode();

		// Without registration the upload fails with 431020, and the same code is written to
		// T_XCS_ERROR for the hash code.
		assertEquals("431020", send(session(), "serviceCode", "PCUploadCertificate", "hashCode", aHashCode,
				"pkcs12", PKCS12, "signText", "c2lnbg==").get("errorCode"));
		assertEquals("431020", selectString("SELECT error_code FROM T_XCS_ERROR WHERE hash_code=?", aHashCode));

		register(aHashCode);
		// With the hash code registered, leaving out signText or pkcs12 gives 431022.
		assertEquals("431022", send(session(), "serviceCode", "PCUploadCertificate", "hashCode", aHashCode,
				"pkcs12", PKCS12).get("errorCode"));
		assertEquals("431022", send(session(), "serviceCode", "MobileUploadCertificate", "hashCode", aHashCode,
				"signText", "c2lnbg==").get("errorCode"));
	}

	@Test
	public void badRequestsAreAnsweredWithTheirCodes() throws Exception {
		// An empty request passed straight to doProcess gives 431013, a body of "a;b" posted over
		// HTTP gives 431014, and an unknown service code gives 431018.
		assertEquals("431013", XCSWire.openResponse(new XCSService().doProcess("", "127.0.0.1", "1", "localhost"), null).get("errorCode"));
		assertEquals("431014", XCSWire.openResponse(XCSWire.post(mURL + "/XCSService", "a;b"), null).get("errorCode"));
		assertEquals("431018", send(session(), "serviceCode", "RevokeCertificate", "hashCode", newHashCode()).get("errorCode"));
	}

	@Test
	public void sessionAndHashCodeExpireAfterTheirKeepSeconds() throws Exception {
		String aHashCode = newHashCode();
		String aSessionID = send(session(), "serviceCode", "RegisterHashCode", "hashCode", aHashCode).get("sessionID");

		// Polls every 500 ms, at most 40 times (20 s), until the certificate row expires under the
		// short test keep seconds; if it never does, the assert below fails. The extra 500 ms
		// afterwards gives the session removal time to run.
		for (int i = 0; i < 40 && selectString("SELECT hash_code FROM T_XCS_CERTIFICATE WHERE hash_code=?", aHashCode) != null; i++) {
			Thread.sleep(500);
		}
		Thread.sleep(500);
		assertNull(selectString("SELECT hash_code FROM T_XCS_CERTIFICATE WHERE hash_code=?", aHashCode));
		assertNull(selectString("SELECT session_key FROM T_XCS_SESSION WHERE session_id=?", aSessionID));
		assertFalse(XCSConfigManager.getInstance().getRemoveSessionTimerMap().containsKey(aSessionID));
		// Expiry also leaves the audit step at "Success".
		assertEquals("Success", auditColumn("step", aHashCode));
	}
}
