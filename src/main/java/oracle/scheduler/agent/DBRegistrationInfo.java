/*
 * Fetches registration settings for this agent from a database's HTTP gateway. requestInfo runs
 * the private constructor, which posts the URL-encoded agent version to the reg_start path and
 * passes the reply to load. load parses the reply as Java properties, rejects any reply that
 * carries an error message, and requires DB_VERSION. For version 18.1.0 it also reads the password
 * salt, iteration count and key length. Some connection and read failures are swallowed, leaving
 * dbVersion null.
 */
package oracle.scheduler.agent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Properties;

final class DBRegistrationInfo
{

	public String dbVersion = null;	
	public byte[] pwdSalt = null;
	/**
	 * Kept when the reply omits PWD_ITERATIONS or PWD_KEYLEN, or when the version branch skips
	 * them; load's fallback strings match these values.
	 */
	public int pwdIterations = 4096;
	public int pwdDerivedKeyLength = 64;
	
	
  	public String toString()
  	{
    	return "dbVersion: " + dbVersion;
	} 
	
	// constructor
	public DBRegistrationInfo(final String version) 
	{
		dbVersion = version;
	}
	
	/**
	 * An instance is returned even when the request fails quietly, so callers must check dbVersion
	 * for null.
	 */
	public static DBRegistrationInfo requestInfo(String protocol, String databaseHost,
			String databasePort, int networkTimeout) throws Exception
	{
		return new DBRegistrationInfo(protocol, databaseHost, databasePort, networkTimeout);
	}

	// get database version from db cgi gateway via http
	private DBRegistrationInfo(String protocol, String databaseHost,
			String databasePort, int networkTimeout) throws Exception
	{
		URL dbURL = null;

		// Set up the initial connection to the Database
		try
		{
			// A port that is not numeric throws NumberFormatException, which this catch does not
			// handle.
			dbURL = new URL(protocol, databaseHost, Integer.parseInt(databasePort), "/remote_scheduler_agent/reg_start");
			try 
			{
				URLConnection dbCon=dbURL.openConnection();
				dbCon.setConnectTimeout(networkTimeout);
				// Output must be enabled before getOutputStream is called, or that call fails.
				dbCon.setDoOutput(true);
				dbCon.setDoInput(true);
				Utilities.log("Attempting connection to " + dbURL, 32);
				// Write information to database
				OutputStreamWriter cgiWriter = new OutputStreamWriter(dbCon.getOutputStream(), "UTF-8");
				String curData = getRegStartArguments();
				cgiWriter.write(curData);
				cgiWriter.flush();
				// The request body must be complete before getInputStream is called.
				cgiWriter.close();
				Utilities.log("Sending data : " + curData, 32);
				// Read data back from database
				try (Reader reply = new InputStreamReader(dbCon.getInputStream()))
				{
					// Read failures that load rethrows are dropped here, but the plain Exceptions
					// it throws for error replies or a bad version propagate to the caller.
					this.load(reply);
				}
				catch (IOException e)
				{} // ignore socket errors
			}
			catch (FileNotFoundException e)
			{
				// Ignore this error; a new connection needs to be made later.
			}
		}
		catch (MalformedURLException e)
		{
			Utilities.printStackTrace(e, 128);
			System.out.println("Invalid database URL: " + dbURL + ". " + e.getMessage());
			System.out.println();
		}
	}
		
	private String getRegStartArguments()
	{
		String ret = "";
		
		try
		{
			// The result is a single form field, for example agent_version= followed by the
			// encoded version.
			ret += URLEncoder.encode("agent_version", "UTF-8") + "=" + URLEncoder.encode(ExecutionAgent.agentVersion,  "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform supports UTF-8, so the fallback of an empty body is not
			// expected.
			e.printStackTrace();
		}

		return ret;
	}
	

	
	public void load(Reader reader) throws Exception
	{
		Properties props = new Properties();
    
    	try
    	{
      		props.load(reader);
    	}
    	catch (IOException ioe)
    	{
      		Utilities.log("Failed to read properties", 32);
      		throw ioe;
    	}

    	// Errors are checked first, so an error reply without DB_VERSION reports the server's
    	// message instead.
    	checkForErrors(props);
    		
		dbVersion = props.getProperty("DB_VERSION");
		if (dbVersion == null)
		{
			final String errormsg = "Property DB_VERSION missing";
	  		Utilities.log(errormsg, 32);
			throw new Exception(errormsg);
		}
		
		// Versions are matched as exact strings, so for example "12.1" is rejected.
		if (dbVersion.equals("11.2") 
			|| dbVersion.equals("12.1.0.2")
			|| dbVersion.equals("12.2.0.1"))
		{
			return;
		}
		else if (dbVersion.equals("18.1.0"))                // Database version 18.1.0
		{
			final String salt = props.getProperty("PWD_SALT");
			if (salt == null)
			{
				final String errormsg = "Property PWD_SALT missing";
		  		Utilities.log(errormsg, 32);
				throw new Exception(errormsg);
			}
			// Invalid Base64 throws IllegalArgumentException.
			pwdSalt = Base64.getDecoder().decode(salt);

			// A value that is not numeric throws NumberFormatException.
			pwdIterations = Integer.parseInt(props.getProperty("PWD_ITERATIONS", "4096"));
			pwdDerivedKeyLength = Integer.parseInt(props.getProperty("PWD_KEYLEN", "64"));
		}
		else
		{
			final String errormsg = "DB agent registration version is not supported for this agent";
	  		Utilities.log(errormsg, 32);
			throw new Exception(errormsg);
		}
	}
		
	private void checkForErrors(Properties props) throws Exception
	{
		String errormsg = props.getProperty("ERROR-MSG");
		if (errormsg != null)
		{
			String errorString = "Operation failed: ";
			String errornum = props.getProperty("ERROR-NUM");
			if (errornum != null)
			{
				// For example, ERROR-NUM=5 and ERROR-MSG=bad give "Operation failed: 5 bad".
				errorString += errornum + " ";
			}
			errorString += errormsg;
			Utilities.log(errorString, 32);
			throw new Exception(errorString);
		}
	}
}
