package ie.torletec.hire.note.factory;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a line note (table notes). A formatted note starts with a line "Description: text", which overrides
 * the line's description; the rest of the note follows it.
 */
public class FormattedNoteManager
{
	public static final String DESCRIPTION_TAG = "Description:";

	private String text = "";

	public FormattedNoteManager(int noteId)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("select txt from notes where note = ?"))
		{
			ps.setInt(1, noteId);
			try (ResultSet rs = ps.executeQuery())
			{
				if (rs.next() && rs.getString(1) != null)
					text = rs.getString(1).trim();
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read note " + noteId, e);
		}
	}

	public boolean isFormattedNote()
	{
		return text.regionMatches(true, 0, DESCRIPTION_TAG, 0, DESCRIPTION_TAG.length());
	}

	/** The description of a formatted note; "" for any other note. */
	public String getOverrideDescription()
	{
		if (!isFormattedNote())
			return "";
		int end = text.indexOf('\n');
		return text.substring(DESCRIPTION_TAG.length(), end < 0 ? text.length() : end).trim();
	}

	/** The whole note as stored (trimmed); "" when there is none. */
	public String getOriginalNote()
	{
		return text;
	}
}
