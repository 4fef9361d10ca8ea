/*
 * Collects the details for a workshop job tied to a sale line: product type, serial and plant
 * numbers, contract text, notes, job type, engineer, and loan or rental items. Each constructor
 * builds the widgets, then init wires the searches and fills them from the job, setupCombos loads
 * the choices, and displayDetails selects the job's current values. The serial and plant searches
 * report through propertyChange, which fills in the other number, attaches a customer serial to
 * the job and flags stolen or plant items in a label. handleOK checks the input and writes it back
 * to the job and sale line, then disposes and fires "dlg_new_job_finished"; callers read
 * okClicked. Loan and rental items are kept per product PLU in a map that is read from and written
 * back to the job process.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.DlgSalesBundleManager;
import ie.galrirel.accounts.stock.ProductClassification;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.GenericBeanSearch;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanProductTypeSearchFiltered;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.InputMapInitialise;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.OperatorMetaDataDAO;
import ie.torletec.dao.StolenPropertyDetailsDAO;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.stolenproperty.StolenPropertyDetailsIFrame;
import ie.torletec.hire.workshop.Serviceable;
import ie.torletec.hire.workshop.data.CustomerSerial;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.job.ui.PlantNoGenericSearchProcess;
import ie.torletec.hire.workshop.job.ui.SerialNoGenericSearchProcess;
import ie.torletec.hire.workshop.job.ui.bean.LoanAndRentalItemBean;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Listens for the OK and Cancel actions registered with the base dialog, and for property events
 * from the two generic searches and the stolen property frame.
 */
public class DlgNewJob extends DCSDialog implements ActionListener, PropertyChangeListener {

	/**
	 * Set true only when handleOK gets through every check, and false on Cancel; okClicked returns
	 * it.
	 */
	private boolean ok = false;
	private DCSComboBoxModel _cbmCustSerials = null;
	/**
	 * The Serviceable most recently attached to the job through handleCustomerSerial(Serviceable).
	 */
	private Serviceable _selectedSerial = null;
	private ProcessWsJobSpecial myJobProcess = null;
	/**
	 * The job taken from myJobProcess at construction, so edits through either reference reach the
	 * same job object.
	 */
	private ie.torletec.hire.workshop.data.WsJob myJob = null;
	private ie.torletec.hire.BusinessProcess myBusinessProcess = null;
	private ie.torletec.hire.SaleLine mySaleLine = null;
	/**
	 * Assigned only by handleProductType, which ignores null.
	 */
	private ie.galrirel.accounts.stock.ProductType servicePT;

	/**
	 * The two search processes are the data sources for the serial and plant searches; init gives
	 * each a SearchBean scoped to the job's customer code.
	 */
	private SerialNoGenericSearchProcess serialNoSearchProcess = new SerialNoGenericSearchProcess();
	private PlantNoGenericSearchProcess plantNoSearchProcess = new PlantNoGenericSearchProcess();

	/**
	 * handleOK compares the label text with this value, so the label doubles as the stolen-item
	 * flag that blocks OK.
	 */
	private String STOLEN_MESSAGE = "Stolen !!!";

	/**
	 * Shown in blue when the serial matches a SingleItem and no stolen record.
	 */
	private String PLANT_ITEM_MESSAGE = "Plant Item";

	/**
	 * NORMAL puts the job type's product and price on the sale line; NOCHARGE locks the product to
	 * the sale line's type and marks the job complete on OK.
	 */
	public static int NORMAL = 0;

	public static int NOCHARGE = 1;

	private int mode = NORMAL;

	/**
	 * This dialog listens to the frame for WINDOW_CLOSED so that it can reappear after the frame
	 * closes.
	 */
	private StolenPropertyDetailsIFrame stolenPropertyFrame = new StolenPropertyDetailsIFrame(false);

	/**
	 * Fired when this dialog hides itself to open the stolen property frame.
	 */
	public static String STOLENPROPERTYFRAMEOPENED = "DlgNewJob.StolenPropertyFrameOpened";

	/**
	 * Maps a product PLU string to the list of LoanAndRentalItemBean for that product. It is
	 * replaced by the job process's map in init and populateLoanAndRentalItems, and written back
	 * through setLoanAndRentalItemsMap.
	 */
	private HashMap loaners = new HashMap();

	@SuppressWarnings("unchecked")
	private java.util.List<LoanAndRentalItemBean> loanAndRentalItems = new ArrayList<LoanAndRentalItemBean>();

	/**
	 * Passed to the loan and rental search; stays null when the two-argument constructor is used.
	 */
	private ie.galrirel.accounts.sales.Customer customer;

	/**
	 * Uses NORMAL mode and leaves customer null. initComponents must run before init because init
	 * configures those widgets. aJobProcess must be non-null and return a job.
	 */
	public DlgNewJob(ie.torletec.hire.SaleLine aSaleLine, ProcessWsJobSpecial aJobProcess) {
		super();
		initComponents();
		this.mySaleLine = aSaleLine;
		this.myJobProcess = aJobProcess;
		this.myJob = aJobProcess.getJob();
		this.mode = NORMAL;
		init();
		setupCombos();
		displayDetails();
	}

	/**
	 * Same as the two-argument form, but stores the customer that scopes the loan and rental
	 * search.
	 */
	public DlgNewJob(ie.torletec.hire.SaleLine aSaleLine, ProcessWsJobSpecial aJobProcess, ie.galrirel.accounts.sales.Customer customer) {
		super();
		initComponents();
		this.mySaleLine = aSaleLine;
		this.myJobProcess = aJobProcess;
		this.myJob = aJobProcess.getJob();
		this.mode = NORMAL;
		this.customer = customer;
		init();
		setupCombos();
		displayDetails();
	}

	/**
	 * The mode should be NORMAL or NOCHARGE; init and handleOK branch only on those two values.
	 */
	public DlgNewJob(ie.torletec.hire.SaleLine aSaleLine, ProcessWsJobSpecial aJobProcess, int mode, ie.galrirel.accounts.sales.Customer customer) {
		super();
		initComponents();
		this.mySaleLine = aSaleLine;
		this.myJobProcess = aJobProcess;
		this.myJob = aJobProcess.getJob();
		this.mode = mode;
		this.customer = customer;
		init();
		setupCombos();
		displayDetails();
	}

	private void init() {
		// setItemInformationLabel shows the button again when a stolen record is found.
		btnCheckStolenPropertyDetails.setVisible(false); // hide until needed.

		beanCustPlantDesc.attachTo(beanCustProductSearch);

		// In NOCHARGE mode the product is fixed, so focus starts on the serial search; NORMAL sets
		// focus on the product search in the deferred block below.
		if (mode == NOCHARGE) {
			serialNoGenericBeanSearch.requestFocus();

		}

		// F6 action
		Action[] actions = new Action[] { OK_ACTION, CANCEL_ACTION };

		// Routes the base dialog's OK and Cancel actions to actionPerformed.
		super.addActionListener(this);
		setActions(actions);

		// Keystrokes pair with the actions by array position: F6 triggers OK and Escape triggers
		// Cancel.
		KeyStroke[] keystrokes = { F6, ESCAPE };
		InputMapInitialise.initialise(this, actions, keystrokes);

		// The dialog is packed before resizing is disabled, so its size is fixed at the packed
		// layout.
		pack();

		setResizable(false);

		// Deferred to the event thread so that the focus request and classification filter apply
		// after construction finishes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (mode == NORMAL) {
					beanCustProductSearch.requestFocus();
				}

				// When configured, the product search offers only products with the NONRESALE
				// classification.
				if (SystemConfiguration.isSpecialJobsNonResaleFiltering()) {
					List<ProductClassification> productClassifications = new ArrayList<ProductClassification>();
					productClassifications.add(ProductClassification.NONRESALE);
					beanCustProductSearch.setProductClassificationFilters(productClassifications);
				}
			}
		});

		// NOCHARGE fixes the product to the sale line's type and makes it read-only. With no
		// override description on the job, the sale line description is shown; otherwise the job's
		// item description is shown.
		if (mode == NOCHARGE) {
			beanCustProductSearch.setProductType(mySaleLine.getMyProductType());
			beanCustProductSearch.setEditable(false);
			if (myJobProcess.getJob().getOverrideDescription() == null || myJobProcess.getJob().getOverrideDescription().isEmpty()) {
				beanCustPlantDesc.setDescription(mySaleLine.getDescription());
			} else {
				beanCustPlantDesc.setDescription(myJobProcess.getJob().getItemDescription());
			}
		}

		// Set up Listener for serial no search
		serialNoGenericBeanSearch.setGenericSearchProcessInterface(serialNoSearchProcess);
		serialNoGenericBeanSearch.setPropertyName("Serial No Generic");
		serialNoGenericBeanSearch.addPropertyChangeListener(this);
		// Both searches are limited to the job process customer's code, so getCustomer must not
		// return null here.
		serialNoGenericBeanSearch.setSearchObj(serialNoSearchProcess.new SearchBean(myJobProcess.getCustomer().getCod()));

		// Set up Listener for plant no search
		plantNoGenericBeanSearch.setGenericSearchProcessInterface(plantNoSearchProcess);
		plantNoGenericBeanSearch.setPropertyName("Plant No Generic");
		plantNoGenericBeanSearch.addPropertyChangeListener(this);
		plantNoGenericBeanSearch.setSearchObj(plantNoSearchProcess.new SearchBean(myJobProcess.getCustomer().getCod()));

		stolenPropertyFrame.addPropertyChangeListener(this);

		// An existing serviceable prefills the serial text, which displayDetails later uses to
		// decide whether to restore the job type. Without one, the sale line's bundle is reset to
		// an empty list before any accessories are chosen.
		if (myJobProcess.getJob().getServiceable() != null) {
			serialNoGenericBeanSearch.setText(myJobProcess.getJob().getServiceable().getSerialNo());
		} else {
			mySaleLine.setMyBundle(new ArrayList<>());
		}

		// The plant number is prefilled from the job's cod only when it is non-empty.
		if (myJobProcess.getJob().getCod() != null && !myJobProcess.getJob().getCod().isEmpty()) {
			plantNoGenericBeanSearch.setText(myJobProcess.getJob().getCod());
		}

		// The contract field holds the job's fuel text, and handleOK writes it back to the same
		// property.
		if (myJobProcess.getJob().getFuelText() != null && !myJobProcess.getJob().getFuelText().isEmpty()) {
			txtContract.setText(myJobProcess.getJob().getFuelText());
		}

		edpNotes.setText(myJobProcess.getJob().getNoteText());

		// Takes the shared PLU-to-items map from the job process.
		loaners = myJobProcess.getLoanAndRentalItemsMap();

	}

	/**
	 * Runs after init and before displayDetails, because displayDetails selects items in both
	 * combos.
	 */
	private void setupCombos() {
		setupProductTypeCombo();
		setupEngineerCombo();
	}

	private void setupProductTypeCombo() {
		// Lists every WsJobType by its description, sorted with DescriptionComparator; a null
		// selection shows the prompt text.
		jobTypeCombo.init(WsJobType.class, new String[] { "description" }, new DescriptionComparator(), true);
		jobTypeCombo.setNullText("Please Choose a Job Type");
	}

	private void setupEngineerCombo() {
		@SuppressWarnings("unchecked")
		java.util.List<ie.torletec.hire.employee.data.Worker> list = ie.torletec.hire.employee.data.Worker.getWorkersByRole("Engineer");

		engineer.init(Worker.class, new String[] { "name" }, new DescriptionComparator(), true, list);
		engineer.setNullText("None");

	}

	/**
	 * Handles the "OK" and "Cancel" commands; any other command does nothing.
	 */
	public void actionPerformed(ActionEvent event) {

		if (event.getActionCommand() == "OK") {
			handleOK();

		} else if (event.getActionCommand() == "Cancel") {
			ok = false;
			setVisible(false);
		}

	}

	private boolean handleAccessories() {
		// Edits the sale line's bundle in place; the result is whether the user confirmed that
		// dialog, and handleOK stops when it is false.
		DlgSalesBundleManager dlg = new DlgSalesBundleManager(mySaleLine, false, mode);
		dlg.setTitle("Accessories");
		dlg.showMe();
		return dlg.okClicked();

	}

	/**
	 * Populate the screen with the details of the job
	 */

	private void displayDetails() {
		// The description bean is set only when the job's description differs from its product
		// type's description, so getDescription must be non-null whenever a product type is set.
		if (myJob.getProductType() != null) {
			beanCustProductSearch.setProductType(myJob.getProductType());
			if (!myJob.getDescription().equals(myJob.getProductType().getDescription())) {
				beanCustPlantDesc.setDescription(myJob.getDescription());
			}
		}

		// When configured, the engineer linked to the logged-in operator takes precedence; the
		// job's own engineer is the fallback when no link exists.
		if (SystemConfiguration.isSetEngineerToLoggedInOperatorOnJobEdit()) {
			Worker associatedWorker = getAssociatedWorker();
			if (associatedWorker != null) {
				engineer.setSelectedItem(associatedWorker);
			} else {
				if (myJob.getMyEngineer() != null) {
					engineer.setSelectedItem(myJob.getMyEngineer());
				}
			}
		} else {
			if (myJob.getMyEngineer() != null) {
				engineer.setSelectedItem(myJob.getMyEngineer());
			}
		}

		// The job type is restored only when init put a serial in the search; otherwise it is
		// cleared, so the user must choose one before OK.
		if (serialNoGenericBeanSearch.getText() != null && !serialNoGenericBeanSearch.getText().isEmpty()) {
			if (myJob.getJobTypeObject() != null) {
				jobTypeCombo.setSelectedItem(myJob.getJobTypeObject());
			}
		} else {
			jobTypeCombo.setSelectedItem(null);
		}

		if (myJob.getServiceable() != null) {

		}

		// Runs after the product type is set, because the item list is looked up by that product's
		// PLU.
		populateLoanAndRentalItems();

	}

	private void handleOK() {
		// The label reflects the last setItemInformationLabel call, made on serial focus loss and
		// on search selection, so a stolen serial blocks OK.
		if (lblItemInformation.getText().equals(STOLEN_MESSAGE)){
			Helper.msgBoxE(this, "Serial Number is associated with stolen item", "Stolen Item ?");
			return;
		}
		// All of the job's updates happen only when serial text is present; otherwise the user is
		// told a serial is required.
		if (serialNoGenericBeanSearch.getText() != null && !serialNoGenericBeanSearch.getText().isEmpty()) {
			if (jobTypeCombo.getSelectedItem() == null) {
				Helper.msgBoxI(this, "Job Type must be selected", "Job Type Required");
				return;
			}

			myJob.setNoteText(edpNotes.getText());

			if (txtContract.getText() != null) {
				myJob.setFuelText(txtContract.getText());
			}

			// Every job saved here is marked chargeable and not invoiced, including in NOCHARGE
			// mode.
			myJob.setChargeable("Y");
			myJob.setInvoiced("N");

			// Empty plant text leaves the job's existing cod unchanged. Example: text "ab12" with
			// capitalisation configured is stored as "AB12".
			if (!plantNoGenericBeanSearch.getText().isEmpty()) {
				String plantNumber = plantNoGenericBeanSearch.getText();
				if (SystemConfiguration.isCapitalizeSerialNumberAndPlantNumberOnJob()) {
					plantNumber = plantNumber.toUpperCase();
				}
				myJob.setCod(plantNumber);
			}

			// Picking the "None" entry yields a null worker, which leaves the job's engineer and
			// status as they were.
			if (engineer.getSelectedIndex() > -1) {
				ie.torletec.hire.employee.data.Worker worker = (ie.torletec.hire.employee.data.Worker) engineer.getSelectedItem();
				if (worker != null) {
					myJob.setMyEngineer(worker);
					myJob.setStatus((short) WsTaskStatus.ASSIGNED.getNsuk());
				}
			}

			// When special job creation is on, cancelling the accessories dialog returns here,
			// while the notes, contract, plant number and engineer set above stay on the job.
			if (SystemConfiguration.usingSpecialJobCreation()) {
				if (!handleAccessories()) {
					return;
				}
			} 

			// The job type was checked for null at the start of this branch, so the cast and
			// getNsuk are reached only with a selection.
			ie.torletec.hire.workshop.data.WsJobType wsJobType = (ie.torletec.hire.workshop.data.WsJobType) jobTypeCombo.getSelectedItem();
			myJobProcess.getJob().setJobType(wsJobType.getNsuk());

			// add the product type of the job type to the sale line
			ie.galrirel.accounts.stock.ProductType productType = null;
			// A missing product leaves productType null, so the sale line's product and price stay
			// unchanged.
			try {
				productType = ie.galrirel.accounts.stock.ProductType.findbyPK(wsJobType.getProductTypeNsuk());
			} catch (JDataNotFoundException e) {
			}
			if (productType != null) {
				// NORMAL moves the job type's product onto the sale line and takes its current
				// sell price ex VAT into the line's price item. Any other mode marks the job
				// complete instead.
				if (mode == NORMAL) {
					mySaleLine.setProductType(productType);
					PriceItem myPrice = mySaleLine.getPriceItem();
					myPrice.setSellPriceExVat(productType.getCurrSellPrice());
					mySaleLine.setPriceItem(myPrice);
				} else {
					myJobProcess.getJob().setStatus((short) WsTaskStatus.COMPLETE.getNsuk());
					myJobProcess.getJob().setCompletedDate(new Date());
					myJobProcess.getJob().setCompletedTime(new Date());
				}

			}

			// NOCHARGE completes the job even when no product was found for the job type; when one
			// was found, this repeats the same completion.
			if (mode == NOCHARGE) {
				myJobProcess.getJob().setStatus((short) WsTaskStatus.COMPLETE.getNsuk());
				myJobProcess.getJob().setCompletedDate(new Date());
				myJobProcess.getJob().setCompletedTime(new Date());
			}

			// The serial is resolved again only when the job has no serviceable, that serviceable
			// has no product type, or the typed text differs from its serial. Example: stored
			// "ABC1" against typed "abc1" fails the case-sensitive equals and resolves again.
			if (myJobProcess.getJob().getServiceable() == null || myJobProcess.getJob().getServiceable().getProductTypeObj() == null || !myJobProcess.getJob().getServiceable().getSerialNo().equals(serialNoGenericBeanSearch.getText())) {
				PlantNoGenericSearchProcess.RowBean bean = (PlantNoGenericSearchProcess.RowBean) serialNoGenericBeanSearch.getSelectedRowBean();

				ProductType pt = (ProductType) serialNoGenericBeanSearch.getSelectedItem();
				// With no selected row, key 0 makes handleGenericCustomerSerial create a new
				// customer serial from the typed text.
				if (bean != null) {
					handleGenericCustomerSerial(pt, bean.getCustomerSerialNsuk(), serialNoGenericBeanSearch.getText());
				} else {
					handleGenericCustomerSerial(pt, 0, serialNoGenericBeanSearch.getText());
				}
			}

			// ok is set before the event fires, so listeners that call okClicked see true.
			ok = true;
			dispose();
			firePropertyChange("dlg_new_job_finished", false, true);
		} else {
			Helper.msgBoxI(this, "Serial Number must be selected", "Serial Number Required");
		}
	}

	public boolean okClicked() {
		return ok;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		// Content grid rows: 0 product search, 1–3 description, 4 item label and check button, 5
		// serial, 6 plant number, 7 contract, 8 job type, 9 engineer, 11 notes, 12 loan and rental
		// items. Labels are in column 0 and fields from column 1.
		java.awt.GridBagConstraints gridBagConstraints;

		lblRegister1 = new javax.swing.JLabel();
		beanCustPlantDesc = new beanDescription();
		jScrollPane1 = new javax.swing.JScrollPane();
		edpNotes = new javax.swing.JEditorPane();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		beanCustProductSearch = new beanProductTypeSearchFiltered();
		jobTypeCombo = new ie.galrirel.accounts.common.OmniCombo();
		engineer = new ie.galrirel.accounts.common.OmniCombo();
		jLabel4 = new JLabel();
		lblPlantNo = new JLabel();
		serialNoGenericBeanSearch = new GenericBeanSearch();
		plantNoGenericBeanSearch = new GenericBeanSearch();
		lblItemInformation = new JLabel();
		btnCheckStolenPropertyDetails = new JButton();
		jLabel1 = new JLabel();
		txtContract = new JTextField();
		pnlLoanAndRentalItems = new JPanel();
		loanAndRentalItemsPanel = new ie.galrirel.beans.PanelDetailsTable();
		// Closing the window disposes the dialog without running the Cancel action, so ok keeps
		// its value.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("New Job Details");
		getContentPane().setLayout(new java.awt.GridBagLayout());

		lblRegister1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 11));
		lblRegister1.setText("Item");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		getContentPane().add(lblRegister1, gridBagConstraints);

		beanCustPlantDesc.setEditable(false);
		beanCustPlantDesc.setEnabled(false);
		beanCustPlantDesc.setMinimumSize(new java.awt.Dimension(80, 20));
		beanCustPlantDesc.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 0.3;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(beanCustPlantDesc, gridBagConstraints);

		jScrollPane1.setViewportView(edpNotes);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(jScrollPane1, gridBagConstraints);

		jLabel2.setText("Job Type");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		getContentPane().add(jLabel2, gridBagConstraints);

		jLabel3.setText("Engineer");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		getContentPane().add(jLabel3, gridBagConstraints);
		// addActionListener declares TooManyListenersException, so the product search takes a
		// single listener; on failure the trace is printed and the dialog runs without this
		// handler.
		try {
			beanCustProductSearch.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					beanCustProductSearchActionPerformed(evt);
				}
			});

		} catch (java.util.TooManyListenersException e) {
			e.printStackTrace();
		}

		// Choosing a product moves focus on to the serial search.
		beanCustProductSearch.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanCustProductSearchPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 103;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.9;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		getContentPane().add(beanCustProductSearch, gridBagConstraints);

		jobTypeCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				jobTypeComboItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		getContentPane().add(jobTypeCombo, gridBagConstraints);

		engineer.setMinimumSize(new java.awt.Dimension(80, 20));
		engineer.setPreferredSize(new java.awt.Dimension(80, 20));
		engineer.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				engineerPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		getContentPane().add(engineer, gridBagConstraints);

		jLabel4.setText("Serial");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		getContentPane().add(jLabel4, gridBagConstraints);

		lblPlantNo.setText("Plant No");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		getContentPane().add(lblPlantNo, gridBagConstraints);

		// Leaving the serial field re-runs the stolen and plant checks on whatever text was typed.
		serialNoGenericBeanSearch.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusLost(java.awt.event.FocusEvent evt) {
				serialNoGenericBeanSearchFocusLost(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		getContentPane().add(serialNoGenericBeanSearch, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		getContentPane().add(plantNoGenericBeanSearch, gridBagConstraints);

		lblItemInformation.setHorizontalAlignment(SwingConstants.CENTER);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		getContentPane().add(lblItemInformation, gridBagConstraints);

		btnCheckStolenPropertyDetails.setText("Check Details");
		btnCheckStolenPropertyDetails.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCheckStolenPropertyDetailsActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		getContentPane().add(btnCheckStolenPropertyDetails, gridBagConstraints);

		jLabel1.setText("Contract No");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		getContentPane().add(jLabel1, gridBagConstraints);

		txtContract.setPreferredSize(new java.awt.Dimension(59, 24));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		getContentPane().add(txtContract, gridBagConstraints);

		pnlLoanAndRentalItems.setBorder(BorderFactory.createTitledBorder("Loan and Rental Items"));
		pnlLoanAndRentalItems.setLayout(new GridBagLayout());

		// A zero preferred size lets the GridBag fill and weights decide the table's size.
		loanAndRentalItemsPanel.setPreferredSize(new java.awt.Dimension(0, 0));
		try {
			loanAndRentalItemsPanel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					loanAndRentalItemsPanelActionPerformed(evt);
				}
			});

		} catch (java.util.TooManyListenersException e) {
			e.printStackTrace();
		}
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the table spans the rest of its
		// row.
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		pnlLoanAndRentalItems.add(loanAndRentalItemsPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(pnlLoanAndRentalItems, gridBagConstraints);

		pack();
	}

	private void beanCustProductSearchActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Reacts only to the search's own named property event, then sends focus to the serial search.
	 */
	private void beanCustProductSearchPropertyChange(PropertyChangeEvent evt) {
		if (beanCustProductSearch.getPropertyName().equals(evt.getPropertyName())) {
			if (_selectedSerial != null) {
			}
			serialNoGenericBeanSearch.requestFocus();
		}
	}

	private void jobTypeComboItemStateChanged(java.awt.event.ItemEvent evt) {
	}

	/**
	 * On a "propertyChange" event the old engineer is removed from the job process before the new
	 * one is added; both values are cast to Worker and may be null.
	 */
	private void engineerPropertyChange(PropertyChangeEvent evt) {
		System.out.println("property change event = " + evt.getPropertyName());
		if (evt.getPropertyName().equals("propertyChange")) {
			myJobProcess.removeEngineer((ie.torletec.hire.employee.data.Worker) evt.getOldValue());
			myJobProcess.addEngineer((ie.torletec.hire.employee.data.Worker) evt.getNewValue());
		}
	}

	/**
	 * On selection, a Serviceable item is attached directly; any other item is treated as typed
	 * text, trimmed and resolved by handleCustomerItemReference.
	 */
	private void customerReferenceComboItemStateChanged(java.awt.event.ItemEvent evt) {
		if (evt.getStateChange() == evt.SELECTED) {
			if (evt.getItem() instanceof Serviceable) {
				Serviceable dao = (Serviceable) evt.getItem();
				// Set our selection.
				handleCustomerSerial(dao);
			} else {
				// new item clicked
				handleCustomerItemReference(((String) evt.getItem()).trim());

			}
		}
	}

	private void serialNoGenericBeanSearchFocusLost(java.awt.event.FocusEvent evt) {
		setItemInformationLabel(serialNoGenericBeanSearch.getText());

	}

	/**
	 * User clicked the check stolen property button.
	 *
	 * @param evt the event
	 */
	private void btnCheckStolenPropertyDetailsActionPerformed(java.awt.event.ActionEvent evt) {
		setVisible(false);
		firePropertyChange(STOLENPROPERTYFRAMEOPENED, null, null);
		stolenPropertyFrame.showMe();
		stolenPropertyFrame.searchForText(serialNoGenericBeanSearch.getText());

	}

	/**
	 * The table panel's "NEW" and "DELETE" commands add or remove an item for the current PLU.
	 */
	private void loanAndRentalItemsPanelActionPerformed(java.awt.event.ActionEvent evt) {
		if (evt.getActionCommand().equals("NEW")) {
			handleNewLoanAndRentalItem();
		}
		if (evt.getActionCommand().equals("DELETE")) {
			handleDeleteLoanAndRentalItem();
		}
	}

	private void handleProductType(ie.galrirel.accounts.stock.ProductType aPT) {
		if (aPT != null) {
			servicePT = aPT;
		}
	}

	/**
	 * Matches the text against the current product's serials, ignoring case: "abc1" finds "ABC1".
	 * With no match the user is asked whether to save it. Only NO_OPTION stops the save; closing
	 * the prompt returns CLOSED_OPTION, which goes on to create the serial.
	 */
	private void handleCustomerSerial(String aStr) {
		// If the string is an existing serial then handle the customer
		// serial, if it is a new string then ask the user whether to save it.
		// Firstly look up the string in the collection of serials.
		java.util.List serials = myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
		boolean isSaved = false;
		Iterator iter = serials.iterator();
		while (iter.hasNext()) {
			Serviceable thisSerial = (Serviceable) iter.next();
			if (thisSerial.getSerialNo().equalsIgnoreCase(aStr)) {
				isSaved = true;
				handleCustomerSerial(thisSerial);
				break;// get out..
			}
		}
		if (!isSaved) {
			int resp = JOptionPane.showConfirmDialog(this, "Save this new Serial Number: " + aStr + " ?", "Add New Serial#?", JOptionPane.YES_NO_OPTION);
			if (resp == JOptionPane.NO_OPTION)
				return;
			Serviceable dao = myJobProcess.createCustomerSerial(aStr, beanCustProductSearch.getProductType());
			// refresh the list of serials
			serials = myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
			handleCustomerSerial(dao);
		}
	}

	/**
	 * Runs the same lookup-or-create flow as handleCustomerSerial(String).
	 */
	private void handleCustomerItemReference(String aStr) {
		// If the string is an existing serial then handle the customer
		// serial, if it is a new string then ask the user whether to save it.
		// Firstly look up the string in the collection of serials.
		java.util.List serials = myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
		boolean isSaved = false;
		Iterator iter = serials.iterator();
		while (iter.hasNext()) {
			Serviceable thisSerial = (Serviceable) iter.next();
			if (thisSerial.getSerialNo().equalsIgnoreCase(aStr)) {
				isSaved = true;
				handleCustomerSerial(thisSerial);
				break;// get out..
			}
		}
		if (!isSaved) {
			int resp = JOptionPane.showConfirmDialog(this, "Save this new Serial Number: " + aStr + " ?", "Add New Serial#?", JOptionPane.YES_NO_OPTION);
			if (resp == JOptionPane.NO_OPTION)
				return;
			Serviceable dao = myJobProcess.createCustomerSerial(aStr, beanCustProductSearch.getProductType());
			// refresh the list of serials
			serials = myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
			handleCustomerSerial(dao);
		}
	}

	/**
	 * Records the serial, attaches it to the job and switches the product search to its product
	 * type; dao must be non-null.
	 */
	private void handleCustomerSerial(Serviceable dao) {
		_selectedSerial = dao;
		myJobProcess.getJob().setServiceable(dao);
		beanCustProductSearch.setProductType(dao.getProductTypeObj());
	}

	// Handle property changes for generic search
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(serialNoGenericBeanSearch.getNoResultPropertyName())) {
			setItemInformationLabel(serialNoGenericBeanSearch.getText());
		}
		if (evt.getPropertyName().equals(serialNoGenericBeanSearch.getPropertyName())) {
			PlantNoGenericSearchProcess.RowBean bean = (PlantNoGenericSearchProcess.RowBean) serialNoGenericBeanSearch.getSelectedRowBean();
			if (bean.getPlantNo() != null) {
				plantNoGenericBeanSearch.setText(bean.getPlantNo().trim());
			} else {
				plantNoGenericBeanSearch.setText(null);
			}
			ProductType pt = (ProductType) serialNoGenericBeanSearch.getSelectedItem();
			handleGenericCustomerSerial(pt, bean.getCustomerSerialNsuk(), serialNoGenericBeanSearch.getText().trim());
			setItemInformationLabel(bean.getSerial());
		}

		if (evt.getPropertyName().equals(plantNoGenericBeanSearch.getPropertyName())) {
			PlantNoGenericSearchProcess.RowBean bean = (PlantNoGenericSearchProcess.RowBean) plantNoGenericBeanSearch.getSelectedRowBean();
			if (bean.getSerial() != null) {
				serialNoGenericBeanSearch.setText(bean.getSerial().trim());
			} else {
				serialNoGenericBeanSearch.setText(null);
			}
			ProductType pt = (ProductType) serialNoGenericBeanSearch.getSelectedItem();
			handleGenericCustomerSerial(pt, bean.getCustomerSerialNsuk(), serialNoGenericBeanSearch.getText().trim());
			setItemInformationLabel(bean.getSerial());
		}

		// Shows this dialog again and forwards the close event to its own listeners.
		if (evt.getPropertyName().equals(StolenPropertyDetailsIFrame.WINDOW_CLOSED)) {
			setVisible(true);
			firePropertyChange(StolenPropertyDetailsIFrame.WINDOW_CLOSED, null, null);
		}

	}

	/**
	 * A non-zero key in NORMAL mode loads that existing CustomerSerial; otherwise a new serial is
	 * created from the text under the current product type. Example: key 42 in NORMAL calls
	 * findbyPK(42), while key 42 in NOCHARGE creates a new serial. The key is unboxed for the
	 * comparison, so it must be non-null.
	 */
	private void handleGenericCustomerSerial(ProductType productType, Integer customerSerialNsuk, String serial) {
		if (customerSerialNsuk != 0 && mode == NORMAL) {
			CustomerSerial customerSerial = CustomerSerial.findbyPK(customerSerialNsuk);
			handleCustomerSerial(customerSerial);
		} else {
			Serviceable customerSerial = myJobProcess.createCustomerSerial(serial, beanCustProductSearch.getProductType());
			// refresh the list of serials
			myJobProcess.getServiceableCollection(beanCustProductSearch.getProductType());
			handleCustomerSerial(customerSerial);
		}
	}

	/**
	 * The stolen lookup runs first and returns, so a serial found both as stolen and as a
	 * SingleItem shows the stolen message. Null or empty text clears the label and hides the
	 * button.
	 */
	private void setItemInformationLabel(String serial) {
		if (serial != null && !serial.isEmpty()) {
			List<StolenPropertyDetailsDAO> daos = StolenPropertyDetailsDAO.findBySerialNo(serial);
			if (!daos.isEmpty()) {
				lblItemInformation.setText(STOLEN_MESSAGE);
				lblItemInformation.setForeground(Color.red);
				lblItemInformation.setFont(new Font("Monospaced", Font.BOLD, 14));
				btnCheckStolenPropertyDetails.setVisible(true);
				return;
			}

			List<SingleItem> singlesSerials = SingleItem.findbySerial(serial);
			if (!singlesSerials.isEmpty()) {
				lblItemInformation.setText(PLANT_ITEM_MESSAGE);
				lblItemInformation.setForeground(Color.blue);
				lblItemInformation.setFont(new Font("Monospaced", Font.BOLD, 14));
				btnCheckStolenPropertyDetails.setVisible(false);
				return;
			}

			lblItemInformation.setText("");
			btnCheckStolenPropertyDetails.setVisible(false);
		} else {
			lblItemInformation.setText("");
			btnCheckStolenPropertyDetails.setVisible(false);
		}
	}

	/**
	 * Reads the operator's "engineer" metadata and uses its value as a worker key. The result is
	 * null when no metadata row exists or no such worker is found.
	 */
	private Worker getAssociatedWorker() {
		Operator operator = SystemInfo.getOperator();
		try {
			OperatorMetaDataDAO dao = OperatorMetaDataDAO.findOperatorMetaDataDAOByKeyAndAttribute("engineer", operator.getCod());
			if (dao == null) {
				return null;
			} else {
				Worker worker = Worker.findbyPK(Integer.valueOf(dao.getValue()));
				return worker;
			}
		} catch (JDataNotFoundException nf) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void handleNewLoanAndRentalItem() {

		// Does nothing until a product with a non-empty PLU is selected, because items are stored
		// per PLU.
		if (beanCustProductSearch == null || beanCustProductSearch.getProductType() == null || beanCustProductSearch.getProductType().getPlu() == null || beanCustProductSearch.getProductType().getPlu().isEmpty()) {
			return;
		}

		// The search shows only non-redundant rows with asset register "H", in single selection,
		// and is scoped to this dialog's customer.
		Map clause = new HashMap();
		clause.put("REDUNDANT", "false");
		clause.put("ASSET_REG", "H");
		String[] removeColumns = { "Register", "Group", "SubGroup", "Type", "Quantity", "Date Started", "Date Due Back", "Weekly Rate", "Order No", "Cost To Date", "Time Out", "Cust", "Cust Name", "Site" };
		ie.galrirel.beans.DialogSearch scrsearch = new ie.galrirel.beans.DialogSearch();
		scrsearch.setMode(1);
		scrsearch.setFullSize(true);
		scrsearch.setRemoveColumns(removeColumns);
		scrsearch.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrsearch.setClauses(clause);
		ie.torletec.hire.FullTextLoanAndRentalByCustomerSearch plantSearch = ie.torletec.hire.PlantDesc.getLoanAndRentalByCustomerFTS();
		plantSearch.setLoanAndRentalCustomer(customer);
		scrsearch.setSearchModel(plantSearch);
		scrsearch.setColumnWidths("");
		scrsearch.setInitialSearchWords("");
		scrsearch.search("");
		BusinessObject BO = scrsearch.getBO();
		// showMe blocks until the search closes, so getBO afterwards returns the user's choice, or
		// null on cancel.
		scrsearch.showMe(); // display will be blocked
		BO = scrsearch.getBO();
		if (BO != null) {
			SingleItem single = (SingleItem) BO;
			// The picked SingleItem is matched to its charge detail by pdesc and registration
			// (cod), and that detail backs the new table row.
			Chdetail chdetail = Chdetail.findbyPdescReg(single.getPdesc(), single.getCod());

			LoanAndRentalItemBean bean = new LoanAndRentalItemBean(chdetail);
			// Appends to the list for the current PLU, stores that list under the current PLU, and
			// hands the whole map back to the job process.
			populateLoanAndRentalItems();
			loanAndRentalItems.add(bean);

			loaners.put(beanCustProductSearch.getProductType().getPlu(), loanAndRentalItems);
			myJobProcess.setLoanAndRentalItemsMap(loaners);
			populateLoanAndRentalItems();
		}

	}

	@SuppressWarnings("unchecked")
	private void populateLoanAndRentalItems() {

		loaners = myJobProcess.getLoanAndRentalItemsMap();

		if (beanCustProductSearch == null || beanCustProductSearch.getProductType() == null || beanCustProductSearch.getProductType().getPlu() == null || beanCustProductSearch.getProductType().getPlu().isEmpty()) {
			loanAndRentalItems = new ArrayList();

		} else {
			loanAndRentalItems = (List) loaners.get(beanCustProductSearch.getProductType().getPlu());
			if (loanAndRentalItems == null) {
				loanAndRentalItems = new ArrayList();
			}

		}

		setLoanAndRentalItems(loanAndRentalItems);

	}

	@SuppressWarnings("unchecked")
	private void handleDeleteLoanAndRentalItem() {

		// Asks for confirmation first; only a No answer cancels the delete.
		if (Helper.msgBoxYesNo(this, "Are you sure you want to delete this item ? ", "Delete Item ") == JOptionPane.NO_OPTION) {
			return;
		}
		int row = loanAndRentalItemsPanel.getSelectedRow();
		BeanTableModel aBTM = (BeanTableModel) loanAndRentalItemsPanel.getModel();
		LoanAndRentalItemBean bean = (LoanAndRentalItemBean) aBTM.getBean(row);

		if (beanCustProductSearch == null || beanCustProductSearch.getProductType() == null || beanCustProductSearch.getProductType().getPlu() == null || beanCustProductSearch.getProductType().getPlu().isEmpty()) {
			loanAndRentalItems = new ArrayList();

		} else {
			loanAndRentalItems = (List) loaners.get(beanCustProductSearch.getProductType().getPlu());
			if (loanAndRentalItems == null) {
				loanAndRentalItems = new ArrayList();

			} else {
				// Removes the selected row's bean from the PLU's list and stores that list back
				// under the same key before the map goes to the job process.
				loanAndRentalItems.remove(bean);
				loaners.put(beanCustProductSearch.getProductType().getPlu(), loanAndRentalItems);
			}

		}
		myJobProcess.setLoanAndRentalItemsMap(loaners);
		populateLoanAndRentalItems();

	}

	@SuppressWarnings("unchecked")
	private void setLoanAndRentalItems(Collection aloanAndRentalItems) {
		loanAndRentalItems = (List) aloanAndRentalItems;
		loanAndRentalItemsPanel.setModel(new BeanTableModel(loanAndRentalItems, getLoanAndRentalItemsColumns()) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		}, null);
	}

	/**
	 * Each key is a column heading and each value the LoanAndRentalItemBean property shown in that
	 * column.
	 */
	private static final LinkedMap getLoanAndRentalItemsColumns() {

		LinkedMap map = new LinkedMap();

		map.put("Contract", "contract");
		map.put("Description", "description");
		map.put("Pdesc", "pdesc");
		map.put("Reg", "reg");
		map.put("Status", "status");

		return map;
	}

	@Override
	public void showMe() {
		showMe(600, 700);

	}

	/**
	 * The widgets are created and laid out in initComponents, which every constructor calls first.
	 */
	private beanDescription beanCustPlantDesc;
	private beanProductTypeSearchFiltered beanCustProductSearch;
	private JButton btnCheckStolenPropertyDetails;
	private JEditorPane edpNotes;
	private OmniCombo engineer;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JScrollPane jScrollPane1;
	private OmniCombo jobTypeCombo;
	private JLabel lblItemInformation;
	private JLabel lblPlantNo;
	private JLabel lblRegister1;
	private PanelDetailsTable loanAndRentalItemsPanel;
	private GenericBeanSearch plantNoGenericBeanSearch;
	private JPanel pnlLoanAndRentalItems;
	private GenericBeanSearch serialNoGenericBeanSearch;
	private JTextField txtContract;

}
