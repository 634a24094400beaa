package reutil;

import java.io.Serializable;
import java.util.Vector;

/**
 * One e-mail read from a mailbox: comment holds the message id, startDate the received date,
 * code the subject, notes the sender, reference the account, and items the attached files
 * (ContentFile).
 */
public class MailRecord implements Serializable {
	public String comment;
	public SimpleDate startDate;
	public String code;
	public String notes;
	public String reference;
	public Vector items = new Vector();

	public MailRecord() {
	}

	/** Cambia los textos null por "". */
	public void replaceNullsWithEmpty() {
		if(comment == null) comment = "";
		if(code == null) code = "";
		if(notes == null) notes = "";
		if(reference == null) reference = "";
		if(items == null) items = new Vector();
	}

	/** Limpia los textos con Util.sanitizeText (los null quedan null). */
	public void normalizeText() {
		comment = Util.sanitizeText(comment);
		code = Util.sanitizeText(code);
		notes = Util.sanitizeText(notes);
		reference = Util.sanitizeText(reference);
	}
}
