// Stand-in for the app's content server (cyvotiaHost) and the feeds' web servers: serves a site folder,
// keeps the session reports, answers /login from users.txt and keeps what is posted to the message form.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
	private static final byte[] CRLF = {'\r', '\n'};
	private static final byte[] CRLFCRLF = {'\r', '\n', '\r', '\n'};

	private final File folder;
	private final int port;
	private HttpServer server;
	private final List<String> sessionRequests = new ArrayList<String>();
	private final List<Message> messages = new ArrayList<Message>();

	/** A message posted to /message: its text and the attachment (null when none was sent). */
	public static class Message {
		private final String text;
		private final byte[] attachment;
		private final String attachmentName;
		private final String attachmentContentType;

		Message(String text, byte[] attachment, String attachmentName, String attachmentContentType) {
			this.text = text;
			this.attachment = attachment;
			this.attachmentName = attachmentName;
			this.attachmentContentType = attachmentContentType;
		}

		public String getText() { return text; }
		public byte[] getAttachment() { return attachment; }
		public String getAttachmentName() { return attachmentName; }
		public String getAttachmentContentType() { return attachmentContentType; }
	}

	/** One part of a multipart body. */
	private static class Part {
		String name;
		String fileName;
		String contentType;
		byte[] data;
	}

	public StandInServer(File folder, int port) {
		this.folder = folder;
		this.port = port;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The session report requests received, in order, each as path?query. */
	public List<String> getSessionRequests() {
		synchronized (sessionRequests) {
			return new ArrayList<String>(sessionRequests);
		}
	}

	/** The messages stored from posts to /message, in order. */
	public List<Message> getMessages() {
		synchronized (messages) {
			return new ArrayList<Message>(messages);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/analytics/log_application_new_user") || path.equals("/analytics/log_application_session")) {
				String query = exchange.getRequestURI().getRawQuery();
				synchronized (sessionRequests) {
					sessionRequests.add(query == null ? path : path + "?" + query);
				}
				exchange.sendResponseHeaders(200, -1);
			}
			else if (path.equals("/login") || path.equals("/message")) {
				if (!exchange.getRequestMethod().equals("POST")) {
					exchange.sendResponseHeaders(405, -1);
				}
				else if (path.equals("/login")) {
					login(exchange);
				}
				else {
					message(exchange);
				}
			}
			else {
				File file = new File(folder, path);
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				}
				else {
					send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				}
			}
		} finally {
			exchange.close();
		}
	}

	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(exchange);
		String entry = form.get("username") + ":" + form.get("password");
		boolean authenticated = false;
		File users = new File(folder, "users.txt");
		if (users.isFile()) {
			for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)) {
				if (line.trim().equals(entry)) {
					authenticated = true;
				}
			}
		}
		send(exchange, 200, "application/json", ("{\"authenticated\": " + authenticated + "}").getBytes(StandardCharsets.UTF_8));
	}

	private void message(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String text;
		Part attachment = null;
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
			Map<String, Part> parts = parseMultipart(exchange.getRequestBody().readAllBytes(), param(contentType, "boundary"));
			Part textPart = parts.get("message");
			text = textPart == null ? null : new String(textPart.data, charset(textPart.contentType, StandardCharsets.UTF_8));
			attachment = parts.get("attachment");
		}
		else {
			text = parseForm(exchange).get("message");
		}
		if (text == null || text.trim().length() == 0) {
			exchange.sendResponseHeaders(400, -1);
			return;
		}
		synchronized (messages) {
			messages.add(attachment == null ? new Message(text, null, null, null)
					: new Message(text, attachment.data, attachment.fileName, attachment.contentType));
		}
		exchange.sendResponseHeaders(200, -1);
	}

	/** Reads an application/x-www-form-urlencoded body. */
	private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
		Charset charset = charset(exchange.getRequestHeaders().getFirst("Content-Type"), StandardCharsets.UTF_8);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
				form.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return form;
	}

	/** Splits a multipart/form-data body into its parts by name (the first part of a name wins). */
	private static Map<String, Part> parseMultipart(byte[] body, String boundary) {
		Map<String, Part> parts = new HashMap<String, Part>();
		if (boundary == null) {
			return parts;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int after = pos + delimiter.length;
			if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
				break;
			}
			int lineEnd = indexOf(body, CRLF, after);
			int headerEnd = lineEnd < 0 ? -1 : indexOf(body, CRLFCRLF, lineEnd);
			if (headerEnd < 0) {
				break;
			}
			int end = indexOf(body, nextDelimiter, headerEnd + 4);
			if (end < 0) {
				break;
			}
			Part part = new Part();
			String headers = new String(body, lineEnd + 2, Math.max(0, headerEnd - lineEnd - 2), StandardCharsets.UTF_8);
			for (String header : headers.split("\r\n")) {
				int colon = header.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = header.substring(0, colon).trim().toLowerCase();
				String value = header.substring(colon + 1).trim();
				if (name.equals("content-disposition")) {
					part.name = param(value, "name");
					part.fileName = param(value, "filename");
				}
				else if (name.equals("content-type")) {
					part.contentType = value;
				}
			}
			part.data = Arrays.copyOfRange(body, headerEnd + 4, end);
			if (part.name != null) {
				parts.putIfAbsent(part.name, part);
			}
			pos = end + 2;
		}
		return parts;
	}

	/** A parameter of a header value such as boundary, charset, name or filename (quoted or not). */
	private static String param(String header, String key) {
		Matcher m = Pattern.compile(";\\s*" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE).matcher(header);
		return !m.find() ? null : m.group(1) != null ? m.group(1) : m.group(2);
	}

	private static Charset charset(String contentType, Charset fallback) {
		String name = contentType == null ? null : param(contentType, "charset");
		return name == null ? fallback : Charset.forName(name);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static String contentType(String fileName) {
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
		switch (extension) {
			case "xml": return "application/xml";
			case "json": return "application/json";
			case "png": return "image/png";
			case "jpg": return "image/jpeg";
			case "html": return "text/html; charset=utf-8";
			default: return "application/octet-stream";
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Manual use: java standin.StandInServer <site folder> <port>; runs until the process is stopped. */
	public static void main(String[] args) throws IOException {
		new StandInServer(new File(args[0]), Integer.parseInt(args[1])).start();
		System.out.println("StandInServer serving " + args[0] + " on http://127.0.0.1:" + args[1]);
	}
}
