package ie.torletec.hire.document;

import java.util.Date;

/** A generic view of a document line: type, number, location, notes, days, date and time. */
public interface DocumentDetailLine
{
	int getLineType();
	short getDocType();
	int getDocNumber();
	short getDetailLocation();
	int getLineNotes();
	int getTotalDays();
	Date getDat();
	Date getTim();
}
