/*
 * Stand-in for the database's HTTP gateway, which can't be had here. It answers the agent's
 * registration request, POST /remote_scheduler_agent/reg_start, with a properties reply:
 * DB_VERSION and, for 18.1.0, PWD_SALT (16 random bytes made at start), PWD_ITERATIONS and PWD_KEYLEN.
 * Start: java stubs/DBGateway.java PORT DB_VERSION (listens on localhost only).
 */
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

public class DBGateway
{
	public static void main(String[] args) throws Exception
	{
		final String version = args[1];
		final byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/remote_scheduler_agent/reg_start", exchange ->
		{
			if (!exchange.getRequestMethod().equals("POST"))
			{
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			System.out.println("Received: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Properties reply = new Properties();
			reply.setProperty("DB_VERSION", version);
			if (version.equals("18.1.0"))
			{
				reply.setProperty("PWD_SALT", Base64.getEncoder().encodeToString(salt));
				reply.setProperty("PWD_ITERATIONS", "4096");
				reply.setProperty("PWD_KEYLEN", "64");
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			reply.store(body, null);
			exchange.sendResponseHeaders(200, body.size());
			exchange.getResponseBody().write(body.toByteArray());
			exchange.close();
		});
		server.start();
		System.out.println("Gateway stand-in on localhost:" + args[0] + ", DB_VERSION " + version);
	}
}
