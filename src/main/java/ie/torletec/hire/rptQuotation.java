package ie.torletec.hire;

import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.quotations.QuoteRows;

import javax.swing.table.TableModel;

/**
 * The quotation report of a process's document (quotation or opportunity): the present
 * ie.galrirel.quotations.rptQuotation, given the document's number and location, builds the rows from
 * q_head/q_detail and previews, prints or saves them with its Quote.xml template. The rows of the last
 * output are this report's table model.
 */
public class rptQuotation extends DCSReportJfree8
{
	private final BusinessProcess process;
	private QuoteRows quote;

	public rptQuotation(BusinessProcess process)
	{
		this.process = process;
	}

	public String getReportName() { return process.getReportName(); }

	private QuoteRows quote()
	{
		quote = new QuoteRows();
		return quote;
	}

	private int number() { return process.getDocument().getNumber(); }
	private int location() { return process.getDocument().getLocation(); }

	public TableModel getTableModel()
	{
		return quote == null ? tableModel : quote.rows();
	}

	/** Prints the document (the print dialog always asks for the printer). */
	public boolean printPDF(boolean printIt)
	{
		print();
		return true;
	}

	public void print() { quote().printReport(number(), location()); }
	public void previewPDF() { quote().previewReport(number(), location()); }

	/** Asks for a file and saves the document there as PDF. */
	public void savePDF() { quote().saveReport(number(), location()); }
}
