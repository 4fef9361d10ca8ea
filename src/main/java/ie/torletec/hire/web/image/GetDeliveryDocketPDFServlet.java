/*
 * Returns the scanned delivery docket of a goods inward record as PDF. It reads the integer giPK
 * request parameter, loads the matching GiHeadDB on the thread's entity manager, takes its image
 * reference and passes it to the inherited sendPDF, which chooses the page from pageNo. A missing,
 * non-numeric or unmatched key, or a record without an image reference, ends in a ServletException
 * before any PDF output is started.
 */
package ie.torletec.hire.web.image;

import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;
import ie.torletec.hire.persist.purchases.GiHeadDB;
import ie.torletec.hire.web.context.JPointContext;

import java.io.IOException;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GetDeliveryDocketPDFServlet extends AbstractPDFServlet {
	private static final Log log = LogFactory.getLog(GetDeliveryDocketPDFServlet.class);
	
	@Override
	protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
	       String giPKParam = request.getParameter("giPK");
	       if (giPKParam == null)
	           throw new ServletException("Missing key");
	       Integer giPK = null;
	       try {
	    	   // Integer.parseInt accepts an optional sign and decimal digits only, so a value
	    	   // such as "12a" goes to the catch below.
	    	   giPK = Integer.parseInt(giPKParam);
	       }
	       catch(NumberFormatException e) {
	           log.error("Invalid Goods Inward key : '"+giPKParam+"'");
	           throw new ServletException("Invalid key");
	       }
           EntityManager em = JPointContext.getInstance().getEntityManager();
           ImagingBarcodeDB bc = null;
           try {
        	   // getSingleResult throws NoResultException when no record has this nsuk, which is
        	   // turned into a not-found ServletException.
        	   GiHeadDB gi = (GiHeadDB) em.createNamedQuery("GiHeadDB.findByNsuk").setParameter("nsuk", giPK).getSingleResult();
        	   bc = gi.getImageRef();
           }
           catch(NoResultException e) {
        	    log.error("No goods inward entry PK="+giPK+" found");
	            throw new ServletException("Goods inward entry not found");
           }
           // A record that exists but has a null image reference has no scan to send.
           if(bc == null) {
               throw new ServletException("No barcode associated with pledger entry");
	       }
           
           sendPDF(request, response, bc);
	}
}
