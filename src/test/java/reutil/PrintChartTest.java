/*
 * Tests the chart sections by drawing them into off-screen images and counting pixels of exact
 * palette colours. A line chart counts as drawn when its series colours cover enough pixels. Pie
 * slices must cover areas in proportion to their values, and zero totals or slices must fill next
 * to nothing. The same line chart is also shown in ChartPrintDialog, which must refuse to print.
 */
package reutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/** Charts: a line chart and a pie drawn into images, and ChartPrintDialog showing one. */
public class PrintChartTest {

	static ChartSection lineChart() {
		ChartSection chart = new ChartSection("Ventas", new Vector(Arrays.asList(new StringPair("Año", "2026"))));
		// Three markers, Mes 1 to Mes 3, at positions 1 to 3.
		for (int m = 1; m <= 3; m++) chart.addMarker(new NamedAmount("Mes " + m, m));
		Series north = new Series("Norte"), south = new Series("Sur");
		// The second argument is the marker position and the third the value. Norte rises from 0
		// to 1 and Sur falls from 1 to 0.
		north.addPoint(new LabeledPair("", 1, 0));
		north.addPoint(new LabeledPair("", 3, 1));
		south.addPoint(new LabeledPair("", 1, 1));
		south.addPoint(new LabeledPair("", 3, 0));
		chart.addSeries(north);
		chart.addSeries(south);
		return chart;
	}

	static BufferedImage draw(Section section, int w, int h) {
		// An opaque RGB image starts black, so only what the section paints shows up in its
		// palette colours.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		section.draw(g, 0, 0, w, h);
		g.dispose();
		return img;
	}

	/**
	 * Only exact colour matches count, so blended edge pixels are left out.
	 */
	static int count(BufferedImage img, Color c) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				if (img.getRGB(x, y) == c.getRGB()) n++;
		return n;
	}

	@Test
	public void drawsALineChart() {
		ChartSection chart = lineChart();
		BufferedImage img = draw(chart, 615, 350);
		// More than 150 pixels means a drawn line, not just a small legend mark.
		assertTrue("Norte drawn", count(img, Section.palette[0]) > 150);
		assertTrue("Sur drawn", count(img, Section.palette[1]) > 150);
		// largest value 1: the scale runs to 1,1 in steps of 0,1
		List<String> labels = new ArrayList<String>();
		// The section keeps the labels of its value scale after drawing, which the test reads
		// here.
		for (Object o : chart.scaleLabels) labels.add(((NamedDecimal) o).label);
		assertEquals(Arrays.asList("0,1", "0,2", "0,3", "0,4", "0,5", "0,6", "0,7", "0,8", "0,9", "1,0"), labels);
	}

	@Test
	public void drawsAPie() {
		// The total of 6 equals the sum of the three slices.
		PieSection pie = new PieSection("Participación", new Vector(), new BigDecimal(6));
		pie.addSlice(new LabeledPair("Uno", 0, 1));
		pie.addSlice(new LabeledPair("Dos", 0, 2));
		pie.addSlice(new LabeledPair("Tres", 0, 3));
		BufferedImage img = draw(pie, 400, 350);
		// slice areas go as 1 : 2 : 3 (each colour also fills a 6 x 6 legend square)
		double one = count(img, Section.palette[0]) - 36, two = count(img, Section.palette[1]) - 36, three = count(img, Section.palette[2]) - 36;
		assertTrue("slice drawn: " + one, one > 1000);
		// A ratio of 2 and of 3 within 0.1 allows for pixels lost at slice edges.
		assertEquals(2.0, two / one, 0.1);
		assertEquals(3.0, three / one, 0.1);
	}

	@Test
	public void drawsZeroValues() {
		// a zero total: no slice filled (a zero slice shows as its legend square and a radius)
		PieSection pie = new PieSection("Participación", new Vector(), BigDecimal.ZERO);
		pie.addSlice(new LabeledPair("Uno", 0, 0));
		pie.addSlice(new LabeledPair("Dos", 0, 0));
		BufferedImage img = draw(pie, 400, 350);
		// Two legend squares make 72 pixels, so under 200 leaves room only for thin radii and no
		// filled slice.
		assertTrue(count(img, Section.palette[0]) + count(img, Section.palette[1]) < 200);
		// a zero slice after the total is used up
		pie = new PieSection("Participación", new Vector(), new BigDecimal(6));
		pie.addSlice(new LabeledPair("Uno", 0, 1));
		pie.addSlice(new LabeledPair("Dos", 0, 5));
		pie.addSlice(new LabeledPair("Cero", 0, 0));
		img = draw(pie, 400, 350);
		// A slice of 5 out of 6 fills most of the disc. The zero slice keeps only its legend
		// square and a line.
		assertTrue(count(img, Section.palette[1]) > 5000);
		assertTrue(count(img, Section.palette[2]) < 100);
		// a line chart whose values are all zero: the points lie on the x axis
		ChartSection chart = new ChartSection("Ventas");
		for (int m = 1; m <= 3; m++) chart.addMarker(new NamedAmount("Mes " + m, m));
		Series north = new Series("Norte");
		for (int m = 1; m <= 3; m++) north.addPoint(new LabeledPair("", m, 0));
		chart.addSeries(north);
		assertTrue("Norte drawn", count(draw(chart, 615, 350), Section.palette[0]) > 150);
	}

	@Test
	public void dialogShowsTheChartAndRefusesToPrintInEvaluation() throws Exception {
		// The dialog is non-modal, so the task finishes with the dialog still showing.
		FutureTask<ChartPrintDialog> open = Gui.open(() -> new ChartPrintDialog(null, false, lineChart()));
		ChartPrintDialog dialog = Gui.result(open);
		ReportPanel panel = Gui.find(dialog, ReportPanel.class, p -> true);
		// Paints the panel into an image of its current size to check that the chart is on it.
		BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		panel.paint(g);
		g.dispose();
		assertTrue("chart in the dialog", count(img, Section.palette[0]) > 150);
		Gui.click(dialog, "Imprimir");
		// Gui.closeMessage dismisses the refusal and returns its text.
		assertEquals("La versión de evaluación no imprime gráficos.", Gui.closeMessage());
		Gui.onEdt(() -> dialog.dispose());
	}
}
