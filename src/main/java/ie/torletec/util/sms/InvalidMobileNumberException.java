package ie.torletec.util.sms;

import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;

import java.util.List;

/** One or more customers have an empty or non-digit mobile number; nothing was sent. */
@SuppressWarnings("serial")
public class InvalidMobileNumberException extends Exception
{
	private final List<CollectableDebtResultBean> beans;

	public InvalidMobileNumberException(String message, List<CollectableDebtResultBean> beans)
	{
		super(message);
		this.beans = beans;
	}

	public List<CollectableDebtResultBean> getBeans()
	{
		return beans;
	}
}
