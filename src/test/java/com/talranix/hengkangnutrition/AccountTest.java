/*
 * Robolectric tests that run the account screens end to end against the test server. They cover
 * login with wrong and right passwords, remembered credentials, update prompts and downloads,
 * registration with SMS-code checks and its agreement page, password reset, and a heartbeat that
 * sends the user back to login after the account signs in elsewhere. answer sets the reply for
 * matching requests, where a null body means no answer, and clearAnswers removes those replies.
 * restart builds MainActivity again to reach the login screen as a later launch would.
 */
package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.WebView;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.declaration_action.AgreementActivity;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.utils.I;
import com.talranix.hk.Serivice.KeepHeartService;
import com.talranix.hk.dialog.Abnormal;
import com.talranix.update.UpdateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Login, update check, register (with its agreement page), forgotten password and heartbeat: the
 * account screens from MainActivity.
 */
public class AccountTest extends JobTest {

	/** A later start of the app: MainActivity opens the login screen. */
	private static Loginactivity restart() {
		// next returns the activity that MainActivity started, and the declared return type casts
		// it to the login screen.
		return next(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** The SMS code the app expects (the one the server texted), as the screen holds it. */
	private static String smsCode(Activity screen) throws Exception {
		// Reads the private field by reflection. It stays null until a code request succeeds, as
		// the phone-format checks in registerNewUser confirm.
		Field field = screen.getClass().getDeclaredField("mCodeBackMessage");
		field.setAccessible(true);
		return (String) field.get(screen);
	}

	@Test
	public void loginLoadsUserAndRemembersIt() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		Loginactivity login = loginScreen();
		// An empty password is rejected on the device: a toast appears and no progress dialog
		// opens, so no request was made.
		logIn(login, phone, "");
		assertEquals("密码或者帐号输入有误", toast());
		assertNull(ShadowDialog.getLatestDialog()); // no progress dialog: no request
		// A wrong password reaches the server; the refusal arrives as a toast, and no screen is
		// opened.
		logIn(login, phone, "654321");
		waitForToast("帐号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());

		logIn(login, phone, "123456");
		assertTrue(next(login) instanceof HomeActivity);
		// User details are filled in the background after the home screen opens, so the test waits
		// for them.
		waitFor(() -> phone.equals(UserInfo.mobile) && UserInfo.sid.equals(UserInfo.usid));
		assertEquals("0", UserInfo.isdekaron);

		// The prefilled fields on a fresh start show that the phone and password were saved.
		Loginactivity again = restart();
		assertEquals(phone, text(again, R.id.et_phone));
		assertEquals("123456", text(again, R.id.et_passWord));
	}

	@Test
	public void updateCheckAtLogin() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has an SD card
		RuntimeEnvironment.getApplication().getSharedPreferences("version_switch", 0).edit().putBoolean("switch", true).commit();
		// Resetting versionCode lets the wait below see the login's update check set it to 2.
		UpdateManager.versionCode = 0;
		loginScreen(); // the server's dev equals the versionCode: no dialog
		waitFor(() -> UpdateManager.versionCode == 2);
		// A short pause gives any update dialog time to appear before asserting that there is
		// none.
		Thread.sleep(300);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		try {
			System.setProperty("standin.dev", "3");
			Loginactivity login = restart();
			AlertDialog dialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("版本：3", shadowOf(dialog).getMessage().toString());
			// flag stays false while only dev is raised; it turns true once mindev is also 3, at
			// the end of the test.
			assertFalse(UpdateManager.flag);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = waitFor(() -> shadowOf(login).getNextStartedActivity());
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The downloaded file handed to the installer must be byte for byte the server's
			// app.apk.
			assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/app.apk").toPath()),
					Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			assertFalse(downloading());

			// no SD card, then a download that breaks off: the progress dialog closes, the user is told
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			download();
			waitFor(() -> "当前设备无SD卡，数据无法下载".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			assertFalse(downloading());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			answer("/app.apk", 404, "");
			// With a 404 for the apk, the download fails; clearAnswers then restores the normal
			// reply.
			download();
			waitForToast("下载失败");
			assertFalse(downloading());
			clearAnswers();

			System.setProperty("standin.mindev", "3");
			// The last dialog is kept so the wait can detect the new dialog from this restart.
			AlertDialog downloaded = ShadowAlertDialog.getLatestAlertDialog();
			restart();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != downloaded);
			assertTrue(UpdateManager.flag);
		} finally {
			// Clearing the properties in finally keeps other tests on the default update answers.
			System.clearProperty("standin.dev");
			System.clearProperty("standin.mindev");
		}
	}

	/** Starts the app again and taps 下载 in the update dialog. */
	private static void download() {
		// The previous dialog is kept so the wait knows when the restart has shown a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		restart();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Whether a download's progress dialog is still on the screen. */
	private static boolean downloading() {
		// Searches every shown dialog for the download's progress dialog, since other dialogs stay
		// on the list.
		return ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d.isShowing() && "版本更新中...".equals(String.valueOf(shadowOf(d).getTitle())));
	}

	@Test
	public void loginWithNoAnswerClosesProgress() {
		Loginactivity login = loginScreen();
		// A login request with no answer must end in the parse-error toast with the progress
		// dialog closed.
		answer("/CAPool/ClientLogin.aspx", 200, null);
		logIn(login, newPhone(), "123456");
		waitForToast("服务器数据解析异常");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void registerNewUser() throws Exception {
		Loginactivity login = loginScreen();
		click(login, R.id.btnRegedit);
		RegisterActivity register = next(login);
		// Ten digits, and then eleven not starting with 1, are both rejected on the device, so no
		// code is requested.
		type(register, R.id.et_userPrint, "1380000000");
		click(register, R.id.btn_sendCode);
		assertEquals("手机号码格式不正确请重新输入", toast());
		type(register, R.id.et_userPrint, "23800000000");
		click(register, R.id.btn_sendCode);
		assertEquals("手机号码格式不正确请重新输入", toast());
		assertNull(smsCode(register));
		// A number the server already knows is refused with its own toast.
		type(register, R.id.et_userPrint, "13800000000");
		click(register, R.id.btn_sendCode);
		waitForToast("该手机用户已注册!请使用其他号码注册o..o");

		String phone = newPhone();
		type(register, R.id.et_userPrint, phone);
		click(register, R.id.btn_sendCode);
		waitForToast("请求成功请注意查收短信");
		String code = smsCode(register);
		type(register, R.id.et_Code, code);
		type(register, R.id.et_registerPassWord, "123456");
		type(register, R.id.et_passWordAgain, "123456");
		// Each invalid field is shown to block the next step. The wrong-code case leaves the
		// number unregistered, which the server reports as 404.
		click(register, R.id.btn_next);
		assertEquals("请勾选示例公司协议", toast());
		click(register, R.id.cb_accept);
		type(register, R.id.et_registerPassWord, "12345");
		click(register, R.id.btn_next);
		assertEquals("密码长度不规范请重新输入", toast());
		type(register, R.id.et_registerPassWord, "123456");
		type(register, R.id.et_Code, code + "0");
		click(register, R.id.btn_next);
		assertEquals("验证码错误", toast());
		assertEquals("404", HttpClientUtil.judgeResult(GetApiData.getData(I.IS_USER_EXITS + phone)));
		type(register, R.id.et_Code, code);
		type(register, R.id.et_passWordAgain, "1234567");
		click(register, R.id.btn_next);
		assertEquals("两次输入的密码不一致", toast());
		type(register, R.id.et_passWordAgain, "123456");
		String other = newPhone(); // typed after the code was sent: the number the code went to is registered
		type(register, R.id.et_userPrint, other);
		click(register, R.id.btn_next);
		assertTrue(next(register) instanceof BasicPerson);
		// The registered number is the one the code was sent to, not the number typed afterwards.
		assertEquals("200", HttpClientUtil.judgeResult(GetApiData.getData(I.IS_USER_EXITS + phone)));
		assertEquals("404", HttpClientUtil.judgeResult(GetApiData.getData(I.IS_USER_EXITS + other)));

		click(register, R.id.btn_agreement);
		AgreementActivity agreement = next(register);
		// The agreement page loads I.SERVER_AGREEMENT_URL, and fetching that path from the server
		// returns HTML.
		String url = shadowOf((WebView) agreement.findViewById(R.id.webView_Agreement)).getLastLoadedUrl();
		assertEquals(I.SERVER_AGREEMENT_URL, url);
		assertTrue(HttpClientUtil.getRequest(url.substring(I.BASE_URL.length())).contains("<html"));
	}

	@Test
	public void forgottenPassword() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		Loginactivity login = loginScreen();
		click(login, R.id.tv_forget_password);
		ForgetPassword forget = next(login);
		String other = newPhone();
		type(forget, R.id.et_forgetUserPrint, other);
		click(forget, R.id.btn_forgetSendCode);
		waitForToast("该用户不存在!请确认手机号码o..o");
		answer("mphone=" + other, 200, null); // the token check gets no answer, then one it can't parse
		click(forget, R.id.btn_forgetnext);
		waitForToast("请求超时o..o");
		answer("mphone=" + other, 200, "<root><result code=");
		click(forget, R.id.btn_forgetnext);
		waitForToast("数据解析异常o..o");

		type(forget, R.id.et_forgetUserPrint, phone);
		click(forget, R.id.btn_forgetSendCode);
		waitForToast("请求成功请注意查收短信");
		String code = smsCode(forget);
		// A wrong code with a new password gets the timeout toast rather than its own message; the
		// right code then changes the password and closes the screen.
		type(forget, R.id.et_forgetCode, code + "0");
		type(forget, R.id.et_forgetPassWord, "abc1234");
		click(forget, R.id.btn_forgetnext);
		waitForToast("请求超时o..o");
		type(forget, R.id.et_forgetCode, code);
		click(forget, R.id.btn_forgetnext);
		waitForToast("密码修改成功");
		assertTrue(forget.isFinishing());
		waitForWorkersOf(ForgetPassword.class);

		// After the reset, the old password is refused and the new one logs in.
		logIn(login, phone, "123456");
		waitForToast("帐号或密码错误");
		logIn(login, phone, "abc1234");
		assertTrue(next(login) instanceof HomeActivity);
	}

	@Test
	public void heartbeatSeesLoginElsewhere() throws Exception {
		HomeActivity home = home();
		// The token saved in login_info must match the one held in UserInfo.
		String token = RuntimeEnvironment.getApplication().getSharedPreferences("login_info", 0).getString("token", "");
		assertEquals(UserInfo.token, token);
		Intent beat = shadowOf(home).getNextStartedService();
		assertEquals(KeepHeartService.class, classOf(beat));
		ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null); // the first beat, 10 s after the start, finds no network
		// The heartbeat service is started by hand with the same intent HomeActivity asked for.
		Robolectric.buildService(KeepHeartService.class, beat).create().startCommand(0, 1);
		long started = System.currentTimeMillis();

		// the same user logs in on another phone
		String other = post(I.LOGIN_URL, "data", "{\"pwd\":\"123456\",\"dwc\":\"00000000000\",\"uid\":\"" + UserInfo.mobile + "\"}");
		assertTrue(other.contains("code=\"200\"") && !other.contains(token));

		// The network comes back only after 15 s, so the first beat runs offline and the second
		// one meets the newer login.
		waitFor(() -> System.currentTimeMillis() - started > 15000);
		shadowOf(net).setActiveNetworkInfo(online);
		Abnormal abnormal = next(home); // the next beat, 20 s after the start, is refused
		// Confirming the dialog must stop the heartbeat service and return to the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogSure).performClick();
		assertEquals(KeepHeartService.class, classOf(shadowOf(abnormal).getNextStoppedService()));
		assertTrue(next(abnormal) instanceof Loginactivity);
	}
}
