/*
 * Store server stand-in. The store's real management server can't be had here, so this small
 * server answers the app's requests from an embedded H2 database built at start from the SQL
 * files in stubs/sql. Protocol, as NetConnectionUtil/MySocket speaks it: one connection per
 * session; each request is one GB2312 line "Command?field&field&...&", each reply one GB2312 JSON
 * line. Sign-in (DengLu) is handled here; every other command is answered by the query in
 * stubs/sql/queries/<Command>.sql (or, for Command_kind, <Command>.sql when the kind has no file of
 * its own), run with its values bound as parameters. A query file that starts with the line
 * "-- reply: top" answers with its first row's fields beside "zt" instead of in "Info".
 *
 * Start by itself: mvn -q test-compile exec:java -Dexec.mainClass=storestub.StoreServer
 *                  -Dexec.classpathScope=test -Dexec.args=8888
 */
package storestub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.h2.tools.RunScript;

public class StoreServer {
	static final Charset GB2312 = Charset.forName("GB2312");
	/** Accepts "2026-12-07 08:00:00" and the unpadded "2026-12-7 8:00:00". */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("y-M-d H:m:s");
	static final Pattern PARAM = Pattern.compile(":(\\w+)");
	private static final AtomicInteger COUNT = new AtomicInteger();

	final Path sqlDir;
	final String url;
	final ServerSocket server;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		StoreServer s = start(port, Paths.get("stubs/sql"));
		System.out.println("store server stand-in on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	/** Builds the database and starts answering on 127.0.0.1:port (0 picks a free port). */
	public static StoreServer start(int port, Path sqlDir) throws Exception {
		return new StoreServer(port, sqlDir);
	}

	private StoreServer(int port, Path sqlDir) throws Exception {
		this.sqlDir = sqlDir;
		this.url = "jdbc:h2:mem:store" + COUNT.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url); Stream<Path> files = Files.list(sqlDir)) {
			for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".sql")).sorted()::iterator) {
				RunScript.execute(c, new StringReader(Files.readString(f, StandardCharsets.UTF_8)));
			}
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::acceptLoop, "store-stub");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> session(s), "store-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One signed-in session: the store number of the user who signed in on this connection. */
	private void session(Socket s) {
		String store = null;
		try (Socket sock = s; Connection c = DriverManager.getConnection(url)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), GB2312));
			Writer out = new OutputStreamWriter(sock.getOutputStream(), GB2312);
			String line;
			while ((line = in.readLine()) != null) {
				int q = line.indexOf('?');
				String command = q < 0 ? line : line.substring(0, q);
				String[] f = (q < 0 ? "" : line.substring(q + 1)).split("&", -1);
				String reply;
				try {
					if (command.equals("DengLu")) {
						if (field(f, 4).isEmpty() && field(f, 5).isEmpty() && store != null) {
							reply = rows(c, "SELECT softname AS \"SoftName\", fdbh AS \"Fdbh\", fdip AS \"Fdip\","
									+ " fdmm AS \"Fdmm\" FROM store WHERE fdbh = ?", store);
						} else {
							String[] signed = signIn(c, field(f, 4), field(f, 5));
							if (signed[1] != null) {
								store = signed[1];
							}
							reply = signed[0];
						}
					} else {
						reply = query(c, command, f);
					}
				} catch (Exception e) {
					reply = "{\"zt\":\"false\"}";
				}
				out.write(reply + "\n");
				out.flush();
			}
		} catch (IOException | SQLException e) {
			// the app closed the connection
		}
	}

	/** Returns the reply and, when the sign-in succeeds, the user's store number. */
	private String[] signIn(Connection c, String user, String pwd) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT u.pwd, u.valid_until < CURRENT_DATE, s.fdbh,"
				+ " s.softname, s.fdip, s.fdmm FROM app_user u JOIN store s ON s.fdbh = u.fdbh WHERE u.username = ?")) {
			ps.setString(1, user);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next() || !rs.getString(1).equals(pwd)) {
					return new String[] { "{\"zt\":\"true\",\"Info\":[{\"Dlzt\":\"0\"}]}", null };
				}
				if (rs.getBoolean(2)) {
					return new String[] { "{\"zt\":\"true\",\"Info\":[{\"Dlzt\":\"2\"}]}", null };
				}
				return new String[] { "{\"zt\":\"true\",\"Info\":[{\"Dlzt\":\"1\",\"SoftName\":" + json(rs.getString(4))
						+ ",\"Fdbh\":" + json(rs.getString(3)) + ",\"Fdip\":" + json(rs.getString(5))
						+ ",\"Fdmm\":" + json(rs.getString(6)) + "}]}", rs.getString(3) };
			}
		}
	}

	/**
	 * Runs queries/<command>.sql. Its named parameters are bound from the request: :fdbh (the
	 * store in the header), :start and :end (fields 4 and 5 read as times), :pN (field N as sent).
	 */
	private String query(Connection c, String command, String[] f) throws Exception {
		Path file = sqlDir.resolve("queries").resolve(command + ".sql");
		if (!Files.exists(file)) {
			// GetZdjl_ktv and the like ask what GetZdjl asks, of another kind of store
			file = sqlDir.resolve("queries").resolve(command.replaceAll("_[a-z]+$", "") + ".sql");
		}
		if (!command.matches("\\w+") || !Files.exists(file)) {
			return "{\"zt\":\"false\"}";
		}
		String sql = Files.readString(file, StandardCharsets.UTF_8);
		List<Object> values = new ArrayList<>();
		Matcher m = PARAM.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			Object v;
			if (name.equals("fdbh")) {
				v = field(f, 1);
			} else if (name.equals("start")) {
				v = time(field(f, 4));
			} else if (name.equals("end")) {
				v = time(field(f, 5));
			} else if (name.matches("p\\d+")) {
				v = field(f, Integer.parseInt(name.substring(1)));
			} else {
				throw new IllegalArgumentException(name);
			}
			values.add(v);
			m.appendReplacement(sb, "?");
		}
		m.appendTail(sb);
		String reply = rows(c, sb.toString(), values.toArray());
		if (sql.startsWith("-- reply: top") && reply.contains("[")) {
			// a screen that reads one row's fields beside "zt"
			reply = "{\"zt\":\"true\"," + reply.substring(reply.indexOf("[{") + 2, reply.indexOf('}') + 1);
		}
		return reply;
	}

	/** {"zt":"true","Info":[row objects]} with the column labels as keys, or {"zt":"full"}. */
	static String rows(Connection c, String sql, Object... values) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				StringBuilder sb = new StringBuilder();
				while (rs.next()) {
					sb.append(sb.length() == 0 ? "{" : ",{");
					for (int i = 1; i <= md.getColumnCount(); i++) {
						Object v = rs.getObject(i);
						String text = v == null ? "" : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString()
								: v instanceof Timestamp ? v.toString().replaceAll("\\.0$", "") : v.toString();
						sb.append(i > 1 ? "," : "").append(json(md.getColumnLabel(i))).append(':').append(json(text));
					}
					sb.append('}');
				}
				return sb.length() == 0 ? "{\"zt\":\"full\"}" : "{\"zt\":\"true\",\"Info\":[" + sb + "]}";
			}
		}
	}

	static String field(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}

	static Timestamp time(String text) {
		return Timestamp.valueOf(LocalDateTime.parse(text.trim(), TIME));
	}

	static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				sb.append('\\').append(ch);
			} else if (ch < 0x20) {
				sb.append(String.format("\\u%04x", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
