/*
 * Return process for scaffolding strikes whose return docket is created lazily with document type
 * 12.
 */
package ie.torletec.hire.scaffolding.job;

import ie.torletec.hire.Hmhead;
import ie.torletec.hire.ProcessReturn;

public class ProcessNewStrike extends ProcessReturn
{
	public ProcessNewStrike()
	{
	}
	
	@Override
	public Hmhead getReturnDocket()
	{
		if (hmhead == null)
		{
			hmhead = new Hmhead();
			hmhead.setDocType((short) 12);
		}
		return hmhead;
	}
	
}
