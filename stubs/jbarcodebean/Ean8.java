// Stand-in for the jbarcodebean library (Ean8), which no package registry serves:
// the EAN-8 symbology, encoded by zxing's EAN8Writer.
package jbarcodebean;

import com.google.zxing.oned.EAN8Writer;

public class Ean8 implements JBarcodeBean.CodeType {

	public Ean8() {
	}

	@Override
	public boolean[] encode(String code) {
		return new EAN8Writer().encode(code);
	}
}
