/*
 * Abstract base extending AbstractEnquiryProcess that adds no behaviour of its own, only shared
 * string constants that subclasses can use as parameter keys.
 */
package ie.torletec.hire.jw;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;

public abstract class AbstractJWEnquiry extends AbstractEnquiryProcess{

	public static final String PARAM_DATE_FROM = "dateFrom";
	public static final String PARAM_DATE_TO = "dateTo";
	public static final String PARAM_CREATED_BY = "createdBy";
	public static final String PARAM_DRIVER = "driver";
	public static final String PARAM_TRUCK = "truck";
	public static final String PARAM_PICK_ID = "PICKID";
	
	
}
