/*
 * Builds the opportunity, tender-rate and scaffolding handover/strike screens and runs their
 * processes. The handover/strike form parses its text fields into arguments for handover and
 * strike, which create contracts through ProcessNewHandover and ProcessNewStrike and attach a
 * ScaffoldingDocket made by docket(). Each form action is wrapped by button(), which turns a
 * RuntimeException into an error box, so the checks in handover and strike reach the user as
 * messages.
 */
package ie.torletec.hire.quote;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.EnquiryPanel;
import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSInternalFrame;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.ProcessNewOpportunity;
import ie.torletec.hire.RentalLineManager;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;
import ie.torletec.hire.scaffolding.job.ProcessNewHandover;
import ie.torletec.hire.scaffolding.job.ProcessNewStrike;
import ie.torletec.hire.tender.ProcessTenderReportEnquiry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The opportunity, tender-rate and scaffolding handover/strike screens of the main window's menu. */
public class QuoteScreens
{
	/** A new opportunity in the document editor; completing it continues into a quotation of the same lines. */
	public static ifrmBusinessDocumentEditor newOpportunity()
	{
		ifrmBusinessDocumentEditor e = ifrmBusinessDocumentEditor.newIFrame(new ProcessNewOpportunity());
		e.setRepeat(true);
		e.showMe(false);
		return e;
	}

	/** The tender rate report for a customer: every equipment type with the customer's discounted rates. */
	public static IfrmEnquiry tenderRates()
	{
		IfrmEnquiry f = new IfrmEnquiry(new TenderPanel());
		f.showMe(false);
		return f;
	}

	/**
	 * Holds one customer search and one tender process for the panel's lifetime; prepareProcess
	 * copies the chosen customer into the process.
	 */
	static class TenderPanel extends EnquiryPanel
	{
		final beanCustomerSearch cust = new beanCustomerSearch();
		final ProcessTenderReportEnquiry process = new ProcessTenderReportEnquiry();

		TenderPanel()
		{
			super(new BorderLayout());
			beanNameAddress name = new beanNameAddress();
			name.setAttached(cust);
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			p.add(new JLabel("Customer"));
			p.add(cust);
			add(p, BorderLayout.NORTH);
			add(name, BorderLayout.CENTER);
		}

		public String getEnquiryName() { return "Tender Rates"; }
		public AbstractEnquiryProcess getEnquiryProcess() { return process; }

		public void prepareProcess()
		{
			// Without a customer the enquiry stops here with a message instead of running.
			if (cust.getCustomer() == null)
				throw new JDataRuntimeException("Please choose a customer");
			process.setCustomer(cust.getCustomer());
		}
	}

	/**
	 * Handover: a new suspended "Handover" contract for the customer with a rental line per {pdesc, qty,
	 * width, height} (and fuel lines), its scaffolding docket (type 11) saved after it.
	 */
	public static ProcessNewHandover handover(Customer c, int docketNumber, String description, Object[][] lines)
	{
		// Checked first, so nothing is built for a missing customer.
		if (c == null)
			throw new JDataRuntimeException("Please choose a customer");
		Chead h = new Chead();
		h.setGoods(BigDecimal.ZERO);
		h.setVat(BigDecimal.ZERO);
		h.setTot(BigDecimal.ZERO);
		h.setDocumentName("Handover");
		// The docket is built from the new header before any line exists and is handed to the
		// process with docket type 11.
		ProcessNewHandover p = new ProcessNewHandover(h, docket(h, docketNumber, description, (short) 11));
		p.setCustomer(c);
		// Each entry is {description String, quantity Integer, width BigDecimal or null, height
		// BigDecimal or null}, as handoverAndStrike builds them.
		for (Object[] l : lines)
		{
			Chdetail d = (Chdetail) p.addNewRental();
			// priced as the editor prices a line: the rate card less the customer's hire discount
			RentalLineManager m = p.getRentalLineManager();
			m.setRentalLine(d);
			// The description is trimmed and upper-cased first, so " tube" and "TUBE" pass the
			// same text.
			m.setPlantDesc(((String) l[0]).trim().toUpperCase(), true);
			d.setQty((Integer) l[1]);
			// Throwing here leaves the lines already saved in this loop without completeProcess
			// being called.
			if (d.isDimensionsRequired() && (l[2] == null || l[3] == null))
				throw new JDataRuntimeException("Please enter the width and height of " + l[0]);
			d.setWidth((BigDecimal) l[2]);
			d.setHeight((BigDecimal) l[3]);
			p.saveNewRental(d);
		}
		p.completeProcess();
		return p;
	}

	/** Strike: returns the contract's rental lines still out on a strike docket (type 12), then saves the scaffolding docket (type 12). */
	public static ProcessNewStrike strike(short location, int contract, int docketNumber, String description)
	{
		Chead h = Chead.findbyPK(location, contract);
		// The details are loaded before getRentalLines is read.
		h.loadAllDetails();
		ProcessNewStrike p = new ProcessNewStrike();
		p.setCustomer(h.getMyCustomer());
		// Only lines with no date in, those still out, are returned; lines already back are
		// skipped.
		for (Object o : h.getRentalLines())
			if (((Chdetail) o).isnullDateIn())
				p.saveNewRental((Chdetail) o);
		p.completeProcess();
		try
		{
			// The type 12 docket is saved only after the strike completes; its checked
			// JDataUserException is rethrown unchecked so button() can show it.
			docket(h, docketNumber, description, (short) 12).save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error linking docket and contract", e);
		}
		return p;
	}

	private static ScaffoldingDocket docket(Chead h, int number, String description, short type)
	{
		ScaffoldingDocket d = new ScaffoldingDocket();
		d.setDocketNumber(number);
		d.setDescription(description);
		d.setDocType(type);
		d.setContract(h);
		return d;
	}

	/** The screen: customer, docket and lines for a handover; contract and docket for a strike. */
	public static DCSInternalFrame handoverAndStrike()
	{
		DCSInternalFrame f = new DCSInternalFrame();
		f.setTitle("Scaffolding Handover and Strike");
		beanCustomerSearch cust = new beanCustomerSearch();
		// The docket number and description fields are shared: both buttons read them.
		JTextField docket = new JTextField(6), descr = new JTextField(20), lines = new JTextField(30);
		JTextField loc = new JTextField(3), contract = new JTextField(6);
		JLabel result = new JLabel(" ");
		JPanel p = new JPanel(new GridLayout(0, 1));
		p.add(row(new JLabel("Docket no."), docket, new JLabel("Description"), descr));
		p.add(row(new JLabel("Customer"), cust));
		p.add(row(new JLabel("Lines (equipment qty width height; ...)"), lines, button(f, "Handover", () -> {
			// Splits on semicolons with any surrounding spaces, e.g. "tube 10; board 4 1.2 2.5"
			// gives "tube 10" and "board 4 1.2 2.5".
			String[] ls = lines.getText().trim().split("\\s*;\\s*");
			Object[][] l = new Object[ls.length][];
			for (int i = 0; i < ls.length; i++)
			{
				// The appended spaces plus limit -1 guarantee at least two words: "tube   " splits
				// to {"tube", ""}, so w[1] is always there to read.
				String[] w = (ls[i] + "   ").split("\\s+", -1);
				// Quantity defaults to 1 when missing; "board 4 1.2 2.5" becomes {"board", 4, 1.2,
				// 2.5} and "tube" becomes {"tube", 1, null, null}. A non-numeric quantity throws
				// NumberFormatException, which button() shows.
				l[i] = new Object[] {w[0], w.length > 1 && !w[1].isEmpty() ? Integer.valueOf(w[1]) : 1, dec(w, 2), dec(w, 3)};
			}
			ProcessNewHandover h = handover(cust.getCustomer(), Integer.parseInt(docket.getText().trim()), descr.getText(), l);
			result.setText("Handover contract " + h.getDocument().getLocation() + "/" + h.getDocument().getNumber() + " saved suspended");
		})));
		// Location, contract and docket number must parse as numbers; the strike reuses the
		// description field also used by the handover.
		p.add(row(new JLabel("Contract location"), loc, new JLabel("number"), contract, button(f, "Strike", () -> {
			ProcessNewStrike s = strike(Short.parseShort(loc.getText().trim()), Integer.parseInt(contract.getText().trim()),
					Integer.parseInt(docket.getText().trim()), descr.getText());
			result.setText("Strike return docket " + s.getReturnDocket().getDocNumber() + " written");
		})));
		p.add(result);
		f.getContentPane().add(p);
		f.pack();
		f.showMe(false);
		return f;
	}

	/**
	 * A missing or empty word gives null, which handover rejects only for lines that require
	 * dimensions; non-numeric text throws NumberFormatException.
	 */
	private static BigDecimal dec(String[] w, int i)
	{
		return w.length > i && !w[i].isEmpty() ? new BigDecimal(w[i]) : null;
	}

	private static JPanel row(JComponent... cs)
	{
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (JComponent c : cs)
			p.add(c);
		return p;
	}

	/**
	 * Catches every RuntimeException, so parse errors and JDataRuntimeException messages appear in
	 * an error box titled with the frame; a null message shows as "null".
	 */
	private static JButton button(DCSInternalFrame f, String text, Runnable r)
	{
		JButton b = new JButton(text);
		b.addActionListener(e -> {
			try
			{
				r.run();
			}
			catch (RuntimeException ex)
			{
				Helper.msgBoxE(f, String.valueOf(ex.getMessage()), f.getTitle());
			}
		});
		return b;
	}
}
