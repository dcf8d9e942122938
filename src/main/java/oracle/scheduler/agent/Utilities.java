package oracle.scheduler.agent;

/**
 * Trace output of the agent. The int is the message's trace level; no level is filtered.
 */
class Utilities
{
	static void log(String message, int level)
	{
		System.err.println(message);
	}

	static void printStackTrace(Throwable t, int level)
	{
		t.printStackTrace();
	}
}
