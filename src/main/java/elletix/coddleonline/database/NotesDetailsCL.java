/*
 * Plain field holder for a note; it carries no ORMLite mapping annotations.
 */
package elletix.coddleonline.database;

public class NotesDetailsCL
{
	/* Fields */
	public int _ID;
	public int _PATIENT_ID;
	public String _CASE_NO;
	public String _RECORDED_DATE_TIME;
	public String _NOTES;
}
