/*
 * Modal dialog for creating or editing a JWPickLine. A constructor either makes a fresh line or
 * takes an existing one and copies its fields into text widgets. init then shows the line's audit
 * details and attaches listeners that turn on Save at the first edit. Save checks the required
 * fields, copies every widget back onto that same line object, parses the quantity, calls save()
 * and closes. Cancel asks whether to save only when Save has been enabled, because the enabled
 * state of btnSave acts as the dirty flag. _saved records whether save() returned normally, so a
 * caller can read isSaved() and getLine() after the dialog is hidden.
 */
package ie.torletec.hire.jw;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.beans.beanDatePicker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Extends JDialog so that, while the dialog is shown, its owner frame takes no input, and all
 * edits arrive through Swing listeners on the event thread.
 */
public class DlgEditJWPickLine extends JDialog {

    /**
     * Never replaced after construction, so getLine returns the very object created or passed to
     * the constructor, along with whatever handleSave copied into it.
     */
    private JWPickLine _line = null;
    /**
     * Becomes true only after _line.save() returns without throwing; it stays false after a
     * validation error, a bad quantity, a cancel or a NO answer.
     */
    private boolean _saved = false;
    /**
     * Creates new form DlgEditJWPickLine
     */
    public DlgEditJWPickLine() {
        // Modal over the frame from Helper.getMasterFrame(), so showing the dialog blocks the
        // caller until it is hidden.
        super(Helper.getMasterFrame(), true);
        // A new line leaves the editable fields empty; only init's audit fields and date picker
        // are filled from it.
        _line = new JWPickLine();
        initComponents();
        init();
    }

    /**
     * Edits the given line directly rather than a copy. It is stored only when Save succeeds.
     */
    public DlgEditJWPickLine(JWPickLine edit) {
        super(Helper.getMasterFrame(), true);
        _line = edit;
        initComponents();
        // The fields are filled before init attaches its document listeners, so loading them is
        // not counted as an edit and Save stays disabled; filling them after init would open every
        // edit with Save already enabled.
        txtCustName.setText(_line.getCustName());
        txtCustAddress.setText(_line.getCustAddr());
        txtCustSite.setText(_line.getCustSite());
        txtPhone.setText(_line.getContactNo());
        txtOrderNo.setText(_line.getOrderNo());
        txtDescription.setText(_line.getDesc());
        // A null quantity shows as an empty field; any other value, say 12, shows as the text
        // "12".
        txtQuantity.setText(_line.isnullQty() ? null : "" + _line.getQty());
        init();
    }

    /**
     * Shared by both constructors and must run after initComponents, since every widget it touches
     * is created there.
     */
    private void init() {
        //dont enable the save button until changes have been made
        btnSave.setEnabled(false);
        // Shown day first, with the day and month each zero-padded to two digits.
        txtCreateDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(_line.getCreated()));
        // The creator id is cast to short for the lookup, and the operator's username is displayed
        // rather than the id.
        Operator operator = Operator.findbyPK((short)_line.getCreatedById());
        txtCreatedBy.setText(operator.getUsername());
        
        beanDateReqd.setDate(_line.getDateReqd());

        //set the listeners up on the form components
        DocumentListener myDocumentListener = new DocumentListener() {
            // Any insert, removal or attribute change in the seven documents enables Save. Nothing
            // disables it again, so typing the original text back still leaves the record marked
            // as changed.
            @Override
            public void removeUpdate(DocumentEvent e) {
                btnSave.setEnabled(true);
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                btnSave.setEnabled(true);
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                btnSave.setEnabled(true);
            }
        };
        //textfields
        txtCustName.getDocument().addDocumentListener(myDocumentListener);
        // The text fields and text areas share one listener; the two read-only audit fields get
        // none, because their text is set in code, not by the user.
        txtCustAddress.getDocument().addDocumentListener(myDocumentListener);
        txtCustSite.getDocument().addDocumentListener(myDocumentListener);
        txtPhone.getDocument().addDocumentListener(myDocumentListener);
        txtOrderNo.getDocument().addDocumentListener(myDocumentListener);
        txtDescription.getDocument().addDocumentListener(myDocumentListener);
        txtQuantity.getDocument().addDocumentListener(myDocumentListener);
        
        //enable listening for changes back on the datamanager
        _line.setListener(true);
    }

    /**
     * Builds the widgets into a two-column GridBagLayout form. Labels sit in column 0,
     * right-aligned, and editors in column 1, left-aligned. Rows follow gridy: customer, address,
     * site, phone, order number, description, quantity, date required, date created, created by.
     */
    private void initComponents() {
        pnlEdit = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        txtCustName = new JTextField();
        txtPhone = new JTextField();
        txtOrderNo = new JTextField();
        txtQuantity = new JTextField();
        jScrollPane1 = new JScrollPane();
        txtCustAddress = new JTextArea();
        jScrollPane2 = new JScrollPane();
        txtCustSite = new JTextArea();
        jScrollPane4 = new JScrollPane();
        txtDescription = new JTextArea();
        jLabel8 = new JLabel();
        txtCreateDate = new JTextField();
        jLabel9 = new JLabel();
        txtCreatedBy = new JTextField();
        jLabel10 = new JLabel();
        beanDateReqd = new beanDatePicker();
        pnlButtons = new JPanel();
        btnCancel = new JButton();
        btnSave = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        // The window's own close button disposes the dialog directly without going through
        // handleCancelEdit, so no save prompt appears and _saved keeps its current value.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        pnlEdit.setLayout(new GridBagLayout());

        pnlEdit.setBorder(BorderFactory.createTitledBorder("Edit Line"));
        jLabel1.setText("Customer");
        // A fresh GridBagConstraints for each component keeps one widget's settings from carrying
        // over to the next.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel1, gridBagConstraints);

        jLabel2.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel2, gridBagConstraints);

        jLabel3.setText("Site");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel3, gridBagConstraints);

        jLabel4.setText("Phone");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel4, gridBagConstraints);

        jLabel5.setText("Order No.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel5, gridBagConstraints);

        jLabel6.setText("Description");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel6, gridBagConstraints);

        jLabel7.setText("Quantity");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel7, gridBagConstraints);

        txtCustName.setColumns(30);
        // Pressing Enter in a single-line field also enables Save; the text areas fire no action
        // events, so they rely on the document listener alone.
        txtCustName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCustNameActionPerformed(evt);
            }
        });
        // No gridx or gridy is set here, so GridBagLayout's relative placement decides this cell.
        // Its weightx of 1.0 is the only horizontal weight in pnlEdit, so its column receives any
        // extra width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(txtCustName, gridBagConstraints);

        txtPhone.setColumns(20);
        txtPhone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtPhoneActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(txtPhone, gridBagConstraints);

        txtOrderNo.setColumns(10);
        txtOrderNo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtOrderNoActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(txtOrderNo, gridBagConstraints);

        txtQuantity.setColumns(6);
        txtQuantity.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtQuantityActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(txtQuantity, gridBagConstraints);

        // The address, site and description areas are each five rows by thirty columns inside
        // scroll panes, so longer text scrolls instead of enlarging the dialog.
        txtCustAddress.setColumns(30);
        txtCustAddress.setRows(5);
        jScrollPane1.setViewportView(txtCustAddress);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(jScrollPane1, gridBagConstraints);

        txtCustSite.setColumns(30);
        txtCustSite.setRows(5);
        jScrollPane2.setViewportView(txtCustSite);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(jScrollPane2, gridBagConstraints);

        txtDescription.setColumns(30);
        txtDescription.setRows(5);
        jScrollPane4.setViewportView(txtDescription);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(jScrollPane4, gridBagConstraints);

        jLabel8.setText("Date Created");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel8, gridBagConstraints);

        // The pale yellow background and setEditable(false) mark the two audit fields as
        // display-only.
        txtCreateDate.setBackground(new Color(255, 255, 204));
        txtCreateDate.setColumns(10);
        txtCreateDate.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(txtCreateDate, gridBagConstraints);

        jLabel9.setText("Created By");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        // The only vertical weight in the panel is on the last row, so extra height collects there
        // and the north-anchored rows above stay packed at the top.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel9, gridBagConstraints);

        txtCreatedBy.setBackground(new Color(255, 255, 204));
        txtCreatedBy.setColumns(20);
        txtCreatedBy.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(txtCreatedBy, gridBagConstraints);

        jLabel10.setText("Date Reqd");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 6);
        pnlEdit.add(jLabel10, gridBagConstraints);

        // Any property change event from the picker, not only a new date, enables Save, because
        // the handler does not check the property name.
        beanDateReqd.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanDateReqdPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        pnlEdit.add(beanDateReqd, gridBagConstraints);

        // The edit panel fills the dialog and grows in both directions; the button strip added
        // below only grows in width.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(pnlEdit, gridBagConstraints);

        // Save is placed at gridx 0, to the left of Cancel at gridx 1, regardless of the order
        // they are added.
        pnlButtons.setLayout(new GridBagLayout());

        // Style 0 is Font.PLAIN. Equal minimum, maximum and preferred sizes fix each button's
        // size.
        btnCancel.setFont(new Font("Dialog", 0, 11));
        btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
        btnCancel.setText("Cancel");
        btnCancel.setMaximumSize(new Dimension(90, 20));
        btnCancel.setMinimumSize(new Dimension(90, 20));
        btnCancel.setPreferredSize(new Dimension(90, 20));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(4, 6, 4, 6);
        pnlButtons.add(btnCancel, gridBagConstraints);

        btnSave.setFont(new Font("Dialog", 0, 11));
        btnSave.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
        btnSave.setText("Save");
        btnSave.setMaximumSize(new Dimension(80, 20));
        btnSave.setMinimumSize(new Dimension(80, 20));
        btnSave.setPreferredSize(new Dimension(80, 20));
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(4, 6, 4, 6);
        pnlButtons.add(btnSave, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(pnlButtons, gridBagConstraints);

        // Sizes the dialog to its components' preferred sizes, so it has to run after every
        // component has been added.
        pack();
    }

    /**
     * Registered in initComponents, before init calls setDate, so it is already active whenever
     * the picker fires an event.
     */
    private void beanDateReqdPropertyChange(PropertyChangeEvent evt) {
        btnSave.setEnabled(true);
    }

    /**
     * This handler and the next three respond to Enter in their fields; each has the same effect
     * as the document listener.
     */
    private void txtQuantityActionPerformed(ActionEvent evt) {
        btnSave.setEnabled(true);
    }

    private void txtOrderNoActionPerformed(ActionEvent evt) {
        btnSave.setEnabled(true);
    }

    private void txtPhoneActionPerformed(ActionEvent evt) {
        btnSave.setEnabled(true);
    }

    private void txtCustNameActionPerformed(ActionEvent evt) {
        btnSave.setEnabled(true);
    }

    private void btnSaveActionPerformed(ActionEvent evt) {
        handleSave();
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        handleCancelEdit();
    }

    /**
     * Required fields are checked before anything is written, so a save they reject leaves the line
     * untouched and the dialog open.
     */
    private void handleSave() {
        // Collects every validation message before showing any, so a single message box lists both
        // missing fields.
        StringBuffer errList = new StringBuffer();
        // A null from Utils.trimString counts as missing; setCustName later stores this same
        // processed value.
        String name = Utils.trimString(txtCustName.getText());
        if (null == name)
            errList.append("\t- Customer name required\n");
        // The description goes through Utils.fixMultiLine, like the other text areas, and a null
        // result likewise marks it as missing.
        String desc = Utils.fixMultiLine(txtDescription.getText());
        if (null == desc) 
            errList.append("\t- Description of goods required");
        
        // Returning here leaves btnSave enabled and _saved false, so a YES from handleCancelEdit
        // that ends up here keeps the dialog open.
        if (errList.length() > 0) {
            Helper.msgBox(this, "The following errors have occurred:\n" + errList.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Values are written onto _line in place; with the editing constructor, that is the
        // caller's own object.
        _line.setCustName(name);
        // Address, site, phone and order number are optional; whatever the Utils helpers return,
        // null included, is stored unchanged.
        _line.setCustAddr(Utils.fixMultiLine(txtCustAddress.getText()));
        _line.setCustSite(Utils.fixMultiLine(txtCustSite.getText()));
        _line.setContactNo(Utils.trimString(txtPhone.getText()));
        _line.setOrderNo(Utils.trimString(txtOrderNo.getText()));
        _line.setDesc(desc);
        // The required date is taken directly from the picker, whatever value it currently holds.
        _line.setDateReqd(beanDateReqd.getDate());
        
        // A blank quantity clears it to null. A value Integer.parseInt rejects ("12.5", "abc", or
        // anything beyond int range such as "3000000000") leaves the line's quantity unchanged,
        // puts the old value, or blank, back in the field and tells the user; nothing is saved.
        String no = Utils.trimString(txtQuantity.getText());
        // For example, "7" stores 7; Integer.parseInt also accepts a leading sign, so "-3" and
        // "+3" reach setQty as well.
        if (null != no) {
            try {
                _line.setQty(Integer.parseInt(no));
            } catch (NumberFormatException ex) {
                if (!_line.isnullQty()) {
                    int oldVal = _line.getQty();
                    txtQuantity.setText("" + oldVal);
                } else {
                    txtQuantity.setText(null);
                }
                Helper.msgBox(this, "The following errors have occurred:\n\t- Quantity must be a whole number", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else {
            _line.setQty(null);
        }
        // _saved is set only on the line after save(), so any exception thrown by save() leaves it
        // false.
        try {
            _line.save();
            _saved = true;
        } catch (JDataUserException ex) {
            // The checked exception is rethrown unchecked, so it leaves the dialog open with Save
            // still enabled and propagates out through handleSave's caller into the Swing event
            // dispatch.
            throw new JDataRuntimeException("Error saving pick line", ex);
        }
        // Hiding the dialog releases the caller blocked in the modal show; dispose then frees its
        // window resources.
        setVisible(false);
        dispose();
    }
    
    /**
     * Save is enabled only after some edit, so untouched records close without a prompt. Field
     * values are copied into the line only in handleSave, so answering NO leaves the stored line as
     * it was.
     */
    private void handleCancelEdit() {
        // An enabled Save button is the only sign of unsaved edits, so a dialog nobody has changed
        // closes straight away.
        if (btnSave.isEnabled()) {
            int answer = Helper.msgBoxYesNoCancel(this, "Changes have been made to this record. Do you want to save the changes?\nPress YES to save, NO to lose changes or Cancel to continue editing",
                    "Do you want to Save Changes?");
            // CANCEL returns with the dialog still open. YES saves, and stays open if handleSave
            // did not finish. Any other value returned, NO included, falls to the default and
            // closes without saving.
            switch (answer) {
                case JOptionPane.CANCEL_OPTION:
                    return;
                // After a successful save handleSave has already closed the dialog, and the break
                // then reaches the setVisible and dispose calls below a second time.
                case JOptionPane.YES_OPTION:handleSave();if (!_saved) return;break;
            default:
            }
        }
        setVisible(false);
        dispose();
    }
    
    /**
     * Intended to be read once the modal dialog has returned; true only when save() completed
     * while this dialog was open.
     */
    public boolean isSaved() {
        return _saved;
    }
    
    /**
     * Returns the same object the constructor stored, carrying whatever handleSave copied into it,
     * even when the save did not complete.
     */
    public JWPickLine getLine() {
        return _line;
    }
    // Variables declaration - do not modify
    private beanDatePicker beanDateReqd;
    /**
     * These widget fields are assigned only in initComponents, which both constructors call before
     * using any of them.
     */
    private JButton btnCancel;
    private JButton btnSave;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane4;
    private JPanel pnlButtons;
    private JPanel pnlEdit;
    private JTextField txtCreateDate;
    private JTextField txtCreatedBy;
    private JTextArea txtCustAddress;
    private JTextField txtCustName;
    private JTextArea txtCustSite;
    private JTextArea txtDescription;
    private JTextField txtOrderNo;
    private JTextField txtPhone;
    private JTextField txtQuantity;
    // End of variables declaration
}
