package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.stub.StandInServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the stand-in server on loopback, the app pointed at it, and steps a
 * user takes (start from MainActivity, follow the screens the app opens, log in). The app reaches
 * the stand-in through a front on loopback, where a test can give a path another answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000000));
	/** Path part -> {status, body}; a null body drops the connection with no answer. */
	private static final Map<String, Object[]> ANSWERS = new ConcurrentHashMap<String, Object[]>();

	static {
		if (System.getProperty("nutrition.server") == null) {
			System.setProperty("nutrition.server", "http://127.0.0.1:" + front(StandInServer.start(0)) + "/");
		}
	}

	/**
	 * Until the test ends, a request whose path and query contain pathPart gets this status and
	 * body instead of the stand-in's answer; with a null body, no answer at all.
	 */
	protected static void answer(String pathPart, int status, String body) {
		ANSWERS.put(pathPart, new Object[] { status, body });
	}

	@After
	public void clearAnswers() {
		ANSWERS.clear();
	}

	private static int front(int standIn) {
		try {
			ServerSocket front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			daemon(() -> {
				while (true) {
					try {
						Socket socket = front.accept();
						daemon(() -> pass(socket, standIn));
					} catch (IOException e) {
						return;
					}
				}
			});
			return front.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One request: its given answer, else the stand-in's (which closes the connection after it). */
	private static void pass(Socket socket, int standIn) {
		try (Socket client = socket) {
			InputStream in = new BufferedInputStream(client.getInputStream());
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int length = 0;
			String line, target = null;
			do {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
					b.write(c);
				}
				line = b.toString("ISO-8859-1").trim();
				target = target == null ? line : target;
				if (line.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(line.substring(15).trim());
				}
				if (line.equalsIgnoreCase("expect: 100-continue")) {
					client.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				} else {
					head.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				}
			} while (!line.isEmpty());
			byte[] body = in.readNBytes(length);
			OutputStream out = client.getOutputStream();
			for (Map.Entry<String, Object[]> given : ANSWERS.entrySet()) {
				if (target.contains(given.getKey())) {
					if (given.getValue()[1] != null) {
						byte[] data = ((String) given.getValue()[1]).getBytes(StandardCharsets.UTF_8);
						out.write(("HTTP/1.1 " + given.getValue()[0] + " Given\r\nContent-Type: text/xml; charset=utf-8"
								+ "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n")
										.getBytes(StandardCharsets.ISO_8859_1));
						out.write(data);
					}
					return;
				}
			}
			try (Socket server = new Socket(InetAddress.getLoopbackAddress(), standIn)) {
				server.getOutputStream().write(head.toByteArray());
				server.getOutputStream().write(body);
				server.getInputStream().transferTo(out);
			}
		} catch (IOException e) {
			System.out.println("[front] " + e);
		}
	}

	private static void daemon(Runnable r) {
		Thread thread = new Thread(r, "front");
		thread.setDaemon(true);
		thread.start();
	}

	/** A phone number nobody has registered yet. */
	protected static String newPhone() {
		return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
	}

	/** Runs the main looper while the background threads work, until the condition holds. */
	protected static <T> T waitFor(Callable<T> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
		return null;
	}

	/** Waits until no thread that the given screen's code started still runs a message loop. */
	protected static void waitForWorkersOf(Class<?> screen) {
		String inner = screen.getName() + "$";
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> {
			boolean looping = false;
			for (StackTraceElement frame : stack) {
				looping |= frame.getClassName().equals("android.os.Looper");
				if (looping && frame.getClassName().startsWith(inner)) {
					return true;
				}
			}
			return false;
		}));
	}

	/** Steps of a test that may throw. */
	protected interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps; fails if meanwhile a thread dies of an exception (on a phone, the app closes). */
	protected static void crashFree(Steps steps) throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			steps.run();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("[]", crashes.toString());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(final String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** The screen the given one starts next, created and resumed. */
	@SuppressWarnings("unchecked")
	protected static <A extends Activity> A next(Activity from) {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		return start((Class<A>) classOf(intent), intent);
	}

	protected static <A extends Activity> A start(Class<A> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The server's answer to a form POST made with the app's own client. */
	protected static String post(String path, String... pairs) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return EntityUtils.toString(HttpClientUtil.postRequest(path, map), "utf-8");
	}

	/** Registers a user on the server as the register screen does; returns the token it gives. */
	protected static String register(String phone, String password) throws Exception {
		Matcher token = Pattern.compile("token=\"(\\w+)\"").matcher(post("/CAPool/ClientRegister.aspx", "data",
				"{\"mbp\":\"" + phone + "\",\"pwd\":\"" + password + "\",\"dwc\":\"00000000000\",\"tjh\":\"\"}"));
		return token.find() ? token.group(1) : null;
	}

	/** Types phone and password into the login screen and taps login. */
	protected static void logIn(Loginactivity login, String phone, String password) {
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_passWord, password);
		click(login, R.id.btnLogin);
	}

	/** Starts the app from MainActivity a first time (the guide) and again, to the login screen. */
	protected static Loginactivity loginScreen() {
		next(Robolectric.buildActivity(MainActivity.class).setup().get());
		return next(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** A new user, registered, logged in from the login screen, on the home screen. */
	protected static HomeActivity home() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		return home(phone);
	}

	/** Starts the app from MainActivity, logs in with password 123456; returns the home screen. */
	protected static HomeActivity home(String phone) {
		Loginactivity login = loginScreen();
		logIn(login, phone, "123456");
		return next(login);
	}
}
