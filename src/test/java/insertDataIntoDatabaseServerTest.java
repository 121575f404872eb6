/*
 * Exercises insertDataIntoDatabaseServer against a local PostgreSQL database, both as a separate
 * process and through direct calls. One test launches it in a child JVM with the database URL and
 * a hosts file as system properties. It checks the first printed line against the iplogging row
 * count, then polls until two recent rows appear. A second launch against a nonexistent database
 * must exit with status 1. The other test captures System.out around sendPingRequest.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.net.UnknownHostException;
import java.sql.*;
import org.junit.Test;

public class insertDataIntoDatabaseServerTest {

	static final String URL = "jdbc:postgresql://127.0.0.1:5432/mydb";

	/**
	 * The where text is appended verbatim, so callers pass "" or text that begins with a space.
	 */
	static long count(Connection c, String where) throws SQLException {
		ResultSet r = c.createStatement().executeQuery("select count(*) from iplogging" + where);
		r.next();
		return r.getLong(1);
	}

	static Process start(String url) throws IOException {
		// Reuses this JVM's binary and classpath; jdk.net.hosts.file makes the child resolve names
		// from stubs/hosts.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Ddb.url=" + url,
				"-Djdk.net.hosts.file=stubs/hosts", "insertDataIntoDatabaseServer").start();
	}

	@Test
	public void mainCountsRowsThenLogsBothHosts() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "appuser", "")) {
			long before = count(c, "");
			Process p = start(URL);
			try {
				String first = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
				assertEquals("Total number of records = " + before, first);
				long end = System.currentTimeMillis() + 10000;
				// Polls every 100 ms for up to 10 s; the one-minute window and the total growing
				// by two must both hold.
				while (count(c, " where time > now() - interval '1 minute'") < 2 || count(c, "") < before + 2) {
					assertTrue("fewer than two new rows in 10 s", System.currentTimeMillis() < end);
					Thread.sleep(100);
				}
			} finally {
				p.destroy();
			}
		}
		assertEquals("exit status when the database is missing", 1, start(URL + "_missing").waitFor());
	}

	@Test
	public void sendPingRequestReachesStandInHostAndThrowsForUnknownName() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output from the call lands in the buffer, and the finally block restores the original
		// stream even if the call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			insertDataIntoDatabaseServer.sendPingRequest("second-host.example");
		} finally {
			System.setOut(out);
		}
		// Expects the name, two spaces, digits and a line break, e.g. "second-host.example  12".
		assertTrue(printed.toString(), printed.toString().matches("second-host\\.example  \\d+\\R"));
		assertThrows(UnknownHostException.class,
				() -> insertDataIntoDatabaseServer.sendPingRequest("unlisted-host.example"));
	}
}
