/*
 * Creates DMReportVariable objects, returned under the DMReportField type, and reports
 * DMReportVariable as the field class to callers.
 */
package ie.torletec.hire.report.editor;

import ie.torletec.hire.report.DMReportField;
import ie.torletec.hire.report.DMReportVariable;

public class DMReportVariableFactory
		extends TemplateFieldFactory
{
	@Override
	public DMReportField createNew()
	{
		return new DMReportVariable();
	}

	@Override
	public Class getFieldClass()
	{
		return DMReportVariable.class;
	}
}
