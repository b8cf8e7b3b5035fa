package com.nortevia.xecurecertshare.util;

public class XCSConstants{
	/**
	 * Failure codes, kept apart from the request codes below.
	 */
	public static class XCSErrorCode{
		public static final int XCSGetEnticateCodeFail = 100000;	// 인증번호 받아오기 실패
		public static final int XCSExportCertificateFail = 11000;	// 내보내기 실패
		public static final int XCSImportCertificateFail = 12000;	// 가져오기 실패
	}

	public static class XCSRequestCode{
		public static final int XCSExportCertificate = 10000;	// 내보내기 호출
		public static final int XCSImportCertificate = 11000;	// 가져오기 호출
	}
}
