package reutil;

import java.io.Serializable;
import java.util.ArrayList;

// Registro de una tabla en el caché de detalles: tabla, id y campos comprimidos (CompressedText, con el código de columna en count).
public class DbRecord implements Serializable {
	public int tableId;
	public int recordId;
	public ArrayList fields = new ArrayList();

	public DbRecord() {
	}

		/**
			Imprime el registro en la consola.
		*/
	public void printRecord() {
		StringBuilder sb = new StringBuilder();
		sb.append("registro tabla=" + tableId + ", id=" + recordId + ":");
		for (int k = 0; k < fields.size(); k++) {
			CompressedText ctxt = (CompressedText) fields.get(k);
			sb.append(" [" + ctxt.count + "]=" + ctxt.decompress());
		}
		System.out.println(sb.toString());
	}

		/**
			Forma de texto: "tabla'id'nCampos'" y por cada campo "código'largo'texto'".
			El largo permite que el texto contenga comillas.
		*/
	public String serialize() {
		StringBuilder sb = new StringBuilder();
		sb.append(tableId).append("'").append(recordId).append("'").append(fields.size()).append("'");
		for (int k = 0; k < fields.size(); k++) {
			CompressedText ctxt = (CompressedText) fields.get(k);
			String text = "" + ctxt.decompress();
			sb.append(ctxt.count).append("'").append(text.length()).append("'").append(text).append("'");
		}
		return sb.toString();
	}

		/**
			Lee el registro desde la cadena a partir de first y
			regresa la posición de su última comilla.
		*/
	public int parse(String string, int first) {
		int endm;
		int count;

		endm = string.indexOf("'", first);
		tableId = Integer.parseInt(string.substring(first, endm));

		first = endm+1;
		endm = string.indexOf("'", first);
		recordId = Integer.parseInt(string.substring(first, endm));

		first = endm+1;
		endm = string.indexOf("'", first);
		count = Integer.parseInt(string.substring(first, endm));

		fields = new ArrayList(count);
		for (int k = 0; k < count; k++) {
			CompressedText ctxt = new CompressedText();

			first = endm+1;
			endm = string.indexOf("'", first);
			ctxt.count = Integer.parseInt(string.substring(first, endm));

			first = endm+1;
			endm = string.indexOf("'", first);
			int length = Integer.parseInt(string.substring(first, endm));

			first = endm+1;
			endm = first+length;
			ctxt.compress(string.substring(first, endm));
			fields.add(ctxt);
		}

		return endm;
	}
}
