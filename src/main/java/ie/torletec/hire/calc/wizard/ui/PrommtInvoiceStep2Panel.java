/*
 * Shows a list of hire invoices in a details table, along with goods and total values supplied by
 * the caller. From that list the user can edit, remove, print, preview or email pro-forma copies.
 * setInvoices sorts the list and installs a bean table model built from getColumns. The table's
 * selection listener turns each settled selection into pro-forma reports and publishes them as an
 * "invoice_selection" property change, which the popup's email action receives. Table button
 * commands arrive in actionPerformed as EDIT, DELETE or ROLES; DELETE only fires "remove_invoice"
 * events, so whoever listens must remove the rows.
 */
package ie.torletec.hire.calc.wizard.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessInvoiceWithoutComplete;
import ie.galrirel.accounts.sales.ProcessProFormaInvoice;
import ie.galrirel.accounts.salesUI.action.EMailProformaInvoiceAction;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.Icons;
import ie.galrirel.common.TableModelReportable;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.RptSalesInvoiceProForma;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.util.localdirectory.LocalDirectoryManager;
import ie.torletec.util.mail.IfrmMailFormAdvanced;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PrommtInvoiceStep2Panel extends javax.swing.JPanel implements ActionListener
{

    /**
     * Holds the invoice beans; each setInvoices call replaces its model, so every handler reads
     * getModel at the moment it runs.
     */
    private PanelDetailsTable details;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    /**
     * Read-only displays that start at 0.00 and change only through setGoodsTotal and
     * setInvoiceTotal.
     */
    private JFormattedTextField goodsTotal;
    private JFormattedTextField totalInvoices; 
    
    public PrommtInvoiceStep2Panel()
    {
        initComponents();
        
        // Rows cannot be created here; they come only from setInvoices.
        details.setNewVisible(false);
        //show the edit button ? not if the system parameter is set 'true'  
        areWeDisablingTheEditButton();
        // The role button is relabelled as the email command; pressing it reaches actionPerformed
        // as ROLES.
        details.setRoleButtonVisible(true);
        details.setRoleViewText("Email Proforma");
        
        //need to set the current items as the bean
        final EMailProformaInvoiceAction emailProformaAction = new EMailProformaInvoiceAction();
        // The action sits in the popup and also listens for selection changes, so it always holds
        // the reports for the current selection.
        details.getPopup().add(emailProformaAction);
        addPropertyChangeListener("invoice_selection", emailProformaAction);
        
        details.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Skip intermediate events during a drag so reports are built once per settled
                // selection.
                if(e.getValueIsAdjusting())
                    return;
                
                int[] selectedItems = details.getSelectedRows();
                if(selectedItems.length == 0)
                {
                    // An empty Vector rather than null tells the action that nothing is selected.
                    firePropertyChange("invoice_selection", null, new Vector());
                    return;
                }
                
                Customer thisCustomer = null;
                Collection map = new Vector();
                for(int i = 0; i < selectedItems.length; i++)
                {
                    // Selected rows are already model indices, so a sorted table picks the right row.
                    Ihead document = (Ihead) ((BeanTableModel)details.getModel()).getBean(selectedItems[i]);
                    // The first selected row fixes the customer, and the action is told about it
                    // at once.
                    if(thisCustomer == null)
                    {
                        thisCustomer = document.getMyCustomer();
                        emailProformaAction.setCustomer(thisCustomer);
                    }
                    else
                    {
                        boolean sameCustomer = document.getMyCustomer().getId().equals(thisCustomer.getId());
                        // Mixing customers discards everything: for rows of customers 7, 7 and 9
                        // the action receives an empty collection, not two reports.
                        if(!sameCustomer)
                        {
                            map = new Vector();
                            break;
                        }
                    }
                    
                    // Each selected invoice becomes one pro-forma report, in selection order.
                    ProcessProFormaInvoice inv = new ProcessProFormaInvoice();
                    inv.setDocument(document);
                    
                    RptSalesInvoiceProForma rpt = new RptSalesInvoiceProForma(inv);
                    map.add(rpt);
                }
                 
                // A null old value makes the change fire every time, even when the new collection
                // equals the last one.
                firePropertyChange("invoice_selection", null, map);
            }
        });
        
        try
        {
            // A second listener is refused by the details table, and construction then fails with
            // an unchecked exception.
            this.details.addActionListener(this);
        }
        catch (TooManyListenersException ex)
        {
            throw new RuntimeException(ex);
        }
        
    }
    
    private void areWeDisablingTheEditButton()
    {
        // Edit visibility follows the system setting, read once when the panel is built.
        if(SystemConfiguration.doNotAllowEditingOfInvoicesWithinTheCalculation())
        {
            details.setEditVisible(false);
        }
        else
        {
            details.setEditVisible(true);
        }
    }
    
    /**
     * Action behind the small printer button; it previews the whole table, not only the selected
     * rows.
     */
    private class Print extends AbstractAction
    {
        public Print()
        {
            putValue(Action.SMALL_ICON, Icons.PRINTER_SMALL);
        }

        public void actionPerformed(ActionEvent e)
        {
            new Preview().go();
                
        }

    }
    
    /**
     * nonGui builds the reportable from the current model, and postGui opens it; postGui depends
     * on the field that nonGui sets.
     */
    private class Preview extends DCSSwingWorker
    {

        private TableModelReportable reportable;

        public Preview()
        {
            super();
        }

        public Void nonGui()
        {

            reportable = new TableModelReportable(details.getModel(), new HashMap());
            DefaultReportProperties properties = new DefaultReportProperties();
            properties.put("ReportTitle", "Continuing Hire Calculation");
            reportable.setProperties(properties);
            
            return null;
        }

        public void postGui()
        {
            reportable.preview();
        }
    }



    public void setInvoices(WrappedList invoices)
    {
        // Sorts the caller's list in place, so its elements must be mutually comparable and the
        // caller sees the new order.
        Collections.sort(invoices);

        BeanTableModel model = new BeanTableModel(invoices, getColumns());
        details.setModel(model);
        
        // With auto-resize off, the width limits below hold instead of the columns being squeezed
        // to fit the view.
        details.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        // These indices follow the order in getColumns; the Calendar column at index 9 has no
        // limit.
        details.getTable().getColumnModel().getColumn(0).setMaxWidth(60);  // "location"
        details.getTable().getColumnModel().getColumn(1).setMaxWidth(60);  // "customer"
        details.getTable().getColumnModel().getColumn(2).setMinWidth(200);  // "customerName"
        details.getTable().getColumnModel().getColumn(3).setMinWidth(125);  // "siteName"
        details.getTable().getColumnModel().getColumn(4).setMaxWidth(60);  // "contract"
        details.getTable().getColumnModel().getColumn(5).setMinWidth(150);  // "orderNo"
        details.getTable().getColumnModel().getColumn(6).setMaxWidth(60);  // "goods"
        details.getTable().getColumnModel().getColumn(7).setMaxWidth(60);  // "vat"
        details.getTable().getColumnModel().getColumn(8).setMaxWidth(60);  // "tot"
    }

    
    public void setInvoiceTotal(BigDecimal total)
    {
        totalInvoices.setValue(total);
    }

    public void setGoodsTotal(BigDecimal total)
    {
        goodsTotal.setValue(total);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // EDIT opens a single invoice in the document editor using the process that does not
        // complete it.
        if(e.getActionCommand() == "EDIT")
        {
            Ihead document = (Ihead) ((BeanTableModel) details.getModel()).getBean(details.getSelectedRow());
            
            ProcessInvoiceWithoutComplete process = new ProcessInvoiceWithoutComplete();
            process.setDocument(document);

            final ifrmBusinessDocumentEditor frame = ifrmBusinessDocumentEditor.newIFrame(process);
            frame.showMe(false);
        }
        else if(e.getActionCommand() == "DELETE")
        {
            JTable table = details.getTable();
            int[] rows = table.getSelectedRows();
            BeanTableModel model = (BeanTableModel) details.getModel();
            table.getRowSorter();
            
            // Rows go from last to first, so if a listener removes each invoice as it is fired,
            // the lower view indices still point at the same rows; for a selection of 2 and 5, row
            // 5 is fired first.
            for (int i = rows.length - 1; i > -1; i--)
            {
                // Maps the view index through any sorter to the model row that holds the bean.
                Ihead document = (Ihead) model.getBean(table.convertRowIndexToModel(rows[i]));
                firePropertyChange("remove_invoice", null, document);
            }
        }
        
        // EDIT and DELETE never equal ROLES, so at most one branch acts on a command.
        if(e.getActionCommand().equals("ROLES"))
        {
            handleEmailProforma();
        }
    }
    
    
    /**
     * Keys are column headers and values are bean property names; the width indices in setInvoices
     * assume this order.
     */
    public LinkedMap getColumns()
    {
        LinkedMap map = new LinkedMap();
        map.put("Location", "location");
        map.put("Customer", "customer");
        map.put("Name", "customerName");
        map.put("Site", "siteName");
        map.put("Contract", "contract");
        map.put("Order No", "orderNo");
        map.put("Amount", "goods");
        map.put("Vat", "vat");
        map.put("Total", "tot");
        map.put("Calendar", "calendar");
        return map;
    }
    
    
    private void initComponents() {//GEN-BEGIN:initComponents
        details = new PanelDetailsTable();
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        goodsTotal = new JFormattedTextField(new java.math.BigDecimal("0.00"));
        jLabel2 = new JLabel();
        totalInvoices = new JFormattedTextField(new BigDecimal("0.00"));
        jPanel2 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        
        // The table fills the centre, the totals sit along the bottom and the print buttons along
        // the top.
        setLayout(new BorderLayout());
        
        add(details, BorderLayout.CENTER);
        
        jPanel1.setLayout(new BorderLayout());
        
        jPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT));

        jLabel1.setText("Goods value:");
        jPanel3.add(jLabel1);
        
        goodsTotal.setColumns(10);
        goodsTotal.setEditable(false);
        jPanel3.add(goodsTotal);
        
        jLabel2.setText("Total value:");
        jPanel3.add(jLabel2);
        
        
        totalInvoices.setColumns(10);
        totalInvoices.setEditable(false);
        jPanel3.add(totalInvoices);
        
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        
        add(jPanel1, BorderLayout.SOUTH);
        
        jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        // The Print action supplies the icon, and the 24x24 size keeps the button icon-sized.
        jButton1.setAction(new Print());
        jButton1.setPreferredSize(new Dimension(24, 24));
        
        jPanel2.add(jButton1);
        
        // Prints the pro-forma of each selected row, unlike the icon button, which previews all
        // rows.
        jButton2.setText("Print Selected Invoices");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        
        jPanel2.add(jButton2);
        
        add(jPanel2, BorderLayout.NORTH);
        
    }//GEN-END:initComponents

    private void jButton2ActionPerformed(ActionEvent evt) {
        handlePrintSelectedInvoices();
    }
    
    /**
     * Saves one PDF per selected invoice and opens a mail form for their customer with those files
     * attached. If a row belongs to a different customer, the method returns with no form, and
     * PDFs already written stay on disk.
     */
    private void handleEmailProforma()
    {
        int[] selectedItems = details.getSelectedRows();
        if(selectedItems.length == 0)
            return;
        
        Customer thisCustomer = null;
        List pdfFiles = new Vector();
        Vector map = new Vector();
        for(int i = 0; i < selectedItems.length; i++)
        {
            Ihead document = (Ihead) ((BeanTableModel)details.getModel()).getBean(selectedItems[i]);
            if(thisCustomer == null)
            {
                thisCustomer = document.getMyCustomer();
            }
            else
            {
                //check doc compatible ie customer
                boolean sameCustomer = document.getMyCustomer().getId().equals(thisCustomer.getId());
                if(!sameCustomer)
                    return;
            }
            
            ProcessProFormaInvoice inv = new ProcessProFormaInvoice();
            inv.setDocument(document);
            
            RptSalesInvoiceProForma rpt = new RptSalesInvoiceProForma(inv);
            // Each file name is the spooler path followed by the current time in milliseconds.
            String fileName = LocalDirectoryManager.DCSJAVA_SPOOLER_PATH + new Date().getTime() + ".pdf";
            try
            {
                rpt.savePDF(fileName);
            }
            catch(RuntimeException rte)
            {
                // no file was written, so nothing to attach
                fileName = null;
            }
            
            if(fileName != null)
                pdfFiles.add(fileName);
        }
        
        // If no PDF could be saved, there is nothing to send and no form opens.
        if(pdfFiles.size() == 0)
            return;

        IfrmMailFormAdvanced newMail = new IfrmMailFormAdvanced(Helper.getMasterFrame(), true);
        newMail.setCustomer(thisCustomer);
        newMail.setInternal(false);
        
        for(int i = 0; i < pdfFiles.size(); i++)
        {
            newMail.addAttachment((String)pdfFiles.get(i));
        }
       
        newMail.setVisible(true);
    }
    
    /**
     * Prints each selected invoice's pro-forma report in selection order, one printPDF call per
     * invoice with the arguments false and 1.
     */
    private void handlePrintSelectedInvoices()
    {
        int[] selectedRows = details.getSelectedRows();
        if(selectedRows.length == 0)
            return;
        
        DCSReportJasper report = new DCSReportJasper();
        report.getPrintService(true);
        PrinterJob.getPrinterJob();

        for(int i = 0; i < selectedRows.length; i++)
        {
            Ihead document = (Ihead) ((BeanTableModel)details.getModel()).getBean(selectedRows[i]);
            ProcessProFormaInvoice inv = new ProcessProFormaInvoice();
            inv.setDocument(document);
            RptSalesInvoiceProForma rpt = new RptSalesInvoiceProForma(inv);

            rpt.printPDF(false,1);
        }

    }
    
    public void DoRequestPayment()
    {
        int[] selectedItems = details.getSelectedRows();
        if(selectedItems.length == 0)
            return;
        
        Vector map = new Vector();
        for(int i = 0; i < selectedItems.length; i++)
        {
            Ihead document = (Ihead) ((BeanTableModel)details.getModel()).getBean(selectedItems[i]);
            document.getMyCustomer();
        }
    }

}
