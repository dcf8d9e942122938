package oracle.scheduler.agent;

public class ExecutionAgent
{
	// Version of this agent, sent to the database on registration
	public static final String agentVersion = DBVersionConstants.VERSIONFULL;

	public static void main(String[] args) throws Exception
	{
		if (args.length < 4)
		{
			System.err.println("Usage: ExecutionAgent protocol host port timeout_ms");
			return;
		}
		System.out.println(DBRegistrationInfo.requestInfo(args[0], args[1], args[2], Integer.parseInt(args[3])));
	}
}
