/*
 * Exercises the client library against the server of the sibling module, with each test playing
 * the PC side through XCSTestServer requests. Setup starts the server once, loads the sample
 * certificate and its encrypted key, opens the key with "1234" and initializes the library before
 * any test runs. In each transfer the phone and the PC meet on the 8-digit authenticate code: the
 * server is addressed by its SHA-256 hash code, and the PKCS#12 is opened with the code itself as
 * password. Error paths are checked through XCSErrorCode, and certificate details through
 * XCSCertificate getters.
 */
package com.nortevia.xecurecertshare.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortevia.XecureCertShare.server.service.XCSTestServer;
import com.nortevia.XecureCertShare.server.service.util.XCSHashAlgorithm;
import com.nortevia.stubs.XCSWire;
import com.nortevia.xecurecertshare.util.XCSConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client library against the server of 003_service, started as its tests start it; the tests play
 * the PC.
 */
public class XCSClientTest {
	/**
	 * These bytes spell "1234", the same password that opens mEncryptedKey at setup, so exporting
	 * with PIN can decrypt the key where "0000" cannot.
	 */
	private static final byte[] PIN = { '1', '2', '3', '4' };

	private static String mURL = null;
	private static byte[] mCertificate = null;
	private static byte[] mEncryptedKey = null;
	/**
	 * Plain PKCS#8 of the sample key, which both transfer directions are compared against.
	 */
	private static byte[] mKey = null;

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the server from the sibling module folder and answers the URL the client objects
		// are given.
		mURL = XCSTestServer.start("../003_service");
		mCertificate = Files.readAllBytes(Path.of("sample/user.der"));
		mEncryptedKey = Files.readAllBytes(Path.of("sample/user.key"));
		mKey = XCSWire.decryptPrivateKey(mEncryptedKey, "1234".toCharArray());

		// both libraries load, and the data folder is handed on; every test below needs it
		XCSInitialize aInitialize = new XCSInitialize();
		aInitialize.setPackageName("com.nortevia.xecurecertshare.test");
		aInitialize.initializeLibrary();
	}

	/**
	 * Tests pass the encrypted key where exportCertificate gets a pin to open it, and the plain
	 * key where only the stored bytes are read back.
	 */
	private static XCSCertificate sampleCertificate(byte[] pKey) {
		XCSCertificate aCertificate = new XCSCertificate();

		aCertificate.initialize(mCertificate, pKey, null, null);
		return aCertificate;
	}

	@Test
	public void mobileUploadReachesThePCDownload() throws Exception {
		XCSMobileUpload aUpload = new XCSMobileUpload(mURL);
		String aCode = aUpload.getAuthenticateCode();

		assertTrue(aCode.matches("[0-9]{8}"));
		// exportCertificate answers 0 on success; a failure would give an error code instead.
		assertEquals(0, aUpload.exportCertificate(mURL, PIN, sampleCertificate(mEncryptedKey)));

		// The PC downloads by the SHA-256 of the code, not the code itself, and the PKCS#12 holds
		// the pair under the alias "sign".
		Map<String, String> aDownload = XCSTestServer.send(XCSTestServer.session(), "serviceCode", "PCDownloadCertificate",
				"hashCode", XCSHashAlgorithm.sha256(aCode));
		KeyStore aKeyStore = XCSWire.openPKCS12(aDownload.get("pkcs12"), aCode);
		assertArrayEquals(mCertificate, aKeyStore.getCertificate("sign").getEncoded());
		// Both sides are compared in encoded form, because mKey passes through XCSWire.privateKey
		// and the keystore key is encoded the same way.
		assertArrayEquals(XCSWire.privateKey(mKey).getEncoded(), aKeyStore.getKey("sign", aCode.toCharArray()).getEncoded());
	}

	@Test
	public void exportWithAWrongPinFails() throws Exception {
		XCSMobileUpload aUpload = new XCSMobileUpload(mURL);

		assertEquals(XCSConstants.XCSErrorCode.XCSExportCertificateFail,
				aUpload.exportCertificate(mURL, "0000".getBytes(), sampleCertificate(mEncryptedKey)));
		// The failed export must also leave its code and a message in the last-error state, read
		// through a fresh XCSErrorCode.
		assertEquals(XCSConstants.XCSErrorCode.XCSExportCertificateFail, new XCSErrorCode().getLastErrorCode());
		assertNotNull(new XCSErrorCode().getLastErrorMessage());
	}

	@Test
	public void mobileDownloadGetsThePCUpload() throws Exception {
		XCSMobileDownload aDownload = new XCSMobileDownload(mURL);
		String aCode = aDownload.getAuthenticateCode();

		// Before the PC uploads, getCertificate answers null and records an import failure whose
		// message begins with the server's error code.
		assertNull(aDownload.getCertificate());
		assertEquals(XCSConstants.XCSErrorCode.XCSImportCertificateFail, new XCSErrorCode().getLastErrorCode());
		assertTrue(new XCSErrorCode().getLastErrorMessage().startsWith("432009"));

		PrivateKey aKey = XCSWire.privateKey(mKey);
		String aHashCode = XCSHashAlgorithm.sha256(aCode);
		// The PC upload is signed over the hash code with the sample private key, and an errorCode
		// of "0" shows the server accepted it.
		assertEquals("0", XCSTestServer.send(XCSTestServer.session(), "serviceCode", "PCUploadCertificate", "hashCode", aHashCode,
				"pkcs12", XCSWire.pkcs12(aCode, new X509Certificate[] { XCSWire.certificate(mCertificate) }, new PrivateKey[] { aKey }),
				"signText", XCSWire.sign(aKey, aHashCode)).get("errorCode"));

		XCSCertificate aCertificate = aDownload.getCertificate();
		assertArrayEquals(mCertificate, aCertificate.getCertificateDER());
		assertArrayEquals(aKey.getEncoded(), aCertificate.getKeyDER());
		// The PC uploaded no KM pair, so the downloaded certificate has no KM DER.
		assertNull(aCertificate.getKMCertificateDER());
	}

	@Test
	public void registrationFailureLeavesNoCode() {
		// Nothing serves this URL in the test setup, so registration fails and the object is left
		// without an authenticate code.
		XCSMobileDownload aDownload = new XCSMobileDownload("http://localhost:1");

		assertNull(aDownload.getAuthenticateCode());
		assertEquals(XCSConstants.XCSErrorCode.XCSGetEnticateCodeFail, new XCSErrorCode().getLastErrorCode());
	}

	@Test
	public void certificateDetailsAreReadFromTheCertificate() throws Exception {
		XCSCertificate aCertificate = sampleCertificate(mKey);
		X509Certificate aX509 = XCSWire.certificate(mCertificate);

		assertEquals("CN=XCS Sample CA,O=Example,C=KR", aCertificate.getIssuerRDN());
		assertEquals("CN=Sample User,OU=Users,O=Example,C=KR", aCertificate.getSubjectRDN());
		assertEquals("2a3b4c", aCertificate.getSerialAsString());
		assertEquals(3, aCertificate.getVersion());
		assertEquals("SHA256withRSA", aCertificate.getSignatureAlgorithmDescription());
		// SimpleDateFormat uses the default time zone, so the expected value is formatted the same
		// way rather than written as a literal.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(aX509.getNotAfter()), aCertificate.getValidityTo());
		assertEquals(XCSWire.hex(aX509.getPublicKey().getEncoded()), aCertificate.getSubjectPublicKey());
		assertEquals(XCSWire.hex(aX509.getSignature()), aCertificate.getSignature());
		assertEquals("e2022b97423d9e3c2b1cb996855b2dea964f2378", aCertificate.getAuthorityKeyID());
		assertEquals("1.2.410.200005.1.1.1", aCertificate.getPolicyID());
		assertEquals("digitalSignature, nonRepudiation", aCertificate.getKeyUsageDescription());
		assertEquals("user@example.com, user.example.com", aCertificate.getSubjectAlternativeName());
		assertEquals("CA=false", aCertificate.getBasicConstraints());
		assertEquals("Sample user certificate for tests", aCertificate.getUserNotice());
		assertEquals("http://ca.example.com/cps.html", aCertificate.getCPSURI());
		assertEquals("OCSP=http://ocsp.example.com, caIssuers=http://ca.example.com/ca.der", aCertificate.getAIAs());
		assertArrayEquals(mKey, aCertificate.getKeyDER());

		XCSCertificate aServerCertificate = new XCSCertificate();
		// The server certificate lacks the policy, alternative name and AIA extensions, so those
		// getters answer null instead of throwing.
		aServerCertificate.initialize(Files.readAllBytes(Path.of("../003_service/src/main/webapp/WEB-INF/cert/server.der")), null, null, null);
		assertNull(aServerCertificate.getPolicyID());
		assertNull(aServerCertificate.getUserNotice());
		assertNull(aServerCertificate.getSubjectAlternativeName());
		assertNull(aServerCertificate.getAIAs());
		assertEquals("digitalSignature, keyEncipherment", aServerCertificate.getKeyUsageDescription());
	}
}
