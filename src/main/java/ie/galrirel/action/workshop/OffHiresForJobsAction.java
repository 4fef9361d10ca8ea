/*
 * Builds a single off-hire document from the charge-detail lines linked to a list of workshop
 * jobs. The action keeps the job list it was given, and each firing creates a Load worker whose
 * constructor gathers the lines for every job. construct then creates a ProcessOffHire, sets its
 * customer from the first line, adds and saves each line, and wraps the session in an editor with
 * the search panel hidden. finished shows that editor, and nothing is built or shown when the jobs
 * have no lines.
 */
package ie.galrirel.action.workshop;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Icons;
import ie.galrirel.common.SwingWorker;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.ProcessOffHire;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.workshop.data.WsJob;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class OffHiresForJobsAction extends BaseAction
{
	/**
	 * The constructor replaces this with the caller's own list, not a copy, so changes the caller
	 * makes to that list show up in later firings.
	 */
	private List<WsJob> jobs = new ArrayList<WsJob>();
	
    public OffHiresForJobsAction(List<WsJob> js)
    {
        putValue(Action.NAME, "OffHiresForJobs");
        putValue(Action.LARGE_ICON_KEY, Icons.OFFHIRE_LARGE);
        putValue(Action.SMALL_ICON, Icons.OFFHIRE_SMALL);
        putValue(Action.SHORT_DESCRIPTION, "New OffHire For Job... [Alt+Shift+O]");
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('O', KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK));
        jobs = js;
    }


    public void doAction(ActionEvent e)
    {
        new Load(jobs).start();
    }

    public class Load extends SwingWorker
    {            
        private ifrmBusinessDocumentEditor ifrm = null;
        private List<WsJob> jobs = new ArrayList<WsJob>();
        List<Chdetail> chdetails = new ArrayList<Chdetail>();
        
        private Load(List<WsJob> js)
        {
            jobs = js;
            // Lines are gathered here, when doAction creates the worker, so construct and finished
            // test the same list.
            chdetails = getOffhireLinesForSelectedJobs();
        }

        public Object construct()
        {            
            // With no lines there is no first line to take the customer from, so ifrm stays null
            // and nothing is shown.
            if (!chdetails.isEmpty()) 
            {
            	ProcessOffHire thisSession = new ProcessOffHire();
            	addOffhireLinesToProcess(thisSession);
            	ifrm = ifrmBusinessDocumentEditor.newIFrame(thisSession);
            	ifrm.setRepeat(false);
            	ifrm.setPOH(true);
            	ifrm.hideSearchPanel();
            	ifrm.showBottomPanel();

            }
            return null;
        }

        public void finished()
        {
            if (!chdetails.isEmpty() && ifrm != null)
            {
                ifrm.showMe(false);
            }
        }


        /**
         * Concatenates each job's lines in job order; a job with no lines adds nothing, so jobs
         * with 2, 0 and 3 lines give 5 lines.
         */
        private List<Chdetail> getOffhireLinesForSelectedJobs() 
        {
        	List<Chdetail> offhireLines = new ArrayList<Chdetail>();
                        
            for (WsJob job : jobs) {
            	List<Chdetail> chdetails = Chdetail.listChdetailsForWsJobId(job.getNsuk());
            	offhireLines.addAll(chdetails);

            }
        	return offhireLines;
        }

        
        private void addOffhireLinesToProcess(ProcessOffHire processOffHire) 
        {
            RentalLine aRentalLine;
            		
            // The customer of the first line is used for the whole off-hire
            String custCod = chdetails.get(0).getCust();
            // Depot and customer code from the first line together select the Customer; later
            // lines' customers are not compared.
            short depot = chdetails.get(0).getDepot();
            Customer cust = Customer.findbyDepotCust(depot, custCod);
    		processOffHire.setCustomer(cust);

            Iterator it = chdetails.iterator();
            while (it.hasNext())
            {
                // Each line is added to the contract table under its own document number, then
                // saveNewRental is called for it.
                aRentalLine = (RentalLine) it.next();
                processOffHire.getContractTM().addDetailLine(aRentalLine.getDocumentNo(), (DetailLine) aRentalLine);
                processOffHire.saveNewRental(aRentalLine);
                
            }
        }
    }
}
