/*
 * Exercises DBRegistrationInfo against a loopback HTTP server that plays the registration
 * endpoint. The requestInfo tests go over the network and check the posted body and the parsed
 * reply. The other tests pass reply text straight to load through a StringReader. startGateway
 * gives each test a fresh server and stopGateway closes it.
 */
package oracle.scheduler.agent;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBRegistrationInfoTest
{
	private HttpServer gateway;
	private String port;
	/**
	 * Body of the last request the handler saw, kept so a test can check what requestInfo posted.
	 */
	private String received;

	@Before
	public void startGateway() throws Exception
	{
		// Port 0 lets the OS choose a free port, which is read back into port after start.
		gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gateway.createContext("/remote_scheduler_agent/reg_start", exchange ->
		{
			received = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			byte[] reply = "DB_VERSION=18.1.0\nPWD_SALT=AQID\nPWD_ITERATIONS=1000\nPWD_KEYLEN=32\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		gateway.start();
		port = String.valueOf(gateway.getAddress().getPort());
	}

	@After
	public void stopGateway()
	{
		gateway.stop(0);
	}

	@Test
	public void requestInfoPostsAgentVersionAndReadsReply() throws Exception
	{
		DBRegistrationInfo info = DBRegistrationInfo.requestInfo("http", "localhost", port, 5000);
		assertEquals("agent_version=18.3.0.0.0", received);
		assertEquals("18.1.0", info.dbVersion);
		assertArrayEquals(new byte[] {1, 2, 3}, info.pwdSalt);
		assertEquals(1000, info.pwdIterations);
		assertEquals(32, info.pwdDerivedKeyLength);
	}

	@Test
	public void requestInfoErrorPaths() throws Exception
	{
		// With the context removed the server answers 404, and requestInfo is expected to return
		// an info object without a version rather than throw.
		gateway.removeContext("/remote_scheduler_agent/reg_start");
		assertNull(DBRegistrationInfo.requestInfo("http", "localhost", port, 5000).dbVersion);

		int closedPort;
		// Binding and then closing an ephemeral socket leaves a port where nothing listens, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			closedPort = socket.getLocalPort();
		}
		assertThrows(ConnectException.class, () -> DBRegistrationInfo.requestInfo("http", "localhost", String.valueOf(closedPort), 5000));
		// A non-numeric port must surface as NumberFormatException.
		assertThrows(NumberFormatException.class, () -> DBRegistrationInfo.requestInfo("http", "localhost", "db", 5000));
	}

	private static DBRegistrationInfo load(String reply) throws Exception
	{
		DBRegistrationInfo info = new DBRegistrationInfo(null);
		info.load(new StringReader(reply));
		return info;
	}

	private static void assertLoadFails(String reply, String message)
	{
		assertEquals(message, assertThrows(Exception.class, () -> load(reply)).getMessage());
	}

	@Test
	public void errorReplyIsThrown()
	{
		// The error keys win even after a valid DB_VERSION. The message joins ERROR-NUM and
		// ERROR-MSG with a space, or carries the text alone when no number is sent.
		assertLoadFails("DB_VERSION=18.1.0\nERROR-NUM=20001\nERROR-MSG=agent not allowed", "Operation failed: 20001 agent not allowed");
		assertLoadFails("ERROR-MSG=agent not allowed", "Operation failed: agent not allowed");
	}

	@Test
	public void olderVersionsKeepPasswordDefaults() throws Exception
	{
		for (String version : new String[] {"11.2", "12.1.0.2", "12.2.0.1"})
		{
			// Below 18.1.0 the reply's salt and iterations are ignored, so the salt stays null,
			// iterations 4096 and key length 64.
			DBRegistrationInfo info = load("DB_VERSION=" + version + "\nPWD_SALT=AQID\nPWD_ITERATIONS=1000");
			assertEquals(version, info.dbVersion);
			assertNull(info.pwdSalt);
			assertEquals(4096, info.pwdIterations);
			assertEquals(64, info.pwdDerivedKeyLength);
		}
	}

	@Test
	public void version18FallsBackToDefaults() throws Exception
	{
		DBRegistrationInfo info = load("DB_VERSION=18.1.0\nPWD_SALT=AQID");
		assertArrayEquals(new byte[] {1, 2, 3}, info.pwdSalt);
		assertEquals(4096, info.pwdIterations);
		assertEquals(64, info.pwdDerivedKeyLength);
	}

	@Test
	public void incompleteOrUnsupportedReplyIsThrown()
	{
		// A reply needs DB_VERSION and a supported version, and for 18.1.0 also a PWD_SALT.
		assertLoadFails("PWD_SALT=AQID", "Property DB_VERSION missing");
		assertLoadFails("DB_VERSION=19.0.0", "DB agent registration version is not supported for this agent");
		assertLoadFails("DB_VERSION=18.1.0", "Property PWD_SALT missing");
	}
}
