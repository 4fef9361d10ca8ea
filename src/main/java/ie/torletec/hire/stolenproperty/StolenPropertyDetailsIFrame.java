/*
 * Internal frame with a search field above a details table. Pressing Enter in the field calls
 * searchForText, which loads the matching records through StolenPropertyDetailsDAO into a fresh
 * bean table model. Closing the frame fires WINDOW_CLOSED as a property change, so the code that
 * opened it can react.
 */
package ie.torletec.hire.stolenproperty;

import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.StolenPropertyDetailsDAO;

import java.awt.BorderLayout;

import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The stolen-property register: records whose serial, description or reference match the text.
 * Closing fires WINDOW_CLOSED.
 */
public class StolenPropertyDetailsIFrame extends DCSInternalFrame
{
	public static final String WINDOW_CLOSED = "StolenPropertyDetailsIFrame.WindowClosed";

	private final JTextField search = new JTextField(20);
	private final PanelDetailsTable table = new PanelDetailsTable();

	public StolenPropertyDetailsIFrame(boolean editable)
	{
		setTitle("Stolen Property");
		getContentPane().add(search, BorderLayout.NORTH);
		getContentPane().add(table, BorderLayout.CENTER);
		// The New button shows only when the frame is opened as editable; the Edit button is
		// always hidden.
		table.setNewVisible(editable);
		table.setEditVisible(false);
		search.addActionListener(e -> searchForText(search.getText()));
		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosed(InternalFrameEvent e)
			{
				// Old false and new true differ, so the change is always delivered.
				firePropertyChange(WINDOW_CLOSED, false, true);
			}
		});
		setSize(650, 400);
	}

	public void showMe()
	{
		showMe(false);
	}

	public void searchForText(String text)
	{
		// Copying the text into the field keeps it in step when a caller starts a search instead
		// of the user typing.
		search.setText(text);
		// LinkedMap keeps insertion order, so the columns appear in this order, each header mapped
		// to a bean property.
		LinkedMap cols = new LinkedMap();
		cols.put("Serial No", "serialNo");
		cols.put("Description", "description");
		cols.put("Reported By", "reportedBy");
		cols.put("Reported", "reportedDate");
		cols.put("Reference", "reference");
		table.setModel(new BeanTableModel(StolenPropertyDetailsDAO.findByText(text), cols));
	}
}
