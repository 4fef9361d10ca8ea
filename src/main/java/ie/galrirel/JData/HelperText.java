package ie.galrirel.JData;

/**
 * Text helpers for SQL.
 */
public class HelperText
{
	/** Doubles single quotes, so the text can stand inside a quoted SQL literal */
	public static String dbSafe(String text)
	{
		return text == null ? "" : text.replace("'", "''");
	}
}
