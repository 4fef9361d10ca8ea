/*
 * Holds credit_letter_text templates, each with a name, a text body and an SMS body, an active
 * flag, a days-overdue count and a document type, and lists them by document type.
 */
package ie.torletec.dao;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.RowObject;

import java.util.HashMap;
import java.util.List;

/**
 * A letter, e-mail or SMS text template of a document type (table credit_letter_text): 20 invoice
 * e-mails, 22 credit-note e-mails, 23 credit letters with an SMS body.
 */
public class CreditLetterTextDAO extends RowObject
{
	private static final EntityTable thisTable = new EntityTable("credit_letter_text", CreditLetterTextDAO.class, new String[] { "nsuk" });

	static
	{
		// Templates of a type come back sorted by name; :type is filled from the "type" key of the
		// map in findByDocumentType.
		MappedStatement.registerMS("credit_letter_text.BY_TYPE", "select * from credit_letter_text where document_type = :type order by nam");
	}

	/** A new template starts active with an empty body (the column defaults), as DlgCreditLetterText shows it. */
	public CreditLetterTextDAO()
	{
		// These defaults apply only to new rows; the JDataRow constructor keeps whatever the
		// database row holds.
		super(thisTable);
		setActive("Y");
		setTextBody("");
	}

	public CreditLetterTextDAO(JDataRow dr)
	{
		super(dr);
	}

	public static List<CreditLetterTextDAO> findByDocumentType(int documentType)
	{
		HashMap key = new HashMap();
		key.put("type", documentType);
		return thisTable.buildList(key, "credit_letter_text.BY_TYPE");
	}

	public Integer getNsuk() { return myRow.getInteger("nsuk"); }
	public String getNam() { return myRow.getString("nam"); }
	public void setNam(String v) { myRow.setString("nam", v); }
	/**
	 * Returns the same nam column as getNam.
	 */
	public String getLetterName() { return getNam(); }
	public String getTextBody() { return myRow.getString("text_body"); }
	public void setTextBody(String v) { myRow.setString("text_body", v); }
	public String getSmsBody() { return myRow.getString("sms_body"); }
	public void setSmsBody(String v) { myRow.setString("sms_body", v); }
	public String getActive() { return myRow.getString("active"); }
	public void setActive(String v) { myRow.setString("active", v); }
	/**
	 * The setter takes an Integer so the column can be set to null, while the getter returns a
	 * primitive int.
	 */
	public int getNumberOfDaysOverdue() { return myRow.getInt("number_of_days_overdue"); }
	public void setNumberOfDaysOverdue(Integer v) { myRow.setInteger("number_of_days_overdue", v); }
	public int getDocumentType() { return myRow.getInt("document_type"); }
	public void setDocumentType(int v) { myRow.setInt("document_type", v); }

	/**
	 * A template with no name shows as an empty string rather than "null" in lists.
	 */
	public String toString() { return getNam() == null ? "" : getNam(); }
}
