package reutil;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

final class TransparentColorFilter extends RGBImageFilter {
	final Color targetColor;
	public int rgbValue;

	TransparentColorFilter(Color color) {
		targetColor = color;
		// Alpha is forced to opaque on both sides of the comparison, so matching ignores the alpha
		// channel.
		rgbValue = targetColor.getRGB() | 0xFF000000;
	}

	public final int filterRGB(int x, int y, int rgb) {
		// A matching pixel keeps its RGB value but gets alpha 0.
		if ((rgb | 0xFF000000) == rgbValue) {
			// Target color found. Return transparent color.
			return 0x00FFFFFF & rgb;
		}
		else {
			// No match, color is not modified.
			return rgb;
		}
	}
}
