// Stands in for the app's API server (AppConfig.URL_Prefix + "NAME.do"): a small HTTP server on this
// machine that answers from in-memory data seeded from stubs/server/data.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP 框架：/api/NAME.do 交给 {@link Api} 里同名的方法 NAME(Map)，参数取自查询串和 POST 表单（UTF-8），
 * 回复其返回的 JSON。没有同名方法时回 404。请求在一个线程里依次处理。
 */
public class StubServer {

	private final HttpServer server;
	private final Api api;

	/** port 为 0 时由系统选一个空闲端口 */
	public StubServer(int port) throws java.io.IOException {
		api = new Api(Api.loadData());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", this::handle);
		api.root = getRoot();
	}

	public void start() {
		server.start();
	}

	/** 实际端口 */
	public int getPort() {
		return server.getAddress().getPort();
	}

	/** 接口根地址，例如 http://127.0.0.1:8002/api/ */
	public String getRoot() {
		return "http://127.0.0.1:" + getPort() + "/api/";
	}

	/** 内存中的数据，测试可以读取 */
	public Api getApi() {
		return api;
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/api/upload/")) {
			byte[] file = api.uploads.get(path.substring("/api/upload/".length()));
			ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
			if (file != null) {
				ex.getResponseBody().write(file);
			}
			ex.close();
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), p);
		} else if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
		}
		int code = 200;
		String out;
		try {
			Method m = Api.class.getMethod(name, Map.class);
			JSONObject reply;
			synchronized (api) {
				reply = (JSONObject) m.invoke(api, p);
			}
			out = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue);
		} catch (NoSuchMethodException e) {
			code = 404;
			out = "{\"status\":1,\"reason\":\"no such api: " + name + "\"}";
		} catch (IllegalAccessException | InvocationTargetException e) {
			Throwable t = e.getCause() != null ? e.getCause() : e;
			t.printStackTrace();
			code = 500;
			out = "{\"status\":1,\"reason\":\"" + t + "\"}";
		}
		System.out.println("[stubserver] " + name + " " + p + " -> " + code);
		byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** 解析 a=1&b=2（空项跳过，"null" 当作空），加进 p */
	static void parse(String s, Map<String, String> p) throws java.io.UnsupportedEncodingException {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			p.put(k, "null".equals(v) ? "" : v);
		}
	}

	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

	/** 解析 multipart 表单：文字项放进 p，文件项存进 api.uploads（新文件名），p 里该项的值为这个文件名 */
	private void multipart(byte[] body, String boundary, Map<String, String> p) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = PART_NAME.matcher(part);
			if (head < 0 || !m.find() || m.start() > head) {
				continue;
			}
			String value = part.substring(head + 4, part.length() - 2);
			if (m.group(3) == null) {
				p.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				String file = (api.uploads.size() + 1) + "-" + m.group(3).replaceAll("[^A-Za-z0-9._-]", "");
				api.uploads.put(file, value.getBytes(StandardCharsets.ISO_8859_1));
				p.put(m.group(1), file);
			}
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}
}
