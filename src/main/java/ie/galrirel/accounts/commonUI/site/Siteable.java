package ie.galrirel.accounts.commonUI.site;

import ie.galrirel.accounts.sales.CustomerSite;

/** A target that takes the site chosen in SitesIFrame (init(true), then setSite). */
public interface Siteable
{
	void init(boolean wErr);
	void setSite(CustomerSite site);
}
