package ie.galrirel.beans;

import java.util.List;

/**
 * A search process behind a GenericBeanSearch.
 */
public interface GenericSearchProcessInterface
{
	/** The row beans matching the text, for the given search bean (e.g. a customer's SearchBean) */
	List search(Object searchObj, String text);

	/** The item a row stands for (e.g. its ProductType) */
	Object getSelectedItem(Object rowBean);
}
