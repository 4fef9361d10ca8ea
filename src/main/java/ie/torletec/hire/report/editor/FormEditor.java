package ie.torletec.hire.report.editor;

import ie.torletec.hire.report.editor.ui.FormEditorJFrame;

import javax.swing.SwingUtilities;

/**
 * Start of the report template editor: opens its main window.
 */
public class FormEditor
{
	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(() -> new FormEditorJFrame().setVisible(true));
	}
}
