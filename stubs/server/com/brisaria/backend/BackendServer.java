package com.brisaria.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brisaria.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for the app's backend (http://203.0.113.10:8080), which can't be had here: a small
 * HTTP server on a loopback port that keeps all its data in memory and does the work of each call
 * the app makes. A call is a form POST whose one parameter holds a JSON object; the answer is JSON
 * or one of the marker strings the screens test for. start() sets the system property
 * feiti.backend, which Net reads to send every request's path here.
 */
public class BackendServer {
	static final String FAILURE = "com.youhuaspace.failure";
	static final String ADMINCODE = "com.youhuaspace.admincode";
	static final String PASSWORD = "com.youhuaspace.password";

	private final HttpServer server;
	private final List<JSONObject> users = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> pswQuestions = new HashMap<String, JSONObject>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private final List<JSONObject> records = new ArrayList<JSONObject>();
	private final List<JSONObject> learns = new ArrayList<JSONObject>();
	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	private final Map<String, Set<Long>> collections = new HashMap<String, Set<Long>>();
	private long nextId = 1;
	private int nextCode = 100001;

	private BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> answer(exchange));
		server.start();
	}

	/** Starts a server with no data and points the app at it. */
	public static BackendServer start() throws IOException {
		BackendServer backend = new BackendServer();
		System.setProperty("feiti.backend", "http://127.0.0.1:" + backend.server.getAddress().getPort());
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	public List<JSONObject> feedbacks() {
		return feedbacks;
	}

	private void answer(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(decode(kv[0]), decode(kv[1]));
			}
		}
		String result = handle(exchange.getRequestURI().getPath().replaceFirst("^/(feiwa|app)", ""), form);
		byte[] bytes = (result == null ? "" : result).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(result == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}

	/** Answers one call; null for a path it doesn't know. */
	synchronized String handle(String path, Map<String, String> form) {
		switch (path) {
		case "/register/register2016.do": {
			JSONObject u = JSON.parseObject(form.get("user"));
			if (userByEmail(u.getString("email")) != null) {
				return ADMINCODE;
			}
			u.remove("pword"); // a new account has no password yet, whatever the phone last held
			u.put("user_id", String.valueOf(nextCode++));
			u.put("feiwamoney", 0);
			u.put("number1", 0);
			u.put("number3", 0);
			users.add(u);
			return u.toJSONString();
		}
		case "/login/login16.do": {
			JSONObject u = JSON.parseObject(form.get("user"));
			JSONObject user = userByEmail(u.getString("email"));
			if (user == null) {
				return ADMINCODE;
			}
			return u.getString("pword").equals(user.getString("pword")) ? user.toJSONString() : PASSWORD;
		}
		case "/user/query_user_info16.do":
			return orFailure(userByEmail(form.get("email")));
		case "/user/update_password.do":
			return update(form, "pword");
		case "/user/update_user_info.do":
			return update(form, "nickname");
		case "/user/update_number1.do":
			return update(form, "number1");
		case "/user/add_psw_question.do": {
			JSONObject p = JSON.parseObject(form.get("p"));
			if (userById(p.getString("user_id")) == null) {
				return FAILURE;
			}
			pswQuestions.put(p.getString("user_id"), p);
			return p.toJSONString();
		}
		case "/user/find_password.do": {
			JSONObject p = JSON.parseObject(form.get("p"));
			JSONObject user = userByEmail(p.getString("user_id"));
			JSONObject q = user == null ? null : pswQuestions.get(user.getString("user_id"));
			boolean right = q != null && q.getString("question").equals(p.getString("question"))
					&& q.getString("answer").equals(p.getString("answer"));
			return right ? user.toJSONString() : FAILURE;
		}
		case "/feedback/save.do": {
			JSONObject f = JSON.parseObject(form.get("feedback"));
			feedbacks.add(f);
			return f.toJSONString();
		}
		case "/user/query_dynamic.do": {
			String userId = JSON.parseObject(form.get("r")).getString("user_id");
			JSONArray list = new JSONArray();
			for (JSONObject r : records) {
				if (r.getString("user_id").equals(userId)) {
					list.add(r);
				}
			}
			return list.toJSONString();
		}
		case "/user/update_feiwamoney.do": {
			JSONObject u = JSON.parseObject(form.get("user"));
			JSONObject user = userById(u.getString("user_id"));
			if (user == null) {
				return FAILURE;
			}
			addCoins(user, "充值了", u.getIntValue("feiwamoney"));
			return user.toJSONString();
		}
		case "/user/update_user_flag.do": {
			JSONObject c = JSON.parseObject(form.get("c"));
			JSONObject inviter = userById(c.getString("user_id"));
			JSONObject me = userById(c.getString("contacts_user_id"));
			if (inviter == null || me == null || inviter == me || "201510;".equals(me.getString("event"))) {
				return FAILURE;
			}
			inviter.put("number3", inviter.getIntValue("number3") + 1);
			me.put("event", "201510;");
			addCoins(me, "通过邀请码兑换了", 5);
			return c.toJSONString();
		}
		case "/user/update_feiwamoney_number3.do": {
			JSONObject u = JSON.parseObject(form.get("user"));
			JSONObject user = userById(u.getString("user_id"));
			int spent = u.getIntValue("number3");
			if (user == null || user.getIntValue("number3") < spent) {
				return FAILURE;
			}
			user.put("number3", user.getIntValue("number3") - spent);
			addCoins(user, "通过积分兑换了", u.getIntValue("feiwamoney"));
			return user.toJSONString();
		}
		case "/learn/query_learn_info16.do": {
			List<JSONObject> banks = new ArrayList<JSONObject>();
			for (JSONObject l : learns) {
				if (isBank(l)) {
					JSONObject bank = (JSONObject) l.clone();
					bank.put("flag", "public");
					banks.add(bank);
				}
			}
			return page(banks, JSON.parseObject(form.get("topic")));
		}
		case "/learn/add.do":
			return addLearn(JSON.parseObject(form.get("learn")));
		case "/learn/update_learn_flag.do": {
			JSONObject l = JSON.parseObject(form.get("learn"));
			JSONObject row = byId(learns, l.getLong("id"));
			if (row == null || !"join".equals(row.getString("flag"))) {
				return FAILURE; // only a follow can be ended
			}
			row.put("flag", l.getString("flag"));
			return row.toJSONString();
		}
		case "/learn/query_single_choice.do": {
			JSONObject l = JSON.parseObject(form.get("learn"));
			JSONObject row = byId(learns, l.getLong("id"));
			if (row == null) {
				return FAILURE;
			}
			// a bank's questions hang on any of its rows (the creator's and each follower's)
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject q : questions) {
				JSONObject of = byId(learns, q.getLong("learn_id"));
				if (of != null && of.getString("name_").equals(row.getString("name_"))) {
					list.add(q);
				}
			}
			return page(list, l);
		}
		case "/learn/add_single_choice.do": {
			JSONObject sc = JSON.parseObject(form.get("single_choice"));
			sc.put("id", nextId++);
			questions.add(sc);
			return sc.toJSONString();
		}
		case "/learn/update_single_choice.do": {
			JSONObject sc = JSON.parseObject(form.get("single_choice"));
			JSONObject old = byId(questions, sc.getLong("id"));
			if (old == null) {
				return FAILURE;
			}
			old.putAll(sc);
			old.put("id", sc.getLong("id")); // stored ids stay Long, as find compares them
			return old.toJSONString();
		}
		case "/learn/query_topic.do": {
			JSONObject key = JSON.parseObject(form.get("key"));
			String key1 = key.getString("key1"), key2 = key.getString("key2"), key3 = key.getString("key3");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject q : questions) {
				String title = q.getString("title");
				if (title.contains(key1) || key2 != null && title.contains(key2) && title.contains(key3)) {
					list.add(q);
				}
			}
			return page(list, key);
		}
		case "/learn/add_learn_collection.do": {
			JSONObject sc = JSON.parseObject(form.get("single_choice"));
			if (byId(questions, sc.getLong("id")) == null) {
				return FAILURE;
			}
			collection(sc.getString("user_id")).add(sc.getLong("id"));
			return sc.toJSONString();
		}
		case "/learn/query_learn_collection.do": {
			JSONObject l = JSON.parseObject(form.get("learn"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Long id : collection(l.getString("user_id"))) {
				JSONObject q = (JSONObject) byId(questions, id).clone();
				q.put("user_id", l.getString("user_id"));
				q.put("status", "yes");
				list.add(q);
			}
			return page(list, l);
		}
		case "/learn/update_learn_collection.do": {
			JSONObject sc = JSON.parseObject(form.get("single_choice"));
			return collection(sc.getString("user_id")).remove(sc.getLong("id")) ? sc.toJSONString() : FAILURE;
		}
		default:
			return null;
		}
	}

	/** flag "join": follow the bank of that name; flag "create": make a new bank. */
	private String addLearn(JSONObject l) {
		JSONObject bank = null;
		for (JSONObject row : learns) {
			if (isBank(row) && row.getString("name_").equals(l.getString("name_"))) {
				bank = row;
			}
		}
		if ("create".equals(l.getString("flag"))) {
			if (bank != null) {
				return ADMINCODE;
			}
			l.put("id", nextId++);
			learns.add(l);
			return l.toJSONString();
		}
		if (!"join".equals(l.getString("flag"))) {
			return FAILURE;
		}
		if (bank == null) {
			return Constants.NO_SUCH_OBJECT;
		}
		for (JSONObject row : learns) {
			if ("join".equals(row.getString("flag")) && row.getString("name_").equals(l.getString("name_"))
					&& row.getString("user_id").equals(l.getString("user_id"))) {
				return ADMINCODE;
			}
		}
		JSONObject row = (JSONObject) bank.clone();
		row.putAll(l);
		row.put("id", nextId++);
		learns.add(row);
		return row.toJSONString();
	}

	private static boolean isBank(JSONObject learn) {
		return "public".equals(learn.getString("flag")) || "create".equals(learn.getString("flag"));
	}

	private void addCoins(JSONObject user, String content, int number) {
		user.put("feiwamoney", user.getIntValue("feiwamoney") + number);
		JSONObject r = new JSONObject();
		r.put("user_id", user.getString("user_id"));
		r.put("content", content);
		r.put("number", number);
		r.put("datetime", System.currentTimeMillis());
		records.add(r);
	}

	private String update(Map<String, String> form, String field) {
		JSONObject u = JSON.parseObject(form.get("user"));
		JSONObject user = userById(u.getString("user_id"));
		if (user == null) {
			return FAILURE;
		}
		user.put(field, u.get(field));
		return user.toJSONString();
	}

	private Set<Long> collection(String userId) {
		if (!collections.containsKey(userId)) {
			collections.put(userId, new LinkedHashSet<Long>());
		}
		return collections.get(userId);
	}

	private static String page(List<JSONObject> list, JSONObject range) {
		int from = Math.min(range.getIntValue("count"), list.size());
		int to = Math.min(range.getIntValue("count_end"), list.size());
		return JSON.toJSONString(list.subList(from, Math.max(from, to)));
	}

	private static String orFailure(JSONObject o) {
		return o == null ? FAILURE : o.toJSONString();
	}

	private JSONObject userByEmail(String email) {
		return find(users, "email", email);
	}

	private JSONObject userById(String userId) {
		return find(users, "user_id", userId);
	}

	private static JSONObject byId(List<JSONObject> list, Long id) {
		return find(list, "id", id);
	}

	/** The first object whose field equals value, or null. */
	private static JSONObject find(List<JSONObject> list, String field, Object value) {
		for (JSONObject o : list) {
			if (value != null && value.equals(o.get(field))) {
				return o;
			}
		}
		return null;
	}
}
