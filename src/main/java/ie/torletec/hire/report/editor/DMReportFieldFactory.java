/*
 * Supplies new DMReportField instances, and their class, to code that works through
 * TemplateFieldFactory.
 */
package ie.torletec.hire.report.editor;

import ie.torletec.hire.report.DMReportField;

public class DMReportFieldFactory
	extends TemplateFieldFactory
{
	@Override
	public DMReportField createNew()
	{
		return new DMReportField();
	}

	@Override
	public Class getFieldClass()
	{
		return DMReportField.class;
	}


}
