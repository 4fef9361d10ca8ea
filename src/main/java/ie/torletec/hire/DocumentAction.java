package ie.torletec.hire;

import java.util.Date;

/** A follow-up action on a document (the last one done, the next one planned). */
public interface DocumentAction
{
	String getComment();
	Date getDateCompleted();
	Date getDateScheduled();
}
