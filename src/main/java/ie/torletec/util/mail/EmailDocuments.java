package ie.torletec.util.mail;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.util.localdirectory.LocalDirectoryManager;

import java.util.HashMap;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The main window's "Email Documents": asks for a customer and the invoices and credit notes to
 * send, then opens the mail form for that customer with the chosen documents attached (their
 * templates and signed dockets follow from the ledger entries).
 */
public class EmailDocuments
{
	static
	{
		MappedStatement.registerMS("sledger.DOCUMENTS", "select * from sledger where depot = :depot and cod = :cod and typ in (2, 12)"
			+ " order by dat desc, ser desc limit 50");
	}

	public static void open()
	{
		String code = JOptionPane.showInputDialog(Helper.getMasterFrame(), "Customer code", "Email Documents", JOptionPane.QUESTION_MESSAGE);
		if (code == null || code.trim().isEmpty())
			return;
		short depot = SystemInfo.getDepot() == null ? 1 : SystemInfo.getDepot().getCod();
		Customer customer;
		try
		{
			customer = Customer.findbyDepotCust(depot, code.trim().toUpperCase());
		}
		catch (JDataNotFoundException e)
		{
			Helper.msgBoxW(Helper.getMasterFrame(), "There is no customer " + code.trim().toUpperCase() + ".", "Email Documents");
			return;
		}
		HashMap key = new HashMap();
		key.put("depot", customer.getDepot());
		key.put("cod", customer.getCod());
		JList<Sledger> documents = new JList<>(((List<Sledger>) Sledger.getET().buildList(key, "sledger.DOCUMENTS")).toArray(new Sledger[0]));
		if (JOptionPane.showConfirmDialog(Helper.getMasterFrame(), new JScrollPane(documents), "Documents to send",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		IfrmMailFormAdvanced mail = new IfrmMailFormAdvanced(Helper.getMasterFrame(), true);
		mail.setCustomer(customer);
		mail.setInternal(false);
		List<Sledger> chosen = documents.getSelectedValuesList();
		mail.setSledgers(chosen);
		for (Sledger s : chosen)
			attach(mail, s);
		mail.setVisible(true);
	}

	/** Attaches the PDF of the ledger entry's invoice or credit note, when the document is on file. */
	static void attach(IfrmMailFormAdvanced mail, Sledger s)
	{
		if (s.getRef() == null)
			return;
		try
		{
			Ihead doc = Ihead.findbyDocTypeLocationRef(s.getTyp() == Sledger.CREDIT_NOTE ? Ihead.CREDIT_NOTE : Ihead.INVOICE, s.getLocation(),
				Integer.parseInt(s.getRef().trim()));
			String file = LocalDirectoryManager.DCSJAVA_SPOOLER_PATH + doc.getDocType() + "_" + doc.getLocation() + "_" + doc.getRef() + ".pdf";
			doc.getReport().savePDF(file);
			mail.addAttachment(file);
		}
		catch (JDataNotFoundException | NumberFormatException e)
		{
			// a ledger entry without its document on file is sent without a copy
		}
	}
}
