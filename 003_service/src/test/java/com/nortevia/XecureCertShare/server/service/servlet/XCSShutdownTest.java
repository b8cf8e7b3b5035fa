/*
 * Checks that stopping the test server runs the pending removal for a freshly registered hash
 * code, empties both timer maps, ends the listener's audit and error tasks and closes the
 * repository. It starts the server, registers one hash code and keeps the listener, then stops the
 * server and inspects the tables through a connection opened straight from the MariaDB driver. A
 * final query through the repository must fail with error 432005.
 */
package com.nortevia.XecureCertShare.server.service.servlet;

import static com.nortevia.XecureCertShare.server.service.XCSTestServer.selectString;
import static com.nortevia.XecureCertShare.server.service.XCSTestServer.send;
import static com.nortevia.XecureCertShare.server.service.XCSTestServer.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.XCSTestServer;
import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.util.XCSHashAlgorithm;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

/**
 * Stopping the web application runs the pending removal timers, cancels the retention
 * timers and closes the database.
 */
public class XCSShutdownTest {
	/**
	 * A connection from the MariaDB driver itself, with the test settings: the repository's driver
	 * is deregistered once the database is closed.
	 */
	private static Connection openPastTheClosedRepository() throws Exception {
		Properties aSettings = new Properties();
		Properties aLogin = new Properties();

		// The path is relative to the working directory, so the test must run from the 003_service
		// module folder.
		aSettings.loadFromXML(new FileInputStream("src/test/resources/settings/xcs-database.xml"));
		aLogin.setProperty("user", aSettings.getProperty("xcs.db.user"));
		aLogin.setProperty("password", aSettings.getProperty("xcs.db.password"));
		// Calling connect on a new driver instance goes around DriverManager, so the
		// deregistration does not matter here.
		return new org.mariadb.jdbc.Driver().connect(aSettings.getProperty("xcs.db.url"), aLogin);
	}

	@Test
	public void shutDownRunsPendingRemovalsAndClosesTheDatabase() throws Exception {
		XCSTestServer.start(".");
		// Hashing the current nanoTime gives a hash code unlikely to match rows left by earlier
		// runs, so the row checks below see only this run's rows.
		String aHashCode = XCSHashAlgorithm.sha256(Long.toString(System.nanoTime()));
		String aSessionID = send(session(), "serviceCode", "RegisterHashCode", "hashCode", aHashCode).get("sessionID");
		XCSServletContextListner aListener = XCSTestServer.getListener();

		// Registering the hash code schedules a removal timer keyed by it; this check shows a
		// removal is pending before the stop.
		assertTrue(XCSConfigManager.getInstance().getRemoveCertificateTimerMap().containsKey(aHashCode));

		XCSTestServer.stop();

		assertTrue(XCSConfigManager.getInstance().getRemoveCertificateTimerMap().isEmpty());
		assertTrue(XCSConfigManager.getInstance().getRemoveSessionTimerMap().isEmpty());
		try (Connection aConnection = openPastTheClosedRepository();
				Statement aStatement = aConnection.createStatement()) {
			// The rows being gone shows that the pending removal actually ran during the stop
			// rather than being dropped with the timer map.
			assertFalse(aStatement.executeQuery("SELECT 1 FROM T_XCS_CERTIFICATE WHERE hash_code='" + aHashCode + "'").next());
			assertFalse(aStatement.executeQuery("SELECT 1 FROM T_XCS_SESSION WHERE session_id='" + aSessionID + "'").next());
			ResultSet aAudit = aStatement.executeQuery("SELECT step FROM T_XCS_AUDIT WHERE hash_code='" + aHashCode + "'");
			assertTrue(aAudit.next());
			assertEquals("Success", aAudit.getString(1));
		}
		// cancel() must answer false, which requires that stopping had already ended these tasks.
		assertFalse(aListener.mAuditTimer.cancel());
		assertFalse(aListener.mErrorTimer.cancel());
		try {
			selectString("SELECT hash_code FROM T_XCS_CERTIFICATE WHERE hash_code=?", aHashCode);
			fail("the database is closed");
		} catch (XCSRepositoryException aException) {
			assertEquals(432005, aException.getErrorCode());
		}
	}
}
