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
 * 1시간 간격으로 검사하여 Error Log 저장기간이 지나면 DB의 Error 테이블을 비우기 위한 클래스
 */
public class XCSTruncateErrorTimer extends TimerTask {
	/** 클래스 로깅을 위한 변수 */
	protected Logger mLogger = LoggerFactory.getLogger(this.getClass());
	/** Error Log 삭제기준 날짜 */
	private Date mTruncateDate = null;
	/** Error Log 저장기간 */
	private int mDay = 0;
	/** the Timer that runs this task */
	private Timer mTimer = null;

	/**
	 * TimerTask 클래스에 지정된 시간후 실행되는 run 메소드 동작<br/>
	 * 
	 * @param pDay - Error Log 저장기간
	 */
	public void startTimer(int pDay) {
		Date aCurrentDate = null;
		Calendar aCalendar = null;
		int aSeconds = 0;
		
		// mDay is kept so that each truncation can push the deadline forward by the same number of
		// days.
		mDay = pDay;
		
		aCurrentDate = new Date();
		
		aCalendar = Calendar.getInstance();
		aCalendar.setTime(aCurrentDate);
		// The deadline is now plus pDay days. For example, pDay 30 started on day 1 at 10:00 gives
		// day 31 at 10:00.
		aCalendar.add(Calendar.DAY_OF_YEAR, (mDay));
		
		mTruncateDate = aCalendar.getTime();

		/** 1시간 간격  */
		aSeconds = 3600;
		
		// The check runs every 3600 seconds, so exactly one check lands in each clock hour.
		mTimer = XCSTimer.startTimer(this, aSeconds);
	}

	/**
	 * Timer 구동이후 실행되는 Log 정리<br/>
	 * 삭제기준 날짜가 지나면 Error 테이블 삭제<br/>
	 * 삭제기준 날짜를 변경하여 재설정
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
			
			// A positive result means the current time is strictly past the deadline.
			if(aTruncateCheck > 0) {
				Calendar aCalendar = null;

				try {
					XCSDataBase.getInstance().getRepository().truncateErrorTable();
	
				} catch(XCSRepositoryException aException) {
					new XCSException(aException);
				} catch(Exception aException) {
					new XCSException(XCSServiceErrorCode.CODE_431026_FAILED_TRUNCATE, aException);
				}

				// The new deadline starts from the current run and is set even when the truncation
				// threw.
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
