/*
 * Collects table models in the order they are added and, on request, copies their rows into a new
 * model shaped like the first one. Cells are copied by position, so a model with fewer columns
 * leaves the remaining cells null and any extra columns are dropped.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges the table models of several plant search passes (code, serial, description) into one
 * model with the first model's columns; a row already taken (same shadow values) is not repeated.
 */
public class ConsolidatePlantSearchResults
{
	private final List<DCSTableModel> models = new ArrayList<DCSTableModel>();

	public void addTableModel(DCSTableModel tm)
	{
		models.add(tm);
	}

	public DCSTableModel getConsolidatedPlantSearchTableModel()
	{
		if (models.isEmpty())
			return new DCSTableModel();
		DCSTableModel first = models.get(0);
		int shadows = first.getShadowColumnCount();
		String[] shadowHeadings = new String[shadows];
		Class[] shadowTypes = new Class[shadows];
		for (int c = 0; c < shadows; c++)
		{
			shadowHeadings[c] = first.getShadowTable().getColumnName(c);
			shadowTypes[c] = Object.class;
		}
		DCSTableModel all = new DCSTableModel(first.getHeaders(), first.getDataTypes(), shadowHeadings, shadowTypes);
		List<List<Object>> seen = new ArrayList<List<Object>>();
		for (DCSTableModel tm : models)
			for (int r = 0; r < tm.getRowCount(); r++)
			{
				Object[] data = new Object[all.getColumnCount()];
				Object[] shadow = new Object[shadows];
				for (int c = 0; c < data.length && c < tm.getColumnCount(); c++)
					data[c] = tm.getValueAt(r, c);
				for (int c = 0; c < shadows && c < tm.getShadowColumnCount(); c++)
					shadow[c] = tm.getShadowValueAt(r, c);
				// Rows are matched on their shadow values, or on their visible values when the
				// first model has no shadow columns; Arrays.asList yields a list whose equals
				// compares element by element.
				List<Object> key = java.util.Arrays.asList(shadows == 0 ? data : shadow);
				// The seen list is searched linearly, so the first occurrence wins, and merging n
				// rows takes up to n squared comparisons.
				if (seen.contains(key))
					continue;
				seen.add(key);
				all.addDataRow(data, shadow);
			}
		return all;
	}
}
