package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Contactee;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.contact.ContactIFrame;
import ie.galrirel.accounts.commonUI.site.SiteCombo;
import ie.galrirel.accounts.commonUI.site.SitesIFrame;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.ProcessInvoiceWithoutComplete;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.action.workshop.OffHiresForJobsAction;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.torletec.hire.AbstractBusinessProcess;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DocumentTableManager;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits the business document of a process (new or opened contract, off-hire): the customer, its site and
 * contact, the rental, sale and disposal lines in DocumentTableManager's line table, and the totals. Complete
 * saves through the process; with repeat set the editor then opens again on the process's next one.
 */
public class ifrmBusinessDocumentEditor extends DCSInternalFrame
{
	private BusinessProcess process;
	private boolean repeat, followWithOffhire, poh;
	final JTextField txtCustomer = new JTextField(8);
	final JLabel lblCustomer = new JLabel(" ");
	final SiteCombo cboSite = new SiteCombo();
	private Customer siteCustomer;
	final JLabel lblContact = new JLabel(" ");
	final JTextField txtPdesc = new JTextField(8), txtReg = new JTextField(6), txtQty = new JTextField("1", 3), txtRate = new JTextField(6);
	final JTextField txtPlu = new JTextField(8), txtSaleQty = new JTextField("1", 3);
	final JLabel lblTotals = new JLabel(" ");
	final JTable table = new JTable();
	private final JPanel searchPanel = new JPanel(new GridLayout(2, 1));
	private final JPanel bottomPanel = new JPanel(new BorderLayout());
	private final DCSComboBoxModel contactModel = new DCSComboBoxModel();

	public static ifrmBusinessDocumentEditor newIFrame(BusinessProcess p)
	{
		return new ifrmBusinessDocumentEditor(p);
	}

	public ifrmBusinessDocumentEditor(BusinessProcess p)
	{
		process = p;
		setTitle(p.getClass().getSimpleName().replace("Process", "").replaceAll("([a-z])([A-Z])", "$1 $2"));
		// two rows: a long customer name must not push the site controls out of sight
		JPanel head = new JPanel(new GridLayout(0, 1)), cust = new JPanel(new FlowLayout(FlowLayout.LEFT));
		cust.add(new JLabel("Customer"));
		cust.add(txtCustomer);
		cust.add(button("Find", () -> findCustomer(txtCustomer.getText())));
		cust.add(lblCustomer);
		head.add(cust);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		head.add(top);
		top.add(new JLabel("Site"));
		cboSite.init(true);
		top.add(cboSite);
		top.add(button("Sites...", this::chooseSite));
		top.add(button("Contacts...", this::chooseContact));
		top.add(lblContact);

		JPanel rental = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rental.add(new JLabel("Equipment"));
		rental.add(txtPdesc);
		rental.add(new JLabel("Item"));
		rental.add(txtReg);
		rental.add(new JLabel("Qty"));
		rental.add(txtQty);
		rental.add(new JLabel("Weekly rate"));
		rental.add(txtRate);
		rental.add(button("Add Rental", () -> addRental(txtPdesc.getText(), txtReg.getText(), Integer.parseInt(txtQty.getText().trim()),
				txtRate.getText().trim().isEmpty() ? null : new BigDecimal(txtRate.getText().trim()))));
		JPanel sale = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sale.add(new JLabel("Sale PLU"));
		sale.add(txtPlu);
		sale.add(new JLabel("Qty"));
		sale.add(txtSaleQty);
		sale.add(button("Add Sale", () -> addSale(txtPlu.getText(), new BigDecimal(txtSaleQty.getText().trim()))));
		sale.add(button("Job...", () -> editJob(selectedSaleLine()).showMe()));
		searchPanel.add(rental);
		searchPanel.add(sale);

		JPanel north = new JPanel(new BorderLayout());
		north.add(head, BorderLayout.NORTH);
		north.add(searchPanel, BorderLayout.SOUTH);
		bottomPanel.add(lblTotals, BorderLayout.CENTER);
		bottomPanel.add(button("Complete", this::complete), BorderLayout.EAST);
		if (p.showActionPanel())
		{
			// quotation-like documents can be saved again, so they are saved before printing
			JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT));
			actions.add(button("Save and Preview", () -> { save(); process.previewDocket(); }));
			actions.add(button("Save and Print", () -> { save(); process.printDocket(true); }));
			bottomPanel.add(actions, BorderLayout.WEST);
		}
		getContentPane().add(north, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		setSize(900, 500);
		if (p instanceof ProcessInvoiceWithoutComplete)
		{
			hideSearchPanel();
			table.setEnabled(false);
		}
		showDocument();
	}

	private DocumentTableManager tm()
	{
		return process instanceof AbstractBusinessProcess ? ((AbstractBusinessProcess) process).getContractTM() : null;
	}

	/** Shows the customer, site, lines and totals of the process's document. */
	void showDocument()
	{
		Customer c = process.getCustomer();
		lblCustomer.setText(c == null ? "(no customer)" : c.getDepot() + "/" + c.getCod() + " " + c.getNam());
		if (c != null && c != siteCustomer)
		{
			// reloading the sites clears the chosen one, so only when the customer changes
			txtCustomer.setText(c.getCod());
			cboSite.setCustomer(siteCustomer = c);
			// the document's own site (an opened contract's) is the one chosen
			for (int i = 1; process.getDocument() != null && i < cboSite.getItemCount(); i++)
				if (((CustomerSite) cboSite.getItemAt(i)).getSite() == process.getDocument().getSite())
					cboSite.setSelectedIndex(i);
		}
		DocumentTableManager m = tm();
		if (m != null)
			table.setModel(m.getDetailTM());
		else if (process instanceof ProcessInvoiceWithoutComplete)
			table.setModel(process.getReport().getTableModel());
		BusinessDocument d = process.getDocument();
		if (d != null)
			lblTotals.setText("Goods " + d.getGoods() + "   VAT " + d.getVat() + "   Total " + d.getTot());
	}

	/** Makes the customer (code at the working depot) the document's customer. */
	public void findCustomer(String code)
	{
		short depot = SystemInfo.DEPOT_LOGGED_IN != 0 ? SystemInfo.DEPOT_LOGGED_IN : 1;
		try
		{
			process.setCustomer(Customer.findbyDepotCust(depot, code.trim().toUpperCase()));
		}
		catch (JDataNotFoundException e)
		{
			throw new JDataNotFoundException("No customer " + code + " at depot " + depot);
		}
		showDocument();
	}

	/** Adds a rental line of equipment pdesc (item reg for a single item) at a weekly rate. */
	public RentalLine addRental(String pdesc, String reg, int qty, BigDecimal weekRate)
	{
		RentalLine line = ((AbstractBusinessProcess) process).addRental(pdesc, reg, qty, weekRate);
		showDocument();
		return line;
	}

	/** Adds a sale line of product type plu. */
	public SaleLine addSale(String plu, BigDecimal qty)
	{
		ProductType pt = ProductType.findbyPlu(plu.trim().toUpperCase());
		AbstractBusinessProcess p = (AbstractBusinessProcess) process;
		SaleLine line = p.addNewSale();
		p.addSaleLine(line, pt, qty, false);
		showDocument();
		return line;
	}

	/** The sale line selected in the line table. */
	private SaleLine selectedSaleLine()
	{
		int row = table.getSelectedRow();
		if (row < 0 || !(getLine(table.convertRowIndexToModel(row)) instanceof SaleLine))
			throw new IllegalStateException("Please select a sale line");
		return (SaleLine) getLine(table.convertRowIndexToModel(row));
	}

	/**
	 * The workshop job details of a sale line (its ProcessWsJobSpecial, a new job for the customer
	 * if it has none); OK saves the job.
	 */
	public DlgNewJob editJob(SaleLine line)
	{
		if (line.getProcessWsJobSpecial() == null)
			line.setProcessWsJobSpecial(new ProcessWsJobSpecial(customer()));
		DlgNewJob dlg = new DlgNewJob(line, line.getProcessWsJobSpecial(), customer());
		PriceItem was = line.getPriceItem();
		dlg.addPropertyChangeListener("dlg_new_job_finished", e -> {
			line.getProcessWsJobSpecial().saveJob();
			// the job type may have changed the line's product and price
			((AbstractBusinessProcess) process).repriceLine((DetailLine) line, was);
			showDocument();
		});
		return dlg;
	}

	/** Opens the customer's sites to choose one for the document. */
	public void chooseSite()
	{
		SitesIFrame f = new SitesIFrame(customer());
		f.setSiteable(cboSite);
		f.showMe(false);
	}

	private Customer customer()
	{
		if (process.getCustomer() == null)
			throw new IllegalStateException("Please choose a customer first");
		return process.getCustomer();
	}

	public void chooseContact()
	{
		ContactIFrame f = new ContactIFrame(customer());
		f.setModel(contactModel);
		f.setEditor(this);
		f.showMe(false);
	}

	/** The contact chosen in ContactIFrame becomes the document's contact. */
	public void updateContact(Contactee c)
	{
		if (process.getDocument() instanceof Chead)
			((Chead) process.getDocument()).setCustomerContact(c.getRow().getInteger("nsuk"));
		lblContact.setText(c.toString());
	}

	/** The site chosen in the site combo becomes the document's site. */
	void takeSite()
	{
		Object s = cboSite.getSelectedItem();
		if (process.getDocument() instanceof Chead)
			((Chead) process.getDocument()).setSite(s instanceof CustomerSite ? ((CustomerSite) s).getSite() : 0);
	}

	/**
	 * Saves through the process. Without a customer the process's own check for going on (getNextProcess:
	 * an opportunity refuses) runs first, so nothing is saved for a document it refuses.
	 */
	private void save()
	{
		if (process.getCustomer() == null)
			process.getNextProcess();
		process.completeProcess();
	}

	/**
	 * Saves through the process; with follow-with-off-hire on, the off-hire of the jobs' loan/rental items
	 * follows (as OffHiresForJobsAction opens it); with repeat on, opens the editor again on the next document.
	 */
	public ifrmBusinessDocumentEditor complete()
	{
		takeSite();
		save();
		BusinessDocument d = process.getDocument();
		Helper.info("Completed " + getTitle() + (d == null ? "" : " " + d.getLocation() + "/" + d.getNumber()));
		boolean showing = isShowing();
		dispose();
		if (followWithOffhire && process instanceof ProcessNewContract)
			new OffHiresForJobsAction(new ArrayList<>(((ProcessNewContract) process).getJobs())).actionPerformed(null);
		BusinessProcess next = repeat ? process.getNextProcess() : null;
		if (next == null)
			return null;
		ifrmBusinessDocumentEditor e = newIFrame(next);
		e.setRepeat(true);
		e.setPOH(poh);
		e.setFollowWithOffhire(followWithOffhire);
		if (showing)
			e.showMe(false);
		return e;
	}

	public void setRepeat(boolean b) { repeat = b; }
	public void setFollowWithOffhire(boolean b) { followWithOffhire = b; }
	public void setPOH(boolean b) { poh = b; }
	public void hideSearchPanel() { searchPanel.setVisible(false); }
	public void showBottomPanel() { bottomPanel.setVisible(true); }
	public DetailLine getLine(int row) { return (DetailLine) tm().getDetailTM().getShadowValueAt(row, 0); }
}
