package ie.torletec.util.sms;

import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;

import java.util.List;

/** The SMS provider refused the messages to these customers; the others were sent. */
@SuppressWarnings("serial")
public class SmsFailedToSendException extends RuntimeException
{
	private final List<CollectableDebtResultBean> beans;

	public SmsFailedToSendException(String message, List<CollectableDebtResultBean> beans)
	{
		super(message);
		this.beans = beans;
	}

	public List<CollectableDebtResultBean> getBeans()
	{
		return beans;
	}
}
