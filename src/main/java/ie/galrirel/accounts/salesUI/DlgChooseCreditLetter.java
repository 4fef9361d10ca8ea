/*
 * A dialog that lets the user pick one credit-letter template of document type 23 and preview its
 * email/letter body and SMS body as read-only text. The combo box drives the preview: every
 * selection event refills both text areas from the selected CreditLetterTextDAO. OK checks that
 * something is selected, then hides the dialog with RET_OK. Cancel hides it with RET_CANCEL and
 * clears openCreditLetter. Because the dialog is only hidden, the caller reads getReturnStatus,
 * isOpenCreditLetter and getSelectedCreditLetterName afterwards to decide what to do.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanComboRenderer;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DlgChooseCreditLetter extends DCSDialog 
{
	public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    
    /**
     * Starts as RET_CANCEL, so any way of closing that skips doClose is reported as a cancel.
     */
    private int returnStatus = RET_CANCEL;
    
    private Action[] actions;
    //Cleared when the dialog is cancelled
    private boolean openCreditLetter = true;

    private JComboBox cboCreditLetter;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JPanel pnlCreditLetterBody;
    private JPanel pnlSmsbody;
    private JTextArea txtAreaEmailAndCreditLetterBody;
    private JTextArea txtAreaSmsBody;
	
	 /** Creates new form DlgChooseCreditLetter */
    public DlgChooseCreditLetter() 
    {
    	super();
        // Must run before init, because init configures the combo box and text areas that
        // initComponents creates.
        initComponents();
        init();
    }
    
    public void init()
    {
    	// With no matching templates the combo box is empty, the preview stays blank, and OK is
    	// refused by handleOK.
    	cboCreditLetter.setModel(new DefaultComboBoxModel(CreditLetterTextDAO.findByDocumentType(23).toArray()));
        
        // Shows each template by its nam property instead of by its toString.
        cboCreditLetter.setRenderer(new BeanComboRenderer(CreditLetterTextDAO.class, "nam"));
      
        if (cboCreditLetter.getItemCount() > 0)
        {
            // Selecting fires the combo box's action event. The listener added in initComponents
            // then fills both text areas with the first template.
            cboCreditLetter.setSelectedIndex(0);
        }
        
        actions = new Action[]
             {CANCEL_ACTION,
             OK_ACTION};

         super.setActions(actions);

         super.addActionListener(new ActionListener()
        {

             public void actionPerformed(ActionEvent e)
            {
                 // OK closes only when handleOK passes; otherwise the dialog stays open for
                 // another choice.
                 if (DCSDialog.isEventFiredByAction(e, CANCEL_ACTION))
                {
                     doClose(RET_CANCEL);
                 }
                else if (DCSDialog.isEventFiredByAction(e, OK_ACTION))
                {
                	 if (handleOK())
                	 {
                		 doClose(RET_OK);
                	 }
                }
             }
         });

         //add a cancel button
         super.makeCancellable(this.getButtonForAction(CANCEL_ACTION));
         //make the Ok button the default button
         this.getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));
         
         // Closing from the window frame hides and disposes without calling doClose. returnStatus
         // therefore stays RET_CANCEL, and openCreditLetter keeps whatever value it had.
         addWindowListener(new WindowAdapter() 
         {
             public void windowClosing(WindowEvent evt) 
             {
            	 setVisible(false);
            	 dispose();
             }
         });
         
         pack();
         
         this.setResizable(true);
         
         // This replaces the title set earlier in initComponents.
         this.setTitle("Choose Credit Letter");
         
         // Scrolls the body preview back to its first line after pack.
         txtAreaEmailAndCreditLetterBody.setCaretPosition(0);
    }
    
	// ----------------------------------------------------------------
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
    	cboCreditLetter = new JComboBox();
        jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        pnlCreditLetterBody = new JPanel();
        txtAreaEmailAndCreditLetterBody = new JTextArea();
        pnlSmsbody = new JPanel();
        txtAreaSmsBody = new JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Choose Asset Register");
        setMinimumSize(new Dimension(620, 540));
        getContentPane().setLayout(new GridBagLayout());

        // Registered before init fills the model, so the first selection made in init already
        // updates the preview.
        cboCreditLetter.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cboCreditLetterActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 7, 5);
        getContentPane().add(cboCreditLetter, gridBagConstraints);

        jLabel1.setText("Please choose a Credit Letter ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        getContentPane().add(jLabel1, gridBagConstraints);

        jScrollPane1.setBorder(BorderFactory.createTitledBorder("Email And Credit Letter Body"));
        pnlCreditLetterBody.setLayout(new GridBagLayout());

        txtAreaEmailAndCreditLetterBody.setEditable(false);
        txtAreaEmailAndCreditLetterBody.setColumns(20);
        txtAreaEmailAndCreditLetterBody.setRows(5);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlCreditLetterBody.add(txtAreaEmailAndCreditLetterBody, gridBagConstraints);

        jScrollPane1.setViewportView(pnlCreditLetterBody);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // Extra height is split between the body (row 2) and the SMS panel (row 3) in the ratio
        // 0.7 to 0.4. For example, 110 spare pixels give 70 to the body and 40 to the SMS area.
        gridBagConstraints.weighty = 0.7;
        getContentPane().add(jScrollPane1, gridBagConstraints);

        pnlSmsbody.setBorder(BorderFactory.createTitledBorder("Sms Body"));
        pnlSmsbody.setLayout(new GridBagLayout());

        txtAreaSmsBody.setEditable(false);
        txtAreaSmsBody.setColumns(20);
        txtAreaSmsBody.setRows(5);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlSmsbody.add(txtAreaSmsBody, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.4;
        getContentPane().add(pnlSmsbody, gridBagConstraints);

        pack();
    }
    
    private void cboCreditLetterActionPerformed(ActionEvent evt) 
    {
    	// Copies both bodies of the chosen template into the read-only areas, then puts the body's
    	// caret back at the start so its top is visible.
    	CreditLetterTextDAO dao = getSelectedCreditLetterName();
    	txtAreaEmailAndCreditLetterBody.setText(dao.getTextBody());
    	txtAreaSmsBody.setText(dao.getSmsBody());
    	txtAreaEmailAndCreditLetterBody.setCaretPosition(0);
    }
	   
    // --- Helpers ---
    private String getErrorMessages()
    {
        // Collects one line per problem; an empty result means the choice is valid.
        StringBuffer result = new StringBuffer();
        if (cboCreditLetter.getSelectedItem() == null)
        {
            result.append("\nAsset Register not selected");
        }
        return result.toString();
    }
    
    private boolean handleOK()
    {
        String errorMessages = getErrorMessages();
        // Any message blocks closing and is shown in an error box, and false keeps the dialog
        // open.
        if (errorMessages.length() > 0)
        {
            Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Could not save");
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /** Do whatever is required to clean up and close the dialog */
    private void doClose(int retStatus)
    {
        returnStatus = retStatus;
        // The dialog is hidden, not disposed, so the caller can still read the selection and
        // status afterwards.
        setVisible(false);
        // Only a cancel clears the flag; OK leaves it at its current value, true unless
        // setOpenCreditLetter changed it.
        if (retStatus == RET_CANCEL)
        {
            openCreditLetter = false;
        }
    }

    public int getReturnStatus()
    {
         return returnStatus;
    }
    
    public CreditLetterTextDAO getSelectedCreditLetterName()
    {
        // Returns null when nothing is selected, for example when no templates were loaded.
        return (CreditLetterTextDAO) cboCreditLetter.getSelectedItem();
    }
    
	/**
	 * @return Returns the openCreditLetter.
	 */
	public boolean isOpenCreditLetter() {
		return openCreditLetter;
	}
	/**
	 * @param openCreditLetter The openCreditLetter to set.
	 */
	public void setOpenCreditLetter(boolean openCreditLetter) {
		this.openCreditLetter = openCreditLetter;
	}

}
