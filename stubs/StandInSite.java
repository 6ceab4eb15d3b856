/*
 * Stand-in for the search site that the app names, which can't be reached from here: an HTTPS
 * server on 127.0.0.1:443 that computes every answer from torrents.tsv beside it. The JVM settings
 * in pom.xml send the app's host name to this machine and make the app trust this server's key.
 * Tests start it with StandInSite.start(); it is not part of the app.
 */
package weldafen.torrentz2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInSite
{
	static final int PAGE_SIZE = 5;
	// Columns of torrents.tsv
	static final int HASH = 0, TITLE = 1, AGE = 2, SIZE = 3, SEEDS = 4, PEERS = 5, VERIFIED = 6,
			RATING = 7, DATE = 8, BYTES = 9, TRACKERS = 10;

	static HttpsServer server;
	static List<String[]> torrents = new ArrayList<String[]>();

	/**
	 * Starts the server unless it runs already.
	 */
	public static synchronized void start() throws Exception
	{
		if (server != null)
			return;
		torrents.clear();
		for (String line : Files.readAllLines(Paths.get("stubs/torrents.tsv"))) {
			if (!line.startsWith("#"))
				torrents.add(line.split("\t"));
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		// Robolectric puts Conscrypt first; the JDK's own context then resets every connection.
		SSLContext ssl = SSLContext.getInstance("TLS", new org.conscrypt.OpenSSLProvider());
		ssl.init(keyManagers.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", StandInSite::handle);
		server.start();
	}

	/**
	 * Stops the server, so that the site can't be reached until start() is called again.
	 */
	public static synchronized void stop()
	{
		if (server != null)
			server.stop(0);
		server = null;
	}

	static void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath().substring(1);
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				params.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		}

		String body = null;
		if (path.equals("suggestions.php")) {
			body = suggestions(params.getOrDefault("q", ""));
		} else if (path.matches("(search|verified)[NAS]?")) {
			body = results(path, params.getOrDefault("f", ""), Integer.parseInt(params.getOrDefault("p", "0")));
		} else {
			for (String[] torrent : torrents) {
				if (torrent[HASH].equals(path))
					body = trackers(torrent);
			}
		}

		byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The torrents whose titles hold every word of the query, verified ones only under /verified,
	 * sorted by the path's suffix, one page of PAGE_SIZE as the site's result blocks.
	 */
	static String results(String path, String query, int page)
	{
		List<String[]> found = new ArrayList<String[]>();
		for (String[] torrent : torrents) {
			boolean matches = !path.startsWith("verified") || torrent[VERIFIED].equals("1");
			for (String word : query.toLowerCase().split("\\s+"))
				matches &= torrent[TITLE].toLowerCase().contains(word);
			if (matches)
				found.add(torrent);
		}
		int column = path.endsWith("N") ? RATING : path.endsWith("A") ? DATE : path.endsWith("S") ? BYTES : PEERS;
		found.sort(Comparator.comparingLong((String[] torrent) -> Long.parseLong(torrent[column].replace(",", ""))).reversed());

		StringBuilder html = new StringBuilder("<html><body><div class=results>\n");
		for (int i = page * PAGE_SIZE; i >= 0 && i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
			String[] torrent = found.get(i);
			html.append("<dl><dt><a href=/").append(torrent[HASH]).append(">").append(torrent[TITLE]).append("</a> &#187; other</dt>")
				.append("<dd><span>").append(torrent[VERIFIED].equals("1") ? "&#10004;" : "&nbsp;").append("</span>")
				.append("<span title=").append(torrent[DATE]).append(">").append(torrent[AGE]).append("</span>")
				.append("<span>").append(torrent[SIZE]).append("</span>")
				.append("<span>").append(torrent[SEEDS]).append("</span>")
				.append("<span>").append(torrent[PEERS]).append("</span></dd></dl>\n");
		}
		return html.append("</div></body></html>").toString();
	}

	/**
	 * [TEXT, [titles and title words that start with TEXT]] as JSON.
	 */
	static String suggestions(String text)
	{
		Set<String> terms = new LinkedHashSet<String>();
		String prefix = text.toLowerCase();
		for (String[] torrent : torrents) {
			if (torrent[TITLE].toLowerCase().startsWith(prefix))
				terms.add(torrent[TITLE]);
			for (String word : torrent[TITLE].split(" ")) {
				if (word.toLowerCase().startsWith(prefix))
					terms.add(word);
			}
		}
		StringBuilder json = new StringBuilder("[").append(quote(text)).append(", [");
		for (String term : terms)
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ", ").append(quote(term));
		return json.append("]]").toString();
	}

	static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * The torrent's own page with a block for each of its trackers.
	 */
	static String trackers(String[] torrent)
	{
		StringBuilder html = new StringBuilder("<html><body><h2>").append(torrent[TITLE]).append("</h2>\n");
		for (String tracker : torrent[TRACKERS].split(" "))
			html.append("<dl><dt>").append(tracker).append("</dt><dd><span class=u>").append(torrent[AGE]).append("</span></dd></dl>\n");
		return html.append("</body></html>").toString();
	}
}
