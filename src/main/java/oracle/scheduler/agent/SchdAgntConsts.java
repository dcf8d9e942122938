package oracle.scheduler.agent;

/**
 * System.loadLibrary maps the name to a platform file name, such as liborabase18.so on Linux.
 */
class SchdAgntConsts 
{
	// Library to load
	public static final String ORABASE_LIB_NAME = "orabase18";
}
