/*
 * Holds the agent's version strings as constants. VERSION is the dotted join of the five fields
 * under it. VERSIONFULL is the dotted join of the five VSN fields.
 */
package oracle.scheduler.agent;

class DBVersionConstants 
{
	public final static String VERSION = "18.0.0.0.0";
	public final static String MAJORVSN = "18"; 
	public final static String MINORVSN = "0";
	public final static String MIDTIERVSN = "0";
	public final static String PATCHMAJORVSN = "0";
	public final static String PATCHMINORVSN = "0";

	// Full version of the build
	public final static String VERSIONFULL = "18.3.0.0.0";

	// Component for version checking
	public final static String VSNMAJ = "18";
	public final static String VSNRU = "3";
	public final static String VSNRUR = "0";
	public final static String VSNINC = "0";
	public final static String VSNEXT = "0";

}
