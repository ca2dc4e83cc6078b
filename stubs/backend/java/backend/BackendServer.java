// Stand-in for the app's content server: JDK HttpServer + Gson, answering from stubs/backend/data with in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend the app talks to: apps/appInit.php and apps/checkCache.php under the Retrofit base, the /api/... URLs
 * of the kAPIUrl* strings, and every URL it hands out itself (all of them embed app package, language, device id and
 * the ids they need). Content comes from the data folder (one folder per app under data/apps, images under data/img,
 * pages under data/pages); what clients post is kept in memory only, so a fresh start reloads the data files.
 * Translatable texts in the data are objects keyed by language code; strings may hold {base}, {q} and {lang}.
 */
public class BackendServer {

	static final String COMMENT_SALT = "COMMENT_HASH_SALT_PLACEHOLDER";
	static final String REPORT_SALT = "HASH_SALT_PLACEHOLDER";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** Per-device settings of one app. */
	static class Device {
		final Map<String, List<Integer>> tabOrder = new HashMap<>();   // idMenu ("0" = none given) -> tab ids
		final Map<String, List<Integer>> menuOrder = new HashMap<>();  // idPager -> side-menu item ids
		final Set<Integer> hidden = new HashSet<>();                   // disabled tab ids
		long refreshBump;
	}

	/** One app: its data files and what was posted to it. */
	static class App {
		String pkg, tag, defLang;
		File dir;
		final Set<String> langs = new LinkedHashSet<>();
		long contentVersion;
		JsonObject info, structure, dashboard, overlays, pagers, news, forms, sports;
		final List<JsonObject> comments = new ArrayList<>();
		final Map<String, JsonObject> users = new LinkedHashMap<>();
		final Map<String, Device> devices = new HashMap<>();
		final JsonObject kept = new JsonObject();
		int seq;
	}

	/** One request: query, posted fields, and the app, language and device it is for. */
	class Req {
		final HttpExchange ex;
		final Map<String, String> q;
		final Map<String, String> form = new HashMap<>();
		String body = "", lang, dev;
		App app;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			q = parseQuery(ex.getRequestURI().getRawQuery());
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.contains("x-www-form-urlencoded")) {
				form.putAll(parseQuery(body));
			}
		}

		String p(String... names) {
			for (String n : names) {
				if (q.get(n) != null) return q.get(n);
				if (form.get(n) != null) return form.get(n);
			}
			return null;
		}

		String qs() {
			return "app=" + enc(app.pkg) + "&lang=" + enc(lang) + "&dev=" + enc(dev);
		}

		Map<String, String> vars() {
			Map<String, String> v = new LinkedHashMap<>();
			v.put("{base}", base());
			v.put("{q}", qs());
			v.put("{lang}", lang);
			return v;
		}

		JsonElement render(JsonElement e) {
			return BackendServer.this.render(e, this, vars());
		}

		String text(String key) {
			JsonElement t = app.info.getAsJsonObject("texts").get(key);
			return t == null ? key : render(t).getAsString();
		}
	}

	private final File dataDir;
	private final Map<String, App> apps = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Integer> served = new HashMap<>();
	private HttpServer server, server80;
	private ExecutorService executor;
	private int port;

	public BackendServer(File dataDir) {
		this.dataDir = dataDir;
		load();
	}

	/** Starts a server on port (0 = any free port) and, when it can, on port 80 for /generate_204. */
	public static BackendServer start(int port) {
		BackendServer s = new BackendServer(new File(System.getProperty("backend.data", "stubs/backend/data")));
		try {
			s.listen(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return s;
	}

	public static void main(String[] args) throws Exception {
		int p = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8724"));
		BackendServer s = start(p);
		System.out.println("backend: " + s.base() + "/ data " + s.dataDir.getAbsolutePath()
				+ (s.server80 != null ? ", port 80 bound" : ", port 80 not bound"));
		Thread.currentThread().join();
	}

	public int getPort() {
		return port;
	}

	public String base() {
		return "http://localhost:" + port;
	}

	/** What clients posted to an app so far: submissions, suggestions, reports, parseIds, calls. */
	public synchronized JsonObject kept(String appPackage) {
		App a = apps.get(appPackage);
		return a == null ? null : a.kept.deepCopy();
	}

	/** How many requests for that name (the last path segment, e.g. "appInit.php", "dashboard") were answered for known apps. */
	public synchronized int served(String name) {
		return served.getOrDefault(name, 0);
	}

	/** Sets a top-level field of an app's structure for the starts that follow; null puts the data file's value back. */
	public synchronized void setStructureField(String appPackage, String key, JsonElement value) {
		App a = apps.get(appPackage);
		JsonElement v = value != null ? value : obj(a.dir, "structure.json").get(key);
		if (v == null) a.structure.remove(key);
		else a.structure.add(key, v);
	}

	/** The newsroom publishes an item (news.json form) on a tab's feed; the feed serves it from then on. */
	public synchronized void publishNews(String appPackage, String tabId, JsonObject item) {
		apps.get(appPackage).news.getAsJsonArray(tabId).add(item);
	}

	/** The newsroom withdraws an item from every feed. */
	public synchronized void withdrawNews(String appPackage, String contentId) {
		for (Map.Entry<String, JsonElement> tab : apps.get(appPackage).news.entrySet()) {
			if (tab.getValue().isJsonArray()) tab.getValue().getAsJsonArray().remove(findItem(apps.get(appPackage), contentId));
		}
	}

	public void stop() {
		server.stop(0);
		if (server80 != null) server80.stop(0);
		executor.shutdownNow();
	}

	private void listen(int p) throws IOException {
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress(p), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
		port = server.getAddress().getPort();
		if (port != 80) {
			try {
				server80 = HttpServer.create(new InetSocketAddress(80), 0);
				server80.createContext("/", this::handle);
				server80.setExecutor(executor);
				server80.start();
			} catch (IOException | SecurityException e) {
				server80 = null;
			}
		}
	}

	// ---------------------------------------------------------------- data

	private void load() {
		File[] dirs = new File(dataDir, "apps").listFiles(File::isDirectory);
		if (dirs == null) throw new IllegalStateException("no app folders in " + new File(dataDir, "apps").getAbsolutePath());
		Arrays.sort(dirs);
		for (File dir : dirs) {
			App a = new App();
			a.info = obj(dir, "app.json");
			a.pkg = a.info.get("appPackage").getAsString();
			a.tag = a.info.get("tag").getAsString();
			a.defLang = a.info.get("defaultLanguage").getAsString();
			a.info.getAsJsonArray("languages").forEach(l -> a.langs.add(l.getAsString()));
			a.contentVersion = a.info.get("contentVersion").getAsLong();
			a.dir = dir;
			a.structure = obj(dir, "structure.json");
			a.dashboard = obj(dir, "dashboard.json");
			a.overlays = obj(dir, "overlays.json");
			if (!a.overlays.has("advOverlay")) a.overlays.add("advOverlay", new JsonArray());
			a.pagers = obj(dir, "pagers.json");
			a.news = obj(dir, "news.json");
			a.forms = obj(dir, "forms.json");
			a.sports = obj(dir, "sports.json");
			a.info.getAsJsonArray("users").forEach(u -> a.users.put(u.getAsJsonObject().get("usr").getAsString(), u.getAsJsonObject().deepCopy()));
			File c = new File(dir, "comments.json");
			if (c.exists()) {
				for (JsonElement e : read(c).getAsJsonArray()) {
					if (e.getAsJsonObject().has("id")) addComment(a, e.getAsJsonObject().deepCopy());
				}
			}
			for (String k : new String[] {"submissions", "suggestions", "reports", "parseIds", "calls"}) a.kept.add(k, new JsonArray());
			apps.put(a.pkg, a);
		}
	}

	private static JsonElement read(File f) {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static JsonObject obj(File dir, String name) {
		File f = new File(dir, name);
		return f.exists() ? read(f).getAsJsonObject() : new JsonObject();
	}

	private void addComment(App a, JsonObject c) {
		c.addProperty("seq", ++a.seq);
		a.comments.add(c);
	}

	/** Deep copy of e with language maps resolved and the vars replaced in every string; keys starting with _ dropped. */
	private JsonElement render(JsonElement e, Req r, Map<String, String> vars) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			if (o.size() > 0 && r.app.langs.containsAll(o.keySet())) {
				JsonElement t = o.has(r.lang) ? o.get(r.lang) : o.has(r.app.defLang) ? o.get(r.app.defLang) : o.entrySet().iterator().next().getValue();
				return render(t, r, vars);
			}
			JsonObject out = new JsonObject();
			for (Map.Entry<String, JsonElement> m : o.entrySet()) {
				if (!m.getKey().startsWith("_")) out.add(m.getKey(), render(m.getValue(), r, vars));
			}
			return out;
		}
		if (e.isJsonArray()) {
			JsonArray out = new JsonArray();
			e.getAsJsonArray().forEach(x -> out.add(render(x, r, vars)));
			return out;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			for (Map.Entry<String, String> v : vars.entrySet()) s = s.replace(v.getKey(), v.getValue());
			return new JsonPrimitive(s);
		}
		return e.deepCopy();
	}

	// ---------------------------------------------------------------- routing

	private void handle(HttpExchange ex) {
		try {
			// The body is read before the lock: a client that stalls mid-request holds up only its own exchange.
			ex.setStreams(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()), null);
			synchronized (this) {
				route(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "application/json", meta("KO", "server error").toString().getBytes(StandardCharsets.UTF_8));
			} catch (IOException | RuntimeException ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/generate_204")) {
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(204, -1);
			return;
		}
		if (path.startsWith("/img/") || path.startsWith("/pages/")) {
			int i = path.indexOf('/', 1);
			file(ex, path.substring(1, i), path.substring(i + 1));
			return;
		}
		Req r = new Req(ex);
		String name = path.startsWith("/apps/") || path.startsWith("/api/") ? path.substring(path.indexOf('/', 1) + 1) : path.substring(1);
		String key = r.p("appPackage", "app");
		for (App a : apps.values()) {
			if (a.pkg.equals(key) || a.tag.equals(key)) r.app = a;
		}
		if (r.app == null) {
			send(ex, 404, "application/json", meta("KO", "unknown app").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		r.lang = r.app.langs.contains(r.p("lang", "language")) ? r.p("lang", "language") : r.app.defLang;
		r.dev = r.p("dev", "deviceId") == null ? "" : r.p("dev", "deviceId");
		served.merge(name, 1, Integer::sum);
		App a = r.app;
		switch (name) {
			case "appInit.php":
				if ("true".equals(r.q.get("reset"))) a.devices.remove(r.dev);
				json(r, r.render(a.structure));
				break;
			case "checkCache.php": {
				JsonObject o = new JsonObject();
				o.addProperty("lastUpdateTime", String.valueOf(Math.max(a.contentVersion, device(r).refreshBump)));
				json(r, o);
				break;
			}
			case "dashboard":
				json(r, r.render(a.dashboard));
				break;
			case "overlays":
				json(r, r.render(a.overlays));
				break;
			case "sideMenu":
			case "tabs": {
				JsonObject pager = a.pagers.getAsJsonObject(String.valueOf(r.q.get("pager")));
				if (pager == null) {
					notFound(ex);
				} else if (name.equals("sideMenu")) {
					json(r, sideMenu(r, r.q.get("pager"), pager));
				} else {
					json(r, tabs(r, pager, r.q.get("idTab")));
				}
				break;
			}
			case "news":
				news(r);
				break;
			case "comments":
			case "commentsNum": {
				JsonArray list = comments(a, r.q.get("item"));
				if (name.equals("comments")) {
					json(r, list);
				} else {
					JsonObject o = new JsonObject();
					o.addProperty("numberOfComments", String.valueOf(list.size()));
					json(r, o);
				}
				break;
			}
			case "postComment":
				postComment(r);
				break;
			case "reportSpam":
				reportSpam(r);
				break;
			case "form": {
				JsonObject f = a.forms.getAsJsonObject(String.valueOf(r.q.get("form")));
				if (f == null || !f.has("fieldset")) notFound(ex);
				else json(r, r.render(f.get("fieldset")));
				break;
			}
			case "submitForm":
				submitForm(r);
				break;
			case "fixtures":
			case "standings":
			case "players":
				sports(r);
				break;
			case "login":
				login(r);
				break;
			case "changePassword":
				changePassword(r);
				break;
			case "logout":
			case "curl":
			case "parse":
			case "suggestions": {
				JsonObject k = new JsonObject();
				k.addProperty("time", System.currentTimeMillis());
				k.addProperty("deviceId", r.dev);
				if (name.equals("suggestions")) {
					JsonElement posted = parse(r.form.get("suggestion"));
					if (posted.isJsonObject() && posted.getAsJsonObject().has("deviceId")) k.add("deviceId", posted.getAsJsonObject().get("deviceId"));
					k.addProperty("language", r.lang);
					k.add("suggestion", posted);
				} else if (name.equals("parse")) {
					k.addProperty("parseObjectId", r.q.get("parseObjectId"));
				} else {
					k.addProperty("call", name);
					k.addProperty("query", r.ex.getRequestURI().getRawQuery());
				}
				a.kept.getAsJsonArray(name.equals("parse") ? "parseIds" : name.equals("suggestions") ? "suggestions" : "calls").add(k);
				json(r, meta("OK", null));
				break;
			}
			case "reorderTabs":
			case "reorderLeftMenu":
				reorder(r, name.equals("reorderTabs"));
				break;
			case "disableTab":
			case "resetAllTabs":
			case "forceCacheRefresh":
			case "tabsToProcess": {
				Device d = device(r);
				JsonObject o = meta("OK", null);
				if (name.equals("disableTab")) {
					d.hidden.add(Integer.valueOf(r.q.get("idTab")));
				} else if (name.equals("resetAllTabs")) {
					d.hidden.clear();
					d.tabOrder.clear();
					d.menuOrder.clear();
				} else if (name.equals("forceCacheRefresh")) {
					d.refreshBump = Math.max(System.currentTimeMillis() / 1000, Math.max(a.contentVersion, d.refreshBump) + 1);
				} else {
					o.addProperty("tabsToProcess", d.hidden.size());
				}
				json(r, o);
				break;
			}
			case "banner":
				file(ex, "img", "banner.png");
				break;
			case "bannerFacebook":
				file(ex, "img", "banner_facebook.png");
				break;
			case "article":
				article(r);
				break;
			case "kept":
				json(r, a.kept);
				break;
			default:
				notFound(ex);
		}
	}

	// ---------------------------------------------------------------- pager

	private Device device(Req r) {
		return r.app.devices.computeIfAbsent(r.dev, k -> new Device());
	}

	/** Sorts items by their id's place in order (ids not in it after, keeping their own order). */
	private static void sortBy(List<JsonObject> items, List<Integer> order) {
		if (order == null) return;
		items.sort(Comparator.comparingInt(o -> {
			int i = order.indexOf(o.get("id").getAsInt());
			return i < 0 ? Integer.MAX_VALUE : i;
		}));
	}

	private JsonArray sideMenu(Req r, String pagerId, JsonObject pager) {
		List<JsonObject> items = new ArrayList<>();
		r.render(pager.get("sideMenu")).getAsJsonArray().forEach(e -> items.add(e.getAsJsonObject()));
		sortBy(items, device(r).menuOrder.get(pagerId));
		JsonArray out = new JsonArray();
		items.forEach(out::add);
		return out;
	}

	/** The pager's tabs grouped by side-menu item, in the device's order; tabs it disabled or left out of its order get visible 0. */
	private JsonArray tabs(Req r, JsonObject pager, String onlyTab) {
		Device d = device(r);
		Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
		r.render(pager.get("tabs")).getAsJsonArray().forEach(e ->
				groups.computeIfAbsent(e.getAsJsonObject().get("idMenuItem").getAsString(), k -> new ArrayList<>()).add(e.getAsJsonObject()));
		JsonArray out = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
			List<Integer> own = d.tabOrder.get(g.getKey());
			sortBy(g.getValue(), own != null ? own : d.tabOrder.get("0"));
			for (JsonObject t : g.getValue()) {
				int id = t.get("id").getAsInt();
				boolean shown = t.get("visible").getAsInt() == 1 && !d.hidden.contains(id) && (own == null || own.contains(id));
				t.addProperty("visible", shown ? 1 : 0);
				if (!t.has("lastRefresh")) t.addProperty("lastRefresh", 0);
				if (onlyTab == null || onlyTab.equals(String.valueOf(id))) out.add(t);
			}
		}
		return out;
	}

	private JsonObject openPager(Req r, String pagerId, String idMenuItem) {
		String q = r.qs() + "&pager=" + enc(pagerId);
		JsonObject params = new JsonObject();
		params.addProperty("idPager", pagerId);
		params.addProperty("urlLeftMenu", base() + "/api/sideMenu?" + q);
		params.addProperty("urlTabs", base() + "/api/tabs?" + q);
		if (idMenuItem != null) params.addProperty("idMenuItem", idMenuItem);
		JsonObject action = new JsonObject();
		action.addProperty("type", "OPENPAGER");
		action.add("params", params);
		return action;
	}

	private void reorder(Req r, boolean tabs) throws IOException {
		JsonElement posted = parse(r.form.get(tabs ? "setTabsOrder" : "setLeftMenuItemsOrder"));
		JsonArray ids = posted.isJsonObject() ? posted.getAsJsonObject().getAsJsonArray(tabs ? "tabOrder" : "leftMenuItemsOrder") : null;
		if (ids == null) {
			json(r, meta("KO", r.text("unknownMenu")));
			return;
		}
		if (posted.getAsJsonObject().has("deviceId")) r.dev = posted.getAsJsonObject().get("deviceId").getAsString();
		List<Integer> order = new ArrayList<>();
		ids.forEach(e -> order.add(e.getAsInt()));
		String idMenu = tabs ? (r.q.get("idMenu") == null ? "0" : r.q.get("idMenu")) : null;
		String pagerId = tabs ? null : r.form.get("idPager");
		for (Map.Entry<String, JsonElement> p : r.app.pagers.entrySet()) {
			if (!p.getValue().isJsonObject() || !tabs) continue;
			String list = idMenu.equals("0") ? "tabs" : "sideMenu";
			int wanted = idMenu.equals("0") ? (order.isEmpty() ? -1 : order.get(0)) : Integer.parseInt(idMenu);
			for (JsonElement e : p.getValue().getAsJsonObject().getAsJsonArray(list)) {
				if (e.getAsJsonObject().get("id").getAsInt() == wanted) pagerId = p.getKey();
			}
		}
		if (pagerId == null || !r.app.pagers.has(pagerId)) {
			json(r, meta("KO", r.text("unknownMenu")));
			return;
		}
		if (tabs) device(r).tabOrder.put(idMenu, order);
		else device(r).menuOrder.put(pagerId, order);
		JsonObject o = meta("OK", null);
		String item = tabs ? (idMenu.equals("0") ? null : idMenu) : (order.isEmpty() ? null : String.valueOf(order.get(0)));
		o.add("doAction", openPager(r, pagerId, item));
		json(r, o);
	}

	// ---------------------------------------------------------------- news and comments

	private JsonObject findItem(App a, String contentId) {
		for (Map.Entry<String, JsonElement> tab : a.news.entrySet()) {
			if (!tab.getValue().isJsonArray()) continue;
			for (JsonElement e : tab.getValue().getAsJsonArray()) {
				if (e.getAsJsonObject().get("contentId").getAsString().equals(contentId)) return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void news(Req r) throws IOException {
		JsonElement items = r.app.news.get(String.valueOf(r.q.get("tab")));
		if (items == null || !items.isJsonArray()) {
			notFound(r.ex);
			return;
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : r.render(items).getAsJsonArray()) {
			JsonObject item = e.getAsJsonObject();
			String id = item.get("contentId").getAsString();
			item.addProperty("numberOfComments", String.valueOf(comments(r.app, id).size()));
			if ("1".equals(str(item, "commentsEnabled"))) {
				String q = "?" + r.qs() + "&item=" + enc(id);
				item.addProperty("urlGetComments", base() + "/api/comments" + q);
				item.addProperty("urlPostComment", base() + "/api/postComment" + q);
				item.addProperty("urlReportSpam", base() + "/api/reportSpam" + q);
			}
			list.add(item);
		}
		list.sort(Comparator.comparingLong((JsonObject o) -> o.get("date").getAsLong()).reversed());
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		json(r, out);
	}

	/** The item's comments that were not reported, newest first. */
	private JsonArray comments(App a, String item) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : a.comments) {
			if (c.get("item").getAsString().equals(item) && !c.has("reported")) list.add(c);
		}
		list.sort(Comparator.comparingLong((JsonObject c) -> c.get("date").getAsLong()).thenComparingInt(c -> c.get("seq").getAsInt()).reversed());
		JsonArray out = new JsonArray();
		for (JsonObject c : list) {
			JsonObject o = new JsonObject();
			o.add("id", c.get("id"));
			o.add("commentId", c.get("id"));
			for (String k : new String[] {"nickname", "message", "date", "facebookId"}) o.add(k, c.get(k));
			out.add(o);
		}
		return out;
	}

	/** True when hash is md5(salt + deviceId + updateTime), in either hex case and with or without leading zeros. */
	private static boolean hashOk(String salt, String deviceId, String updateTime, String hash) {
		if (hash == null || updateTime == null) return false;
		String expected = md5(salt + (deviceId == null ? "" : deviceId) + updateTime);
		return expected.replaceFirst("^0+", "").equalsIgnoreCase(hash.replaceFirst("^0+", ""));
	}

	private void postComment(Req r) throws IOException {
		JsonObject item = findItem(r.app, r.q.get("item"));
		String nickname = r.form.getOrDefault("nickname", "").trim();
		String message = r.form.getOrDefault("message", "").trim();
		int max = 255;
		try {
			max = Integer.parseInt(str(item, "maxMessageLength"));
		} catch (RuntimeException ignored) {
			// default length
		}
		String error = item == null ? "unknownItem" : !"1".equals(str(item, "commentsEnabled")) ? "commentsClosed"
				: nickname.isEmpty() || message.isEmpty() ? "emptyComment" : message.length() > max ? "tooLong"
				: !hashOk(COMMENT_SALT, r.form.get("deviceId"), r.form.get("updateTime"), r.form.get("hash")) ? "badHash" : null;
		if (error != null) {
			json(r, meta("KO", r.text(error)));
			return;
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", "c" + (r.app.seq + 1));
		c.addProperty("item", item.get("contentId").getAsString());
		c.addProperty("nickname", nickname);
		c.addProperty("message", message);
		c.addProperty("date", System.currentTimeMillis() / 1000);
		c.addProperty("facebookId", r.form.getOrDefault("facebookId", ""));
		c.addProperty("deviceId", r.dev);
		addComment(r.app, c);
		json(r, meta("OK", null));
	}

	private void reportSpam(Req r) throws IOException {
		JsonObject found = null;
		for (JsonObject c : r.app.comments) {
			if (c.get("id").getAsString().equals(r.form.get("commentId"))) found = c;
		}
		String error = found == null ? "unknownComment"
				: !hashOk(REPORT_SALT, r.form.get("deviceId"), r.form.get("updateTime"), r.form.get("hash")) ? "badHash" : null;
		if (error != null) {
			json(r, meta("KO", r.text(error)));
			return;
		}
		found.addProperty("reported", true);
		JsonObject k = new JsonObject();
		k.addProperty("commentId", found.get("id").getAsString());
		k.addProperty("deviceId", r.dev);
		k.addProperty("time", System.currentTimeMillis());
		r.app.kept.getAsJsonArray("reports").add(k);
		json(r, meta("OK", null));
	}

	private void article(Req r) throws IOException {
		JsonObject item = findItem(r.app, r.q.get("item"));
		if (item == null) {
			notFound(r.ex);
			return;
		}
		JsonObject i = r.render(item).getAsJsonObject();
		String title = str(i, "title").replace("&", "&amp;").replace("<", "&lt;");
		String html = "<!DOCTYPE html><html lang=\"" + r.lang + "\"><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ "<h1>" + title + "</h1>" + (i.has("urlImage") ? "<p><img src=\"" + str(i, "urlImage") + "\" width=\"100%\"></p>" : "")
				+ (i.has("html") ? str(i, "html") : "") + "</body></html>";
		send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- forms, sports, account

	private void submitForm(Req r) throws IOException {
		String formId = String.valueOf(r.q.get("form"));
		JsonObject rules = r.app.forms.getAsJsonObject(formId);
		JsonElement posted = parse(r.form.get("form"));
		if (rules == null || formId.equals("defaults") || !posted.isJsonObject()) {
			json(r, meta("KO", r.text(rules == null ? "unknownForm" : "badForm")));
			return;
		}
		JsonObject values = posted.getAsJsonObject();
		Map<String, String> vars = r.vars();
		values.entrySet().forEach(v -> vars.put("{field:" + v.getKey() + "}", v.getValue().isJsonPrimitive() ? v.getValue().getAsString() : v.getValue().toString()));
		List<String> missing = new ArrayList<>();
		if (rules.has("required")) {
			for (JsonElement id : rules.getAsJsonArray("required")) {
				JsonElement v = values.get(id.getAsString());
				if (v == null || v.isJsonNull() || v.isJsonPrimitive() && v.getAsString().trim().isEmpty()) missing.add(label(r, rules, id.getAsString()));
			}
		}
		vars.put("{missing}", String.join(", ", missing));
		if (!missing.isEmpty()) {
			JsonObject o = meta("KO", render(rules.has("missingMessage") ? rules.get("missingMessage") : new JsonPrimitive("{missing}"), r, vars).getAsString());
			JsonElement onMissing = rules.has("onMissing") ? rules.get("onMissing") : r.app.forms.getAsJsonObject("defaults").get("onMissing");
			if (onMissing != null) o.getAsJsonObject("meta").add("doAction", render(onMissing, r, vars));
			json(r, o);
			return;
		}
		JsonObject k = new JsonObject();
		k.addProperty("form", formId);
		k.addProperty("deviceId", r.dev);
		k.addProperty("language", r.lang);
		k.addProperty("time", System.currentTimeMillis());
		k.add("values", values);
		r.app.kept.getAsJsonArray("submissions").add(k);
		JsonObject o = meta("OK", null);
		if (rules.has("reply")) o.add("doAction", render(rules.get("reply"), r, vars));
		json(r, o);
	}

	/** A field's name for messages: the form's labels entry, else the label of the fieldset field with that id_2, else the id. */
	private String label(Req r, JsonObject rules, String id) {
		if (rules.has("labels") && rules.getAsJsonObject("labels").has(id)) return r.render(rules.getAsJsonObject("labels").get(id)).getAsString();
		List<JsonObject> todo = new ArrayList<>();
		if (rules.has("fieldset")) todo.add(rules.getAsJsonObject("fieldset"));
		while (!todo.isEmpty()) {
			JsonObject f = todo.remove(0);
			if (id.equals(str(f, "id_2")) && f.has("label")) return r.render(f.get("label")).getAsString();
			if (f.has("fields")) f.getAsJsonArray("fields").forEach(e -> todo.add(e.getAsJsonObject()));
		}
		return id;
	}

	private void sports(Req r) throws IOException {
		JsonElement data = r.app.sports.get(String.valueOf(r.q.get("tab")));
		if (data == null || !data.isJsonObject()) {
			notFound(r.ex);
			return;
		}
		JsonObject o = r.render(data).getAsJsonObject();
		if (o.has("fixtures")) {
			for (JsonElement e : o.getAsJsonArray("fixtures")) {
				JsonObject f = e.getAsJsonObject();
				if (f.has("dayOffset")) {
					LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(f.remove("dayOffset").getAsLong());
					LocalTime time = f.has("time") ? LocalTime.parse(f.remove("time").getAsString()) : LocalTime.NOON;
					f.addProperty("date", day.atTime(time).toEpochSecond(ZoneOffset.UTC));
				}
			}
		}
		json(r, o);
	}

	private void login(Req r) throws IOException {
		JsonElement body = parse(r.body);
		String usr = body.isJsonObject() ? str(body.getAsJsonObject(), "usr") : null;
		String psw = body.isJsonObject() ? str(body.getAsJsonObject(), "psw") : null;
		JsonObject user = usr == null ? null : r.app.users.get(usr);
		if (user == null || !str(user, "psw").equals(psw)) {
			json(r, meta("KO", r.text("loginFailed")));
			return;
		}
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) token.append(String.format("%02x", x));
		user.addProperty("token", token.toString());
		JsonObject o = meta("OK", null);
		o.addProperty("token", token.toString());
		json(r, o);
	}

	private void changePassword(Req r) throws IOException {
		JsonElement body = parse(r.body);
		JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
		JsonObject user = str(b, "usr") == null ? null : r.app.users.get(str(b, "usr"));
		String newPsw = str(b, "newpsw");
		if (user == null || str(user, "token") == null || !str(user, "token").equals(str(b, "tkn"))
				|| !str(user, "psw").equals(str(b, "psw")) || newPsw == null || newPsw.isEmpty()) {
			json(r, meta("KO", r.text("passwordFailed")));
			return;
		}
		user.addProperty("psw", newPsw);
		json(r, meta("OK", null));
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject meta(String status, String message) {
		JsonObject m = new JsonObject();
		m.addProperty("status", status);
		if (message != null) m.addProperty("message", message);
		JsonObject o = new JsonObject();
		o.add("meta", m);
		return o;
	}

	private static JsonElement parse(String s) {
		try {
			return s == null ? new JsonObject() : JsonParser.parseString(s);
		} catch (RuntimeException e) {
			return new JsonPrimitive(s);
		}
	}

	private static String str(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
	}

	static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null) return m;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			try {
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				m.put(k, v);
			}
		}
		return m;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void json(Req r, JsonElement e) throws IOException {
		send(r.ex, 200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	/** A file of data/img or data/pages (nothing outside that folder). */
	private void file(HttpExchange ex, String folder, String name) throws IOException {
		File root = new File(dataDir, folder).getCanonicalFile();
		File f = new File(root, name).getCanonicalFile();
		if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
			notFound(ex);
			return;
		}
		String n = f.getName();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
