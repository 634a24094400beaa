package reutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Lee un archivo delimitado por TAB
 * y lo coloca en un objeto Report, siendo cada
 * columna con nombres A, B, etc. y cada fila son
 * Strings. No desencriptea.<br>
 * Soporta el separador ";" pero solo si se manda especificamente con el metodo readWithSeparator.
 *
 *
 */
public class LectorArchTab {

  private File file;
  private int columnCount;
  /**
   * The separator is a field that readWithSeparator and readRowsWithSeparator change, and it stays
   * set for later reads on this instance.
   */
  private char separator = '\t'; // por default TAB, pero puede ser ';'
  /**
   * When columnFilter is set, rows keep only these columns, in file order, and the column count
   * becomes the filter's length.
   */
  private int columnFilter[] = null; // columnas deseadas para el reporte

  public static void main(String[] args) throws Exception {
	  ContentFile file=new ContentFile();
	  file.readLines(new File("c:\\datos\\clientes.csv"));
	  Report toWork=new LectorArchTab(new File("c:\\datos\\ruts.csv")).readAll();
	  PrintWriter pr = new PrintWriter(new FileWriter("final.csv"));
	  for (int j=0; j < file.lines.size(); j++) {
		  String line=(String)file.lines.get(j);
		  boolean found=false;
		  for (int i=0; i < toWork.getRowCount(); i++) {
			 if (line.indexOf(""+toWork.getCell(i, 0)) != -1) {
				 found=true;
				 break;
			}
		  }
		 if (found)
			pr.println(line);
	  }

	  pr.close();
  	}


  /**
   * Le un archivo y obtiene un vector con todos los Long de la columna dada.
   * En cada fila de esa columna, debe haber un String (con length > 0) que apunte a un long,
   * por ejemplo "12", "'234".
   * @param file archivo a leer
   * @param columnNumber numero de la columna, inicia en 0
   * @param parsear si es true, solo se agregan los valores que pasan la validaci&oacute;n
   * @return Vector con Longs
   * @throws Exception
   * @throws NumberFormatException si existe algun campo sin un Long o simplemente vacio
   */
  public static Vector readColumnLongs(File file, int columnNumber, boolean parsear) throws Exception {
	  	// lee todas las columnas
	  	Report report = new LectorArchTab(file, columnNumber+1).readAll();
	  	Vector result=new Vector();
	  	String cell;
	  	for (int i=0; i < report.getRowCount(); i++) {
	  		// Concatenating with "" turns a null cell into "null", which then fails to parse.
	  		cell = ""+report.getCell(i, columnNumber);
			// One leading and one trailing quote are stripped, for example "'234" becomes 234.
			if (cell.startsWith("'"))
				cell = cell.substring(1);
			if (cell.endsWith("'"))
				cell = cell.substring(0, cell.length()-1);
	  		if (parsear) {
		  		// When parsear is set, values that fail validation are skipped instead of
		  		// throwing.
		  		if (Validators.isLongAtLeast(cell, 1L)) // si es un numero de Cta/Cred
					result.add(Long.valueOf(Long.parseLong(cell)));
	  		}
	  		else
				result.add(Long.valueOf(Long.parseLong(cell)));
	  	}
	  	return result;
  }

  /**
   * Constructor for LectorArchTab.
   * Obtiene TODAS las columnas.
   *
   * @param file File
   */
  public LectorArchTab(File file) {
    this.file = file;
    // A column count of -1 makes readRows count the columns from the first line.
    columnCount = -1;
  }

	/**
	 * Lee solo las columnas especificadas (no especifique una columna dos veces o una omitida)
	 * @param file
	 * @param columnFilter son los numeros de columna, inician en 0
	 */
	public LectorArchTab(File file, int[] columnFilter) {
		this.file = file;
		columnCount = -1;
		this.columnFilter = columnFilter;
	}

	/**
   * Constructor
   * @param file archivo a leer
   * @param columnCount numero de columnas que tiene el archivo
   */
  public LectorArchTab(File file, int columnCount) {
    this.file = file;
    this.columnCount = columnCount;
  }

  /**
   * Lee todo el archivo con el left trim y right trim de cada campo del separador especificado.
   *
   * @param separator separador de columnas
   * @return Report
   * @throws Exception
   */
  public Report readWithSeparator(char separator) throws Exception {
	   this.separator = separator;
       return readAll();
  }

	/**
	 * Lee todo el archivo con el left trim y right trim de cada campo del separador especificado.
	 * Lee un archivo delimitado
	 * y lo coloca en un objeto Report, siendo cada
	 * columna con nombres A, B, etc. y cada fila son
	 * Strings. No desencriptea.<br>
	 *
	 * @param separator separador de columnas (se usa su primer caracter)
	 * @return Report
	 * @throws Exception
	 */
	public Report readWithSeparator(String separator) throws Exception {
		   this.separator = separator.charAt(0);
	       return readAll();
	}

  /**
   *
   * Lee reteniendo en memoria rowCount filas
   * del archivo dado
   * @param separator separador de columnas
   * @param rowCount cantidad de filas que va a retener en memoria
   * @return Report
   * @throws Exception
   */
  public Report readRowsWithSeparator(char separator, int rowCount) throws Exception {
    this.separator = separator;
    return readRows(rowCount);
  }

  /**
   * Lee todo el archivo y obtiene un objeto Report.
   *
   * @return Report
   */
  public Report readAll() throws Exception {
    return readRows( -1);
  }

  /**
   * Lee el archivo delimitado
   * y lo coloca en un objeto Report, siendo cada
   * columna con nombres A, B, etc. y cada fila son
   * Strings.<br>
   *
   * @param rowCount maxima cantidad de filas que el Report va a contener en memoria (-1 para todas)
   * @return Report
   * @throws Exception
   */
  public Report readRows(int rowCount) throws Exception {
	BufferedReader pr=null; 
    String temp;
    Vector vet;
    int i;
    // The count taken from the first line applies to every line. Extra fields in longer lines are
    // dropped, and missing ones become "".
    if (columnCount == -1) // autodetectar cantidad de columnas
      columnCount = countColumns();

	pr=new BufferedReader(new FileReader(file)); 
	Report report = new Report();
	try {
	while ((temp = pr.readLine()) != null) {
		vet = new Vector();
		for (i=0; i < columnCount; i++) {
			if ((columnFilter == null) || Util.containsInt(i, columnFilter))
				vet.add(extractField(temp, i));
		}
		report.addRow(vet);
      // The check comes after the row is added, so exactly rowCount rows are kept. Passing -1
      // keeps all rows.
      if (rowCount != -1 && (report.getRowCount() >= rowCount)) // si se encontró hasta la linea limite buscada
    	break;
	} // leyendo todas las lineas
	} finally {
	pr.close();
	}
    int nCols = (columnFilter != null) ? columnFilter.length : columnCount; // si obtuvo un subconjunto de columnas
    // Column names come from single letters, so more than 26 columns makes substring throw.
    report.initColumns(nCols);
    for (i = 0; i < nCols; i++) {
      report.setColumnName(i,
                           "ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(i, i + 1));
    }
    return report;
  } // metodo readRows

  /**
   * extrae el campo con numero 'field' de la linea String
   *
   * @param line String
   * @param field int
   * @return String
   */
  private String extractField(String line, int field) {
    int init, init2;
    init = 0;
    init2 = 0;
    // This skips past field separators to reach the start of the requested field. A line that ends
    // early gives "".
    while (init != field) {
      if (init2 == line.length())
        return "";
      if (line.charAt(init2) == separator)
        init++;
      init2++;
    }
    if (init2 == line.length())
      return "";
    // An empty field between two adjacent separators gives "".
    if (line.charAt(init2) == separator)
      return "";
    init = init2 + 1;
    while (init != line.length()) {
      if (line.charAt(init) == separator)
        break;
      init++;
    }
    // The field runs up to the next separator or the end of the line, and is trimmed. For example,
    // in "a\t b \tc", field 1 is "b".
    return line.substring(init2, init).trim();
  }


  /**
	* cuenta la cantidad de separadores que tiene la primera fila y le suma 1
  * @return cantidad de columnas, 0 si el archivo esta vacio
  * @throws Exception
  */
 private int countColumns() throws Exception {
   BufferedReader pr;
	int c;
	String str;
	int count = 0;
	pr=new BufferedReader(new FileReader(file)); 
	str = pr.readLine();
	if (str == null) {
		pr.close();
		return 0;
	}
	for (c=0; c < str.length(); c++) {
		if (str.charAt(c) == this.separator)
		  count++;
    }
    // The number of fields is the number of separators plus 1, so "a\tb\tc" gives 3.
    count++; // debe contar los elementos, no los tabs
	pr.close();
    return count;
 }
}
