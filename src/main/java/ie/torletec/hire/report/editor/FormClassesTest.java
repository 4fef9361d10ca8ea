/*
 * A FormClasses with no jar whose reportable list is fixed to one class name, for exercising
 * callers.
 */
package ie.torletec.hire.report.editor;

import java.util.ArrayList;
import java.util.List;

public class FormClassesTest
		extends FormClasses
{
	private List reps = new ArrayList();

	public FormClassesTest()
	{
		reps.add("ie.torletec.hire.scaffolding.report.ProcessScaffoldCustomerEnquiry");
	}

	@Override
	public List getReportables()
	{
		return reps;
	}
}
