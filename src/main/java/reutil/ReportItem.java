/*
 * Carries one report element as public fields; only the no-argument constructor runs reset, and
 * cleanFields rewrites the four text fields through Util.sanitizeText.
 */
package reutil;

import java.io.Serializable;

/**
 *	An element of a report.<p>
 */

public class ReportItem implements Serializable {

	//====	Public Variables
	public int type;
	public SimpleDate owner;
	public CellValue parent;
	public String code, description, label, note;
	public int rows, rowsPerPage;
	public long timestamp;
	public int columns, flagsValue;
	public SimpleDate sourceOwner;
	public CellValue sourceParent;
	
	//====	Constructors
	public ReportItem() {
		reset();
		}

	/**
	 * Skips reset, so note and description stay null here, whereas reset would make note an empty
	 * string.
	 */
	public ReportItem(String aCode, String aLabel) {
		code = aCode;
		label = aLabel;
		}
	
	public ReportItem(String aCode, String aLabel, int nRowsPerPage,
			long nTimeStamp, int nColumns, int nFlags) {
		code = aCode;
		label = aLabel;
		rowsPerPage = nRowsPerPage;
		timestamp = nTimeStamp;
		columns = nColumns;
		flagsValue = nFlags;
		}
		
	//====	Reset all variables
	public void reset() {
		type = 0;
		owner = null;
		parent = null;
		code = "";
		description = null;
		label = null;
		note = "";
		rows = 0;
		rowsPerPage = 0;
		timestamp = 0L;
		columns = 0;
		flagsValue = 0;
		sourceOwner = null;
		sourceParent = null;
		}
	
	//====	Sanitize the text fields
	public void cleanFields() throws AppException {
		// After reset, description and label are still null, so sanitizeText may receive null for
		// them.
		note = Util.sanitizeText(note);
		code = Util.sanitizeText(code);
		description = Util.sanitizeText(description);
		label = Util.sanitizeText(label);
		}
	}
