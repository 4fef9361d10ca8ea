package ie.galrirel.accounts.commonUI.site;

import ie.galrirel.accounts.sales.CustomerSite;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a customer site in a list as "site description"; null (no site) as a blank. */
public class Renderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
	{
		CustomerSite s = value instanceof CustomerSite ? (CustomerSite) value : null;
		String text = s == null ? " " : s.getSite() + " " + (s.getDescription() == null ? "" : s.getDescription());
		return super.getListCellRendererComponent(list, text, index, selected, focus);
	}
}
