/*
 * Turns scanned multi-page TIFF files into PDF documents for barcode references. A reference is
 * first resolved to a file by getImageRefFile: in test mode it picks a random TIFF from a test
 * folder, otherwise it looks up a folder id and file name in a database table named after the
 * configured flow. tiffToPDF then writes each TIFF page, scaled and captioned, into an iText
 * document. formatScannedImage makes one in-memory PDF per barcode, while CollatedWriter merges
 * several barcodes into one temporary PDF file. The ignoreFileNotFound flag decides whether a
 * per-barcode failure in the batch methods is logged and skipped or aborts the batch.
 */
package ie.torletec.hire.imaging.ei;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.lowagie.text.pdf.codec.TiffImage;

import ie.torletec.hire.JPointRuntimeException;
import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.PDFImage;
import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;
import ie.torletec.hire.persist.imaging.ImagingDAO;
import ie.torletec.hire.web.context.JPointContext;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.util.ByteArrayDataSource;
import javax.persistence.EntityManager;

import net.sourceforge.barbecue.linear.ean.EAN13Barcode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.ejb.HibernateEntityManager;

public class EIImagingDAO extends ImagingDAO
{
	private static final Log log = LogFactory.getLog(EIImagingDAO.class);

	public EIImagingDAO(EntityManager em)
	{
		super(em);
	}

	/**
	 * Names of the test TIFF files, filled on the first call to getRandomFile and reused by every
	 * later call on this instance without being refreshed.
	 */
	private String[] _testImgFiles = null;

	/**
	 * When true, the list and collate methods log an ImagingException for a barcode and carry on
	 * with the next one; when false, the first failure aborts the whole batch.
	 */
	private boolean ignoreFileNotFound = false;

	public boolean getIgnoreFileNotFound()
	{
		return ignoreFileNotFound;
	}

	public void setIgnoreFileNotFound(boolean ignoreFileNotFound)
	{
		this.ignoreFileNotFound = ignoreFileNotFound;
	}

	/**
	 * Chooses one file at random from the Test/1 folder under the image repository; with four
	 * files, Math.random() times 4 is truncated to an index from 0 to 3.
	 */
	private File getRandomFile(String ref) throws ImageNotFoundException, ImagingException
	{
		log.warn("(TEST) get random file for '" + ref + "'");
		JPointContext cxt = JPointContext.getInstance();
		try
		{
			File repository = new File(cxt.getImageRepository(), "Test/1");
			if (_testImgFiles == null)
			{
				_testImgFiles = repository.list(new FilenameFilter()
				{
					public boolean accept(File dir, String name)
					{
						// The match ignores case, so "SCAN.TIF" and "scan.tif" are both accepted.
						return name.toLowerCase().endsWith("tif");
					}
				});
			}
			return new File(repository, _testImgFiles[(int) (Math.random() * _testImgFiles.length)]);
		}
		catch (IOException e)
		{
			log.error(e.getLocalizedMessage());
			throw new ImagingException("(Test) Error locating scanned image for '" + ref + "'");
		}
	}

	private File getImageRefFile(String ref) throws ImageNotFoundException, ImagingException
	{
		JPointContext cxt = JPointContext.getInstance();

		if (cxt.isTestMode())
		{
			return getRandomFile(ref);
		}

		String flow = cxt.getEIFlow();
		try
		{
			File repository = new File(cxt.getImageRepository(), flow);
			String filename = null;
			Connection c = null;
			PreparedStatement s = null;
			ResultSet r = null;
			try
			{
				c = cxt.getEIConnection();
				// The table name is "is" followed by the flow name, so a flow of "Docs" queries
				// table isDocs; only the first matching row is used.
				s = c.prepareStatement("select FolderID, ImageFile from is" + flow + " where Number=?");
				s.setString(1, ref);
				r = s.executeQuery();
				if (r.next())
				{
					// The file path is the folder id, a slash and the stored file name, so folder
					// 12 and "a.tif" give "12/a.tif", resolved under the flow directory.
					filename = "" + r.getInt(1) + "/" + r.getString(2);
				}
			}
			catch (SQLException e)
			{
				log.error(e.getLocalizedMessage(), e);
				throw new JPointRuntimeException("Database error");
			}
			finally
			{
				// The result set, statement and connection are closed in that order, and errors
				// while closing are swallowed so that they cannot replace the result or the
				// exception already being thrown.
				if (r != null)
				{
					try
					{
						r.close();
					}
					catch (Exception e)
					{
					}
				}
				if (s != null)
				{
					try
					{
						s.close();
					}
					catch (Exception e)
					{
					}
				}
				if (c != null)
				{
					try
					{
						c.close();
					}
					catch (Exception e)
					{
					}
				}
			}

			// A reference with no row, or whose path is missing or is a directory, gives
			// ImageNotFoundException rather than a database error.
			if (filename == null)
			{
				throw new ImageNotFoundException("No image mapped for barcode '" + ref + "'");
			}

			File imgFile = new File(repository, filename);
			if (!imgFile.exists() || !imgFile.isFile())
			{
				throw new ImageNotFoundException("Image for '" + ref + "' not found");
			}
			log.debug("Image file : '" + imgFile.getCanonicalPath() + "'");
			return imgFile;
		}
		catch (IOException e)
		{
			log.error(e.getLocalizedMessage());
			throw new ImagingException("Error locating scanned image for '" + ref + "'");
		}
	}

	public boolean isDocketScanned(String ref)
	{
		// No scanned check is made; every docket is reported as unscanned
		return false;
	}

	/**
	 * Loads the reference into the inherited barcode state first, so formatScannedImage works on
	 * that barcode.
	 */
	public void writeScannedImageAsPDF(String ref, int page, OutputStream out) throws ImagingException, IOException
	{
		loadBarcode(ref);
		formatScannedImage(out);
	}

	/**
	 * Relies on a barcode already having been loaded, because formatScannedImage(out) reads it
	 * through getBarcode.
	 */
	public void writeScannedImageAsPDF(final int page, OutputStream out) throws ImagingException, IOException
	{
		formatScannedImage(out);
	}

	public PDFImage getScannedImage() throws ImagingException
	{
		return getScannedImage(getBarcode());
	}

	public void collateScannedImage(ImagingBarcodeDB bc)
	{
	}

	/**
	 * Accumulates the pages of several barcodes into one open iText document. The no-argument
	 * constructor writes to a temporary file, and only that form supports getCollatedFile; close
	 * must be called before reading the file so the PDF is finished.
	 */
	class CollatedWriter
	{
		File _file = null;
		OutputStream _out = null;
		PdfWriter _writer = null;
		Document _doc = null;

		public CollatedWriter() throws DocumentException, IOException
		{
			_file = File.createTempFile("img", ".pdf");
			init(_out = new FileOutputStream(_file));
		}
		
		public CollatedWriter(OutputStream out) throws DocumentException
		{
			init(out);
		}

		private void init(OutputStream out) throws DocumentException
		{
			_doc = new Document();
			_writer = PdfWriter.getInstance(_doc, new BufferedOutputStream(out));
			_doc.open();
		}

		public void collate(ImagingBarcodeDB ibc) throws ImagingException
		{
			String ref = ibc.getReference();
			log.debug("Looking for bc '" + ref + "'");
			File bcFile = getImageRefFile(ref);

			try
			{
				tiffToPDF(ref, bcFile, _writer, _doc);
			}
			catch (IOException e)
			{
				log.error(e.getLocalizedMessage(), e);
				// The document is closed before rethrowing, so a CollatedWriter cannot be used for
				// more pages after a failure.
				_doc.close();
				throw new ImagingException("Error error closing source");
			}
		}
		
		public void close()
		{
			if (_doc != null)
			{
				_doc.close();
			}
		}
		
		public PDFImage getCollatedFile() throws IOException
		{
			// A writer built on a caller's stream has no file to hand back, so this fails with an
			// IOException.
			if (_file == null)
				throw new IOException("Unknown file, cannot collate");
			
			PDFImage pdf = new PDFImage();
			pdf.setPDFData(new DataHandler(new FileDataSource(_file)));
			return pdf;
		}
	}

	public List<PDFImage> getScannedImages() throws ImagingException
	{
		return getScannedImages(getRawBarcodes());
	}

	/**
	 * Returns one PDF per barcode in input order; barcodes skipped under ignoreFileNotFound leave
	 * no entry, so the list can be shorter than the input.
	 */
	public List<PDFImage> getScannedImages(Collection<ImagingBarcodeDB> barcodes) throws ImagingException
	{
		List<PDFImage> images = new ArrayList<PDFImage>();
		for (ImagingBarcodeDB bc : barcodes)
		{
			try
			{
				images.add(getScannedImage(bc));
			}
			catch (ImagingException ierr)
			{
				if (getIgnoreFileNotFound())
				{
					log.error(ierr.getLocalizedMessage(), ierr);
				}
				else
				{
					throw new ImagingException(ierr);
				}
			}
		}

		return images;
	}

	public List<PDFImage> collateScannedImages() throws ImagingException
	{
		return collateScannedImages(getRawBarcodes());
	}

	/**
	 * Returns a list holding a single PDF that combines every barcode that converted. On a failure
	 * that is not ignored, the raw stream is closed and the temporary file deleted before the
	 * exception is wrapped and rethrown.
	 */
	public List<PDFImage> collateScannedImages(Collection<ImagingBarcodeDB> barcodes) throws ImagingException
	{
		List<PDFImage> images = new ArrayList<PDFImage>();
		try
		{
			CollatedWriter cw = new CollatedWriter();			
			for (ImagingBarcodeDB bc : barcodes)
			{
				try
				{
					cw.collate(bc);
				}
				catch (ImagingException ierr)
				{
					if (getIgnoreFileNotFound())
					{
						log.error(ierr.getLocalizedMessage(), ierr);
					}
					else
					{
						cw._out.close();
						cw._file.delete();
						throw new ImagingException(ierr);
					}
				}
			}
			// Closing the document before getCollatedFile ensures the file holds a finished PDF.
			cw.close();
			images.add(cw.getCollatedFile());
		}
		catch (DocumentException e)
		{
			log.error(e.getLocalizedMessage(), e);
			throw new ImagingException("Error creating PDF file");
		}
		catch (IOException e)
		{
			log.error(e.getLocalizedMessage(), e);
			throw new ImagingException("Error writing PDF file");
		}

		return images;
	}

	/**
	 * Builds the whole PDF in a byte array and wraps it as application/pdf data.
	 */
	public PDFImage getScannedImage(ImagingBarcodeDB bc) throws ImagingException
	{
		PDFImage pdf = new PDFImage();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		formatScannedImage(bc, out);
		pdf.setPDFData(new DataHandler(new ByteArrayDataSource(out.toByteArray(), "application/pdf")));
		return pdf;
	}

	public void formatScannedImage(OutputStream out) throws ImagingException
	{
		formatScannedImage(getBarcode(), out);
	}

	/**
	 * On success the caller's stream is left open, and on a failure inside the try block the
	 * finally clause closes it. A failure while locating the file happens before the try block, so
	 * the stream is not closed in that case.
	 */
	public void formatScannedImage(ImagingBarcodeDB ibc, OutputStream out) throws ImagingException
	{
		String ref = ibc.getReference();
		log.debug("Looking for bc '" + ref + "'");
		File bcFile = getImageRefFile(ref);

		Document document = new Document();
		boolean converted = false;
		try
		{
			PdfWriter writer = PdfWriter.getInstance(document, out);
			document.open();
			tiffToPDF(ref, bcFile, writer, document);

			document.close();
			converted = true;
		}
		catch (DocumentException e)
		{
			log.error(e.getLocalizedMessage(), e);
			throw new ImagingException("Error opening source");
		}
		catch (IOException e)
		{
			log.error(e.getLocalizedMessage(), e);
			throw new ImagingException("Error error closing source");
		}
		finally
		{
			if (!converted)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Adds each TIFF page as its own PDF page, scaled to fit 500 by 700 points, placed at (20, 80)
	 * and preceded by a caption paragraph, then returns the TIFF page count. A three-page TIFF
	 * yields pages captioned "page 1" to "page 3". Pages that iText returns as null are skipped
	 * but still counted.
	 */
	private int tiffToPDF(String ref, File bcFile, PdfWriter writer, Document document) throws ImagingException,
	    IOException
	{
		PdfContentByte cb = writer.getDirectContent();
		RandomAccessFileOrArray ra = null;
		int comps = 0;
		try
		{
			ra = new RandomAccessFileOrArray(bcFile.getCanonicalPath());
			// Any Throwable while opening or counting pages, not just IOException, is turned into
			// an ImagingException naming the file.
			comps = TiffImage.getNumberOfPages(ra);
		}
		catch (Throwable e)
		{
			log.error(e.getLocalizedMessage(), e);
			throw new ImagingException("Error reading '" + bcFile.getCanonicalPath() + "'");
		}

		log.info("Processing: " + bcFile.getCanonicalPath());
		for (int c = 0; c < comps; ++c)
		{
			try
			{
				// TIFF pages are numbered from 1, hence c + 1.
				Image img = TiffImage.getTiffImage(ra, c + 1);
				if (img != null)
				{
					log.debug("page " + (c + 1));
					img.scaleToFit(500, 700);
					img.setAbsolutePosition(20, 80);
					document.add(new Paragraph("Ref='" + ref + "' - page " + (c + 1)));
					cb.addImage(img);
					document.newPage();
				}
			}
			catch (Throwable e)
			{
				log.error(e.getLocalizedMessage(), e);
				throw new ImagingException("Error reading '" + bcFile.getCanonicalPath() + "'");
			}
		}
		ra.close();
		return comps;
	}

    /**
     * Queries the barcode entities, optionally only those whose verified column is "N", and
     * updates each entity's verified flag from isDocketScanned. The unscanned ones are returned as
     * ImagingBarcode objects. Since this class's isDocketScanned returns false, every queried
     * docket is returned and any verified flag is cleared.
     */
    public List<ImagingBarcode> getUnscannedDockets(boolean includeVerified)
    {
    	List<ImagingBarcode> list = new ArrayList<ImagingBarcode>();
    	
        // Query the barcodes, optionally restricted to unverified ones
        Session sess = ((HibernateEntityManager) _em).getSession();
        Criteria query = sess.createCriteria(ImagingBarcodeDB.class);
        if (!includeVerified) query.add(Restrictions.eq("verified", "N"));
        List<ImagingBarcodeDB> results = query.list();
        
        int total = results.size();
        int verified = 0;
        for (ImagingBarcodeDB pbc : results)
        {
        	// The checked reference is the stored reference plus "01" and one check digit; "12345"
        	// becomes "1234501" followed by the mod-10 digit, with % 10 keeping a single digit.
        	String ref = pbc.getReference()+"01";
        	boolean isScanned = isDocketScanned(ref + (EAN13Barcode.getMod10CheckDigit(ref) % 10));
        	
        	// only update the verified flag when it has changed
        	if (isScanned != pbc.isVerified())
        	{
            	log.info("Setting docket ref '" + pbc.getReference() + "'" + (isScanned ? " " : " NOT ") + " verified");
        		pbc.setVerified(isScanned);
        	}

        	if (!isScanned)
        	{
        		list.add(getImagingBarcode(pbc));
        	}
        	else
        	{
        		++verified;
        	}
        }
    	// The summary counts dockets found scanned against all rows the query returned.
    	log.info("Verified " + verified + " dockets out of " + total + " checked");
    	return list;
    }
}
