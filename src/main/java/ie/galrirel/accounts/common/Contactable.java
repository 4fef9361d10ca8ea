package ie.galrirel.accounts.common;

import java.util.List;

/** An owner of contacts (a customer), listed by PanelContacts. */
public interface Contactable
{
	/** A fresh, changeable list of the owner's contacts. */
	List<? extends Contactee> getContacts();
}
