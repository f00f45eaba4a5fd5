package com.talranix.hengkangnutrition;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talranix.hengkangnutrition.entity.UserInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/** Steps of the history, tool and personal centre tests: a user's data on the server, login, taps, pulls. */
public abstract class UserSteps extends JobTest {
	protected static final String HEALTH = "/AMAPI/UpdHealthy.aspx";

	/** An attribute of an XML answer, its &#N; characters decoded; null if absent. */
	protected static String attr(String xml, String name) {
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(xml);
		if (!m.find()) {
			return null;
		}
		StringBuffer b = new StringBuffer();
		Matcher c = Pattern.compile("&#(\\d+);").matcher(m.group(1));
		while (c.find()) {
			c.appendReplacement(b, new String(Character.toChars(Integer.parseInt(c.group(1)))));
		}
		return c.appendTail(b).toString();
	}

	/** The health data the server holds for the logged-in user. */
	protected static String health() throws Exception {
		return post(HEALTH, "token", UserInfo.token, "cmd", "slct");
	}

	/** Taps a view and returns the screen that opens. */
	protected static <A extends Activity> A open(Activity from, int id) {
		click(from, id);
		return next(from);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger put down, moved by dy and lifted. */
	protected static void drag(View view, float dy) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/** A page as the server serves it to the WebView. */
	protected static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
