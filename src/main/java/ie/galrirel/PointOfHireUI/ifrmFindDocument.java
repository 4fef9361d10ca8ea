/*
 * Lets the user search contracts by customer-code prefix and/or contract number, and hands the
 * chosen one to a business process. Search fills a DocumentTableManager's document model from the
 * "chead.FIND" statement. Open (or a double-click) sets the process's document, closes this frame
 * and builds the document editor on that process.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.DCSInternalFrame;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DocumentTableManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/** Finds contracts by customer code and/or number and opens the chosen one in the given process's editor. */
public class ifrmFindDocument extends DCSInternalFrame
{
	/**
	 * Runs when the class loads, so the statement is registered before any search uses it.
	 */
	static
	{
		// Each marker appears twice, which gives the params contract, contract, cust, cust. A
		// contract of 0 or an empty cust disables that filter. A cust of "AB" matches codes
		// starting "AB". Rows are newest first, capped at 200.
		MappedStatement.registerMS("chead.FIND", "select * from chead where (:contract = 0 or contract = :contract)"
				+ " and (:cust = '' or upper(cust) like :cust || '%') order by dat desc, contract desc limit 200");
	}

	private final BusinessProcess process;
	private final DocumentTableManager tm = new DocumentTableManager();
	final JTextField txtCust = new JTextField(8), txtNumber = new JTextField(6);
	final JTable table = new JTable(tm.getDocumentTM());

	public static ifrmFindDocument newIFrame(BusinessProcess p) { return new ifrmFindDocument(p); }

	public ifrmFindDocument(BusinessProcess p)
	{
		process = p;
		setTitle("Find Contract");
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Customer"));
		top.add(txtCust);
		top.add(new JLabel("Contract"));
		top.add(txtNumber);
		JButton search = new JButton("Search"), open = new JButton("Open");
		search.addActionListener(e -> {
			String n = txtNumber.getText().trim();
			// At most nine digits always fits an int (999,999,999 is below 2^31), so parseInt
			// cannot overflow. An empty entry means any contract.
			if (n.matches("\\d{0,9}"))
				search(txtCust.getText(), n.isEmpty() ? 0 : Integer.parseInt(n));
			else
				Helper.msgBoxW(this, "Please enter the contract number in figures", getTitle());
		});
		open.addActionListener(e -> openSelected());
		top.add(search);
		top.add(open);
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					openSelected();
			}
		});
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setSize(900, 400);
	}

	/** Lists the contracts of customers whose code starts with cust and/or with number contract (0 = any). */
	public List<Chead> search(String cust, int contract)
	{
		// The keys match the marker names in chead.FIND; the code is upper-cased to compare with
		// upper(cust).
		HashMap key = new HashMap();
		key.put("cust", cust == null ? "" : cust.trim().toUpperCase());
		key.put("contract", contract);
		List<Chead> l = Chead.getET().buildList(key, "chead.FIND");
		// Called before the rows are added, so the model is built from this search's list alone.
		tm.buildDocumentTM();
		for (Chead h : l)
			tm.addDocument(h);
		table.setModel(tm.getDocumentTM());
		// An empty result still replaces the table's rows before the message is shown.
		if (l.isEmpty())
			Helper.info("No contract found");
		return l;
	}

	private void openSelected()
	{
		int row = table.getSelectedRow();
		if (row < 0)
			Helper.msgBoxW(this, "Please select a contract", getTitle());
		else
			open((BusinessDocument) tm.getDocumentTM().getShadowValueAt(row, 0)).showMe(false);
	}

	/** Gives the document to the process and opens the editor on it. */
	public ifrmBusinessDocumentEditor open(BusinessDocument d)
	{
		// The process takes the document first, so the editor's constructor displays it. Showing
		// the editor is left to the caller.
		process.setDocument(d);
		dispose();
		return ifrmBusinessDocumentEditor.newIFrame(process);
	}

	public void showMe() { showMe(false); }
}
