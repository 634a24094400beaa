package reutil;

import java.io.Serializable;

// Un mes de un año (mes de 1 a 12).
public class MonthYear implements Serializable {

	public int month, year;

	// DeflateWriter guarda el valor en su forma de texto.
	public String toString() {
		return (month < 10 ? "0" : "") + month + "-" + year;
	}
}
