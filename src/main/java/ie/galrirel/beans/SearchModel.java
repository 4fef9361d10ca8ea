package ie.galrirel.beans;

import ie.galrirel.common.DCSTableModel;

import java.util.Map;

/**
 * A full-text search shown by DialogSearch. Its rows carry their business object in a shadow
 * column.
 */
public interface SearchModel
{
	DCSTableModel search(String words, Map clauses);
}
