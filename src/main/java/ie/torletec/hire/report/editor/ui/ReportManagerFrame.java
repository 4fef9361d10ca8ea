/*
 * An internal frame with a reports table, Edit and Clear buttons beside the table, and a Save and
 * Cancel bar below. It keeps the FormClasses passed in for use by its handlers. Whether Save is
 * enabled serves as the frame's unsaved-changes flag: Cancel asks about saving only while Save is
 * enabled, and otherwise simply hides and disposes the frame.
 */
package ie.torletec.hire.report.editor.ui;

import ie.galrirel.JData.Helper;
import ie.torletec.hire.report.editor.FormClasses;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public class ReportManagerFrame extends JInternalFrame
{
	/**
	 * The form classes supplied by the creator, stored before the components are built.
	 */
	private FormClasses _forms = null;
	
	/**Creates new form ReportManagerFrame */
	public ReportManagerFrame(FormClasses forms)
	{
		_forms = forms;
		initComponents();
		init();
	}
	
	private void init()
	{
		
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        pnlButtons = new javax.swing.JPanel();
        saveBtn = new javax.swing.JButton();
        cancelBtn = new javax.swing.JButton();
        pnlReports = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblReports = new javax.swing.JTable();
        pnlReportButtons = new javax.swing.JPanel();
        btnEdit = new javax.swing.JButton();
        btnClear = new javax.swing.JButton();

        // The content pane is a GridBag with two rows in column 0: reports at row 0 and the button
        // bar at row 1.
        getContentPane().setLayout(new GridBagLayout());

        pnlButtons.setLayout(new java.awt.GridBagLayout());

        pnlButtons.setBorder(BorderFactory.createEtchedBorder());
        saveBtn.setMnemonic('S');
        saveBtn.setText("Save");
        // Save starts disabled, and its enabled state is the only thing cancelBtnActionPerformed
        // checks to decide whether to ask about unsaved details.
        saveBtn.setEnabled(false);
        saveBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveBtnActionPerformed(evt);
            }
        });

        // Save and Cancel share row 0 with gridx left RELATIVE, so Save comes first; with no
        // weights the pair stays centred in the bar.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 5, 4, 6);
        pnlButtons.add(saveBtn, gridBagConstraints);

        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 5, 4, 6);
        pnlButtons.add(cancelBtn, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        // The bar stretches only horizontally and has no weight, so it keeps its height while the
        // reports panel takes every resize.
        getContentPane().add(pnlButtons, gridBagConstraints);

        pnlReports.setLayout(new GridBagLayout());

        pnlReports.setBorder(BorderFactory.createTitledBorder("Reports"));
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        // The table sits in a scroll pane so its header shows and long lists scroll.
        jScrollPane1.setViewportView(tblReports);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The scroll pane gets all spare space in the reports panel, so the button column keeps
        // its packed width.
        pnlReports.add(jScrollPane1, gridBagConstraints);

        pnlReportButtons.setLayout(new GridBagLayout());

        btnEdit.setText("Edit");
        btnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        pnlReportButtons.add(btnEdit, gridBagConstraints);

        btnClear.setText("Clear");
        btnClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClearActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        // Clear goes in row 1 of the same column as Edit, directly below it, and the fill makes
        // both the same width.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 0, 0);
        pnlReportButtons.add(btnClear, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // The button column is placed after the scroll pane on the same row and anchored NORTH, so
        // it stays at the top as the table grows taller.
        pnlReports.add(pnlReportButtons, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Weights of 1.0 on both axes give this panel all of the frame's extra width and height.
        getContentPane().add(pnlReports, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

	private void btnClearActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnClearActionPerformed
	{
		
	}//GEN-LAST:event_btnClearActionPerformed

	private void btnEditActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnEditActionPerformed
	{
		
	}//GEN-LAST:event_btnEditActionPerformed

	private void cancelBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelBtnActionPerformed
	{
		if(saveBtn.isEnabled())
		{
			// The Yes, No and Cancel answers map to save, close without saving and stay open, as
			// the message text says.
			int result = Helper.msgBoxYesNoCancel(this, "Details have changed, save details?\n(Yes=Save, No=Exit, Cancel=Continue)", "Not Saved");
			// Yes saves and returns without closing; any result other than the three cases falls
			// out of the switch and reaches handleClose.
			switch(result)
			{
				case JOptionPane.NO_OPTION : handleClose(); return;
				case JOptionPane.YES_OPTION : handleSave(); return;
				case JOptionPane.CANCEL_OPTION : return;
			}
		}
		
		handleClose();
	}//GEN-LAST:event_cancelBtnActionPerformed

	private void saveBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_saveBtnActionPerformed
	{
		handleSave();
	}//GEN-LAST:event_saveBtnActionPerformed
	
	private void handleClose()
	{
		// The frame is hidden first, then disposed to release its window resources.
		this.setVisible(false);
		this.dispose();		
	}
	

	private void handleSave()
	{
		
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnClear;
    private javax.swing.JButton btnEdit;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel pnlButtons;
    private javax.swing.JPanel pnlReportButtons;
    private javax.swing.JPanel pnlReports;
    private javax.swing.JButton saveBtn;
    private javax.swing.JTable tblReports;
    // End of variables declaration//GEN-END:variables
	
}
