/*
 * Swing editor for one report line: a table of the line's items with New, Edit, Delete and move
 * buttons, fields for the line's minimum and maximum height, and a text preview of the rendered
 * line. setLine loads a DMReportLine and builds a table model whose visible columns mirror each
 * item's properties and whose shadow column holds the DMReportItem itself. Item edits go through
 * one reusable form shown in a modal dialog, and each change is applied to the table model and to
 * the line's own item list together, so row and item indexes stay aligned. Each change then fires
 * a "dirty" property change and redraws the preview. The _appInControl flag stops listeners from
 * treating values set by the code as user edits.
 */
package ie.torletec.hire.report.editor.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.IntegerCellEditor;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportField;
import ie.torletec.hire.report.DMReportItem;
import ie.torletec.hire.report.DMReportLine;
import ie.torletec.hire.report.DMReportVariable;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Extends JPanel so a host can embed it and listen for the "dirty" property, and overrides
 * setEnabled so the row buttons stay consistent with the table selection.
 */
public class EditReportLinePanel extends JPanel
{
    /**
     * The line being edited, null until setLine. Handlers write item and height changes straight
     * into this object, so edits are live on the caller's line rather than held back until some
     * later save.
     */
    private DMReportLine _line = null;

    /**
     * Model built by the latest updateLine. handleEnableButtons reads its row count, so it must be
     * the same model that tblItems shows.
     */
    private DCSTableModel _itemTM = null;

    /**
     * While true, the height fields and the type combo ignore change events caused by the code
     * filling them in. It starts true so events raised during construction are ignored, and init
     * clears it last. updateLine and handleEditItem set it around their own loading.
     */
    private boolean _appInControl = true;

    /**
     * Refers to this panel so the anonymous cell editor listener in updateLine can pass it as the
     * parent of its message boxes.
     */
    private JPanel _thisPnl = null;

    private JLabel jLabel1;

    /**
     * Its model, set in init, pairs each display label with a lowercase type key. The key is what
     * DMReportItem stores and what the dialog compares against.
     */
    private JComboBox cboItemType;

    private JPanel jPanel1;

    private JButton btnDelete;

    private JButton btnDown;

    private JButton btnEdit;

    private JButton btnNew;

    private JButton btnUp;

    private JScrollPane jScrollPane1;

    private JLabel jLabel10;

    private JLabel jLabel11;

    private JLabel jLabel4;

    private JLabel jLabel5;

    private JLabel jLabel6;

    private JLabel jLabel7;

    private JLabel jLabel8;

    private JLabel jLabel9;

    private JPanel jPanel3;

    private JPanel jPanel4;

    private JPanel jPanel5;

    private JLabel lblmax;

    private JLabel lblmin;

    private JComboBox cboItemFieldVal;

    /**
     * Its model pairs labels with the justification keys "left", "right" and "centre" that are
     * stored on the item.
     */
    private JComboBox cboItemJust;

    /**
     * This and the next three fields hold the item's width, heights and precision in the dialog.
     * They are filled from the item before the dialog opens and read back as Integer after OK.
     */
    private JFormattedTextField ftxtItemWidth;

    private JFormattedTextField ftxtItemMinHt;

    private JFormattedTextField ftxtItemMaxHt;

    private JFormattedTextField ftxtItemPrecision;

    /**
     * Line-level heights. Their "value" changes are written straight to _line unless _appInControl
     * is set.
     */
    private JFormattedTextField ftxtMaxHeight;

    private JFormattedTextField ftxtMinHeight;

    private JScrollPane jScrollPane2;

    private JComboBox cboItemVarVal;

    /**
     * Form shown inside the item dialog. It is never added to this panel's own layout, only passed
     * as the message of a JOptionPane.
     */
    private JPanel pnlEditItem;

    /**
     * Holds three cards named "Static", "Field" and "Variable", one per item type, so only the
     * value editor for the chosen type is visible.
     */
    private JPanel pnlItemValue;

    private JPanel pnlLineButtons;

    private JPanel pnlPreview;

    /**
     * Each row shows one item, and shadow column 0 holds the DMReportItem itself. Every handler
     * keeps the row order in step with the order of _line's items.
     */
    private JTable tblItems;

    /**
     * Preview text, rewritten by handleShowPreview after each change.
     */
    private JTextArea txtPreview;

    private JTextField txtHeadin;

    private JTextField txtItemStaticValue;

    private JTextField txtFormat;

    private JPanel jPanel2;

    /**
     * Components must exist before init runs, because init installs models on combos that
     * initComponents creates. Nothing is shown until setLine supplies a line.
     */
    public EditReportLinePanel()
    {
        initComponents();
        init();
    }

    private void init()
    {
        this._thisPnl = this;
        // Each entry pairs a label shown to the user with a shadow key. The dialog selects and
        // reads entries by that key through setSelectedViaShadow and getSelectedShadow.
        DCSComboBoxModel cbm = new DCSComboBoxModel();
        cbm.addElement("Static", "static");
        cbm.addElement("Field", "field");
        cbm.addElement("Variable", "variable");
        this.cboItemType.setModel(cbm);
        cbm = new DCSComboBoxModel();
        cbm.addElement("Left", "left");
        cbm.addElement("Right", "right");
        cbm.addElement("Centre", "centre");
        this.cboItemJust.setModel(cbm);
        // Cleared only now, so any events raised while the models above were installed are
        // ignored.
        this._appInControl = false;
    }

    /**
     * Replaces the line being edited and rebuilds the table, the height fields and the preview
     * from it. Call this before any button or dialog is used, since those handlers read _line and
     * cast the table model.
     */
    public void setLine(DMReportLine l)
    {
        this._line = l;
        updateLine();
    }

    /**
     * Returns a fresh model on each call. The rest of the class indexes its seven visible columns
     * 0 to 6, where 3 is Width as Integer and 5 is Precision. One shadow column, "item", holds the
     * DMReportItem for the row.
     */
    private DCSTableModel getTM()
    {
        return new DCSTableModel(new String[] { "Type", "Value", "Justify", "Width", "Heading", "Precision",
            "Format" }, new Class[] { String.class, String.class, String.class, Integer.class, String.class,
            Integer.class, String.class }, new String[] { "item" }, new Class[] { DMReportItem.class });
    }

    /**
     * Rebuilds everything from _line with _appInControl set, so the height fields' property
     * listeners neither write the loaded values back nor mark the line dirty.
     */
    private void updateLine()
    {
        this._appInControl = true;
        List<DMReportItem> items = this._line.getItems();
        DCSTableModel tm = getTM();

        // One row per item in the line's order, so a table row index is also an index into
        // _line.getItems().
        for (DMReportItem item : items)
        {
            tm.addDataRow(new Object[] { item.getType(), item.getValue(), item.getJustification(), Integer.valueOf(item.getWidth()),
                item.getHeading(), item.getPrecision(), item.getFormat() }, new Object[] { item });
        }

        // Only the Width column is edited in place. Other properties change through the item
        // dialog.
        tm.setColumnEditable(3);
        // Installed for every Integer column, Precision included, but Width is the only editable
        // one, so in practice it edits widths.
        TableCellEditor editor = new IntegerCellEditor();
        this.tblItems.setDefaultEditor(Integer.class, editor);
        this.tblItems.setRowSelectionAllowed(true);
        // Runs when an in-place width edit ends. Both stop and cancel write the cell's value to
        // the item, so a cancelled edit writes back the unchanged width and still marks the line
        // dirty.
        editor.addCellEditorListener(new CellEditorListener()
        {
            public void editingCanceled(ChangeEvent e)
            {
                setWidth();
            }

            public void editingStopped(ChangeEvent e)
            {
                setWidth();
            }

            private void setWidth()
            {
                // The edited cell is found through the table selection, so this relies on the cell
                // being edited also being the selected cell.
                int row = EditReportLinePanel.this.tblItems.getSelectedRow();
                int col = EditReportLinePanel.this.tblItems.getSelectedColumn();
                DCSTableModel tm = (DCSTableModel) EditReportLinePanel.this.tblItems.getModel();
                // An empty cell counts as width 0.
                Integer wid = (Integer) tm.getValueAt(row, col);

                if (wid == null)
                {
                    wid = Integer.valueOf(0);
                }

                // Shadow column 0 holds the item for this row.
                DMReportItem item = (DMReportItem) tm.getShadowValueAt(row, 0);

                if ("static".equals(item.getType()))
                {
                    /*
                     * If static field then warn if user sets field to a length
                     * less than the string length
                     */
                    String text = (String) item.getValue();

                    // Example: static text "Total" (length 5) with width 3 shows the prompt. OK
                    // raises the width to 5, and Cancel keeps 3.
                    if (wid.intValue() < text.length()
                            && Helper.msgBoxOKCancel(EditReportLinePanel.this._thisPnl, "Field width (" + wid + ") less than string length ("
                                    + text.length() + "). Set the same?", "Field Too Short"))
                    {
                        wid = Integer.valueOf(text.length());
                    }
                }
                else
                {
                    /* Warn if user sets width of a 0 column */
                    if (wid.intValue() == 0)
                    {
                        // Only a warning; the zero width is still stored.
                        Helper.msgBoxW(EditReportLinePanel.this._thisPnl, "Column width is 0", "Field Width");
                    }
                }

                // Writes the width to the item. handleDirty then fires "dirty" and re-renders the
                // preview with the new width.
                item.setWidth(wid.intValue());
                EditReportLinePanel.this.handleDirty();
            }
        });
        // Stored before the model is shown, so handleEnableButtons below counts the rows of the
        // new model.
        this._itemTM = tm;
        this.tblItems.setModel(tm);
        // A freshly loaded line starts with no selection, so handleEnableButtons below disables
        // Edit, Delete and both move buttons.
        this.tblItems.clearSelection();
        // Setting these fires "value" property changes, which are ignored here because
        // _appInControl is still true.
        this.ftxtMinHeight.setValue(this._line.getMinHeight());
        this.ftxtMaxHeight.setValue(this._line.getMaxHeight());
        handleShowPreview();
        handleEnableButtons();
        // Listeners become live again only after all loading is done.
        this._appInControl = false;
    }

    /**
     * Builds the widget tree with GridBagLayout. In the constraints, anchor 17 is WEST, 18 is
     * NORTHWEST and 11 is NORTH, while fill 1 is BOTH and 2 is HORIZONTAL. The item form
     * pnlEditItem is laid out here but shown only in the dialog.
     */
    private void initComponents()
    {
        this.pnlEditItem = new JPanel();
        this.jLabel1 = new JLabel();
        this.cboItemType = new JComboBox();
        this.jLabel4 = new JLabel();
        this.cboItemJust = new JComboBox();
        this.jLabel5 = new JLabel();
        this.ftxtItemWidth = new JFormattedTextField();
        this.jLabel6 = new JLabel();
        this.ftxtItemMinHt = new JFormattedTextField();
        this.jLabel7 = new JLabel();
        this.ftxtItemPrecision = new JFormattedTextField();
        this.jLabel8 = new JLabel();
        this.ftxtItemMaxHt = new JFormattedTextField();
        this.jLabel9 = new JLabel();
        this.txtHeadin = new JTextField();
        this.jLabel10 = new JLabel();
        this.txtFormat = new JTextField();
        this.jLabel11 = new JLabel();
        this.pnlItemValue = new JPanel();
        this.jPanel3 = new JPanel();
        this.txtItemStaticValue = new JTextField();
        this.jPanel4 = new JPanel();
        this.cboItemFieldVal = new JComboBox();
        this.jPanel5 = new JPanel();
        this.cboItemVarVal = new JComboBox();
        this.jPanel1 = new JPanel();
        this.jScrollPane1 = new JScrollPane();
        this.tblItems = new JTable();
        this.pnlLineButtons = new JPanel();
        this.btnNew = new JButton();
        this.btnEdit = new JButton();
        this.btnDelete = new JButton();
        this.btnUp = new JButton();
        this.btnDown = new JButton();
        this.jPanel2 = new JPanel();
        this.lblmin = new JLabel();
        // Unlike the item dialog fields, the two line height fields are built with a number format
        // from Helper.
        this.ftxtMinHeight = new JFormattedTextField(Helper.getFormatNumber());
        this.lblmax = new JLabel();
        this.ftxtMaxHeight = new JFormattedTextField(Helper.getFormatNumber());
        this.pnlPreview = new JPanel();
        this.jScrollPane2 = new JScrollPane();
        this.txtPreview = new JTextArea();
        // The preview is output only; the user cannot type into it.
        this.txtPreview.setEditable(false);
        this.pnlEditItem.setLayout(new GridBagLayout());
        this.pnlEditItem.setMinimumSize(new Dimension(100, 100));
        this.jLabel1.setText("Type");
        // pnlEditItem rows: 0 type, 1 value cards, 2 justification, 3 width with min and max
        // height, 4 precision, 5 heading, 6 format. This first component uses relative grid
        // positions and lands at column 0 of row 0.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.jLabel1, gridBagConstraints);
        // Changing the type combo switches the value card unless _appInControl is set.
        this.cboItemType.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                EditReportLinePanel.this.cboItemTypeItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.cboItemType, gridBagConstraints);
        this.jLabel4.setText("Justification");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.jLabel4, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.cboItemJust, gridBagConstraints);
        this.jLabel5.setText("Width");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.jLabel5, gridBagConstraints);
        this.ftxtItemWidth.setColumns(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.ftxtItemWidth, gridBagConstraints);
        this.jLabel6.setText("Min Height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.jLabel6, gridBagConstraints);
        this.ftxtItemMinHt.setColumns(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.ftxtItemMinHt, gridBagConstraints);
        this.jLabel7.setText("Max Height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.jLabel7, gridBagConstraints);
        // The precision field is added before its label, but the explicit gridx and gridy still
        // put the label in column 0 and the field beside it.
        this.ftxtItemPrecision.setColumns(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.ftxtItemPrecision, gridBagConstraints);
        this.jLabel8.setText("Precision");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.jLabel8, gridBagConstraints);
        this.ftxtItemMaxHt.setColumns(4);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.ftxtItemMaxHt, gridBagConstraints);
        this.jLabel9.setText("Heading");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.jLabel9, gridBagConstraints);
        this.txtHeadin.setColumns(20);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.txtHeadin, gridBagConstraints);
        this.jLabel10.setText("Format");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = 18;
        // Weight on the last row takes all spare vertical space, which keeps the rows above packed
        // at the top of the form.
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.jLabel10, gridBagConstraints);
        this.txtFormat.setColumns(20);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.weighty = 1.0D;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.txtFormat, gridBagConstraints);
        this.jLabel11.setText("Value");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.jLabel11, gridBagConstraints);
        // The card names given below match the display labels of cboItemType. That is what lets
        // handleSetItemType pick a card from the selected label.
        this.pnlItemValue.setLayout(new CardLayout());
        this.jPanel3.setLayout(new GridBagLayout());
        this.txtItemStaticValue.setColumns(32);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0D;
        this.jPanel3.add(this.txtItemStaticValue, gridBagConstraints);
        this.pnlItemValue.add(this.jPanel3, "Static");
        this.jPanel4.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0D;
        this.jPanel4.add(this.cboItemFieldVal, gridBagConstraints);
        this.pnlItemValue.add(this.jPanel4, "Field");
        this.jPanel5.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0D;
        this.jPanel5.add(this.cboItemVarVal, gridBagConstraints);
        this.pnlItemValue.add(this.jPanel5, "Variable");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.pnlEditItem.add(this.pnlItemValue, gridBagConstraints);
        // In the main panel, the items table at column 0, row 1 fills the spare space. The buttons
        // sit to its right, and the preview spans both columns in row 2.
        setLayout(new GridBagLayout());
        this.jPanel1.setLayout(new GridBagLayout());
        this.jScrollPane1.setBorder(BorderFactory.createTitledBorder("Items"));
        // Empty placeholder until setLine installs a DCSTableModel. The button handlers cast the
        // model to DCSTableModel, so they expect setLine to have run.
        this.tblItems.setModel(new DefaultTableModel(new Object[][] {}, new String[0]));
        // Left clicks drive the button state, and double clicks open the item dialog.
        this.tblItems.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                EditReportLinePanel.this.tblItemsMouseClicked(evt);
            }
        });
        this.jScrollPane1.setViewportView(this.tblItems);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        this.jPanel1.add(this.jScrollPane1, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        add(this.jPanel1, gridBagConstraints);
        this.pnlLineButtons.setLayout(new GridBagLayout());
        this.btnNew.setText("New");
        this.btnNew.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                EditReportLinePanel.this.btnNewActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Horizontal fill makes every button in the column take the column's width, so the stack
        // lines up.
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        this.pnlLineButtons.add(this.btnNew, gridBagConstraints);
        this.btnEdit.setText("Edit");
        this.btnEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                EditReportLinePanel.this.btnEditActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        this.pnlLineButtons.add(this.btnEdit, gridBagConstraints);
        this.btnDelete.setText("Delete");
        this.btnDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                EditReportLinePanel.this.btnDeleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        this.pnlLineButtons.add(this.btnDelete, gridBagConstraints);
        this.btnUp.setText("Move Up");
        this.btnUp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                EditReportLinePanel.this.btnUpActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        this.pnlLineButtons.add(this.btnUp, gridBagConstraints);
        this.btnDown.setText("Move Down");
        this.btnDown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                EditReportLinePanel.this.btnDownActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(3, 0, 0, 0);
        this.pnlLineButtons.add(this.btnDown, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Anchored NORTH with a 16-pixel top inset, so the buttons start near the top of the table
        // rather than centred beside it.
        gridBagConstraints.anchor = 11;
        gridBagConstraints.insets = new Insets(16, 0, 0, 0);
        add(this.pnlLineButtons, gridBagConstraints);
        this.jPanel2.setLayout(new GridBagLayout());
        this.lblmin.setText("Min Height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.jPanel2.add(this.lblmin, gridBagConstraints);
        this.ftxtMinHeight.setColumns(4);
        // JFormattedTextField fires a "value" property change when its committed value changes.
        // The handler filters for that name among all property changes.
        this.ftxtMinHeight.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                EditReportLinePanel.this.ftxtMinHeightPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        this.jPanel2.add(this.ftxtMinHeight, gridBagConstraints);
        this.lblmax.setText("Max Height");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        this.jPanel2.add(this.lblmax, gridBagConstraints);
        this.ftxtMaxHeight.setColumns(4);
        this.ftxtMaxHeight.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                EditReportLinePanel.this.ftxtMaxHeightPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0D;
        this.jPanel2.add(this.ftxtMaxHeight, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        add(this.jPanel2, gridBagConstraints);
        this.pnlPreview.setLayout(new GridBagLayout());
        this.pnlPreview.setBorder(BorderFactory.createTitledBorder("Preview"));
        // Together with the settings on txtPreview below, this keeps the preview from taking user
        // input.
        this.jScrollPane2.setEnabled(false);
        this.jScrollPane2.setMinimumSize(new Dimension(25, 80));
        this.txtPreview.setColumns(80);
        // A monospaced font keeps fixed-width item columns lined up character for character in the
        // preview.
        this.txtPreview.setFont(new Font("Courier New", 0, 13));
        this.txtPreview.setRows(5);
        this.txtPreview.setEnabled(false);
        this.txtPreview.setMinimumSize(new Dimension(100, 100));
        this.jScrollPane2.setViewportView(this.txtPreview);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = 2;
        gridBagConstraints.weightx = 1.0D;
        this.pnlPreview.add(this.jScrollPane2, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 1.0D;
        add(this.pnlPreview, gridBagConstraints);
    }

    /**
     * Copies a committed max height to the line and marks it dirty. newValue is cast to Integer,
     * so the field must yield Integer values.
     */
    private void ftxtMaxHeightPropertyChange(PropertyChangeEvent evt)
    {
        if ("value".equals(evt.getPropertyName()) && !this._appInControl)
        {
            this._line.setMaxHeight((Integer) evt.getNewValue());
            handleDirty();
        }
    }

    /**
     * Same as the max height handler, for the minimum height, and likewise ignores events raised
     * while loading.
     */
    private void ftxtMinHeightPropertyChange(PropertyChangeEvent evt)
    {
        if ("value".equals(evt.getPropertyName()) && !this._appInControl)
        {
            this._line.setMinHeight((Integer) evt.getNewValue());
            handleDirty();
        }
    }

    /**
     * Moves the selected item one place down by shifting it in three parallel lists: the visible
     * row data, the shadow row that holds the item, and _line's items. Example with 4 rows and row
     * 1 selected: the item becomes row 2, the selection follows, and rows 1 to 2 repaint.
     */
    private void btnDownActionPerformed(ActionEvent evt)
    {
        int sel = this.tblItems.getSelectedRow();
        DCSTableModel tm = (DCSTableModel) this.tblItems.getModel();

        // Nothing happens with no selection or on the last row.
        if (sel != -1 && sel < tm.getRowCount() - 1)
        {
            // The model's vectors are edited directly, so only the update event fired below tells
            // the table to repaint.
            Vector data = tm.getDataVector();
            Object dataRow = data.remove(sel);
            data.insertElementAt(dataRow, sel + 1);
            Vector shadowData = tm.getShadowTable().getDataVector();
            Object shadRow = shadowData.remove(sel);
            shadowData.insertElementAt(shadRow, sel + 1);
            List items = this._line.getItems();
            Object o = items.remove(sel);
            items.add(sel + 1, o);
            // The selection follows the moved row, so repeated clicks keep moving the same item.
            this.tblItems.setRowSelectionInterval(sel + 1, sel + 1);
            tm.fireTableRowsUpdated(sel, sel + 1);
            handleDirty();
            // Recomputes Up and Down for the new position; for example, reaching the last row
            // disables Down.
            handleEnableButtons();
        }
    }

    /**
     * Mirror of btnDownActionPerformed: row sel trades places with sel - 1 in all three lists. The
     * first row cannot move up.
     */
    private void btnUpActionPerformed(ActionEvent evt)
    {
        int sel = this.tblItems.getSelectedRow();

        if (sel > 0)
        {
            DCSTableModel tm = (DCSTableModel) this.tblItems.getModel();
            Vector data = tm.getDataVector();
            Object dataRow = data.remove(sel);
            data.insertElementAt(dataRow, sel - 1);
            Vector shadowData = tm.getShadowTable().getDataVector();
            Object shadRow = shadowData.remove(sel);
            shadowData.insertElementAt(shadRow, sel - 1);
            List items = this._line.getItems();
            Object o = items.remove(sel);
            items.add(sel - 1, o);
            this.tblItems.setRowSelectionInterval(sel - 1, sel - 1);
            tm.fireTableRowsUpdated(sel - 1, sel);
            handleDirty();
            handleEnableButtons();
        }
    }

    /**
     * Deletes the selected row after confirmation, removing it from the table model and from
     * _line's items at the same index so the two stay aligned.
     */
    private void btnDeleteActionPerformed(ActionEvent evt)
    {
        int sel = this.tblItems.getSelectedRow();

        if (sel != -1 && Helper.msgBoxOKCancel(this, "Confirm delete", "Really delete"))
        {
            ((DCSTableModel) this.tblItems.getModel()).removeDataRow(sel);
            this._line.getItems().remove(sel);
            handleDirty();
        }
    }

    /**
     * Opens the item dialog on a new blank item. On OK the item is added both as a table row and
     * to the line, then marked dirty. On Cancel nothing is added.
     */
    private void btnNewActionPerformed(ActionEvent evt)
    {
        DMReportItem item = handleEditItem(new DMReportItem());

        if (item != null)
        {
            DCSTableModel tm = (DCSTableModel) this.tblItems.getModel();
            // The visible row follows getTM's column order, with the item itself as the single
            // shadow value.
            Object[] row = new Object[tm.getColumnCount()];
            row[0] = item.getType();
            row[1] = item.getValue();
            row[2] = item.getJustification();
            row[3] = Integer.valueOf(item.getWidth());
            row[4] = item.getHeading();
            row[5] = item.getPrecision();
            row[6] = item.getFormat();
            tm.addDataRow(row, new Object[] { item });
            this._line.addItem(item);
            handleDirty();
        }
    }

    private void btnEditActionPerformed(ActionEvent evt)
    {
        handleEdit();
    }

    /**
     * Item listeners fire on both deselection and selection. State 1 (SELECTED) keeps only the new
     * choice, and _appInControl skips selections made by code.
     */
    private void cboItemTypeItemStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == 1 && !this._appInControl)
        {
            handleSetItemType((String) evt.getItem());
        }
    }

    /**
     * Button 1 is the left button. A single click refreshes the buttons for the new selection, and
     * a double click edits the selected item.
     */
    private void tblItemsMouseClicked(MouseEvent evt)
    {
        if (evt.getButton() == 1)
        {
            switch (evt.getClickCount())
            {
                case 1:
                {
                    handleEnableButtons();
                    break;
                }

                case 2:
                    handleEdit();
                    break;
            }

        }
    }

    /**
     * Edit and Delete need a selection. Up also needs a row above, and Down a row below. Example
     * with 3 rows and row 2 selected: Up is on and Down is off.
     */
    private void handleEnableButtons()
    {
        int sel = this.tblItems.getSelectedRow();

        if (sel == -1)
        {
            this.btnEdit.setEnabled(false);
            this.btnDelete.setEnabled(false);
            this.btnUp.setEnabled(false);
            this.btnDown.setEnabled(false);
        }
        else
        {
            this.btnEdit.setEnabled(true);
            this.btnDelete.setEnabled(true);
            this.btnUp.setEnabled(sel > 0);
            this.btnDown.setEnabled(sel < this._itemTM.getRowCount() - 1);
        }
    }

    /**
     * handleEditItem changes the same DMReportItem object that sits in the shadow column and in
     * _line's item list, so only the visible cells need refreshing here.
     */
    private void handleEdit()
    {
        int sel = this.tblItems.getSelectedRow();

        if (sel != -1)
        {
            DCSTableModel tm = (DCSTableModel) this.tblItems.getModel();
            DMReportItem item = handleEditItem((DMReportItem) tm.getShadowValueAt(sel, 0));

            if (item != null)
            {
                // The row's cells are rewritten in getTM's column order. A Cancel returns null and
                // leaves the row untouched.
                Vector data = tm.getDataVector().get(sel);
                data.setElementAt(item.getType(), 0);
                data.setElementAt(item.getValue(), 1);
                data.setElementAt(item.getJustification(), 2);
                data.setElementAt(Integer.valueOf(item.getWidth()), 3);
                data.setElementAt(item.getHeading(), 4);
                data.setElementAt(item.getPrecision(), 5);
                data.setElementAt(item.getFormat(), 6);
                tm.fireTableRowsUpdated(sel, sel);
                handleDirty();
            }
        }
    }

    /**
     * Built once, on the first opening of the dialog, from the report context's template fields
     * and variables, then reused for every later dialog.
     */
    private DCSComboBoxModel _fieldsCBM = null;

    private DCSComboBoxModel _varCBM = null;

    /**
     * Loads the given item into the shared form and shows it in a modal OK/Cancel dialog. On OK it
     * writes each form value back into that same item and returns it. On Cancel it returns null
     * and the item is unchanged. Loading runs with _appInControl set.
     */
    private DMReportItem handleEditItem(DMReportItem item)
    {
        this._appInControl = true;
        DMReportContext cxt = DMReportContext.getContext();

        if (this._fieldsCBM == null)
        {
            this._fieldsCBM = new DCSComboBoxModel();

            for (DMReportField f : cxt.getTemplate().getFields())
            {
                this._fieldsCBM.addElement(f.getName(), f);
            }

            this.cboItemFieldVal.setModel(this._fieldsCBM);
        }

        if (this._varCBM == null)
        {
            this._varCBM = new DCSComboBoxModel();

            for (DMReportVariable v : cxt.getVariables())
            {
                this._varCBM.addElement(v.getName(), v);
            }

            this.cboItemVarVal.setModel(this._varCBM);
        }

        // Selects the type by its key, then shows the matching value card directly, because the
        // combo listener is suppressed while loading.
        String type = item.getType();
        ((DCSComboBoxModel) this.cboItemType.getModel()).setSelectedViaShadow(type);
        handleSetItemType((String) this.cboItemType.getSelectedItem());

        // Only the widget for the item's type is filled. The other value widgets keep whatever
        // they last showed.
        if ("static".equals(type))
        {
            this.txtItemStaticValue.setText((String) item.getValue());
        }
        else
        {
            if ("field".equals(type))
            {
                // The value stored for field and variable items is the combo's selected entry,
                // taken on OK below, so it is passed back here to reselect it.
                this.cboItemFieldVal.setSelectedItem(item.getValue());
            }
            else
            {
                if ("variable".equals(type))
                {
                    this.cboItemVarVal.setSelectedItem(item.getValue());
                }
            }
        }

        ((DCSComboBoxModel) this.cboItemJust.getModel()).setSelectedViaShadow(item.getJustification());
        this.ftxtItemWidth.setValue(Integer.valueOf(item.getWidth()));
        this.ftxtItemPrecision.setValue(item.getPrecision());
        this.ftxtItemMinHt.setValue(item.getMinHeight());
        this.ftxtItemMaxHt.setValue(item.getMaxHeight());
        this.txtHeadin.setText(item.getHeading());
        this.txtFormat.setText(item.getFormat());
        // Cleared before the dialog opens, so the user's type choices switch the value card.
        this._appInControl = false;
        // Option type 2 is OK_CANCEL_OPTION and message type -1 is PLAIN_MESSAGE. The call blocks
        // until the dialog closes, and a result of 0 (OK_OPTION) means OK.
        int resp = JOptionPane.showConfirmDialog(this, this.pnlEditItem, "Edit Item", 2, -1);

        if (resp == 0)
        {
            // The type is read back as its key, and the source of the value depends on it.
            type = (String) ((DCSComboBoxModel) this.cboItemType.getModel()).getSelectedShadow();
            item.setType(type);
            Integer wid = (Integer) this.ftxtItemWidth.getValue();

            if ("static".equals(type))
            {
                /* If static field then warn if user sets field to a length less than the string length */
                String text = this.txtItemStaticValue.getText();
                item.setValue(text);

                // A missing width is treated like one that is too short. Example: text "Net" with
                // an empty width prompts with "null" in the message, and OK sets the width to 3.
                if ((wid == null || wid.intValue() < text.length())
                        && Helper.msgBoxOKCancel(this, "Field width (" + wid + ") less than string length (" + text.length() + "). Set the same?", "Field Too Short"))
                {
                    wid = Integer.valueOf(text.length());
                }
            }
            else
            {
                JComboBox cbo = null;

                if ("field".equals(type))
                {
                    cbo = this.cboItemFieldVal;
                }
                else
                {
                    if ("variable".equals(type))
                    {
                        cbo = this.cboItemVarVal;
                    }
                }

                // For field and variable items, the value is the selected entry of the matching
                // combo.
                item.setValue(cbo.getSelectedItem());

                /* Warn if user sets width of a 0 column */
                if (wid == null || wid.intValue() == 0)
                {
                    Helper.msgBoxW(this, "Column width is 0", "Field Width");
                }
            }

            // The remaining properties are copied from the form whatever the type, so each item
            // carries a justification, heading, format, precision and heights.
            item.setJustification((String) ((DCSComboBoxModel) this.cboItemJust.getModel()).getSelectedShadow());
            item.setWidth(wid);
            item.setMinHeight((Integer) this.ftxtItemMinHt.getValue());
            item.setMaxHeight((Integer) this.ftxtItemMaxHt.getValue());
            item.setPrecision((Integer) this.ftxtItemPrecision.getValue());
            item.setHeading(this.txtHeadin.getText());
            item.setFormat(this.txtFormat.getText());
            return item;
        }

        return null;
    }

    /**
     * Rebuilds the preview text: an optional header from the line, then the line as rendered. The
     * context's row iterator is advanced once before rendering, and its row value is not used.
     */
    private void handleShowPreview()
    {
        DMReportContext cxt = DMReportContext.getContext();
        Iterator<DMReportContext.TableModelRow> lines = cxt.iterator();
        StringBuilder preview = new StringBuilder();

        // The header is the two strings from getHeaderLine joined together and followed by the
        // context's newline.
        if (this._previewHeading)
        {
            String[] header = this._line.getHeaderLine();
            preview.append(header[0]).append(header[1]).append(cxt.getNewline());
        }

        lines.next();
        preview.append(this._line.render());
        this.txtPreview.setText(preview.toString());
    }

    /**
     * Read only when the preview is rebuilt.
     */
    private boolean _previewHeading = false;

    /**
     * Does not refresh the preview itself. Call it before setLine for the first preview to include
     * the header; otherwise it shows at the next change.
     */
    public void setPreviewHeading(boolean ph)
    {
        this._previewHeading = ph;
    }

    /**
     * Shows the card whose name equals the given label. CardLayout.show does nothing for a name
     * that has no card.
     */
    private void handleSetItemType(String type)
    {
        ((CardLayout) this.pnlItemValue.getLayout()).show(this.pnlItemValue, type);
    }

    /**
     * Because the old value is null, firePropertyChange fires on every call, so a "dirty" listener
     * hears each change and not just the first. The preview is then redrawn to match.
     */
    private void handleDirty()
    {
        firePropertyChange("dirty", null, Boolean.TRUE);
        handleShowPreview();
    }

    /**
     * Disabling turns off every button and the height fields. Enabling restores New and the fields
     * but recomputes the row buttons from the current selection instead of turning them all on.
     */
    public void setEnabled(boolean en)
    {
        super.setEnabled(en);

        if (!en)
        {
            this.btnEdit.setEnabled(false);
            this.btnDelete.setEnabled(false);
            this.btnDown.setEnabled(false);
            this.btnUp.setEnabled(false);
        }
        else
        {
            handleEnableButtons();
        }

        // New does not depend on the selection, so it simply follows the enabled state.
        this.btnNew.setEnabled(en);
        this.tblItems.setEnabled(en);
        this.lblmin.setEnabled(en);
        this.ftxtMinHeight.setEditable(en);
        this.ftxtMinHeight.setEnabled(en);
        this.lblmax.setEnabled(en);
        this.ftxtMaxHeight.setEditable(en);
        this.ftxtMaxHeight.setEnabled(en);
    }
}
