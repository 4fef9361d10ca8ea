/*
 * Takes the next value of a named database sequence through the shared connection; an SQL failure
 * becomes a JDataRuntimeException naming the sequence.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Next numbers of named database sequences. */
public class Sequences
{
	public static final String SEQ_BARCODE = "barcode_seq";

	public static int getNext(String sequence)
	{
		// The ?::regclass cast resolves the name on the server, so an unknown sequence name fails
		// here as an SQLException.
		try (PreparedStatement ps = DBConnection.getConnection().prepareStatement("SELECT nextval(?::regclass)"))
		{
			ps.setString(1, sequence);
			try (ResultSet rs = ps.executeQuery())
			{
				rs.next();
				return rs.getInt(1);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot take the next number of " + sequence, e);
		}
	}
}
