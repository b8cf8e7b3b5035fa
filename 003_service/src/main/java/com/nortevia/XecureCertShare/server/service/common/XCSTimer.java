package com.nortevia.XecureCertShare.server.service.common;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each startTimer call creates its own Timer and thread, and hands the Timer back so that its task
 * can cancel it.
 */
public class XCSTimer {

	
	/**
	 * 지정된 시간 간격으로 run 메소드 반복 동작
	 * 
	 * @param pRunClass - 실행할 TimerTask 객체
	 * @param pSeconds - 실행 간격(초)
	 */
	public static Timer startTimer(Object pRunClass, int pSeconds) {
		Timer aTimer = null;
		int aMilliSeconds = 0;
		
		// For example, 3600 gives 3,600,000 ms. Zero or a negative value makes the schedule call
		// throw.
		aMilliSeconds = pSeconds * 1000;
		
		aTimer = new Timer();
		aTimer.scheduleAtFixedRate((TimerTask) pRunClass, aMilliSeconds, aMilliSeconds);
		return aTimer;
	}
}
