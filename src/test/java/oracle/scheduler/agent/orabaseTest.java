/*
 * Checks that a read-write home path is returned unchanged as both its base and its config
 * directory.
 */
package oracle.scheduler.agent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class orabaseTest
{
	@Test
	public void readWriteHomeIsItsOwnBase()
	{
		String home = "/u01/app/product/18.0.0/dbhome_1";
		assertEquals(home, orabase.getOraBaseHome(home));
		assertEquals(home, orabase.getOraBaseConfig(home));
	}
}
