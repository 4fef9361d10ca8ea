/*
 * Static helpers shared by the data layer and the screens: date and number formats, JDBC calls on
 * DBConnection's single connection, quiet closing of statements and result sets, a combo model
 * filled from a query, and Swing message boxes. Most database errors become JDataRuntimeException.
 * The exceptions are executeQuery, which prints the error and returns null, and the kill methods,
 * which swallow errors so clean-up code never throws.
 */
package ie.galrirel.JData;

import ie.galrirel.common.DCSComboBoxModel;

import java.awt.Component;
import java.awt.Frame;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Ad-hoc SQL, JDBC clean-up, date and number formats, message boxes. */
public class Helper
{
	public static final DateFormat UK_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
	public static final DateFormat DB_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	public static final DateFormat UK_DATE_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static final BigDecimal ZERO = BigDecimal.ZERO;

	public static String formatUKDate(Date d)
	{
		// Formats with a clone because SimpleDateFormat instances are not thread-safe. A null date
		// gives an empty string.
		return d == null ? "" : ((DateFormat) UK_FORMAT.clone()).format(d);
	}

	/** Positive when a is later than b; a null date counts as earliest. */
	public static int compareDate(Date a, Date b)
	{
		// A null date sorts first: (null, d) gives -1, (d, null) gives 1 and (null, null) gives 0.
		// Otherwise the millisecond times are compared, so equal instants give 0.
		return a == null ? (b == null ? 0 : -1) : b == null ? 1 : Long.compare(a.getTime(), b.getTime());
	}

	public static boolean equalsZero(BigDecimal v)
	{
		// Null counts as zero. signum ignores scale, so 0.00 is zero as well.
		return v == null || v.signum() == 0;
	}

	public static String pad0(String digits, int length)
	{
		// Zeros are added only on the left and never cut: pad0("42", 5) gives "00042", while
		// pad0("123456", 3) stays "123456".
		StringBuilder sb = new StringBuilder(digits);
		while (sb.length() < length)
			sb.insert(0, '0');
		return sb.toString();
	}

	/** Appends text, putting the separator in front unless the buffer is empty. */
	public static void sepAppend(StringBuffer sb, String separator, String text)
	{
		if (sb.length() > 0)
			sb.append(separator);
		sb.append(text);
	}

	/** Runs a query; null (after reporting the error) when it fails. */
	public static ResultSet executeQuery(String sql)
	{
		Statement st = null;
		try
		{
			st = DBConnection.getConnection().createStatement();
			// The statement stays open behind the returned result set, and the caller closes both,
			// for example with killResultSetandStatement.
			return st.executeQuery(sql);
		}
		catch (SQLException e)
		{
			// On failure only the statement is closed; the SQL and the driver message go to
			// standard error.
			killStatement(st);
			System.err.println(sql + ": " + e.getMessage());
			return null;
		}
	}

	/** Runs one or several ';'-separated statements. */
	public static void executeUpdate(String sql)
	{
		try (Statement st = DBConnection.getConnection().createStatement())
		{
			// execute accepts queries and updates alike; try-with-resources closes the statement
			// even when execute throws.
			st.execute(sql);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error: " + sql, e);
		}
	}

	/** Prepares a stored-procedure call ("{call f(?)}") or any statement through prepareCall. */
	public static PreparedStatement prepareSP(String sql)
	{
		try
		{
			// prepareCall yields a CallableStatement, which is also a PreparedStatement; the
			// caller owns it and must close it.
			return DBConnection.getConnection().prepareCall(sql);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error: " + sql, e);
		}
	}

	/** Binds one value; java.util.Date goes as a timestamp, Character as text, null untyped. */
	public static void setObject(PreparedStatement ps, int i, Object v) throws SQLException
	{
		// Types.NULL leaves the SQL type of a null to the driver. A plain java.util.Date, not one
		// of its java.sql subclasses, is sent as a Timestamp, so its time of day is kept.
		if (v == null)
			ps.setNull(i, Types.NULL);
		else if (v instanceof Date && !(v instanceof java.sql.Date || v instanceof java.sql.Time || v instanceof Timestamp))
			ps.setTimestamp(i, new Timestamp(((Date) v).getTime()));
		else if (v instanceof Character)
			ps.setString(i, v.toString());
		else
			ps.setObject(i, v);
	}

	public static void killResultSet(ResultSet rs)
	{
		try { if (rs != null) rs.close(); } catch (SQLException ignored) { }
	}

	public static void killStatement(Statement st)
	{
		try { if (st != null) st.close(); } catch (SQLException ignored) { }
	}

	public static void killResultSetandStatement(ResultSet rs)
	{
		// The owning statement is fetched and closed before the result set itself is closed.
		try { if (rs != null) killStatement(rs.getStatement()); } catch (SQLException ignored) { }
		killResultSet(rs);
	}

	/** A combo model showing displayColumn of each row, with shadowColumn as its hidden value. */
	public static DCSComboBoxModel buildDCSComboFromSQL(String sql, String displayColumn, String shadowColumn)
	{
		DCSComboBoxModel m = new DCSComboBoxModel();
		ResultSet rs = executeQuery(sql);
		// executeQuery has already printed the error; here the null becomes an exception.
		if (rs == null)
			throw new JDataRuntimeException("Database error: " + sql);
		try
		{
			while (rs.next())
			{
				String d = rs.getString(displayColumn);
				// A null display value is shown as an empty string and other values are trimmed.
				// The shadow value is stored as the raw object the driver returned.
				m.addElement(d == null ? "" : d.trim(), rs.getObject(shadowColumn));
			}
			return m;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error: " + sql, e);
		}
		finally
		{
			// Runs whether or not reading failed, closing the result set and the statement that
			// executeQuery left open.
			killResultSetandStatement(rs);
		}
	}

	public static Format getFormatNumber()
	{
		// Callers read the field's value as an Integer.
		return new DecimalFormat("#,##0")
		{
			@Override
			public Number parse(String text, java.text.ParsePosition pos)
			{
				// The parsed number is turned into an Integer: "1,234" gives 1234, and because the
				// fraction is still parsed, "12.7" gives 12.
				Number n = super.parse(text, pos);
				return n == null ? null : Integer.valueOf(n.intValue());
			}
		};
	}

	private static JFrame masterFrame;

	/** The application's main window (the first visible JFrame), the parent of dialogs. */
	public static JFrame getMasterFrame()
	{
		// A cached frame that has been disposed is dropped, and the first visible JFrame in
		// Frame.getFrames order is taken instead. The result is null when no JFrame is visible.
		if (masterFrame == null || !masterFrame.isDisplayable())
		{
			masterFrame = null;
			for (Frame f : Frame.getFrames())
				if (f instanceof JFrame && f.isVisible())
				{
					masterFrame = (JFrame) f;
					break;
				}
		}
		return masterFrame;
	}

	/** A progress line for the log (console). */
	public static void info(String message)
	{
		System.out.println(message);
	}

	public static void msgBox(Component parent, String message, String title, int messageType)
	{
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	public static void msgBoxI(Component parent, String message, String title)
	{
		msgBox(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void msgBoxE(Component parent, String message, String title)
	{
		msgBox(parent, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void msgBoxW(Component parent, String message, String title)
	{
		msgBox(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}

	public static boolean msgBoxOKCancel(Component parent, String message, String title)
	{
		// Only OK returns true; closing the dialog gives CLOSED_OPTION and so counts as cancel.
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	public static int msgBoxYesNo(Component parent, String message, String title)
	{
		// Returns the JOptionPane option constant; a closed dialog gives CLOSED_OPTION.
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
	}

	public static int msgBoxYesNoCancel(Component parent, String message, String title)
	{
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION);
	}
}
