package ie.galrirel.quotations;

import javax.swing.table.TableModel;

/** The quotation report with access to the rows of its last output (ie.torletec.hire.rptQuotation reads them); it sits here so that Quote.xml is found beside it. */
public class QuoteRows extends rptQuotation
{
	public TableModel rows() { return report == null ? null : report.getData(); }
}
