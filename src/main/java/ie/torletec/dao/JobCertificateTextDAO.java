/*
 * Maps a job_certificate_text row keyed on nsuk. It reads the certificate title, body, equipment
 * used and next period, and has setters only for the title and body.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.RowObject;

/** A certificate text for workshop jobs (table job_certificate_text): title, body, equipment used, months to the next calibration. */
public class JobCertificateTextDAO extends RowObject
{
	/**
	 * The shared mapping for the table, keyed on nsuk alone.
	 */
	private static final EntityTable thisTable = new EntityTable("job_certificate_text", JobCertificateTextDAO.class, new String[] { "nsuk" });

	public JobCertificateTextDAO() { super(thisTable); }
	public JobCertificateTextDAO(JDataRow row) { super(row); }

	public static EntityTable getET() { return thisTable; }

	/**
	 * Declared to throw JDataNotFoundException, so callers must handle an nsuk that has no row.
	 */
	public static JobCertificateTextDAO findbyPK(Integer nsuk) throws JDataNotFoundException { return (JobCertificateTextDAO) thisTable.loadbyPK(nsuk); }

	public int getNsuk() { return num("nsuk"); }
	public String getTitle() { return str("title"); }
	public void setTitle(String s) { set("title", s); }
	/**
	 * The body is read straight from the row with getString, not through the str helper the other
	 * text getters use.
	 */
	public String getTextBody() { return myRow.getString("text_body"); }
	public void setTextBody(String s) { set("text_body", s); }
	public int getNextPeriod() { return num("next_period"); }
	public String getEquipmentUsed() { return str("equipment_used"); }
	/**
	 * Shows the title wherever a certificate is listed.
	 */
	public String toString() { return getTitle(); }
}
