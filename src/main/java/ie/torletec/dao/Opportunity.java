package ie.torletec.dao;

import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.Quotation;

/** A sales opportunity: a quotation header of typ 'O' (table q_head) with the same lines; it leads to a quotation. */
public class Opportunity extends Quotation
{
	public Opportunity()
	{
		setTyp("O");
	}

	public Opportunity(JDataRow row) { super(row); }
}
