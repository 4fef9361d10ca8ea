package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.androidsignaturecapture.document.utility.AndroidClientWsJobQueueManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.view.JasperViewer;

/**
 * STAND-IN for the signature-capture printing factory (no devices here). The document prints
 * through the given exporter, previews in a viewer, and saves a PDF; a save also queues the file
 * for signing in the local sigcap_queue table (status QUEUED).
 */
public class PrintDocumentFactory
{
	private final JRPrintServiceExporter exporter;
	private final QueueManager queue;

	public PrintDocumentFactory(JRPrintServiceExporter exporter, QueueManager queue, Object unused)
	{
		this.exporter = exporter;
		this.queue = queue;
	}

	/** docType: the kind of document (4 = workshop job); all kinds print the same way here. */
	public PrintDocument createPrintDocument(int docType)
	{
		return new PrintDocument()
		{
			private JasperPrint print()
			{
				return (JasperPrint) exporter.getParameter(net.sf.jasperreports.engine.JRExporterParameter.JASPER_PRINT);
			}

			public void printDocument()
			{
				try
				{
					exporter.exportReport();
				}
				catch (JRException e)
				{
					throw new RuntimeException(e);
				}
			}

			public void previewDocument()
			{
				new JasperViewer(print(), false).setVisible(true);
			}

			public void saveDocument(String filename)
			{
				try
				{
					JasperExportManager.exportReportToPdfFile(print(), filename);
					if (queue instanceof AndroidClientWsJobQueueManager)
					{
						((AndroidClientWsJobQueueManager) queue).setSigCaptureQueueFilename(filename);
						((AndroidClientWsJobQueueManager) queue).saveQueueEntry(0);
					}
				}
				catch (JRException | JDataUserException e)
				{
					throw new RuntimeException("Failed to save " + filename, e);
				}
			}
		};
	}
}
