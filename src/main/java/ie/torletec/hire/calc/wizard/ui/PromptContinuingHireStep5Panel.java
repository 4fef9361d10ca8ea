/*
 * Extends the base step 5 panel with a wider invoice table that adds reference and account-contact
 * email columns, and turns its role button into a bulk email command. setInvoices sorts the list
 * and installs a bean table model built from getColumns. actionPerformed handles the EDIT, DELETE
 * and ROLES commands from the details table. Emailing sends each invoice's report to its account
 * contact from the operator's address, collects failures in a single message dialog and shows that
 * dialog at the end.
 */
package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessInvoiceWithoutComplete;
import ie.galrirel.accounts.sales.rptInvoice;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.util.messagetextscroll.DlgMessageTextScroll;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.JTable;

public class PromptContinuingHireStep5Panel extends ContinuingHireStep5Panel
{
    /**
     * One dialog per panel, shared by every email run and every failure message.
     */
    private DlgMessageTextScroll dlgMessageTextScroll = 
            new DlgMessageTextScroll("Prommt Invoice Email Report");
    
    public PromptContinuingHireStep5Panel()
    {
        super();
        
        getPanelDetailsTable().setRoleViewText("Email Invoices");
        getPanelDetailsTable().setRoleButtonVisible(true);
        // The role button is enabled here, so the email command is available as soon as the panel
        // is built.
        getPanelDetailsTable().getRoleButton().setEnabled(true);
    }

    /**
     * Header-to-property pairs in column order; the width indices in setInvoices depend on this
     * order.
     */
    public LinkedMap getColumns()
    {
        LinkedMap map = new LinkedMap();
        map.put("Location", "location");
        map.put("Customer", "customer");
        map.put("Name", "customerName");
        map.put("Site", "siteName");
        map.put("Contract", "contract");
        map.put("Ref", "ref");
        map.put("Order No", "orderNo");
        map.put("Amount", "goods");
        map.put("Vat", "vat");
        map.put("Total", "tot");
        map.put("Calendar", "calendar");
        map.put("Email Address", "accountContactEmail");
        return map;
    }
    
    public void setInvoices(WrappedList invoices)
    {
        // Sorts the caller's list in place before wrapping it in the model.
        Collections.sort(invoices);

        BeanTableModel model = new BeanTableModel(invoices, getColumns());
        getPanelDetailsTable().setModel(model);
        
        getPanelDetailsTable().getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        getPanelDetailsTable().getTable().getColumnModel().getColumn(0).setMaxWidth(60);  // "location"
        getPanelDetailsTable().getTable().getColumnModel().getColumn(1).setMaxWidth(60);  // "customer"
        getPanelDetailsTable().getTable().getColumnModel().getColumn(2).setMinWidth(200);  // "customerName"
        getPanelDetailsTable().getTable().getColumnModel().getColumn(3).setMinWidth(125);  // "siteName"
        getPanelDetailsTable().getTable().getColumnModel().getColumn(4).setMaxWidth(60);  // "contract"
        getPanelDetailsTable().getTable().getColumnModel().getColumn(5).setMaxWidth(60);  // "ref"
        getPanelDetailsTable().getTable().getColumnModel().getColumn(6).setMinWidth(150);  // "orderNo"
        getPanelDetailsTable().getTable().getColumnModel().getColumn(7).setMaxWidth(60);  // "goods"
        getPanelDetailsTable().getTable().getColumnModel().getColumn(8).setMaxWidth(60);  // "vat"
        getPanelDetailsTable().getTable().getColumnModel().getColumn(9).setMaxWidth(60);  // "tot"
        // Index 10 is Calendar and stays unconstrained; index 11 is the email column.
        getPanelDetailsTable().getTable().getColumnModel().getColumn(11).setMinWidth(300);  // "email"
        
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getActionCommand() == "EDIT")
        {
            // Opens one invoice in the editor using the process that does not complete it.
            Ihead document = (Ihead) ((BeanTableModel) getPanelDetailsTable().getModel()).getBean(getPanelDetailsTable().getSelectedRow());
            
            ProcessInvoiceWithoutComplete process = new ProcessInvoiceWithoutComplete();
            process.setDocument(document);

            final ifrmBusinessDocumentEditor frame = ifrmBusinessDocumentEditor.newIFrame(process);
            frame.showMe(false);
        }
        else if(e.getActionCommand() == "DELETE")
        {
            JTable table = getPanelDetailsTable().getTable();
            int[] rows = table.getSelectedRows();
            BeanTableModel model = (BeanTableModel) getPanelDetailsTable().getModel();
            table.getRowSorter();
            
            // Going from the last row to the first keeps the lower view indices valid if listeners
            // remove rows as each event fires.
            for (int i = rows.length - 1; i > -1; i--)
            {
                Ihead document = (Ihead) model.getBean(table.convertRowIndexToModel(rows[i]));
                firePropertyChange("remove_invoice", null, document);
            }
                
        }
        
        if(e.getActionCommand().equals("ROLES"))
        {
            handleEmailInvoices();
        }
    }

    /**
     * Walks every row of the model, not only the selection. The first unsaved invoice stops the
     * loop with a prompt, so invoices in earlier rows have already been sent. A failed send is
     * logged and the loop goes on.
     */
    private void handleEmailInvoices()
    {
        BeanTableModel beanTableModel = (BeanTableModel) getPanelDetailsTable().getModel();
        boolean invoicesToEmail = false;
        for(int i = 0; i < beanTableModel.getRowCount(); i++)
        {
            Ihead invoice = (Ihead)beanTableModel.getBean(i);
            if(!invoice.isPersistent())
            {
                Helper.msgBoxI(Helper.getMasterFrame(), 
                    "Please process the invoices before attempting to email", 
                    "Process Invoices First !");
                break;
            }
            rptInvoice rpt = invoice.getReport();
            // The sender is the current operator's address, read again for each invoice.
            String fromAddress = SystemInfo.getOperator().getEmail();
            try
            {
                // Each invoice goes to its own single account-contact address.
                rpt.sendByEmailSilent(fromAddress, 
                        new String[]{invoice.getAccountContactEmail()}, 
                        null, null, null, "", "Here Hire Invoice");
            }
            catch(Exception exception){handleEmailFailure(invoice, exception);}
            // Set even after a failed send, so the dialog shows whenever any row was attempted; if
            // the first row is unsaved, nothing is shown.
            invoicesToEmail = true;
        }
        if(invoicesToEmail)
        {
            getDlgMessageTextScroll().addMessageWithSeperator("Emailing Process Finished");
            getDlgMessageTextScroll().showMessages();
        }
    }
    
    public DlgMessageTextScroll getDlgMessageTextScroll()
    {
        return dlgMessageTextScroll;
    }

    /**
     * Records the customer code, name and exception message, each failure closed by a separator;
     * the dialog appears only after the loop.
     */
    private void handleEmailFailure(Ihead ihead, Exception ex)
    {
        getDlgMessageTextScroll().addMessage("Emailing of invoice failed for Customer : ( " + 
                ihead.getCustomer() + " ) " + ihead.getCustomerName());
        getDlgMessageTextScroll().addMessageWithSeperator("Failure Reason : " + ex.getLocalizedMessage());
    }


}
