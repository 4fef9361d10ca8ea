package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Free-text notes keyed by an integer note number (table notes), held in the owners' note columns. */
public class NoteDB
{
	/** The text of note, or null when there is none. */
	public static String GetNote(int note)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("select txt from notes where note = ?"))
		{
			ps.setInt(1, note);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read note " + note, e);
		}
	}

	/** Stores text as a new note and returns its number. */
	public static int CreateNote(String text)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("insert into notes (txt) values (?) returning note"))
		{
			ps.setString(1, text);
			try (ResultSet rs = ps.executeQuery())
			{
				rs.next();
				return rs.getInt(1);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot create a note", e);
		}
	}

	/**
	 * Writes text to note (a new note when note is null or 0) and returns its number; null text deletes the
	 * note and returns null.
	 */
	public static Integer updateNote(Integer note, String text)
	{
		boolean exists = note != null && note != 0;
		if (text == null)
		{
			if (exists)
				exec("delete from notes where note = ?", null, note);
			return null;
		}
		if (!exists || exec("update notes set txt = ? where note = ?", text, note) == 0)
			return CreateNote(text);
		return note;
	}

	private static int exec(String sql, String text, int note)
	{
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql))
		{
			int i = 1;
			if (text != null)
				ps.setString(i++, text);
			ps.setInt(i, note);
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot write note " + note, e);
		}
	}
}
