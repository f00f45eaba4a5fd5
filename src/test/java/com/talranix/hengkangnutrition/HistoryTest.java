/*
 * Robolectric tests of the history screen. Intake is posted for a registered user; then the day
 * list is checked row by row and paged with pulls, and the month charts are compared with sums
 * computed here. drawn reads a chart back from a legacy shadow canvas as an axis label plus point
 * heights as fractions of the axis. expected builds the same shape from monthly values, and
 * assertCharts compares the two within 0.002. The second test serves empty, truncated and offline
 * answers and requires each pull to end in the failure text with no crash.
 */
package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.custom_build.PopupButton;
import com.talranix.hengkangnutrition.fragmnet_query.FragmentDayQuery;
import com.talranix.hengkangnutrition.fragmnet_query.FragmentMonthQuery;
import com.talranix.hengkangnutrition.home.HistoricalData;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** History by day (paged list, pulled for more) and by month for a chosen year (three charts). */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HistoryTest extends UserSteps {

	/**
	 * Posts one intake of food 1 on the given day, with the amount sent as num.
	 */
	private static void eat(String token, LocalDate day, int gramsOfRice) throws Exception {
		post("/AMAPI/UpdIntake.aspx", "token", token, "cmd", "adit", "typeid", "1", "date", day.toString(),
				"foodd", "[{\"sid\":\"1\",\"num\":\"" + gramsOfRice + "\"}]");
	}

	/** What a chart draws: its axis label, then each point's height as a part of the axis. */
	private static double[] drawn(View chart) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowLegacyCanvas c = (ShadowLegacyCanvas) Shadow.extract(canvas);
		// The first line drawn is taken as the axis, with stopY at zero and startY at its top. For
		// an axis from 400 to 100, a circle at 250 gives 0.5.
		ShadowCanvas.LinePaintHistoryEvent axis = c.getDrawnLine(0);
		double[] d = new double[c.getCirclePaintHistoryCount() + 1];
		// The first text drawn is read as the axis label.
		d[0] = Double.parseDouble(c.getDrawnTextEvent(0).text);
		for (int i = 1; i < d.length; i++) {
			d[i] = (axis.stopY - c.getDrawnCircle(i - 1).centerY) / (axis.stopY - axis.startY);
		}
		return d;
	}

	/** What a chart of these monthly values should draw (an axis of 1 when all are 0). */
	private static double[] expected(double... values) {
		double max = 0;
		for (double v : values) {
			max = Math.max(max, v);
		}
		double[] d = new double[values.length + 1];
		// The label is the maximum rounded up, and points are scaled by the maximum itself. Values
		// 3.2 and 1.6 give label 4 and points 1.0 and 0.5.
		d[0] = max > 0 ? Math.ceil(max) : 1;
		for (int i = 0; i < values.length; i++) {
			d[i + 1] = max > 0 ? values[i] / max : 0;
		}
		return d;
	}

	private static double[] months(double jan, double feb, double mar) {
		double[] m = new double[12];
		m[0] = jan;
		m[1] = feb;
		m[2] = mar;
		return m;
	}

	private static double[] join(double[] a, double[] b, double[] c) {
		// Carbohydrate, fat and protein share one chart, so their twelve months each are laid end
		// to end into 36 points.
		double[] all = Arrays.copyOf(a, 36);
		System.arraycopy(b, 0, all, 12, 12);
		System.arraycopy(c, 0, all, 24, 12);
		return all;
	}

	private static void assertCharts(HistoricalData history, double[] sugarFatProtein, double[] weight, double[] energy) {
		// The test waits for the energy chart's label to change, which shows the data has arrived,
		// before comparing all three charts.
		waitFor(() -> drawn(history.findViewById(R.id.circle_view1))[0] == expected(energy)[0]);
		assertArrayEquals(expected(sugarFatProtein), drawn(history.findViewById(R.id.circle_view)), 0.002);
		assertArrayEquals(expected(weight), drawn(history.findViewById(R.id.lineChartView_right)), 0.002);
		assertArrayEquals(expected(energy), drawn(history.findViewById(R.id.circle_view1)), 0.002);
	}

	@Test
	public void dayListPagesOnPullsAndMonthChartsFollowTheYear() throws Exception {
		String phone = newPhone(), token = register(phone, "123456");
		// The 60 set here is the value the weight chart is expected to show each month.
		post(HEALTH, "token", token, "cmd", "adit", "field_5", "170", "field_6", "60");
		// Last year's data is used so that this year stays empty, which gives the flat charts
		// checked later.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR), year = thisYear - 1;
		for (int d = 0; d < 44; d++) { // 100 g of rice a day from January 1 to February 13
			eat(token, LocalDate.of(year, 1, 1).plusDays(d), 100);
		}
		// The large day on March 5 is the newest, so it heads the day list.
		eat(token, LocalDate.of(year, 3, 5), 2000);
		HistoricalData history = open(home(phone), R.id.rl_historyDate);

		// by day: 20 days a page, newest first, four bars each (full above the standard, a quarter below a quarter of it)
		ListView list = waitFor(() -> {
			ListView l = (ListView) history.findViewById(R.id.content_view);
			return l != null && l.getCount() == 20 && l.getChildCount() > 0 ? l : null;
		});
		View row = list.getChildAt(0);
		assertEquals(year + "\n3/5", text(row, R.id.tv_dayQueryDate));
		assertEquals("蛋白质：52g/d", text(row, R.id.tv_dayQueryName1));
		assertEquals("热量2320kcal", text(row, R.id.tv_dayQueryName4));
		// A full bar is four fifths of the screen width.
		int full = history.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		int[] ids = { R.id.tv_dayQueryPicture1, R.id.tv_dayQueryPicture2, R.id.tv_dayQueryPicture3, R.id.tv_dayQueryPicture4 };
		int[] bars = new int[4];
		for (int i = 0; i < 4; i++) {
			bars[i] = row.findViewById(ids[i]).getLayoutParams().width;
		}
		assertTrue(bars[0] > full / 4 && bars[0] < full); // 52 g of protein, under the standard
		assertEquals(full, bars[1]);
		assertEquals(full / 4, bars[2]);
		assertEquals(full, bars[3]);

		// at the end of the list, pulling up loads page 2, then page 3
		View pull = history.findViewById(R.id.refresh_view);
		// The list is scrolled to its last row so canPullUp holds, then dragged up twice the
		// footer height to pass the threshold.
		list.setSelection(19);
		waitFor(() -> list.getLastVisiblePosition() == 19);
		drag(pull, -2 * history.findViewById(R.id.loadmore_view).getHeight());
		waitFor(() -> list.getCount() == 40);
		// Idling past the 1 s result delay brings the layout back to INIT; a drag made before that
		// would be ignored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.setSelection(39);
		waitFor(() -> list.getLastVisiblePosition() == 39);
		// Index 39 counts back one day per row from February 13 to January 6; the third page adds
		// the last five days, down to January 1.
		assertEquals(year + "\n1/6", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_dayQueryDate));
		drag(pull, -2 * history.findViewById(R.id.loadmore_view).getHeight());
		waitFor(() -> list.getCount() == 45);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		list.setSelection(44);
		waitFor(() -> list.getLastVisiblePosition() == 44);
		assertEquals(year + "\n1/1", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_dayQueryDate));
		// at the top, pulling down reloads page 1, which now starts with a day eaten meanwhile
		eat(token, LocalDate.of(year, 3, 6), 100);
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		drag(pull, 2 * history.findViewById(R.id.head_view).getHeight());
		waitFor(() -> list.getCount() == 20 && (year + "\n3/6").equals(text(list.getChildAt(0), R.id.tv_dayQueryDate)));
		waitForWorkersOf(FragmentDayQuery.class);

		// by month: this year (no days) draws flat; the popup lists this year and the 12 before
		click(history, R.id.btn_month_Query);
		// This year has no data, so every chart draws flat on an axis of 1.
		assertCharts(history, new double[36], new double[12], new double[12]);
		PopupButton years = (PopupButton) history.findViewById(R.id.btn_query);
		assertEquals(View.VISIBLE, years.getVisibility());
		years.performClick();
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup lists this year and the twelve before it, newest first.
		assertEquals(13, rows.getCount());
		assertEquals("" + thisYear, rows.getAdapter().getItem(0));
		assertEquals("" + (thisYear - 12), rows.getAdapter().getItem(12));
		// Index 1 picks last year.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals(year + "年", years.getText().toString());
		// monthly sums of carbohydrate, fat, protein; average weight; sum of energy (3100, 1300 and 2100 g of rice)
		assertCharts(history,
				join(months(31 * 25.9, 13 * 25.9, 21 * 25.9), months(31 * 0.3, 13 * 0.3, 21 * 0.3),
						months(31 * 2.6, 13 * 2.6, 21 * 2.6)),
				months(60, 60, 60), months(31 * 116, 13 * 116, 21 * 116));
		waitForWorkersOf(FragmentMonthQuery.class);
	}

	@Test
	public void failedOrMalformedAnswersEndThePullAndCrashNothing() throws Exception {
		crashFree(() -> {
			answer("psize=20&AppType=hstc", 200, null); // no answer
			HistoricalData history = open(home(), R.id.rl_historyDate);
			View pull = waitFor(() -> history.findViewById(R.id.refresh_view));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			drag(pull, 2 * history.findViewById(R.id.head_view).getHeight());
			waitFor(() -> "刷新失败".equals(text(history, R.id.state_tv)));
			// Idling past the result delay returns the layout to INIT so the next drag can start a
			// refresh.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			answer("psize=20&AppType=hstc", 200, "<result code=\"200\""); // an answer cut short
			drag(pull, 2 * history.findViewById(R.id.head_view).getHeight());
			// The working text is set as soon as the drag is released, before any reply arrives.
			assertEquals("正在刷新", text(history, R.id.state_tv));
			waitFor(() -> "刷新失败".equals(text(history, R.id.state_tv)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			ConnectivityManager net = (ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo on = net.getActiveNetworkInfo();
			shadowOf(net).setActiveNetworkInfo(null); // no network
			drag(pull, 2 * history.findViewById(R.id.head_view).getHeight());
			// With no network, the fetch fails at once: a toast appears and the refresh still ends
			// as failed.
			assertEquals("网络未连接", toast());
			waitFor(() -> "刷新失败".equals(text(history, R.id.state_tv)));
			shadowOf(net).setActiveNetworkInfo(on);

			// A month query with no answer must end in the no-data toast.
			answer("_byDate", 200, null);
			click(history, R.id.btn_month_Query);
			waitForToast("没有当前年份数据");
			waitForWorkersOf(FragmentMonthQuery.class);
			waitForWorkersOf(FragmentDayQuery.class);
		});
	}
}
