/*
 * An editor dialog for one CreditLetterTextDAO template: its name, email/letter body, SMS body,
 * active flag and number of days overdue. The constructor builds the form and then copies the
 * DAO's values into it. OK copies the edited values back into the same DAO, checks them, saves,
 * sets okClicked and hides the dialog; Close disposes it without saving. The SMS body has a live
 * character counter and a 95-character limit that OK enforces. Its pane and counter are hidden
 * unless the template's document type is 23. Callers check okClicked() once the dialog is no
 * longer visible.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class DlgCreditLetterText extends DCSDialog
{
    /**
     * This is the caller's own object, changed in place by handleOK, so the caller sees edits even
     * when saving is refused.
     */
    private CreditLetterTextDAO dao = null;
    /**
     * Set only after dao.save() succeeds.
     */
    private boolean okClicked = false;
    
    /** Creates new form DlgCreditLetterText */
    public DlgCreditLetterText(CreditLetterTextDAO daoin)
    {
        super();
        initComponents();
        
        this.setPreferredSize(550,540);
        
        dao = daoin;
        
        // Needs both the widgets from initComponents and the dao assigned above, so it must stay
        // after them.
        displayDetails();
        
        // Escape key triggers the close button.
        btnClose.requestFocus();
        super.makeCancellable(btnClose);
        // Enter also triggers Close, not OK, because Close is the default button.
        this.getRootPane().setDefaultButton(btnClose);
    }
    
    public void showNotes() 
    {
        // Reloads the body from the DAO without trimming, overwriting any unsaved edits in the
        // pane.
        txpNotes.setText(dao.getTextBody());
    }
    
    public boolean okClicked()
    {
        return okClicked;
    }
    
    private void handleOK()
    {
        // Body and name are written to the DAO before the checks below. If a check fails, the DAO
        // already holds them even though nothing is saved.
        dao.setTextBody(txpNotes.getText().trim());
        dao.setNam(this.txtLetterName.getText().trim());
        
        // An empty body is refused only when the column differs from the stored row. A template
        // whose body was already empty and was left untouched passes this check.
        if ( (dao.getRow().isColChanged("text_body")) && (txpNotes.getText().equals("")) ) 
        {
            Helper.msgBoxI(this, "Letter required", "Missing Info");
            txpNotes.requestFocus();
            return;
        }

        if ( (dao.getRow().isColChanged("nam")) && (txtLetterName.getText().equals("")) ) 
        {
            Helper.msgBoxI(this, "Name required", "Missing Info");
            txtLetterName.requestFocus();
            return;
        }
        
        // Measured after trimming. For example, 96 characters are refused and 95 are accepted. Two
        // trailing spaces on 95 characters also pass, even though the counter then shows 97/95.
        // The DAO's SMS body is only set after this check, so a refused SMS never reaches it.
        if (txpSmsBody.getText().trim().length() > 95)
        {
        	Helper.msgBoxI(this, "Sms Body to long", "Sms body is greater than 95 Characters");
            txpSmsBody.requestFocus();
            return;
        }
        
        dao.setSmsBody(txpSmsBody.getText().trim());
        
        // Stored as "Y" or "N", matching the test in displayDetails.
        String active = chkActive.isSelected() ? "Y" : "N";
        dao.setActive(active);
        // Empty or non-numeric text is reported, and then nothing is saved.
        try
        {
            // The field's own number formatter parses the text, and intValue drops any fractional
            // part; for example, 12.7 becomes 12.
            dao.setNumberOfDaysOverdue(((Number) ftxNumberOfDaysOverdue.getFormatter().stringToValue(ftxNumberOfDaysOverdue.getText())).intValue());
        }
        catch (ParseException e)
        {
            Helper.msgBoxI(this, "Number of days overdue required", "Missing Info");
            ftxNumberOfDaysOverdue.requestFocus();
            return;
        }
        
        try
        {
            // A save failure escapes as a RuntimeException, leaving okClicked false and the dialog
            // still visible.
            dao.save();
        }
        catch (JDataUserException e) 
        {
            throw new RuntimeException("Error saving Credit Letter Reason\n", e);
        }
        
        okClicked = true;
        // The dialog is hidden, not disposed, so the caller can still query okClicked afterwards.
        setVisible(false);
    }
    
    private void displayDetails()
    {
        this.setTitle("Template");
        jLabel11.setText("Template Name");
        
        // Only the display is hidden. handleOK still checks and writes the SMS text, which is
        // loaded from the DAO below either way.
        if(dao.getDocumentType() != 23)
        {
            txpSmsBody.setVisible(false);
            lblSmsBodyCharacterCount.setVisible(false);
        }
        
        // Only the exact value "Y" ticks the box; any other value shows the template as inactive.
        boolean active = dao.getActive().equals("Y") ? true : false;

        ftxNumberOfDaysOverdue.setText(Integer.toString(dao.getNumberOfDaysOverdue()));
        chkActive.setSelected(active);
        txpNotes.setText(dao.getTextBody().trim());
        
        Document document = txpSmsBody.getDocument();
        // The listener is attached before the SMS text is loaded, so loading it updates the
        // counter at once. For example, a 40-character SMS shows 40/95.
        document.addDocumentListener(new CharacterCounterDocumentListener(lblSmsBodyCharacterCount));
        
        txpSmsBody.setText(dao.getSmsBody());
        
        txtLetterName.setText(dao.getNam());
        
        txpNotes.setCaretPosition(0);
    }
    
    /**
     * Keeps a label in step with a document's length over a limit of 95. Every insert, removal or
     * attribute change rewrites it, for example "12/95" after typing twelve characters.
     */
    public class CharacterCounterDocumentListener implements DocumentListener 
    {
		private final JLabel counterLabel;

		public CharacterCounterDocumentListener(JLabel counterLabel) 
		{
			this.counterLabel = counterLabel;
		}
		
		/**
		 * A JTextPane's styled document reports attribute changes here; the length is rewritten
		 * the same way as in the other two callbacks.
		 */
		public void changedUpdate(DocumentEvent e) 
		{
			Document d = e.getDocument();
			int length = d.getLength();
			counterLabel.setText(Integer.toString(length) + "/95");
		}

		public void insertUpdate(DocumentEvent e) 
		{
			Document d = e.getDocument();
			int length = d.getLength();
			counterLabel.setText(Integer.toString(length) + "/95");
		}

		public void removeUpdate(DocumentEvent e) 
		{
			Document d = e.getDocument();
			int length = d.getLength();
			counterLabel.setText(Integer.toString(length) + "/95");
		}
	}
    
    // --------------------------------------------------------------------------------------------
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Sets out the main grid: body scroll pane in row 1, SMS pane in row 2, counter in row 3
        // and button panel in row 4, with the name panel placed by default constraints. Extra
        // height goes to the body and the SMS pane in the ratio 1.0 to 0.4. For example, 140 spare
        // pixels give 100 to the body and 40 to the SMS pane.
        txpSmsBody = new JTextPane();
        jPanel1 = new JPanel();
        btnClose = new JButton();
        btnOK = new JButton();
        chkActive = new JCheckBox();
        lblNumberOfDaysOverdue = new JLabel();
        // handleOK parses the days value with this field's formatter, so changing the format
        // changes which input is accepted.
        ftxNumberOfDaysOverdue = new JFormattedTextField(Helper.getFormatNumber());
        jPanel2 = new JPanel();
        txtLetterName = new JTextField();
        jLabel11 = new JLabel();
        lblSmsBodyCharacterCount = new JLabel();
        jScrollPane1 = new JScrollPane();
        txpNotes = new JTextPane();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Credit Letter Details");
        setMinimumSize(new Dimension(620, 540));
        getContentPane().setLayout(new GridBagLayout());

        txpSmsBody.setBorder(BorderFactory.createTitledBorder("Sms Body"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(txpSmsBody, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        // The icon must exist at this classpath path. If it is missing, getResource returns null
        // and building the icon throws, so the dialog cannot open.
        btnClose.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        // The button panel runs left to right: days label (0), days field (1), Active (2), OK (3)
        // and Close (4).
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        jPanel1.add(btnClose, gridBagConstraints);

        btnOK.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnOK.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        jPanel1.add(btnOK, gridBagConstraints);

        chkActive.setText("Active");
        chkActive.setHorizontalTextPosition(SwingConstants.LEADING);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        jPanel1.add(chkActive, gridBagConstraints);

        lblNumberOfDaysOverdue.setText("Number Of Days Overdue");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        jPanel1.add(lblNumberOfDaysOverdue, gridBagConstraints);

        ftxNumberOfDaysOverdue.setToolTipText("");
        ftxNumberOfDaysOverdue.setMinimumSize(new Dimension(40, 20));
        ftxNumberOfDaysOverdue.setPreferredSize(new Dimension(40, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        jPanel1.add(ftxNumberOfDaysOverdue, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jPanel1, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        txtLetterName.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtLetterName.setMinimumSize(new Dimension(250, 20));
        txtLetterName.setPreferredSize(new Dimension(250, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(txtLetterName, gridBagConstraints);

        jLabel11.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel11.setText("Letter Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 9, 2, 2);
        jPanel2.add(jLabel11, gridBagConstraints);

        // With default constraints the name panel is placed relative to components already added,
        // with no fill and no weight.
        getContentPane().add(jPanel2, new GridBagConstraints());

        // This text stays only until the SMS document first changes; loading a non-empty SMS body
        // in displayDetails replaces it at once.
        lblSmsBodyCharacterCount.setText("0 / 100");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(lblSmsBodyCharacterCount, gridBagConstraints);

        jScrollPane1.setBorder(BorderFactory.createTitledBorder("Email and Credit Letter body"));
        txpNotes.setBorder(null);
        // A fixed preferred height of 300 for the scroll pane.
        jScrollPane1.setPreferredSize(new Dimension(6, 300));
        jScrollPane1.setViewportView(txpNotes);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jScrollPane1, gridBagConstraints);

        pack();
    }

    private void btnCloseActionPerformed(ActionEvent evt) {
        // Disposes the dialog without saving and leaves okClicked false.
        dispose();
    }

    private void btnOKActionPerformed(ActionEvent evt) {
        handleOK();
    }
    
    /**
     * These fields are declared here but assigned only in initComponents, which the constructor
     * runs before anything reads them.
     */
    private JButton btnClose;
    private JButton btnOK;
    private JCheckBox chkActive;
    private JFormattedTextField ftxNumberOfDaysOverdue;
    private JLabel jLabel11;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JLabel lblNumberOfDaysOverdue;
    private JLabel lblSmsBodyCharacterCount;
    private JTextPane txpNotes;
    private JTextPane txpSmsBody;
    private JTextField txtLetterName;
    
}
