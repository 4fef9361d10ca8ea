package ie.torletec.www.businesslogic.documentmanager.strategy;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.Hmhead;
import ie.torletec.www.businesslogic.json.DocumentBean;

import java.io.File;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Common state of the document strategies: the submitted document, the printer the PDFs go to
 * (the default one, none on a server without printers) and the signature-capture queue entry.
 * Files are written under DCS_CONFIG_DEFAULTDIR/documents/<getServiceEnquiryWorklistIdDirectory()>.
 */
public abstract class AbstractDocumentManager
{
	protected DocumentBean documentBean;
	protected PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
	protected Integer sigcapQueueId;
	private static int counter;

	public AbstractDocumentManager(DocumentBean documentBean)
	{
		this.documentBean = documentBean;
	}

	/** A new file name without extension in the document's folder; each call gives another name. */
	public String getFilename()
	{
		File dir = new File(Configuration.DCS_CONFIG_DEFAULTDIR + "/documents/" + getServiceEnquiryWorklistIdDirectory());
		dir.mkdirs();
		synchronized (AbstractDocumentManager.class)
		{
			return new File(dir, "doc-" + System.currentTimeMillis() + "-" + (++counter)).getPath();
		}
	}

	protected abstract void createPDF(Hmhead part) throws JDataUserException;

	protected abstract String getServiceEnquiryWorklistIdDirectory();
}
