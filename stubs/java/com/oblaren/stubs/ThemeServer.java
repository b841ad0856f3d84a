/*
 * Stand-in for the online theme catalogue, on loopback. It is given a folder of theme zips, each
 * <themename>.zip holding MetaInfo.xml, res.zip and the images that MetaInfo names, and serves
 * "api.php" (the list: {"info": {"hasnextpage", "startindex", "value": [theme, ...]}}), each
 * theme's res.zip (with Content-Length, and Range on resume) and its images. The app reaches it
 * when its setting online_theme_url is set to url().
 */
package com.oblaren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ThemeServer implements HttpHandler {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private final HttpServer server;
	private final File folder;

	public ThemeServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public String url() {
		return base() + "api.php?op=theme&type=skin";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		byte[] body;
		try {
			if (path.length == 1 && "api.php".equals(path[0])) {
				body = list().toString().getBytes("UTF-8");
			} else if (path.length == 3 && "theme".equals(path[0]) && new File(folder, path[1] + ".zip").isFile()) {
				body = entry(new File(folder, path[1] + ".zip"), path[2]);
			} else {
				body = null;
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		int start = 0;
		int end = body.length;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		boolean ranged = m != null && m.matches();
		if (ranged) {
			start = Math.min(Integer.parseInt(m.group(1)), body.length);
			if (m.group(2).length() > 0) {
				end = Math.min(Integer.parseInt(m.group(2)) + 1, body.length);
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (end - 1) + "/" + body.length);
		}
		exchange.sendResponseHeaders(ranged ? 206 : 200, end - start);
		OutputStream out = exchange.getResponseBody();
		out.write(body, start, end - start);
		out.close();
	}

	private JSONObject list() throws Exception {
		JSONArray themes = new JSONArray();
		File[] zips = folder.listFiles();
		for (int i = 0; zips != null && i < zips.length; i++) {
			String name = zips[i].getName();
			if (!name.endsWith(".zip")) {
				continue;
			}
			name = name.substring(0, name.length() - 4);
			String meta = new String(entry(zips[i], "MetaInfo.xml"), "UTF-8");
			String dir = base() + "theme/" + name + "/";
			JSONObject theme = new JSONObject();
			theme.put("filepath", dir + "res.zip");
			theme.put("displayname", meta(meta, "displayName", name));
			theme.put("themename", name);
			theme.put("preview", dir + meta(meta, "previewFace", "gbime_theme_face.png"));
			JSONArray images = new JSONArray();
			for (int p = 1; p <= 3; p++) {
				images.put(dir + meta(meta, "preview" + p, "gbime_theme_prev_" + p + ".png"));
			}
			theme.put("img", images);
			theme.put("about", meta(meta, "about", ""));
			theme.put("makername", meta(meta, "author", ""));
			theme.put("uploadtime", meta(meta, "update", ""));
			theme.put("filesize", String.valueOf(entry(zips[i], "res.zip").length));
			theme.put("new", "true".equals(meta(meta, "new", "false")));
			themes.put(theme);
		}
		JSONObject info = new JSONObject();
		info.put("hasnextpage", "0");
		info.put("startindex", "0");
		info.put("value", themes.toString());
		return new JSONObject().put("info", info.toString());
	}

	private static String meta(String meta, String key, String fallback) {
		Matcher m = Pattern.compile("<" + key + ">([^<]*)</" + key + ">").matcher(meta);
		return m.find() ? m.group(1) : fallback;
	}

	private static byte[] entry(File zip, String name) throws IOException {
		ZipFile file = new ZipFile(zip);
		try {
			ZipEntry entry = file.getEntry(name);
			if (entry == null) {
				return null;
			}
			return IOUtils.toByteArray(file.getInputStream(entry));
		} finally {
			file.close();
		}
	}
}
