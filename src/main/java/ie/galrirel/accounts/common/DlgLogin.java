package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCSDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Login: opens the database session of the chosen config section, checks the operator's user
 * name and password, and sets the logged-in operator and depot (the operator's own) in
 * SystemInfo. ok() tells whether it succeeded.
 */
public class DlgLogin extends DCSDialog
{
	public static final String BAD_LOGIN = "Invalid user name or password.";

	private final JTextField txtDatabase = new JTextField(DBConnection.getCurrentConfigSection(), 15);
	private final JTextField txtUser = new JTextField(15);
	private final JPasswordField txtPassword = new JPasswordField(15);
	private boolean ok;

	public DlgLogin()
	{
		setTitle("Login");
		getContentPane().setLayout(new GridBagLayout());
		String[] labels = { "Database", "User", "Password" };
		JComponent[] fields = { txtDatabase, txtUser, txtPassword };
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 6, 4, 6);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < labels.length; i++)
		{
			c.gridy = i;
			c.gridx = 0;
			getContentPane().add(new JLabel(labels[i]), c);
			c.gridx = 1;
			getContentPane().add(fields[i], c);
		}
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));
		addActionListener(e -> {
			if (isEventFiredByAction(e, OK_ACTION))
			{
				String error = login(txtDatabase.getText().trim(), txtUser.getText().trim(), new String(txtPassword.getPassword()));
				if (error != null)
				{
					Helper.msgBoxE(this, error, "Login");
					txtPassword.setText("");
					txtPassword.requestFocus();
					return;
				}
				ok = true;
			}
			dispose();
		});
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowOpened(java.awt.event.WindowEvent e)
			{
				txtUser.requestFocusInWindow();
			}
		});
		pack();
		setResizable(false);
	}

	public boolean ok()
	{
		return ok;
	}

	/** Closes the session of the current section, if one is open */
	private static void close()
	{
		try
		{
			DBConnection.getConnection().close();
		}
		catch (SQLException | RuntimeException e)
		{
		}
	}

	/**
	 * Opens the section's database and logs the operator in.
	 * @return null when logged in, else the message for the user
	 */
	public static String login(String section, String username, String password)
	{
		try
		{
			if (!section.equals(DBConnection.getCurrentConfigSection()))
				close();
			DBConnection.setConfigSection(section);
			DBConnection.getConnection();
		}
		catch (RuntimeException e)
		{
			return "Cannot open database " + section + ": " + e.getMessage();
		}
		Operator operator;
		try
		{
			operator = Operator.findbyUsername(username);
		}
		catch (JDataNotFoundException e)
		{
			return BAD_LOGIN;
		}
		if (operator.getPassword() == null || !operator.getPassword().equals(password))
			return BAD_LOGIN;
		SystemInfo.setOperator(operator);
		SystemInfo.setDepotOnly(Depot.findbyPK(operator.getDepot()));
		return null;
	}
}
