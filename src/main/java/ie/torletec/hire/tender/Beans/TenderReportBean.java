package ie.torletec.hire.tender.Beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/** One equipment type with a customer's discounted rates as ChargeLines (a row of the tender rate report; not saved). */
public class TenderReportBean extends ie.torletec.hire.ChargeLines implements BusinessObject
{
	private JDataRow row;
	private String cod, description;

	public TenderReportBean(JDataRow row) { this.row = row; }

	public JDataRow getRow() { return row; }
	public void setRow(JDataRow r) { row = r; }
	public boolean isDeleted() { return false; }
	public void setDeleted() { }
	public boolean isPersistent() { return false; }
	public void save() throws JDataUserException { }

	public String getCod() { return cod; }
	public void setCod(String s) { cod = s; }
	public String getDescription() { return description; }
	public void setDescription(String s) { description = s; }
}
