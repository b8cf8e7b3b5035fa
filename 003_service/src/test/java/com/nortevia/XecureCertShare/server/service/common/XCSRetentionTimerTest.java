/*
 * Checks the two truncate timers by calling run directly after startTimer has set their keep days,
 * with the default time zone shifted so that the local clock reads 01 h. An error timer keeping 30
 * days leaves its row. An error timer with -1 days then empties T_XCS_ERROR, and the audit timer
 * with -1 days empties T_XCS_AUDIT.
 */
package com.nortevia.XecureCertShare.server.service.common;

import static com.nortevia.XecureCertShare.server.service.XCSTestServer.selectString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.nortevia.XecureCertShare.server.database.interfaces.XCSRepositoryInterface;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The retention timers empty their own table at 01 h once the keep days have passed.
 */
public class XCSRetentionTimerTest {
	private static TimeZone mTimeZone = null;

	/**
	 * Moves the default time zone so that the clock reads 01 h now.
	 */
	@BeforeClass
	public static void atOneOClock() {
		int aHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();

		mTimeZone = TimeZone.getDefault();
		// The offset is (1 - hour + 12) mod 24 - 12, which lies from -12 to +11. At 14 h UTC it is
		// 23 - 12 = +11, giving 01 h local time; at 00 h UTC it is +1.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(1 - aHour + 12, 24) - 12)));
	}

	@AfterClass
	public static void restoreTimeZone() {
		TimeZone.setDefault(mTimeZone);
	}

	@Test
	public void eachTimerEmptiesItsOwnTableOnceItsDaysHavePassed() throws Exception {
		XCSRepositoryInterface aRepository = XCSDataBase.getInstance().getRepository();
		XCSTruncateErrorTimer aKeepingTimer = new XCSTruncateErrorTimer();
		XCSTruncateErrorTimer aErrorTimer = new XCSTruncateErrorTimer();
		XCSTruncateAuditTimer aAuditTimer = new XCSTruncateAuditTimer();
		String aHashCode = Long.toString(System.nanoTime());

		aRepository.insertAuditHashCode("1", aHashCode, "20261218010203", "HashCode");
		aRepository.insertOccurError(aHashCode, "431020", "Hashcode not exist", "trace", "20261218010203");

		aKeepingTimer.startTimer(30);
		aKeepingTimer.run();
		assertEquals("431020", selectString("SELECT error_code FROM T_XCS_ERROR WHERE hash_code=?", aHashCode));

		// With -1 days the keep time has already passed, so this run empties T_XCS_ERROR but, as
		// checked next, not the audit table.
		aErrorTimer.startTimer(-1);
		aErrorTimer.run();
		assertNull(selectString("SELECT error_code FROM T_XCS_ERROR WHERE hash_code=?", aHashCode));
		assertNotNull(selectString("SELECT step FROM T_XCS_AUDIT WHERE hash_code=?", aHashCode));

		aAuditTimer.startTimer(-1);
		aAuditTimer.run();
		assertNull(selectString("SELECT step FROM T_XCS_AUDIT WHERE hash_code=?", aHashCode));

		// Stops the timers that startTimer scheduled, so none of them runs later in the JVM.
		aKeepingTimer.cancelTimer();
		aErrorTimer.cancelTimer();
		aAuditTimer.cancelTimer();
	}
}
