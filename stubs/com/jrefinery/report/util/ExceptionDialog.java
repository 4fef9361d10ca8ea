// Stand-in for the old JFreeReport engine (see JFreeReport): shows an error message.
package com.jrefinery.report.util;

import javax.swing.JOptionPane;

public class ExceptionDialog
{
	public static void showExceptionDialog(String title, String message, Exception e)
	{
		JOptionPane.showMessageDialog(null, message + "\n" + e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}
}
