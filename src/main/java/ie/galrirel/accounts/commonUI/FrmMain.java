/*
 * Builds and runs the desktop client's main window. main loads config.ini and shows the login on
 * the event thread, exiting if the login is refused. It then sets the lookup-cache switch from the
 * system option, opens this frame and loads the workstation settings. The constructor lays out a
 * desktop pane, a status line naming the logged-in operator and depot, and a menu bar. The menus
 * are created in a fixed order and then filled by buildMenu through the two item overloads and
 * menu. Closing the window is routed to ApplicationCloser instead of the default close.
 */
package ie.galrirel.accounts.commonUI;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.common.Profile;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DcsFormMain;
import ie.galrirel.properties.ApplicationProperties;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Main window of the desktop client: login, then a desktop for the internal frames, the menu,
 * the workstation settings and a closer that settles pending transactions.
 */
public class FrmMain extends DcsFormMain
{
	private static final Logger logger = Logger.getLogger(FrmMain.class);
	private final JMenuBar menuBar = new JMenuBar();
	/**
	 * Menus by name, in insertion order. The constructor seeds the ten standard menus so the bar
	 * keeps that order, and menu adds any other name at the end.
	 */
	private final Map<String, JMenu> menus = new LinkedHashMap<String, JMenu>();

	public FrmMain()
	{
		setConnectToDatabase(false);
		setupPage(DBConnection.getCurrentConfigSection(), Configuration.DCS_CONFIG_DEFAULTDIR + "/logs/jpoint.log");
		setTitle("Hire - " + DBConnection.getCurrentConfigSection());
		JDesktopPane desktop = new JDesktopPane();
		HelperSwing.setDesktop(desktop);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(desktop, BorderLayout.CENTER);
		// The operator and depot are read once, when the frame is built, so this line relies on
		// the login in main having set them first and does not change if they change later.
		getContentPane().add(new JLabel(" Operator: " + SystemInfo.getOperator() + "    Depot: " + SystemInfo.getDepot()), BorderLayout.SOUTH);
		// Creates the standard menus in this order before any entry is added. A menu named only by
		// an item call, such as Credit Control, goes after Reports.
		for (String m : new String[] { "File", "Contracts", "Plant", "Workshop", "Stock", "Sales", "Purchases", "Nominal", "Enquiries", "Reports" })
			menus.put(m, menuBar.add(new JMenu(m)));
		buildMenu();
		// Menus left without entries are hidden; Reports, which buildMenu gives no entry, does not
		// show on the bar.
		for (JMenu m : menus.values())
			m.setVisible(m.getItemCount() > 0);
		setJMenuBar(menuBar);
		// Closing does nothing by default. The ApplicationCloser listener decides what happens,
		// and the Exit entry sends the same closing event.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ApplicationCloser());
		setSize(1024, 740);
		setLocationRelativeTo(null);
	}

	/**
	 * The menu entries, one line each, in a block per area (issue). A menu shows when it has an
	 * entry; item() with a new menu name adds that menu at the end.
	 */
	private void buildMenu()
	{
		// == desktop framework ==
		item("File", "Workstation Settings...", () -> ApplicationProperties.displayEditor(false, false));
		// Sends a window-closing event instead of exiting, so Exit takes the same
		// ApplicationCloser path as the window's close button.
		item("File", "Exit", () -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
		// == contracts ==
		item("Contracts", new ie.galrirel.action.poh.file.filenew.ContractAction());
		item("Contracts", new ie.galrirel.action.workshop.OpenCustomerJobAction());
		item("Contracts", "Inter-site Transfer...", ie.torletec.hire.contract.ui.ContractDialogs::interSiteTransfer);
		item("Contracts", "Reverse Off-Hire...", ie.torletec.hire.contract.ui.ContractDialogs::reverseOffHire);
		item("Contracts", "Reverse Collection...", ie.torletec.hire.contract.ui.ContractDialogs::reverseCollection);
		item("Contracts", "Hire Docket...", ie.torletec.hire.contract.ui.ContractDialogs::hireDocket);
		// == opportunities, quotations, scaffolding ==
		item("Contracts", "New Opportunity", ie.torletec.hire.quote.QuoteScreens::newOpportunity);
		item("Enquiries", "Tender Rates", ie.torletec.hire.quote.QuoteScreens::tenderRates);
		item("Contracts", "Scaffolding Handover and Strike...", ie.torletec.hire.quote.QuoteScreens::handoverAndStrike);
		item("Enquiries", "Scaffolding Details", () -> ie.torletec.hire.scaffolding.ui.IfrmScaffoldingDetailsReport.newIFrame().showMe(false));
		// == workshop jobs ==
		item("Workshop", "Delivery Docket from Jobs", () -> new ie.galrirel.action.workshop.NewDeliveryDocketFromJobAction().doAction(null));
		item("Workshop", "Workshop Jobs", () -> new ie.torletec.hire.workshop.job.ui.WsJobListIFrame().showMe(false));
		// == plant and equipment ==
		item("Plant", "Change Plant Status...", () -> new ie.galrirel.action.equipment.procedures.ChangePlantStatusAction().doAction(null));
		item("Plant", "Transfer Out...", () -> new ie.galrirel.action.equipment.procedures.TransferOutAction().doAction(null));
		item("Plant", "Transfer In...", () -> new ie.galrirel.action.equipment.procedures.TransferInAction().doAction(null));
		item("Plant", "Depreciation Run...", ie.torletec.hire.equipment.ui.EquipmentEnquiries::depreciation);
		item("Enquiries", "Plant Status", ie.torletec.hire.equipment.ui.EquipmentEnquiries::plantStatus);
		item("Enquiries", "Plant History", ie.torletec.hire.equipment.ui.EquipmentEnquiries::plantHistory);
		item("Enquiries", "Plant On/Off-Hire History", ie.torletec.hire.equipment.ui.EquipmentEnquiries::onOffHireHistory);
		item("Enquiries", "Outstanding Contracts", ie.torletec.hire.equipment.ui.EquipmentEnquiries::outstandingContracts);
		item("Enquiries", "Plant Utilisation", () -> ie.galrirel.common.Loader.load(ie.torletec.hire.equipment.ui.PlantUtilisationIFrame.class));
		item("Enquiries", "Plant Utilisation Month/Year/Life to Date", ie.torletec.hire.equipment.ui.EquipmentEnquiries::plantUtilisationExt);
		// == invoicing, online payment, mail ==
		item("Sales", "Online-payment Invoice Run", () -> new ie.galrirel.action.poh.procedures.PrommtInvoiceCalculationWizardAction().doAction(null));
		// Asks for a customer code and then for ledger numbers, and opens the mail form for that
		// customer with those invoices or credit notes attached when any were given. Cancelling
		// the first prompt stops here; cancelling the second opens the form with no documents.
		item("Sales", "Email Documents...", () -> {
			String cod = javax.swing.JOptionPane.showInputDialog(this, "Customer code");
			if (cod == null)
				return;
			ie.torletec.util.mail.IfrmMailFormAdvanced m = new ie.torletec.util.mail.IfrmMailFormAdvanced(this, true);
			// The code is trimmed, upper-cased and looked up in the logged-in depot, so " ab12 "
			// finds customer AB12 of that depot.
			m.setCustomer(ie.galrirel.accounts.sales.Customer.findbyDepotCust(SystemInfo.getDepot().getCod(), cod.trim().toUpperCase()));
			String sers = javax.swing.JOptionPane.showInputDialog(this, "Ledger numbers of the invoices or credit notes (blank for none)");
			java.util.List<ie.galrirel.accounts.sales.Sledger> docs = new java.util.ArrayList<>();
			// Splits on runs of spaces and commas, so "101, 102  103" gives 101, 102 and 103. A
			// leading comma yields an empty first piece, which the isEmpty check skips. A
			// non-number throws NumberFormatException, which the item wrapper reports.
			for (String ser : sers == null ? new String[0] : sers.trim().split("[ ,]+"))
				if (!ser.isEmpty())
					docs.add(ie.galrirel.accounts.sales.Sledger.findbyPK(Integer.parseInt(ser)));
			if (!docs.isEmpty())
				m.setSledgers(docs);
			m.setVisible(true);
		});
		// == stock ==
		item("Stock", "Stock Adjustment", () -> ie.galrirel.accounts.stock.jifStockAdjust.newIFrame().showMe(false));
		item("Stock", "Bin Locations", () -> ie.galrirel.accounts.stock.bins.ui.BinLocationScreen.open());
		// == nominal ledger ==
		item("Nominal", "Recurring Journal", () -> new ie.galrirel.action.nominal.file.filenew.RecurringJournalAction().doAction(null));
		item("Nominal", "Transaction Enquiry", () -> ie.galrirel.accounts.transaction.TransactionEnquiry.IfrmTransactionEnquiry.newIFrame().showMe(false));
		item("Nominal", "Bank Transactions...", ie.galrirel.accounts.nominalUI.NominalMenu::bankTransactions);
		item("Purchases", "End of Period...", () -> new dlgEndOfPeriod(new ie.galrirel.accounts.purchases.ProcessPurchaseEndOfPeriod(), "Purchase").showMe(true));
		// == credit control, sales enquiries ==
		item("Credit Control", "Credit Letters...", ie.galrirel.accounts.salesUI.CreditControlMenu::creditLetters);
		item("Credit Control", "Send Credit Letter SMS...", ie.galrirel.accounts.salesUI.CreditControlMenu::sendCreditLetterSms);
		item("Credit Control", "Aged Debt...", ie.galrirel.accounts.salesUI.CreditControlMenu::agedDebt);
		item("Credit Control", "Aged Transactions", ie.galrirel.accounts.salesUI.CreditControlMenu::agedTransactions);
		item("Enquiries", "Loyalty Points", ie.galrirel.accounts.salesUI.CreditControlMenu::loyaltyPoints);
		item("Enquiries", "Sales Analysis", ie.galrirel.accounts.salesUI.CreditControlMenu::salesAnalysis);
		item("Enquiries", "Turnover by Sales Rep", ie.galrirel.accounts.salesUI.CreditControlMenu::turnover);
		item("Enquiries", "Report Distribution", ie.galrirel.accounts.salesUI.CreditControlMenu::reportDistribution);
	}

	/** Adds an entry that runs the code; a failure is shown to the user */
	protected JMenuItem item(String menu, String label, Runnable run)
	{
		JMenuItem mi = new JMenuItem(label);
		// Any RuntimeException from the entry is logged under its label and shown in an error box,
		// so a failing screen does not escape the Swing listener. Runnable declares no checked
		// exceptions, so none can reach this point.
		mi.addActionListener(e -> {
			try
			{
				run.run();
			}
			catch (RuntimeException ex)
			{
				logger.error(label, ex);
				// String.valueOf turns a null exception message into the text "null" for the box.
				Helper.msgBoxE(this, String.valueOf(ex.getMessage()), label);
			}
		});
		// An unknown menu name creates that menu, so a misspelt name adds a new menu rather than
		// failing.
		return menu(menu).add(mi);
	}

	/** Adds an entry for an action (its name, icon and accelerator) */
	protected JMenuItem item(String menu, Action action)
	{
		return menu(menu).add(new JMenuItem(action));
	}

	private JMenu menu(String name)
	{
		// Returns the existing menu, or adds a new one to the bar and stores it; JMenuBar.add
		// returns the menu it added.
		return menus.computeIfAbsent(name, n -> menuBar.add(new JMenu(n)));
	}

	/** Shows the screens' user messages, loads config.ini, logs in (or exits), loads the workstation settings and opens the window */
	public static void main(String[] args)
	{
		showUserMessages();
		Configuration.create("config.ini");
		// The rest runs on the event thread because the login dialog and the frame are Swing
		// components.
		EventQueue.invokeLater(() -> {
			DlgLogin login = new DlgLogin();
			login.setLocationRelativeTo(null);
			// ok() is read right after setVisible returns, so the dialog's answer must be settled
			// by then.
			login.setVisible(true);
			// A refused or cancelled login ends the program with status 0 before any window is
			// built.
			if (!login.ok())
				System.exit(0);
			// contracts: lookup caches on when the system option says so
			ie.torletec.util.performancecachemanager.PerformanceCacheManager.setIsCacheEnabled(
					ie.galrirel.accounts.common.SystemConfiguration.isPerformanceCacheEnabled());
			FrmMain frame = new FrmMain();
			frame.setVisible(true);
			ApplicationProperties.setDefaultProfile(new Profile());
			ApplicationProperties.getInstance();
		});
	}
}
