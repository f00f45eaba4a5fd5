/*
 * Drives the nutrition tool and weight manager screens in Robolectric against the server, and
 * checks each outcome on screen and in the health record the server returns, read with
 * attr(health(), ...). One test follows the tool's buttons to the risk screening page and the
 * weight manager. One shows that without height and weight both the challenge and the save button
 * refuse, and nothing reaches the server. One stores 170 cm and 60 kg, then enters challenge mode,
 * saves a new goal, has a leave refused and finally leaves. UserInfo.token is shared static state:
 * the app sends it and health() reads with it.
 */
package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.home.HomeNutritionTool;
import com.talranix.hengkangnutrition.home.HomeRiskSelected;
import com.talranix.hengkangnutrition.home.HomeWeightManager;
import com.talranix.hengkangnutrition.utils.I;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The nutrition tool and the weight manager (BMI, advice, challenge mode). */
public class ToolAndWeightTest extends UserSteps {

	@Test
	public void toolOpensRiskScreeningPageAndWeightManager() throws Exception {
		HomeNutritionTool tool = open(home(), R.id.rl_homeTool);
		HomeRiskSelected risk = open(tool, R.id.btn_riskSelect);
		// Robolectric's WebView shadow keeps the last URL it was asked to load, so the risk
		// screen's page is checked by URL and then fetched over HTTP to check its title.
		String url = shadowOf((WebView) risk.findViewById(R.id.webView_exampaper)).getLastLoadedUrl();
		assertEquals(I.QUESTIONNAIRE, url);
		assertTrue(page(url).contains("<title>营养风险筛查</title>"));
		assertTrue(open(tool, R.id.btn_weightManager) instanceof HomeWeightManager);
	}

	@Test
	public void withoutHeightAndWeightChallengeAndSaveAreRefused() throws Exception {
		HomeWeightManager manager = open(open(home(), R.id.rl_homeTool), R.id.btn_weightManager);
		// This user has no height or weight, so nothing follows the label.
		assertEquals("BMI:", text(manager, R.id.BMI));
		type(manager, R.id.et_GoalWeight, "55");
		type(manager, R.id.et_GoalTime, "3个月");
		// Both goal fields are filled so that only the missing height and weight can cause the
		// refusal.
		click(manager, R.id.btn_weightManagerExit);
		assertEquals("请到基本信息设置射高体重", toast());
		assertFalse(manager.isFinishing());
		// the save button shows only in challenge mode; its own check refuses too
		assertEquals(View.GONE, manager.findViewById(R.id.tv_save).getVisibility());
		// The hidden button's handler still runs, as its toast shows, and its message differs from
		// the exit button's.
		click(manager, R.id.tv_save);
		assertEquals("请到基本信息设置身高体重", toast());
		// Neither refusal sent anything: the server's challenge flag is still 0.
		assertEquals("0", attr(health(), "isdekaron"));
	}

	@Test
	public void challengeIsEnteredSavedAndLeft() throws Exception {
		String phone = newPhone(), token = register(phone, "123456");
		// Height and weight are stored on the server before the app opens, so the manager loads
		// them from there.
		post(HEALTH, "token", token, "cmd", "adit", "field_5", "170", "field_6", "60");
		HomeNutritionTool tool = open(home(phone), R.id.rl_homeTool);
		HomeWeightManager manager = open(tool, R.id.btn_weightManager);
		assertEquals("身高：170cm", text(manager, R.id.et_weightManagerHeight));
		assertEquals("体重：60kg", text(manager, R.id.et_weightManagerWight));
		// 60 / 1.7² = 60 / 2.89 = 20.76, shown to one decimal as 20.8, inside the normal band 18.5
		// to 24.
		assertEquals("BMI:20.8", text(manager, R.id.BMI));
		assertEquals("您的BMI值为20.8,体重正常，请保持均衡饮食和适量运动。\n您的标准体重是63kg",
				text(manager, R.id.tv_evaluateData));
		assertEquals(View.GONE, manager.findViewById(R.id.tv_save).getVisibility());

		type(manager, R.id.et_GoalWeight, "55");
		type(manager, R.id.et_GoalTime, "2030-06-30");
		click(manager, R.id.btn_weightManagerExit);
		assertTrue(manager.isFinishing());
		waitForToast("数据上传成功");
		String server = health();
		// The server holds the flag, goal weight and goal date exactly as typed.
		assertEquals("1", attr(server, "isdekaron"));
		assertEquals("55", attr(server, "tweight"));
		assertEquals("2030-06-30", attr(server, "targetwt"));

		manager = open(tool, R.id.btn_weightManager);
		assertEquals("退出挑战模式", text(manager, R.id.btn_weightManagerExit));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.tv_save).getVisibility());
		assertEquals("55", text(manager, R.id.et_GoalWeight));
		assertEquals("2030-06-30", text(manager, R.id.et_GoalTime));
		type(manager, R.id.et_GoalWeight, "58");
		// The earlier upload toasted the same text, so recorded toasts are cleared and the wait
		// needs a new one.
		ShadowToast.reset();
		click(manager, R.id.tv_save);
		waitForToast("数据上传成功");
		assertEquals("58", attr(health(), "tweight"));

		// a leave the server refuses (a session it does not know: 500) keeps the challenge
		String session = UserInfo.token;
		UserInfo.token = "0";
		click(manager, R.id.btn_weightManagerExit);
		// Waits until no running thread belongs to a class nested in HomeWeightManager, so the
		// failed request is done before the real token is put back.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(HomeWeightManager.class.getName() + "$")));
		UserInfo.token = session;
		assertEquals("1", attr(health(), "isdekaron"));
		manager = open(tool, R.id.btn_weightManager);
		assertEquals("退出挑战模式", text(manager, R.id.btn_weightManagerExit));

		click(manager, R.id.btn_weightManagerExit);
		assertTrue(manager.isFinishing());
		// the server clears the challenge; the leaving thread resets the app's flag
		waitFor(() -> "0".equals(attr(health(), "isdekaron")) && "0".equals(UserInfo.isdekaron));
		manager = open(tool, R.id.btn_weightManager);
		assertEquals("进入挑战模式", text(manager, R.id.btn_weightManagerExit));
		assertEquals(View.GONE, manager.findViewById(R.id.tv_save).getVisibility());
	}
}
