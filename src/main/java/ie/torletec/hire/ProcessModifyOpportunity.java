package ie.torletec.hire;

/** Changes a saved opportunity: its lines are edited and the whole document saved again in one transaction. */
public class ProcessModifyOpportunity extends AbstractBusinessProcess
{
	public ProcessModifyOpportunity()
	{
		nextProcessLabel = "Quotation";
	}

	public String getReportName() { return "Opportunity"; }
}
