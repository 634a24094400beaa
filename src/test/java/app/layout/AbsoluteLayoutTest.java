/*
 * Checks that AbsoluteLayout puts each child at the rectangle given by its ComponentBounds
 * constraint, and that it refuses a constraint of any other type with IllegalArgumentException.
 */
package app.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class AbsoluteLayoutTest {

	@Test
	public void placesComponentsAtTheirBoundsAndTakesPreferredSizeForMinusOne() {
		JPanel panel = new JPanel(new AbsoluteLayout());
		JLabel label = new JLabel("Usuario");
		JButton button = new JButton("Aceptar");
		panel.add(label, new ComponentBounds(30, 20, -1, -1));
		panel.add(button, new ComponentBounds(110, 80, 140, 25));
		panel.doLayout();

		// A width and height of -1 mean the label takes its preferred size, so the expected
		// rectangle is built from that size.
		Dimension pref = label.getPreferredSize();
		assertEquals(new Rectangle(30, 20, pref.width, pref.height), label.getBounds());
		assertEquals(new Rectangle(110, 80, 140, 25), button.getBounds());
		// The panel's expected preferred size reaches the farthest right and bottom edges: 110 +
		// 140 = 250 and 80 + 25 = 105.
		assertEquals(new Dimension(250, 105), panel.getPreferredSize());
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAConstraintThatIsNotComponentBounds() {
		new JPanel(new AbsoluteLayout()).add(new JLabel("x"), "North");
	}
}
