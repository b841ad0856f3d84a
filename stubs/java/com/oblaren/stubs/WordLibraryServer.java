/*
 * Stand-in for the word-library server, on loopback. It is given a folder laid out as
 * <pid>/<category>/<name>.ebd, each library with a <name>.properties beside it (displayName,
 * keywords, updateTime, version, versionCode, wordCounts), and serves the catalogue of a pid
 * ("aid=list": {"value": [{"haschild", "displayName", "value": [library, ...]}, ...]}), one
 * library by its id ("aid=single") and the .ebd files with their Content-Length. The app
 * reaches it when its setting mdb_request_net is set to url().
 */
package com.oblaren.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WordLibraryServer implements HttpHandler {
	private static final Pattern FIELD = Pattern.compile("[?&](aid|pid|id)=([^&]*)");
	private final HttpServer server;
	private final File folder;

	public WordLibraryServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		try {
			if (path.startsWith("/files/")) {
				body = Files.readAllBytes(new File(folder, path.substring("/files/".length())).toPath());
			} else {
				body = answer(String.valueOf(exchange.getRequestURI().getRawQuery())).toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			body = new byte[0];
		}
		exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(String query) throws Exception {
		String aid = null, pid = null, id = null;
		Matcher m = FIELD.matcher("?" + query);
		while (m.find()) {
			if (m.group(1).equals("aid")) aid = m.group(2);
			else if (m.group(1).equals("pid")) pid = m.group(2);
			else id = m.group(2);
		}
		List<File> libraries = libraries();
		if ("single".equals(aid)) {
			return library(libraries, Integer.parseInt(id));
		}
		JSONArray categories = new JSONArray();
		File[] dirs = new File(folder, String.valueOf(pid)).listFiles();
		if (dirs != null) {
			Arrays.sort(dirs);
			for (File dir : dirs) {
				JSONArray items = new JSONArray();
				for (int i = 0; i < libraries.size(); i++) {
					if (libraries.get(i).getParentFile().equals(dir)) {
						items.put(library(libraries, i));
					}
				}
				categories.put(new JSONObject().put("haschild", 1).put("displayName", dir.getName()).put("value", items));
			}
		}
		return new JSONObject().put("value", categories.length() == 0 ? "null" : categories);
	}

	/** Every .ebd under the folder, in a fixed order: a library's id is its place here. */
	private List<File> libraries() {
		List<File> found = new ArrayList<File>();
		collect(folder, found);
		return found;
	}

	private static void collect(File dir, List<File> found) {
		File[] files = dir.listFiles();
		if (files == null) return;
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) collect(f, found);
			else if (f.getName().endsWith(".ebd")) found.add(f);
		}
	}

	private JSONObject library(List<File> libraries, int id) throws Exception {
		File ebd = libraries.get(id);
		String name = ebd.getName().substring(0, ebd.getName().length() - 4);
		Properties p = new Properties();
		FileReader in = new FileReader(new File(ebd.getParentFile(), name + ".properties"));
		p.load(in);
		in.close();
		String file = folder.toURI().relativize(ebd.toURI()).getPath();
		return new JSONObject().put("name", name).put("displayName", p.getProperty("displayName"))
				.put("url", url() + "files/" + file).put("filesize", (int) ebd.length())
				.put("keywords", p.getProperty("keywords")).put("updateTime", p.getProperty("updateTime"))
				.put("version", p.getProperty("version")).put("versionCode", p.getProperty("versionCode"))
				.put("wordCounts", Integer.parseInt(p.getProperty("wordCounts"))).put("id", id)
				.put("isUsing", false);
	}
}
