// Stand-in for the jbarcodebean library (Code39), which no package registry serves:
// the Code 39 symbology, encoded by zxing's Code39Writer.
package jbarcodebean;

import com.google.zxing.oned.Code39Writer;

public class Code39 implements JBarcodeBean.CodeType {

	public Code39() {
	}

	@Override
	public boolean[] encode(String code) {
		return new Code39Writer().encode(code);
	}
}
