/*
 * Swing dialog for creating, opening, editing, saving and previewing a report template held as a
 * DMReportTemplate. init copies the template's properties into the tabbed editor panels and
 * attaches listeners that track edits. The enabled state of the Save menu item acts as the dirty
 * flag: setDirty sets it, and init and a successful plain save clear it. Choosing a reportable
 * class reads its column list by reflection, and handlePopulateFields turns those columns into
 * template fields, group-by choices and a one-row sample table placed in the shared
 * DMReportContext. handleSave copies the title, fields, variables and group-by back into the
 * template, then writes it in place or to a chosen XML file; New, Open and Close first pass
 * through handleDirty so unsaved edits can be kept.
 */
package ie.torletec.hire.report.editor.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportField;
import ie.torletec.hire.report.DMReportLine;
import ie.torletec.hire.report.DMReportSection;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.report.DMTemplateException;
import ie.torletec.hire.report.editor.DMReportVariableFactory;
import ie.torletec.hire.report.editor.FormClasses;
import ie.torletec.hire.report.ui.DMReportPreviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EditTemplateDialog extends DCSDialog
{
	/**
	 * Commons Logging log under the name "DMFormEditor", used for reportable classes that cannot
	 * be loaded, reflection failures and save errors.
	 */
	private static final Log log = LogFactory.getLog("DMFormEditor");
	
	/**
	 * Template being edited; New and Open replace it wholesale, and each editor panel is given its
	 * parts by init, so the panels must be re-linked through init whenever this field changes.
	 */
	private DMReportTemplate _report = null;
	/**
	 * Supplies the class names offered in the Reportable Class combo.
	 */
	private FormClasses _fc = null;
	
	/**
	 * Set true only by the blank-template constructor.
	 */
	private boolean _isNew = false;
	
	/**
	 * Starts true so the handlers that copy values into the template ignore property and item
	 * events fired while the components are built and first filled; init sets it to false near its
	 * end.
	 */
	private boolean _appInControl = true;

	/**
	 * Group-by choices, rebuilt by every handlePopulateFields call: a blank first entry followed
	 * by one entry per field, each paired with its DMReportField.
	 */
	private DCSComboBoxModel _cbmGroupBy = null;
	
	/**
	 * Line edited in the Group By panel; init takes it from the template when a group-by is set
	 * and otherwise creates an empty one, and handleSave writes it back only when a non-blank
	 * group-by is chosen.
	 */
	private DMReportLine _groupByLine = null;

	/**
	 * Opens the editor on a new, empty template; initComponents must run before init because init
	 * writes into the components it creates.
	 */
	public EditTemplateDialog(FormClasses fc)
	{
		initComponents();

		_fc = fc;
		_report = new DMReportTemplate();
		_isNew = true;

		setTitle("New Template");

		init();
	}

	/**
	 * Opens the editor on an existing template; only the reference is stored, so edits made
	 * through the template's setters change the caller's object.
	 */
	public EditTemplateDialog(DMReportTemplate rep, FormClasses fc)
	{
		initComponents();

		_fc = fc;
		_report = rep;

		setTitle("Edit Template");
		
		init();
	}

	/**
	 * Loads the current template into every panel and wires the dirty tracking; called from both
	 * constructors and again after New and Open. Values are loaded before the dirty listeners are
	 * attached, and the Save item is disabled at the end, so loading on its own leaves the dialog
	 * clean.
	 */
	private void init()
	{
		txtTitle.setText(_report.getReportName());
		ftxtPageWidth.setValue(_report.getPageWidth());
		ftxtPageHeight.setValue(_report.getPageHeight());
		
		// Must run before the group-by selection below because it installs the group-by combo
		// model built from these fields; it also resets the shared DMReportContext sample data.
		handlePopulateFields(_report.getFields());
		
		String groupBy = _report.getGroupBy();

		// Matches the stored group-by name against the labels in the model that
		// handlePopulateFields has just installed.
		cboGroupBy.setSelectedItem(groupBy);
		
		pnlVariableEditor.setFieldList(_report.getVariables());
		
		// Reportables model: a "--Select--" entry paired with null, then each class name paired
		// with its loaded Class, which handleGetFields reads back as the selection's shadow
		// object.
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		cbm.addElement("--Select--", null);
		
		List<String> reportables = _fc.getReportables();

		for(String rc : reportables)
		{
			// A name that cannot be loaded is logged and left out, so the combo offers only
			// classes that loaded.
			try
			{
				Class clazz = Class.forName(rc);
				cbm.addElement(rc, clazz);
			}
			catch(Exception e)
			{
				log.error("Class '" + rc + "' not found");
			}
		}
		
		// The stored class name is selected on the model before the model is installed on the
		// combo.
		cbm.setSelectedItem(_report.getReportClass());

		cboReportables.setModel(cbm);
		
		pnlDetailLine.setLine(_report.getDetailLine());
		
		// Reset first so a line from a previously loaded template is not carried over when the new
		// one has no group-by.
		_groupByLine = null;
		if(groupBy != null)
		{
			_groupByLine = _report.getGroupByLine();
		}
		
		if(_groupByLine == null)
		{
			_groupByLine = new DMReportLine();
		}
		
		pnlGroupBylLine.setLine(_groupByLine);
		
		pnlGeneralHeader.setSection(_report.getPageHeader());
		pnlGeneralFooter.setSection(_report.getPageFooter());
		pnlSummarySection.setSection(_report.getReportSummary());

		// Any text edit in the title, width or height fields marks the dialog dirty, including
		// edits that are never committed as a formatted value.
		DocumentListener textDirtyListener = new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				setDirty();
			}

			public void insertUpdate(DocumentEvent e)
			{
				setDirty();
			}

			public void removeUpdate(DocumentEvent e)
			{
				setDirty();
			}
		};

		txtTitle.getDocument().addDocumentListener(textDirtyListener);
		ftxtPageWidth.getDocument().addDocumentListener(textDirtyListener);
		ftxtPageHeight.getDocument().addDocumentListener(textDirtyListener);
		
		// Editor panels report edits by firing a "dirty" property change; other property names are
		// ignored here.
		PropertyChangeListener dirtyListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if("dirty".equals(evt.getPropertyName()))
				{
					setDirty();
				}
			}
		};
		
		pnlDetailLine.addPropertyChangeListener(dirtyListener);
		pnlGroupBylLine.addPropertyChangeListener(dirtyListener);
		pnlGeneralHeader.addPropertyChangeListener(dirtyListener);
		pnlGeneralFooter.addPropertyChangeListener(dirtyListener);
		pnlSummarySection.addPropertyChangeListener(dirtyListener);
		// The field and variable editors report edits the same way as the line and section panels.
		pnlFieldEditor.addPropertyChangeListener(dirtyListener);
		pnlVariableEditor.addPropertyChangeListener(dirtyListener);
		
		// Disabled after all loading so the dialog starts clean, whatever events the loading
		// raised.
		mnuSaveTemplate.setEnabled(false);
		
		// The group-by line can be edited only when the template already has a group-by;
		// cboGroupByItemStateChanged updates this afterwards.
		pnlGroupBylLine.setEnabled(groupBy != null);
		
		_appInControl = false;
		// Packs to the preferred size and makes that the minimum, so the dialog can grow but not
		// shrink below its laid-out size.
		pack();
		setMinimumSize(getSize());
		setResizable(true);
	}
	
	/**
	 * Builds the menu bar, the tabbed editor pages and their layout, and routes each menu, combo
	 * and panel event to the handler methods below; no template data is loaded here.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jMenuBar2 = new JMenuBar();
        jMenu2 = new JMenu();
        mnuNewTemplate = new JMenuItem();
        mnuOpenTemplate = new JMenuItem();
        mnuSaveTemplate = new JMenuItem();
        mnuSaveAsTemplate = new JMenuItem();
        mnuExitTemplateEditor = new JMenuItem();
        jMenu1 = new JMenu();
        mnuTestTemplate = new JMenuItem();
        jTabbedPane1 = new JTabbedPane();
        pnlGeneral = new JPanel();
        jLabel1 = new JLabel();
        txtTitle = new JTextField();
        jLabel2 = new JLabel();
        // Page width and height parse and format through Helper's number format; their committed
        // values reach the template through the "value" handlers.
        ftxtPageWidth = new JFormattedTextField(Helper.getFormatNumber());
        jLabel3 = new JLabel();
        ftxtPageHeight = new JFormattedTextField(Helper.getFormatNumber());
        jPanel1 = new JPanel();
        pnlFields = new JPanel();
        jLabel4 = new JLabel();
        cboReportables = new JComboBox<Object>();
        refreshBtn = new JButton();
        pnlFieldEditor = new FieldViewPanel();
        pnlVariables = new JPanel();
        pnlVariableEditor = new FieldViewPanel(new DMReportVariableFactory());
        pnlDetails = new JPanel();
        pnlDetailLine = new EditReportLinePanel();
        // Of the panels built here, only the detail line panel is asked to preview its heading.
        pnlDetailLine.setPreviewHeading(true);
        jPanel2 = new JPanel();
        pnlGroupBylLine = new EditReportLinePanel();
        jLabel5 = new JLabel();
        cboGroupBy = new JComboBox<Object>();
        pnlHeader = new JPanel();
        pnlHeaderCards = new JPanel();
        cardHeader = new JPanel();
        pnlGeneralHeader = new EditReportSectionPanel();
        pnlFooter = new JPanel();
        pnlFooterCards = new JPanel();
        cardFooter = new JPanel();
        pnlGeneralFooter = new EditReportSectionPanel();
        pnlSummary = new JPanel();
        pnlSummarySection = new EditReportSectionPanel();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        // Window closing is handed to handleClose, which keeps the dialog open when the user
        // cancels the unsaved-changes prompt.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                handleClose();
            }
        });
        jMenu2.setMnemonic('F');
        jMenu2.setText("File");
        // Ctrl+N; Open is Ctrl+O, Save is Ctrl+S, Save As is Ctrl+Alt+S, Exit is Ctrl+F4 and Test
        // is Ctrl+T.
        mnuNewTemplate.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_MASK));
        mnuNewTemplate.setMnemonic('N');
        mnuNewTemplate.setText("New");
        mnuNewTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuNewTemplateActionPerformed(evt);
            }
        });

        jMenu2.add(mnuNewTemplate);

        mnuOpenTemplate.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_MASK));
        mnuOpenTemplate.setMnemonic('O');
        mnuOpenTemplate.setText("Open");
        mnuOpenTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuOpenTemplateActionPerformed(evt);
            }
        });

        jMenu2.add(mnuOpenTemplate);

        mnuSaveTemplate.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK));
        mnuSaveTemplate.setMnemonic('S');
        mnuSaveTemplate.setText("Save");
        // Starts disabled because the enabled state of this item is the dialog's dirty flag.
        mnuSaveTemplate.setEnabled(false);
        mnuSaveTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSaveTemplateActionPerformed(evt);
            }
        });

        jMenu2.add(mnuSaveTemplate);

        mnuSaveAsTemplate.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.ALT_MASK));
        mnuSaveAsTemplate.setMnemonic('A');
        mnuSaveAsTemplate.setText("Save As");
        mnuSaveAsTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSaveAsTemplateActionPerformed(evt);
            }
        });

        jMenu2.add(mnuSaveAsTemplate);

        mnuExitTemplateEditor.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.InputEvent.CTRL_MASK));
        mnuExitTemplateEditor.setMnemonic('X');
        mnuExitTemplateEditor.setText("Exit");
        mnuExitTemplateEditor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuExitTemplateEditorActionPerformed(evt);
            }
        });

        jMenu2.add(mnuExitTemplateEditor);

        jMenuBar2.add(jMenu2);

        jMenu1.setMnemonic('T');
        jMenu1.setText("Tools");
        mnuTestTemplate.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, java.awt.event.InputEvent.CTRL_MASK));
        mnuTestTemplate.setMnemonic('T');
        mnuTestTemplate.setText("Test");
        mnuTestTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuTestTemplateActionPerformed(evt);
            }
        });

        jMenu1.add(mnuTestTemplate);

        jMenuBar2.add(jMenu1);

        setJMenuBar(jMenuBar2);

        pnlGeneral.setLayout(new java.awt.GridBagLayout());

        pnlGeneral.setBorder(BorderFactory.createTitledBorder("Report Properties"));
        jLabel1.setText("Report Title");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 0);
        pnlGeneral.add(jLabel1, gridBagConstraints);

        txtTitle.setColumns(32);
        // Placeholder text that init replaces with the template's report name.
        txtTitle.setText(" ");
        txtTitle.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                txtTitlePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 0);
        pnlGeneral.add(txtTitle, gridBagConstraints);

        jLabel2.setText("Page Width");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 0);
        pnlGeneral.add(jLabel2, gridBagConstraints);

        ftxtPageWidth.setColumns(4);
        ftxtPageWidth.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxtPageWidthPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 0);
        pnlGeneral.add(ftxtPageWidth, gridBagConstraints);

        jLabel3.setText("Page Height");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        pnlGeneral.add(jLabel3, gridBagConstraints);

        ftxtPageHeight.setColumns(4);
        ftxtPageHeight.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxtPageHeightPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        // Only the last column takes spare width, which keeps the row's fields packed to the left.
        gridBagConstraints.weightx = 1.0;
        pnlGeneral.add(ftxtPageHeight, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        // Empty filler panel given all spare vertical height so the property rows stay at the top.
        pnlGeneral.add(jPanel1, gridBagConstraints);

        jTabbedPane1.addTab("General", pnlGeneral);

        pnlFields.setLayout(new java.awt.GridBagLayout());

        pnlFields.setBorder(BorderFactory.createTitledBorder("Fields"));
        jLabel4.setText("Reportable Class");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 0);
        pnlFields.add(jLabel4, gridBagConstraints);

        // Selecting a class reloads the field list through cboReportablesItemStateChanged.
        cboReportables.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboReportablesItemStateChanged(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        pnlFields.add(cboReportables, gridBagConstraints);

        refreshBtn.setText("Refresh");
        refreshBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshBtnActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        pnlFields.add(refreshBtn, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlFields.add(pnlFieldEditor, gridBagConstraints);

        jTabbedPane1.addTab("Fields", pnlFields);

        pnlVariables.setLayout(new java.awt.GridBagLayout());

        pnlVariables.setBorder(BorderFactory.createTitledBorder("Variables"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlVariables.add(pnlVariableEditor, gridBagConstraints);

        jTabbedPane1.addTab("Variables", pnlVariables);

        pnlDetails.setLayout(new java.awt.GridBagLayout());

        pnlDetails.setName("details");
        pnlDetailLine.setBorder(BorderFactory.createTitledBorder("Report Detail Line"));
        pnlDetailLine.setPreferredSize(new java.awt.Dimension(678, 400));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The detail line takes the larger share of spare height, 0.7 against 0.3 for the group-by
        // panel below it.
        gridBagConstraints.weighty = 0.7;
        pnlDetails.add(pnlDetailLine, gridBagConstraints);

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel2.setBorder(BorderFactory.createTitledBorder("Group By"));
        pnlGroupBylLine.setPreferredSize(new java.awt.Dimension(662, 300));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(pnlGroupBylLine, gridBagConstraints);

        jLabel5.setText("Group By");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
        jPanel2.add(jLabel5, gridBagConstraints);

        cboGroupBy.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboGroupByItemStateChanged(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 0);
        jPanel2.add(cboGroupBy, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.3;
        pnlDetails.add(jPanel2, gridBagConstraints);

        jTabbedPane1.addTab("Details", pnlDetails);

        pnlHeader.setLayout(new java.awt.GridBagLayout());

        // The header and the footer each sit in a CardLayout that holds one card.
        pnlHeaderCards.setLayout(new java.awt.CardLayout());

        cardHeader.setLayout(new java.awt.GridBagLayout());

        pnlGeneralHeader.setBorder(BorderFactory.createTitledBorder("Report Header"));
        // init adds its dirty listener to this same panel; this handler reacts only to "section"
        // and that one only to "dirty".
        pnlGeneralHeader.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                pnlGeneralHeaderPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        cardHeader.add(pnlGeneralHeader, gridBagConstraints);

        pnlHeaderCards.add(cardHeader, "header");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlHeader.add(pnlHeaderCards, gridBagConstraints);

        jTabbedPane1.addTab("Header", pnlHeader);

        pnlFooter.setLayout(new java.awt.GridBagLayout());

        pnlFooterCards.setLayout(new java.awt.CardLayout());

        cardFooter.setLayout(new java.awt.GridBagLayout());

        pnlGeneralFooter.setBorder(BorderFactory.createTitledBorder("Report Footer"));
        pnlGeneralFooter.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                pnlGeneralFooterPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        cardFooter.add(pnlGeneralFooter, gridBagConstraints);

        pnlFooterCards.add(cardFooter, "header");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlFooter.add(pnlFooterCards, gridBagConstraints);

        jTabbedPane1.addTab("Footer", pnlFooter);

        pnlSummary.setLayout(new java.awt.GridBagLayout());

        pnlSummarySection.setBorder(BorderFactory.createTitledBorder("Report Summary"));
        pnlSummarySection.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                pnlSummarySectionPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlSummary.add(pnlSummarySection, gridBagConstraints);

        jTabbedPane1.addTab("Summary", pnlSummary);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jTabbedPane1, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

	/**
	 * Each selection change fires a DESELECTED and a SELECTED event, and only SELECTED is handled
	 * so the work runs once. Index 0 is the blank entry from handlePopulateFields, so choosing it
	 * disables the group-by line editor.
	 */
	private void cboGroupByItemStateChanged(ItemEvent evt) // GEN-FIRST:event_cboGroupByItemStateChanged
	{// GEN-HEADEREND:event_cboGroupByItemStateChanged
		if(evt.getStateChange() == ItemEvent.SELECTED && !_appInControl)
		{
			setDirty();
			
			pnlGroupBylLine.setEnabled(cboGroupBy.getSelectedIndex() > 0);
		}
	}//GEN-LAST:event_cboGroupByItemStateChanged

	/**
	 * Copies a committed "value" change into the report name; handleSave also copies the field's
	 * text directly, so the saved name follows the text shown.
	 */
	private void txtTitlePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_txtTitlePropertyChange
	{//GEN-HEADEREND:event_txtTitlePropertyChange
		if("value".equals(evt.getPropertyName()) && !_appInControl)
		{
			_report.setReportName((String)evt.getNewValue());
		}
	}//GEN-LAST:event_txtTitlePropertyChange

	/**
	 * Takes the committed value as an Integer and stores it as the page width; the height handler
	 * below does the same for page height.
	 */
	private void ftxtPageWidthPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxtPageWidthPropertyChange
	{//GEN-HEADEREND:event_ftxtPageWidthPropertyChange
		if("value".equals(evt.getPropertyName()) && !_appInControl)
		{
			_report.setPageWidth((Integer)evt.getNewValue());
		}
	}//GEN-LAST:event_ftxtPageWidthPropertyChange

	private void ftxtPageHeightPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxtPageHeightPropertyChange
	{//GEN-HEADEREND:event_ftxtPageHeightPropertyChange
		if("value".equals(evt.getPropertyName()) && !_appInControl)
		{
			_report.setPageHeight((Integer)evt.getNewValue());
		}
	}//GEN-LAST:event_ftxtPageHeightPropertyChange

	/**
	 * A newly selected reportable class replaces the field list; events fired during loading are
	 * skipped by the flag check.
	 */
	private void cboReportablesItemStateChanged(ItemEvent evt)//GEN-FIRST:event_cboReportablesItemStateChanged
	{//GEN-HEADEREND:event_cboReportablesItemStateChanged
		if(evt.getStateChange() == ItemEvent.SELECTED && !_appInControl)
		{
			handleGetFields();
		}
	}//GEN-LAST:event_cboReportablesItemStateChanged

	/**
	 * Reloads the fields from the selected class even when the selection has not changed, and with
	 * no flag check.
	 */
	private void refreshBtnActionPerformed(ActionEvent evt)//GEN-FIRST:event_refreshBtnActionPerformed
	{//GEN-HEADEREND:event_refreshBtnActionPerformed
		handleGetFields();
	}//GEN-LAST:event_refreshBtnActionPerformed

	/**
	 * Stores the section object the header panel reports under "section" as the template's page
	 * header; the footer and summary handlers follow the same pattern.
	 */
	private void pnlGeneralHeaderPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_pnlGeneralHeaderPropertyChange
	{//GEN-HEADEREND:event_pnlGeneralHeaderPropertyChange
		if("section".equals(evt.getPropertyName()) && !_appInControl)
		{
			_report.setPageHeader((DMReportSection)evt.getNewValue());
		}
	}//GEN-LAST:event_pnlGeneralHeaderPropertyChange

	private void pnlGeneralFooterPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_pnlGeneralFooterPropertyChange
	{//GEN-HEADEREND:event_pnlGeneralFooterPropertyChange
		if("section".equals(evt.getPropertyName()) && !_appInControl)
		{
			_report.setPageFooter((DMReportSection)evt.getNewValue());
		}
	}//GEN-LAST:event_pnlGeneralFooterPropertyChange

	private void pnlSummarySectionPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_pnlSummarySectionPropertyChange
	{//GEN-HEADEREND:event_pnlSummarySectionPropertyChange
		if("section".equals(evt.getPropertyName()) && !_appInControl)
		{
			_report.setReportSummary((DMReportSection)evt.getNewValue());
		}
	}//GEN-LAST:event_pnlSummarySectionPropertyChange

	private void mnuTestTemplateActionPerformed(ActionEvent evt)// GEN-FIRST:event_mnuTestTemplateActionPerformed
	{// GEN-HEADEREND:event_mnuTestTemplateActionPerformed
		handleGenerateTest();
	}// GEN-LAST:event_mnuTestTemplateActionPerformed

	private void mnuExitTemplateEditorActionPerformed(
			ActionEvent evt)//GEN-FIRST:event_mnuExitTemplateEditorActionPerformed
	{//GEN-HEADEREND:event_mnuExitTemplateEditorActionPerformed
		handleClose();
	}//GEN-LAST:event_mnuExitTemplateEditorActionPerformed

	private void mnuOpenTemplateActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuOpenTemplateActionPerformed
	{//GEN-HEADEREND:event_mnuOpenTemplateActionPerformed
		handleOpenTemplate();
	}//GEN-LAST:event_mnuOpenTemplateActionPerformed

	private void mnuNewTemplateActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuNewTemplateActionPerformed
	{//GEN-HEADEREND:event_mnuNewTemplateActionPerformed
		handleNewTemplate();
	}//GEN-LAST:event_mnuNewTemplateActionPerformed

	private void mnuSaveAsTemplateActionPerformed(
			ActionEvent evt)//GEN-FIRST:event_mnuSaveAsTemplateActionPerformed
	{//GEN-HEADEREND:event_mnuSaveAsTemplateActionPerformed
		handleSave(true);
	}//GEN-LAST:event_mnuSaveAsTemplateActionPerformed

	private void mnuSaveTemplateActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuSaveTemplateActionPerformed
	{//GEN-HEADEREND:event_mnuSaveTemplateActionPerformed
		handleSave();
	}//GEN-LAST:event_mnuSaveTemplateActionPerformed

	/**
	 * Replaces the template with a blank one once handleDirty allows it; init then reloads every
	 * panel.
	 */
	private void handleNewTemplate()
	{
		if(handleDirty())
		{
			_report = new DMReportTemplate();
			setTitle("New Report");
			init();
		}
	}

	/**
	 * Lets the user pick an XML file, loads it as the template and reloads the panels. The
	 * chooser's starting path comes from user preferences and defaults to
	 * DMReportTemplate.getReportPath().
	 */
	private void handleOpenTemplate() {
		if (handleDirty()) {
			
			try
			{
				Preferences prefs = Preferences.userNodeForPackage(FormEditorJFrame.class);
				
				// When given a file path, JFileChooser starts in that file's parent folder, so
				// storing the chosen file below makes the next chooser open in the same folder.
				String reportName = prefs.get("reportsFileName", DMReportTemplate.getReportPath());
				
				JFileChooser fc = new JFileChooser(reportName);
				// Shows folders and files whose names end in ".xml"; the check is case-sensitive.
				fc.addChoosableFileFilter(new FileFilter()
				{
	
					@Override
					public boolean accept(File f)
					{
						return f.isDirectory() || (f.isFile() && f.getName().endsWith(".xml"));
					}
	
					@Override
					public String getDescription()
					{
						return "*.xml";
					}
				});
	
				int result = fc.showOpenDialog(this);
	
				if(result == JFileChooser.APPROVE_OPTION)
				{
					File rf = fc.getSelectedFile();
	
					prefs.put("reportsFileName", rf.getPath());
					
					// Assigned only after load returns, so a load failure leaves the current
					// template and panels untouched.
					_report = DMReportTemplate.load(rf);
	
					setTitle("Edit Template");
					
					init();
				}
			}
			catch(DMTemplateException e)
			{
				// A load failure leaves this method through WrappedException, so the title and
				// panels are not changed.
				throw new WrappedException(e);
			}
		}
	}

	/**
	 * Plain Save; see handleSave(boolean) for the rules.
	 */
	private boolean handleSave()
	{
		return handleSave(false);
	}

	/**
	 * Copies the editor state into the template, writes it, and returns whether the caller may go
	 * on. With Save disabled and isSaveAs false, nothing is written and true is returned. A
	 * template that is not new and is not being saved as is written in place; otherwise a file is
	 * asked for, and cancelling the chooser returns false. Example: a plain save of an edited,
	 * loaded template copies the fields, calls save(), disables Save and returns true.
	 */
	private boolean handleSave(boolean isSaveAs)
	{
		if(mnuSaveTemplate.isEnabled() || isSaveAs)
		{
			try
			{
				// Title, fields and variables are read from the widgets at save time rather than
				// relying only on the change handlers.
				_report.setReportName(txtTitle.getText());

				_report.setFields(pnlFieldEditor.getFieldList());
				
				_report.setVariables(pnlVariableEditor.getFieldList());

				// Index 0 is the blank entry, meaning no grouping; both the group-by name and its
				// line are cleared so a stale line is not saved.
				if(cboGroupBy.getSelectedIndex() == 0)
				{
					_report.setGroupBy(null);
					_report.setGroupByLine(null);
				}
				else
				{
					// The selected label is cast to String, matching the name that init selects
					// by.
					_report.setGroupBy((String)cboGroupBy.getSelectedItem());
					_report.setGroupByLine(_groupByLine);
				}
				
				if(!_report.isNew() && !isSaveAs)
				{
					_report.save();
				}
				else
				{
					Preferences prefs =	Preferences.userNodeForPackage(FormEditorJFrame.class);
							
					String reportName = prefs.get("reportsFileName", DMReportTemplate.getReportPath());
					
					JFileChooser fc = new JFileChooser(reportName);
					
					fc.addChoosableFileFilter(new FileFilter()
					{
	
						@Override
						public boolean accept(File f)
						{
							return f.isDirectory() || (f.isFile() && f.getName().endsWith(".xml"));
						}
	
						@Override
						public String getDescription()
						{
							return "*.xml";
						}
					});

					int result = fc.showSaveDialog(this);

					if(result != JFileChooser.APPROVE_OPTION)
					{
						// Returning false is the only way this method reports that nothing
						// was saved.
						return false;
					}
					
					_report.save(fc.getSelectedFile());
				}
			}
			catch(DMTemplateException e)
			{
				// The failure is logged and shown to the user; returning false keeps New, Open and
				// Close from discarding the edits.
				log.error(e.getLocalizedMessage(), e);
				Helper.msgBoxE(this, e.getLocalizedMessage(), "Not Saved");
				return false;
			}
		}
		
		// Only a plain save clears the dirty flag; after Save As the flag stays as it was. This
		// line is also reached when nothing needed saving.
		if(!isSaveAs)
		{
			mnuSaveTemplate.setEnabled(false);
		}
		
		return true;
	}
	
	/**
	 * Hides and disposes the dialog once handleDirty agrees; a cancelled prompt keeps it open with
	 * the edits intact.
	 */
	private void handleClose()
	{
		if(handleDirty())
		{
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * Makes the given list the template's fields and rebuilds everything derived from it: the
	 * field editor, the group-by choices, and a one-row sample table installed in DMReportContext
	 * together with the template. Fires "fields" with the old and new lists. Example: fields Name
	 * (type id 1) and Qty (type id 2) give headers [Name, Qty], the row ["XXXXXXXXXX", 0] and the
	 * group-by entries "", Name, Qty.
	 */
	private void handlePopulateFields(List<DMReportField> fields)
	{
		List oldFields = _report.getFields();

		_report.setFields(fields);

		pnlFieldEditor.setFieldList(fields);

		// Arrays are sized by the field count, and the loop fills index i for each field in list
		// order.
		String[] headers = new String[fields.size()];
		Class[] types = new Class[fields.size()];
		Object[] row = new Object[fields.size()];

		int i = 0;
		
		_cbmGroupBy = new DCSComboBoxModel();
		// This blank first entry is what handleSave treats as no group-by (index 0).
		_cbmGroupBy.addElement("", null);
		
		for(DMReportField f : fields)
		{
			headers[i] = f.getName();
			types[i] = f.getTypeAsClass();
			
			// sample value per field type for the preview context
			switch (f.getTypeId())
			{
				// Ids 1 to 4 get a placeholder of a matching kind; any other id leaves that row
				// cell null.
				case 1:
					row[i] = "XXXXXXXXXX";
					break;					
				case 2:
					row[i] = 0;
					break;
				case 3:
					row[i] = BigDecimal.valueOf(0);
					break;
				case 4:
					row[i] = new Date();
					break;
			}
			
			_cbmGroupBy.addElement(f.getName(), f);
			
			i++;
		}
		
		cboGroupBy.setModel(_cbmGroupBy);
		
		DCSTableModel data = new DCSTableModel(headers, types);
		data.addDataRow(row);

		try
		{
			// Installs this template and the sample row as the shared report context; a failure is
			// rethrown wrapped in WrappedException.
			DMReportContext.getContext().setContext(_report, data, null);
		}
		catch(DMTemplateException e)
		{
			throw new WrappedException(e);
		}
		
		firePropertyChange("fields", oldFields, fields);
	}

	/**
	 * Rebuilds the field list from the class selected in the Reportable Class combo. The class
	 * must declare a static getReportableTM method that returns a DCSTableModel, and the header
	 * and data type at each index become one DMReportField. Example: headers [Code, Price] with
	 * types [String, BigDecimal] give two fields in that order. Any reflection failure is logged
	 * and leaves the list empty, but the class name is still recorded.
	 */
	private void handleGetFields()
	{
		List<DMReportField> fields = new ArrayList<DMReportField>();
		
		// Reads the Class paired with the selected entry; the "--Select--" entry gives null.
		Class c = (Class)((DCSComboBoxModel)cboReportables.getModel()).getSelectedShadow();
		
		if(c != null)
		{
			try
			{
				// reportable classes expose their columns via a static getReportableTM()
				Method m = c.getDeclaredMethod("getReportableTM");
				
				// getDeclaredMethod finds only methods declared on the class itself, not inherited
				// ones, and invoke with a null receiver requires the method to be static.
				DCSTableModel tm = (DCSTableModel)m.invoke(null);
				
				if(tm != null)
				{
					String[] headers = tm.getHeaders();
					Class[] types = tm.getDataTypes();
					
					for(int i = 0; i < headers.length; i++)
					{
						fields.add(new DMReportField(headers[i], types[i]));
					}
				}
			}
			catch(NoSuchMethodException e)
			{
				log.error("Class " + c.getName() + " is instance of Reportable, but getReportableTM() method not found");
			}
			catch(Exception e)
			{
				log.error("Error calling getReportableTM()", e);
			}
			
			// Recorded even when reading the columns failed.
			_report.setReportClass(c.getName());
		}
		else
		{
			_report.setReportClass(null);
		}

		handlePopulateFields(fields);
		
		// Resets the group-by to the blank entry because the previous choice may not exist among
		// the new fields.
		cboGroupBy.setSelectedItem("");

		// Replacing the fields counts as an edit.
		setDirty();
	}
	
	/**
	 * Prompts before unsaved changes are dropped. A response of 2, or -1 when the prompt is closed,
	 * returns false so the caller does nothing. A response of 0 saves first and returns false when
	 * nothing was saved. Any other response continues without saving.
	 */
	private boolean handleDirty()
	{
		// The enabled Save item is the dirty flag; a clean dialog returns true without a prompt.
		if(mnuSaveTemplate.isEnabled())
		{
			int resp = Helper.msgBoxYesNoCancel(this,
					"Template not saved, save?\n(Cancel to continue editing)", "Not Saved");

			if(resp == 2 || resp == -1)
			{
				return false;
			}
			else if(resp == 0)
			{
				return handleSave();
			}
		}
		
		return true;
	}

	private void handleTest()
	{
	}

	/**
	 * Renders the template against one sample row and shows the text in a DMReportPreviewer,
	 * returning silently when the template has no field list. Unlike handlePopulateFields, ids -1
	 * and 1 take the field's own name as the sample. Example: fields Name (id 1) and Total (id 3)
	 * give the row ["Name", BigDecimal 0].
	 */
	private void handleGenerateTest()
	{
		List<DMReportField> fields = _report.getFields();
		
		if(fields == null)
		{
			return;
		}
		
		String[] headings = new String[fields.size()];
		Class[] types = new Class[fields.size()];
		Object[] data = new Object[fields.size()];

		int ndx = 0;

		for(DMReportField f : fields)
		{
			headings[ndx] = f.getName();
			types[ndx] = f.getTypeAsClass();
			
			switch(f.getTypeId())
			{
				// Ids -1 to 4 get a sample; any other id leaves that cell null.
				case -1:
					data[ndx] = f.getName();
					break;
				case 1:
					data[ndx] = f.getName();
					break;
				case 2:
					data[ndx] = 0;
					break;
				case 3:
					data[ndx] = BigDecimal.valueOf(0);
					break;
				case 4:
					data[ndx] = new Date();
					break;
			}
			
			ndx++;
		}

		DCSTableModel tm = new DCSTableModel(headings, types);
		tm.addDataRow(data);

		// The shared context receives the sample table as params and this template before render
		// is called.
		DMReportContext cxt = DMReportContext.getContext();
		cxt.setParams(tm);
		cxt.setTemplate(_report);

		
		DMReportPreviewer preview = new DMReportPreviewer();
		preview.setText(_report.render());
		
		preview.showMe();
	}

	/**
	 * Enables Save, which is the only dirty marker; handleDirty and handleSave read it back.
	 */
	private void setDirty()
	{
		mnuSaveTemplate.setEnabled(true);
	}
	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel cardFooter;
    private javax.swing.JPanel cardHeader;
    /**
     * Its model is replaced on every handlePopulateFields call.
     */
    private javax.swing.JComboBox cboGroupBy;
    /**
     * Its model is replaced on every init call.
     */
    private javax.swing.JComboBox cboReportables;
    private javax.swing.JFormattedTextField ftxtPageHeight;
    private javax.swing.JFormattedTextField ftxtPageWidth;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JMenuItem mnuExitTemplateEditor;
    private javax.swing.JMenuItem mnuNewTemplate;
    private javax.swing.JMenuItem mnuOpenTemplate;
    private javax.swing.JMenuItem mnuSaveAsTemplate;
    private javax.swing.JMenuItem mnuSaveTemplate;
    private javax.swing.JMenuItem mnuTestTemplate;
    private EditReportLinePanel pnlDetailLine;
    private javax.swing.JPanel pnlDetails;
    private FieldViewPanel pnlFieldEditor;
    private javax.swing.JPanel pnlFields;
    private javax.swing.JPanel pnlFooter;
    private javax.swing.JPanel pnlFooterCards;
    private javax.swing.JPanel pnlGeneral;
    private EditReportSectionPanel pnlGeneralFooter;
    private EditReportSectionPanel pnlGeneralHeader;
    /**
     * Edits the line held in _groupByLine, enabled only while a non-blank group-by is selected.
     */
    private EditReportLinePanel pnlGroupBylLine;
    private javax.swing.JPanel pnlHeader;
    private javax.swing.JPanel pnlHeaderCards;
    private javax.swing.JPanel pnlSummary;
    private EditReportSectionPanel pnlSummarySection;
    private FieldViewPanel pnlVariableEditor;
    private javax.swing.JPanel pnlVariables;
    private javax.swing.JButton refreshBtn;
    private javax.swing.JTextField txtTitle;
    // End of variables declaration//GEN-END:variables

}
