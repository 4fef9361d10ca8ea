/*
 * Swing panel for a delete confirmation: a label asks whether to delete the given number of rows,
 * and a checkbox below it offers deleting pick lines as well. The caller reads the checkbox
 * through deleteLines().
 */
package ie.torletec.hire.jw;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeletePickOptionsPane extends JPanel {

	public boolean _deleteRows = false;
	private JLabel txtMessage;
	private JCheckBox chkDeleteLines;

	/**
	 * Exactly 1 gives the singular prompt; any other count, including 0, is inserted, e.g. 3 gives
	 * "Delete 3 rows? [Yes/No]".
	 */
	public DeletePickOptionsPane(int rows) {

		// Must run before setText, because initComponents creates txtMessage.
		initComponents();
		if (rows == 1)
			txtMessage.setText("Delete row? [Yes/No]");
		else
			txtMessage.setText("Delete " + rows + " rows? [Yes/No]");
	}

	private void initComponents() {

		txtMessage = new JLabel();
		chkDeleteLines = new JCheckBox();

		setLayout(new GridBagLayout());

		// Style 0 equals Font.PLAIN.
		txtMessage.setFont(new Font("Dialog", 0, 12));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(6, 5, 7, 4);
		add(txtMessage, gridBagConstraints);

		chkDeleteLines.setText("Delete pick lines");
		// The empty border and zero margin remove the checkbox's own padding, so only the insets
		// set its spacing.
		chkDeleteLines.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkDeleteLines.setMargin(new Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(6, 5, 7, 4);
		add(chkDeleteLines, gridBagConstraints);
	}

	/**
	 * Reads the live checkbox state, so call it after the user has answered.
	 */
	public boolean deleteLines(){
		return chkDeleteLines.isSelected();
	}
	
}
