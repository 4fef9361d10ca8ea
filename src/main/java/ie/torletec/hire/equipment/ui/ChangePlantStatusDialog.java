/*
 * Lets a user pick one single item and change its stored status to one of the statuses allowed
 * from its current one. Choosing a plant in the code search fires a Plant property change.
 * propertyChange accepts only single items, and setSingleItem shows the current status and refills
 * the status combo with the permitted targets. The Change button then checks that an item is
 * chosen and that it is in one of four changeable statuses, writes the chosen status, saves and
 * closes.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.StatusChangeValidator;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.equipment.process.ProcessChangePlantCode;
import ie.torletec.hire.workshop.data.PlantStatus;
import ie.torletec.hire.workshop.data.SingleItemStatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChangePlantStatusDialog extends DCSDialog implements PropertyChangeListener {

	public static final int SINGLE_MODE			= 0;
	public static final int MULTIPLE_MODE		= 1;
	
	/**
	 * The item chosen in the code search, or null. It is set only through setSingleItem and read
	 * by handleChangeStatus.
	 */
	private SingleItem 		thisSingleItem; 	
	private Short currentStat = null;		
	private PlantStatus currentStatus;




	private static final StatusChangeValidator validator = new StatusChangeValidator(SingleItemStatus.class, "from", "to");

	/**
	 * Use this field to control the update process
	 */
	private boolean codeInControl = false;

    private JButton Run;
    private beanPlantSearch beanPlantCode;
    private beanDescription beanPlantDescription;
    private OmniCombo cboStatus;
    private JButton jButton2;
    private JPanel jPanel4;
    private JLabel lblCurrentStatus;
    private JLabel lblCurrentStatusTextField;
    private JPanel pnlHeader;
    private ProcessChangePlantCode processChangePlantCode1;

    /** Creates new form ChangePlantStatusDialog */
    public ChangePlantStatusDialog() {
		super();
        // initComponents creates every component that init then configures, so it must run first
        // or init would dereference null fields.
        initComponents();
        init();
    }
    
    public void init()
    {
    	// Passes the property name Plant, the same name propertyChange reacts to.
    	beanPlantDescription.attachTo(beanPlantCode, "Plant");
    	beanPlantCode.setQueryType(1);
    	// The dialog itself now listens to the search, in addition to the forwarding listener that
    	// initComponents added. Every property change from the search reaches propertyChange,
    	// which then filters by name.
    	beanPlantCode.addPropertyChangeListener(this);
    	// Fills the combo with every PlantStatus, sorted by description. setSingleItem narrows the
    	// list once an item is chosen.
    	cboStatus.init(PlantStatus.class , 
        		new String[] {"description"},
        		new DescriptionComparator(), false);
        
        currentStatus = (PlantStatus) cboStatus.getSelectedItem();
    	// Sizes the dialog again now that the combo holds its items.
    	pack();
    	beanPlantDescription.attachTo(beanPlantCode);
    	beanPlantDescription.setEditable(false);
    } 
    
    /**
     * Builds up a list of possible plant status changes for the supplied current status
     * @param currentStatus the current status code of the item
     * @return the statuses the item may be changed to
     */
    private List<PlantStatus> buildValidPlantStatusChanges(short currentStatus) {
    	// Maps a raw current status code to the targets offered in the combo. For example, 11
    	// yields AVAILABLE, IN_REPAIR and THIRDPARTYREPAIR, and 100 yields AVAILABLE and
    	// IN_REPAIR.
    	List<PlantStatus> validPlantStatuses = new ArrayList<PlantStatus>();
    	
    	switch (currentStatus) {
    		case 1:
    			validPlantStatuses.add(PlantStatus.IN_REPAIR);
    			validPlantStatuses.add(PlantStatus.THIRDPARTYREPAIR);
    			break;
    		case 3:
    			validPlantStatuses.add(PlantStatus.AVAILABLE);
    			validPlantStatuses.add(PlantStatus.THIRDPARTYREPAIR);
    			break;
    		case 11:
    			validPlantStatuses.add(PlantStatus.AVAILABLE);
    			validPlantStatuses.add(PlantStatus.IN_REPAIR);
    			validPlantStatuses.add(PlantStatus.THIRDPARTYREPAIR);
    			break;
    		case 100:
    			validPlantStatuses.add(PlantStatus.AVAILABLE);
    			validPlantStatuses.add(PlantStatus.IN_REPAIR);
    			break;
    	  	// Any code other than 1, 3, 11 or 100 returns an empty list, and that empty list is
    	  	// passed on to the combo.
    	  	default:
    	  		break;
    	}
    	
    	return validPlantStatuses;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        processChangePlantCode1 = new ProcessChangePlantCode();
        jPanel4 = new JPanel();
        Run = new JButton();
        jButton2 = new JButton();
        pnlHeader = new JPanel();
        beanPlantDescription = new beanDescription();
        JLabel lblAssetRegister = new JLabel();
        JLabel lblPlantCode = new JLabel();
        beanPlantCode = new beanPlantSearch();
        JLabel lblStatus = new JLabel();
        // The field is declared without a type argument, so init and handleChangeStatus cast the
        // selected item to PlantStatus.
        cboStatus = new OmniCombo<PlantStatus>();
        lblCurrentStatus = new JLabel();
        lblCurrentStatusTextField = new JLabel();
        GridBagConstraints gridBagConstraints;

        // Closing disposes only this dialog. main adds its own listener to end the program in a
        // stand-alone run.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Change Plant Status");
        setResizable(false);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                formActionPerformed(evt);
            }
        });
        getContentPane().setLayout(new GridBagLayout());

        Run.setText("Change");
        // The Change button is the only path to handleChangeStatus.
        Run.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                RunActionPerformed(evt);
            }
        });

        jPanel4.add(Run);

        jButton2.setText("Cancel");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel4.add(jButton2);

        // The content pane has two rows: the button panel in row 1 spanning both columns, and the
        // header panel in row 0, added further down.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(jPanel4, gridBagConstraints);

        // The dialog is not resizable, so pack sizes it around this preferred header size.
        pnlHeader.setPreferredSize(new Dimension(300, 200));
        pnlHeader.setLayout(new GridBagLayout());

        beanPlantDescription.setBackground(new Color(255, 255, 204));
        beanPlantDescription.setEditable(false);
        beanPlantDescription.setMinimumSize(new Dimension(200, 40));
        beanPlantDescription.setPreferredSize(new Dimension(200, 60));
        // Column 1, rows 2 to 4: the description sits under the code search, which covers rows 0
        // and 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(beanPlantDescription, gridBagConstraints);

        lblAssetRegister.setText("Register");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(lblAssetRegister, gridBagConstraints);

        lblPlantCode.setText("Code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(lblPlantCode, gridBagConstraints);

        // The search bean's addActionListener can throw TooManyListenersException. If it does, the
        // trace is printed and construction goes on without this listener.
        try {
			beanPlantCode.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent evt) {
			        beanPlantCodeActionPerformed(evt);
			    }
			});
		} catch (TooManyListenersException e1) {
			e1.printStackTrace();
		}
        beanPlantCode.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanPlantCodePropertyChange(evt);
            }
        });
        // Spans rows 0 and 1 so it lines up with both the Register and Code labels.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(beanPlantCode, gridBagConstraints);

        lblStatus.setText("Change To");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 6 is left empty. GridBagLayout gives an empty row no height, so this row appears
        // right below the current status row.
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(lblStatus, gridBagConstraints);

        cboStatus.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboStatusItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        pnlHeader.add(cboStatus, gridBagConstraints);

        lblCurrentStatus.setText("Current Status :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(10, 1, 10, 10);
        pnlHeader.add(lblCurrentStatus, gridBagConstraints);

        // The label starts with no text; setSingleItem fills it in.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        pnlHeader.add(lblCurrentStatusTextField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        // Only the header panel takes extra space, which keeps the button row at its natural
        // height.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(pnlHeader, gridBagConstraints);

        pack();
    }

    private void RunActionPerformed(ActionEvent evt) {
       handleChangeStatus();
    }

    /**
     * Cancel closes the dialog without saving.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        dispose();
    }

	private void beanPlantCodeActionPerformed(ActionEvent evt) {
		
	}
	
	private void beanPlantCodePropertyChange(PropertyChangeEvent evt) {
	
	}

    private void cboStatusItemStateChanged(ItemEvent evt) {
    }

    private void formActionPerformed(ActionEvent evt) {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds and shows the dialog on the event dispatch thread, where Swing work belongs.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                ChangePlantStatusDialog dialog = new ChangePlantStatusDialog();
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        // Ends the program when the window closes, so a stand-alone run does not
                        // linger after the dialog is gone.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
	public void propertyChange(PropertyChangeEvent evt)
	{
		// codeInControl blocks re-entry. If setSelectedObject below fires another property change
		// back into this method, that nested call does nothing, so the item is cleared only once.
		if (codeInControl == false)
		{
			codeInControl = true;
			
			if (evt.getPropertyName().equals("Plant"))
			{
				// There are three cases. A SingleItem is taken, a null selection clears the item,
				// and any other object is refused with a message, after which both the search
				// selection and the item are cleared.
				if (beanPlantCode.getSelectedObject() instanceof SingleItem)
					setSingleItem( (SingleItem) beanPlantCode.getSelectedObject() );
				else if (beanPlantCode.getSelectedObject() == null)
					setSingleItem(null);
				else 
				{
					Helper.msgBoxI(this, "Items must be Single Items, not Multiples.", "Invalid Data");
					beanPlantCode.setSelectedObject(null);
					setSingleItem(null);
				}
			}
			// Reset after handling so the next selection by the user is processed.
			codeInControl = false;
		}
	}
	
	 /**
	  * Keeps the stored item, the current status label and the combo targets in step. For example,
	  * an item with status 3 shows the description for 3 and offers AVAILABLE and
	  * THIRDPARTYREPAIR.
	  */
	 private void setSingleItem(SingleItem singleItem){
		 thisSingleItem = singleItem;
		 if(thisSingleItem != null){
			 //  show the current status of the single item
			 String statusDescription = PlantStatus.getStatusString(thisSingleItem.getStat());
			 lblCurrentStatusTextField.setText(statusDescription);
			 List<PlantStatus> validStatuses = buildValidPlantStatusChanges(thisSingleItem.getStat());
			 
		        // The five-argument init limits the choices to validStatuses.
		        cboStatus.init(PlantStatus.class , 
		        		new String[] {"description"},
		        		new DescriptionComparator(), false, validStatuses);
		 }else{
		  // With no item, the label is blanked and the combo goes back to every status, as after
		  // init.
		  lblCurrentStatusTextField.setText("");

	        cboStatus.init(PlantStatus.class , 
	        		new String[] {"description"},
	        		new DescriptionComparator(), false);

		 }
		 
	 }//end setSingleItem
	 
	 private void handleChangeStatus(){
		
			if(thisSingleItem == null){
				   // The error messages here use the application master frame as parent, not this
				   // dialog.
				   Helper.msgBoxE(Helper.getMasterFrame(), "Please select an item first.", "Cannot Change Status");
				   return;
			}
			// Any current status other than these four PlantStatus codes is refused with a
			// message, and nothing is saved.
			if(thisSingleItem.getStat() != PlantStatus.AVAILABLE.getNsukAsShort().shortValue() &&
			   thisSingleItem.getStat() != PlantStatus.NOT_READY_FOR_HIRE.getNsukAsShort().shortValue() &&
			   thisSingleItem.getStat() != PlantStatus.IN_REPAIR.getNsukAsShort().shortValue() &&
			   thisSingleItem.getStat() != PlantStatus.THIRDPARTYREPAIR.getNsukAsShort().shortValue()){
				
				   Helper.msgBoxE(Helper.getMasterFrame(),				
				      "You can only change an item that is one of the follow statuses \n Available \n Post Hire Inspection \n In Repair Internally \n Third Party Repair ", "Cannot Change Status");
				   return;
			}
					 
			
			try {
				// setStat changes the item in memory first; save then writes it.
				short statusShort = ((PlantStatus) cboStatus.getSelectedItem()).getNsukAsShort();
				thisSingleItem.setStat(statusShort);			
				thisSingleItem.save();
			} catch (JDataUserException ex) {				
				// A failed save becomes an unchecked exception, so dispose below is skipped and
				// the dialog stays open.
				throw new RuntimeException("Failed to save change to single item status !!");		
			}
			// The dialog closes only after a successful save.
			dispose();		 
	 }//endhandleChangeStatus
    
    
}//end ChangePlantStatusDialog
