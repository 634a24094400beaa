/*
 * Holds a table of report data in memory and turns it into an Excel workbook, an HTML page or a
 * Swing table model. The table has visible rows, hidden extra columns, column display settings,
 * info lines, a summary table and optional sub-reports. Data comes in through
 * loadResultSet/loadQuery or the addRow calls, is reshaped by the column, row and sum methods, and
 * goes out through exportExcel/writeSheet, writeHtmlFile/writeHtml/writeHtmlRows or toTableModel.
 * Rows and each extra column list are index-aligned, so any method that removes, inserts or
 * reorders rows must move the extra values too. Large tables can be packed into deflated bytes
 * with compress, and decompress must run before any row access again.
 */
package reutil;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.Inflater;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Cell objects in columns describe the visible columns, and each row list holds the values.
 * Methods such as insertColumn and swapColumns change both, while removeCellsAt, fillRow and
 * concatColumns change rows only.
 */
public class Report implements Serializable, Cloneable {

    /**
     * Key/value StringPair lines printed under the title by writeSheet and writeHtml; clone shares
     * this Vector instead of copying it.
     */
    private Vector infoLines = new Vector();
    /**
     * Null until addSubReport or setSubReports. exportExcel gives each sub-report its own sheet,
     * and writeHtmlFile prints them below or beside this report.
     */
    private Vector subReports;
    /**
     * When set, writeHtmlFile puts the sub-reports in one table row with one cell each, instead of
     * stacking them under this report.
     */
    public boolean sideBySide = false;
    /**
     * Adds nowrap to plain text cells in writeHtmlRows; numbers, dates and RUT-valid cells get
     * nowrap whatever this flag is.
     */
    public boolean noWrap = false;
    /**
     * One ArrayList of cell values per row; a cell may be null, String, Integer, Long, BigDecimal,
     * SimpleDate and more. compress sets it to null, and so does loadQuery before its query runs;
     * getRowCount then reports 0.
     */
    private ArrayList rows = new ArrayList();
    /**
     * Hidden columns: extraNames[i] names the list extraValues[i], which holds one value per row
     * in row order. removeRow, sortByColumns and addRowFrom keep that alignment, but addRow and
     * setRows leave these lists alone, so callers that add rows must add the extra values
     * themselves.
     */
    private ArrayList extraValues = new ArrayList();
    /**
     * getExtraValue and getExtraColumn match these names ignoring case, while removeExtraColumn
     * matches them exactly.
     */
    private ArrayList extraNames = new ArrayList();
    /**
     * Usually a two-column Concepto/Valor report built by createSummary. A report set through
     * setSummary with another column count is written as a full table instead of label/value
     * lines.
     */
    private Report summary = null;
    /**
     * Starts empty; writeHtml skips the heading only when this is null.
     */
    private String title = "";
    /**
     * Null by default; writeHtml prints it when non-null, and writeSheet only when it is also
     * non-empty.
     */
    private String subtitle = null;
    /**
     * Set in every constructor; its date and time head both the Excel sheet and the HTML page.
     */
    private DateTime dateRange;
    /**
     * One Cell per visible column. offset holds the width, defaultLength the alignment code, scale
     * the decimal kind and maxLength the rounding limit, next to decimals, numeric, wrap and
     * format. Null until names are set, and its size can differ from the row width.
     */
    private ArrayList columns = null;
    /**
     * compressed tells whether the data lives in compressedData. compressThreshold keeps the row
     * count at compress time, so decompress knows how many rows and extra values to rebuild.
     */
    private boolean compressed = false;
    private byte[] compressedData = null;
    private int compressThreshold = 0;

    /**
     * writeHtmlFile passes a clone of these settings to every writeHtml call on the page.
     */
    public static HtmlStyle settings = new HtmlStyle();
    /**
     * Appended after the platform separator in the logo path that writeHtmlFile builds.
     */
    public static String fileSeparator = File.separator;
    /**
     * When non-empty, exportAndOpen inserts "_" and this text before the last dot of the file
     * name.
     */
    public static String fileSuffix = "";
    /**
     * When true, writeHtml leaves out the info table and the summary.
     */
    public static boolean hideTables = false;
    /**
     * Optional hook that loadDbQueryFiltered uses to rewrite SQL for report codes above zero.
     */
    public static ParamResolver queryTransformer = null;
    public static boolean showTitles = true;
    /**
     * Decimals that applyDecimalKinds gives to columns whose scale equals kindOne or kindTwo.
     */
    public static int decimalsForKindOne = 0;
    public static int decimalsForKindTwo = 0;
    /**
     * Codes compared against Cell.scale, which setDecimalKind stores.
     */
    public static int kindOne = 1;
    public static int kindTwo = 2;

    /**
     * Copies column infos one by one and the extra column names; extraValues gets one empty list
     * per extra name, so row data must be added afterwards.
     */
    public void copyStructure(Report other) {
        columns = new ArrayList();
        for (int i = 0; i < other.columns.size(); ++i) {
            // Each Cell is passed through copy() rather than shared. other.columns must be
            // non-null.
            Cell c = other.getColumn(i).copy();
            columns.add(c);
        }
        this.extraNames = new ArrayList(other.extraNames);
        this.extraValues = new ArrayList();
        for (int j = 0; j < extraNames.size(); ++j) {
            ArrayList l = new ArrayList();
            extraValues.add(l);
        }
    }

    /**
     * Skips null and empty cells and joins the rest with bare commas, so cells 3, null, "" and 7
     * give "3,7".
     */
    public String joinColumnValues(int col) {
        String s = "";
        for (int j = 0; j < this.getRowCount(); j++) {
            if (this.hasCellValue(j, col)) {
                if (s.length() > 0) {
                    s += ",";
                }
                s += this.getCell(j, col);
            }
        }
        return s;
    }

    /**
     * The newline is printed only after the last name, so an empty column list prints nothing at
     * all.
     */
    public void printColumnNames() {
        if (columns == null) {
            System.out.println("propsCol=null");
            return;
        }
        for (int i = 0; i < columns.size(); ++i) {
            Cell inf = (Cell) columns.get(i);
            if (i > 0) {
                System.out.print(",");
            }
            System.out.print(inf.name);
            if (i == columns.size() - 1) {
                System.out.println("");
            }
        }
    }

    /**
     * The extra column must exist: for an unknown name getExtraLong returns null, and unboxing it
     * for the == test throws.
     */
    public boolean containsLong(String colName, long code) {
        for (int i = 0; i < this.getRowCount(); i++) {
            if (code == this.getExtraLong(i, colName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null cells read as 0 through getCellLong, so code 0 matches an empty cell.
     */
    public boolean containsLongAt(int col, long code) {
        for (int i = 0; i < this.getRowCount(); i++) {
            if (code == this.getCellLong(i, col)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One Long per row in row order; null cells give 0 and decimals are truncated by getCellLong.
     */
    public Vector longColumnValues(int col) {
        Vector v = new Vector();
        for (int i = 0; i < this.getRowCount(); i++) {
            v.add(new Long(this.getCellLong(i, col)));
        }
        return v;
    }

    /**
     * Merges a percentage column and a number column into the percentage column. A non-zero
     * percentage becomes text with a trailing %; otherwise a non-zero number is copied as a
     * BigDecimal; otherwise the cell is blanked. A text cell in either column reads as null
     * through getCellDecimal and counts as missing.
     */
    public static void fillPercentFallback(Report res, int percentCol, int numberCol) {
        for (int i = 0; i < res.getRowCount(); i++) {
            // si hay porcentaje, mostrarlo con %
            BigDecimal porc = res.getCellDecimal(i, percentCol);
            if (porc != null && porc.compareTo(BigDecimal.ZERO) != 0) {
                res.setCell(i, percentCol, Util.stripAllZeros(porc) + "%");
            } else {
                BigDecimal d = res.getCellDecimal(i, numberCol);
                if (d != null && d.compareTo(BigDecimal.ZERO) != 0) {// si hay numero, insertar numero
                    res.setCell(i, percentCol, d);
                } else {
                    res.setCell(i, percentCol, "");
                }
            }
        }
        // The number column and its header are removed last. Every later column moves one index
        // left, and so does percentCol when it lies after numberCol.
        res.removeColumnAt(numberCol, true);
    }

    /**
     * Compares the whole string form of each cell, ignoring case; null cells compare as "null".
     */
    public int countMatches(int col, String str) {
        int cnt = 0;
        for (int i = 0; i < getRowCount(); i++) {
            if (str.equalsIgnoreCase("" + getCell(i, col))) {
                ++cnt;
            }
        }
        return cnt;
    }

    // comprimir la tabla que puede contener muchas lineas
    // con muchos campos limitados.

    public void compress() throws Exception {
        // Writes every cell and then every extra value through DeflateWriter, drops the lists and
        // keeps only the compressed bytes. Nothing happens when the table is already compressed,
        // has fewer than 24 rows, has no column info, or when none of Util.flagD, flagE and flagF
        // is set.
        if (compressed
                || getRowCount() < 24
                || columns == null
                || !(Util.flagD || Util.flagE || Util.flagF)) {
            return;
        }
        // decompress divides the apostrophe count by this row count to find the row width, so it
        // must be saved before rows is dropped.
        compressThreshold = getRowCount();
        Runtime rt = Runtime.getRuntime();
        System.out.println("RAM USADA =  "
                + (rt.totalMemory() - rt.freeMemory()) / 1024 + ",  RAM TOTAL RESERVADA = " + rt.totalMemory() / 1024);
        // cada celda empieza con apostrofe y expone su tipo
        // con el primer caracter
        int origSize = 0;
        long t0 = System.currentTimeMillis();
        DeflateWriter def = new DeflateWriter(getRowCount());
        for (int i = 0; i < getRowCount(); i++) {
            ArrayList l = (ArrayList) rows.get(i);
            for (int j = 0; j < l.size(); j++) {
                // origSize only feeds the ratio printed at the end.
                origSize += ("" + l.get(j)).length();
                def.writeValue(l.get(j));
            }
            // periodicamente deflate
            if ((i > 0 && i % 512 == 0)
                    || i == getRowCount() - 1) {
                // The argument marks the final chunk of the stream. It is true on the last row
                // only when no extra columns follow.
                def.deflateChunk(i == getRowCount() - 1 && extraValues.size() == 0);
            }
        }
        // Extra columns follow all rows, one column at a time, which is the order decompress reads
        // them back.
        for (int i = 0; i < extraValues.size(); ++i) {
            ArrayList l = (ArrayList) extraValues.get(i);
            for (int j = 0; j < l.size(); j++) {
                origSize += ("" + l.get(j)).length();
                def.writeValue(l.get(j));
                if ((j > 8192
                        && j % 8192 == 0)
                        || j == l.size() - 1) {
                    // True only for the last value of the last extra column, which ends the
                    // stream.
                    def.deflateChunk(i == extraValues.size() - 1 && j == l.size() - 1);
                }
            }
        }
        // From here until decompress, getRowCount reports 0 and the methods that index rows
        // directly cannot run.
        rows = null;
        // extraValues is emptied but extraNames is kept, so decompress rebuilds one list per name
        // in the same order.
        extraValues.clear();
        compressedData = def.finish();
        System.out.println("comp a " + (compressedData.length / 1024) + "("
                + (100 * compressedData.length / origSize)
                + "%) en " + (System.currentTimeMillis() - t0) + " ms");
        compressed = true;
    }
    // leer, descomprimir y parsear

    public void decompress() throws Exception {
        // Inflates compressedData into one UTF-8 string of apostrophe-led cells, then parses rows
        // and after them the extra columns. When not compressed it returns at once.
        if (!compressed) {
            return;
        }
        long t0 = System.currentTimeMillis();
        Inflater d = new Inflater();
        d.setInput(compressedData);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(0);
        byte[] buf = new byte[4096];
        // Inflates 4096 bytes at a time until the deflate stream reports its end.
        while (!d.finished()) {
            int k = d.inflate(buf);
            baos.write(buf, 0, k);
        }

        compressedData = null;
        String s = baos.toString("UTF-8");
        baos = null;
        rows = new ArrayList();
        int p = 0;
        // Each row takes as many cells as compress wrote, which can differ from columns.size()
        // after removeCellsAt: every value starts with an apostrophe, so the count of apostrophes
        // holds compressThreshold rows and one value per row for each extra column. The next cell
        // starts at the next apostrophe after the current start.
        int width = (s.length() - s.replace("'", "").length()) / compressThreshold - extraNames.size();
        // For 30 rows of 5 cells plus one extra column there are 30 * 5 + 30 = 180 apostrophes, so
        // width is 180 / 30 - 1 = 5; each pass below parses one row of that width.
        while (p < s.length()) {
            ArrayList l = new ArrayList();
            for (int j = 0; j < width; j++) {
                l.add(parseCell(s, p));
                // p moves to the next apostrophe, or to -1 when the text has ended.
                p = s.indexOf("'", p + 1);
            }
            this.addRowList(l);
            // Stopping at compressThreshold rows leaves the remaining values to be read as extra
            // columns, not as more rows.
            if (p == -1 || getRowCount() >= compressThreshold) {
                break;
            }
        }
        // Extra values are parsed only if the rows did not use up the text. Each name gets
        // compressThreshold values, appended in extraNames order.
        if (p != -1) {
            for (int i = 0; i < extraNames.size(); ++i) {
                ArrayList l = new ArrayList();
                for (int j = 0; j < compressThreshold; j++) {
                    l.add(parseCell(s, p));
                    p = s.indexOf("'", p + 1);
                }
                extraValues.add(l);
            }
        }
        System.out.println("descomp. en " + (System.currentTimeMillis() - t0) + " ms");
        compressed = false;
    }

    // una celda: apostrofe, caracter de tipo y el valor hasta el siguiente apostrofe
    private Object parseCell(String s, int p) {
        // Reads the cell whose opening apostrophe is at p: the next character is the kind code and
        // the rest, up to the next apostrophe or the end, is the body. A position past the end
        // gives null, two adjacent apostrophes give an empty string, and an unknown kind gives
        // null.
        if (p >= s.length()) {
            return null;
        }
        int q = s.indexOf("'", p + 1);
        if (q == -1) {
            q = s.length();
        }
        if (q == p + 1) {
            return "";
        }
        String kind = "" + s.charAt(p + 1);
        // A raw apostrophe would end the cell, so apostrophes inside a value are held as NUL
        // characters and turned back here.
        String body = "" + s.substring(p + 2, q).replace('\0', '\'');
        if (kind.equals("0")) {
            return Long.parseLong(body);
        } else if (kind.equals("1")) {
            return Integer.parseInt(body);
        } else if (kind.equals("2")) {
            return new BigDecimal(body);
        } else if (kind.equals("3")) {
            return body;
        } else if (kind.equals("4")) {
            // Kind 4 stores a date as an offset from 20000000; a body of 240101 gives
            // SimpleDate(20240101).
            return new SimpleDate(Integer.parseInt(body) + 20000000);
        } else if (kind.equals("5")) {
            return new CellValue(body);
        } else if (kind.equals("6")) {
            if (body.equals("true")) {
                return new Boolean(true);
            } else {
                return new Boolean(false);
            }
        } else if (kind.equals("7")) {
            // The text before the first space is the start date and the text after the last space
            // is the end date; anything between is ignored.
            return new DateRange(new SimpleDate(body.substring(0, body.indexOf(" "))),
                    new SimpleDate(body.substring(body.lastIndexOf(" ") + 1)));
        } else if (kind.equals("8")) {
            return body.charAt(0);
        } else if (kind.equals("9")) {
            return body;
        } else if (kind.equals("E")) {
            // Adds 20000000000000 to the body before building the DateTime, so a body of 1 gives
            // 20000000000001.
            return new DateTime(20000000000000L + Long.parseLong(body));
        } else {
            return null;
        }
    }

    /**
     * Writes the Long sum of columns fromCol to toCol inclusive into intoCol on every row.
     * getCellLong counts null as 0 and truncates decimals, so 1.9 and 2 sum to 3. If intoCol lies
     * in the range, its old value is part of the sum.
     */
    public void sumRange(int fromCol, int toCol, int intoCol) {
        for (int i = 0; i < getRowCount(); i++) {
            long total = 0;
            for (int j = fromCol; j <= toCol; j++) {
                total += getCellLong(i, j);
            }
            setCell(i, intoCol, new Long(total));
        }
    }

    /**
     * Blanquear celdas cuando existe un valor asociado
     * en la columna extra dada.
     */
    public void blankMatchingCells(int col, String address, String extraColName) {
        if (!Util.flagD) {
            return;
        }
        // setAddress on the column decides whether blanking goes ahead; when it returns false no
        // cell changes.
        if (!getColumn(col).setAddress(address, extraColName)) {
            return;
        }
        for (int i = 0; i < getRowCount(); i++) {
            // A cell is blanked wherever the extra column holds a non-null value. An unknown extra
            // name gives null on every row, so nothing is blanked.
            if (getExtraValue(i, extraColName) != null) {
                setCell(i, col, null);
            }
        }
    }

    /**
     * Aplicar regla de FLAG D para una columna. Si se inspecciona y la
     * columna tiene muy pocos caracteres, no se blanquea.
     */
    public void applyDisplayRule(int col, String address, String extraColName, boolean inspect) {
        applyDisplayRuleKeep(col, address, extraColName, inspect, false);
    }

    /**
     * Without flagD, the only effect is the optional removal of the extra column. With flagD and
     * an existing extra column, inspect first measures the text in col. With removeEmpty, under 3
     * characters per row drops the extra column. Under 1 per row leaves everything as it is.
     * Otherwise blankMatchingCells runs.
     */
    public void applyDisplayRuleKeep(int col, String address, String extraColName,
            boolean inspect, boolean removeEmpty) {
        if (!Util.flagD) {
            if (removeEmpty && this.getExtraColumn(extraColName) != null) {
                this.removeExtraColumn(extraColName);
            }
            return;
        }
        if (this.getExtraColumn(extraColName) == null) {
        } else {
            if (inspect) {// analizar cuántos caracteres hay en la columna
                int charSum = 0;
                for (int i = 0; i < getRowCount(); i++) {
                    // A null cell adds 4 characters, the length of "null".
                    charSum += (("" + getCell(i, col)).length());
                }
                // despreciables: eliminar la columna extra
                if (removeEmpty && charSum < getRowCount() * 3) {
                    // For 10 rows, 25 characters is below 30, so removeEmpty drops the extra
                    // column here. Without removeEmpty the next test passes (25 is not below 10)
                    // and the cells get blanked.
                    removeExtraColumn(extraColName);
                    return;
                }
                // si sólo hay un par de caracteres
                if (charSum < getRowCount()) {
                    return;
                }
            }
            blankMatchingCells(col, address, extraColName);
        }
    }

    /**
     * Para crear el resultado de totales
     */
    public void sumByGroup(String label, int keyCol, int valCol) {
        sumByGroupScaled(label, keyCol, valCol, -1, -1);
    }

    /**
     * Totals valCol per distinct keyCol text, matched ignoring case, in first-seen order. Each
     * value can first be multiplied by multiplyCol and divided by divideCol; -1 skips either step.
     * Summary rows are then added only for "$" and the symbols of the USD, EUR and UF currencies,
     * in that order; other keys are summed but never reported.
     */
    public void sumByGroupScaled(String label, int keyCol, int valCol, int multiplyCol, int divideCol) {
        Vector v = new Vector();
        Vector amounts = new Vector();
        for (int i = 0; i < getRowCount(); i++) {
            // Rows with a null or empty key are skipped.
            if (!hasCellValue(i, keyCol)) {
                continue;
            }
            String curr = "" + getCell(i, keyCol);
            BigDecimal val = getCellDecimal(i, valCol);
            if (multiplyCol != -1) {
                BigDecimal factor = getCellDecimal(i, multiplyCol);
                // A factor cell holding a non-numeric object reads as null, and the row then adds
                // zero.
                if (factor != null) {
                    val = val.multiply(factor);
                } else {
                    val = BigDecimal.ZERO;
                }
            }
            if (divideCol != -1) {
                BigDecimal den = getCellDecimal(i, divideCol);
                // Divides only by a positive denominator, to scale 6 with half-up rounding, so 10
                // / 3 gives 3.333333. A zero or negative denominator leaves the value undivided.
                if (den != null && den.compareTo(BigDecimal.ZERO) > 0) {
                    val = val.divide(den, 6, BigDecimal.ROUND_HALF_UP);

                }
            }
            // Keys "$", "$" and "x" with values 100, 50 and 7 give v = ["$", "x"] and amounts
            // [150, 7]. If "x" is none of the currency symbols, only 150 reaches the summary,
            // labelled label + " $".
            int idx = Util.indexOfIgnoreCase(curr, v);
            if (idx == -1) {
                v.add(curr);
                amounts.add(val);
            } else {
                amounts.set(idx, ((BigDecimal) amounts.get(idx)).add(val));
            }
        }
        int n = Util.indexOfIgnoreCase("$", v);
        if (n != -1) {
            addTotalValue(label + " $",
                    Util.formatAmountDot((BigDecimal) amounts.get(n), Util.noCurrency));
        }
        n = Util.indexOfIgnoreCase(Util.currencySymbolFor(Util.usdCurrency), v);
        if (n != -1) {
            // This label uses the key as first met in the data, so its case may differ from the
            // symbol searched for.
            addTotalValue(label + " " + v.get(n),
                    Util.formatAmountDot((BigDecimal) amounts.get(n), Util.usdCurrency));
        }
        n = Util.indexOfIgnoreCase(Util.currencySymbolFor(Util.eurCurrency), v);
        if (n != -1) {
            addTotalValue(label + " " + v.get(n),
                    Util.formatAmountDot((BigDecimal) amounts.get(n), Util.eurCurrency));
        }
        n = Util.indexOfIgnoreCase(Util.currencySymbolFor(Util.ufCurrency), v);
        if (n != -1) {
            addTotalValue(label + " " + v.get(n),
                    Util.formatAmountDot((BigDecimal) amounts.get(n), Util.ufCurrency));
        }
    }

    /**
     * Returns the first column whose cell is non-null with a non-empty string form, or -1 when the
     * whole row is empty.
     */
    public int firstNonEmptyIndex(int lineNumber) {
        Vector l = getRowValues(lineNumber);
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i) == null || ("" + l.get(i)).length() == 0) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * Negates Integer, Long and BigDecimal cells in place; autoboxing keeps each cell's type. Null
     * cells and other types stay as they are.
     */
    public void negateColumns(int... columns) {
        for (int i = 0; i < getRowCount(); i++) {
            for (int col : columns) {
                Object o = getCell(i, col);
                if (o == null) {
                    continue;
                }
                if (o instanceof Integer) {
                    setCell(i, col, -((Integer) o).intValue());
                } else if (o instanceof Long) {
                    setCell(i, col, -((Long) o).longValue());
                } else if (o instanceof BigDecimal) {
                    setCell(i, col, ((BigDecimal) o).negate());
                }
            }
        }
    }

    /**
     * True when any cell's whole string form equals s ignoring case; null cells compare as "null".
     */
    public boolean rowContains(int row, String s) {
        Vector l = getRowValues(row);
        for (int i = 0; i < l.size(); i++) {
            if (s.equalsIgnoreCase("" + l.get(i))) {
                return true;
            }
        }
        return false;
    }

    public void roundColumn(int col) {
        for (int i = 0; i < getRowCount(); i++) {
            BigDecimal d = getCellDecimal(i, col);
            if (d == null) {
                continue;
            }
            // Adds 0.5 and takes the floor, so halves round up: 2.5 gives 3, -2.7 gives -3.
            setCell(i, col, new Long(d.add(new BigDecimal("0.5")).setScale(0, BigDecimal.ROUND_FLOOR).longValue()));
        }
    }

    /**
     * Only String cells pass through Util.sanitizeText; numbers, dates and nulls keep their
     * objects.
     */
    public void trimStrings() {
        for (int i = 0; i < getRowCount(); i++) {
            ArrayList l = (ArrayList) rows.get(i);
            for (int j = 0; j < l.size(); j++) {
                Object o = l.get(j);
                if (o != null && o instanceof String) {
                    l.set(j, Util.sanitizeText("" + o));
                }
            }
        }
    }

    /**
     * Unlike trimStrings, every non-null cell is replaced by the String that sanitizeText returns,
     * so afterwards getCellLong, getCellDecimal and the writers no longer treat these cells as
     * numbers.
     */
    public void quoteStrings() {
        for (int i = 0; i < getRowCount(); i++) {
            ArrayList l = (ArrayList) rows.get(i);
            for (int j = 0; j < l.size(); j++) {
                Object o = l.get(j);
                if (o != null) {
                    l.set(j, Util.sanitizeText("" + o));
                }
            }
        }
    }

    public Vector getSubReports() {
        return subReports;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Needs columns to be set; the names come from column info, not from the row width.
     */
    public String[] getColumnNames() {
        String[] cnames = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            cnames[i] = ((Cell) columns.get(i)).name;
        }
        return cnames;
    }

    /**
     * Returns the live list, or null while compressed; changes through it change this report.
     */
    public ArrayList getRows() {
        return rows;
    }

    /**
     * Swaps the two cells on every row and then the two Cell infos, so headers stay with their
     * data; extra columns are not touched.
     */
    public void swapColumns(int c1, int c2) {
        for (int i = 0; i < getRowCount(); i++) {
            ArrayList l = (ArrayList) rows.get(i);
            Object o = l.get(c1);
            l.set(c1, l.get(c2));
            l.set(c2, o);
        }
        Cell inf = getColumn(c1);
        setColumn(c1, getColumn(c2));
        setColumn(c2, inf);
    }

    /**
     * Writes c1 + dash + c2 as text into c1 and drops the c2 cells; null cells become the text
     * "null". Only the cell data of c2 goes, and its Cell stays in columns, so header count and
     * row width differ afterwards unless the caller removes it.
     */
    public void concatColumns(int c1, int c2, String dash) {
        if (dash == null) {
            dash = "";
        }
        for (int i = 0; i < getRowCount(); i++) {
            String a = "" + getCell(i, c1);
            String b = "" + getCell(i, c2);
            setCell(i, c1, a + dash + b);
        }
        removeCellsAt(c2);
    }

    // MOVE THE NAMED COLUMN TO POSITION pos
    public void moveColumn(String title, int pos) {
        // indexOfColumn ignores case. An unknown title gives -1, and getCell then throws.
        moveColumnTo(indexOfColumn(title), pos);
    }

    /**
     * Inserts a copy of column a at b, in every row and in columns, then removes the old one,
     * whose index has moved up by one when a >= b. Moving forward lands one place before b: with a
     * = 1 and b = 3 the cell goes in before old index 3, index 1 is removed, and it ends at 2.
     * With a = 3 and b = 1 it ends at 1.
     */
    public void moveColumnTo(int a, int b) {
        for (int i = 0; i < getRowCount(); i++) {
            Object o = getCell(i, a);
            ((ArrayList) rows.get(i)).add(b, o);
        }
        columns.add(b, getColumn(a));
        if (a >= b) {
            removeCellsAt(a + 1);
            columns.remove(a + 1);
        } else {
            removeCellsAt(a);
            columns.remove(a);
        }
    }

    // BUSQUEDA BINARIA DE UN VALOR INT EN UNA COLUMNA ORDENADA.
    // RETORNA EL INDICE DE LA FILA O -1
    public int binarySearchRow(int val, int col) {
        // Rows must be sorted ascending by the int value of col (getCellInt, null as 0). Among
        // equal values it returns whichever row the halving reaches first, not necessarily the
        // first one.
        int low = 0;
        int high = getRowCount() - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            int midVal = getCellInt(mid, col);
            if (val > midVal) {
                low = mid + 1;
            } else if (val < midVal) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

    /**
     * The index is passed as decimal text, which sortByColumns reads as a position because it
     * parses as an integer.
     */
    public void sortByColumn(int col, boolean upwards) {
        sortByColumns("" + col, upwards);
        return;
    }

    /* ORDENAR POR LAS COLUMNAS SEPARADAS POR COMAS (O PUNTO Y COMA).
     * SE USA UN COMPARATOR CON VECTOR DE VALORES.
     * SI ES INTEGER SON INDICES,
     * SI EMPIEZA CON e* ES UNA COLUMNA EXTRA,
     * SINO SON TITULOS DE COLUMNA.
     */
    public void sortByColumns(String desc, boolean upwards) {
        // Commas win: a description with any comma is split only on commas, otherwise on
        // semicolons.
        Vector cols = desc.indexOf(",") != -1 ? Util.splitString(desc, ",") : Util.splitString(desc, ";");
        RowComparator sorter[] = new RowComparator[getRowCount()];
        for (int i = 0; i < getRowCount(); i++) {
            ArrayList l = (ArrayList) rows.get(i);
            Vector v = new Vector();
            for (int j = 0; j < cols.size(); j++) {
                String colDesc = (String) cols.get(j);
                // An unknown title makes indexOfColumn return -1, and l.get then throws.
                if (Validators.isInteger(colDesc)) {
                    v.add(l.get(Integer.parseInt(colDesc)));
                } else if (colDesc.startsWith("e*")) {
                    v.add(this.getExtraValue(i, colDesc.substring(2)));
                } else {
                    v.add(l.get(indexOfColumn(colDesc)));
                }
            }
            // The row's original index is kept in the comparator as row and is used below to pull
            // the row and its extra values.
            sorter[i] = new RowComparator(this, v, i, upwards);
        }
        // The order comes from RowComparator's compareTo over the collected key values and the
        // upwards flag.
        Arrays.sort(sorter);
        ArrayList newRows = new ArrayList();
        ArrayList newExtra = new ArrayList();
        for (int i = 0; i < extraValues.size(); ++i) {
            newExtra.add(new ArrayList());
        }

        // Rows and every extra column are rebuilt from each comparator's original row index, so
        // they stay aligned.
        for (int j = 0; j < sorter.length; j++) {
            RowComparator c = sorter[j];
            newRows.add(rows.get(c.row));
            for (int k = 0; k < extraValues.size(); ++k) {
                Object o = ((ArrayList) extraValues.get(k)).get(c.row);
                ((ArrayList) newExtra.get(k)).add(o);
            }
        }
        rows = newRows;
        extraValues = newExtra;
    }

    /**
     * Column info is not set; columns stays null until initColumns, setColumnNames or a load.
     */
    public Report() {
        dateRange = new DateTime();
    }

    public Report(String title) {
        this.title = title;
        dateRange = new DateTime();
    }

    /**
     * setColumnNames also creates the empty summary.
     */
    public Report(String title, String[] columnNames) {
        this.title = title;
        dateRange = new DateTime();
        setColumnNames(columnNames);
    }

    public Report(String[] columnNames) {
        dateRange = new DateTime();
        setColumnNames(columnNames);
    }

    /**
     * Date part of dateRange, which the constructors set.
     */
    public SimpleDate getCreationDate() {
        return dateRange.getDate();
    }

    public CellValue getCreationTime() {
        return dateRange.getTime();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Makes n unnamed columns and, when no summary exists yet, an empty Concepto/Valor summary.
     * Existing rows are not changed.
     */
    public void initColumns(int n) {
        columns = new ArrayList();
        for (int i = 0; i < n; i++) {
            Cell inf = new Cell("");
            columns.add(inf);
        }
        if (summary == null) {
            createSummary();
        }
    }

    /**
     * Replaces all column info with new Cells in the given order. Row data is not touched, so the
     * names must match the row width.
     */
    public void setColumnNames(String... colNames) {
        columns = new ArrayList();
        for (int i = 0; i < colNames.length; i++) {
            Cell inf = new Cell(colNames[i]);
            columns.add(inf);
        }
        if (summary == null) {
            createSummary();
        }
    }

    /**
     * Indexes columns directly; an out-of-range col throws.
     */
    public void setColumnName(int col, String name) {
        ((Cell) columns.get(col)).name = name;
    }

    /**
     * An unknown oldName gives -1, which makes columns.get throw.
     */
    public void setColumnNameByName(String oldName, String newName) {
        setColumnName(indexOfColumn(oldName), newName);
    }
    // asignar anchos de columnas

    public void setWidths(int[] widths) {
        // Widths go into Cell.offset. The array needs one entry per getColumnCount, which follows
        // the first row's size when rows exist.
        for (int i = 0; i < getColumnCount(); i++) {
            getColumn(i).offset = widths[i];
        }
    }

    // obtener dimensiones de columna

    public int[] getWidths() {
        int[] res = new int[this.getColumnCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = getColumn(i).offset;
        }
        return res;
    }

    /**
     * Alignment codes are stored in defaultLength; writeHtmlRows checks it against Util.ALIGN_RIGHT to
     * right-align.
     */
    public void setAlignments(int[] codes) {
        for (int i = 0; i < getColumnCount(); i++) {
            getColumn(i).defaultLength = codes[i];
        }
    }

    public void setAlignment(int col, int code) {
        getColumn(col).defaultLength = code;
    }

    // asignar ancho
    public void setWidth(int col, int val) {
        ((Cell) columns.get(col)).offset = val;
    }

    // el summary es una tabla de dos columnas: concepto y valor
    public void createSummary() {
        // Column info is set directly: setColumnNames would call createSummary on the new report,
        // which would do the same again without end. The summary's own summary therefore stays
        // null.
        summary = new Report();
        summary.columns = new ArrayList();
        Cell c1 = new Cell("Concepto");
        summary.columns.add(c1);
        Cell c2 = new Cell("Valor");
        summary.columns.add(c2);
        // Marks the Valor column numeric for any writer that prints the summary as a full table.
        summary.markNumeric(new int[]{1});
    }

    /**
     * Lines keep insertion order, and duplicate keys are allowed; getInfoValue returns the first
     * one.
     */
    public void addInfoLine(String k, String v) {
        StringPair sp = new StringPair(k, v);
        infoLines.add(sp);
    }

    public Vector getInfoLines() {
        return infoLines;
    }

    /**
     * Matches the key ignoring case; null when no line has it.
     */
    public String getInfoValue(String name) {
        for (int i = 0; i < infoLines.size(); ++i) {
            StringPair sp = (StringPair) infoLines.get(i);
            if (sp.key.equalsIgnoreCase(name)) {
                return sp.value;
            }
        }
        return null;
    }

    public void setInfoLines(Vector lines) {
        infoLines = lines;
    }

    public void setSubReports(Vector lines) {
        subReports = lines;
    }

    /**
     * Creates the Vector on first use.
     */
    public void addSubReport(Report subReport) {
        if (subReports == null) {
            subReports = new Vector();
        }
        subReports.add(subReport);
    }

    public Report getSummary() {
        return summary;
    }

    /**
     * Prefers the first row's size over the column info, so the count follows the data after cells
     * were removed without their headers. With no rows it falls back to columns, or 0 when columns
     * is null.
     */
    public int getColumnCount() {
        if (rows.size() > 0) {
            return ((ArrayList) rows.get(0)).size();
        } else {
            return columns == null ? 0 : columns.size();
        }
    }

    public int getExtraCount() {
        return extraNames.size();
    }

    /**
     * Copies each Vector into a new ArrayList; extra columns are left as they were.
     */
    public void setRowsFromVectors(Vector rows) {
        this.rows = new ArrayList();
        for (int i = 0; i < rows.size(); ++i) {
            this.rows.add(Util.vectorToArrayList((Vector) rows.get(i)));
        }
    }

    /**
     * Keeps the caller's list itself, so later changes by the caller show here.
     */
    public void setRows(ArrayList rows) {
        this.rows = rows;
    }

    /**
     * Clears the existing rows first; the array's rows may differ in length.
     */
    public void setRowsFromArray(Object[][] vals) {
        rows.clear();
        for (int i = 0; i < vals.length; i++) {
            addRow(Util.arrayToVector(vals[i]));
        }
    }

    /**
     * The kind goes into Cell.scale; applyDecimalKinds later turns kindOne or kindTwo into
     * decimals.
     */
    public void setDecimalKind(int col, int x) {
        getColumn(col).scale = x;
    }

    public void setDecimals(int col, int x) {
        getColumn(col).decimals = x;
    }

    /**
     * The limit goes into Cell.maxLength, which writeSheet, toTableModel and formatRow pass to
     * Util.limitScale.
     */
    public void setRounding(int col, int x) {
        getColumn(col).maxLength = x;
    }

    public ArrayList getColumns() {
        return columns;
    }

    public Cell getColumn(int col) {
        return (Cell) columns.get(col);
    }

    /**
     * Returns the first Cell whose name matches ignoring case, or null.
     */
    public Cell findColumn(String title) {
        for (int i = 0; i < getColumnCount(); i++) {
            Cell inf = getColumn(i);
            if (inf.name.equalsIgnoreCase(title)) {
                return inf;
            }
        }
        return null;
    }

    /**
     * First index whose name matches ignoring case, or -1.
     */
    public int indexOfColumn(String title) {
        for (int i = 0; i < getColumnCount(); ++i) {
            if (getColumn(i).name.equalsIgnoreCase(title)) {
                return i;
            }
        }
        return -1;
    }

    public void setColumn(int col, Cell val) {
        columns.set(col, val);
    }

    // setear wrapeo.

    public void setColumnWrap(int col, boolean yes) {
        ((Cell) columns.get(col)).wrap = yes;
    }

    public String getColumnName(int col) {
        return ((Cell) columns.get(col)).name;
    }

    /**
     * True when at least one column has a non-empty name; false when columns is null or every name
     * is empty.
     */
    public boolean hasColumnNames() {
        if (columns == null) {
            return false;
        }
        for (int i = 0; i < columns.size(); i++) {
            if (((Cell) columns.get(i)).name.length() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Numeric columns are right-aligned with thousand separators in HTML and get number styles in
     * Excel.
     */
    public void markNumeric(int... cols) {
        for (int i = 0; i < cols.length; i++) {
            getColumn(cols[i]).numeric = true;
        }
    }

    /**
     * Resets every column's signMode to 0 before setting mode on the listed ones, so a call
     * replaces the columns of any earlier one.
     */
    public void setSignMode(int mode, int... cols) {
        for (int i = 0; i < columns.size(); i++) {
            getColumn(i).signMode = 0;
        }
        for (int i = 0; i < cols.length; i++) {
            getColumn(cols[i]).signMode = mode;
        }
    }

    /**
     * Same effect as negateColumns, with the loops in the other order: Integer, Long and
     * BigDecimal cells are negated and keep their type.
     */
    public void negateValues(int... cols) {
        for (int i = 0; i < getRowCount(); i++) {
            for (int k = 0; k < cols.length; k++) {
                int col = cols[k];
                Object o = getCell(i, col);
                if (o instanceof BigDecimal) {
                    setCell(i, col, ((BigDecimal) o).negate());
                } else if (o instanceof Integer) {
                    setCell(i, col, -((Integer) o).intValue());
                } else if (o instanceof Long) {
                    setCell(i, col, -((Long) o).longValue());
                }
            }
        }
    }

    /**
     * Column infos are rebuilt from the column labels. SQL Date cells become SimpleDate and SQL
     * Time cells become CellValue; any other type is kept as the driver returned it.
     */
    public void loadResultSet(ResultSet rset)
            throws SQLException {
        // Column names come from the labels, so SQL aliases become the headers.
        ResultSetMetaData meta = rset.getMetaData();
        int cols = meta.getColumnCount();
        columns = new ArrayList();
        for (int i = 0; i < cols; i++) {
            Cell inf = new Cell(meta.getColumnLabel(i + 1));
            columns.add(inf);
        }
        // Row lists come from Util.resultSetToLists; the loop below converts SQL date and time
        // cells in place.
        rows = Util.resultSetToLists(rset);
        for (int i = 0; i < getRowCount(); ++i) {
            ArrayList l = (ArrayList) rows.get(i);
            for (int k = 0; k < l.size(); ++k) {
                Object obj = l.get(k);
                if (obj instanceof Date) {
                    l.set(k, new SimpleDate((Date) obj));
                }
                if (obj instanceof Time) {
                    l.set(k, new CellValue((Time) obj));
                }

            }
        }
    }

    public void loadQuery(Connection conn, String sqlStr)
            throws SQLException {
        // Clearing rows first means a failing query leaves the report with no rows instead of the
        // old data.
        rows = null;
        Statement st = conn.createStatement();
        // Closing the statement also closes its result set, on success or failure.
        try {
            ResultSet rs = st.executeQuery(sqlStr);
            loadResultSet(rs);
        } finally {
            st.close();
        }
    }

    /**
     * DbGateway supplies the connection; loadQuery closes only the statement, not the connection.
     */
    public void loadDbQuery(Account account, String sqlStr)
            throws SQLException {
        this.loadQuery(DbGateway.getConnection(account), sqlStr);
    }

    public void loadDbQueryFiltered(Account account, String sqlStr, int reportCode)
            throws SQLException {
        // The transformer runs only for positive report codes and only when one is set.
        if (reportCode > 0 && queryTransformer != null) {
            sqlStr = queryTransformer.resolve(account, sqlStr, reportCode);
        }
        this.loadQuery(DbGateway.getConnection(account), sqlStr);
    }

    /**
     * Appends a [label, Long] row to the summary, creating the summary first when needed;
     * addTotalValue does the same with any object.
     */
    public void addTotal(String label, long amount) {
        if (summary == null) {
            createSummary();
        }
        Vector info = new Vector();
        info.add(label);
        info.add(new Long(amount));
        summary.addRow(info);
    }

    public void addTotalValue(String label, Object val) {
        if (summary == null) {
            createSummary();
        }
        Vector info = new Vector();
        info.add(label);
        info.add(val);
        summary.addRow(info);
    }

    /**
     * Without a summary the writers skip that block; a later addTotal creates a new one.
     */
    public void clearSummary() {
        summary = null;
    }

    public void setSummary(Report r) {
        summary = r;
    }

    /**
     * Adds a null cell at index on every row and a Cell at the same index in columns, so data and
     * headers shift right together.
     */
    public void insertColumn(int index, String name) {
        for (int i = 0; i < getRowCount(); i++) {
            ((ArrayList) rows.get(i)).add(index, null);
        }
        columns.add(index, new Cell(name));
    }

    /**
     * Writes this report to the sheet "Informe" and each sub-report to its own sheet in an .xls
     * workbook. The row check covers this report's rows only and stays below the 65536-row limit
     * of the .xls format. The file is marked deleteOnExit, so it is removed when the JVM ends.
     */
    public void exportExcel(String fileName) throws Exception {
        if (this.getRowCount() > 65000) {
            throw new Exception("El informe es demasiado grande (m\u00e1s de 65.000 filas)");
        }
        // Turns decimal kinds into decimals on this report's columns before numbers are formatted;
        // sub-reports do not get this call here.
        applyDecimalKinds();
        HSSFWorkbook wb = new HSSFWorkbook();
        // Styles are created once for the workbook and passed to every sheet, sub-report sheets
        // included.
        ExcelStyles styles = new ExcelStyles(this);
        styles.createStyles(wb);
        int currPos = 0;
        HSSFSheet sheet = wb.createSheet("Informe");
        currPos = writeSheet(sheet, styles, currPos);
        if (subReports != null) {
            for (int i = 0; i < subReports.size(); i++) {
                Report subRep = (Report) subReports.get(i);
                System.out.println("titH=" + subRep.getTitle());
                // Sheet names are cut to 31 characters, the .xls limit for sheet names.
                sheet = wb.createSheet(Util.truncateWithEllipsis(subRep.getTitle(), 31));
                // Each sub-report starts at row 0, so it gets its own date row; the returned
                // position is not used further.
                currPos = subRep.writeSheet(sheet, styles, 0);
            }
        }
        // write the output to a file
        File f = new File(fileName);
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        wb.write(out);
        out.close();
    }

    /**
     * Writes the report from row currPos down and returns the next free row. Layout: a date and
     * time row only at row 0, then title, optional subtitle, a blank row, info lines with the key
     * in column A and the value in column C, a blank row after them, the summary, a header row,
     * and one sheet row per data row.
     */
    private int writeSheet(HSSFSheet sheet, ExcelStyles styles, int currPos)
            throws Exception {
        if (currPos == 0) {
            HSSFRow row = sheet.createRow((short) currPos);
            HSSFCell cell = row.createCell(0);
            cell.setCellValue(dateRange.getDate() + ", " + dateRange.getTime());
            cell.setCellStyle(styles.textStyle);
            ++currPos;
        }
        // TITULO DEL REPORTE y otras informaciones importantes
        HSSFRow row = sheet.createRow((short) currPos);
        HSSFCell cell = row.createCell(0);
        cell.setCellValue(title);
        cell.setCellStyle(styles.titleStyle);
        ++currPos;
        if (subtitle != null && subtitle.length() != 0) {
            row = sheet.createRow((short) currPos);
            cell = row.createCell(0);
            cell.setCellValue(subtitle);
            cell.setCellStyle(styles.titleStyle);
            ++currPos;
        }
        row = sheet.createRow(currPos);
        ++currPos;
        int i = 0;
        while (i < infoLines.size()) {
            row = sheet.createRow((short) currPos);
            StringPair sp = (StringPair) infoLines.get(i);
            cell = row.createCell(0);
            cell.setCellValue(sp.key + " :");
            cell.setCellStyle(styles.labelStyle);
            cell = row.createCell(2);
            cell.setCellValue("" + sp.value);
            cell.setCellStyle(styles.labelStyle);
            ++i;
            ++currPos;
        }
        // FILA VACIA DESPUES DE LAS LINEAS DE INFORMACION
        if (infoLines.size() > 0) {
            row = sheet.createRow(currPos);
            ++currPos;
        }
        if (summary != null) {
            // A two-column summary is written as label/value lines. Any other shape goes through
            // writeSheet at the current row, which adds its own title row but no date row, since
            // currPos is above 0.
            if (summary.getColumnCount() == 2) {
                i = 0;
                while (i < summary.getRowCount()) {
                    // A row whose two cells are empty text writes nothing but still advances
                    // currPos, which leaves a blank line.
                    if (("" + summary.getCell(i, 0)).length() == 0
                            && ("" + summary.getCell(i, 1)).length() == 0) {
                    } else {
                        row = sheet.createRow((short) currPos);
                        cell = row.createCell(0);
                        cell.setCellValue(summary.getCell(i, 0) + " :");
                        cell.setCellStyle(styles.italicStyle);
                        cell = row.createCell(2);
                        setCellContent(cell, summary.getCell(i, 1));
                        cell.setCellStyle(styles.italicStyle);

                    }
                    ++i;
                    ++currPos;
                }
            } else {
                // For titles starting with this text, the summary is written from a duplicate with
                // two blank columns at indexes 3 and 4, so the stored summary keeps its shape.
                if (title.startsWith("DETALLE DE LIBRO")) {
                    Report summcopy = this.getSummary().duplicate();
                    summcopy.insertColumn(3, "");
                    summcopy.insertColumn(4, "");
                    currPos = summcopy.writeSheet(sheet, styles, currPos);
                } else {
                    currPos = summary.writeSheet(sheet, styles, currPos);
                }
            }
            // A blank row separates a non-empty summary from the header row.
            if (summary.getRowCount() > 0) {
                row = sheet.createRow(currPos);
                ++currPos;
            }
        }
        // create a row
        row = sheet.createRow((short) currPos);
        for (int j = 0; j < columns.size(); j++) {
            String thisCol = ((Cell) columns.get(j)).name;
            cell = row.createCell(j);
            cell.setCellValue(thisCol);
            cell.setCellStyle(styles.centeredStyle);
        }
        ++currPos;
        i = 0;
        while (i < getRowCount()) {
            row = sheet.createRow(currPos);
            ArrayList l = (ArrayList) rows.get(i);
            // Cells go out up to each row's own length, which can differ from the header count.
            for (int j = 0; j < l.size(); j++) {
                Object obj = getCell(i, j);
                cell = row.createCell(j);
                if (obj instanceof SimpleDate) {
                    cell.setCellStyle(styles.dateStyle);
                    setCellContent(cell, obj);
                } else if (getColumn(j).numeric) {
                    if (obj instanceof BigDecimal) {
                        // The scale left after stripping and limiting picks the Excel number style
                        // from 0 to 6 decimals; scale 2, for instance, gets decimals2Style.
                        BigDecimal d = Util.limitScale(Util.stripZerosToScale((BigDecimal) obj, getColumn(j).decimals),
                                getColumn(j).maxLength);
                        int k = d.scale();
                        if (k == 0) {
                            cell.setCellStyle(styles.integerStyle);
                        } else if (k == 1) {
                            cell.setCellStyle(styles.decimals1Style);
                        } else if (k == 2) {
                            cell.setCellStyle(styles.decimals2Style);
                        } else if (k == 3) {
                            cell.setCellStyle(styles.decimals3Style);
                        } else if (k == 4) {
                            cell.setCellStyle(styles.decimals4Style);
                        } else if (k == 5) {
                            cell.setCellStyle(styles.decimals5Style);
                        } else if (k == 6) {
                            cell.setCellStyle(styles.decimals6Style);
                        }
                        setCellContent(cell, d);
                    } else if (Validators.isLongAtLeast("" + obj, 0)) {
                        // Non-decimal values in a numeric column that pass isLongAtLeast are
                        // parsed by parseLongBeforeComma and written as a number.
                        cell.setCellStyle(styles.integerStyle);
                        setCellContent(cell, new Long(Util.parseLongBeforeComma("" + obj)));
                    } else {
                        cell.setCellStyle(styles.integerStyle);
                        setCellContent(cell, obj);
                    }
                } else {
                    cell.setCellStyle(styles.borderedStyle);
                    setCellContent(cell, obj);
                }
            }
            ++i;
            ++currPos;
        }
        // currPos now points one past the last data row, where a caller can keep writing.
        return currPos;
    }

    /**
     * Numbers are written as doubles so Excel stores them as numbers, and SimpleDate goes in as a
     * date through toSqlDate. Null becomes an empty text cell and anything else its toString text.
     */
    public void setCellContent(HSSFCell cell, Object obj) {
        if (obj instanceof BigDecimal) {
            cell.setCellValue(((BigDecimal) obj).doubleValue());
        } else if (obj instanceof Long) {
            cell.setCellValue(((Long) obj).doubleValue());
        } else if (obj instanceof Integer) {
            cell.setCellValue(((Integer) obj).doubleValue());
        } else if (obj instanceof SimpleDate) {
            cell.setCellValue(((SimpleDate) obj).toSqlDate());
        } else if (obj == null) {
            cell.setCellValue("");
        } else {
            cell.setCellValue("" + obj);
        }
    }

    /**
     * Exports to .xls under a derived name, shows the path in a ReportViewer and opens a mail
     * composer with the subject. A name without a separator goes into the temporary directory.
     * With fileSuffix "S", "a.txt" becomes "a_S.txt" and then "a_S.txt.xls". The suffix step needs
     * a dot in the name, since lastIndexOf gives -1 otherwise and substring throws.
     */
    public void exportAndOpen(JDialog owner, String subject, String fileName) throws Exception {
        if (fileName.indexOf(File.separator) == -1) {
            fileName = Util.getTempDir() + File.separator + "" + fileName;
        }
        if (fileSuffix != null && fileSuffix.length() != 0) {
            fileName = fileName.substring(0, fileName.
                    lastIndexOf('.')) + "_" + fileSuffix + fileName.substring(fileName.lastIndexOf('.'));
        }
        fileName = fileName + ".xls";
        exportExcel(fileName);
        File f = new File(fileName);
        f.deleteOnExit();
        fileName = f.getAbsolutePath();
        // quitar separadores duplicados
        fileName = fileName.replace(File.separatorChar, '>');
        fileName = fileName.replace(">>", ">");
        fileName = fileName.replace('>', File.separatorChar);
        // ahora el dialog:
        new ReportViewer(owner, false,
                "\"" + fileName + "\"");
        UtilI.openMailTo("", subject, "");
    }

    public void export(Window w, String fileName) throws Exception {
        exportWithPermission(w, fileName, true);
    }

    /**
     * Checks permission 2206 when asked, applies the label replacements, and asks for a format in
     * a modal ExportDialog; a choice of 0 ends without writing. Otherwise it writes an .xls file
     * and either opens it or, when email is requested, shows it and opens a mail composer. For any
     * other choice it writes an HTML file and opens it.
     */
    public void exportWithPermission(Window w, String fileName, boolean checkPermission) throws Exception {
        if (checkPermission && !StatusRecord.isPassed(2206)) {
            UtilI.showProblem(w, "No tiene permiso para exportar informes");
            return;
        }
        // This renames headers, the title and summary labels on the report itself, not on a copy.
        applyTemplateStrings();
        ExportDialog dlg;
        // A window that is not a JDialog is cast to JFrame, so any other Window type throws
        // ClassCastException.
        if (w instanceof JDialog) {
            dlg = new ExportDialog((JDialog) w, true);
        } else {
            dlg = new ExportDialog((JFrame) w, true);
        }
        if (dlg.choice == 0) {
            return;
        }
        if (fileName.indexOf(File.separator) == -1) {
            fileName = Util.getTempDir() + File.separator + "" + fileName;
        }
        int n = Util.randomInt(10000000);
        // A number from Util.randomInt goes before the last dot, and the name must contain one.
        // For "ventas.html" and n = 1234 this gives "ventas_1234.html", which the spreadsheet
        // branch turns into "ventas_1234.xls".
        fileName = fileName.substring(0, fileName.lastIndexOf('.')) + "_" + n + fileName.substring(fileName.lastIndexOf('.'));
        if (dlg.choice == ExportDialog.SPREADSHEET) {
            if (fileName.endsWith(".html")) {
                fileName = fileName.substring(0, fileName.length() - 5);
            }
            fileName = fileName + ".xls";
            exportExcel(fileName);
            if (dlg.emailRequested) {
                File f = new File(fileName);
                String filePath = f.getAbsoluteFile().getAbsolutePath();
                if (w instanceof JDialog) {
                    new ReportViewer((JDialog) w, false,
                            "\"" + filePath + "\"");
                } else {
                    new ReportViewer((JFrame) w, false,
                            "\"" + filePath + "\"");
                }
                UtilI.openMailTo("", this.getTitle(), "");
            } else {
                UtilI.openPath(fileName);
            }
            return;
        }
        writeHtmlFile(fileName);
        UtilI.openPath(fileName);
    }

    /**
     * Writes a whole HTML page: a head with the title, an optional evaluation note, the date and
     * time, and an optional logo. Then come this report alone, the sub-reports side by side, or
     * this report followed by each sub-report.
     */
    private void writeHtmlFile(String fileName) throws Exception {
        HtmlStyle style = (HtmlStyle) settings.clone();
        applyDecimalKinds();
        File f = new File(fileName);
        f.deleteOnExit();
        PrintWriter writer = new PrintWriter(new FileWriter(f));
        // TITULO DEL REPORTE EN EL BROWSER Y ENCABEZADO DEL INFORME
        writer.println("<html><head><title>" + this.title + "</title></head><body bgcolor=\"#ffffff\">");
        if (UtilI.evaluationMode) {
            writer.println("<h6 align=right>versi\u00f3n de evaluaci\u00f3n.</h6>");
        }
        writer.println("<h6 align=right>" + dateRange.getDate() + ", " + dateRange.getTime() + "</h6>");
        if (settings.showLogo == 1) {// incluir logo, imagen de cabecera
            // The logo is read from logo_informes.jpg in the working directory, with fileSeparator
            // added after the platform separator.
            writer.println("<img src=\"file://" + new File(".").getAbsolutePath() + File.separator + ""
                    + fileSeparator + "logo_informes.jpg\">");
            writer.println("<br>&nbsp;<br>");
        }
        if (this.subReports == null) {
            writeHtml(writer, style);
        } else if (sideBySide) {
            // escribir informes uno al lado del otro.
            writer.println("<table border=\"0\"><tr>");
            // In side-by-side mode this report's own rows are not written, only its sub-reports,
            // each in its own table cell.
            for (int i = 0; i < subReports.size(); ++i) {
                Report r = (Report) subReports.get(i);
                writer.println("<td valign=\"top\">");
                r.writeHtml(writer, style);
            }
            writer.println("</tr></table>");
        } else {
            this.writeHtml(writer, style);
            for (int i = 0; i < subReports.size(); ++i) {
                Report r = (Report) subReports.get(i);
                writer.println("<p>");
                r.writeHtml(writer, style);
            }
        }
        writer.println("</body></html>");
        writer.close();
    }

// ESCRIBIR UN INFORME EN HTML: TITULOS, INFORMACION ADICIONAL, SUMARIO Y FILAS

    public void writeHtml(PrintWriter writer, HtmlStyle style) {
        // Writes title and subtitle, the info table, the summary and then the rows. The summary is
        // skipped when null, empty or hidden. With more than two columns it becomes a full table;
        // otherwise a label/value table where Integer and Long get thousand separators and
        // BigDecimal a decimal comma.
        if (title != null) {
            writer.println("<h3 style=\"font-size:16;font-family:Verdana,Arial;font-color:#333333\">" + Util.escapeAngleBrackets(title) + "</h3>");
        }
        if (subtitle != null) {
            writer.println("<h3 style=\"font-size:14;font-family:Verdana,Arial;font-color:#333333\">" + Util.escapeAngleBrackets(subtitle) + "</h3>");
        }
        writer.println("<h5><p>");
        // ESCRIBIR INFORMACION ADICIONAL
        if (infoLines.size() != 0 && !hideTables) {
            writer.println("<table cellspacing=0>");
            for (int i = 0; i < infoLines.size(); i++) {
                String key = "" + ((StringPair) infoLines.get(i)).key;
                String value = "" + ((StringPair) infoLines.get(i)).value;
                writer.print("<tr><td>" + Util.escapeAngleBrackets(key) + "<td>&nbsp;&nbsp;:&nbsp;&nbsp;");
                writer.println("<td align=left>" + Util.escapeAngleBrackets(value));
            }
            writer.println("</table><p>");
        }
        if (summary == null || summary.getRowCount() == 0 || hideTables) {
        } else if (summary.getColumnCount() > 2) {
            summary.writeHtmlRows(writer, style, 0, summary.getRowCount());
            writer.println("<br>");
        } else {
            // TABLA EN LA QUE LOS NOMBRES ESTAN JUNTO A LOS VALORES
            writer.println("<table cellspacing=1>");
            for (int i = 0; i < summary.getRowCount(); i++) {
                Vector set = summary.getRowValues(i);
                String key = Util.escapeAngleBrackets("" + set.get(0));
                String value = Util.escapeAngleBrackets("" + set.get(1));
                // A row whose label and value are both empty prints a spacer row.
                if (key.length() == 0 && value.length() == 0) {
                    writer.println("<tr><td>&nbsp;<td>&nbsp;<td>&nbsp;");
                } else {
                    writer.print("<tr><td "
                            + "style=\"font-size:14;font-family:Verdana,Arial;font-style:italic\""
                            + ">" + key + "<td>&nbsp;&nbsp;:&nbsp;&nbsp;");
                    if (set.get(1) instanceof Integer) {
                        writer.println("<td align=right>" + Util.formatThousands(((Integer) set.get(1)).intValue()));
                    } else if (set.get(1) instanceof Long) {
                        writer.println("<td align=right>" + Util.formatThousands(((Long) set.get(1)).longValue()));
                    } else if (set.get(1) instanceof BigDecimal) {
                        writer.println("<td align=right>" + Util.formatDecimalComma(Util.stripZerosToScale((BigDecimal) set.get(1), 0)));
                    } else {
                        writer.println("<td align=left>" + value);
                    }
                }
            }
            writer.println("</table><p>");
        }
        // ESCRIBIR REPORTE PRINCIPAL DEL MISMO OBJETO EN BLOQUES DE 2000 FILAS
        for (int i = 0; i < getRowCount(); i += 2000) {
            // Rows go out in tables of 2000, each with its own header: i = 0 covers rows 0 to
            // 1999, and i = 2000 covers 2000 to 3999.
            writeHtmlRows(writer, style, i, i + 2000 - 1);
            writer.println("<br>");
        }
    }

    /**
     * Writes one table with a header and rows lower to upper inclusive, cut off at the row count.
     * Header alignment, gray fill and white text come from style. Striping uses the absolute row
     * index, so it carries on across the 2000-row blocks.
     */
    private void writeHtmlRows(PrintWriter writer, HtmlStyle style, int lower, int upper) {
        writer.println("<table cellspacing=\"0\" cellpadding=\"1\" style=\"font-size:"
                + style.fontSize + ";font-family:Verdana,Arial\" width=93% border=1>");
        // fila de encabezado
        writer.println("<tr>");
        // por defecto centrado
        String alignCode = " align=\"center\"";
        if (style.alignRight == 1) {
            alignCode = " align=\"right\"";
        }
        String gray = " bgcolor=\"#a7a7a7\"";
        if (style.grayHeader == 0) {
            gray = "";
        }
        for (int i = 0; i < columns.size(); i++) {
            if (style.whiteHeaderText == 1) {
                writer.println("<th" + alignCode + gray + " nowrap><font color=\"#ffffff\">" + Util.escapeAngleBrackets(getColumn(i).name) + "</font></th>");
            } else {
                writer.println("<th" + alignCode + gray + " nowrap>" + Util.escapeAngleBrackets(getColumn(i).name) + "</th>");
            }
        }
        writer.println("</tr>");
        String nowrapTag = "";
        if (noWrap) {
            nowrapTag = " nowrap";
        }
        for (int i = lower; i < getRowCount() && i <= upper; i++) {
            ArrayList l = (ArrayList) rows.get(i);
            // filas alternadas en gris
            if (i % 2 == 0) {
                writer.println("<tr bgcolor=\"#ffffff\">");
            } else if (style.stripedRows == 1) {
                writer.println("<tr bgcolor=\"#d0d0d0\">");
            } else {
                writer.println("<tr bgcolor=\"#ffffff\">");
            }
            String align = "";
            if (style.alignRight == 1) {
                align = " align=\"right\"";
            }
            for (int j = 0; j < l.size(); j++) {
                Object obj = l.get(j);
                if (obj == null) {
                    writer.println("<td>&nbsp;</td>");
                } else {
                    String algMode = align;
                    // A column whose alignment code equals Util.ALIGN_RIGHT right-aligns its text
                    // and date cells; numbers are right-aligned anyway.
                    if (this.getColumn(j).defaultLength == Util.ALIGN_RIGHT) {
                        algMode = " align=\"right\"";
                    }
                    // Numeric types, numeric columns and strings that pass isValidRut are
                    // right-aligned with nowrap. Only plain text in columns without underline
                    // follows the noWrap flag.
                    if (obj instanceof Integer
                            || obj instanceof Long
                            || obj instanceof Double || obj instanceof BigDecimal 
                            || getColumn(j).numeric) {
                        writer.println("<td valign=top align=right nowrap>");
                    } else if (obj instanceof SimpleDate
                            || obj instanceof CellValue) {
                        writer.println("<td valign=top" + algMode + " nowrap>");
                    } else if (Validators.isValidRut("" + obj)) {
                        writer.println("<td valign=top align=right nowrap>");
                    } else if (getColumn(j).underline) {
                        writer.println("<td valign=top" + algMode + " nowrap>");
                    } else {
                        writer.println("<td valign=top" + algMode + nowrapTag + ">");
                    }
                    // enlace con los valores de columnas extra como parametros
                    if (getColumn(j).format != null
                            && obj.toString().length() != 0) {
                        // Non-empty cells in a column with a format become links to format.name,
                        // with one query parameter per item taken from the extra column of that
                        // name for this row. For items a and b holding 1 and 2, this gives
                        // name?a=1&b=2.
                        NamedList format = getColumn(j).format;
                        String objLink = "<a href=\"" + Util.escapeAngleBrackets(format.name) + "?";
                        for (int x = 0; x < format.items.size(); x++) {
                            String s = (String) format.items.get(x);
                            if (x > 0) {
                                objLink += "&";
                            }
                            objLink += s + "=" + getExtraValue(i, s);
                        }
                        writer.println(objLink + "\">");
                    }
                    // Integer and Long get thousand separators only in numeric columns. BigDecimal
                    // is stripped to the column's decimals and printed with a decimal comma in
                    // either case.
                    if (obj instanceof Integer) {
                        if (getColumn(j).numeric) {
                            writer.println("" + Util.formatThousands(((Integer) obj).intValue()));
                        } else {
                            writer.println("" + obj);
                        }
                    } else if (obj instanceof Long) {
                        if (getColumn(j).numeric) {
                            writer.println("" + Util.formatThousands(((Long) obj).longValue()));
                        } else {
                            writer.println("" + obj);
                        }
                    } else if (obj instanceof BigDecimal) {
                        BigDecimal bg = Util.stripZerosToScale((BigDecimal) obj, getColumn(j).decimals);
                        if (getColumn(j).numeric) {
                            writer.println("" + Util.formatDecimalComma(bg));
                        } else {
                            writer.println(("" + bg).replace('.', ','));
                        }
                    } else if (obj instanceof String && getColumn(j).numeric
                            && Validators.isLongAtLeast("" + obj, 1)) {
                        // A String in a numeric column that passes isLongAtLeast with 1 is parsed
                        // and printed with thousand separators.
                        writer.println("" + Util.formatThousands(Util.parseLongBeforeComma("" + obj)));
                    } else if (obj instanceof SimpleDate || obj instanceof CellValue) {
                        writer.println("" + obj);
                    } else if (obj.toString().equals("")) {
                        writer.println("&nbsp;");
                    } else {
                        writer.println(Util.escapeAngleBrackets("" + obj));
                    }
                    if (getColumn(j).format != null
                            && obj.toString().length() != 0) {
                        writer.println("</a>");
                    }
                    writer.println("</td>");
                }
            }
            writer.println("</tr>");
        }
        writer.println("</table>");
    }

    /**
     * Builds a Swing table model from copies of the rows, with BigDecimal cells trimmed to each
     * column's decimals and rounding limit, so the stored cells keep their values. The two apply
     * calls do change this report's headers, title, summary labels and column decimals.
     */
    public DefaultTableModel toTableModel() {
        applyTemplateStrings();
        applyDecimalKinds();
        Vector data = new Vector();
        // round the numbers
        for (int j = 0; j < getRowCount(); ++j) {
            ArrayList l = (ArrayList) rows.get(j);
            Vector v = new Vector(l);
            for (int i = 0; i < v.size(); ++i) {
                Object obj = v.get(i);
                if (obj instanceof BigDecimal) {
                    BigDecimal d = (BigDecimal) obj;
                    int lim = getColumn(i).decimals;
                    int max = getColumn(i).maxLength;
                    // The rounding limit is raised to at least the decimals: with decimals 2 and
                    // maxLength 0 the limit used is 2.
                    if (max < lim) {
                        max = lim;
                    }
                    v.set(i, Util.limitScale(Util.stripZerosToScale(d, lim), max));
                }
            }
            data.add(v);
        }
        Vector hdrs = new Vector();
        for (int j = 0; j < columns.size(); j++) {
            String s = getColumn(j).name;
            hdrs.add(s);
        }
        return new DefaultTableModel(data, hdrs);
    }

    /**
     * Replaces "$", "IVA" and "RUT" in column names with Util.currencySymbol, Util.taxLabel and
     * Util.rutLabel, "IVA" in the title, and "IVA" and "$" in the summary's label column, all in
     * place. Summary rows with an empty label are skipped.
     */
    public void applyTemplateStrings() {
        for (int i = 0; i < columns.size(); i++) {
            setColumnName(i, getColumn(i).name
                    .replace("$", Util.currencySymbol)
                    .replace("IVA", Util.taxLabel)
                    .replace("RUT", Util.rutLabel));
        }
        title = title.replace("IVA", Util.taxLabel);
        if (summary != null) {
            for (int i = 0; i < summary.getRowCount(); i++) {
                if (!summary.hasCellValue(i, 0)) {
                    continue;
                }
                String s = "" + summary.getCell(i, 0);
                s = s.replace("IVA", Util.taxLabel);
                s = s.replace("$", Util.currencySymbol);
                summary.setCell(i, 0, s);
            }
        }

    }

    /**
     * Returns a formatted copy of v through each column's formatValue. BigDecimal cells are
     * trimmed first, as in toTableModel, and ReportBlock cells are left as they are.
     */
    public Vector formatRow(Vector v) {
        Vector l = new Vector(v);
        for (int j = 0; j < l.size(); j++) {
            Object obj = l.get(j);
            if (obj instanceof BigDecimal) {
                int lim = getColumn(j).decimals;
                int max = getColumn(j).maxLength;
                if (max < lim) {
                    max = lim;
                }
                BigDecimal s = Util.limitScale(Util.stripZerosToScale((BigDecimal) obj, lim), max);
                l.set(j, getColumn(j).formatValue(s));
            } else if (obj instanceof ReportBlock) {// no lo formateamos
            } else {
                l.set(j, getColumn(j).formatValue(obj));
            }
        }
        return l;
    }

    public Vector getRowValues(int lineNumber) {
        return Util.listToVector((ArrayList) rows.get(lineNumber));
    }

    // eliminar lineas que tienen repetido el valor en un campo
    public void removeDuplicateRows(int col) {
        // Keeps the first row for each string form of col and removes later ones together with
        // their extra values. An Integer 1 and the text "1" count as equal. Comparing each row
        // with every earlier one makes this quadratic in the row count.
        for (int i = 1; i < getRowCount(); i++) {
            Object obj = getCell(i, col);
            for (int j = 0; j < i; j++) {
                Object obj2 = getCell(j, col);
                if (("" + obj).equals("" + obj2)) {
                    removeRow(i);
                    // The next row has moved into index i, so i steps back to check it.
                    --i;
                    break;
                }
            }
        }
    }

    // obtener valores del sumario
    public Object getSummaryValue(int index) {
        return summary.getCell(index, 1);
    }

    /**
     * Matches the label ignoring case, and the value must be a Long. Returns -1 when no label
     * matches, which looks the same as a stored -1.
     */
    public long getSummaryLong(String nameField) {
        for (int i = 0; i < summary.getRowCount(); i++) {
            if (("" + summary.getCell(i, 0)).equalsIgnoreCase(nameField)) {
                return ((Long) summary.getCell(i, 1)).longValue();
            }
        }
        return -1;
    }

    // tabla ordenada por col y la fila de la ultima que tenga el mismo
    // valor en col
    public int lastRowWith(int row, int col, int intVal) {
        // If row itself holds a different value, the result is row - 1.
        for (int i = row; i < getRowCount(); i++) {
            if (getCellInt(i, col) != intVal) {
                return i - 1;
            }
        }
        return getRowCount() - 1;
    }

    // total redondeado de la columna con ese nombre, 0 si no existe
    public long getTotalLong(String colName) {
        // An unknown name and a column summing to 0 both return 0, so the result cannot tell them
        // apart.
        int idx = indexOfColumn(colName);
        if (idx == -1) {
            return 0;
        }
        return roundedLong(idx);
    }

    // redondear sumando o restando 0,5 segun el signo
    public long roundedLong(int col) {
        // A total of 2.5 gives 3.0 and then 3, -2.5 gives -3.0 and then -3, and -2.4 gives -2.9,
        // which longValue truncates to -2.
        BigDecimal total = sumColumn(col);
        if (total.compareTo(BigDecimal.ZERO) >= 0) {
            return total.add(new BigDecimal("0.5")).longValue();
        } else {
            return total.subtract(new BigDecimal("0.5")).longValue();
        }

    }

    /**
     * Adds BigDecimal, Integer, Long, Double and Float cells; anything else, null and text
     * included, counts as zero. Double and Float go through their decimal text, so 0.1 adds
     * exactly 0.1.
     */
    public BigDecimal sumColumn(int n) {
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < rows.size(); i++) {
            Object obj = getCell(i, n);
            BigDecimal d = BigDecimal.ZERO;
            if (obj instanceof BigDecimal) {
                d = (BigDecimal) obj;
            } else if (obj instanceof Integer
                    || obj instanceof Long
                    || obj instanceof Double
                    || obj instanceof Float) {
                d = new BigDecimal("" + obj);
            }
            total = total.add(d);
        }
        return Util.stripZerosToScale(total, 0);
    }

    /**
     * Divides the sum of the numeric cells by their count only, rounding half-up to decimals;
     * nulls and text are left out, not counted as zero. Cells 2, null and 5 with decimals 1 give
     * 3.5. With no numeric cell it returns null.
     */
    public BigDecimal averageColumn(int col, int decimals) {
        BigDecimal total = BigDecimal.ZERO;
        int n = 0;// cantidad de celdas numericas
        for (int i = 0; i < rows.size(); i++) {
            Object obj = getCell(i, col);
            BigDecimal d = BigDecimal.ZERO;
            if (obj instanceof BigDecimal) {
                d = (BigDecimal) obj;
                ++n;
            } else if (obj instanceof Integer
                    || obj instanceof Long
                    || obj instanceof Double
                    || obj instanceof Float) {
                d = new BigDecimal("" + obj);
                ++n;
            }
            total = total.add(d);
        }
        if (n == 0) {
            return null;
        }
        return total.divide(new BigDecimal(n), decimals, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * The extra column must already exist; values are appended, so they must come in row order.
     */
    public void addToColumn(String name, Object obj) {
        ArrayList l = this.getExtraColumn(name);
        l.add(obj);
    }

    /**
     * The same object goes into every row; a Cell is added only when columns is set.
     */
    public void addColumnWithValue(String name, Object val) {
        for (ArrayList l : (ArrayList<ArrayList>) rows) {
            l.add(val);
        }
        if (columns != null) {
            Cell inf = new Cell(name);
            columns.add(inf);
        }

    }

    /**
     * l needs at least getRowCount values; value i goes into row i.
     */
    public void addColumnFromList(String name, ArrayList l) {
        for (int i = 0; i < this.getRowCount(); i++) {
            ((ArrayList) rows.get(i)).add(l.get(i));
        }
        if (columns != null) {
            Cell inf = new Cell(name);
            columns.add(inf);
        }
    }

    /**
     * Writes numerator * 100 / (sum of denominator cells) into colOut, rounded half-up to
     * decimals, or "n/a" when that sum is zero; 25 over 50 + 50 with decimals 2 gives 25.00.
     * Denominator cells are read through their text, so each must print as a number. The numerator
     * must be BigDecimal, Long or Integer.
     */
    public void percentOf(int colOut, int colNum, int[] colDenom, int decimals) {
        for (int i = 0; i < rows.size(); i++) {
            ArrayList l = (ArrayList) rows.get(i);
            BigDecimal sum = BigDecimal.ZERO;
            for (int k = 0; k < colDenom.length; ++k) {
                sum = sum.add(new BigDecimal("" + getCell(i, colDenom[k])));
            }
            Object o = l.get(colNum);
            BigDecimal d = BigDecimal.ZERO;
            if (o instanceof BigDecimal) {
                d = (BigDecimal) o;
            } else if (o instanceof Long) {
                d = new BigDecimal(((Long) o).longValue());
            } else {
                d = new BigDecimal(((Integer) o).intValue());
            }
            if (sum.compareTo(BigDecimal.ZERO) == 0) {
                setCell(i, colOut, "n/a");
            } else {
                d = (d.multiply(new BigDecimal("100"))).divide(sum, decimals, BigDecimal.ROUND_HALF_UP);
                setCell(i, colOut, d);
            }
        }
    }

    public void percentOfSingle(int colOut, int colNum, int colDenom, int decimals) {
        percentOf(colOut, colNum, new int[]{colDenom}, decimals);
    }

    public void addRow(Vector v) {
        rows.add(Util.vectorToArrayList(v));
    }

    public void addRowList(ArrayList l) {
        rows.add(l);
    }

    /**
     * Copies row index of r and, by position, each of r's extra values. This report needs at least
     * as many extra columns as r, in the same order.
     */
    public void addRowFrom(Report r, int index) {
        addRow(r.getRowValues(index));
        for (int i = 0; i < r.extraValues.size(); i++) {
            ArrayList l = (ArrayList) r.extraValues.get(i);
            ((ArrayList) extraValues.get(i)).add(l.get(index));
        }
    }

    /**
     * Pads with nulls up to getColumnCount; extra columns are not extended.
     */
    public void addRowValues(Object... objs) {
        Vector v = new Vector();
        for (Object o : objs) {
            v.add(o);
        }
        while (v.size() < this.getColumnCount()) {
            v.add(null);
        }
        addRow(v);
    }

    public void insertRow(Vector row, int index) {
        rows.add(index, Util.vectorToArrayList(row));
    }

    public void insertRowList(ArrayList l, int index) {
        rows.add(index, l);
    }

    /**
     * Fills getColumnCount empty strings rather than nulls, which hasCellValue reads as empty.
     */
    public void insertEmptyRow(int location) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < getColumnCount(); i++) {
            l.add("");
        }
        insertRowList(l, location);
    }

    /**
     * Inserts an empty row. When fromExtra is set and a row exists above, it also copies that
     * row's extra values into the new position; the visible cells stay empty. Without that copy
     * the extra lists are not extended.
     */
    public void insertRowCopy(int location, boolean fromExtra) {
        insertEmptyRow(location);
        if (fromExtra && location > 0) {
            for (int i = 0; i < extraValues.size(); i++) {
                Object o = ((ArrayList) extraValues.get(i)).get(location - 1);
                ((ArrayList) extraValues.get(i)).add(location, o);
            }
        }
    }

    /**
     * Inserts a copy of the row above at index, visible cells and extra values both. At index 0
     * the new row stays empty and no extra values are inserted.
     */
    public void insertRowAbove(int index) {
        insertEmptyRow(index);
        if (index > 0) {
            for (int i = 0; i < getColumnCount(); i++) {
                setCell(index, i, getCell(index - 1, i));
            }
            for (int i = 0; i < extraValues.size(); i++) {
                Object o = ((ArrayList) extraValues.get(i)).get(index - 1);
                ((ArrayList) extraValues.get(i)).add(index, o);
            }
        }

    }

    /**
     * Turns an extra column into a visible one at newPos with header colName. The extra column is
     * then removed only when extraName matches its stored name exactly, because removeExtraColumn
     * does not ignore case.
     */
    public void insertColumnFrom(String extraName, int newPos, String colName) {
        ArrayList col = getExtraColumn(extraName);
        for (int i = 0; i < getRowCount(); ++i) {
            ((ArrayList) rows.get(i)).add(newPos, col.get(i));
        }
        this.removeExtraColumn(extraName);
        Cell inf = new Cell(colName);
        columns.add(newPos, inf);
    }

    public void addRowAt(int i, Object... arr) {
        ArrayList l = new ArrayList();
        for (Object k : arr) {
            l.add(k);
        }
        insertRowList(l, i);
    }

    // eliminar filas si hay alguna columna que contenga x
    public void filterRows(String x) {
        // Looping from the last row down means a removal never shifts a row still to be checked.
        // Null cells read as "null", so x = "nul" removes every row with a null cell.
        x = x.toUpperCase();
        for (int i = getRowCount() - 1; i >= 0; i--) {
            for (int j = 0; j < getColumnCount(); j++) {
                String s = ("" + getCell(i, j)).toUpperCase();
                if (s.contains(x)) {
                    removeRow(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the row and its value in each extra column, which keeps them aligned.
     */
    public void removeRow(int index) {
        this.rows.remove(index);
        for (int i = 0; i < extraValues.size(); i++) {
            ((ArrayList) extraValues.get(i)).remove(index);
        }
    }

    // eliminar las filas con ese valor en
    // la columna dada.
    public void removeRowsMatching(int col, String name) {
        // Runs backwards like filterRows; the whole string form must match, ignoring case.
        for (int i = getRowCount() - 1; i >= 0; i--) {
            if (("" + getCell(i, col)).equalsIgnoreCase(name)) {
                removeRow(i);
            }
        }
    }

    public int getRowCount() {
        if (rows != null) {
            return rows.size();
        } else {
            return 0;
        }
    }

    // eliminar los datos de una columna en todas las filas. no la info de columna!
    public void removeCellsAt(int col) {
        // getColumnCount then follows the shorter rows, while the headers keep the old count.
        for (int i = 0; i < rows.size(); i++) {
            ((ArrayList) rows.get(i)).remove(col);
        }
    }

    /**
     * Exact, case-sensitive match; only the first match is removed, and an unknown name does
     * nothing.
     */
    public void removeExtraColumn(String name) {
        for (int i = 0; i < extraNames.size(); i++) {
            if (((String) extraNames.get(i)).equals(name)) {
                extraNames.remove(i);
                extraValues.remove(i);
                return;
            }
        }
    }

    /**
     * Case-sensitive match on the name; an unknown name does nothing.
     */
    public void removeColumnNamed(String name, boolean alsoColms) {
        int col = -1;
        for (int i = 0; i < columns.size(); ++i) {
            if (name.equals(((Cell) columns.get(i)).name)) {
                col = i;
                break;
            }
        }
        if (col == -1) {
            return;
        }
        removeColumnAt(col, alsoColms);
    }

    // quitar los datos de la columna y, si se pide, su info.
    public void removeColumnAt(int col, boolean alsoColms) {
        for (int i = 0; i < rows.size(); i++) {
            ((ArrayList) rows.get(i)).remove(col);
        }
        // Column info is removed only when asked and when there is some.
        if (alsoColms && columns != null && columns.size() > 0) {
            columns.remove(col);
        }
    }

    /**
     * Moves the cells of col into a new extra column but leaves the Cell in columns;
     * moveToExtraAndRemove also drops the Cell when it exists.
     */
    public void moveToExtra(int col, String name) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            l.add(getCell(i, col));
            ((ArrayList) rows.get(i)).remove(col);
        }
        extraValues.add(l);
        extraNames.add(name);
    }

    public void moveToExtraAndRemove(int col, String extraColName) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            l.add(getCell(i, col));
            ((ArrayList) rows.get(i)).remove(col);
        }
        extraValues.add(l);
        extraNames.add(extraColName);
        if (columns != null && columns.size() > col) {
            columns.remove(col);
        }
    }

    /**
     * With rows present, an unknown colName gives -1 and the cell lookup throws.
     */
    public void moveToExtraByName(String colName, String extraColName) {
        moveToExtra(this.indexOfColumn(colName), extraColName);
    }

    /**
     * Copies the cells into a new extra column and keeps the visible column.
     */
    public void addExtraFromColumn(int col, String extraColName) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            l.add(getCell(i, col));
        }
        extraValues.add(l);
        extraNames.add(extraColName);
    }

    // agregar num celdas con el mismo valor al final de cada fila
    public void fillRow(int num, Object obj) {
        for (int i = 0; i < this.getRowCount(); ++i) {
            ArrayList l = (ArrayList) rows.get(i);
            for (int k = 0; k < num; k++) {
                l.add(obj);
            }
        }
    }

    // se agrega tanto a las filas como a las columnas, con el mismo nombre
    public void fillRowNamed(int num, Object obj, String name) {
        for (int i = 0; i < this.getRowCount(); ++i) {
            ArrayList l = (ArrayList) rows.get(i);
            for (int k = 0; k < num; k++) {
                l.add(obj);
            }
        }
        for (int k = 0; k < num; ++k) {
            Cell inf = new Cell(name);
            columns.add(inf);
        }
    }

    /**
     * Names the columns A, B, C and onward; a 27th column makes substring run past the alphabet
     * and throw.
     */
    public void fillAlphabetNames() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < getColumnCount(); i++) {
            String letter = alphabet.substring(i, i + 1);
            getColumn(i).name = letter;
        }
    }

    /**
     * One entry per current row, all the same object.
     */
    public void addExtraConstant(String extraColName, Object value) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            l.add(value);
        }
        extraValues.add(l);
        extraNames.add(extraColName);
    }

    public Object getCell(int row, int col) {
        return ((ArrayList) rows.get(row)).get(col);
    }

    public BigDecimal dotProduct(int col1, int col2) {
        return dotProductScaled(col1, col2, 0, -1);
    }

    /**
     * Sums col1 * col2 over all rows, limits the scale to roundingScale unless it is -1, then
     * strips zeros down to decimals. Null cells read as zero; a text cell reads as null, which
     * multiply cannot take.
     */
    public BigDecimal dotProductScaled(int col1, int col2, int decimals, int roundingScale) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < rows.size(); ++i) {
            BigDecimal d1 = this.getCellDecimal(i, col1);
            BigDecimal d2 = this.getCellDecimal(i, col2);
            d1 = d1.multiply(d2);
            sum = sum.add(d1);
        }
        if (roundingScale != -1) {
            sum = Util.limitScale(sum, roundingScale);
        }
        return Util.stripZerosToScale(sum, decimals);
    }

    /**
     * Null gives 0. BigDecimal and Double are truncated toward zero (2.9 gives 2, -2.9 gives -2)
     * and Integer is widened. Any other type is cast to Long, so a String throws
     * ClassCastException.
     */
    public long getCellLong(int row, int col) {
        Object obj = ((ArrayList) rows.get(row)).get(col);
        if (obj == null) {
            return 0L;
        }
        if (obj instanceof BigDecimal) {
            return (((BigDecimal) obj).longValue());
        }
        if (obj instanceof Integer) {
            return (((Integer) obj).intValue());
        }
        if (obj instanceof Double) {
            return ((Double) obj).longValue();
        }
        return ((Long) obj).longValue();
    }

    // get value columns with promotion from string
    // the cell must nor necessarily be numeric
    public long getCellLongLoose(int row, int col) {
        // Empty text gives 0 and other Strings go through Long.parseLong, so "12" gives 12 and
        // "1.5" throws NumberFormatException.
        Object obj = ((ArrayList) rows.get(row)).get(col);
        if (obj == null || ("" + obj).length() == 0) {
            return 0L;
        }
        if (obj instanceof BigDecimal) {
            return (((BigDecimal) obj).longValue());
        }
        if (obj instanceof Integer) {
            return (((Integer) obj).intValue());
        }
        if (obj instanceof Double) {
            return ((Double) obj).longValue();
        }
        if (obj instanceof String) {
            return Long.parseLong("" + obj);
        }
        return ((Long) obj).longValue();
    }

    // valor absoluto
    public long getCellAbsLong(int row, int col) {
        // BigDecimal is made absolute before truncation; the other types are converted first, as
        // in getCellLongLoose.
        Object obj = ((ArrayList) rows.get(row)).get(col);
        if (obj == null || ("" + obj).length() == 0) {
            return 0L;
        }
        if (obj instanceof BigDecimal) {
            return (((BigDecimal) obj).abs().longValue());
        }
        if (obj instanceof Integer) {
            return Math.abs(((Integer) obj).longValue());
        }
        if (obj instanceof Double) {
            return Math.abs(((Double) obj).longValue());
        }
        if (obj instanceof String) {
            return Math.abs(Long.parseLong("" + obj));
        }
        return Math.abs(((Long) obj).longValue());
    }

    /**
     * Null gives zero. Double goes through new BigDecimal(double), which keeps the exact binary
     * value, so 0.1 becomes a long expansion slightly above 0.1; the other numbers convert
     * exactly. Any other type gives null, which callers must handle.
     */
    public BigDecimal getCellDecimal(int row, int col) {
        Object obj = ((ArrayList) rows.get(row)).get(col);
        if (obj == null) {
            return BigDecimal.ZERO;
        }
        if (obj instanceof Double) {
            return new BigDecimal(((Double) obj).doubleValue());
        }
        if (obj instanceof Long) {
            return new BigDecimal(((Long) obj).longValue());
        }
        if (obj instanceof Integer) {
            return new BigDecimal(((Integer) obj).intValue());
        }
        if (obj instanceof BigDecimal) {
            return (BigDecimal) obj;
        }
        return null;
    }

    /**
     * Null and String give null; any other object is cast to SimpleDate.
     */
    public SimpleDate getCellDate(int row, int col) {
        Object obj = ((ArrayList) rows.get(row)).get(col);
        if (obj == null || obj instanceof String) {
            return null;
        }
        return (SimpleDate) obj;
    }

    public DateTime getCellDateTime(int row, int col) {
        Object obj = ((ArrayList) rows.get(row)).get(col);
        if (obj == null || obj instanceof String) {
            return null;
        }
        return (DateTime) obj;
    }

    public CellValue getCellTime(int row, int col) {
        Object obj = ((ArrayList) rows.get(row)).get(col);
        if (obj == null) {
            return null;
        }
        return (CellValue) obj;
    }

    /**
     * Matches the name ignoring case; returns null both for a missing extra column and for a null
     * value.
     */
    public Object getExtraValue(int row, String colName) {
        for (int i = 0; i < extraNames.size(); i++) {
            if (((String) extraNames.get(i)).equalsIgnoreCase(colName)) {
                return ((ArrayList) extraValues.get(i)).get(row);
            }
        }
        return null;
    }

    /**
     * Null only when no extra column has the name; a null value gives 0.
     */
    public Integer getExtraInt(int row, String colName) {
        for (int i = 0; i < extraNames.size(); i++) {
            if (((String) extraNames.get(i)).equalsIgnoreCase(colName)) {
                Object o = ((ArrayList) extraValues.get(i)).get(row);
                return o == null ? 0 : ((Integer) o).intValue();
            }
        }
        return null;
    }

    /**
     * Values at the given row indexes in that order, with null values as 0; an unknown name gives
     * an empty Vector.
     */
    public Vector getExtraInts(int[] lines, String colName) {
        Vector v = new Vector();
        for (int i = 0; i < extraNames.size(); i++) {
            if (((String) extraNames.get(i)).equalsIgnoreCase(colName)) {
                for (int j = 0; j < lines.length; ++j) {
                    Object o = ((ArrayList) extraValues.get(i)).get(lines[j]);
                    v.add(o == null ? 0 : ((Integer) o).intValue());
                }
                break;
            }
        }
        return v;
    }

    
    /**
     * Null when the name is unknown. A null value gives 0, Integer is widened, and other types
     * besides BigDecimal are cast to Long.
     */
    public Long getExtraLong(int row, String colName) {
        for (int i = 0; i < extraNames.size(); i++) {
            if (((String) extraNames.get(i)).equalsIgnoreCase(colName)) {
                Object o = ((ArrayList) extraValues.get(i)).get(row);
                if (o == null) {
                    return 0L;
                }
                if (o instanceof BigDecimal) {
                    return ((BigDecimal) o).setScale(1, BigDecimal.ROUND_HALF_UP).longValue();
                } else if (o instanceof Integer) {
                    return ((Integer) o).longValue();
                }
                return (Long) o;
            }
        }
        return null;
    }

    // las columnas extra no aparecen en getColumns()
    public ArrayList getExtraColumn(String colName) {
        // Returns the live list, so changes through it change the report; null for an unknown
        // name.
        for (int i = 0; i < extraNames.size(); i++) {
            if (((String) extraNames.get(i)).equalsIgnoreCase(colName)) {
                return ((ArrayList) extraValues.get(i));
            }
        }
        return null;
    }

    // ver si en la celda hay algun valor no vacio. si es integer, hay un valor
    public boolean hasCellValue(int row, int col) {
        // An Integer 0 prints as "0" and so counts as a value; isNonZero treats zero as empty
        // instead.
        return (getCell(row, col) == null || ("" + getCell(row, col)).length() == 0) ? false : true;

    }

    // saber si hay un valor en la celda (valor que no es vacio ni cero)
    public boolean isNonZero(int row, int col) {
        // Null, empty text and the exact text "0" give false. Integer, Long and BigDecimal are
        // compared with zero, so 0.00 gives false. Any other object gives true, the String "0.0"
        // included.
        Object o = getCell(row, col);
        if (o == null || ("" + o).length() == 0 || ("" + o).equals("0")) {
            return false;
        } else if (o instanceof Integer
                || o instanceof Long
                || o instanceof BigDecimal) {
            return this.getCellDecimal(row, col).compareTo(BigDecimal.ZERO) != 0;
        } else {
            return true;
        }
    }

    // ver si en la columna hay algun valor no vacio. si es integer, hay un valor
    public boolean hasValueInColumn(int col) {
        for (int i = 0; i < getRowCount(); i++) {
            if (getCell(i, col) == null || ("" + getCell(i, col)).length() == 0) {
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces in place; the row must already have index col.
     */
    public void setCell(int row, int col, Object o) {
        ((ArrayList) rows.get(row)).set(col, o);
    }

    /**
     * An unknown colName gives -1, and set throws.
     */
    public void setCellByName(int row, String colName, Object o) {
        ((ArrayList) rows.get(row)).set(this.indexOfColumn(colName), o);
    }

    /**
     * The extra column must exist.
     */
    public void setExtraValue(int row, String colName, Object o) {
        ArrayList l = getExtraColumn(colName);
        l.set(row, o);
    }

    // asignar decimales segun el tipo de la columna
    private void applyDecimalKinds() {
        // Only columns whose scale equals kindOne or kindTwo change; the others keep their
        // decimals. exportExcel, writeHtmlFile and toTableModel call this before numbers are
        // formatted.
        for (int i = 0; i < columns.size(); ++i) {
            int k = this.getColumn(i).scale;
            if (k == kindOne) {
                setDecimals(i, decimalsForKindOne);
            } else if (k == kindTwo) {
                setDecimals(i, decimalsForKindTwo);
            }
        }
    }

    // cambiar texto de celdas que tengan cierto valor (vertical replace). si
    // anterior es nulo se sustituye todo
    public void replaceCellText(int col, String oldText, String newText) {
        // A null oldText overwrites every cell in the column. Otherwise a cell of any type is
        // replaced when its string form equals oldText ignoring case; a null cell compares as
        // "null".
        for (int j = 0; j < getRowCount(); j++) {
            Object o = getCell(j, col);
            if (oldText == null) {
                setCell(j, col, newText);
            } else if (o instanceof String) {
                if (("" + o).equalsIgnoreCase(oldText)) {
                    setCell(j, col, newText);
                }
            } else {
                if (("" + o).equalsIgnoreCase(oldText)) {
                    setCell(j, col, newText);
                }
            }
        }
    }

    // ajustar anchos de columnas. la columna comodin toma el ancho restante
    public void fitWidths(int comodinCol, int totalWidth) {
        // Converts every width except comodinCol's and gives comodinCol the rest of totalWidth;
        // comodinCol's old width is not used.
        int sum = 0;
        for (int i = 0; i < getColumnCount(); ++i) {
            if (i == comodinCol) {
                continue;
            }
            // Converts each width by 720/254 (UtilI.mmToPoints); for example, 254 becomes 720. The
            // spare column takes what is left of totalWidth and can go negative.
            int newW = UtilI.mmToPoints(getColumn(i).offset);
            setWidth(i, newW);
            sum += newW;
        }
        setWidth(comodinCol, totalWidth - sum);
    }

    /**
     * Converts all widths, then stretches the columns named in narrowCols so that all widths
     * together come to totalWidth.
     */
    public void distributeWidths(Vector narrowCols, int totalWidth) {
        int total = 0;
        int narrowT = 0;
        for (int i = 0; i < getColumnCount(); ++i) {
            Cell colX = getColumn(i);
            setWidth(i, UtilI.mmToPoints(colX.offset));

            // setWidth has just changed colX.offset, since colX is the same Cell, so total and
            // narrowT add up converted widths.
            total += colX.offset;
            if (Util.containsIgnoreCase(colX.name, narrowCols)) {
                narrowT += colX.offset;
            }
        }
        // Scale factor for the named columns, to two decimals. With total 1000, narrowT 200 and
        // totalWidth 1200, the other columns take 800 and leave 400, so bg is 2.00 and a named
        // column of 100 becomes 200. narrowT must not be 0, or divide throws ArithmeticException.
        BigDecimal bg = new BigDecimal(totalWidth - (total - narrowT)).divide(new BigDecimal(narrowT), 2, BigDecimal.ROUND_HALF_UP);
        for (int i = 0; i < getColumnCount(); ++i) {
            Cell col = getColumn(i);
            if (Util.containsIgnoreCase(col.name, narrowCols)) {
                setWidth(i, ((new BigDecimal(col.offset)).multiply(bg)).intValue());
            }
        }
    }
// idem, pero por indices y no nombres

    public void distributeWidthsByIndex(Vector narrowCols, int totalWidth) {
        // Same steps as distributeWidths, but narrowCols holds column indexes matched through
        // Util.containsInteger.
        int total = 0;
        int narrowT = 0;
        for (int i = 0; i < getColumnCount(); ++i) {
            Cell colX = getColumn(i);
            setWidth(i, UtilI.mmToPoints(colX.offset));
            total += colX.offset;
            if (Util.containsInteger(i, narrowCols)) {
                narrowT += colX.offset;
            }
        }
        BigDecimal bg = (new BigDecimal(totalWidth - (total - narrowT)))
                .divide(new BigDecimal(narrowT), 2, BigDecimal.ROUND_HALF_UP);
        for (int i = 0; i < getColumnCount(); ++i) {
            Cell col = getColumn(i);
            if (Util.containsInteger(i, narrowCols)) {
                setWidth(i, (new BigDecimal(col.offset)).multiply(bg).intValue());
            }
        }
    }

    /**
     * Sets cells that read as 0 through getCellLong to empty text; null cells count as 0, and 0.7
     * truncates to 0 and is blanked too. Cells must be numbers or null, since getCellLong throws
     * on text, including the empty text left by an earlier call.
     */
    public void blankZeros(int... cols) {
        for (int col : cols) {
            for (int i = 0; i < getRowCount(); i++) {
                if (this.getCellLong(i, col) == 0) {
                    setCell(i, col, "");
                }
            }
        }
    }

    // a veces aún cuando se usa getCellDecimal() se ve el 0.0
    public void blankZeroDecimals(int... cols) {
        // Text cells read as null here and are skipped, so this can run over mixed columns or
        // twice in a row.
        for (int col : cols) {
            for (int i = 0; i < getRowCount(); i++) {
                BigDecimal d = this.getCellDecimal(i, col);
                if (d != null && d.compareTo(BigDecimal.ZERO) == 0) {
                    setCell(i, col, "");
                }
            }
        }
    }

    /**
     * Decimals are truncated. A Long outside int range keeps only its low 32 bits through the
     * cast, so 4294967297 gives 1. Types not listed are cast to Integer and throw.
     */
    public int getCellInt(int row, int col) {
        Object o = getCell(row, col);
        if (o == null) {
            return 0;
        }
        if (o instanceof BigDecimal) {
            return ((BigDecimal) o).intValue();
        }
        if (o instanceof Long) {
            return (int) ((Long) o).longValue();	// CAST
        }
        if (o instanceof Double) {
            return ((Double) o).intValue();
        }
        return ((Integer) o).intValue();
    }

    /**
     * Sums amount * ratio over all rows and divides by the row count, not by the sum of ratios:
     * rows (100, 0.5) and (200, 0.25) give (50 + 50) / 2 = 50. Returns null for an empty report.
     */
    public BigDecimal weightedAverage(int amountCol, int ratioCol, int decimals) {
        if (this.getRowCount() == 0) {
            return null;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < getRowCount(); i++) {
            BigDecimal val = getCellDecimal(i, amountCol);
            BigDecimal factor = getCellDecimal(i, ratioCol);
            total = total.add(val.multiply(factor));
        }
        total = total.divide(new BigDecimal(this.getRowCount()), decimals, BigDecimal.ROUND_HALF_UP);
        return Util.stripAllZeros(total);
    }

    // para debugging: imprime una fila
    public void printRow(int row) {
        // Prints each cell after its index in parentheses, all on one line.
        ArrayList list = (ArrayList) rows.get(row);
        for (int i = 0; i < list.size(); ++i) {
            System.out.print("(" + i + ")" + list.get(i));
        }
        System.out.println();
    }
// DUPLICAR LA TABLA DE RESULTADOS

    public Report duplicate() {
        // Returns a copy made by clone, or null when cloning throws.
        try {
            return (Report) this.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The shallow clone shares infoLines and subReports. Rows and extra values are copied one
        // level deep, but the cell objects are shared.
        Report rt = (Report) super.clone();
        // copyStructure gives the copy new column Cells and one empty list per extra name, which
        // the loop below fills.
        rt.copyStructure(this);
        rt.rows = new ArrayList();
        for (int i = 0; i < rows.size(); ++i) {
            ArrayList l = (ArrayList) rows.get(i);
            ArrayList k = new ArrayList();
            k.addAll(l);
            rt.rows.add(k);

        }
        for (int j = 0; j < extraValues.size(); ++j) {
            ((ArrayList) rt.extraValues.get(j)).addAll((ArrayList) extraValues.get(j));
        }
        // The summary is duplicated the same way, so totals added to the copy stay apart from this
        // report's summary.
        if (summary != null) {
            rt.summary = summary.duplicate();
        }
        return rt;
    }

}
