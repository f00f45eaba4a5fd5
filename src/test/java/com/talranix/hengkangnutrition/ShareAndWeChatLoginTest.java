package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.app.wxapi.WXEntryActivity;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.home.HomeWeightManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The WeChat login screen and the weight manager's sharing, against the SDK stand-ins. */
public class ShareAndWeChatLoginTest extends JobTest {

	/**
	 * A later call with the same package name is used below to change the installed version.
	 */
	private static void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Each call takes the next recorded activity start from the application, or null when none is
	 * left.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The WeChat login screen, opened from the login screen's WeChat button. */
	private static ActivityController<WXEntryActivity> weChatLogin() {
		Loginactivity login = loginScreen();
		click(login, R.id.btnWxLogin);
		// Polls because the start may come only after the main looper runs.
		Intent intent = waitFor(() -> started());
		assertEquals(WXEntryActivity.class, classOf(intent));
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	@Test
	public void weChatRefreshRegistersTheApp() {
		// With the package installed at this version, the refresh broadcast must lead to a
		// broadcast aimed at the package that carries the app id.
		install("com.tencent.mm", 0x21020001);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent registered = null;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Keeps the last broadcast aimed at the package; if none went there, registered stays
			// null and the assert below fails with a NullPointerException.
			registered = "com.tencent.mm".equals(intent.getPackage()) ? intent : registered;
		}
		assertEquals("YOUR_WECHAT_APP_ID", registered.getStringExtra("appId"));
	}

	@Test
	public void weChatLoginWithoutWeChat() {
		weChatLogin();
		// Without the package installed the screen only toasts and starts nothing.
		assertEquals("请先安装微信在使用次功能", toast());
		assertNull(started());
	}

	@Test
	public void weChatLoginSendsAuthAndClosesOnCode() {
		install("com.tencent.mm", 1);
		ActivityController<WXEntryActivity> screen = weChatLogin();
		// The auth request is the start aimed at the package, asking for the snsapi_userinfo
		// scope.
		Intent auth = started();
		assertEquals("com.tencent.mm", auth.getPackage());
		assertEquals("snsapi_userinfo", auth.getStringExtra("scope"));
		// errCode -2 leaves the screen open, while errCode 0 with a code closes it.
		screen.newIntent(new Intent().putExtra("errCode", -2));
		assertFalse(screen.get().isFinishing());
		screen.newIntent(new Intent().putExtra("errCode", 0).putExtra("code", "c0de"));
		assertTrue(screen.get().isFinishing());
		// WeChat may instead start the screen anew with the result: no second auth request
		WXEntryActivity relaunched = start(WXEntryActivity.class, new Intent().putExtra("errCode", 0).putExtra("code", "c0de"));
		// No start recorded means the relaunched screen sent no second auth request.
		assertNull(started());
		assertTrue(relaunched.isFinishing());
	}

	private static HomeWeightManager weightManager() {
		// Set before creation because the share text starts with the BMI and the proposal.
		UserInfo.BMI = "20.5";
		UserInfo.proposal = "体重正常";
		UserInfo.standardWeight = "60";
		return Robolectric.setupActivity(HomeWeightManager.class);
	}

	/** Opens the share dialog and taps one of its buttons; returns what was handed to another app. */
	private static Intent share(HomeWeightManager screen, int button) {
		click(screen, R.id.img_weiXinShare);
		// Lets delayed work on the main looper run so the dialog exists before its button is
		// looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(110));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return started();
	}

	@Test
	public void shareWithoutTheApps() {
		HomeWeightManager screen = weightManager();
		// With no client installed each button toasts and hands nothing to another app.
		assertNull(share(screen, R.id.btn_weiXinShare));
		assertEquals("请先安装微信", toast());
		assertNull(share(screen, R.id.btn_weiXinMomentsShare));
		assertEquals("请先安装微信", toast());
		assertNull(share(screen, R.id.btn_xinLangShare));
		assertEquals("请安装微博客户端", toast());
	}

	@Test
	public void shareToWeChatChatAndMoments() {
		HomeWeightManager screen = weightManager();
		install("com.tencent.mm", 1);
		// The client at version 1 is refused for image sharing, while the higher version code is
		// accepted.
		assertNull(share(screen, R.id.btn_weiXinShare));
		assertEquals("当前微信版本不支持图片分享", toast());
		install("com.tencent.mm", 0x21020001);
		Intent chat = share(screen, R.id.btn_weiXinShare);
		assertEquals("com.tencent.mm", chat.getPackage());
		// The chat share carries scene 0 and the moments share scene 1; moments reuses the chat
		// description as its title.
		assertEquals(0, chat.getIntExtra("scene", -1));
		assertEquals("i-营养", chat.getStringExtra("title"));
		assertTrue(chat.getStringExtra("description").startsWith("您的BMI值为20.5,体重正常"));
		Intent moments = share(screen, R.id.btn_weiXinMomentsShare);
		assertEquals(1, moments.getIntExtra("scene", -1));
		assertEquals(chat.getStringExtra("description"), moments.getStringExtra("title"));
	}

	@Test
	public void shareToWeiboOldAndNewClient() {
		HomeWeightManager screen = weightManager();
		// The lower version code gets a single mediaObject, the next one up an imageObject
		// instead.
		install("com.sina.weibo", 10350);
		Intent single = share(screen, R.id.btn_xinLangShare);
		assertEquals("com.sina.weibo", single.getPackage());
		assertNotNull(single.getParcelableExtra("mediaObject"));
		assertFalse(single.hasExtra("imageObject"));
		install("com.sina.weibo", 10351);
		Intent multi = share(screen, R.id.btn_xinLangShare);
		assertNotNull(multi.getParcelableExtra("imageObject"));
		assertFalse(multi.hasExtra("mediaObject"));
	}
}
