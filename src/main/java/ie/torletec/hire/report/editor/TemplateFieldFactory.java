/*
 * Base for factories that each create one kind of report field and name its concrete class.
 */
package ie.torletec.hire.report.editor;

import ie.torletec.hire.report.DMReportField;

public abstract class TemplateFieldFactory
{
	protected TemplateFieldFactory()
	{
		super();
	}

	public abstract DMReportField createNew();
	public abstract Class getFieldClass();
}
