package ie.galrirel.common.report;

/**
 * A process whose rows can be printed as a report-template source. By convention such classes also
 * declare {@code public static DCSTableModel getReportableTM()} (FormClasses looks for it).
 */
public interface Reportable
{
	void print();

	void preview();
}
