package ie.galrirel.accounts.sales.turnover;

/** A kind of invoiced turnover: the invoice line table joined to ihead. Only sale lines carry a cost. */
public enum TurnoverType
{
	HIRE("ihdetail"), SALES("iodetail");

	public final String table;

	TurnoverType(String table)
	{
		this.table = table;
	}
}
