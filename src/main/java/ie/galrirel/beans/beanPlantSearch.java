/*
 * Text field that resolves a typed code to a SingleItem or PlantDesc on Enter or focus loss,
 * stores it and fires "Plant" through setSelectedObject. The single-item query is registered once,
 * when the class loads, under MS_COD. After each real lookup the one ActionListener, if set, gets
 * an event whose command is the typed code.
 */
package ie.galrirel.beans;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Plant code search: the code typed (Enter or leaving the field) is looked up as a single item
 * code, else as a plant description code (a multiple). Fires "Plant" whenever the selection
 * changes, also to null.
 */
public class beanPlantSearch extends JPanel
{
	private static final String MS_COD = "singles.SELECT_COD_SEARCH";

	static
	{
		MappedStatement.registerMS(MS_COD, "select * from singles where upper(cod) = upper(:cod) order by pdesc");
	}

	private final JTextField txtCode = new JTextField(12);
	private Object selected;
	/**
	 * Zero by default, so unless it is set to 1 only plant descriptions are looked up.
	 */
	private int queryType;
	private ActionListener listener;

	public beanPlantSearch()
	{
		super(new BorderLayout());
		add(txtCode, BorderLayout.CENTER);
		txtCode.addActionListener(e -> search());
		txtCode.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent e) { search(); }
		});
	}

	/** 1 searches single items first; other values only plant descriptions. */
	public void setQueryType(int type) { queryType = type; }

	public Object getSelectedObject() { return selected; }

	public void setSelectedObject(Object o)
	{
		Object old = selected;
		selected = o;
		txtCode.setText(o instanceof SingleItem ? ((SingleItem) o).getCod().trim() : o instanceof PlantDesc ? ((PlantDesc) o).getCod() : "");
		firePropertyChange("Plant", old, o);
	}

	/** One listener only, told after each search. */
	public void addActionListener(ActionListener l) throws TooManyListenersException
	{
		if (listener != null)
			throw new TooManyListenersException();
		listener = l;
	}

	public void setText(String code)
	{
		txtCode.setText(code);
		search();
	}

	private void search()
	{
		String code = txtCode.getText().trim();
		// Clearing the field drops a held selection and fires "Plant" with null; an empty field
		// then stops without a lookup or listener call.
		if (code.isEmpty() && selected != null)
			setSelectedObject(null);
		// Re-entering the code already held, in any letter case, is skipped, so leaving the field
		// unchanged causes no repeat query or event.
		if (code.isEmpty() || (selected != null && code.equalsIgnoreCase(currentCode())))
			return;
		Object found = null;
		if (queryType == 1)
		{
			HashMap key = new HashMap();
			key.put("cod", code);
			List items = SingleItem.getET().buildList(key, MS_COD);
			// Several single items can share a code; the first, ordered by pdesc, is taken.
			if (!items.isEmpty())
				found = items.get(0);
		}
		if (found == null)
		{
			try
			{
				found = PlantDesc.findbyPK(code);
			}
			catch (JDataNotFoundException e)
			{
				found = null;
			}
		}
		// A failed lookup still stores null and fires "Plant", which also clears the typed code
		// from the field.
		setSelectedObject(found);
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, code));
	}

	private String currentCode()
	{
		return selected instanceof SingleItem ? ((SingleItem) selected).getCod().trim() : selected instanceof PlantDesc ? ((PlantDesc) selected).getCod() : "";
	}
}
