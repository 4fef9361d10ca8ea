/*
 * Internal frame that lets the user pick a contact of a Contactable through a PanelContacts panel,
 * shown in place of the hidden table. process pushes the chosen contact to an optional combo model
 * and editor, then closes the frame.
 */
package ie.galrirel.accounts.commonUI.contact;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.accounts.common.Contactee;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSManagementIFrame;

import java.awt.Dimension;

import javax.swing.table.TableModel;

public class ContactIFrame extends DCSManagementIFrame
{
	private Contactee contactee = null;
	private PanelContacts contactPanel = new PanelContacts();
	private Contactable contactable = null;
	private DCSComboBoxModel model = null;
	private ifrmBusinessDocumentEditor editor = null;
	
	public ContactIFrame(Contactable sl)
	{
		super();
		// Assigned before init() so that contactable is already set when init starts loading the
		// model.
		contactable = sl;
		init();
	}
	
	public void init ()
	{ 	
		setTitle("Customer sites");
		setSize(600,510);
		setMode( 1 );
		setMinimumSize(new Dimension(600, 510));
		setTopPanel(contactPanel);
		setTableVisible(false);
        
		loadModel();
	}
	
	
	public void setModel(DCSComboBoxModel m )
	{
		this.model = m;
	}
	
	public void setEditor(ifrmBusinessDocumentEditor e )
	{
		editor = e;
	}

	public Contactee getContact()
	{
		return contactPanel.getSelectedContact();
	}

	/**
	 * With no model or no selected contact nothing is pushed, and the frame just closes. The combo
	 * is selected via the contact row's "nsuk" integer before the editor is given the contact.
	 */
	public void process()
	{
		if (model != null)
		{
			Contactee c = contactPanel.getSelectedContact();
			if (c != null)
			{
				model.setSelectedViaShadow( c.getRow().getInteger("nsuk") );
				editor.updateContact( c );
			}
		}
		dispose();
	}

	/**
	 * Hands the Contactable to the panel and re-installs the panel on top. Returning null supplies
	 * no table model, which matches the table hidden in init.
	 */
	public TableModel buildModel()
	{
		contactPanel.setContactable( contactable );
		setTopPanel( contactPanel );
		return null;
	}
}
