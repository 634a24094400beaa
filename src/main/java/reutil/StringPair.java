package reutil;

import java.io.Serializable;

// Par clave - valor de textos (líneas de información de informes, pares de PairsDialog).
public class StringPair implements Serializable, Cloneable {

	public String key, value;

	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
