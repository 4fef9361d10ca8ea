/*
 * Swing panel that lists the lines of a DMReportSection in a one-column table and lets the user
 * add, edit, delete and reorder them. It shows a rendered preview of the selected line. Each table
 * row keeps its DMReportLine in a hidden shadow column. Every change is applied both to the table
 * model and to the section's own line list, so a row index and a list index always name the same
 * line. Edits go through a shared EditReportLinePanel shown in an OK/Cancel dialog. Listeners
 * receive a "dirty" property change on any edit, and a "section" property change when the section
 * is created or emptied.
 */
package ie.torletec.hire.report.editor.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportLine;
import ie.torletec.hire.report.DMReportSection;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class EditReportSectionPanel
	extends JPanel
{
	/**
	 * The section being edited; it may be null, in which case the table is empty and the first New
	 * creates a section.
	 */
	private DMReportSection _section = null;

	/**
	 * Components are built first because init installs a model on tblLines.
	 */
	public EditReportSectionPanel()
	{
		initComponents();
		init();
	}
	
	private void init()
	{
		tblLines.setModel(getTm());
	}
	
	/**
	 * Builds a fresh model on each call, with one visible String column for the row label and one
	 * hidden shadow column holding the DMReportLine.
	 */
	private DCSTableModel getTm()
	{
		return new DCSTableModel(
			new String[] {"Line"},
			new Class[] {String.class},
			new String[] {"obj"},
			new Class[] {DMReportLine.class}			
		);
	}
	
	/**
	 * Replaces the section without firing a section change, then redraws the table from its lines.
	 */
	public void setSection(DMReportSection s)
	{
		_section = s;
		handleDisplaySection();
	}
	
	private void handleDisplaySection()
	{
		DCSTableModel tm = getTm();
		if(_section != null)
		{
			int lineNo = 1;
			for (DMReportLine l : _section.getLines())
			{
				tm.addDataRow(new Object[] {"Line " + lineNo}, new Object[] {l});
				lineNo++;
			}
			tblLines.clearSelection();
		}
		tblLines.setModel(tm);
		handleEnableButtons();
		handleShowPreview();
	}

	/**
	 * Places the table at grid cell (0,1), the button column beside it at (1,1) and the preview
	 * across both columns on row 2; only the table takes extra height.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		java.awt.GridBagConstraints gridBagConstraints;

		pnlLineEditor = new EditReportLinePanel();
		pnlLineButtons = new JPanel();
		btnNew = new JButton();
		btnEdit = new JButton();
		btnDelete = new JButton();
		btnUp = new JButton();
		btnDown = new JButton();
		pnlPreview = new JPanel();
		jScrollPane2 = new JScrollPane();
		txtPreview = new JTextArea();
		pnlHeader = new JPanel();
		pnlLines = new JPanel();
		jScrollPane1 = new JScrollPane();
		tblLines = new JTable();

		txtPreview.setEditable(false);

		setLayout(new GridBagLayout());

		pnlLineButtons.setLayout(new GridBagLayout());

		btnNew.setText("New");
		btnNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNewActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		pnlLineButtons.add(btnNew, gridBagConstraints);

		btnEdit.setText("Edit");
		btnEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnEditActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		pnlLineButtons.add(btnEdit, gridBagConstraints);

		btnDelete.setText("Delete");
		btnDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnDeleteActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		pnlLineButtons.add(btnDelete, gridBagConstraints);

		btnUp.setText("Move Up");
		btnUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnUpActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		pnlLineButtons.add(btnUp, gridBagConstraints);

		btnDown.setText("Move Down");
		btnDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnDownActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(3, 0, 0, 0);
		pnlLineButtons.add(btnDown, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(16, 0, 0, 0);
		add(pnlLineButtons, gridBagConstraints);

		pnlPreview.setLayout(new GridBagLayout());

		pnlPreview.setBorder(BorderFactory.createTitledBorder("Line Preview"));
		jScrollPane2.setEnabled(false);
		jScrollPane2.setMinimumSize(new Dimension(25, 80));
		txtPreview.setColumns(80);
		txtPreview.setFont(new Font("Courier New", Font.PLAIN, 13));
		txtPreview.setRows(5);
		txtPreview.setEnabled(false);
		txtPreview.setMinimumSize(new Dimension(100, 100));
		jScrollPane2.setViewportView(txtPreview);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		pnlPreview.add(jScrollPane2, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		add(pnlPreview, gridBagConstraints);

		pnlHeader.setLayout(new GridBagLayout());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		add(pnlHeader, gridBagConstraints);

		pnlLines.setLayout(new GridBagLayout());

		tblLines.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				tblLinesMouseClicked(evt);
			}
		});

		jScrollPane1.setViewportView(tblLines);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlLines.add(jScrollPane1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(pnlLines, gridBagConstraints);
	}//GEN-END:initComponents

	private void tblLinesMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblLinesMouseClicked
	{//GEN-HEADEREND:event_tblLinesMouseClicked
		// Only left clicks count: a single click refreshes buttons and preview for the new
		// selection, and a double click opens the editor on the selected row.
		if (evt.getButton() == java.awt.event.MouseEvent.BUTTON1)
		{
			switch (evt.getClickCount())
			{
				case 1:
				{
					handleEnableButtons();
					handleShowPreview();
					break;
				}
				case 2:
				{
					handleEdit();
					break;
				}
			}
		}
	}//GEN-LAST:event_tblLinesMouseClicked

	private void btnDownActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDownActionPerformed
	{//GEN-HEADEREND:event_btnDownActionPerformed
		int sel = tblLines.getSelectedRow();
		DCSTableModel tm = (DCSTableModel)tblLines.getModel();
		// Needs a selected row that is not the last one.
		if(sel != -1 && sel < tm.getRowCount() - 1)
		{
			// Only the shadow data moves; the visible labels stay where they are, because they
			// number positions rather than lines. For example, with rows a,b,c,d and sel 2,
			// removing and reinserting at 3 gives a,b,d,c.
			Vector shadowData = tm.getShadowTable().getDataVector();

			Object shadRow = shadowData.remove(sel);
			shadowData.insertElementAt(shadRow, sel + 1);

			// The section list gets the same swap, so the list stays in row order.
			List lines = _section.getLines();
			Object o = lines.remove(sel);
			lines.add(sel + 1, o);
			
			// Keeps the moved line selected, then repaints both affected rows.
			tblLines.setRowSelectionInterval(sel + 1, sel + 1);
			tm.fireTableRowsUpdated(sel, sel + 1);
			handleDirty();
			handleEnableButtons();
		}
	}//GEN-LAST:event_btnDownActionPerformed

	private void btnUpActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnUpActionPerformed
	{//GEN-HEADEREND:event_btnUpActionPerformed
		int sel = tblLines.getSelectedRow();
		// Row 0 cannot move up, and -1 (no selection) also fails this test.
		if(sel > 0)
		{
			DCSTableModel tm = (DCSTableModel)tblLines.getModel();
			Vector shadowData = tm.getShadowTable().getDataVector();

			Object shadRow = shadowData.remove(sel);
			shadowData.insertElementAt(shadRow, sel - 1);

			List lines = _section.getLines();
			Object o = lines.remove(sel);
			lines.add(sel - 1, o);

			tblLines.setRowSelectionInterval(sel - 1, sel - 1);
			tm.fireTableRowsUpdated(sel - 1, sel);
			handleDirty();
			handleEnableButtons();
		}

	}//GEN-LAST:event_btnUpActionPerformed

	private void btnDeleteActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDeleteActionPerformed
	{//GEN-HEADEREND:event_btnDeleteActionPerformed
		int sel = tblLines.getSelectedRow();
		if(sel != -1)
		{
			// Nothing is removed unless the user confirms.
			if (Helper.msgBoxOKCancel(this, "Confirm delete", "Really delete"))
			{
				DCSTableModel tm = (DCSTableModel)tblLines.getModel();
				// The row is removed from the model and from the section at the same index.
				tm.removeDataRow(sel);
				List lines = _section.getLines();
				lines.remove(sel);
				//rename the lines past that point
				Vector data = tm.getDataVector();
				for(int i = sel; i < lines.size(); i++)
				{
					Vector r = (Vector)data.get(i);
					r.set(0, "Line " + (i + 1));
				}
				// Deleting the last remaining line sets the section to null and fires a section
				// change.
				if(tm.getRowCount() == 0)
					handleUpdateSection(null);
				tm.fireTableRowsUpdated(sel, lines.size() - 1);

				tblLines.clearSelection();
				handleDirty();
			}
		}
	}//GEN-LAST:event_btnDeleteActionPerformed

	private void btnEditActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnEditActionPerformed
	{//GEN-HEADEREND:event_btnEditActionPerformed
		handleEdit();
	}//GEN-LAST:event_btnEditActionPerformed

	private void btnNewActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNewActionPerformed
	{//GEN-HEADEREND:event_btnNewActionPerformed
		// A blank line is edited in the dialog; null means the user cancelled, and nothing is
		// added.
		DMReportLine l = handleEditLine(new DMReportLine());
		if (l != null)
		{
			DCSTableModel tm = (DCSTableModel) tblLines.getModel();
			tm.addDataRow(new Object[] {"Line " + (tm.getRowCount() + 1)}, new Object[] {l});

			DMReportSection s = _section;
			// With no section yet, a new one is created and then published through
			// handleUpdateSection.
			if(s == null)
				s = new DMReportSection();

			s.addLine(l);
			handleDirty();
			handleUpdateSection(s);
		}
	}//GEN-LAST:event_btnNewActionPerformed

	/**
	 * Edit and Delete need a selection; Up is disabled on the first row and Down on the last.
	 */
	private void handleEnableButtons()
	{
		int sel = tblLines.getSelectedRow();
		if(sel == -1)
		{
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);
			btnUp.setEnabled(false);
			btnDown.setEnabled(false);
		}
		else
		{
			btnEdit.setEnabled(true);
			btnDelete.setEnabled(true);
			btnUp.setEnabled(sel > 0);
			btnDown.setEnabled(sel < tblLines.getModel().getRowCount() - 1);
		}
	}

	private void handleDirty()
	{
		// Listeners see a "dirty" change with old value null, so it fires on every call.
		firePropertyChange("dirty", null, Boolean.TRUE);
		handleShowPreview();
	}

	/**
	 * Shows the render output of the selected line, or clears the text when nothing is selected.
	 */
	private void handleShowPreview()
	{
		StringBuilder preview = new StringBuilder();
		int sel = tblLines.getSelectedRow();
		if(sel != -1)
		{
			DMReportContext cxt = DMReportContext.getContext();
			Iterator <DMReportContext.TableModelRow>lines = cxt.iterator();
			lines.next();
			
			DCSTableModel tm = (DCSTableModel)tblLines.getModel();
			DMReportLine l = (DMReportLine)tm.getShadowValueAt(sel, 0);

			preview.append(l.render());
		}
		txtPreview.setText(preview.toString());
	}
	
	private void handleEdit()
	{
		int sel = tblLines.getSelectedRow();
		if (sel != -1)
		{
			DCSTableModel tm = (DCSTableModel) tblLines.getModel();
			// The editor gets a copy, so Cancel leaves the stored line untouched; on OK the copy
			// replaces the old line in both the model and the section.
			DMReportLine l = handleEditLine(((DMReportLine)tm.getShadowValueAt(sel, 0)).copy());
			if (l != null)
			{
				tm.setShadowValueAt(l, sel, 0);
				_section.getLines().set(sel, l);
				handleShowPreview();
			}
		}

	}
	
	/**
	 * Shows the shared editor panel in a modal OK/Cancel dialog. On OK it marks the panel dirty
	 * and returns the same object l, edited in place; on cancel or close it returns null.
	 */
	private DMReportLine handleEditLine(DMReportLine l)
	{
		DMReportLine ret = null;
		pnlLineEditor.setLine(l);
		int resp = JOptionPane.showConfirmDialog(this, pnlLineEditor, "Edit Item", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if(resp == JOptionPane.OK_OPTION)
		{
			handleDirty();
			ret = l;
		}
		return ret;
	}


	public DMReportSection getSection()
	{
		return _section;
	}
	
	/**
	 * Fires a section change only when the reference changes, so adding lines to an existing
	 * section fires none.
	 */
	private void handleUpdateSection(DMReportSection s)
	{
		DMReportSection prev = _section;
		_section = s;
		if(prev != _section)
			firePropertyChange("section", prev, _section);
	}
	private JButton btnDelete;
	private JButton btnDown;
	private JButton btnEdit;
	private JButton btnNew;
	private JButton btnUp;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JPanel pnlHeader;
	private JPanel pnlLineButtons;
	private EditReportLinePanel pnlLineEditor;
	private JPanel pnlLines;
	private JPanel pnlPreview;
	private JTable tblLines;
	private JTextArea txtPreview;

}
