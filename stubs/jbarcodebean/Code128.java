// Stand-in for the jbarcodebean library (Code128), which no package registry serves:
// the Code 128 symbology, encoded by zxing's Code128Writer.
package jbarcodebean;

import com.google.zxing.oned.Code128Writer;

public class Code128 implements JBarcodeBean.CodeType {

	public Code128() {
	}

	@Override
	public boolean[] encode(String code) {
		return new Code128Writer().encode(code);
	}
}
