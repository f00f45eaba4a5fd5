// Stands in for the app's web server, which can't be had: a small JDK-only HTTP server on
// 127.0.0.1 that keeps users, tokens, SMS codes, health data, intake rows and devices in memory
// and answers the app's calls in XML computed from that state and the data files beside it
// (stubs/server/data, or -Dstandin.data=DIR). The SMS gateway is not rebuilt: texts go to stdout.
// Start: java stubs/server/com/talranix/stub/StandInServer.java [port]   (tests: start(0))
package com.talranix.stub;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
	static final Pattern JSON_FIELD = Pattern.compile(
			"\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\]\\s]+))");
	static final Pattern USER_QUERY = Pattern.compile("(intk|hstc)_byUseID(\\d+)(?:_byDate(.+))?");

	static ServerSocket mServer;
	static File mData;
	static final SecureRandom RANDOM = new SecureRandom();

	// state
	static final Map<String, User> mUsers = new LinkedHashMap<>(); // by phone
	static final Map<String, User> mTokens = new HashMap<>(); // every token issued
	static final Map<String, String> mSmsCodes = new HashMap<>(); // phone -> last code sent
	static final Map<String, String> mDevices = new LinkedHashMap<>();
	static final List<Row> mRows = new ArrayList<>();
	static final Map<String, Food> mFoods = new LinkedHashMap<>(); // library, then special foods
	static final List<String[]> mBanners = new ArrayList<>();
	static final List<String[]> mMessages = new ArrayList<>();
	static int mNextUser = 1001, mNextRow = 1;

	static class User {
		int id;
		String phone, pwd, nick = "", sex = "0", birthday = "", token = "", dwc = "";
		String goalWeight = "0", goalTime = "0";
		double height, weight;
		boolean pregnant, challenge;
		int week;
		TreeMap<LocalDate, Double> weights = new TreeMap<>(); // weight log for the day figures
	}

	static class Food {
		String sid, kind, name, dat, unit;
		double protein, sugar, fat, energy; // per 100 g
		boolean special;
	}

	static class Row {
		int id, meal;
		User user;
		LocalDate day;
		Food food;
		double grams;
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StandInServer listening on http://127.0.0.1:" + port + "/");
		Thread.currentThread().join();
	}

	/** Starts the server (port 0 = any free port) and returns the port it listens on. */
	public static synchronized int start(int port) {
		if (mServer != null) {
			return mServer.getLocalPort();
		}
		try {
			mData = new File(System.getProperty("standin.data", "stubs/server/data"));
			load();
			mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			throw new IllegalStateException("StandInServer: " + e, e);
		}
		daemon(() -> {
			while (true) {
				try {
					Socket socket = mServer.accept();
					daemon(() -> serve(socket));
				} catch (IOException e) {
					return;
				}
			}
		});
		return mServer.getLocalPort();
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "StandInServer");
		t.setDaemon(true); // a test JVM can end while it runs
		t.start();
	}

	// ---- data files ----

	static void load() throws IOException {
		for (String file : new String[] { "foods.txt", "special.txt" }) {
			for (String[] f : lines(file, 8)) {
				Food food = new Food();
				food.sid = f[0];
				food.kind = f[1];
				food.name = f[2];
				food.dat = f[3];
				food.unit = f[3].split(":")[3];
				food.protein = num(f[4]);
				food.sugar = num(f[5]);
				food.fat = num(f[6]);
				food.energy = num(f[7]);
				food.special = file.startsWith("special");
				mFoods.put(food.sid, food);
			}
		}
		mBanners.addAll(lines("banners.txt", 5));
		mMessages.addAll(lines("messages.txt", 3));
		mMessages.sort((a, b) -> b[0].compareTo(a[0]));
		for (String[] u : lines("users.txt", 7)) {
			User user = newUser(u[0], u[1]);
			user.nick = u[2];
			user.sex = u[3];
			user.birthday = u[4];
			user.height = num(u[5]);
			user.weight = num(u[6]);
			user.weights.put(LocalDate.now(), user.weight);
		}
	}

	/** Tab-separated rows of a data file, without comment and blank lines. */
	static List<String[]> lines(String file, int columns) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(mData, file).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(Arrays.copyOf(line.split("\t", -1), columns));
			}
		}
		return rows;
	}

	// ---- HTTP ----

	/**
	 * One request per connection, answered with "Connection: close". A plain socket server, as
	 * com.sun.net.httpserver finds no context for a target like "//exampaper.aspx", which the
	 * app sends (it doubles the slash after the host).
	 */
	static void serve(Socket socket) {
		try (socket) {
			socket.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String[] request = line(in).split(" ");
			Map<String, String> headers = new HashMap<>();
			for (String h = line(in); !h.isEmpty(); h = line(in)) {
				int c = h.indexOf(':');
				headers.put(h.substring(0, Math.max(c, 0)).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
			}
			if (request.length < 2) {
				return;
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
			// Only Content-Length sizes the body: a chunked request body, which HTTP/1.1 allows,
			// is not decoded and arrives here as empty.
			byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			Object[] answer = handle(request[0], request[1], new String(body, StandardCharsets.UTF_8), headers.get("host"));
			byte[] data = (byte[]) answer[2];
			int status = (Integer) answer[0];
			out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Server Error")
					+ "\r\nContent-Type: " + answer[1] + "\r\nContent-Length: " + data.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(data);
			out.flush();
		} catch (IOException | RuntimeException e) {
			System.out.println("[StandIn] " + e);
		}
	}

	static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			b.append(c == '\r' ? "" : (char) c);
		}
		return b.toString();
	}

	/** {status, content type, body} for a request. */
	static synchronized Object[] handle(String method, String target, String form, String host) {
		String type = "text/xml; charset=utf-8";
		byte[] body;
		int status = 200;
		try {
			target = target.replaceFirst("^[a-zA-Z]+://[^/]*", "");
			int q = target.indexOf('?');
			String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
			Map<String, String> p = new HashMap<>();
			params(q < 0 ? "" : target.substring(q + 1), p);
			if ("POST".equalsIgnoreCase(method)) {
				params(form, p);
			}
			host = host == null ? "127.0.0.1:" + mServer.getLocalPort() : host;
			Object answer = route(path, p, host);
			if (answer instanceof File) {
				String name = ((File) answer).getName();
				type = name.endsWith(".png") ? "image/png"
						: name.endsWith(".apk") ? "application/vnd.android.package-archive"
								: "text/html; charset=utf-8";
				body = Files.readAllBytes(((File) answer).toPath());
			} else if (answer == null) {
				status = 404;
				body = xml(404, "no such page: " + path, "").getBytes(StandardCharsets.UTF_8);
			} else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
			Matcher code = Pattern.compile("<result code=\"(\\d+)\"").matcher(answer instanceof String ? (String) answer : "");
			String result = code.find() ? " code " + code.group(1) : "";
			if (!(path.equalsIgnoreCase("/CAPool/KeepHeart.aspx") && result.equals(" code 200"))) {
				System.out.println("[StandIn] " + method + " " + target + " -> " + status + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = xml(500, "server error: " + e, "").getBytes(StandardCharsets.UTF_8);
		}
		return new Object[] { status, type, body };
	}

	/** Adds the name=value pairs of a query string or form body, each part URL-decoded. */
	static void params(String s, Map<String, String> p) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The answer: an XML String, a File to send, or null for an unknown path. */
	static Object route(String path, Map<String, String> p, String host) throws IOException {
		switch (path.toLowerCase(Locale.ROOT)) {
		case "/capool/clientlogin.aspx": return login(json(p.get("data")));
		case "/capool/clientregister.aspx": return register(json(p.get("data")));
		case "/capool/isusexits.aspx":
			return mUsers.containsKey(str(p.get("data"))) ? xml(200, "phone registered", "")
					: xml(404, "phone not registered", "");
		case "/capool/verificationsms.aspx": return sendSms(str(p.get("mphone")), p.get("msg"));
		case "/capool/gettokenbysms.aspx": return tokenBySms(str(p.get("mphone")), str(p.get("smscode")));
		case "/capool/updclienter.aspx": return updateClient(p);
		case "/capool/keepheart.aspx": return keepHeart(json(p.get("data")));
		case "/capool/comhtmlpage.aspx": return page(str(p.get("pagename")));
		case "/exampaper.aspx": return page("exampaper");
		case "/amapi/updhealthy.aspx": return updateHealth(p);
		case "/amapi/updintake.aspx": return updateIntake(p);
		case "/amapi/datalistcenter.aspx": return dataList(p, host);
		case "/amapi/simpleplancmd.aspx": return simplePlan(str(p.get("cmd")), str(p.get("data")));
		case "/applens/postdevicetoken.aspx": return postDevice(p);
		case "/xml/ningredient.xml": return foodLibrary();
		case "/xml/version.xml": return version(host);
		default:
			Matcher m = Pattern.compile("/((?:img/)?[\\w.-]+\\.(?:png|apk))").matcher(path);
			File f = m.matches() ? new File(mData, m.group(1)) : null;
			return f != null && f.isFile() ? f : null;
		}
	}

	// ---- accounts ----

	static User newUser(String phone, String pwd) {
		User u = new User();
		u.id = mNextUser++;
		u.phone = phone;
		u.pwd = pwd;
		mUsers.put(phone, u);
		return u;
	}

	static User user(String sid) {
		for (User u : mUsers.values()) {
			if (sid.equals("" + u.id)) {
				return u;
			}
		}
		return null;
	}

	static String newToken(User u) {
		u.token = String.format("%032x", new BigInteger(128, RANDOM));
		mTokens.put(u.token, u);
		return u.token;
	}

	static String userInf(User u, String token) {
		int integral = (int) mRows.stream().filter(r -> r.user == u).count(); // a point per saved row
		return el("userinf", null, "rid", "" + u.id, "userid", u.phone, "headimg", "", "sexid", u.sex,
				"integral", "" + integral, "birthday", String.join("/", u.birthday.split("[-/.]")),
				"nickname", u.nick, "mobile", u.phone, "email", "", "token", token, "address", "",
				"sid", "" + u.id);
	}

	static String login(Map<String, String> d) {
		User u = mUsers.get(str(d.get("uid")));
		if (u == null || !u.pwd.equals(d.get("pwd"))) {
			return xml(500, "wrong phone or password", "");
		}
		u.dwc = str(d.get("dwc"));
		return xml(200, "logged in", userInf(u, newToken(u)));
	}

	static String register(Map<String, String> d) {
		String phone = str(d.get("mbp")), pwd = str(d.get("pwd"));
		if (!phone.matches("1\\d{10}") || pwd.length() < 6 || pwd.length() > 12) {
			return xml(400, "bad phone or password", "");
		}
		if (mUsers.containsKey(phone)) {
			return xml(409, "phone already registered", "");
		}
		User u = newUser(phone, pwd);
		u.dwc = str(d.get("dwc"));
		System.out.println("[StandIn] registered " + phone + " as user " + u.id);
		return xml(200, "registered", userInf(u, newToken(u)));
	}

	static String sendSms(String phone, String template) {
		if (!phone.matches("1\\d{10}")) {
			return xml(400, "bad phone", "");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		mSmsCodes.put(phone, code);
		String text = template == null || template.isEmpty() ? "您的验证码是%s，请勿告诉他人。" : template;
		text = text.contains("%s") ? text.replace("%s", code) : text + code;
		System.out.println("[StandIn] SMS to " + phone + ": " + text);
		return xml(200, "sms sent", el("sms", null, "code", code));
	}

	static String tokenBySms(String phone, String code) {
		User u = mUsers.get(phone);
		if (u == null || code.isEmpty() || !code.equals(mSmsCodes.get(phone))) {
			return xml(401, "wrong sms code", "");
		}
		mSmsCodes.remove(phone);
		return xml(200, "token by sms", el("userinf", null, "token", newToken(u)));
	}

	static String updateClient(Map<String, String> p) {
		User u = mTokens.get(str(p.get("token")));
		if (u == null) {
			return xml(500, "unknown token", "");
		}
		String sex = p.get("field_6"), birthday = p.get("field_10"), pwd = p.get("field_11");
		if (sex != null && !sex.matches("[012]") || birthday != null && !birthday.isEmpty() && day(birthday) == null
				|| pwd != null && (pwd.length() < 6 || pwd.length() > 12)) {
			return xml(400, "bad field", "");
		}
		u.sex = sex != null ? sex : u.sex;
		u.birthday = birthday != null ? birthday : u.birthday;
		u.nick = p.get("field_12") != null ? p.get("field_12") : u.nick;
		u.pwd = pwd != null ? pwd : u.pwd;
		return xml(200, "updated", userInf(u, str(p.get("token"))));
	}

	static String keepHeart(Map<String, String> d) {
		User u = mTokens.get(str(d.get("tok")));
		if (u == null) {
			return xml(401, "unknown token", "");
		}
		if (!u.token.equals(d.get("tok"))) {
			return xml(401, "logged in elsewhere", "");
		}
		return xml(200, "online", "");
	}

	static String postDevice(Map<String, String> p) {
		String token = str(p.get("dtoken"));
		mDevices.put(token, p.get("dtype") + "/" + p.get("otype") + "/" + p.get("ptype") + "/" + p.get("vtype"));
		System.out.println("[StandIn] device " + token + " " + mDevices.get(token) + " (" + mDevices.size() + " devices)");
		return xml(200, "device recorded", "");
	}

	/** What was posted for a device token, or null (the tests read it). */
	public static synchronized String device(String token) {
		return mDevices.get(token);
	}

	// ---- health ----

	static String updateHealth(Map<String, String> p) {
		String token = str(p.get("token"));
		if (token.isEmpty()) {
			return xml(400, "token required", "");
		}
		User u = mTokens.get(token);
		if (u == null) {
			return xml(500, "unknown token", "");
		}
		String cmd = str(p.get("cmd"));
		if (cmd.equals("adit")) {
			String h = p.get("field_5"), w = p.get("field_6"), gw = p.get("field_7");
			if (h != null && !(num(h) > 0) || w != null && !(num(w) > 0)
					|| gw != null && !gw.isEmpty() && !(num(gw) > 0)) {
				return xml(400, "bad number", "");
			}
			u.height = h != null ? num(h) : u.height;
			if (w != null) {
				u.weight = num(w);
				u.weights.put(LocalDate.now(), u.weight);
			}
			u.pregnant = p.containsKey("field_11") ? "1".equals(p.get("field_11")) : u.pregnant;
			u.week = p.containsKey("field_12") ? (int) Math.max(0, num(p.get("field_12"))) : u.week;
			if (p.containsKey("field_14")) {
				u.challenge = "1".equals(p.get("field_14"));
				if (!u.challenge) {
					u.goalWeight = u.goalTime = "0";
				}
			}
			u.goalWeight = gw != null && !gw.isEmpty() ? f(num(gw)) : u.goalWeight;
			u.goalTime = p.get("field_8") != null && !p.get("field_8").isEmpty() ? p.get("field_8") : u.goalTime;
		} else if (!cmd.equals("slct")) {
			return xml(400, "unknown cmd", "");
		}
		double[] s = standards(u);
		double bmi = bmi(u.weight, u.height);
		double target = s[3];
		double goal = num(u.goalWeight);
		if (u.challenge && bmi > 0 && goal > 0) {
			target = goal < u.weight ? Math.max(s[3] - 500, 1200) : goal > u.weight ? s[3] + 300 : s[3];
		}
		String proposal = bmi == 0 ? "请先在基本信息中填写身高和体重。"
				: bmi < 18.5 ? "体重偏轻，建议适当增加能量和优质蛋白摄入，规律进餐。"
				: bmi < 24 ? "体重正常，请保持均衡饮食和适量运动。"
				: bmi < 28 ? "体重超重，建议控制总能量，少吃油脂和甜食，多运动。"
				: "属于肥胖，建议在医生或营养师指导下减重，控制能量摄入。";
		return xml(200, cmd.equals("adit") ? "health updated" : "health data",
				el("inf", null, "rid", "" + u.id, "bmiv", f(bmi), "usid", "" + u.id, "weight", f(u.weight),
						"height", f(u.height), "ispregnant", u.pregnant ? "1" : "0", "pregnantwk", "" + u.week,
						"isdekaron", u.challenge ? "1" : "0", "tsdcalorie", f(target), "standardweight", f(s[4]),
						"tweight", u.goalWeight, "targetwt", u.goalTime, "sdprotein", f(s[0]),
						"sdcalorie", f(s[3]), "sdsugar", f(s[1]), "sdfat", f(s[2]), "proposal", proposal));
	}

	static double bmi(double weight, double height) {
		return weight > 0 && height > 0 ? weight / Math.pow(height / 100, 2) : 0;
	}

	/**
	 * Daily standards {protein, carbohydrate, fat, energy, standard weight}: energy by the
	 * Mifflin-St Jeor BMR x 1.4 (light activity) plus 300/450 kcal in the 2nd/3rd trimester;
	 * 15% of it from protein (+15/+30 g in pregnancy), 60% carbohydrate, 25% fat; standard
	 * weight (height-80)x0.7 for men, (height-70)x0.6 for women. Zeros without height/weight.
	 */
	static double[] standards(User u) {
		boolean female = "1".equals(u.sex);
		double std = u.height > 0 ? (female ? (u.height - 70) * 0.6 : (u.height - 80) * 0.7) : 0;
		if (bmi(u.weight, u.height) == 0) {
			return new double[] { 0, 0, 0, 0, std };
		}
		LocalDate born = day(u.birthday);
		int age = born == null ? 30 : Math.max(1, Period.between(born, LocalDate.now()).getYears());
		double energy = (10 * u.weight + 6.25 * u.height - 5 * age + (female ? -161 : 5)) * 1.4;
		int trimester = female && u.pregnant ? (u.week <= 13 ? 1 : u.week <= 27 ? 2 : 3) : 0;
		energy = Math.round(energy + (trimester == 2 ? 300 : trimester == 3 ? 450 : 0));
		double protein = energy * 0.15 / 4 + (trimester == 2 ? 15 : trimester == 3 ? 30 : 0);
		return new double[] { protein, energy * 0.6 / 4, energy * 0.25 / 9, energy, std };
	}

	// ---- intake ----

	static String updateIntake(Map<String, String> p) {
		User u = mTokens.get(str(p.get("token")));
		if (u == null) {
			return xml(500, "unknown token", "");
		}
		String cmd = str(p.get("cmd"));
		if (cmd.equals("delt")) {
			for (Row r : mRows) {
				if (r.user == u && str(p.get("sid")).equals("" + r.id)) {
					mRows.remove(r);
					return xml(200, "row deleted", "");
				}
			}
			return xml(404, "no such row", "");
		}
		if (!cmd.equals("adit")) {
			return xml(400, "unknown cmd", "");
		}
		int meal = (int) num(p.get("typeid"));
		LocalDate day = day(p.get("date"));
		List<Row> rows = new ArrayList<>();
		for (Map<String, String> item : jsonList(p.get("foodd"))) {
			Row r = new Row();
			r.food = mFoods.get(str(item.get("sid")));
			r.grams = num(item.get("num")); // "150", or "150克" / "150毫升" with its unit
			if (r.food == null || !(r.grams > 0)) {
				return xml(400, "bad food " + item, "");
			}
			rows.add(r);
		}
		if (meal < 1 || meal > 4 || day == null || rows.isEmpty()) {
			return xml(400, rows.isEmpty() ? "no food" : "bad meal or date", "");
		}
		StringBuilder saved = new StringBuilder();
		for (Row r : rows) {
			r.id = mNextRow++;
			r.user = u;
			r.meal = meal;
			r.day = day;
			mRows.add(r);
			saved.append(rowItem(r));
		}
		return xml(200, rows.size() + " rows saved", saved.toString());
	}

	static String rowItem(Row r) {
		return el("item", null, "sid", "" + r.id, "title", r.food.name, "weight", f(r.grams), "units", r.food.unit,
				"typeid", "" + r.meal);
	}

	/** {protein, carbohydrate, fat, energy} of each meal (0-3) and of the day (4). */
	static double[][] figures(List<Row> rows) {
		double[][] m = new double[5][4];
		for (Row r : rows) {
			double[] n = { r.food.protein, r.food.sugar, r.food.fat, r.food.energy };
			for (int i = 0; i < 4; i++) {
				m[r.meal - 1][i] += n[i] * r.grams / 100;
				m[4][i] += n[i] * r.grams / 100;
			}
		}
		return m;
	}

	static List<Row> rows(User u, LocalDate day) {
		List<Row> list = new ArrayList<>();
		for (Row r : mRows) {
			if (r.user == u && (day == null || r.day.equals(day))) {
				list.add(r);
			}
		}
		return list;
	}

	static double weightOn(User u, LocalDate day) {
		Map.Entry<LocalDate, Double> e = u.weights.floorEntry(day);
		return e != null ? e.getValue() : u.weight;
	}

	static String word(double value, double standard) {
		return standard <= 0 ? "未知" : value < standard * 0.8 ? "偏低" : value > standard * 1.2 ? "偏高" : "正常";
	}

	static String dayItem(User u, LocalDate day) {
		double[][] m = figures(rows(u, day));
		double[] s = standards(u);
		double tz = weightOn(u, day), bmi = bmi(tz, u.height);
		String[] names = { "蛋白质", "碳水化合物", "脂肪", "能量" };
		String[] words = new String[4];
		List<String> low = new ArrayList<>(), high = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			words[i] = word(m[4][i], s[i]);
			(words[i].equals("偏低") ? low : words[i].equals("偏高") ? high : new ArrayList<String>()).add(names[i]);
		}
		String advice = s[3] == 0 ? "请先在基本信息中填写身高和体重，以便计算每日标准。"
				: low.isEmpty() && high.isEmpty() ? "今日各项营养摄入均衡，请继续保持。"
				: (low.isEmpty() ? "" : "今日" + String.join("、", low) + "摄入偏低，请适量增加。")
						+ (high.isEmpty() ? "" : "今日" + String.join("、", high) + "摄入偏高，请适当减少。");
		String[] mx = new String[3];
		for (int i = 0; i < 3; i++) {
			mx[i] = f(m[0][i]) + "," + f(m[1][i]) + "," + f(m[2][i]) + "," + f(m[3][i]);
		}
		return el("item", advice, "db", f(m[4][0]), "tf", f(m[4][1]), "zf", f(m[4][2]), "rl", f(m[4][3]),
				"dbmx", mx[0], "tfmx", mx[1], "zfmx", mx[2], "tz", f(tz), "zcdb", f(s[0]), "zctf", f(s[1]),
				"zczf", f(s[2]), "zcrl", f(s[3]), "zctz", f(s[4]), "dbjy", words[0], "tfjy", words[1],
				"zfjy", words[2], "rljy", words[3],
				"tzjy", bmi == 0 ? "未知" : bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖");
	}

	// ---- lists ----

	static String dataList(Map<String, String> p, String host) {
		String type = str(p.get("AppType"));
		StringBuilder b = new StringBuilder();
		if (type.startsWith("imsg_")) {
			for (String[] msg : page(mMessages, p)) {
				b.append(el("item", msg[2], "title", msg[1], "date", msg[0]));
			}
			return xml(200, mMessages.size() + " messages", b.toString());
		}
		if (type.startsWith("adi_byAppNm")) {
			String name = decode(type.substring("adi_byAppNm".length()));
			for (String[] ad : mBanners) {
				if (ad[0].equals(name)) {
					StringBuilder text = new StringBuilder();
					for (String a : ad[4].split("\\|")) {
						if (a.contains("=")) {
							text.append(text.length() == 0 ? "" : ",").append("{\"at\":\"").append(a.split("=")[0])
									.append("\",\"fp\":\"").append(a.split("=")[1]).append("\"}");
						}
					}
					b.append(el("item", "[" + text + "]", "title", ad[1], "img", ad[2], "url", ad[3].replace("{host}", host)));
				}
			}
			return b.length() == 0 ? xml(404, "no banner " + name, "") : xml(200, "banner " + name, b.toString());
		}
		Matcher m = USER_QUERY.matcher(type);
		User u = m.matches() ? user(m.group(2)) : null;
		if (u == null) {
			return xml(404, "unknown AppType or user: " + type, "");
		}
		String by = m.group(3);
		LocalDate day = by == null ? null : day(by);
		if (m.group(1).equals("intk")) {
			if (day == null) {
				return xml(400, "date required", "");
			}
			List<Row> rows = rows(u, day);
			for (Row r : page(rows, p)) {
				b.append(rowItem(r));
			}
			return xml(200, rows.size() + " rows", b.toString());
		}
		if (day != null) {
			return rows(u, day).isEmpty() ? xml(200, "no record", "") : xml(200, "day figures", dayItem(u, day));
		}
		if (by != null && !by.matches("\\d{4}")) {
			return xml(400, "bad date " + by, "");
		}
		TreeMap<LocalDate, Boolean> days = new TreeMap<>(Collections.reverseOrder());
		for (Row r : rows(u, null)) {
			if (by == null || r.day.getYear() == Integer.parseInt(by)) {
				days.put(r.day, true);
			}
		}
		List<LocalDate> list = new ArrayList<>(days.keySet());
		double[] s = standards(u);
		for (LocalDate d : by == null ? page(list, p) : list) {
			double[] t = figures(rows(u, d))[4];
			if (by == null) {
				b.append(el("item", null, "year", "" + d.getYear(), "month", "" + d.getMonthValue(),
						"day", "" + d.getDayOfMonth(), "db", f(t[0]), "zcdb", f(s[0]), "tf", f(t[1]), "zctf", f(s[1]),
						"zf", f(t[2]), "zczf", f(s[2]), "rl", f(t[3]), "zcrl", f(s[3])));
			} else {
				b.append(el("item", null, "month", String.format("%02d", d.getMonthValue()), "tz", f(weightOn(u, d)),
						"rl", f(t[3]), "tf", f(t[1]), "zf", f(t[2]), "db", f(t[0])));
			}
		}
		return xml(200, list.size() + " days", b.toString());
	}

	/** Page pos (from 1; less counts as 1) of psize items; psize 0 means all. */
	static <T> List<T> page(List<T> list, Map<String, String> p) {
		int pos = Math.max(1, (int) num(p.get("pos"))), size = (int) num(p.get("psize"));
		if (!(size > 0)) {
			return list;
		}
		int from = Math.min(list.size(), (pos - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	static String simplePlan(String cmd, String sid) {
		User user = user(sid);
		Map<Food, Integer> used = new LinkedHashMap<>();
		for (Row r : user == null ? new ArrayList<Row>() : rows(user, null)) {
			used.merge(r.food, 1, Integer::sum);
		}
		List<Food> foods = new ArrayList<>();
		if (cmd.equals("GetMyLove")) {
			if (user == null) {
				return xml(404, "unknown user " + sid, "");
			}
			foods.addAll(used.keySet());
			foods.sort((a, b) -> used.get(b) - used.get(a));
		} else if (cmd.equals("GetSPFood")) {
			mFoods.values().stream().filter(x -> x.special).forEach(foods::add);
		} else {
			return xml(400, "unknown cmd", "");
		}
		StringBuilder b = new StringBuilder();
		for (Food x : foods) {
			b.append(el("item", null, "id", x.sid, "sid", x.sid, "title", x.name, "used", "" + used.getOrDefault(x, 0),
					"unit", x.unit));
		}
		return xml(200, foods.size() + " foods", b.toString());
	}

	static String foodLibrary() {
		Map<String, StringBuilder> kinds = new LinkedHashMap<>();
		for (Food x : mFoods.values()) {
			if (!x.special) {
				StringBuilder k = kinds.computeIfAbsent(x.kind, n -> new StringBuilder());
				k.append(k.length() == 0 ? "" : ",").append("{\"dat\":\"").append(x.dat).append("\",\"sid\":\"")
						.append(x.sid).append("\",\"tag\":\"").append(x.name).append("\"}");
			}
		}
		StringBuilder b = new StringBuilder();
		kinds.forEach((kind, list) -> b.append(el("group", "{\"ListObjs\":[" + list + "]}", "title", kind)));
		return xml(200, mFoods.size() + " foods", b.toString());
	}

	static String version(String host) throws IOException {
		Properties v = new Properties();
		try (Reader in = Files.newBufferedReader(new File(mData, "version.txt").toPath(), StandardCharsets.UTF_8)) {
			v.load(in);
		}
		return xml(200, "version", el("item", "http://" + host + "/" + v.getProperty("apk"), "title", "Android",
				"dev", System.getProperty("standin.dev", v.getProperty("dev")),
				"mindev", System.getProperty("standin.mindev", v.getProperty("mindev")),
				"date", v.getProperty("date"), "intr", v.getProperty("intr")));
	}

	static Object page(String name) {
		File f = new File(mData, "pages/" + name + ".html");
		return name.matches("\\w+") && f.isFile() ? f : null;
	}

	// ---- helpers ----

	static String xml(int code, String msg, String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>" + el("result", null, "code", "" + code, "msg", msg)
				+ body + "</root>\n";
	}

	/** An element with attributes (name, value, ...) and optional text. */
	static String el(String name, String text, String... attrs) {
		StringBuilder b = new StringBuilder("<").append(name);
		for (int i = 0; i < attrs.length; i += 2) {
			b.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
		}
		return b.append(text == null ? "/>" : ">" + esc(text) + "</" + name + ">").toString();
	}

	/** XML-escapes, writing every non-ASCII character as &#N; so the answer is plain ASCII. */
	static String esc(String s) {
		StringBuilder b = new StringBuilder();
		(s == null ? "" : s).codePoints().forEach(c -> b.append(c == '&' ? "&amp;" : c == '<' ? "&lt;"
				: c == '>' ? "&gt;" : c == '"' ? "&quot;" : c > 126 || c < 32 ? "&#" + c + ";" : "" + (char) c));
		return b.toString();
	}

	/** A number with at most one decimal ("0", "22.5"). */
	static String f(double d) {
		String s = String.format(Locale.ROOT, "%.1f", d);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	/** The leading number of a text ("150克" gives 150), NaN when there is none. */
	static double num(String s) {
		Matcher m = Pattern.compile("^\\s*(-?\\d+(?:\\.\\d+)?)").matcher(s == null ? "" : s);
		return m.find() ? Double.parseDouble(m.group(1)) : Double.NaN;
	}

	static String str(String s) {
		return s == null ? "" : s.trim();
	}

	/** A date given as year-month-day or year/month/day, zero-padded or not; null if none. */
	static LocalDate day(String s) {
		Matcher m = Pattern.compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})").matcher(s == null ? "" : s.trim());
		try {
			return m.matches() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3))) : null;
		} catch (DateTimeException e) {
			return null;
		}
	}

	/** The fields of a flat JSON object (strings unescaped, other values as written). */
	static Map<String, String> json(String s) {
		Map<String, String> map = new HashMap<>();
		Matcher m = JSON_FIELD.matcher(s == null ? "" : s);
		while (m.find()) {
			// Unquoted values come back as written text, so a JSON null is the string "null", not
			// an absent key.
			map.put(unescape(m.group(1)), m.group(2) != null ? unescape(m.group(2)) : m.group(3));
		}
		return map;
	}

	/** The objects of a JSON array of flat objects. */
	static List<Map<String, String>> jsonList(String s) {
		List<Map<String, String>> list = new ArrayList<>();
		Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(s == null ? "" : s);
		while (m.find()) {
			list.add(json(m.group()));
		}
		return list;
	}

	static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				if (n == 'u' && i + 4 < s.length()) {
					c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
					i += 4;
				} else {
					// Only n, t, r and u escapes become other characters; JSON's \b and \f give
					// the bare letters b and f.
					c = n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n;
				}
			}
			b.append(c);
		}
		return b.toString();
	}
}
