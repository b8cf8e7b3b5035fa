/*
 * Runs the repository that XCSDataBase builds against the live database, one behaviour per test.
 * Each test takes a fresh hash code, so its rows do not meet those of other tests or earlier runs;
 * several tests leave their rows behind. Failures are checked by error code: 432009 where a lookup
 * or update finds no row, 432008 for an unknown type name, and 432001 for a null or empty key.
 */
package com.nortevia.XecureCertShare.server.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.nortevia.XecureCertShare.server.service.XCSTestServer.selectString;

import com.nortevia.XecureCertShare.server.database.common.XCSAuditColumn;
import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.database.implement.XCSRepositoryManager;
import com.nortevia.XecureCertShare.server.database.interfaces.XCSRepositoryInterface;
import com.nortevia.XecureCertShare.server.database.util.XCSHashAlgorithm;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;

/**
 * The repository as the service builds it (XCSDataBase, settings from the class path), on MariaDB.
 */
public class XCSRepositoryTest {
	private XCSRepositoryInterface mRepository = null;
	private String mHashCode = null;

	@Before
	public void setUp() throws Exception {
		mRepository = XCSDataBase.getInstance().getRepository();
		// A random UUID without its dashes, which gives 32 hex characters, new for every test; one
		// test also uses it as a session ID.
		mHashCode = UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Only the code is compared, not the message text.
	 */
	private static void assertCode(int pErrorCode, XCSRepositoryException pException) {
		assertEquals(pErrorCode, pException.getErrorCode());
	}

	@Test
	public void sessionIsInsertedFoundAndDeleted() throws Exception {
		String aSessionID = mHashCode;

		// False before the insert and true after it, so the duplicate check is shown to read the
		// newly stored row.
		assertFalse(mRepository.checkDuplicateSessionid(aSessionID));
		mRepository.insertSessionKey(aSessionID, "c2Vzc2lvbktleQ==");
		assertTrue(mRepository.checkDuplicateSessionid(aSessionID));
		assertEquals("c2Vzc2lvbktleQ==", mRepository.selectSessionKey(aSessionID));

		// After deletion the check turns false again, and selectSessionKey throws 432009 rather
		// than returning null.
		mRepository.deleteSessionID(aSessionID);
		assertFalse(mRepository.checkDuplicateSessionid(aSessionID));
		try {
			mRepository.selectSessionKey(aSessionID);
			fail();
		} catch (XCSRepositoryException aException) {
			assertCode(432009, aException);
		}
	}

	@Test
	public void hashCodeCarriesPKCS12UntilDeleted() throws Exception {
		// Registers the hash code with the phone's IP and port, which the test then reads straight
		// from T_XCS_CERTIFICATE.
		mRepository.insertHashCode(mHashCode, "10.0.0.2", "40000");
		assertTrue(mRepository.checkDuplicateHashCode(mHashCode));
		assertEquals("10.0.0.2", selectString("SELECT mobile_ip FROM T_XCS_CERTIFICATE WHERE hash_code=?", mHashCode));
		try {
			// The row exists but holds no PKCS#12 yet, and that reads as 432009 just as a missing
			// row would; null IP and port are accepted here.
			mRepository.selectPKCS12Mobile(mHashCode, null, null);
			fail("no pkcs12 uploaded yet");
		} catch (XCSRepositoryException aException) {
			assertCode(432009, aException);
		}

		// updatePKCS12 fills the same row and records the PC's IP as pc_ip, so afterwards both the
		// PC read and the phone read return the same value.
		mRepository.updatePKCS12(mHashCode, "UEtDUzEy", "10.0.0.3", "50000");
		assertEquals("UEtDUzEy", mRepository.selectPKCS12PC(mHashCode, "10.0.0.3", "50000"));
		assertEquals("UEtDUzEy", mRepository.selectPKCS12Mobile(mHashCode, "10.0.0.2", "40000"));
		assertEquals("10.0.0.3", selectString("SELECT pc_ip FROM T_XCS_CERTIFICATE WHERE hash_code=?", mHashCode));

		mRepository.deleteHashCode(mHashCode);
		assertFalse(mRepository.checkDuplicateHashCode(mHashCode));

		// Once the row is deleted, insertPKCS12 creates one on its own without insertHashCode
		// first; the final delete removes it again.
		mRepository.insertPKCS12(mHashCode, "UEtDUzEyQg==", "10.0.0.4", "40001");
		assertEquals("UEtDUzEyQg==", mRepository.selectPKCS12PC(mHashCode, null, null));
		mRepository.deleteHashCode(mHashCode);
	}

	@Test
	public void auditRowIsEncryptedAndRehashedAtEachStep() throws Exception {
		mRepository.insertAuditHashCode("1", mHashCode, "20261218010203", "HashCode");
		// checkDuplicateAudit counts the rows for the hash code and time, so a single insert gives
		// 1.
		assertEquals(1, mRepository.checkDuplicateAudit(mHashCode, "20261218010203"));

		mRepository.updateAuditUpload("1", mHashCode, "20261218010203", "10.0.0.3", "pc.example", null, null,
				"20261218010204", "Upload", "PtM");
		// The raw column is stored encrypted, so it differs from the IP passed in;
		// selectAuditAllColumn below decrypts it back.
		String aStoredIP = selectString("SELECT upload_ip FROM T_XCS_AUDIT WHERE hash_code=?", mHashCode);
		assertNotEquals("10.0.0.3", aStoredIP);

		mRepository.updateAuditDownload("1", mHashCode, "20261218010203", "10.0.0.2", "phone", null, null,
				"20261218010205", "Download");
		// updateAuditDelete sets step to "Success". updateAuditException then adds the error time
		// and code without changing the step, as the reads below show.
		mRepository.updateAuditDelete("1", mHashCode, "20261218010203", "20261218010206", "Success");
		mRepository.updateAuditException("1", mHashCode, "20261218010203", "20261218010207", "432009");

		XCSAuditColumn aColumn = mRepository.selectAuditAllColumn("1", mHashCode, "20261218010203");
		assertEquals("10.0.0.3", aColumn.getUploadIP());
		assertEquals("pc.example", aColumn.getUploadLocalName());
		assertEquals("10.0.0.2", aColumn.getDownloadIP());
		assertEquals("PtM", aColumn.getTransfer());
		assertEquals("Success", aColumn.getStep());
		assertEquals("20261218010206", aColumn.getDeleteTime());
		assertEquals("20261218010207", aColumn.getErrorTime());
		assertEquals("432009", aColumn.getErrorCode());
		// The stored hash must equal the SHA-256 of the decrypted columns, so each update step has
		// rehashed the whole row.
		assertEquals(XCSHashAlgorithm.sha256(aColumn.getAuditHashData()), aColumn.getHashValue());

		// selectAuditAll must decrypt and hash the same way as the single-row read; if the row
		// were not listed, aListed would stay null and the asserts below would throw
		// NullPointerException.
		XCSAuditColumn aListed = null;
		for (XCSAuditColumn aRow : mRepository.selectAuditAll()) {
			if (mHashCode.equals(aRow.getHashCode())) {
				aListed = aRow;
			}
		}
		assertEquals(aColumn.getAuditHashData(), aListed.getAuditHashData());
		assertEquals(aColumn.getHashValue(), aListed.getHashValue());
	}

	@Test
	public void oneHashCodeRegisteredAtOnceOpensOneAuditRow() throws Exception {
		// Eight threads wait on the barrier and then register the same hash code together. Exactly
		// one call may succeed, the other seven must end in XCSServiceException, and the table
		// must hold a single row.
		ExecutorService aThreads = Executors.newFixedThreadPool(8);
		CyclicBarrier aStart = new CyclicBarrier(8);
		Callable<Boolean> aInsert = () -> {
			aStart.await();
			try {
				XCSAudit.getInstance().insertAuditHashCode(mHashCode);
				return true;
			} catch (XCSServiceException aException) {
				return false;
			}
		};
		int aInserted = 0;

		// invokeAll waits for all eight calls, and get fails the test on any exception other than
		// XCSServiceException.
		for (Future<Boolean> aResult : aThreads.invokeAll(Collections.nCopies(8, aInsert))) {
			aInserted += aResult.get() ? 1 : 0;
		}
		aThreads.shutdown();
		assertEquals(1, aInserted);
		assertEquals("1", selectString("SELECT COUNT(*) FROM T_XCS_AUDIT WHERE hash_code=?", mHashCode));
	}

	@Test
	public void auditUpdateOfMissingRowFails() throws Exception {
		// The update matches no row, and the repository reports 432009 instead of returning as if
		// it had updated something.
		try {
			mRepository.updateAuditUpload("1", mHashCode, "20261218010203", "10.0.0.3", null, null, null,
					"20261218010204", "Upload", "PtM");
			fail();
		} catch (XCSRepositoryException aException) {
			assertCode(432009, aException);
		}
	}

	@Test
	public void errorRowIsInsertedAndTablesTruncate() throws Exception {
		mRepository.insertOccurError(mHashCode, "431020", "Hashcode not exist", "trace", "20261218010203");
		assertEquals("431020", selectString("SELECT error_code FROM T_XCS_ERROR WHERE hash_code=?", mHashCode));
		// An audit row for the same hash code shows that truncating the error table leaves the
		// audit table alone.
		mRepository.insertAuditHashCode("1", mHashCode, "20261218010203", "HashCode");

		mRepository.truncateErrorTable();
		assertNull(selectString("SELECT error_code FROM T_XCS_ERROR WHERE hash_code=?", mHashCode));
		assertEquals(1, mRepository.checkDuplicateAudit(mHashCode, "20261218010203"));

		// truncateAuditTable empties the whole table, not only this hash code's rows, so
		// selectAuditAll returns nothing.
		mRepository.truncateAuditTable();
		assertEquals(0, mRepository.selectAuditAll().size());
	}

	@Test
	public void typedValuesAreBoundAndReadBack() throws Exception {
		// Selecting the bound parameters back lets one statement test both setValueToStmt and
		// getValueFromResultSet.
		try (Connection aConnection = XCSRepositoryManager.getInstance().open();
				PreparedStatement aStatement = aConnection.prepareStatement("SELECT ? AS s, ? AS i, ? AS d")) {
			mRepository.setValueToStmt(aStatement, 1, "STRING", "text");
			mRepository.setValueToStmt(aStatement, 2, "INTEGER", Integer.valueOf(42));
			mRepository.setValueToStmt(aStatement, 3, "DATE", "20261218000000");
			ResultSet aResultSet = aStatement.executeQuery();
			aResultSet.next();

			assertEquals("text", mRepository.getValueFromResultSet(aResultSet, "STRING", "s"));
			// Values come back as strings whatever their type: INTEGER 42 reads as "42", and DATE
			// keeps the 14-digit form it was bound in.
			assertEquals("42", mRepository.getValueFromResultSet(aResultSet, "INTEGER", "i"));
			assertEquals("20261218000000", mRepository.getValueFromResultSet(aResultSet, "DATE", "d"));
			// An unknown type name such as "BLOB" is refused with 432008 in both directions.
			try {
				mRepository.getValueFromResultSet(aResultSet, "BLOB", "s");
				fail();
			} catch (XCSRepositoryException aException) {
				assertCode(432008, aException);
			}
			try {
				mRepository.setValueToStmt(aStatement, 1, "BLOB", "text");
				fail();
			} catch (XCSRepositoryException aException) {
				assertCode(432008, aException);
			}
		}
	}

	@Test
	public void emptyKeysAreRefused() throws Exception {
		// A null session ID and an empty hash code both give 432001.
		try {
			mRepository.insertSessionKey(null, "key");
			fail();
		} catch (XCSRepositoryException aException) {
			assertCode(432001, aException);
		}
		try {
			mRepository.checkDuplicateHashCode("");
			fail();
		} catch (XCSRepositoryException aException) {
			assertCode(432001, aException);
		}
	}
}
