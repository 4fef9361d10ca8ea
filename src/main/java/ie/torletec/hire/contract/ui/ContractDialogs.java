/*
 * Collects a few numbers through one small form dialog and drives contract processes with them.
 * ask builds the form and returns the trimmed entries. Each menu method parses those entries with
 * Integer.parseInt, so a blank or non-numeric entry ends in NumberFormatException.
 * interSiteTransfer passes the contract it finds to transfer, which runs a
 * ProcessInterSiteTransfer within one customer and then moves and saves the contract. The two
 * reversal methods check okToReverse before they complete.
 */
package ie.torletec.hire.contract.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.GenericEnquiry;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.torletec.hire.Chead;
import ie.torletec.hire.ProcessInterSiteTransfer;
import ie.torletec.hire.ProcessReverseCollection;
import ie.torletec.hire.ProcessReverseOffHire;
import ie.torletec.hire.contract.report.HireDocketReportProcess;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The short dialogs of the Contracts menu: inter-site transfer, reverse off-hire and collection, hire docket. */
public class ContractDialogs
{
	/** Asks for the labelled values (defaults given); null when cancelled. */
	static String[] ask(String title, String[] labels, String[] defaults)
	{
		// Each row holds one label and one text field. defaults must have at least as many entries
		// as labels, and a null default leaves its field empty.
		JPanel p = new JPanel(new GridLayout(labels.length, 2, 4, 4));
		JTextField[] f = new JTextField[labels.length];
		for (int i = 0; i < labels.length; i++)
		{
			p.add(new JLabel(labels[i]));
			p.add(f[i] = new JTextField(defaults[i], 10));
		}
		// Cancel and closing the dialog both give null, so callers treat anything but OK as
		// nothing to do.
		if (JOptionPane.showConfirmDialog(Helper.getMasterFrame(), p, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return null;
		String[] v = new String[labels.length];
		for (int i = 0; i < v.length; i++)
			v[i] = f[i].getText().trim();
		return v;
	}

	/**
	 * Gives the logged-in depot as the Location default and reads 0 as depot 1: logged in at 0
	 * gives "1", at 3 gives "3".
	 */
	private static String depot() { return String.valueOf(SystemInfo.DEPOT_LOGGED_IN == 0 ? 1 : SystemInfo.DEPOT_LOGGED_IN); }

	/** Moves every rental line of a contract from its site to another site of the same customer. */
	public static void interSiteTransfer()
	{
		String[] v = ask("Inter-site transfer", new String[] {"Location", "Contract", "To site"}, new String[] {depot(), "", ""});
		if (v != null)
		{
			// The entries are location, contract and target site, in that order, and the contract
			// is looked up before any transfer starts.
			ProcessInterSiteTransfer p = transfer(Chead.findbyLocationContract(Integer.parseInt(v[0]), Integer.parseInt(v[1])), Integer.parseInt(v[2]));
			Helper.msgBoxI(null, "Transfer dockets " + p.getTransferFromDocket().getDocNumber() + " written", "Inter-site transfer");
		}
	}

	/** Runs the transfer of contract h's rental lines to site toSite of its customer; the contract takes the new site. */
	public static ProcessInterSiteTransfer transfer(Chead h, int toSite)
	{
		Customer c = h.getMyCustomer();
		ProcessInterSiteTransfer p = new ProcessInterSiteTransfer();
		p.setDocument(h);
		p.setCustomerFrom(c);
		p.setCustomerTo(c);
		// Source and target sites both belong to the contract's own customer. A missing source
		// site is passed on as null, while a missing target stops the run before anything is
		// processed.
		p.setSiteFrom(site(c, h.getSite()));
		CustomerSite to = site(c, toSite);
		if (to == null)
			throw new JDataNotFoundException("Customer " + c.getCod() + " has no site " + toSite);
		p.setSiteTo(to);
		p.completeProcess();
		// The contract's site changes and is saved only after completeProcess returns, so a
		// throwing process leaves the contract on its old site.
		h.setSite(toSite);
		h.saveAllDetails();
		return p;
	}

	private static CustomerSite site(Customer c, int site)
	{
		try
		{
			// Site 0 gives null without a lookup, and a site the customer lacks also gives null
			// rather than an exception.
			return site == 0 ? null : CustomerSite.findbyDepotCustSite(c.getDepot(), c.getCod(), (short) site);
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	public static void reverseOffHire()
	{
		String[] v = ask("Reverse off-hire", new String[] {"Location", "Off-hire docket"}, new String[] {depot(), ""});
		if (v == null)
			return;
		ProcessReverseOffHire p = new ProcessReverseOffHire();
		p.setDocketLocation(Integer.parseInt(v[0]));
		p.setDocketNumber(Integer.parseInt(v[1]));
		// A docket that fails okToReverse gets only a warning and nothing is processed.
		if (!p.okToReverse())
			Helper.msgBoxW(null, "Off-hire " + v[1] + " has already been reversed", "Reverse off-hire");
		else
		{
			p.completeProcess(true);
			Helper.msgBoxI(null, "Off-hire " + v[1] + " reversed", "Reverse off-hire");
		}
	}

	public static void reverseCollection()
	{
		String[] v = ask("Reverse collection", new String[] {"Location", "Collection docket"}, new String[] {depot(), ""});
		if (v == null)
			return;
		ProcessReverseCollection p = new ProcessReverseCollection();
		p.setDocketLocation(Integer.parseInt(v[0]));
		p.setDocketNumber(Integer.parseInt(v[1]));
		if (!p.okToReverse())
			Helper.msgBoxW(null, "Collection " + v[1] + " has already been reversed", "Reverse collection");
		else
		{
			p.completeProcess();
			Helper.msgBoxI(null, "Collection " + v[1] + " reversed", "Reverse collection");
		}
	}

	/** The print rows of a docket in the enquiry frame. */
	public static void hireDocket()
	{
		new GenericEnquiry("Hire Docket", new HireDocketReportProcess()).addFilter(HireDocketReportProcess.LOCATION, Integer.class)
				.addFilter(HireDocketReportProcess.DOCKET_TYPE, Integer.class).addFilter(HireDocketReportProcess.DOCKET_NO, Integer.class)
				.open(false);
	}
}
