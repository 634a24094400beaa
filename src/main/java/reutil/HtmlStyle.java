package reutil;

import java.io.Serializable;

// Opciones de aspecto de la exportación HTML de Report (1 = sí, 0 = no).
public class HtmlStyle implements Serializable, Cloneable {

	public int showLogo = 0;         // logo_informes.jpg en la cabecera
	public int fontSize = 12;        // tamaño de letra de las tablas
	public int alignRight = 0;       // encabezados y celdas a la derecha en vez de centrados
	public int grayHeader = 1;       // fondo gris en los encabezados
	public int whiteHeaderText = 1;  // texto blanco en los encabezados
	public int stripedRows = 1;      // filas alternadas en gris

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
