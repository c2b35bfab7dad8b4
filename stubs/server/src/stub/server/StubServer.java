/*
 * 应用后端的替身（按应用读取的内容写成）：HTTP 127.0.0.1:80 与 HTTPS 127.0.0.1:443，不论 Host。
 * 单独运行：javac -d out $(find stubs/server/src -name '*.java') && java -cp out stub.server.StubServer ks.p12
 * （ks.p12 为 keytool 生成的 PKCS12，别名 stub，口令 changeit）
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** 入口：两个端口、一个分发器；/umbraco/api/ 之外的路径一律回图片 */
public final class StubServer {
	/** 一个接口动作 */
	interface Action {
		Res run(Req r);
	}

	/** 请求：参数（查询串与表单合并，同名保留多个）、令牌和绑定的会员 */
	static final class Req {
		final Map<String, List<String>> params = new LinkedHashMap<>();
		String token;
		Data.Member member;

		/** 第一个值，缺省为 "" */
		String get(String k) {
			List<String> v = params.get(k);
			return v == null || v.isEmpty() ? "" : v.get(0).trim();
		}

		List<String> all(String k) {
			return params.getOrDefault(k, Collections.emptyList());
		}

		int integer(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** 数字参数，缺省或不是数字为 NaN */
		double number(String k) {
			try {
				return Double.parseDouble(get(k));
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
	}

	/** 应答：状态码与正文（null 为无正文） */
	static final class Res {
		final int code;
		final String body;

		Res(int code, String body) {
			this.code = code;
			this.body = body;
		}

		static Res ok(Object json) {
			return new Res(200, Json.write(json));
		}

		static Res code(int code) {
			return new Res(code, code == 204 ? null : Json.write(Json.obj("Message", "HTTP " + code)));
		}
	}

	private final Data data = new Data();
	private final Map<String, Action> actions = new HashMap<>();

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer();
		Seed.fill(s.data);
		new Api(s.data).register(s.actions);
		s.start(args[0]);
	}

	private void start(String keystore) throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(16);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl(keystore)));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::handle);
			server.setExecutor(pool);
			server.start();
		}
		System.out.println("stub server ready");
	}

	private static SSLContext ssl(String keystore) throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String[] parts = path.split("/");
			if (parts.length == 5 && path.toLowerCase().startsWith("/umbraco/api/"))
				api(ex, (parts[3] + "/" + parts[4]).toLowerCase());
			else
				image(ex, path);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String name) throws IOException {
		Req r = new Req();
		parse(r, ex.getRequestURI().getRawQuery(), false);
		byte[] body = ex.getRequestBody().readAllBytes();
		parse(r, new String(body, StandardCharsets.ISO_8859_1), true);
		r.token = r.get("token");
		Action a = actions.get(name);
		Res res;
		synchronized (data) {
			String memberId = data.tokens.get(r.token);
			if (a == null)
				res = Res.code(404);
			else if (memberId == null && !name.equals("mobilegeneralapi/authorization"))
				res = Res.code(401);
			else {
				r.member = memberId == null ? null : data.members.get(memberId);
				res = a.run(r);
			}
		}
		System.out.println(ex.getRequestMethod() + " " + name + " -> " + res.code);
		byte[] out = res.body == null ? null : res.body.getBytes(StandardCharsets.UTF_8);
		send(ex, res.code, "application/json; charset=utf-8", out);
	}

	/** 上传过的头像原样返回，其它路径回一张按路径着色的小 PNG */
	private void image(HttpExchange ex, String path) throws IOException {
		byte[] b;
		synchronized (data) {
			b = data.uploads.get(path);
		}
		if (b != null) {
			boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
			send(ex, 200, jpeg ? "image/jpeg" : "image/png", b);
			return;
		}
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() & 0xffffff).getRGB();
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (body != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	/**
	 * 解析 k=v&k=v。客户端只编码取值，所以宽松处理：有 %XX 就解码，
	 * 其余字节原样当 UTF-8；'+' 只在表单正文里当空格。
	 */
	static void parse(Req r, String raw, boolean form) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq), form);
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1), form);
			r.params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	private static String decode(String s, boolean form) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = s.getBytes(s.chars().allMatch(c -> c < 0x100) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			int h = i + 2 < b.length ? hex(b[i + 1]) : -1, l = i + 2 < b.length ? hex(b[i + 2]) : -1;
			if (b[i] == '%' && h >= 0 && l >= 0) {
				out.write(h * 16 + l);
				i += 2;
			} else if (b[i] == '+' && form) {
				out.write(' ');
			} else {
				out.write(b[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}
}
