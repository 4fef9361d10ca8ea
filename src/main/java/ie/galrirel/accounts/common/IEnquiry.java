package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSReportJfree8;

import javax.swing.JComponent;

/**
 * A filter panel hosted by an IfrmEnquiry: prepareProcess() copies the widget values into the
 * process's properties before each run; getReport() gives the report filled from the process.
 */
public interface IEnquiry
{
	String getEnquiryName();

	AbstractEnquiryProcess getEnquiryProcess();

	JComponent getGUI();

	DCSReportJfree8 getReport();

	void prepareProcess();

	void handleMultiDocuments(int type, int[] rows);
}
