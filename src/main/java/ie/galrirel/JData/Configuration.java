package ie.galrirel.JData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of an INI-style file: "[section]" lines, "key = value" lines, ';' or '#' comments.
 * Keys before the first section belong to the unnamed section "". A missing key reads as "".
 */
public class Configuration
{
	/** Local working directory (system property dcs.config.dir, else ~/.hire) with logs/ and spooler/. */
	public static final String DCS_CONFIG_DEFAULTDIR =
		System.getProperty("dcs.config.dir", System.getProperty("user.home") + File.separator + ".hire");

	static
	{
		new File(DCS_CONFIG_DEFAULTDIR, "logs").mkdirs();
		new File(DCS_CONFIG_DEFAULTDIR, "spooler").mkdirs();
	}

	private static Configuration instance;

	private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

	/** Loads the file from the start directory, else from DCS_CONFIG_DEFAULTDIR. */
	public static synchronized Configuration create(String fileName)
	{
		File f = new File(fileName);
		if (!f.exists())
			f = new File(DCS_CONFIG_DEFAULTDIR, fileName);
		Configuration c = new Configuration();
		try (BufferedReader in = new BufferedReader(new FileReader(f)))
		{
			Map<String, String> current = c.section("");
			for (String line; (line = in.readLine()) != null;)
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith(";") || line.startsWith("#"))
					continue;
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]"))
					current = c.section(line.substring(1, line.length() - 1).trim());
				else if (eq > 0)
					current.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
			}
		}
		catch (IOException e)
		{
			throw new JDataRuntimeException("Cannot read configuration " + f.getAbsolutePath(), e);
		}
		instance = c;
		return c;
	}

	/** The loaded configuration; loads "config.ini" when nothing was loaded yet. */
	public static synchronized Configuration retrieve()
	{
		if (instance == null)
			create("config.ini");
		return instance;
	}

	private Map<String, String> section(String name)
	{
		return sections.computeIfAbsent(name.toUpperCase(), k -> new HashMap<>());
	}

	/** A key of the unnamed section, else of the first section that has it. */
	public String getValue(String key)
	{
		for (Map<String, String> s : sections.values())
			if (s.containsKey(key.toLowerCase()))
				return s.get(key.toLowerCase());
		return "";
	}

	public String getValue(String section, String key)
	{
		Map<String, String> s = sections.get(section.toUpperCase());
		String v = s == null ? null : s.get(key.toLowerCase());
		return v == null ? "" : v;
	}
}
