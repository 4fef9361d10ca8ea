/*
 * Returns the scanned image linked to a purchase ledger entry as PDF. The integer plPK request
 * parameter selects a PLedgerDB through the named query on ser, run on the entity manager bound to
 * the current thread. Its image reference is then passed to the inherited sendPDF, which writes
 * the page chosen by the optional pageNo parameter. Each failure along the way (absent or
 * non-numeric key, no matching entry, no image reference) raises a ServletException before sendPDF
 * runs.
 */
package ie.torletec.hire.web.image;

import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;
import ie.torletec.hire.persist.purchases.PLedgerDB;
import ie.torletec.hire.web.context.JPointContext;

import java.io.IOException;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Servlet to return scanned image associated with PLedger entry
 */
public class GetPLedgerPDFServlet extends AbstractPDFServlet {
	private static final Log log = LogFactory.getLog(GetPLedgerPDFServlet.class);
	
	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
	       String plPKParam = request.getParameter("plPK");
	       if (plPKParam == null)
	           throw new ServletException("Missing key");
	       Integer plPK = null;
	       try {
	    	   // A key such as "4O2" fails parsing here; it is logged as given before the generic
	    	   // invalid-key error is thrown.
	    	   plPK = Integer.parseInt(plPKParam);
	       }
	       catch(NumberFormatException e) {
	           log.error("Invalid PL key : '"+plPKParam+"'");
	           throw new ServletException("Invalid key");
	       }
           EntityManager em = JPointContext.getInstance().getEntityManager();
           ImagingBarcodeDB bc = null;
           try {
        	   // The parsed key binds to the ser parameter, and a missing entry raises
        	   // NoResultException, caught below.
        	   PLedgerDB pl = (PLedgerDB) em.createNamedQuery("PLedgerDB.findBySer").setParameter("ser", plPK).getSingleResult();
        	   bc = pl.getImageRef();
           }
           catch(NoResultException e) {
        	    log.error("No pledger entry PK="+plPK+" found");
	            throw new ServletException("Pledger entry not found");
           }
           // An existing entry with a null image reference cannot be rendered.
           if(bc == null) {
               throw new ServletException("No barcode associated with pledger entry");
	       }
           
           sendPDF(request, response, bc);
	}
}
