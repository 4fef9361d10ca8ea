package ie.galrirel.common.preferences;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Gives per-user preference nodes under the user root node "jpoint".
 */
public class PreferenceManager
{
	private static final PreferenceManager instance = new PreferenceManager();

	public static PreferenceManager getInstance()
	{
		return instance;
	}

	/** The node jpoint/path[0]/path[1]...; null when it does not exist and create is false */
	public Preferences getUserPreferences(String[] path, boolean create)
	{
		String name = "jpoint/" + String.join("/", path);
		try
		{
			if (!create && !Preferences.userRoot().nodeExists(name))
				return null;
		}
		catch (BackingStoreException e)
		{
			throw new RuntimeException(e);
		}
		return Preferences.userRoot().node(name);
	}
}
