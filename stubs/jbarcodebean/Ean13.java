// Stand-in for the jbarcodebean library (Ean13), which no package registry serves:
// the EAN-13 symbology, encoded by zxing's EAN13Writer.
package jbarcodebean;

import com.google.zxing.oned.EAN13Writer;

public class Ean13 implements JBarcodeBean.CodeType {

	public Ean13() {
	}

	@Override
	public boolean[] encode(String code) {
		return new EAN13Writer().encode(code);
	}
}
