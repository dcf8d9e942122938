/*
 * Loads a native library when the class initializes and exposes two native lookups.
 */
package oracle.scheduler.agent;

public class orabase
{
	static
	{
		System.loadLibrary(SchdAgntConsts.ORABASE_LIB_NAME);
	}

	public native static String getOraBaseHome(String searchKey);

	public native static String getOraBaseConfig(String oraBaseHome);
}
