// A stand-in for the game studio's server, not the real server: the example and the
// tests start it in-process on a loopback port and point TiddaUser1.strHost at it.
package com.ts.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudioServer implements HttpHandler {
	public String host;
	public Hashtable<Integer, JSONObject> ads = new Hashtable<Integer, JSONObject>();
	public JSONArray crossAds = new JSONArray();
	public Hashtable<String, byte[]> images = new Hashtable<String, byte[]>();
	public int crossRefresh = 60;
	public Hashtable<String, Integer> clicks = new Hashtable<String, Integer>();

	HttpServer server;
	ExecutorService pool;
	List<JSONObject> accounts = new ArrayList<JSONObject>();
	Hashtable<String, Integer> referrals = new Hashtable<String, Integer>();
	int pids = 0;
	int keys = 0;

	public static StudioServer start() throws IOException {
		StudioServer s = new StudioServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.server.createContext("/", s);
		s.pool = Executors.newCachedThreadPool();
		s.server.setExecutor(s.pool);
		s.server.start();
		s.host = "127.0.0.1:" + s.server.getAddress().getPort();
		return s;
	}

	public void stop() {
		server.stop(0);
		pool.shutdown();
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out = null;
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (images.containsKey(path)) {
				out = images.get(path);
			} else if (path.startsWith("/users.svc/Rest/")) {
				JSONObject res = answer(path.substring(16), new JSONObject(body.trim().isEmpty() ? "{}" : body));
				if (res != null && res.has("conflict"))
					code = 409;
				else if (res != null)
					out = res.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			out = null;
		}
		if (out == null && code == 200)
			code = 404;
		ex.sendResponseHeaders(code, out == null ? -1 : out.length);
		if (out != null)
			ex.getResponseBody().write(out);
		ex.close();
	}

	JSONObject answer(String name, JSONObject in) throws Exception {
		JSONObject res = new JSONObject();
		JSONObject acc = find("pid", in.optString("pid"));
		if (name.equals("account")) {
			if (find("uid", in.optString("uid")) != null)
				return res.put("conflict", true);
			acc = new JSONObject();
			acc.put("uid", in.optString("uid")).put("name", in.optString("name"));
			acc.put("email", in.optString("email")).put("pass", in.optString("pass"));
			acc.put("pid", String.valueOf(++pids)).put("crd", 0L).put("city", "").put("cont", "");
			accounts.add(acc);
			return res.put("pid", acc.getString("pid"));
		} else if (name.equals("valid")) {
			acc = find("uid", in.optString("uid"));
			if (acc != null && acc.getString("pass").equals(in.optString("pass")))
				return res.put("pid", acc.getString("pid")).put("valid", "yes");
			return res.put("pid", "").put("valid", "no");
		} else if (name.equals("password")) {
			return res.put("sent", find("email", in.optString("email")) != null ? "yes" : "no");
		} else if (name.equals("ads1")) {
			return ads.get(in.getInt("f"));
		} else if (name.equals("crossad")) {
			res.put("list", crossAds).put("stamp", String.valueOf(crossAds.toString().hashCode()));
			return res.put("reftime", crossRefresh);
		} else if (name.equals("updatecrossad")) {
			String id = in.getString("id");
			int n = (clicks.containsKey(id) ? clicks.get(id) : 0) + 1;
			clicks.put(id, n);
			return res.put("id", id).put("clicks", n);
		} else if (name.equals("key")) {
			int n = ++keys;
			String key = in.optString("game") + "-" + n;
			referrals.put(key, 0);
			return res.put("key", key).put("uid", String.valueOf(n));
		} else if (name.equals("bonus")) {
			String key = in.optString("key");
			if (!referrals.containsKey(key))
				return res.put("bonus", 0).put("count", 0);
			int n = referrals.get(key) + 1;
			referrals.put(key, n);
			return res.put("bonus", 100).put("count", n);
		}
		if (acc == null)
			return null;
		if (name.equals("updateprofile")) {
			acc.put("name", in.optString("name")).put("email", in.optString("email"));
			acc.put("pass", in.optString("pass")).put("city", in.optString("city"));
			acc.put("cont", in.optString("cont"));
			return res.put("pid", acc.getString("pid"));
		} else if (name.equals("profile")) {
			res.put("name", acc.getString("name")).put("city", acc.getString("city"));
			res.put("cont", acc.getString("cont")).put("email", acc.getString("email"));
			return res.put("pass", acc.getString("pass"));
		} else if (name.equals("credits")) {
			long crd = Long.parseLong(in.getString("crd").trim());
			acc.put("crd", in.optInt("op") == 1 ? acc.getLong("crd") + crd : crd);
			return res.put("crd", String.valueOf(acc.getLong("crd")));
		} else if (name.equals("coins")) {
			return res.put("crd", String.valueOf(acc.getLong("crd")));
		} else if (name.equals("richest")) {
			List<JSONObject> sorted = new ArrayList<JSONObject>(accounts);
			sorted.sort((a, b) -> Long.compare(b.optLong("crd"), a.optLong("crd")));
			JSONArray list = new JSONArray();
			for (JSONObject a : sorted) {
				JSONObject item = new JSONObject().put("name", a.getString("name"));
				item.put("city", a.getString("city")).put("cont", a.getString("cont"));
				list.put(item.put("scr", String.valueOf(a.getLong("crd"))));
			}
			res.put("rank", String.valueOf(sorted.indexOf(acc) + 1));
			return res.put("list", list);
		}
		return null;
	}

	JSONObject find(String field, String value) {
		for (JSONObject a : accounts)
			if (a.optString(field).equals(value) && value.length() > 0)
				return a;
		return null;
	}
}
