/*
 * Gives tests raw JDBC access to the crawl context's configured database, the log file's text, and
 * local HTTP servers. The static block deletes the log file when the class loads, so log() sees
 * only what was written afterwards. db() opens a session first so the tables exist before SQL
 * runs.
 */
package app.crawl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The application's context, its database filled by SQL as a user does, its log, and local HTTP servers.
 */
class TestSupport {
	static {
		try {
			Files.deleteIfExists(Paths.get(context().getConfig().getProperty("system.property.logFile")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static CrawlContext context() {
		return (CrawlContext) AppContextHolder.current().getAppContext();
	}

	static Connection db() throws SQLException {
		SessionHelper.get(); // the tables are created on the first session
		// Each call opens a new connection, which callers close through try-with-resources.
		return DriverManager.getConnection(context().getConfig().getProperty("javax.jdo.option.ConnectionURL"), "sa", "");
	}

	static void sql(String... statements) throws SQLException {
		try (Connection connection = db(); Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	static String value(String query) throws SQLException {
		try (Connection connection = db(); ResultSet rs = connection.createStatement().executeQuery(query)) {
			// Only the first column of the first row is read, and an empty result gives null.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static String log() throws IOException {
		Path file = Paths.get(context().getConfig().getProperty("system.property.logFile"));
		// A missing log file reads as empty text rather than an error.
		return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
	}

	static HttpServer server(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port, which url() reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
