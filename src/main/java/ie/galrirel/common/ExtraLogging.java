package ie.galrirel.common;

/**
 * Switch for verbose calculation logging: on when the JVM runs with -Ddcs.extralogging=true.
 */
public class ExtraLogging
{
	public static boolean isOn()
	{
		return Boolean.getBoolean("dcs.extralogging");
	}
}
