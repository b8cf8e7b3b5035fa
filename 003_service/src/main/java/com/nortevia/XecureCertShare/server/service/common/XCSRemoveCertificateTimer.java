package com.nortevia.XecureCertShare.server.service.common;

import com.nortevia.XecureCertShare.server.database.exception.XCSRepositoryException;
import com.nortevia.XecureCertShare.server.service.exception.XCSException;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceErrorCode;
import com.nortevia.XecureCertShare.server.service.exception.XCSServiceException;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DB Certificate Table에 저장된 HashCode를 삭제하기 위한 클래스
 */
public class XCSRemoveCertificateTimer extends TimerTask {
	/** 인증서의 해시코드 */
	private String mHashCode = null;
	/** the Timer that runs this task */
	private Timer mTimer = null;
	/** 클래스 로깅을 위한 변수 */
	protected Logger mLogger = LoggerFactory.getLogger(this.getClass());

	/**
	 * TimerTask 클래스에 지정된 시간후 실행되는 run 메소드 동작<br/>
	 * 
	 * @param pHashCode - 인증서의 해시코드
	 * @param pSeconds - 저장시간(초)
	 */
	public void startTimer(String pHashCode, int pSeconds) {
		// The hash must be stored before scheduling, because run reads it when the timer fires.
		mHashCode = pHashCode;
		
		// The first run comes after one full interval.
		mTimer = XCSTimer.startTimer(this, pSeconds);
	}

	/**
	 * Timer 구동이후 실행되는 메모리 삭제 및 객체 취소
	 * DB의 인증서 HashCode 삭제
	 * Audit 설정시 인증서 삭제내역 기록
	 */
	@Override
	public void run() {
		mLogger.info("Hash Delete = " + mHashCode, this.getClass());

		try {
			// The map entry is removed only if the database delete succeeds; if the delete throws,
			// the entry stays.
			XCSDataBase.getInstance().getRepository().deleteHashCode(mHashCode);
			
			XCSConfigManager.getInstance().getRemoveCertificateTimerMap().remove(mHashCode);
		} catch(XCSRepositoryException aException) {
			new XCSException(aException);
		} catch(Exception aException) {
			new XCSException(XCSServiceErrorCode.CODE_431000_UNKNOWN_ERROR, aException, mHashCode);
		}

		// The audit update runs whether or not the delete above succeeded.
		if(XCSConfigManager.getInstance().getAuditUse()) {
			try {
				XCSAudit.getInstance().updateAuditDelete(mHashCode);
			} catch(XCSServiceException aException) {
				new XCSException(aException);
			} catch(Exception aException) {
				new XCSException(XCSServiceErrorCode.CODE_431024_AUDIT_OCCUR_ERROR, aException);
			}
		}

		// The timer repeats at a fixed rate, so without cancel this task would run again every
		// interval. Cancelling the Timer ends its thread.
		cancel();
		mTimer.cancel();
	}
}
