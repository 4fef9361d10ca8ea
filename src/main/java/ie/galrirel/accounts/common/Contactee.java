package ie.galrirel.accounts.common;

import ie.galrirel.JData.JDataRow;

/** A contact person that can be picked; its row has an nsuk column. */
public interface Contactee
{
	String getEmail();
	JDataRow getRow();
}
