/*
 * A desktop window for managing pick lists and their lines. The "Outstanding" tab shows pick lines
 * and the "Pick Lists" tab shows pick headers, and each tab's JTable is backed by the table model
 * of its own date-range enquiry object. At startup the window loads config.ini, builds the
 * components, attaches both models, requires a login (exiting if it fails) and runs the lines
 * enquiry once. Each query runs in a DCSSwingWorker, which resets the enquiry, sets both dates,
 * runs it and hands the resulting model back through a property change. Add, edit and delete
 * actions save records through dialogs or prompts and then patch the enquiry's rows in place,
 * while two flags record which tab must re-query the next time it is shown.
 */
package ie.torletec.hire.jw;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DcsFormMain;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.TableModel;

import org.jdesktop.layout.GroupLayout;

/**
 * Main frame built on DcsFormMain; nearly all behaviour is wired from component listeners to the
 * handleXxx methods further down.
 */
public class FrmPickApp extends DcsFormMain
{
//	Members
	private ProcessJWPickLinesEnquiry _enqPickLine = null;
	/**
	 * Enquiry for pick headers; its table model is installed in tblPickLists and its rows are
	 * added, updated or removed in place after dialog saves and deletes.
	 */
	private ProcessJWPickHeaderEnquiry _enqPick = null;
	/**
	 * Log path formed by appending "/logs/jw_picking.log" to the configured default directory; it
	 * is passed only to setupPage during init.
	 */
	private static final String LOGFILE = Configuration.DCS_CONFIG_DEFAULTDIR + "/logs/jw_picking.log";
	/**
	 * Set to true after any pick or line deletion; handleShowLineTab then re-runs the lines
	 * enquiry once and clears the flag.
	 */
	private boolean runLineQuery;
	/**
	 * Starts true (set in init) so the first time the Pick Lists tab is shown it loads its data;
	 * handleShowPickTab clears it after running the query.
	 */
	private boolean runPickQuery;
	
/**
 * Creates new form FrmPickApp 
 */
public FrmPickApp()
{
	// Set on the superclass before anything else runs.
	super.setConnectToDatabase(false);
	// The configuration is loaded before the components and enquiries are created, and before
	// LOGFILE is used in init.
	Configuration.create("config.ini");
	// The components must exist before init, because init installs models into tblLines and
	// tblPickLists.
	initComponents();
	init();
}

/**
 * Startup sequence that runs after the components are built. It creates both enquiries and binds
 * their models to the tables, shows the blocking login (which ends the process on failure), calls
 * setupPage, starts the first lines query and sets the refresh flags.
 */
private void init() 
{
	_enqPickLine = new ProcessJWPickLinesEnquiry();
	_enqPick = new ProcessJWPickHeaderEnquiry();
	// The initial, still empty, model gives the table its columns; handleRunLinesEnquiry later
	// replaces it with the model returned after the query.
	tblLines.setModel(_enqPickLine.getTM());
	tblPickLists.setModel(_enqPick.getTM());
	// Runs before setupPage and before any query, so no enquiry starts unless login succeeds.
	handleLogin();
	setupPage("podevelop", LOGFILE);
	// The Outstanding tab is the first tab added, so its data loads straight away; the pick list
	// query waits until its own tab is shown.
	handleRunLinesEnquiry();
	// Cleared because the lines were just queried; if it were left true, the first componentShown
	// on pnlLines would start a second query.
	runLineQuery = false;
	runPickQuery = true;
	// The frame is packed again because the table models have changed since initComponents packed
	// it.
	pack();
}

/** This method is called from within the constructor to
 * initialize the form.
 */
private void initComponents()//GEN-BEGIN:initComponents
{
    tabPicks = new JTabbedPane();
    pnlLines = new JPanel();
    jScrollPane1 = new JScrollPane();
    tblLines = new JTable();
    pnlLineButtons = new JPanel();
    btnNewLine = new JButton();
    btnEditLine = new JButton();
    btnDeleteLine = new JButton();
    pnlSearch = new JPanel();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    beanLineDateFrom = new beanDatePicker();
    beanLineDateTo = new beanDatePicker();
    btnRun1 = new JButton();
    pnlPickLists = new JPanel();
    jScrollPane2 = new JScrollPane();
    tblPickLists = new JTable();
    pnlPickButtons = new JPanel();
    btnNewPick = new JButton();
    btnEditPick = new JButton();
    btnDeletePick = new JButton();
    pnlSearch1 = new JPanel();
    jLabel3 = new JLabel();
    jLabel4 = new JLabel();
    beanPickDateFrom = new beanDatePicker();
    beanPickDateTo = new beanDatePicker();
    btnRunPickQuery = new JButton();
    pnlStatus = new JPanel();
    pnlToolbar = new JPanel();
    jDesktopPane1 = new JDesktopPane();
    menuBar1 = new JMenuBar();
    mnuFile1 = new JMenu();
    itemExit1 = new JMenuItem();
    mnuHelp1 = new JMenu();
    About = new JMenuItem();

    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    pnlLines.setLayout(new GridBagLayout());

    // Showing the tab triggers a conditional refresh and resets the selection and the button
    // states.
    pnlLines.addComponentListener(new ComponentAdapter() {
        public void componentShown(ComponentEvent evt) {
            pnlLinesComponentShown(evt);
        }
    });

    // A single click enables Edit/Delete; a double click opens the editor for the clicked row.
    tblLines.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
            tblLinesMouseClicked(evt);
        }
    });

    jScrollPane1.setViewportView(tblLines);

    // A single GridBagConstraints variable is reused for every add, and each component gets a
    // fresh instance, so settings never carry over from the previous component.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    pnlLines.add(jScrollPane1, gridBagConstraints);

    pnlLineButtons.setLayout(new GridBagLayout());

    // getResource returns null if the icon is missing from the classpath, and ImageIcon then
    // throws while the frame is being built.
    btnNewLine.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png"))); // NOI18N
    btnNewLine.setText("New");
    btnNewLine.setToolTipText("Create a New Item");
    btnNewLine.setFocusable(false);
    btnNewLine.setHorizontalAlignment(SwingConstants.LEFT);
    btnNewLine.setMargin(new Insets(2, 2, 3, 2));
    // Min, max and preferred sizes are all 70x20, so each button keeps the same fixed width.
    btnNewLine.setMaximumSize(new Dimension(70, 20));
    btnNewLine.setMinimumSize(new Dimension(70, 20));
    btnNewLine.setPreferredSize(new Dimension(70, 20));
    btnNewLine.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnNewLineActionPerformed(evt);
        }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(1, 5, 0, 2);
    pnlLineButtons.add(btnNewLine, gridBagConstraints);

    btnEditLine.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png"))); // NOI18N
    btnEditLine.setText("Edit");
    btnEditLine.setToolTipText("Edit Selected Item");
    btnEditLine.setFocusable(false);
    btnEditLine.setHorizontalAlignment(SwingConstants.LEFT);
    btnEditLine.setMargin(new Insets(2, 3, 3, 2));
    btnEditLine.setMaximumSize(new Dimension(70, 20));
    btnEditLine.setMinimumSize(new Dimension(70, 20));
    btnEditLine.setPreferredSize(new Dimension(70, 20));
    btnEditLine.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnEditLineActionPerformed(evt);
        }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(3, 5, 0, 2);
    pnlLineButtons.add(btnEditLine, gridBagConstraints);

    btnDeleteLine.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png"))); // NOI18N
    btnDeleteLine.setText("Delete");
    btnDeleteLine.setToolTipText("Delete Selected Item");
    btnDeleteLine.setFocusable(false);
    btnDeleteLine.setHorizontalAlignment(SwingConstants.LEFT);
    btnDeleteLine.setMargin(new Insets(2, 2, 3, 2));
    btnDeleteLine.setMaximumSize(new Dimension(70, 20));
    btnDeleteLine.setMinimumSize(new Dimension(70, 20));
    btnDeleteLine.setPreferredSize(new Dimension(70, 20));
    btnDeleteLine.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnDeleteLineActionPerformed(evt);
        }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    // Of the three buttons, only Delete has weighty 1.0, so it absorbs the spare height and the
    // buttons stay packed at the top of the column.
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(3, 5, 0, 2);
    pnlLineButtons.add(btnDeleteLine, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1.0;
    pnlLines.add(pnlLineButtons, gridBagConstraints);

    pnlSearch.setLayout(new GridBagLayout());

    jLabel1.setText("Date From");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnlSearch.add(jLabel1, gridBagConstraints);

    jLabel2.setText("Date To");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnlSearch.add(jLabel2, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    // Date pickers for the Outstanding query; handleRunLinesEnquiry reads them as PARAM_DATE_FROM
    // and PARAM_DATE_TO.
    pnlSearch.add(beanLineDateFrom, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    pnlSearch.add(beanLineDateTo, gridBagConstraints);

    // Run button for the Outstanding tab, wired to handleRunLinesEnquiry.
    btnRun1.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png"))); // NOI18N
    btnRun1.setText("Run");
    btnRun1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnRun1ActionPerformed(evt);
        }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnlSearch.add(btnRun1, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    pnlLines.add(pnlSearch, gridBagConstraints);

    tabPicks.addTab("Outstanding", pnlLines);

    pnlPickLists.setLayout(new GridBagLayout());

    // Mirrors the lines tab: each time this tab is shown, handleShowPickTab reloads it if
    // runPickQuery is set.
    pnlPickLists.addComponentListener(new ComponentAdapter() {
        public void componentShown(ComponentEvent evt) {
            pnlPickListsComponentShown(evt);
        }
    });

    tblPickLists.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
            tblPickListsMouseClicked(evt);
        }
    });

    jScrollPane2.setViewportView(tblPickLists);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    pnlPickLists.add(jScrollPane2, gridBagConstraints);

    pnlPickButtons.setLayout(new GridBagLayout());

    btnNewPick.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png"))); // NOI18N
    btnNewPick.setText("New");
    btnNewPick.setToolTipText("Create a New Item");
    btnNewPick.setFocusable(false);
    btnNewPick.setHorizontalAlignment(SwingConstants.LEFT);
    btnNewPick.setMargin(new Insets(2, 2, 3, 2));
    btnNewPick.setMaximumSize(new Dimension(70, 20));
    btnNewPick.setMinimumSize(new Dimension(70, 20));
    btnNewPick.setPreferredSize(new Dimension(70, 20));
    btnNewPick.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnNewPickActionPerformed(evt);
        }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(1, 5, 0, 2);
    pnlPickButtons.add(btnNewPick, gridBagConstraints);

    btnEditPick.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png"))); // NOI18N
    btnEditPick.setText("Edit");
    btnEditPick.setToolTipText("Edit Selected Item");
    btnEditPick.setFocusable(false);
    btnEditPick.setHorizontalAlignment(SwingConstants.LEFT);
    btnEditPick.setMargin(new Insets(2, 3, 3, 2));
    btnEditPick.setMaximumSize(new Dimension(70, 20));
    btnEditPick.setMinimumSize(new Dimension(70, 20));
    btnEditPick.setPreferredSize(new Dimension(70, 20));
    btnEditPick.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnEditPickActionPerformed(evt);
        }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(3, 5, 0, 2);
    pnlPickButtons.add(btnEditPick, gridBagConstraints);

    btnDeletePick.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png"))); // NOI18N
    btnDeletePick.setText("Delete");
    btnDeletePick.setToolTipText("Delete Selected Item");
    btnDeletePick.setFocusable(false);
    btnDeletePick.setHorizontalAlignment(SwingConstants.LEFT);
    btnDeletePick.setMargin(new Insets(2, 2, 3, 2));
    btnDeletePick.setMaximumSize(new Dimension(70, 20));
    btnDeletePick.setMinimumSize(new Dimension(70, 20));
    btnDeletePick.setPreferredSize(new Dimension(70, 20));
    btnDeletePick.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnDeletePickActionPerformed(evt);
        }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(3, 5, 0, 2);
    pnlPickButtons.add(btnDeletePick, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1.0;
    pnlPickLists.add(pnlPickButtons, gridBagConstraints);

    pnlSearch1.setLayout(new GridBagLayout());

    jLabel3.setText("Date From");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnlSearch1.add(jLabel3, gridBagConstraints);

    jLabel4.setText("Date To");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnlSearch1.add(jLabel4, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    // Date range for the pick header query, read by handleRunPickEnquiry.
    pnlSearch1.add(beanPickDateFrom, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    pnlSearch1.add(beanPickDateTo, gridBagConstraints);

    // Run button for the Pick Lists tab, wired to handleRunPickEnquiry.
    btnRunPickQuery.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png"))); // NOI18N
    btnRunPickQuery.setText("Run");
    btnRunPickQuery.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            btnRunPickQueryActionPerformed(evt);
        }
    });

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(4, 4, 4, 4);
    pnlSearch1.add(btnRunPickQuery, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    pnlPickLists.add(pnlSearch1, gridBagConstraints);

    tabPicks.addTab("Pick Lists", pnlPickLists);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    getContentPane().add(tabPicks, gridBagConstraints);

    // GroupLayout with no children and 0..Short.MAX_VALUE groups, so the status panel takes no
    // space of its own but can stretch across row 2.
    GroupLayout pnlStatusLayout = new GroupLayout(pnlStatus);
    pnlStatus.setLayout(pnlStatusLayout);
    pnlStatusLayout.setHorizontalGroup(
        pnlStatusLayout.createParallelGroup(GroupLayout.LEADING)
        .add(0, 0, Short.MAX_VALUE)
    );
    pnlStatusLayout.setVerticalGroup(
        pnlStatusLayout.createParallelGroup(GroupLayout.LEADING)
        .add(0, 0, Short.MAX_VALUE)
    );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    getContentPane().add(pnlStatus, gridBagConstraints);

    pnlToolbar.setLayout(new GridBagLayout());

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    getContentPane().add(pnlToolbar, gridBagConstraints);

    // Added with default constraints, so GridBagLayout places it in the next relative cell with no
    // fill or weight.
    getContentPane().add(jDesktopPane1, new GridBagConstraints());

    mnuFile1.setMnemonic('F');
    mnuFile1.setText("File");

    itemExit1.setMnemonic('e');
    itemExit1.setText("Exit");
    itemExit1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            itemExit1ActionPerformed(evt);
        }
    });

    mnuFile1.add(itemExit1);

    menuBar1.add(mnuFile1);

    mnuHelp1.setMnemonic('h');
    mnuHelp1.setText("Help");

    // Only the Exit item is given an action listener in this method.
    About.setMnemonic('a');
    About.setText("About");
    mnuHelp1.add(About);

    menuBar1.add(mnuHelp1);

    setJMenuBar(menuBar1);

    pack();
}//GEN-END:initComponents

	/**
	 * getSelectedRow is -1 when nothing is selected, so both branches need a row. A double click
	 * first delivers a click with count 1, so the buttons are enabled before the editor opens.
	 * Example: double-clicking row 3 reads the shadow value at (3,0) and passes it as the pick
	 * key.
	 */
	private void tblPickListsMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblPickListsMouseClicked
	{//GEN-HEADEREND:event_tblPickListsMouseClicked
		int selected = tblPickLists.getSelectedRow();
		if(evt.getClickCount() == 1 && selected >= 0)
		{
			btnEditPick.setEnabled(true);
			btnDeletePick.setEnabled(true);
		}
		if(evt.getClickCount() == 2 && selected >= 0)
		{
			// Column 0 of the shadow data holds the record key, cast to Integer for
			// JWPickHeader.findbyPK.
			handleEditPick((Integer)((DCSTableModel)_enqPick.getTM()).getShadowValueAt(selected,0));
		}
	}//GEN-LAST:event_tblPickListsMouseClicked

	private void pnlPickListsComponentShown(ComponentEvent evt)//GEN-FIRST:event_pnlPickListsComponentShown
	{//GEN-HEADEREND:event_pnlPickListsComponentShown
		// Fires each time the Pick Lists tab becomes visible.
		handleShowPickTab();
	}//GEN-LAST:event_pnlPickListsComponentShown

	private void pnlLinesComponentShown(ComponentEvent evt)//GEN-FIRST:event_pnlLinesComponentShown
	{//GEN-HEADEREND:event_pnlLinesComponentShown
		handleShowLineTab();
	}//GEN-LAST:event_pnlLinesComponentShown

	private void btnRunPickQueryActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnRunPickQueryActionPerformed
	{//GEN-HEADEREND:event_btnRunPickQueryActionPerformed
		handleRunPickEnquiry();
	}//GEN-LAST:event_btnRunPickQueryActionPerformed

	/**
	 * Same click rules as the pick table, applied to the lines table and its buttons, with the key
	 * read from the lines enquiry's model.
	 */
	private void tblLinesMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblLinesMouseClicked
	{//GEN-HEADEREND:event_tblLinesMouseClicked
		int selected = tblLines.getSelectedRow();
		if(evt.getClickCount() == 1 && selected >= 0)
		{
			btnEditLine.setEnabled(true);
			btnDeleteLine.setEnabled(true);
		}
		if(evt.getClickCount() == 2 && selected >= 0)
		{
			handleEditLine((Integer)((DCSTableModel)_enqPickLine.getTM()).getShadowValueAt(selected,0));
		}
	}//GEN-LAST:event_tblLinesMouseClicked

	private void btnRun1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnRun1ActionPerformed
	{//GEN-HEADEREND:event_btnRun1ActionPerformed
		handleRunLinesEnquiry();
	}//GEN-LAST:event_btnRun1ActionPerformed

	private void itemExit1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_itemExit1ActionPerformed
	{//GEN-HEADEREND:event_itemExit1ActionPerformed
		handleExit();
	}//GEN-LAST:event_itemExit1ActionPerformed

	/**
	 * The selection is checked here and again inside handleDeletePicks, so nothing is prompted
	 * with an empty selection.
	 */
	private void btnDeletePickActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDeletePickActionPerformed
	{//GEN-HEADEREND:event_btnDeletePickActionPerformed
		int[] selected = tblPickLists.getSelectedRows();
		if(selected.length > 0)
		{
			handleDeletePicks();
		}
	}//GEN-LAST:event_btnDeletePickActionPerformed

	/**
	 * Unlike a double click, this uses the lead selected row from getSelectedRow when several rows
	 * are selected.
	 */
	private void btnEditPickActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnEditPickActionPerformed
	{//GEN-HEADEREND:event_btnEditPickActionPerformed
		int selected = tblPickLists.getSelectedRow();
		if(selected >= 0)
		{
			handleEditPick((Integer)((DCSTableModel)_enqPick.getTM()).getShadowValueAt(selected,0));
		}
	}//GEN-LAST:event_btnEditPickActionPerformed

	private void btnNewPickActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNewPickActionPerformed
	{//GEN-HEADEREND:event_btnNewPickActionPerformed
		handleAddPick();
	}//GEN-LAST:event_btnNewPickActionPerformed

	private void btnDeleteLineActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDeleteLineActionPerformed
	{//GEN-HEADEREND:event_btnDeleteLineActionPerformed
		int[] selected = tblLines.getSelectedRows();
		if(selected.length > 0)
		{
			handleDeleteLines();
		}
	}//GEN-LAST:event_btnDeleteLineActionPerformed

	private void btnEditLineActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnEditLineActionPerformed
	{//GEN-HEADEREND:event_btnEditLineActionPerformed
		int selected = tblLines.getSelectedRow();
		if(selected >= 0)
		{
			handleEditLine((Integer)((DCSTableModel)_enqPickLine.getTM()).getShadowValueAt(selected,0));
		}
	}//GEN-LAST:event_btnEditLineActionPerformed

	private void btnNewLineActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNewLineActionPerformed
	{//GEN-HEADEREND:event_btnNewLineActionPerformed
		handleAddLine();
	}//GEN-LAST:event_btnNewLineActionPerformed
	
	/**
	* @param args the command line arguments
	*/
	public static void main(String args[])
	{
		// The frame is built on the event dispatch thread, so the login dialog and the first query
		// both start from there.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				new FrmPickApp().setVisible(true);
			}
		});
	}
	
	/**
	 * Refreshes the Outstanding tab. The worker's nonGui step resets the enquiry, applies both
	 * dates and runs it. Its postGui step fires "linesModel" with the enquiry's model, and the
	 * listener on the worker installs that model in tblLines. Every call uses the same
	 * _enqPickLine, so overlapping runs share one enquiry.
	 */
	private void handleRunLinesEnquiry()
	{
		DCSSwingWorker worker = new DCSSwingWorker()
		{
			public Object nonGui()
			{
				// reset comes before setDate, so parameters from an earlier run do not carry over.
				_enqPickLine.reset();
				_enqPickLine.setDate(AbstractJWEnquiry.PARAM_DATE_FROM, beanLineDateFrom.getDate());
				_enqPickLine.setDate(AbstractJWEnquiry.PARAM_DATE_TO, beanLineDateTo.getDate());
				_enqPickLine.runEnquiry();
				return null;
			}
			public void postGui()
			{
				// The old value is null, so the new value always differs and the change event is
				// not suppressed as an equal-value change.
				firePropertyChange("linesModel", null, _enqPickLine.getTM());
			}
		};
    	worker.addPropertyChangeListener(new PropertyChangeListener()
    	{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if ("linesModel".equals(evt.getPropertyName()))
				{
					// The listener ignores any other property the worker reports.
					tblLines.setModel((TableModel) evt.getNewValue());
				}
			}
    	});
    	worker.go();
	}
	
	/**
	 * Same pattern as handleRunLinesEnquiry, but for _enqPick, the pick date pickers and the
	 * "pickModel" property feeding tblPickLists.
	 */
	private void handleRunPickEnquiry()
	{
		DCSSwingWorker worker = new DCSSwingWorker()
		{
			public Object nonGui()
			{
				_enqPick.reset();
				_enqPick.setDate(AbstractJWEnquiry.PARAM_DATE_FROM, beanPickDateFrom.getDate());
				_enqPick.setDate(AbstractJWEnquiry.PARAM_DATE_TO, beanPickDateTo.getDate());
				_enqPick.runEnquiry();
				return null;
			}
			public void postGui()
			{
				firePropertyChange("pickModel", null, _enqPick.getTM());
			}
		};
    	worker.addPropertyChangeListener(new PropertyChangeListener()
    	{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if ("pickModel".equals(evt.getPropertyName()))
				{
					tblPickLists.setModel((TableModel) evt.getNewValue());
				}
			}
    	});
    	worker.go();
	}
	
	/**
	 * Ends the JVM straight away; the frame is not disposed first.
	 */
	private void handleExit()
	{
		System.exit(0);
	}
	
	/**
	 * isSaved is read as soon as setVisible returns, and only a reported save appends the returned
	 * line as a new row of the lines model.
	 */
	private void handleAddLine()
	{
		DlgEditJWPickLine dlg = new DlgEditJWPickLine();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if(dlg.isSaved())
		{
			_enqPickLine.addDataRow(dlg.getLine());
		}
	}
	
	/**
	 * Same flow as handleAddLine, for a new pick header appended to the pick enquiry's rows.
	 */
	private void handleAddPick()
	{
		DlgEditJWPick dlg = new DlgEditJWPick();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if(dlg.isSaved())
		{
			_enqPick.addDataRow(dlg.getPick());
		}
	}
	
	/**
	 * Loads the header by key, edits it in the dialog and, only on save, refreshes the matching
	 * row in place instead of re-running the query.
	 */
	private void handleEditPick(Integer nsuk)
	{
		JWPickHeader pick = JWPickHeader.findbyPK(nsuk);
		DlgEditJWPick dlg = new DlgEditJWPick(pick);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if(dlg.isSaved())
		{
			_enqPick.updateDataRow(dlg.getPick());
		}
	}
	
	/**
	 * Asks the user to confirm and offers the choice of also deleting lines. For each selected
	 * pick it marks the header deleted, then detaches every one of its lines by clearing the
	 * header id, and also marks those lines deleted if chosen. Each record is saved and the
	 * header's row is removed. Because detached or deleted lines change the Outstanding list, the
	 * lines tab is flagged for a reload.
	 */
	private void handleDeletePicks()
	{
		int[] selected = tblPickLists.getSelectedRows();
		if(selected.length > 0)
		{
			// The options pane is the dialog's message, and its count drives its own text; its
			// checkbox state is read only after the user answers YES.
			DeletePickOptionsPane msg = new DeletePickOptionsPane(selected.length);
			int answer = JOptionPane.showConfirmDialog(this, msg, 
					"Delete Pick", JOptionPane.YES_NO_OPTION);
			
			if(answer == JOptionPane.YES_OPTION)
			{
				boolean deleteLines = msg.deleteLines();
				
				// The keys are logged to standard output before any change, so the listing matches
				// the selection as the user confirmed it.
				DCSTableModel tm = (DCSTableModel)_enqPick.getTM();
				StringBuffer dbg = new StringBuffer();
				for(int i = 0; i < selected.length; i++)
				{
					dbg.append("deleting pick ID=" + tm.getShadowValueAt(selected[i],0)).append("\n");
				}
				dbg.append("Delete lines=").append(deleteLines);
				System.out.println(dbg.toString());
				
				// Delete from last row so row indexes don't change until the end
				for(int i = selected.length - 1; i >= 0; i--)
				{
					JWPickHeader pick = JWPickHeader.findbyPK((Integer)tm.getShadowValueAt(selected[i],0));
					// The lines are fetched before the header is marked deleted and saved.
					List lines = pick.getLines();
					pick.setRowDeleted("Y");
					pick.forceSave();

					Iterator liter = lines.iterator();
					while(liter.hasNext())
					{
						JWPickLine line = (JWPickLine)liter.next();
						// Every line loses its link to the header, even when deleteLines is false,
						// so it becomes unassigned rather than staying attached to a deleted pick.
						line.setHeaderId(null);
						if(deleteLines)
						{
							line.setRowDeleted("Y");
						}
						line.forceSave();
					}
					
					_enqPick.removeDataRow(pick);
				}
				
				runLineQuery = true;
			}
		}
	}
	
	/**
	 * Edits a line by key. Whether or not the dialog saved, the selection is cleared and
	 * Edit/Delete are disabled, so the buttons cannot act on a row that was just changed.
	 */
	private void handleEditLine(Integer nsuk)
	{
		JWPickLine line = JWPickLine.findbyPK(nsuk);
		DlgEditJWPickLine dlg = new DlgEditJWPickLine(line);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if(dlg.isSaved())
		{
			_enqPickLine.updateDataRow(dlg.getLine());
		}
		tblLines.clearSelection();
		btnEditLine.setEnabled(false);
		btnDeleteLine.setEnabled(false);
	}
	
	/**
	 * The prompt text depends on the count: one row gives "Delete line?" and three rows give
	 * "Delete 3 lines?". Each line is marked deleted, saved and removed from the model, highest
	 * index first.
	 */
	private void handleDeleteLines()
	{
		int[] selected = tblLines.getSelectedRows();
		if(selected.length > 0)
		{
			int answer = Helper.msgBoxYesNo(this, (selected.length == 1) ?
					"Delete line?" :
					"Delete " + selected.length + " lines?",
					"Delete lines");
			if(answer == JOptionPane.YES_OPTION)
			{
				DCSTableModel tm = (DCSTableModel)_enqPickLine.getTM();
				// Delete from last row so row indexes don't change until the end
				for(int i = selected.length - 1; i >= 0; i--)
				{
					JWPickLine line = JWPickLine.findbyPK((Integer)tm.getShadowValueAt(selected[i],0));
					line.setRowDeleted("Y");
					line.forceSave();
					_enqPickLine.removeDataRow(line);
				}
				// The Outstanding tab is usually visible during this call, so the reload happens
				// the next time the tab is shown.
				runLineQuery = true;
			}
		}
	}
	
	/**
	 * Runs each time the lines tab is shown. It re-queries only if a delete has set runLineQuery,
	 * then resets the selection and the button states so that Edit/Delete start disabled.
	 */
	private void handleShowLineTab()
	{
		if (runLineQuery)
		{
			handleRunLinesEnquiry();
			// The flag is cleared as soon as the asynchronous query has started, not when it
			// finishes.
			runLineQuery = false;
		}
		btnEditLine.setEnabled(false);
		btnDeleteLine.setEnabled(false);
		tblLines.clearSelection();
	}
	
	/**
	 * Counterpart for the pick tab, driven by runPickQuery, which only init sets; later pick
	 * changes update the model rows in place.
	 */
	private void handleShowPickTab()
	{
		if(runPickQuery)
		{
			handleRunPickEnquiry();
			runPickQuery = false;
		}
		btnEditPick.setEnabled(false);
		btnDeletePick.setEnabled(false);
		tblPickLists.clearSelection();
	}
	
	/**
	 * Shows the login dialog centred on screen (setLocationRelativeTo(null)). If it does not
	 * report ok, the process exits before the rest of init runs.
	 */
	private void handleLogin()
	{
		DlgLogin login = new DlgLogin();
		login.setLocationRelativeTo(null);
		login.setVisible(true);
		if(!login.ok())
		{
			System.exit(0);
		}
	}


	// Variables declaration - do not modify//GEN-BEGIN:variables
    private JMenuItem About;
    private beanDatePicker beanLineDateFrom;
    private beanDatePicker beanLineDateTo;
    private beanDatePicker beanPickDateFrom;
    private beanDatePicker beanPickDateTo;
    private JButton btnDeleteLine;
    private JButton btnDeletePick;
    private JButton btnEditLine;
    private JButton btnEditPick;
    private JButton btnNewLine;
    private JButton btnNewPick;
    /**
     * Run button for the Outstanding tab's date query.
     */
    private JButton btnRun1;
    private JButton btnRunPickQuery;
    private JMenuItem itemExit1;
    private JDesktopPane jDesktopPane1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JMenuBar menuBar1;
    private JMenu mnuFile1;
    private JMenu mnuHelp1;
    private JPanel pnlLineButtons;
    private JPanel pnlLines;
    private JPanel pnlPickButtons;
    private JPanel pnlPickLists;
    private JPanel pnlSearch;
    private JPanel pnlSearch1;
    private JPanel pnlStatus;
    private JPanel pnlToolbar;
    /**
     * Holds the two tabs, whose show events drive the conditional refresh logic.
     */
    private JTabbedPane tabPicks;
    private JTable tblLines;
    private JTable tblPickLists;
    // End of variables declaration//GEN-END:variables

}
