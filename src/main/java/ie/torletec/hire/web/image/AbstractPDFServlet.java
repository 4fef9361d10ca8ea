package ie.torletec.hire.web.image;

import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.ei.EIImagingDAO;
import ie.torletec.hire.persist.imaging.ImagingBarcodeDB;
import ie.torletec.hire.web.context.JPointContext;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Contains common PDF servlet functionality
 */
public abstract class AbstractPDFServlet extends HttpServlet {
	private static final Log log = LogFactory.getLog(AbstractPDFServlet.class);
	
	
	/**
	 * Write a requested page as PDF to the http response. The page is found using the optional
	 * request parameter pageNo. Defaults to 1
	 * @param request
	 * @param response
	 * @param bc
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void sendPDF(HttpServletRequest request, HttpServletResponse response, ImagingBarcodeDB bc) throws ServletException, IOException
	{
	       
	       String pageNoPKParam = request.getParameter("pageNo");
	       
	       // Pages count from 1. No range check is made here, so zero or negative values reach the
	       // DAO as given.
	       int pageNo = 1;
	       
	       // Parse out optional page # parameter
	       
	       if(pageNoPKParam != null) {
	    	   try {
	    		   pageNo = Integer.parseInt(pageNoPKParam);
	    	   }
	    	   catch(NumberFormatException e) {
	    		   // A non-numeric page fails the request before the content type is set or the
	    		   // output stream is opened.
	    		   throw new ServletException("Invalid page #");
	    	   }
	       }
           // The DAO shares this thread's EntityManager from JPointContext.
           EIImagingDAO dao = new EIImagingDAO(JPointContext.getInstance().getEntityManager());
           dao.setBarcode(bc);

           // Headers are set before getOutputStream, because they cannot change once output is
           // committed.
           response.setContentType("application/pdf;charset=UTF-8");
           ServletOutputStream out = response.getOutputStream();
           try {
		       dao.writeScannedImageAsPDF(pageNo, out);
		       out.close();
           }
           catch(ImagingException e) {
    			log.error(e.getLocalizedMessage(), e);
    			// Only the message is passed on; the stack trace is logged on the line above.
    			throw new ServletException(e.getLocalizedMessage());
           }
	}

	/**
	 * Handles the HTTP <code>GET</code> and <code>POST</code> methods.
	 */
	protected abstract void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;

	/**
	 * Handles the HTTP <code>GET</code> method.
	 * 
	 * @param request
	 *            servlet request
	 * @param response
	 *            servlet response
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// GET and POST are handled identically by the subclass.
		processRequest(request, response);
	}

	/**
	 * Handles the HTTP <code>POST</code> method.
	 * 
	 * @param request
	 *            servlet request
	 * @param response
	 *            servlet response
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		processRequest(request, response);
	}

	public String getServletInfo()
	{
		return "Retrive scanned docket as PDF";
	}
}
