package com.nortevia.XecureCertShare.server.service;

import com.nortevia.XecureCertShare.server.database.implement.XCSRepositoryManager;
import com.nortevia.XecureCertShare.server.service.common.XCSConfigManager;
import com.nortevia.XecureCertShare.server.service.servlet.XCSServletContextListner;
import com.nortevia.stubs.XCSWire;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.EventListener;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application of 003_service in an embedded Jetty 9.4, as web.xml joins it, with the test
 * settings (short keep seconds), and the PC's side of the protocol. One server per test JVM.
 */
public class XCSTestServer {
	private static Server mServer = null;
	private static WebAppContext mContext = null;
	private static String mURL = null;

	/**
	 * Starts the server once. pServiceDirectory is the folder of 003_service.
	 */
	public static synchronized String start(String pServiceDirectory) throws Exception {
		if (mServer == null) {
			XCSConfigManager.getInstance().setPropertiesPath(new File(pServiceDirectory, "src/test/resources/settings").getPath());

			mServer = new Server(0);
			mContext = new WebAppContext(new File(pServiceDirectory, "src/main/webapp").getPath(), "/");
			mContext.setParentLoaderPriority(true);
			mServer.setHandler(mContext);
			mServer.start();
			mURL = "http://localhost:" + ((ServerConnector) mServer.getConnectors()[0]).getLocalPort();
		}
		return mURL;
	}

	public static void stop() throws Exception {
		mServer.stop();
	}

	/**
	 * The listener instance that the web application runs.
	 */
	public static XCSServletContextListner getListener() {
		for (EventListener aEventListener : mContext.getEventListeners()) {
			if (aEventListener instanceof XCSServletContextListner) {
				return (XCSServletContextListner) aEventListener;
			}
		}
		return null;
	}

	/**
	 * A new session with the server, as the PC or the phone opens one.
	 */
	public static XCSWire.Session session() throws Exception {
		return new XCSWire.Session(mURL + "/XCSServerCertificate");
	}

	/**
	 * Sends the fields named and valued in turn, with the protocol version, in pSession.
	 */
	public static Map<String, String> send(XCSWire.Session pSession, String... pNameValues) throws Exception {
		return pSession.send(mURL + "/XCSService", pNameValues);
	}

	/**
	 * The first column of the first row that pSqlQuery selects for one parameter, or null.
	 */
	public static String selectString(String pSqlQuery, String pParameter) throws Exception {
		try (Connection aConnection = XCSRepositoryManager.getInstance().open();
				PreparedStatement aStatement = aConnection.prepareStatement(pSqlQuery)) {
			aStatement.setString(1, pParameter);
			ResultSet aResultSet = aStatement.executeQuery();
			return aResultSet.next() ? aResultSet.getString(1) : null;
		}
	}
}
