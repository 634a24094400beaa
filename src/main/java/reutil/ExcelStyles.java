package reutil;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;

// Estilos de celda de la exportación a Excel de un Report (un juego por libro).
public class ExcelStyles {

	public Report report;

	public HSSFCellStyle textStyle;       // fecha y hora del informe
	public HSSFCellStyle titleStyle;      // título y subtítulo
	public HSSFCellStyle labelStyle;      // líneas de información
	public HSSFCellStyle italicStyle;     // sumario de dos columnas
	public HSSFCellStyle centeredStyle;   // encabezados de columna
	public HSSFCellStyle dateStyle;       // fechas
	public HSSFCellStyle integerStyle;    // números sin decimales
	public HSSFCellStyle decimals1Style, decimals2Style, decimals3Style;
	public HSSFCellStyle decimals4Style, decimals5Style, decimals6Style;
	public HSSFCellStyle borderedStyle;   // demás celdas de las filas

	public ExcelStyles(Report report) {
		this.report = report;
	}

	public void createStyles(HSSFWorkbook wb) {
		HSSFDataFormat format = wb.createDataFormat();

		HSSFFont smallFont = wb.createFont();
		smallFont.setFontHeightInPoints((short) 8);
		textStyle = wb.createCellStyle();
		textStyle.setFont(smallFont);

		HSSFFont titleFont = wb.createFont();
		titleFont.setFontHeightInPoints((short) 12);
		titleFont.setBold(true);
		titleStyle = wb.createCellStyle();
		titleStyle.setFont(titleFont);

		HSSFFont boldFont = wb.createFont();
		boldFont.setBold(true);
		labelStyle = wb.createCellStyle();
		labelStyle.setFont(boldFont);

		HSSFFont italicFont = wb.createFont();
		italicFont.setItalic(true);
		italicStyle = wb.createCellStyle();
		italicStyle.setFont(italicFont);

		centeredStyle = createBordered(wb);
		centeredStyle.setFont(boldFont);
		centeredStyle.setAlignment(HorizontalAlignment.CENTER);
		centeredStyle.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		centeredStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

		dateStyle = createBordered(wb);
		dateStyle.setDataFormat(format.getFormat("dd-mm-yyyy"));

		integerStyle = createBordered(wb);
		integerStyle.setDataFormat(format.getFormat("#,##0"));
		decimals1Style = createBordered(wb);
		decimals1Style.setDataFormat(format.getFormat("#,##0.0"));
		decimals2Style = createBordered(wb);
		decimals2Style.setDataFormat(format.getFormat("#,##0.00"));
		decimals3Style = createBordered(wb);
		decimals3Style.setDataFormat(format.getFormat("#,##0.000"));
		decimals4Style = createBordered(wb);
		decimals4Style.setDataFormat(format.getFormat("#,##0.0000"));
		decimals5Style = createBordered(wb);
		decimals5Style.setDataFormat(format.getFormat("#,##0.00000"));
		decimals6Style = createBordered(wb);
		decimals6Style.setDataFormat(format.getFormat("#,##0.000000"));

		borderedStyle = createBordered(wb);
	}

	// celda de tabla: borde fino y alineada arriba
	private HSSFCellStyle createBordered(HSSFWorkbook wb) {
		HSSFCellStyle style = wb.createCellStyle();
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);
		style.setVerticalAlignment(VerticalAlignment.TOP);
		return style;
	}
}
