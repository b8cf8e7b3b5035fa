package com.nortevia.XecureCertShare.server.service.common;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.exception.XCSException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 1시간 간격으로 검사하여 저장기간이 지나면 DB의 Audit Log 테이블을 비우기 위한 클래스
 */
public class XCSTruncateAuditTimer extends TimerTask {
	/** 클래스 로깅을 위한 변수 */
	protected Logger mLogger = LoggerFactory.getLogger(this.getClass());
	/** Audit Log 삭제기준 날짜 */
	private Date mTruncateDate = null;
	/** Audit Log 저장기간 */
	private int mDay = 0;
	/** the Timer that runs this task */
	private Timer mTimer = null;

	/**
	 * TimerTask 클래스에 지정된 시간후 실행되는 run 메소드 동작<br/>
	 * 
	 * @param pDay - Audit Log 저장기간
	 */
	public void startTimer(int pDay) {
		Date aCurrentDate = null;
		Calendar aCalendar = null;
		int aSeconds = 0;
		
		mDay = pDay;
		
		aCurrentDate = new Date();
		
		aCalendar = Calendar.getInstance();
		aCalendar.setTime(aCurrentDate);
		// The deadline is now plus pDay days. For example, pDay 7 started on day 1 at 15:00 gives
		// day 8 at 15:00.
		aCalendar.add(Calendar.DAY_OF_YEAR, (mDay));
		
		mTruncateDate = aCalendar.getTime();

		/** 1시간 간격  */
		aSeconds = 3600;
		
		// The check runs hourly, so one check falls in each clock hour, including 01.
		mTimer = XCSTimer.startTimer(this, aSeconds);
	}

	/**
	 * Timer 구동이후 실행되는 Audit Log 정리<br/>
	 * Audit Log 삭제기준 날짜가 지나면 Audit 테이블 삭제<br/>
	 * Audit Log 삭제기준 날짜를 변경하여 재설정
	 */	
	@Override
	public void run() {
		SimpleDateFormat aSimpleDateFormat = null;
		Date aCurrentDate = null;
		String aCurrentTimeString = null;
		int aTruncateCheck = 0;
		
		aSimpleDateFormat = new SimpleDateFormat("HH");

		aCurrentDate = new Date();
		
		aCurrentTimeString = aSimpleDateFormat.format(aCurrentDate);

		/** 오전 1시 실행  */
		if("01".equals(aCurrentTimeString)) {
			aTruncateCheck = aCurrentDate.compareTo(mTruncateDate);
			
			// The current time must be strictly after the deadline.
			if(aTruncateCheck > 0) {
				Calendar aCalendar = null;

				try {
					XCSDataBase.getInstance().getRepository().truncateAuditTable();
	
				} catch(XCSRepositoryException aException) {
					new XCSException(aException);
				} catch(Exception aException) {
					new XCSException(XCSServiceErrorCode.CODE_431026_FAILED_TRUNCATE, aException);
				}

				// The next deadline counts from this run, not from the old deadline. It is moved
				// forward even if the truncation failed.
				aCalendar = Calendar.getInstance();
				aCalendar.setTime(aCurrentDate);
				aCalendar.add(Calendar.DAY_OF_YEAR, (mDay));
				
				mTruncateDate = aCalendar.getTime();				
			}
		}
	}

	/**
	 * Stops future runs of this task and ends its Timer's thread.
	 */
	public void cancelTimer() {
		
		cancel();
		mTimer.cancel();
	}		
}
