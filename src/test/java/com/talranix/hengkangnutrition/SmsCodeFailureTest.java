package com.talranix.hengkangnutrition;

import com.talranix.hengkangnutrition.app.R;

import org.junit.Test;

/**
 * GetMSGCode's failures as the register screen shows them: the server out of reach, a server
 * error and an answer that can't be parsed, each given to the SMS path in place of the stand-in's.
 */
public class SmsCodeFailureTest extends JobTest {

	@Test
	public void failedSmsRequestsShowTheirToasts() throws Exception {
		Loginactivity login = loginScreen();
		click(login, R.id.btnRegedit);
		RegisterActivity register = next(login);
		type(register, R.id.et_userPrint, newPhone());

		sendCodeWith(register, null, "请求超时o..o");
		sendCodeWith(register, "<root><result code=\"500\" msg=\"\"/></root>", "服务器错误o..o");
		sendCodeWith(register, "<root><result code=", "数据解析异常o..o");
	}

	private void sendCodeWith(RegisterActivity register, String body, String toast) {
		answer("/CAPool/VerificationSMS.aspx", 200, body);
		click(register, R.id.btn_sendCode);
		waitForToast(toast);
	}
}
