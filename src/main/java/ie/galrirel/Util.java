package ie.galrirel;

/**
 * Small system helpers.
 */
public class Util
{
	/** The environment variable's value, or null when it is not set */
	public static String getEnvironmentVariable(String name)
	{
		return System.getenv(name);
	}
}
