package ie.torletec.hire.note.factory;

import ie.galrirel.accounts.common.NoteDB;

/**
 * Reads a line note (NoteDB). A formatted note starts with a line "Description: text", which overrides the
 * line's description; the rest of the note follows it.
 */
public class FormattedNoteManager
{
	public static final String DESCRIPTION_TAG = "Description:";

	private final String text;

	public FormattedNoteManager(int noteId)
	{
		String note = NoteDB.GetNote(noteId);
		text = note == null ? "" : note.trim();
	}

	public boolean isFormattedNote()
	{
		return text.regionMatches(true, 0, DESCRIPTION_TAG, 0, DESCRIPTION_TAG.length());
	}

	/** The description of a formatted note; "" for any other note. */
	public String getOverrideDescription()
	{
		if (!isFormattedNote())
			return "";
		int end = text.indexOf('\n');
		return text.substring(DESCRIPTION_TAG.length(), end < 0 ? text.length() : end).trim();
	}

	/** The whole note as stored (trimmed); "" when there is none. */
	public String getOriginalNote()
	{
		return text;
	}
}
