/*
 * A Swing internal frame in which the user picks a product, sees its stock quantities at the
 * selected location, enters either a change or a target quantity, and collects these as lines on a
 * StockAdjustment before processing them together. A ProductType change from the search bean fills
 * the quantity fields through handleProductTypeChanged. AddToList and SAAddToListClick then turn
 * the entries into a StkAdjWebDetail on the shared list, and DisplaySATableDetails rebuilds the
 * table from that list after handleAppiedStockFreeze has recalculated the lines against any freeze
 * chosen in the embedded freeze panel. Right-clicking a row loads it back through LoadSAItem, and
 * mi_SARowIndex ties the entry fields to that list line for Save and Delete. Processing validates
 * the date, requires a note, previews a report from the table model and calls UpdateComplete; when
 * a freeze is selected it also writes an amended copy of that freeze before the page is reset.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.adjustment.DlgStkAdjFromSpreadSheet;
import ie.galrirel.accounts.stock.ui.panelstockstatusall.PanelStockStatusAll;
import ie.galrirel.accounts.stocktake.StockFreezeAdjustmentPanel;
import ie.galrirel.accounts.stocktake.StockFreezeDetail;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDatePicker;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSUtils;
import ie.torletec.util.ForceFocus;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Listens to the embedded freeze panel as a PropertyChangeListener. addStockFreezeAdjustmentPanel
 * registers it, and propertyChange reacts only to the selectedStockFreeze property.
 */
public class jifStockAdjust extends DCSInternalFrame implements PropertyChangeListener {
	/**
	 * Fully qualified class name, used as the key under which reuseFrame looks up an open instance
	 * and returned by getStringKey.
	 */
	private static final String PAGENAME = "ie.galrirel.accounts.stock.jifStockAdjust";
	/**
	 * Taken from the table in initDisplayTable and shared afterwards. DisplaySATableDetails clears
	 * and refills it, and printPreview hands this same object to the report, so the report sees
	 * exactly the rows on screen.
	 */
	protected DefaultTableModel dtm;
	/**
	 * Index into the adjustment list of the line being edited, or -1 when none is loaded.
	 */
	private int mi_SARowIndex;
	private boolean					mbLoadingDetails 	= true;  // flag to indicate if any on screen details being loaded
	/**
	 * Holds the pending adjustment lines. The table is always rebuilt from this list.
	 */
	public StockAdjustment mobj_StkAdjust;
	
	/**
	 * Placed in row 3 of the content pane by addStockStatusAllLocationsPanel, and filled with the
	 * chosen product's figures at the end of handleProductTypeChanged.
	 */
	private PanelStockStatusAll panelStockStatusAll = new PanelStockStatusAll();
	/**
	 * Location model for cbo_Depot. getSelectedShadow yields the Depot whose code drives every
	 * stock, freeze and spreadsheet lookup in this class, so all of them follow the combo rather
	 * than the logged-in location.
	 */
	private DCSComboBoxModel thisDepotCBM;
	/**
	 * Freeze browser embedded in jPanel11 and hidden until "Show Stock Freezes" is ticked. Its
	 * selectedStockFreeze property change is the only place selectedStockFreeze is assigned.
	 */
	private StockFreezeAdjustmentPanel search = new StockFreezeAdjustmentPanel();
	/**
	 * Null means no freeze applies. When set, it changes how handleAppiedStockFreeze recalculates
	 * each line, which number LoadSAItem shows for editing, and whether processing builds an
	 * amended freeze. ClearSADetails does not reset it, so the selection survives a cleared page.
	 */
	private ie.galrirel.accounts.stocktake.StockFreeze selectedStockFreeze;
	
	private beanDescription beanNote2;
	private beanDescription beanProductDescription;
	private beanProductTypeSearch beanProductType;
	private JButton btnLoadStockCount;
	private JButton btnSpreadSheet;
	private JButton but_Close;
	private JButton but_DatePick;
	private ButtonGroup but_Options;
	private JButton but_SAAddToList;
	private JButton but_SACancel;
	private JButton but_SAClearAll;
	private JButton but_SADelete;
	private JButton but_SAProcessAll;
	private JButton but_SAUpdate;
	private JComboBox cbo_Depot;
	/**
	 * Starts ticked. Its state at processing time is passed to setTakeSnapshot in ProcessSAPage.
	 */
	private JCheckBox cbxStoreStockFreeze;
	private JCheckBox chkShowStockFreezePanel;
	private JPanel jPanel1;
	private JPanel jPanel11;
	private JPanel jPanel21;
	private JPanel jPanel6;
	private JScrollPane jScrollPane11;
	private JLabel lblAllocated;
	private JLabel lblNote;
	private JLabel lblOnContract;
	private JLabel lblOnCustOrder;
	private JLabel lblOnOrder;
	private JLabel lblQtyFree;
	private JLabel lblQtyPhysical;
	private JLabel lblUnInspected;
	private JLabel lbl_Date1;
	private JLabel lbl_Depot;
	private JLabel lbl_PLU1;
	private JLabel lbl_QtyChange;
	private JLabel lbl_SellPrice;
	private JPanel panelQtys;
	private JPanel panelRadioButtons;
	private JPanel panelSellPriceIncludingVat;
	private JPanel pnlControls;
	private JPanel pnlProduct;
	private JRadioButton rad_ChangeByQty;
	private JRadioButton rad_SetToQuantity;
	/**
	 * Set from the chosen product's redundant flag when a product is selected. Its state is
	 * written back onto that product as "Y" or "N" when a line is added. Both entry-clearing paths
	 * untick it.
	 */
	private JCheckBox redundant;
	private JTable tbl_StkAdjust;
	private JTextField txtQtyAllocated;
	private JTextField txtQtyFree;
	private JTextField txtQtyOnCustOrder;
	private JTextField txtQtyOnHire;
	private JTextField txtQtyOnOrder;
	private JTextField txtQtyPhysical;
	private JTextField txtQtyUnInspected;
	private JTextField txt_SADate;
	private JTextField txt_SAQtyChange;
	private JTextField txt_SellPrice;

	/**
	 * Private so that frames are obtained through newIFrame, which hands back an already open
	 * instance when one is registered.
	 */
	private jifStockAdjust()
	{
		// The listener is added before the components exist. beanProductType is read only when an
		// activation event arrives, and by then initComponents has run.
		addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameActivated(InternalFrameEvent e)
			{
				// Focus is forced to the product search every time the frame is activated.
				new ForceFocus(beanProductType);
			}
		});
		// Components must exist before initStockAdjustment sets their models and text. The
		// description bean can only attach once both beans are built.
		initComponents();
    	initStockAdjustment();
    	beanProductDescription.attachTo(beanProductType);

	}
	


	/**
	 * Returns the open frame registered under PAGENAME if there is one. Otherwise it creates a new
	 * frame, so only one instance is normally shown.
	 */
	public static jifStockAdjust newIFrame()
	{
		// reuseFrame is inherited from DCSInternalFrame. A null result means no open frame is
		// registered under PAGENAME, so a fresh one is built.
		jifStockAdjust ifrm = (jifStockAdjust)reuseFrame(PAGENAME);
		if(ifrm == null){
			return new jifStockAdjust();
		}
		return ifrm;
	}

	/**
	 * Must equal the key passed to reuseFrame in newIFrame.
	 */
	public String getStringKey() {
		return PAGENAME;
	}

	public String getMenuName() {
		return "Stock Adjustment";
	}
	
	/**
	 * Builds the parts that are not generated, plus the empty adjustment. The order matters:
	 * panels are added and packed first, the adjustment object must exist before location,
	 * operator and date are set on it, and the table is prepared before any row can be shown.
	 */
	private void initStockAdjustment()
	{

		// Adds the hidden freeze panel to jPanel11 and sets the frame to 782 by 670. The pack in
		// addStockStatusAllLocationsPanel, which runs afterwards, sizes the frame again from
		// preferred sizes.
		addStockFreezeAdjustmentPanel();
		mobj_StkAdjust = new StockAdjustment();
        

		addStockStatusAllLocationsPanel();

        // Set while the combo model and date are loaded, and cleared once start-up is finished.
        mbLoadingDetails = true;
        // Processing stays disabled until at least one line is in the table.
        but_SAProcessAll.setEnabled(false);
        
        // The combo gets its model here rather than in initComponents. Selecting through the model
        // triggers no behaviour, because the combo's item handler is empty.
        thisDepotCBM = Depot.getCBM();
		cbo_Depot.setModel(thisDepotCBM);
        // Preselects the logged-in location, which is also stored on the adjustment below.
        thisDepotCBM.setSelectedViaShadow(Depot.findbyPK(new Short(SystemInfo.DEPOT_LOGGED_IN)));
        // Depot and operator start as the logged-in values. ProcessSAPage later overwrites the
        // depot with the combo's choice.
        mobj_StkAdjust.setDepot(SystemInfo.DEPOT_LOGGED_IN);
        mobj_StkAdjust.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
        // The adjustment's date and the read-only date field both start from DCSUtils.getDate. The
        // field shows the value read back from the adjustment, so the two hold the same text.
        mobj_StkAdjust.setDateReceived(DCSUtils.getDate());
        txt_SADate.setText(mobj_StkAdjust.getDateReceived());
        initDisplayTable();
        
        // Only Add is visible at start. Save, Cancel and Delete appear together once LoadSAItem
        // loads a line, and ClearSANewItemDetails hides them again.
        but_SAUpdate.setVisible(false);
        but_SACancel.setVisible(false);
        but_SADelete.setVisible(false);
        
        mbLoadingDetails = false;

        
	}

	/**
	 * The content pane is a GridBagLayout. Column 1 holds, from the top, the header panel in row
	 * 0, the table in row 1, the detail panel in row 2, this status panel in row 3 and the button
	 * bar in row 4.
	 */
	private void addStockStatusAllLocationsPanel() {
		panelStockStatusAll.setBorder(BorderFactory.createTitledBorder(null, "Stock Status All Locations", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
		panelStockStatusAll.setMinimumSize(new Dimension(23, 84));
		panelStockStatusAll.setPreferredSize(new Dimension(452, 84));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weighty = 0.1;
		getContentPane().add(panelStockStatusAll, gridBagConstraints);
		pack();
	}


    
    /**
     * Used both at start-up and by ClearSADetails to empty the table. It does not touch the
     * adjustment list, so a caller that also wants the lines gone must clear the list itself, as
     * ClearSADetails does.
     */
    private void initDisplayTable()
    {
		dtm = (DefaultTableModel)tbl_StkAdjust.getModel();
		// Removes all rows. Column widths below assume the model's five columns: PLU, Description,
		// Qty Before, Qty Change, Qty After.
		dtm.setNumRows(0);
		
		//set the size for each of the table columns
        TableColumn column = null;
        // These widths mirror the ones DisplaySATableDetails reapplies after each rebuild, except
        // that only this method caps column 0 at 75.
        column = tbl_StkAdjust.getColumnModel().getColumn(0);
        column.setPreferredWidth(75);
        column.setMaxWidth(75);
        column = tbl_StkAdjust.getColumnModel().getColumn(1);
        column.setPreferredWidth(300);
        column = tbl_StkAdjust.getColumnModel().getColumn(2);
        column.setPreferredWidth(90);
        column.setMaxWidth(90);
        column = tbl_StkAdjust.getColumnModel().getColumn(3);
        column.setPreferredWidth(90);
        column.setMaxWidth(90);
        column = tbl_StkAdjust.getColumnModel().getColumn(4);
        column.setPreferredWidth(90);
        column.setMaxWidth(90);
        column = null;
    }
    

    
    /**
     * Creates and lays out every widget and wires each listener to a named handler method. Most
     * buttons get both an action listener and a key listener, so clicks and key presses reach
     * separate handlers.
     */
    private void initComponents()
    {
        but_Options = new ButtonGroup();
        jPanel11 = new JPanel();
        lbl_Date1 = new JLabel();
        txt_SADate = new JTextField();
        but_DatePick = new JButton();
        lbl_Depot = new JLabel();
        cbo_Depot = new JComboBox<>();
        lblNote = new JLabel();
        beanNote2 = new beanDescription();
        btnSpreadSheet = new JButton();
        btnLoadStockCount = new JButton();
        chkShowStockFreezePanel = new JCheckBox();
        jPanel21 = new JPanel();
        pnlProduct = new JPanel();
        lbl_QtyChange = new JLabel();
        txt_SAQtyChange = new JTextField();
        lbl_PLU1 = new JLabel();
        panelSellPriceIncludingVat = new JPanel();
        lbl_SellPrice = new JLabel();
        txt_SellPrice = new JTextField();
        beanProductType = new beanProductTypeSearch();
        beanProductDescription = new beanDescription();
        panelQtys = new JPanel();
        txtQtyPhysical = new JTextField();
        lblAllocated = new JLabel();
        txtQtyAllocated = new JTextField();
        lblOnOrder = new JLabel();
        txtQtyOnOrder = new JTextField();
        txtQtyOnHire = new JTextField();
        lblUnInspected = new JLabel();
        txtQtyUnInspected = new JTextField();
        lblOnCustOrder = new JLabel();
        txtQtyOnCustOrder = new JTextField();
        txtQtyFree = new JTextField();
        lblQtyPhysical = new JLabel();
        lblQtyFree = new JLabel();
        panelRadioButtons = new JPanel();
        rad_SetToQuantity = new JRadioButton();
        rad_ChangeByQty = new JRadioButton();
        lblOnContract = new JLabel();
        redundant = new JCheckBox();
        cbxStoreStockFreeze = new JCheckBox();
        pnlControls = new JPanel();
        but_SAUpdate = new JButton();
        but_SAAddToList = new JButton();
        but_SACancel = new JButton();
        but_SADelete = new JButton();
        jPanel1 = new JPanel();
        jScrollPane11 = new JScrollPane();
        tbl_StkAdjust = new JTable();
        jPanel6 = new JPanel();
        but_SAClearAll = new JButton();
        but_SAProcessAll = new JButton();
        but_Close = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Stock Adjustment (Data Entry)");
        setMinimumSize(new Dimension(782, 500));
        setNextFocusableComponent(beanProductType);
        setPreferredSize(new Dimension(782, 640));
        // A listener can veto setSelected. The veto is only printed, and construction continues.
        try {
            setSelected(true);
        } catch (PropertyVetoException e1) {
            e1.printStackTrace();
        }
        getContentPane().setLayout(new GridBagLayout());

        jPanel11.setMinimumSize(new Dimension(537, 120));
        jPanel11.setPreferredSize(new Dimension(537, 120));
        jPanel11.setLayout(new GridBagLayout());

        lbl_Date1.setFont(new Font("Dialog", 0, 11));
        lbl_Date1.setText("Date");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel11.add(lbl_Date1, gridBagConstraints);

        txt_SADate.setEditable(false);
        txt_SADate.setBackground(new Color(255, 255, 204));
        txt_SADate.setFont(new Font("Dialog", 0, 11));
        txt_SADate.setToolTipText("Adjustment Date");
        txt_SADate.setMinimumSize(new Dimension(80, 20));
        txt_SADate.setPreferredSize(new Dimension(80, 20));
        // The field is read-only, so its text changes only through the date picker or
        // ClearSADetails. The focus-lost validation still runs whenever focus leaves it.
        txt_SADate.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txt_SADateFocusLost(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 0.4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel11.add(txt_SADate, gridBagConstraints);

        but_DatePick.setFont(new Font("Dialog", 0, 11));
        but_DatePick.setToolTipText("Date Picker");
        but_DatePick.setAlignmentY(0.0F);
        but_DatePick.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        but_DatePick.setMargin(new Insets(0, 0, 0, 0));
        // The picker opens on a mouse press rather than on an action event, so keyboard activation
        // of the button does not open it.
        but_DatePick.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                but_DatePickMousePressed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = -1;
        gridBagConstraints.ipady = -6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel11.add(but_DatePick, gridBagConstraints);

        lbl_Depot.setFont(new Font("Dialog", 0, 11));
        lbl_Depot.setText("Location");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel11.add(lbl_Depot, gridBagConstraints);

        cbo_Depot.setFont(new Font("Dialog", 0, 11));
        cbo_Depot.setMinimumSize(new Dimension(50, 20));
        cbo_Depot.setPreferredSize(new Dimension(50, 20));
        // The handler is empty, so changing location does nothing at once. The new location is
        // read from the combo when the next product is chosen or the page is processed, and
        // DisplaySATableDetails disables the combo while lines exist.
        cbo_Depot.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cbo_DepotItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 90;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weighty = 0.4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel11.add(cbo_Depot, gridBagConstraints);

        lblNote.setFont(new Font("Dialog", 0, 11));
        lblNote.setText("Note");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel11.add(lblNote, gridBagConstraints);

        beanNote2.setMinimumSize(new Dimension(104, 70));
        beanNote2.setPreferredSize(new Dimension(104, 70));
        // Property changes from the note bean reach an empty handler. The note text is read only
        // by ProcessSAPage and printPreview.
        beanNote2.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                beanNote2PropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 9;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        jPanel11.add(beanNote2, gridBagConstraints);

        btnSpreadSheet.setMnemonic('P');
        btnSpreadSheet.setText("Load from File");
        btnSpreadSheet.setMargin(new Insets(2, 2, 3, 2));
        btnSpreadSheet.setMaximumSize(new Dimension(85, 23));
        btnSpreadSheet.setMinimumSize(new Dimension(85, 23));
        btnSpreadSheet.setPreferredSize(new Dimension(85, 23));
        btnSpreadSheet.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSpreadSheetActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 15, 0, 0);
        jPanel11.add(btnSpreadSheet, gridBagConstraints);

        btnLoadStockCount.setText("Load Stock Count");
        btnLoadStockCount.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnLoadStockCountActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 15, 0, 0);
        jPanel11.add(btnLoadStockCount, gridBagConstraints);

        chkShowStockFreezePanel.setText("Show Stock Freezes");
        chkShowStockFreezePanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkShowStockFreezePanelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 15, 0, 0);
        jPanel11.add(chkShowStockFreezePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(jPanel11, gridBagConstraints);

        jPanel11.getAccessibleContext().setAccessibleName("");

        jPanel21.setBorder(BorderFactory.createTitledBorder(null, "Detail", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        jPanel21.setAlignmentY(1.0F);
        jPanel21.setMinimumSize(new Dimension(380, 220));
        jPanel21.setPreferredSize(new Dimension(380, 220));
        jPanel21.setLayout(new GridBagLayout());

        pnlProduct.setMinimumSize(new Dimension(400, 140));
        pnlProduct.setPreferredSize(new Dimension(400, 140));
        pnlProduct.setLayout(new GridBagLayout());

        lbl_QtyChange.setFont(new Font("Dialog", 0, 11));
        lbl_QtyChange.setText("Qty Change (+/-):");
        lbl_QtyChange.setMinimumSize(new Dimension(120, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlProduct.add(lbl_QtyChange, gridBagConstraints);

        txt_SAQtyChange.setFont(new Font("Dialog", 0, 11));
        txt_SAQtyChange.setToolTipText("Quantity to Incease / Decrease by");
        txt_SAQtyChange.setMinimumSize(new Dimension(70, 20));
        txt_SAQtyChange.setPreferredSize(new Dimension(70, 20));
        // Only Enter is acted on in the quantity field. It moves focus to Add instead of adding,
        // so a second Enter on Add is needed to add the line.
        txt_SAQtyChange.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txt_SAQtyChangeKeyPressed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlProduct.add(txt_SAQtyChange, gridBagConstraints);

        lbl_PLU1.setFont(new Font("Dialog", 0, 11));
        lbl_PLU1.setText("Code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlProduct.add(lbl_PLU1, gridBagConstraints);

        panelSellPriceIncludingVat.setLayout(new GridBagLayout());

        lbl_SellPrice.setFont(new Font("Dialog", 0, 11));
        lbl_SellPrice.setText("Sell Price");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelSellPriceIncludingVat.add(lbl_SellPrice, gridBagConstraints);

        txt_SellPrice.setBackground(new Color(255, 255, 204));
        txt_SellPrice.setEditable(false);
        txt_SellPrice.setHorizontalAlignment(SwingConstants.RIGHT);
        txt_SellPrice.setMinimumSize(new Dimension(80, 21));
        txt_SellPrice.setPreferredSize(new Dimension(80, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelSellPriceIncludingVat.add(txt_SellPrice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(0, 15, 0, 5);
        pnlProduct.add(panelSellPriceIncludingVat, gridBagConstraints);

        beanProductType.setFocusCycleRoot(true);
        beanProductType.setMinimumSize(new Dimension(180, 24));
        beanProductType.setNextFocusableComponent(beanProductType);
        beanProductType.setPreferredSize(new Dimension(180, 24));
        beanProductType.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                beanProductTypePropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        pnlProduct.add(beanProductType, gridBagConstraints);

        // Read-only product description. The constructor attaches it to beanProductType once both
        // exist.
        beanProductDescription.setEditable(false);
        beanProductDescription.setMinimumSize(new Dimension(84, 70));
        beanProductDescription.setPreferredSize(new Dimension(84, 70));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.7;
        gridBagConstraints.insets = new Insets(5, 5, 1, 5);
        pnlProduct.add(beanProductDescription, gridBagConstraints);

        panelQtys.setLayout(new GridBagLayout());

        txtQtyPhysical.setBackground(new Color(255, 255, 204));
        txtQtyPhysical.setEditable(false);
        txtQtyPhysical.setFont(new Font("Dialog", 0, 11));
        txtQtyPhysical.setHorizontalAlignment(SwingConstants.RIGHT);
        txtQtyPhysical.setMinimumSize(new Dimension(70, 20));
        txtQtyPhysical.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelQtys.add(txtQtyPhysical, gridBagConstraints);

        lblAllocated.setText("Allocated");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        panelQtys.add(lblAllocated, gridBagConstraints);

        txtQtyAllocated.setBackground(new Color(255, 255, 204));
        txtQtyAllocated.setEditable(false);
        txtQtyAllocated.setFont(new Font("Dialog", 0, 11));
        txtQtyAllocated.setHorizontalAlignment(SwingConstants.RIGHT);
        txtQtyAllocated.setMinimumSize(new Dimension(70, 20));
        txtQtyAllocated.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelQtys.add(txtQtyAllocated, gridBagConstraints);

        lblOnOrder.setText("On Order");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        panelQtys.add(lblOnOrder, gridBagConstraints);

        txtQtyOnOrder.setBackground(new Color(255, 255, 204));
        txtQtyOnOrder.setEditable(false);
        txtQtyOnOrder.setFont(new Font("Dialog", 0, 11));
        txtQtyOnOrder.setHorizontalAlignment(SwingConstants.RIGHT);
        txtQtyOnOrder.setMinimumSize(new Dimension(70, 20));
        txtQtyOnOrder.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelQtys.add(txtQtyOnOrder, gridBagConstraints);

        txtQtyOnHire.setBackground(new Color(255, 255, 204));
        txtQtyOnHire.setEditable(false);
        txtQtyOnHire.setFont(new Font("Dialog", 0, 11));
        txtQtyOnHire.setHorizontalAlignment(SwingConstants.RIGHT);
        txtQtyOnHire.setMinimumSize(new Dimension(70, 20));
        txtQtyOnHire.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelQtys.add(txtQtyOnHire, gridBagConstraints);

        lblUnInspected.setText("UnInspected");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        panelQtys.add(lblUnInspected, gridBagConstraints);

        txtQtyUnInspected.setBackground(new Color(255, 255, 204));
        txtQtyUnInspected.setEditable(false);
        txtQtyUnInspected.setFont(new Font("Dialog", 0, 11));
        txtQtyUnInspected.setHorizontalAlignment(SwingConstants.RIGHT);
        txtQtyUnInspected.setMinimumSize(new Dimension(70, 20));
        txtQtyUnInspected.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelQtys.add(txtQtyUnInspected, gridBagConstraints);

        lblOnCustOrder.setText("Cust Order");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        panelQtys.add(lblOnCustOrder, gridBagConstraints);

        txtQtyOnCustOrder.setBackground(new Color(255, 255, 204));
        txtQtyOnCustOrder.setEditable(false);
        txtQtyOnCustOrder.setFont(new Font("Dialog", 0, 11));
        txtQtyOnCustOrder.setHorizontalAlignment(SwingConstants.RIGHT);
        txtQtyOnCustOrder.setMinimumSize(new Dimension(70, 20));
        txtQtyOnCustOrder.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelQtys.add(txtQtyOnCustOrder, gridBagConstraints);

        txtQtyFree.setBackground(new Color(255, 255, 204));
        txtQtyFree.setEditable(false);
        txtQtyFree.setFont(new Font("Dialog", 0, 11));
        txtQtyFree.setHorizontalAlignment(SwingConstants.RIGHT);
        txtQtyFree.setMinimumSize(new Dimension(70, 20));
        txtQtyFree.setPreferredSize(new Dimension(70, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelQtys.add(txtQtyFree, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        pnlProduct.add(panelQtys, gridBagConstraints);

        lblQtyPhysical.setText("Physical");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlProduct.add(lblQtyPhysical, gridBagConstraints);

        lblQtyFree.setText("Free");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlProduct.add(lblQtyFree, gridBagConstraints);

        panelRadioButtons.setLayout(new GridBagLayout());

        // Both radio buttons share one group, so exactly one mode is selected. Change By Quantity
        // is the default, and ClearSANewItemDetails does not reset it, so the last mode chosen
        // carries over to the next line.
        but_Options.add(rad_SetToQuantity);
        rad_SetToQuantity.setFont(new Font("Dialog", 0, 11));
        rad_SetToQuantity.setText("Set To Quantity");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRadioButtons.add(rad_SetToQuantity, gridBagConstraints);

        but_Options.add(rad_ChangeByQty);
        rad_ChangeByQty.setFont(new Font("Dialog", 0, 11));
        rad_ChangeByQty.setSelected(true);
        rad_ChangeByQty.setText(" Change By Quantity");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRadioButtons.add(rad_ChangeByQty, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        pnlProduct.add(panelRadioButtons, gridBagConstraints);

        lblOnContract.setText("On Contract");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlProduct.add(lblOnContract, gridBagConstraints);

        redundant.setText("Redundant");
        redundant.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        redundant.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        pnlProduct.add(redundant, gridBagConstraints);

        cbxStoreStockFreeze.setSelected(true);
        cbxStoreStockFreeze.setText("Store a Stock Freeze");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(0, 18, 0, 0);
        pnlProduct.add(cbxStoreStockFreeze, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel21.add(pnlProduct, gridBagConstraints);

        pnlControls.setLayout(new GridBagLayout());

        but_SAUpdate.setIcon(new ImageIcon(((Object) this).getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
        but_SAUpdate.setText("Save");
        but_SAUpdate.setMaximumSize(new Dimension(90, 26));
        but_SAUpdate.setMinimumSize(new Dimension(90, 26));
        but_SAUpdate.setPreferredSize(new Dimension(90, 26));
        but_SAUpdate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                but_SAUpdateActionPerformed(evt);
            }
        });
        but_SAUpdate.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                but_SAUpdateKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                but_SAUpdateKeyReleased(evt);
            }
        });
        // Save and Add are both placed at cell 0,0 of pnlControls. Only one is visible at a time:
        // Add while no line is loaded, Save while a line is being edited.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        pnlControls.add(but_SAUpdate, gridBagConstraints);

        but_SAAddToList.setFont(new Font("Dialog", 0, 11));
        but_SAAddToList.setIcon(new ImageIcon(((Object) this).getClass().getResource("/ie/galrirel/icons/16x16/shadow/add.png")));
        but_SAAddToList.setText("Add");
        but_SAAddToList.setMaximumSize(new Dimension(90, 26));
        but_SAAddToList.setMinimumSize(new Dimension(90, 26));
        but_SAAddToList.setPreferredSize(new Dimension(90, 26));
        but_SAAddToList.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                but_SAAddToListActionPerformed(evt);
            }
        });
        but_SAAddToList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                but_SAAddToListKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        pnlControls.add(but_SAAddToList, gridBagConstraints);

        but_SACancel.setFont(new Font("Dialog", 0, 11));
        but_SACancel.setIcon(new ImageIcon(((Object) this).getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
        but_SACancel.setText("Cancel");
        but_SACancel.setMaximumSize(new Dimension(90, 26));
        but_SACancel.setMinimumSize(new Dimension(90, 26));
        but_SACancel.setPreferredSize(new Dimension(90, 26));
        but_SACancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                but_SACancelActionPerformed(evt);
            }
        });
        but_SACancel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                but_SACancelKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        pnlControls.add(but_SACancel, gridBagConstraints);

        but_SADelete.setFont(new Font("Dialog", 0, 11));
        but_SADelete.setIcon(new ImageIcon(((Object) this).getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        but_SADelete.setText("Delete");
        but_SADelete.setMaximumSize(new Dimension(90, 26));
        but_SADelete.setMinimumSize(new Dimension(90, 26));
        but_SADelete.setPreferredSize(new Dimension(90, 26));
        but_SADelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                but_SADeleteActionPerformed(evt);
            }
        });
        but_SADelete.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                but_SADeleteKeyPressed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        pnlControls.add(but_SADelete, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel21.add(pnlControls, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(jPanel21, gridBagConstraints);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Adjustment"));
        jPanel1.setLayout(new GridBagLayout());

        // The model reports String for every column, while DisplaySATableDetails adds Double
        // values to the three quantity columns and installs CellAlignment on them.
        tbl_StkAdjust.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "PLU", "Description", "Qty Before", "Qty Change", "Qty After" }) {
            Class[] types = { String.class, String.class, String.class, String.class, String.class };
            // No cell is editable in place. Lines are changed through LoadSAItem and UpdateItem.
            boolean[] canEdit = { false, false, false, false, false };

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });

        // Clicks from any mouse button reach tbl_StkAdjustMouseClicked, but only a right click can
        // load a row for editing.
        tbl_StkAdjust.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tbl_StkAdjustMouseClicked(evt);
            }
        });

        jScrollPane11.setViewportView(tbl_StkAdjust);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        jPanel1.add(jScrollPane11, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.7;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(jPanel1, gridBagConstraints);

        jPanel6.setBorder(BorderFactory.createEtchedBorder());
        jPanel6.setLayout(new GridBagLayout());

        but_SAClearAll.setFont(new Font("Dialog", 0, 11));
        but_SAClearAll.setIcon(new ImageIcon(((Object) this).getClass().getResource("/ie/galrirel/icons/16x16/shadow/clear_page.png")));
        but_SAClearAll.setText("Clear Page");
        but_SAClearAll.setMaximumSize(new Dimension(100, 26));
        but_SAClearAll.setMinimumSize(new Dimension(100, 26));
        but_SAClearAll.setPreferredSize(new Dimension(100, 26));
        but_SAClearAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                but_SAClearAllActionPerformed(evt);
            }
        });
        but_SAClearAll.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                but_SAClearAllKeyPressed(evt);
            }
        });
        jPanel6.add(but_SAClearAll, new GridBagConstraints());

        but_SAProcessAll.setFont(new Font("Dialog", 0, 11));
        but_SAProcessAll.setIcon(new ImageIcon(((Object) this).getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
        but_SAProcessAll.setText("Process Stock Adjustments");
        but_SAProcessAll.setMaximumSize(new Dimension(180, 26));
        but_SAProcessAll.setMinimumSize(new Dimension(180, 26));
        but_SAProcessAll.setPreferredSize(new Dimension(180, 26));
        but_SAProcessAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                but_SAProcessAllActionPerformed(evt);
            }
        });
        but_SAProcessAll.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                but_SAProcessAllKeyPressed(evt);
            }
        });
        jPanel6.add(but_SAProcessAll, new GridBagConstraints());

        but_Close.setFont(new Font("Dialog", 0, 11));
        but_Close.setIcon(new ImageIcon(((Object) this).getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        but_Close.setText("Close");
        but_Close.setMaximumSize(new Dimension(100, 26));
        but_Close.setMinimumSize(new Dimension(100, 26));
        but_Close.setPreferredSize(new Dimension(100, 26));
        but_Close.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                but_CloseActionPerformed(evt);
            }
        });
        but_Close.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                but_CloseKeyPressed(evt);
            }
        });
        jPanel6.add(but_Close, new GridBagConstraints());

        // The button bar stretches horizontally, with 366 pixels of extra internal width added to
        // its preferred width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 366;
        gridBagConstraints.ipady = 6;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(jPanel6, gridBagConstraints);

        pack();
    }
		/**
		 * Forwards only the ProductType property, compared without regard to case. Every other
		 * property fired by the search bean is ignored.
		 */
		private void beanProductTypePropertyChange(PropertyChangeEvent evt) {
			if ("ProductType".equalsIgnoreCase(evt.getPropertyName())) {
				handleProductTypeChanged();
			}
		}
    
    /**
     * Enter in the quantity field moves focus to Add without adding the line.
     */
    private void txt_SAQtyChangeKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            but_SAAddToList.requestFocus();
        }
    }
    
    private void cbo_DepotItemStateChanged(ItemEvent evt)
    {
    }
    
    /**
     * Closing disposes the frame without checking for unprocessed lines in the list.
     */
    private void but_CloseActionPerformed(ActionEvent evt)
    {
        dispose();
    }
    
    /**
     * Any key pressed while Close has focus disposes the frame, not only Enter. The key handlers
     * for Clear, Delete, Cancel, Save and Process below also act on any key; only Add's handler
     * checks for Enter.
     */
    private void but_CloseKeyPressed(KeyEvent evt)
    {
        dispose();
    }
    
    private void but_SAUpdateKeyReleased(KeyEvent evt)
    {
        
    }
    
    /**
     * The picked date is formatted and stored straight on the adjustment without passing through
     * isValidDate. The focus-lost check and the processing check validate it later.
     */
    private void but_DatePickMousePressed(MouseEvent evt)
    {
        txt_SADate.setText(DCSUtils.getFormattedDate(DCSDatePicker.pickDateNearMe(txt_SADate)));
        mobj_StkAdjust.setDateReceived(txt_SADate.getText().trim());
    }
    
    private void but_SAClearAllKeyPressed(KeyEvent evt)
    {
        ClearAll();
    }
    
    private void but_SADeleteKeyPressed(KeyEvent evt)
    {
        DeleteItem();
    }
    
    private void but_SACancelKeyPressed(KeyEvent evt)
    {
        ClearSANewItemDetails();
    }
    
    private void but_SAUpdateKeyPressed(KeyEvent evt)
    {
        UpdateItem();
    }
    
    /**
     * Accepts only a trimmed string of exactly 10 characters in dd/mm/yyyy form. It shows a
     * message and returns false on any failure.
     */
    private boolean isValidDate(String asDate)
    {
        StringBuffer sb = null;
        Integer liDay = null;
        Integer liMonth = null;
        Integer liYear = null;
        
        sb = new StringBuffer(asDate.trim());
        
        // For example, "05/13/2024" passes the three digit checks but fails the round trip below,
        // because the lenient parse turns month 13 into January of the next year. "5/3/2024" fails
        // this length test and never reaches parsing.
        if (sb.length() == 10)
        {
            //Validate Day
            try
            {
                // Only positions 0-1, 3-4 and 6-9 are parsed as integers. The separator positions
                // are left to the formatter, whose pattern requires a literal slash there.
                liDay = new Integer(sb.substring(0, 2));
            }
            catch (NumberFormatException nfe)
            {
                String lsError = "Day in Date is INVALID.\n" +
                        "It should be in the format dd/mm/yyyy";
                ShowMessage(lsError);
                return false;
            }
            
            //Validate Month
            try
            {
                liMonth = new Integer(sb.substring(3, 5));
            }
            catch (NumberFormatException nfe)
            {
                // Date is INVALID
                String lsError = "Month in Date is INVALID.\n" +
                        "It should be in the format dd/mm/yyyy";
                ShowMessage(lsError);
                return false;
            }
            
            //Validate Year
            try
            {
                liYear = new Integer(sb.substring(6, 10));
            }
            catch (NumberFormatException nfe)
            {
                // Date is INVALID
                String lsError = "Year in Date is INVALID.\n" +
                        "It should be in the format dd/mm/yyyy";
                ShowMessage(lsError);
                return false;
            }            
            
            // The formatter is lenient by default, so parse accepts 31/02/2024 as 02/03/2024. The
            // round-trip compare below is what rejects it.
            SimpleDateFormat obj_Format = new SimpleDateFormat("dd/MM/yyyy");
            Date obj_Date = new Date();
            
            try
            {
                // Parsing reads from the start of the text and may stop before the end, so
                // trailing characters would not make it fail. The exact comparison below catches
                // that case.
                obj_Date = obj_Format.parse(asDate.trim());
                Date obj_Today = new Date();
                Calendar obj_Calendar = Calendar.getInstance();
                obj_Calendar.setTime(obj_Date);
                obj_Calendar.setLenient(false);
                Integer i = null;
                
                i = new Integer(obj_Calendar.get(Calendar.DAY_OF_MONTH));
                i = new Integer(obj_Calendar.get(Calendar.MONTH));
                i = new Integer(obj_Calendar.get(Calendar.YEAR));
                
                // a round trip through the formatter rejects dates that were rolled over
                String lsDate = obj_Format.format(obj_Calendar.getTime());
                // The reformatted text must match the input exactly. This also rejects
                // 1/2/2024-style input padded to 10 characters with spaces inside.
                if (lsDate.compareTo(asDate.trim()) == 0)
                {
                    return true;
                }
                else
                {
                    String lsError = "Date is INVALID.\n" +
                            "It should be in the format dd/mm/yyyy";
                    ShowMessage(lsError);
                    return false;
                }
            }
            catch (ParseException p)
            {
                String lsError = "Date is INVALID.\n" +
                        "It should be in the format dd/mm/yyyy";
                ShowMessage(lsError);
                return false;
            }
        }
        else
        {
            String lsError = "Date is INVALID.\n" +
                    "It should be in the format dd/mm/yyyy";
            ShowMessage(lsError);
            return false;
        }
    }
    
    /**
     * The adjustment date is updated only when the typed text passes validation. Otherwise the
     * previous date stays on the adjustment.
     */
    private void txt_SADateFocusLost(FocusEvent evt)
    {
        // A rejected date shows a message box every time focus leaves the field.
        if (isValidDate(txt_SADate.getText()))
        {
            mobj_StkAdjust.setDateReceived(txt_SADate.getText().trim());
        }
    }
    
    /**
     * The date is checked again here, because focus-lost validation alone does not stop processing
     * with a bad date.
     */
    private void but_SAProcessAllActionPerformed(ActionEvent evt)
    {
        // An invalid date shows isValidDate's message and nothing else happens. No wait cursor is
        // set and nothing is processed.
        if (isValidDate(txt_SADate.getText()))
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // ProcessSAPage returns false for a missing note, an empty list or a failed update. In
            // each of those cases the page, the list and the selected freeze are left as they are.
            if (ProcessSAPage())
            {
            	// Must run before ClearSADetails, which empties the adjustment list. This method
            	// returns without doing anything on an empty list.
            	createNewAdjustedStockFreezeFromSelectedOne();
            	ClearSADetails();
            }
            
            // The cursor is restored after both outcomes of ProcessSAPage.
            setCursor(Cursor.getDefaultCursor());
        }
    }
    
	/**
	 * The report is fed the live table model, so it shows exactly the rows currently on screen.
	 */
	private void printPreview(){
        // Raw map with keys location, date and note, passed to the report through setMap. Location
        // is the combo's selected item object, and the date is a parsed Date rather than the
        // field's text.
        HashMap map = new HashMap();
        map.put("location", cbo_Depot.getSelectedItem());
        try{
        	// The date text has already passed isValidDate in the processing path, so a parse
        	// failure here is rethrown unchecked.
        	map.put("date", new SimpleDateFormat("dd/MM/yyyy").parse(txt_SADate.getText()));
        }catch(ParseException parse){ throw new RuntimeException(parse); }
        map.put("note",beanNote2.getDescription());
        ie.galrirel.report.StockAdjustment report = new ie.galrirel.report.StockAdjustment();
        report.setMap(map);
        report.setTableModel(dtm);
        report.previewPDF();
	}
	
    /**
     * Keyboard path for processing. It validates the date, builds the amended stock freeze and
     * clears the page like the button.
     */
    private void but_SAProcessAllKeyPressed(KeyEvent evt)
    {
        if (isValidDate(txt_SADate.getText()))
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Same sequence as the button handler above, so the two must be changed together.
            if (ProcessSAPage())
            {
                createNewAdjustedStockFreezeFromSelectedOne();
                ClearSADetails();
            }
            
            setCursor(Cursor.getDefaultCursor());
        }
    }
    
    private void ClearAll()
    {
        
        // Only Yes clears the page. Closing the dialog returns CLOSED_OPTION, which matches
        // neither case, so the page is kept.
        int result = JOptionPane.showConfirmDialog(null,
                "Are you sure you wish to clear all Details.",
                "Confirm Clear All",
                JOptionPane.YES_NO_OPTION);
        
        switch (result)
        {
            case JOptionPane.YES_OPTION:
                ClearSADetails();
                break;
            case JOptionPane.NO_OPTION:
                break;
        }
    }
    
    private void but_SAClearAllActionPerformed(ActionEvent evt)
    {
        ClearAll();
    }
    
    /**
     * Removes the list line at mi_SARowIndex, which LoadSAItem set. The Delete button is visible
     * only while such a line is loaded, so the index points at a real line when the button is
     * used.
     */
    private void DeleteItem()
    {
        int result = JOptionPane.showConfirmDialog(null,
                "Are you sure you wish to Delete this Item?",
                "Confirm Deletion",
                JOptionPane.YES_NO_OPTION);
        
        switch (result)
        {
            case JOptionPane.YES_OPTION:
            {
                
                // Delete Item
                
                mobj_StkAdjust.StockAdjWebDetailList().remove(mi_SARowIndex);
                // Runs before the redisplay and sets the row index back to -1, so no later Save or
                // Delete can hit the shifted position.
                ClearSANewItemDetails();
                DisplaySATableDetails();
                
                break;
            }
            
            case JOptionPane.NO_OPTION:
                break;
        }
    }
    private void but_SADeleteActionPerformed(ActionEvent evt)
    {
        DeleteItem();
    }
    
    /**
     * Throws an application error when no product is chosen. Otherwise it requires a non-blank PLU
     * and quantity, and moves focus to whichever of the two is missing.
     */
    private void AddToList()
    {
		// The missing-product check runs before the field checks. With no product chosen, the user
		// gets the exception rather than the "Not enough information" message.
		ProductType pt = beanProductType.getProductType();
		if(pt == null){
			throw new ApplicationException("Please enter an item first!");
		}
		String ls_PLU = pt.getPlu();
		String ls_Qty = txt_SAQtyChange.getText();
		
		// A quantity made only of spaces counts as missing. A non-numeric quantity passes this
		// check and is rejected later by the parse in SAAddToListClick.
		if (!ls_PLU.trim().isEmpty() && !ls_Qty.trim().isEmpty())
		{
			SAAddToListClick();
			beanProductType.requestFocus();
			// The sell price is cleared here, after the add, even when SAAddToListClick returned
			// early on a bad number. SAAddToListClick resets the other fields itself, and only on
			// its normal path.
			txt_SellPrice.setText("");
		}
		else
		{
			String lsError = "Not enough information to add item to list.";
			ShowMessage(lsError);
			
			if(ls_PLU.trim().isEmpty())
			{
				beanProductType.requestFocus();
			}
			else
			{
				txt_SAQtyChange.requestFocus();
			}
		}
    }
    
    private void but_SAAddToListActionPerformed(ActionEvent evt)
    {
        AddToList();
    }
    
    private void but_SAAddToListKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            AddToList();
        }
    }
    
    private void but_SACancelActionPerformed(ActionEvent evt)
    {
        ClearSANewItemDetails();
    }
    
    /**
     * Rewrites the list line loaded by LoadSAItem from the current entry fields. Unlike
     * SAAddToListClick, it sets only the PLU, not the product type object or the redundant flag,
     * and it clears the entry fields whether or not the product lookup succeeded.
     */
    private void UpdateItem()
    {
        String ls_PLU;
        String ls_Qty;
        String ls_QtyBefore;
        Double dblQty;
        Double dblQtyBefore;
        dblQty = null;
        dblQtyBefore = null;
        
        ProductType pt = beanProductType.getProductType();
        ls_PLU = pt.getPlu();
        ls_Qty = txt_SAQtyChange.getText();
        // The quantity before is taken from the physical field, which LoadSAItem filled from the
        // stored line. An edit that leaves this field alone therefore keeps the line's original
        // base.
        ls_QtyBefore = txtQtyPhysical.getText();
        
        try
        {
            dblQty = new Double(ls_Qty);
            dblQtyBefore = new Double(ls_QtyBefore);
        }
        catch (NumberFormatException nfe)
        {
            String lsError = "Operation Cancelled...\n" +
                    "The Value in 'Qty Change' field is not valid.";
            ShowMessage(lsError);
            // On a parse failure the line is untouched and the edit fields stay loaded, so the
            // user can correct the value and press Save again.
            return;
        }
        
        // The row index was set by LoadSAItem. The Save button is visible only after a line has
        // been loaded, so the index points at an existing line.
        StkAdjWebDetail sawd = ((StkAdjWebDetail)mobj_StkAdjust.StockAdjWebDetailList().get(mi_SARowIndex));
        sawd.setActualCountedAmount(dblQty);
        
        try
        {
            sawd.setProductTypePLU(ls_PLU);
            // The mode is read from the radio buttons at save time. Switching the radio while
            // editing changes how the entered number is interpreted: the same 8 becomes a change
            // of 8 or a target of 8.
            if (rad_ChangeByQty.isSelected())
            {
                sawd.setChangeByQty(true);
                sawd.setQtyChange(dblQty.doubleValue());
                sawd.setQtyBefore(dblQtyBefore.doubleValue());
            }
            else
            {
                sawd.setChangeByQty(false);
                // In set-to-quantity mode, the stored change is the target minus the quantity
                // before. Entering 8 with 10 on hand stores -2. The raw 8 is kept as the actual
                // counted amount.
                dblQty = new Double(dblQty.doubleValue() - dblQtyBefore.doubleValue());
                sawd.setQtyChange(dblQty.doubleValue());
                sawd.setQtyBefore(dblQtyBefore.doubleValue());
            }
            
            // If the product lookup fails, the line is left as it was before this call, apart from
            // the counted amount set above.
            mobj_StkAdjust.StockAdjWebDetailList().set(mi_SARowIndex, sawd);
        }
        catch (DCException d)
        {
            if (d.getErrorNumber() == DCSError.NO_ROWS_RETURNED_ERROR.errorNumber())
            {
                String lsError = "Operation Cancelled...\n" +
                        "No Product Type Found matching the\n" +
                        "inputted PLU";
                ShowMessage(lsError);
            }
            else
            {
                String lsError = "Error Occured in...\n" +
                        "Class  : " + d.getClassName() + "\n" +
                        "Method : " + d.getMethod() + "\n" +
                        "Description :\n" +
                        d.getDescription();
                
                ShowMessage(lsError);
            }
        }
        
        sawd = null;
        dblQty = null;
        dblQtyBefore = null;
        
        // The table is rebuilt before the fields are cleared. Clearing resets the row index to -1
        // and brings back the Add button in place of Save.
        DisplaySATableDetails();
        ClearSANewItemDetails();
        
    }
    private void but_SAUpdateActionPerformed(ActionEvent evt)
    {
        UpdateItem();
    }
    
    private void tbl_StkAdjustMouseClicked(MouseEvent evt)
    {
        // The Y coordinate is overwritten straight away. The row used is the table's selected row.
        int rowindex = evt.getY();
        rowindex = tbl_StkAdjust.getSelectedRow();
        // Any click with no row selected raises an application error before the button is checked.
        if(rowindex ==-1){
			throw new ApplicationException("Please select a row first!)");

        }
        // Only a right-button click offers editing, and only after confirmation.
        if (evt.getButton() == MouseEvent.BUTTON3)
        {
            // Closing the confirm dialog leaves the row unloaded, exactly as No does.
            int result = JOptionPane.showConfirmDialog(null,
                    "Do you wish to Edit this Line Item.",
                    "Confirm Editing",
                    JOptionPane.YES_NO_OPTION);
            
            switch (result)
            {
                case JOptionPane.YES_OPTION:
                {
                    // Load Edit Record on Screen
                    LoadSAItem(rowindex);
                    break;
                }
                
                case JOptionPane.NO_OPTION:
                    break;
            }
        }
    }
    
    private void beanNote2PropertyChange(PropertyChangeEvent evt)
    {
    }

	private void btnSpreadSheetActionPerformed(ActionEvent evt) {
		handleSpreadSheet();
	}

	private void btnLoadStockCountActionPerformed(ActionEvent evt) {
		handleStockCountSpreadSheet();
	}

	/**
	 * These sizes must match those set in addStockFreezeAdjustmentPanel for the hidden state, or
	 * toggling resizes the frame inconsistently.
	 */
	private void chkShowStockFreezePanelActionPerformed(ActionEvent evt) {
		if (chkShowStockFreezePanel.isSelected())
		{
			setSize(782,730);
			jPanel11.setSize(537, 303);
		}
		else
		{
			setSize(782,670);
			jPanel11.setSize(537, 120);
		}
		
		// The panel's visibility follows the checkbox, and is set after the frame and header sizes
		// have been changed.
		search.setVisible(chkShowStockFreezePanel.isSelected());		
	}
    
    /**
     * Plain file load. handleStockCountSpreadSheet opens the same dialog with the stock-count flag
     * set to true.
     */
    private void handleSpreadSheet() {
    	handleSpreadSheet(false);
    }
    
    /**
     * The dialog fills the adjustment list for the selected location. The table is rebuilt only
     * when the dialog ends with OK.
     */
    private void handleSpreadSheet(boolean stockCountSpreadSheet) {
		// The location comes from the combo at the moment of loading. The dialog is given the
		// shared adjustment object, so lines it adds go into the same list the table is built
		// from.
		Depot i = (Depot)thisDepotCBM.getSelectedShadow();
		DlgStkAdjFromSpreadSheet dlg = new DlgStkAdjFromSpreadSheet(i,mobj_StkAdjust, stockCountSpreadSheet);
		dlg.showMe(false);

		if (dlg.ok()) {
			// Rebuilding also runs the freeze recalculation and re-evaluates whether processing
			// and the location combo are enabled.
			DisplaySATableDetails();
        }
    }
    
    private void handleStockCountSpreadSheet() {
    	handleSpreadSheet(true);
    }
    
    /**
     * Loads one list line into the entry fields for editing. It switches the buttons from Add to
     * Save, Cancel and Delete, and keeps the row index for those actions.
     */
    private void LoadSAItem(int rowindex)
    {
        // The index is stored first so that Save and Delete act on this row. The value comes from
        // the table's selected row, which matches the list position because rows are added in list
        // order.
        mi_SARowIndex = rowindex;
        StkAdjWebDetail sawd = ((StkAdjWebDetail)mobj_StkAdjust.StockAdjWebDetailList().get(mi_SARowIndex));
		// The product is reloaded by its key from the stored line, so the bean shows the product
		// as it is now held in the database.
		ProductType myPT = ProductType.findbyPK(sawd.getProductTypeNsuk());
		beanProductType.setProductType( myPT );
		Double dbl = null;
		
		// The quantity before comes from the stored line, not from current stock. This keeps the
		// edit consistent with the line's original calculation.
		txtQtyPhysical.setText(String.valueOf(sawd.getQtyBefore()));
        if (sawd.isChangeByQty())
        {
            rad_ChangeByQty.setSelected(true);
            // With a freeze selected, handleAppiedStockFreeze has replaced the stored change, so
            // the raw counted amount is shown instead. Without a freeze, the stored change equals
            // the amount entered when the line was added.
            dbl = new Double(selectedStockFreeze != null ? sawd.getActualCountedAmount() : sawd.getQtyChange());
            txt_SAQtyChange.setText(dbl.toString());
        }
        else
        {
            rad_SetToQuantity.setSelected(true);
            // Reverses the conversion made when saving. A stored change of -2 with 10 before shows
            // 8 again in set-to-quantity mode.
            dbl = new Double(selectedStockFreeze != null ? sawd.getActualCountedAmount() : sawd.getQtyChange() + sawd.getQtyBefore());
            txt_SAQtyChange.setText(dbl.toString());
        }
        
        sawd = null;
        but_SAAddToList.setVisible(false);
        but_SAUpdate.setVisible(true);
        but_SACancel.setVisible(true);
        but_SADelete.setVisible(true);
    }
    
	/**
	 * Returns true only after the note check, the report preview and a successful UpdateComplete.
	 * The caller uses the result to decide whether to build the amended freeze and clear the page.
	 */
	private boolean ProcessSAPage() {
		// First Check Note

		String aNote = beanNote2.getDescription();
		// A note is required before any processing. An empty description stops here with no change
		// to the list.
		if (aNote.isEmpty()) {
			Helper.msgBoxE(this, "You must enter a note!", "Note Required");
			return false;
		}
		

		// The report preview is produced from the table model before the adjustment is written.
		if (mobj_StkAdjust.StockAdjWebDetailList().size() > 0)
        {

			// A RuntimeException from the preview, such as a date that fails to parse, leaves this
			// method before anything is written.
			printPreview();
            Depot i = (Depot)thisDepotCBM.getSelectedShadow();
            aNote = beanNote2.getDescription();
            if (!aNote.isEmpty())
            {
               // The note is read again after the preview, and the result of NoteDB.CreateNote is
               // stored on the adjustment.
               mobj_StkAdjust.setNote(NoteDB.CreateNote(aNote));
            }
            // The location is taken from the combo at processing time, replacing the logged-in
            // location set at start-up.
            mobj_StkAdjust.setDepot(i.getCod());
            
            // Whether a stock freeze snapshot is stored is decided by the checkbox, which starts
            // ticked.
            mobj_StkAdjust.setTakeSnapshot(cbxStoreStockFreeze.isSelected());
            
            // Only a successful update returns true, so the caller clears the page. On failure the
            // entered lines stay on screen.
            if (mobj_StkAdjust.UpdateComplete())
            {
                ShowMessage("Stock Adjustment Complete.");
            }
            else
            {
                ShowMessage("Stock Adjustment Failed.");
                return false;
            }

            // Processing is disabled at once. The caller's ClearSADetails disables it again and
            // re-enables the location combo.
            but_SAProcessAll.setEnabled(false);            
            return true;
        }
        else
        {
            String lsError = "Operation Canelled...\n" +
                    "No Items in Stock Adjustment list.";
            ShowMessage(lsError);
            return false;
        }
    }
    
    /**
     * Resets the entry area to its Add state. Quantity fields are blanked rather than set to 0.00,
     * the sell price is left as it is, and the radio mode is kept.
     */
    private void ClearSANewItemDetails()
    {
        // -1 marks that no list line is loaded for editing. Save and Delete are hidden while this
        // holds.
        mi_SARowIndex = -1;
        beanProductType.setProductType(null);
		txt_SAQtyChange.setText("");
        txtQtyPhysical.setText("");
        txtQtyFree.setText("");
        txtQtyAllocated.setText("");
        txtQtyOnOrder.setText("");
        txtQtyOnHire.setText("");
        txtQtyUnInspected.setText("");
        txtQtyOnCustOrder.setText("");

        but_SAAddToList.setVisible(true);
        but_SAUpdate.setVisible(false);
        but_SACancel.setVisible(false);
        but_SADelete.setVisible(false);
        beanProductType.requestFocus();
        redundant.setSelected(false);
    }
    
    /**
     * Resets the whole page: table, note, date, list and reference. It then clears the entry
     * fields.
     */
    private void ClearSADetails()
    {
        // initDisplayTable empties the rows without calling DisplaySATableDetails, so no freeze
        // recalculation or dialog runs, and selectedStockFreeze stays in place.
        initDisplayTable();
        beanNote2.setDescription("");
        mobj_StkAdjust.setDateReceived(DCSUtils.getDate());
        txt_SADate.setText(mobj_StkAdjust.getDateReceived());
        // The list is emptied after the table rows. Both must happen here, or table positions and
        // list positions would stop matching for later edits.
        mobj_StkAdjust.clearList();
        // The reference is reset to 0 so that the next processed page is saved as a new
        // adjustment.
        mobj_StkAdjust.setReference(0);
        ClearSANewItemDetails();
        but_SAProcessAll.setEnabled(false);
        // Matches the empty-list state that DisplaySATableDetails would set: processing off and
        // the location combo on.
        cbo_Depot.setEnabled(true);
    }
    
    /**
     * Called only from AddToList, after it has checked that a product is chosen and that the PLU
     * and quantity are not blank.
     */
    private void SAAddToListClick()
    {
		ProductType pt = beanProductType.getProductType();
        String ls_PLU = pt.getPlu();
        String ls_Qty = txt_SAQtyChange.getText();
        // The quantity before is read from the physical quantity field, which
        // handleProductTypeChanged fills. An empty field fails the numeric parse, and the line is
        // not added.
        String ls_QtyBefore = txtQtyPhysical.getText();
        boolean lb_Delete = redundant.isSelected();
        Double dblQty = null;
        Double dblQtyBefore = null;
        
        try
        {
            dblQty = new Double(ls_Qty);
            dblQtyBefore = new Double(ls_QtyBefore);
        }
        catch (NumberFormatException nfe)
        {
            String lsError = "Operation Cancelled...\n" +
                    "The Value in 'Qty Change' field is not valid.";
            ShowMessage(lsError);
            // On a parse failure the method returns before the redisplay and before clearing, so
            // the entered values stay for correction.
            return;
        }
        
        StkAdjWebDetail sawd = new StkAdjWebDetail();
        // The raw entered number is kept as the counted amount in both modes.
        // handleAppiedStockFreeze and the amended freeze both work from it rather than from the
        // stored change.
        sawd.setActualCountedAmount(dblQty);
        
        try
        {
            sawd.setProductTypePLU(ls_PLU);
            sawd.setProductType(pt);
            // The redundant flag is written onto the product type object held by the line, as "Y"
            // when ticked and "N" otherwise.
            pt.setRedundant(lb_Delete?"Y":"N");
            if (rad_ChangeByQty.isSelected())
            {
                sawd.setChangeByQty(true);
                sawd.setQtyChange(dblQty.doubleValue());
                sawd.setQtyBefore(dblQtyBefore.doubleValue());
            }
            else
            {
                sawd.setChangeByQty(false);
                // Same conversion as in UpdateItem. A target of 8 against a physical quantity of
                // 10 stores a change of -2, and the entered 8 stays as the actual counted amount.
                dblQty = new Double(dblQty.doubleValue() - dblQtyBefore.doubleValue());
                sawd.setQtyChange(dblQty.doubleValue());
                sawd.setQtyBefore(dblQtyBefore.doubleValue());
            }
            
            // The line is added only when the product lookup succeeds. On a lookup error the table
            // is still redisplayed, without the line.
            mobj_StkAdjust.StockAdjWebDetailList().add(sawd);
        }
        catch (DCException d)
        {
            if (d.getErrorNumber() == DCSError.NO_ROWS_RETURNED_ERROR.errorNumber())
            {
                String lsError = "Operation Cancelled...\n" +
                        "No Product Type Found matching the\n" +
                        "inputted PLU";
                ShowMessage(lsError);
            }
            else
            {
                String lsError = "Error Occured in...\n" +
                        "Class  : " + d.getClassName() + "\n" +
                        "Method : " + d.getMethod() + "\n" +
                        "Description :\n" +
                        d.getDescription();
                
                ShowMessage(lsError);
            }
        }
        
        sawd = null;
        dblQty = null;
        
        // The redisplay runs after both a successful add and a lookup failure. Either way it
        // recalculates every existing line against any selected freeze, before the entry fields
        // are reset for the next product.
        DisplaySATableDetails();
        
        // Clear New Item Detail Controls
        beanProductType.setProductType(null);
        txt_SAQtyChange.setText("");
        // After an add, the quantity fields show 0.00 rather than blank, unlike
        // ClearSANewItemDetails.
        txtQtyPhysical.setText("0.00");
        txtQtyFree.setText("0.00");
        txtQtyAllocated.setText("0.00");
        txtQtyOnOrder.setText("0.00");
        txtQtyOnHire.setText("0.00");
        txtQtyUnInspected.setText("0.00");
        txtQtyOnCustOrder.setText("0.00");
  		redundant.setSelected(false);
    }
    
    /**
     * With a null parent, the dialog uses the default frame rather than this internal frame. It
     * blocks until dismissed.
     */
    private void ShowMessage(String asMessage)
    {
        JOptionPane.showMessageDialog(null, asMessage);
        return;
    }
    
    /**
     * Rebuilds every row from the adjustment list, reapplies column widths and renderers, switches
     * processing and the location combo by row count, and reports a load when a freeze is active.
     * Add, update, delete and an accepted file load call it after changing the list.
     */
    private void DisplaySATableDetails()
    {
    	
    	// Must run before the rows are rebuilt, because it rewrites the quantity changes that the
    	// rows display.
    	handleAppiedStockFreeze();
        // First Clear the Datatable
        dtm.setRowCount(0);
        
        // Rows are added in list order, so a table row index is also the index into the adjustment
        // list. Edit, update and delete depend on this.
        Iterator it = mobj_StkAdjust.StockAdjWebDetailList().iterator();
        StkAdjWebDetail sawd = null;
        Double dbl = null;
        BigDecimal qtyBefore = null;
        BigDecimal qtyChange = null;
        BigDecimal qtyAfter = null;
		
        
        while(it.hasNext()){
            sawd = (StkAdjWebDetail)it.next();
            dbl = new Double(sawd.getQtyBefore());
            // Before and change are each rounded to 2 places half-up, and after is their rounded
            // sum. For example, 2.5 before and -0.125 change show as 2.50, -0.13 and 2.37.
            qtyBefore = new BigDecimal(dbl.doubleValue()).setScale(2,BigDecimal.ROUND_HALF_UP);
            // new BigDecimal(double) keeps the exact binary value. A change stored as 2.675 is
            // really slightly below that value, so it shows as 2.67, not 2.68.
            dbl = new Double(sawd.getQtyChange());
            qtyChange = new BigDecimal(dbl.doubleValue()).setScale(2,BigDecimal.ROUND_HALF_UP);
        	// After is computed from the two already-rounded values, so the displayed before and
        	// change columns add up to the displayed after column.
        	dbl = new Double(qtyBefore.doubleValue() + qtyChange.doubleValue());
        	qtyAfter = new BigDecimal(dbl.doubleValue()).setScale(2,BigDecimal.ROUND_HALF_UP);
        	
            dtm.addRow(new Object[]{
					sawd.getProductTypePLU(),
					sawd.getProductTypeDescription(),
					new Double(qtyBefore.doubleValue()),
					new Double(qtyChange.doubleValue()),
					new Double(qtyAfter.doubleValue())
			});
        }
        // The same model is set again and the widths are reapplied. Column 0 gets only a preferred
        // width here, without the 75 maximum set in initDisplayTable.
        tbl_StkAdjust.setModel(dtm);
        TableColumn column = null;
        // A single CellAlignment instance renders all three quantity columns.
        CellAlignment alignment = new CellAlignment();
        column = tbl_StkAdjust.getColumnModel().getColumn(0);
        column.setPreferredWidth(75);
        column = tbl_StkAdjust.getColumnModel().getColumn(1);
        column.setPreferredWidth(300);
        column = tbl_StkAdjust.getColumnModel().getColumn(2);
        column.setPreferredWidth(90);
        column.setMaxWidth(90);
        column.setCellRenderer(alignment);
        column = tbl_StkAdjust.getColumnModel().getColumn(3);
        column.setPreferredWidth(90);
        column.setMaxWidth(90);
        column.setCellRenderer(alignment);
        column = tbl_StkAdjust.getColumnModel().getColumn(4);
        column.setPreferredWidth(90);
        column.setMaxWidth(90);
        column.setCellRenderer(alignment);
        column = null;
        DefaultTableCellRenderer renderer = null;
        
        sawd = null;
        // While the list has rows, the location cannot be changed. This keeps every line tied to
        // the location its quantities were read from.
        if (tbl_StkAdjust.getRowCount() > 0)
        {
            but_SAProcessAll.setEnabled(true);
    		cbo_Depot.setEnabled(false);
        }
        else
        {
            but_SAProcessAll.setEnabled(false);
    		cbo_Depot.setEnabled(true);
        }

        // The message is shown only when a freeze is selected and at least one row was loaded.
        if (selectedStockFreeze != null && tbl_StkAdjust.getRowCount() > 0)
        {
        	// With a freeze selected, each redisplay first shows the information dialog from
        	// handleAppiedStockFreeze, then this one when rows exist. Adding or editing a line
        	// therefore triggers both dialogs.
        	Helper.msgBoxI(this, "Stock Movements loaded.","Loading Finished");
        }
    }

	/**
	 * The freeze panel is added hidden, and the frame size matches the unticked "Show Stock
	 * Freezes" state. This object listens for the panel's selectedStockFreeze change.
	 */
	private void addStockFreezeAdjustmentPanel() {
		// The panel sits in row 4 of jPanel11 and spans 14 columns, below the note, which occupies
		// rows 1 to 3.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 14;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);		
		jPanel11.add(search, gridBagConstraints);
		// pack runs while the panel is still visible. The setSize calls after hiding it bring the
		// frame back to the hidden-state size.
		pack();
		// Registered for every property of the panel. propertyChange filters by name.
		search.addPropertyChangeListener(this);
		search.setVisible(false);

		setSize(782,670);
		jPanel11.setSize(537, 120);

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A new freeze selection recalculates every line against it and redisplays the table.
		if(evt.getPropertyName().equals("selectedStockFreeze"))
		{
			search.getTable().repaint();
			// A null new value clears the selection. handleAppiedStockFreeze then leaves each
			// line's change as it was, so the lines keep the values computed against the previous
			// freeze.
			selectedStockFreeze =(ie.galrirel.accounts.stocktake.StockFreeze) evt.getNewValue();
			DisplaySATableDetails();
		}
	}

	/**
	 * Overwrites each line's stored change so it is measured against the selected stock freeze
	 * instead of current stock. It does nothing per line when no freeze is selected. It runs on
	 * every redisplay, so the lines always reflect the latest selected freeze.
	 */
	public void handleAppiedStockFreeze()
	{
		// The information dialog appears on every call while a freeze is selected, whether or not
		// any line is then recalculated.
		if (selectedStockFreeze != null)
		{
			Helper.msgBoxI(this, "Stock Movement adjustments be calculated against the selected stock freeze values.","Using Selected Stock Freeze Values");
		}
        // The location is read once per call and used for every line's freeze and stock lookup.
        Depot myDepot = (Depot)thisDepotCBM.getSelectedShadow();
        StockFreezeDetail dtl = null;
        // Holds, per product key, the most recent counted amount among set-to-quantity lines in
        // this pass. It is rebuilt on each call, so repeated calls give the same changes.
        HashMap<Object, Double> counted = new HashMap<Object, Double>();

		// Uses the location currently selected in the combo for both the freeze lookup and the
		// stock lookup. The combo is disabled while the list has rows, so every line is read
		// against one location.
		for(Object obj : mobj_StkAdjust.StockAdjWebDetailList())
		{
			StkAdjWebDetail sawd = (StkAdjWebDetail) obj;
            
            if(selectedStockFreeze != null)
            {
            	// The lookup uses the line's PLU, the freeze key and the combo's location. A
            	// non-persistent result means the freeze has no row for it, and the line keeps its
            	// current change.
            	dtl = StockFreezeDetail.
            			findByPluAndHdrIdAndLocation
            			(sawd.getProductTypePLU(), selectedStockFreeze.getNsuk(),myDepot.getCod());
            
                if(!dtl.isPersistent()) continue;
                // The change is rebuilt from the stored counted amount, not from the previous
                // change. Running this again on the same freeze and stock therefore gives the same
                // result.
                if(sawd.isChangeByQty()){
                	Stock myStock = new Stock();
                	try{
                		// If no stock row exists for this location and product, the freshly
                		// constructed Stock object is used in its place.
                		myStock = Stock.findbyLocationPT(myDepot.getCod(), sawd.getProductTypeNsuk());
                	}
                	catch(JDataNotFoundException e){}
                	// When a freeze is selected, a change-by-quantity line is recalculated as
                	// freeze quantity minus current physical plus the amount entered. With a
                	// freeze of 10, physical 12 and 3 entered, the change becomes 10 - 12 + 3 = 1.
                	sawd.setQtyChange(dtl.getQty().doubleValue() - myStock.getQtyPhysical().doubleValue() + sawd.getActualCountedAmount());
                }else{
                	// In set-to-quantity mode, the change is the entered count minus the frozen
                	// quantity rather than the live physical quantity. A count of 8 against a
                	// freeze of 10 gives -2. A later line of the same product counts on from the
                	// earlier line's count instead.
                	Double sofar = counted.put(sawd.getProductTypeNsuk(), sawd.getActualCountedAmount());
                	// Continuing the example, against a freeze of 10, a first line counting 8
                	// stores 8 - 10 = -2. A second line for the same product counting 11 stores 11
                	// - 8 = 3.
                	BigDecimal qtyChange = new BigDecimal(sawd.getActualCountedAmount() - (sofar != null ? sofar.doubleValue() : dtl.getQty().doubleValue()));
                	sawd.setQtyChange(qtyChange.doubleValue());
                }
            
            }
		}

	}

    class DCSCellAlignment extends DefaultTableCellRenderer {
        @Override
        public void setValue(Object value) {
            if (value instanceof String) {
                Double dbl = (Double) value;
                BigDecimal bd = new BigDecimal(dbl.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
                super.setValue(new Double(bd.toString()));
                setHorizontalAlignment(SwingConstants.RIGHT);
            } else {
                // Values that are not strings go to the default renderer unchanged.
                super.setValue(value);
            }
        }
    }
	/**
	 * Fills the quantity and price fields for the chosen product at the combo's location. A
	 * cleared product blanks the fields, a service product is refused, and a product with no stock
	 * row there shows zeros.
	 */
	private void handleProductTypeChanged() 
	{
		ProductType pt = beanProductType.getProductType();
		if (pt == null) {
			clearOnScreenDetails();
			beanProductType.requestFocus();
			return;
		}

		// Service products hold no stock, so they are rejected and the fields are cleared.
		if (Product.isService(pt.getProduct())) {
			Helper.msgBoxI(this, "Sorry this Item is of the wrong Product Class",
					"Can't Continue");
			clearOnScreenDetails();
			return;
		}
		// Stock is read for the location currently in the combo. The same product shows different
		// figures if another location is selected before the first line is added.
		Depot myDepot = (Depot)thisDepotCBM.getSelectedShadow();
		try
		{
		Stock myStock = Stock
				.findbyLocationPT(myDepot.getCod(), pt.getNsuk());
				BigDecimal mySum;
			
			// The scale argument 4 is BigDecimal.ROUND_HALF_UP, so quantities show two places
			// rounded half up.
			txtQtyPhysical.setText(myStock.getQtyPhysical().setScale(2, 4).toString());
			// Free is physical minus on hire. For example, 10 physical with 3 on hire shows 7.00.
			mySum = myStock.getQtyPhysical().subtract(myStock.getQtyOnhire());
			txtQtyFree.setText(mySum.setScale(2, 4).toString());
			txtQtyAllocated.setText(myStock.getQtyAllocated().setScale(2, 4).toString());
			txtQtyOnOrder.setText(myStock.getQtyOnorder().setScale(2, 4).toString());
			txtQtyOnHire.setText(myStock.getQtyOnhire().setScale(2, 4).toString());
			txtQtyUnInspected.setText(myStock.getQtyUninspected().setScale(2, 4).toString());
			txtQtyOnCustOrder.setText(myStock.getQtyOncustorder().setScale(2, 4).toString());
		}
		catch(JDataNotFoundException jdnfe)
		{
			// A product with no stock row at this location shows zero in every quantity.
			txtQtyPhysical.setText("0.00");
			txtQtyFree.setText("0.00");
			txtQtyAllocated.setText("0.00");
			txtQtyOnOrder.setText("0.00");
			txtQtyOnHire.setText("0.00");
			txtQtyUnInspected.setText("0.00");
			txtQtyOnCustOrder.setText("0.00");
		}
		
		if (pt.isnullCurrVatPrice())
		{
			// A product with no current VAT price shows the word UNKNOWN instead of a number.
			txt_SellPrice.setText("UNKNOWN");
		}
		else
		{
			// The VAT price is rounded half up to two places. An exact 12.345 shows as 12.35.
			txt_SellPrice.setText(pt.getCurrVatPrice().setScale(2, 4).toString());
		}
		
		// The checkbox is ticked only when the product's redundant flag is exactly "Y".
		redundant.setSelected(pt.getRedundant().equals("Y"));
		
		// Focus moves to the quantity field so the amount can be typed straight after picking a
		// product. The cleared and service-product paths return before reaching this.
		txt_SAQtyChange.requestFocus();

		// The all-locations panel is refreshed only on this full path, not when the product is
		// cleared or refused.
		panelStockStatusAll.populateStockStatusAll(pt.getMyProduct());
	}
	/**
	 * Blanks every quantity field and the sell price. The redundant checkbox and the quantity
	 * entry are left as they are.
	 */
	private void clearOnScreenDetails() {
		// Flagged while the fields are blanked, and cleared afterwards.
		mbLoadingDetails = true;
		
		txtQtyPhysical.setText("");
		txtQtyFree.setText("");
		txtQtyAllocated.setText("");
		txtQtyOnOrder.setText("");
		txtQtyOnHire.setText("");
		txtQtyUnInspected.setText("");
		txtQtyOnCustOrder.setText("");
		txt_SellPrice.setText("");
		
		mbLoadingDetails = false;
	}





	/**
	 * Builds an amended copy of the selected freeze. Adjusted products get the amount entered on
	 * their line as their quantity, added to the frozen quantity for a change-by-quantity line,
	 * and every other product keeps its frozen values. Returns at
	 * once when no freeze is selected or the list is empty.
	 */
	private void createNewAdjustedStockFreezeFromSelectedOne() {
		if (this.selectedStockFreeze == null)
			return;
		
		if (this.mobj_StkAdjust.StockAdjWebDetailList().size() == 0)
			return;
		
        // The new header is a separate record. The selected freeze is only read in this method.
        ie.galrirel.accounts.stocktake.StockFreeze stkFreezeHdr = new ie.galrirel.accounts.stocktake.StockFreeze();
		
		// The description gets the "( Amended )" prefix. Sales period and timestamp are copied
		// from the selected freeze, so the new freeze carries the original freeze's time rather
		// than the processing time.
		stkFreezeHdr.setDescription("( Amended )" + this.selectedStockFreeze.getDescription());
		stkFreezeHdr.setEomInteger(2);
		stkFreezeHdr.setOperatorId(SystemInfo.getOperator().getCod());
		stkFreezeHdr.setSalesPeriod(this.selectedStockFreeze.getSalesPeriod());
		stkFreezeHdr.setTimestamp(this.selectedStockFreeze.getTimestamp());
        
        try {
            // The header is saved first so that its key exists for the detail rows and for the
            // bulk copy below.
            stkFreezeHdr.save();
        } catch (JDataUserException jerr) {
            // A failed header save stops the method before any detail is written. The stock
            // adjustment itself was already completed by ProcessSAPage before this method ran.
            throw new RuntimeException("Failed to save Stock Adjustment", jerr);
        }
        
        StockFreezeDetail dtl = null;
        
        // The location is read from the combo, which is still disabled from the redisplay, so it
        // is the location the lines were entered against.
        Depot myDepot = (Depot)thisDepotCBM.getSelectedShadow();
        
        for(Object obj : mobj_StkAdjust.StockAdjWebDetailList())
		{
			StkAdjWebDetail sawd = (StkAdjWebDetail) obj;
			dtl = StockFreezeDetail.
			findByPluAndHdrIdAndLocation
			(sawd.getProductTypePLU(), selectedStockFreeze.getNsuk(),myDepot.getCod());
			
			// Products in the adjustment list that are not in the selected freeze are skipped and
			// get no row in the amended freeze.
			if(!dtl.isPersistent())
				continue;
			
			// Found a Stock Freeze For this Item, Create a new One
			StockFreezeDetail newDetail = new StockFreezeDetail();
			newDetail.setDescription(dtl.getDescription());
			newDetail.setLocation(dtl.getLocation());
			newDetail.setPlu(dtl.getPlu());
			newDetail.setProductTypeId(dtl.getProductTypeId());
			newDetail.setQtyOnhire(dtl.getQtyOnhire());
			// The quantity is the amount entered for the line, added to the frozen quantity for a
			// change-by-quantity line, not the recalculated change.
			newDetail.setQty(sawd.isChangeByQty() ? dtl.getQty().add(new BigDecimal(sawd.getActualCountedAmount())) : new BigDecimal(sawd.getActualCountedAmount()));
			// Each new detail points at the key of the header saved above.
			newDetail.setStkFreezeHdrId(stkFreezeHdr.getNsuk());
			newDetail.setUnitCost(dtl.getUnitCost());
			
			try {
				newDetail.save();
			} catch (JDataUserException ex) {
				// A failed detail save stops the build before the remaining rows are copied.
				throw new RuntimeException("Failed to save Stock Adjustment", ex);
			}

		}
		
		String sqlQuery1 = "insert into stk_freeze_dtl ( stk_freeze_hdr_id,product_type_id,plu,location,qty,qty_onhire,unit_cost)\n" +
		"select 686,product_type_id,plu,location,qty,qty_onhire,unit_cost\n" +
		"from stk_freeze_dtl\n" +
		"where stk_freeze_hdr_id = 678\n" +
		"and product_type_id not in (\n" +
		"select product_type_id from stk_freeze_dtl\n" +
		"where stk_freeze_hdr_id  = 686\n" +
		")";
		
		
		// copy the remaining lines of the selected freeze that were not adjusted
		StringBuilder sqlQuery = new StringBuilder("insert into stk_freeze_dtl ( stk_freeze_hdr_id,product_type_id,plu,location,qty,qty_onhire,unit_cost) ")
			.append(" \n");
		// The bulk copy has to run after the per-product rows are saved. Its NOT IN subquery
		// leaves out products already present under the new header, so adjusted products are not
		// copied twice.
		sqlQuery.append("select ").append(stkFreezeHdr.getNsuk()).append(",product_type_id,plu,location,qty,qty_onhire,unit_cost ")
			.append(" \n");
		sqlQuery.append("from stk_freeze_dtl ")
			.append(" \n");
		// Source rows come from the selected freeze, and target rows go under the new header's
		// key. Both keys are concatenated numeric values.
		sqlQuery.append("where stk_freeze_hdr_id = ").append(selectedStockFreeze.getNsuk()).append(" \n");
		// The exclusion compares product_type_id only, against the rows this method has just saved
		// under the new header.
		sqlQuery.append("and product_type_id not in ( ")
			.append(" \n");
		sqlQuery.append("select product_type_id from stk_freeze_dtl ")
			.append(" \n");
		sqlQuery.append("where stk_freeze_hdr_id  = ").append(stkFreezeHdr.getNsuk())
			.append(" \n");
		sqlQuery.append(")"); 
		
		// Runs the assembled statement through Helper.executeUpdate. Copied rows keep the source
		// row's product, PLU, location, quantity, on-hire quantity and unit cost; only the header
		// key changes.
		Helper.executeUpdate(sqlQuery.toString());
		
		
	}
}
