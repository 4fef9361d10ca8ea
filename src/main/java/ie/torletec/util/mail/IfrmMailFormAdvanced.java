/*
 * Extends the base mail form with customer contact lookup, email templates, files picked by hand
 * and optional proof-of-delivery docket attachments. setCustomer rebuilds the To and CC combos
 * from the customer's contacts, and setSledgers uses the ledger entry types to decide whether to
 * show the docket checkbox and which document type's templates to load. On send, an empty To or CC
 * field is filled from its combo, dockets are attached at most once, and the base class's
 * validateAndSend decides whether the dialog closes. The last directory browsed is kept in the
 * "ifrmmailform" user preferences node.
 */
package ie.torletec.util.mail;

import ie.galrirel.accounts.common.Contactee;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.salesUI.DlgCreditLetterText;
import ie.galrirel.common.BeanComboRenderer;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.ifrmMailForm;
import ie.galrirel.common.preferences.PreferenceManager;
import ie.torletec.androidsignaturecapture.document.printing.factory.PODImageFilesFactory;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;

public class IfrmMailFormAdvanced extends ifrmMailForm
{
	/**
	 * Must be non-null before setCustomer's rebuild or handleContacts runs, since both read its
	 * contacts.
	 */
	private Customer thisCustomer;
	private DCSComboBoxModel thisCustContactCBM = null;
    /**
     * Starts empty rather than null so the docket check can call isEmpty before setSledgers is
     * ever called.
     */
    private List<Sledger> sledgers = new ArrayList<>();
    /**
     * Document type used for the template lookup and for new templates. It keeps this starting
     * value unless handleShowingTemplateComboBox runs with templates enabled.
     */
    private Integer templateType = 23;
	/**
	 * Counts only files added through the chooser, not docket attachments, and drives whether the
	 * remove button is shown.
	 */
	private int manuallyAddedAttachmentsCount = 0;
	/**
	 * Stops dockets being attached again when a send attempt fails validation and the user presses
	 * send a second time.
	 */
	private boolean associatedDocketsAttached = false;
	private File[] files = null;
	private Preferences preferences;
	
	public IfrmMailFormAdvanced(Frame parent, boolean modal)
	{
		super(parent, modal);	
		init();
	}
	
	public IfrmMailFormAdvanced(String to)
	{
		super(to);
		init();
	}
	
	/**
	 * Preferences load first because the file chooser reads its start directory from them. The To
	 * combo and new-contact button stay hidden until a rebuild finds contacts with an email. When
	 * Bcc is disabled, any remembered Bcc is cleared as well as hidden.
	 */
	private void init()
	{
		preferences = PreferenceManager.getInstance().getUserPreferences(new String[]{"ifrmmailform"}, true);
		setCboToVisible(false);
		setBtnNewContactVisible(false);
		setBtnAddAttachmentVisible(true);
		
	    if (!SystemConfiguration.isUsingBccOnIfrmMailFormAdvanced())
	    {
	        txtBcc.setVisible(false);
	        lblBcc.setVisible(false);
	        setLastUsedBcc("");
	    }
	}
	
	/**
	 * The combos are rebuilt after the dialog closes so that contacts added or edited there
	 * appear. The returned contact is selected only after that, because selecting earlier would
	 * act on the old model.
	 */
	protected void handleContacts()
	{		
		DialogContactManager dialogContactManager = new DialogContactManager(thisCustomer);
		dialogContactManager.showMe(false);
		setCustomer(thisCustomer);
		Contactee contactee = dialogContactManager.getContact();
		if(contactee != null){
			setSelectedCboTo(contactee);
		}
	}
	
	/**
	 * Matches by email text rather than by object identity, since the rebuilt model holds freshly
	 * loaded contacts. The first match wins, and a blank email leaves the selection unchanged.
	 */
	private void setSelectedCboTo(Contactee contactee) {
		if(contactee.getEmail() == null || contactee.getEmail().trim().isEmpty()){
			return;
		}
		for(int i = 0; i < cboTo.getModel().getSize(); i++){
			Contactee toContactee = (Contactee)cboTo.getModel().getElementAt(i);
			if(toContactee.getEmail().equals(contactee.getEmail())){
				cboTo.setSelectedIndex(i);
				break;
			}
		}
	}

	public void setCustomer(Customer thisCustomer)
	{
		this.thisCustomer = thisCustomer;
		buildContactEmailAddressModel();
	}

	/**
	 * Both flags start true, so an empty list counts as both cases: the checkbox logic runs and
	 * type 20 templates load, then type 22 replaces them. For example, types [2,2] load type 20
	 * templates, and [2,12] changes nothing.
	 */
	public void setSledgers(List<Sledger> sledgers)
	{
		this.sledgers = sledgers;
		boolean isAllDocketsInvoice = true;
		boolean isAllDocketsCreditNote = true;
		for(Sledger each : sledgers)
		{
			if(each.getTyp() != 2)
			{
				isAllDocketsInvoice = false;
			}
		}
		
		for(Sledger each : sledgers)
		{
			if(each.getTyp() != 12)
			{
				isAllDocketsCreditNote = false;
			}
		}
		
		if(isAllDocketsInvoice)
		{
			handleShowingAssociatedDocketCheckBox();
			handleShowingTemplateComboBox(20);
		}
		
		if(isAllDocketsCreditNote){
			handleShowingTemplateComboBox(22);
		}
	}
	
	private void handleShowingAssociatedDocketCheckBox()
	{
		if(SystemConfiguration.isPODInUse())
        {
		    getChkIncludeAssociatedDockets().setVisible(true);
        }
	}

    /**
     * Returns before touching templateType when templates are disabled. A "No Template" entry is
     * put at index 0, which handleTemplateSelected skips by index. The item count is then at least
     * one, so the placeholder ends up selected.
     */
    public void handleShowingTemplateComboBox(int doc_type)
    {
		if(!SystemConfiguration.isEmailTemplatesEnabled()) return;
		templateType = doc_type;
        getCboTemplate().setVisible(true);
        getLblTemplate().setVisible(true);
        getBtnNewTemplate().setVisible(true);
		CreditLetterTextDAO noTemplate = new CreditLetterTextDAO();
		noTemplate.setNam("No Template");
		List<CreditLetterTextDAO> templates = new ArrayList<>();
		templates.add(noTemplate);
		templates.addAll(CreditLetterTextDAO.findByDocumentType(doc_type));
		getCboTemplate().setModel(new DefaultComboBoxModel<>(templates.toArray()));
		getCboTemplate().setRenderer(new BeanComboRenderer(CreditLetterTextDAO.class, "nam"));
        if(getCboTemplate().getItemCount() > 0) getCboTemplate().setSelectedIndex(0);
    }

    /**
     * The To model holds every contact that has an email, sorted by name. The CC model holds the
     * same contacts after a leading empty contact that stands for no CC. The To selection goes to
     * the contact whose email equals the current To address, or to a type "A" contact when no To
     * address is set, and the last match wins. With no emailed contacts, both combos are hidden
     * and To is left as it was. Returns the To model.
     */
    private ie.galrirel.common.DCSComboBoxModel buildContactEmailAddressModel()
	{
		DCSComboBoxModel model = new DCSComboBoxModel();
		DCSComboBoxModel ccModel = new DCSComboBoxModel();
		CustomerContact accountEmailAddress = null;
		List<CustomerContact> contacts = thisCustomer.getContacts();
		List deletedList = CustomerContact.listDeletedContacts();
		contacts.removeAll(deletedList);
		ccModel.addElement(new CustomerContact());
		contacts.sort(new Comparator<CustomerContact>() {
			@Override
			public int compare(CustomerContact o1, CustomerContact o2) {
				return o1.getNam().compareTo(o2.getNam());
			}
		});
		for(CustomerContact contact : contacts)
		{
			if(contact.getEmail() != null && !contact.getEmail().isEmpty())
			{
				model.addElement(contact);
				ccModel.addElement(contact);
				if(getToAddress() != null)
				{
					if(contact.getEmail().equals(getToAddress()))
					{
						accountEmailAddress = contact;
					}
				}
				else
				{
					if(contact.getTyp().equals("A"))
					{
						accountEmailAddress = contact;
					}
				}	
			}
		}
		
		if(accountEmailAddress != null)
		{
			model.setSelectedItem(accountEmailAddress);
		}
		
		if(model.getSize() > 0)
		{
			setCboToModel(model);
            setCboToVisible(true);
            setBtnNewContactVisible(true);
			setCboCCModel(ccModel);
			setCboCCVisible(true);
			
			if(accountEmailAddress != null)
			{
				setTo(accountEmailAddress.getEmail());
			}
		}
		else
		{
            setCboToVisible(false);
			setCboCCVisible(false);
            setBtnNewContactVisible(false);
		}

		return model;
	}
	
	/**
	 * Only a true result from validateAndSend sets mailsent and hides the dialog, so a failed
	 * validation leaves the form open for another try.
	 */
	protected void handleSendingEmail()
	{
		if(txtTo.getText() == null || txtTo.getText().length() == 0)
		{
			handleSettingTxtTo();
		}
		
		if(txtCC.getText() == null || txtCC.getText().length() == 0)
		{
			handleSettingCCTo();
		}
		
		handleAddingAssociatedDocketsIfNecessary();
		
		if(validateAndSend())
		{
			mailsent = true;
            hide();
		}
	}

	/**
	 * A CustomerContact selection gives its email and a String selection is used as typed. Any
	 * other selection leaves To untouched.
	 */
	private void handleSettingTxtTo()
	{
		if(cboTo.getSelectedItem() instanceof ie.galrirel.accounts.sales.CustomerContact)
		{
			CustomerContact emailAddress = (CustomerContact)cboTo.getSelectedItem();
			if(emailAddress != null)
			{
				txtTo.setText(emailAddress.getEmail());
				System.out.println("txtTo = " + emailAddress);
			}
		}
		
		if(cboTo.getSelectedItem() instanceof java.lang.String)
		{
			String emailAddress = (String)cboTo.getSelectedItem();
			txtTo.setText(emailAddress);
		}
	}
	
	/**
	 * Fills CC by the same rules, so choosing the leading empty contact puts that contact's email
	 * into the CC field.
	 */
	private void handleSettingCCTo()
	{
		if(cboCC.getSelectedItem() instanceof ie.galrirel.accounts.sales.CustomerContact)
		{
			CustomerContact emailAddress = (CustomerContact)cboCC.getSelectedItem();
			if(emailAddress != null)
			{
				txtCC.setText(emailAddress.getEmail());
				System.out.println("txtCC = " + emailAddress);
			}
		}
		
		if(cboCC.getSelectedItem() instanceof java.lang.String)
		{
			String emailAddress = (String)cboCC.getSelectedItem();
			txtCC.setText(emailAddress);
		}
	}
	
	/**
	 * Runs only when the checkbox is ticked, there are ledger entries and dockets are not yet
	 * attached. The factory gets the entries' ser ids and returns local docket files, each
	 * attached by canonical path. A file whose path fails to resolve is logged and skipped, and
	 * the flag is still set.
	 */
	private void handleAddingAssociatedDocketsIfNecessary()
	{
		if(getChkIncludeAssociatedDockets().isSelected() && !sledgers.isEmpty() && !associatedDocketsAttached)
		{
			List<Integer> sledgerIds = new ArrayList<>();
			for(Sledger each : sledgers)
			{
				sledgerIds.add(each.getSer());
			}
			PODImageFilesFactory factory = new PODImageFilesFactory(sledgerIds);
			for(File docket : factory.createLocalDocketFiles())
			{
				try
				{
					addAttachment(docket.getCanonicalPath());
				}
				catch (IOException ex)
				{
					Logger.getLogger(IfrmMailFormAdvanced.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			associatedDocketsAttached = true;
		}
		
	}
    
    /**
     * Index 0 is the placeholder and -1 means nothing is selected. In both cases the current body
     * is kept; otherwise the body is replaced by the template text.
     */
    protected void handleTemplateSelected()
    {
		if(getCboTemplate().getSelectedIndex() <= 0) return;
		CreditLetterTextDAO dao = getSelectedCreditLetterName();
		setText(dao.getTextBody());
    }

	public CreditLetterTextDAO getSelectedCreditLetterName()
	{
		return (CreditLetterTextDAO)getCboTemplate().getSelectedItem();
	}
	
	/**
	 * The new template is tagged with the current templateType. Reloading afterwards shows it in
	 * the list but resets the selection to the placeholder.
	 */
	protected void handleNewTemplate()
	{
		CreditLetterTextDAO dao = new CreditLetterTextDAO();
		dao.setDocumentType(templateType);
		DlgCreditLetterText dlg = new DlgCreditLetterText(dao);
		dlg.showMe();
		handleShowingTemplateComboBox(templateType);
	}
	
	/**
	 * Copies the selected contact's email, or the typed string, into To, but only while the combo
	 * is visible and has a selection.
	 */
	public void handleCboToPropertyChange()
	{
		if(cboTo != null && cboTo.isVisible() && cboTo.getSelectedItem() != null)
		{
			if(cboTo.getSelectedItem() instanceof ie.galrirel.accounts.sales.CustomerContact)
			{
				CustomerContact emailAddress = (CustomerContact)cboTo.getSelectedItem();
				if(emailAddress != null)
				{
					txtTo.setText(emailAddress.getEmail());
					System.out.println("txtTo = " + emailAddress);
				}
			}

			if(cboTo.getSelectedItem() instanceof java.lang.String)
			{
				String emailAddress = (String)cboTo.getSelectedItem();
				txtTo.setText(emailAddress);
			}
		}
	}
	
	public void handleCboToItemStateChanged(ItemEvent evt)
	{
		// 1 is ItemEvent.SELECTED, so the deselect event for the previous item is ignored and To
		// is set only once.
		if(evt.getStateChange() == 1)
		{
			if(cboTo.getSelectedItem() instanceof ie.galrirel.accounts.sales.CustomerContact)
			{
				CustomerContact emailAddress = (CustomerContact)cboTo.getSelectedItem();
				if(emailAddress != null)
				{
					txtTo.setText(emailAddress.getEmail());
					System.out.println("txtTo = " + emailAddress);
				}
			}

			if(cboTo.getSelectedItem() instanceof java.lang.String)
			{
				String emailAddress = (String)cboTo.getSelectedItem();
				txtTo.setText(emailAddress);
			}
		}
	}

	protected void handleAddAttachment()
	{
		handleChooseFile();
	}

	/**
	 * Removes whichever attachment is last and hides the button once the manual count reaches
	 * zero.
	 */
	protected void handleRemoveAttachment()
	{
		removeLastAttachment();
		manuallyAddedAttachmentsCount--;
		setBtnRemoveAttachmentVisible(manuallyAddedAttachmentsCount > 0);
	}

	/**
	 * Opens at the remembered directory with multi-select on. Each chosen file is attached by
	 * absolute path and counted, and the parent of the chooser's selected file is then remembered.
	 */
	private void handleChooseFile()
	{
		JFileChooser chooser = new JFileChooser(getLastAccessedDirectory());
		chooser.setMultiSelectionEnabled(true);
		chooser.setAcceptAllFileFilterUsed(true);


		if (chooser.showDialog(this, "Choose") == JFileChooser.APPROVE_OPTION){
			files = chooser.getSelectedFiles();
			for(File file : files){
				String path = file.getAbsolutePath();
				addAttachment(path);
				manuallyAddedAttachmentsCount++;
			}
			setBtnRemoveAttachmentVisible(manuallyAddedAttachmentsCount > 0);
			setLastAccessedDirectory(chooser.getSelectedFile());
		}
	}

	private String getLastAccessedDirectory() {
		// Falls back to "/" when no directory has been stored yet.
		return preferences.get("lastAccessedDirectory", "/");
	}

	/**
	 * Stores the parent directory's canonical path. A null file, a missing parent or a parent that
	 * is not a directory stores nothing, and resolution errors are only logged.
	 */
	private void setLastAccessedDirectory(File selectedFile) {
		if(selectedFile == null) return;
		File directory = selectedFile.getParentFile();
		if(directory != null && directory.isDirectory()){
			try{
				preferences.put("lastAccessedDirectory", directory.getCanonicalPath());
			}
            catch(IOException ex)
            {
                Logger.getLogger(IfrmMailFormAdvanced.class.getName()).log(Level.SEVERE, null, ex);
            }
		}
	}
}
