/*
 * Free-text lookup panel that hands its trimmed text and the search bean to a
 * GenericSearchProcessInterface, then turns the rows returned into property-change events. The
 * process must be set before Enter is pressed. A chosen row is stored together with the item the
 * process derives from it, then announced under the property name.
 */
package ie.galrirel.beans;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Free-text search box: Enter runs the search process with the search bean. A single hit is
 * taken, several are offered in a list; a pick fires getPropertyName() with the row bean, no hit
 * fires getNoResultPropertyName().
 */
public class GenericBeanSearch extends javax.swing.JPanel
{
	private final JTextField text = new JTextField(15);
	private GenericSearchProcessInterface process;
	private Object searchObj;
	private String propertyName = "GenericBeanSearch";
	private Object selectedRowBean;
	private Object selectedItem;

	public GenericBeanSearch()
	{
		super(new BorderLayout());
		add(text, BorderLayout.CENTER);
		text.addActionListener(e -> search());
		// The panel's own focus listeners hear the text field gaining and losing focus.
		text.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				for (FocusListener l : getFocusListeners())
					l.focusGained(e);
			}

			public void focusLost(FocusEvent e)
			{
				for (FocusListener l : getFocusListeners())
					l.focusLost(e);
			}
		});
	}

	public void setGenericSearchProcessInterface(GenericSearchProcessInterface process)
	{
		this.process = process;
	}

	public void setSearchObj(Object searchBean)
	{
		searchObj = searchBean;
	}

	public void setPropertyName(String name)
	{
		propertyName = name;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public String getNoResultPropertyName()
	{
		// Derived from the property name, so renaming the property also renames this event:
		// "Stock" gives "Stock no result".
		return propertyName + " no result";
	}

	public String getText()
	{
		return text.getText();
	}

	public void setText(String s)
	{
		text.setText(s);
	}

	public Object getSelectedRowBean()
	{
		return selectedRowBean;
	}

	public Object getSelectedItem()
	{
		return selectedItem;
	}

	public void requestFocus()
	{
		text.requestFocus();
	}

	public void search()
	{
		List rows = process.search(searchObj, text.getText().trim());
		Object row = null;
		// One row is taken without asking; several open an OK/Cancel list with the first row
		// preselected.
		if (rows.size() == 1)
			row = rows.get(0);
		else if (rows.size() > 1)
		{
			JList list = new JList(rows.toArray());
			list.setSelectedIndex(0);
			if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), "Choose", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
				row = list.getSelectedValue();
		}
		if (row == null)
		{
			// The no-result event fires only when the process returned nothing. Cancelling the
			// list fires no event and leaves the previous selection in place.
			if (rows.isEmpty())
				firePropertyChange(getNoResultPropertyName(), null, text.getText());
			return;
		}
		selectedRowBean = row;
		selectedItem = process.getSelectedItem(row);
		// The old value passed is null, so the event fires even when the same row is picked again.
		firePropertyChange(propertyName, null, row);
	}
}
