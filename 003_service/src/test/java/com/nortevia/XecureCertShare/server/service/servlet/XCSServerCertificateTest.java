/*
 * Serves XCSServerCertificate from a bare ServletHandler on a free port. The context listener that
 * loads the certificate never runs, so the servlet must answer with an error.
 */
package com.nortevia.XecureCertShare.server.service.servlet;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHandler;
import org.junit.Test;

/**
 * The server certificate where start-up has loaded none: the servlet alone, without the listener.
 */
public class XCSServerCertificateTest {
	@Test
	public void aMissingCertificateIsAnsweredAsAnError() throws Exception {
		Server aServer = new Server(0);
		ServletHandler aHandler = new ServletHandler();

		aHandler.addServletWithMapping(XCSServerCertificate.class, "/XCSServerCertificate");
		aServer.setHandler(aHandler);
		aServer.start();
		try {
			URL aURL = new URL("http://localhost:" + ((ServerConnector) aServer.getConnectors()[0]).getLocalPort() + "/XCSServerCertificate");

			// Only the response code is checked, HTTP 500, not the body.
			assertEquals(HttpURLConnection.HTTP_INTERNAL_ERROR, ((HttpURLConnection) aURL.openConnection()).getResponseCode());
		} finally {
			// Stopped in finally so that a failed assert still frees the port.
			aServer.stop();
		}
	}
}
