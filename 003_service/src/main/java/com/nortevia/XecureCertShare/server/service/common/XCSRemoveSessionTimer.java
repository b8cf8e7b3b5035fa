package com.nortevia.XecureCertShare.server.service.common;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.exception.XCSException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DB에 저장된 SessionID를 삭제하기 위한 클래스
 */
public class XCSRemoveSessionTimer extends TimerTask {
	/** 세션 ID */
	private String mSessionID = null;
	/** the Timer that runs this task */
	private Timer mTimer = null;
	/** 클래스 로깅을 위한 변수 */
	protected Logger mLogger = LoggerFactory.getLogger(this.getClass());

	/**
	 * TimerTask 클래스에 지정된 시간후 실행되는 run 메소드 동작<br/>
	 * 
	 * @param pSessionID - 세션 ID
	 * @param pSeconds - 저장시간(초)
	 */
	public void startTimer(String pSessionID, int pSeconds) {
		mSessionID = pSessionID;
		
		// The first run comes after pSeconds, and then repeats every pSeconds until cancelled.
		mTimer = XCSTimer.startTimer(this, pSeconds);
	}

	/**
	 * Timer 구동이후 실행되는 메모리 삭제 및 객체 취소
	 * DB의 SessionID 삭제 
	 */
	@Override
	public void run() {
		mLogger.info("Session ID Delete = " + mSessionID, this.getClass());

		try {
			XCSDataBase.getInstance().getRepository().deleteSessionID(mSessionID);
			
			// This line is reached only if deleteSessionID returns normally; otherwise the map
			// keeps the entry.
			XCSConfigManager.getInstance().getRemoveSessionTimerMap().remove(mSessionID);
		} catch(XCSRepositoryException aException) {
			new XCSException(aException);
		} catch(Exception aException) {
			new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException, mSessionID);
		}
		
		// Cancelling after one pass keeps the delete from repeating every interval, and cancelling the
		// Timer ends its thread.
		cancel();
		mTimer.cancel();
	}
}
