package ie.galrirel.JData;

/** A business object backed by one JDataRow. */
public interface BusinessObject
{
	JDataRow getRow();
	void setRow(JDataRow row);
	boolean isDeleted();
	void setDeleted();
	boolean isPersistent();
	void save() throws JDataUserException;
}
