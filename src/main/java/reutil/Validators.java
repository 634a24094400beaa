/*
 * Static checks on text typed by the user: amounts and decimals, rut strings according to
 * Util.rutMode, integer and long ranges, percentages, codes, email lists and IP address strings.
 * Decimal amounts flow through isValidAmount or isValidLongDecimal into isValidDecimal.
 * isValidDecimal needs isDoubleAtLeast to pass for the minimum and hasValidDecimals to pass for
 * the digit count. The numeric checks parse inside try blocks and return false on any parse
 * exception, so unparsable text fails rather than throws.
 */
package reutil;

import java.math.BigDecimal;
import java.util.Vector;
import java.util.regex.Pattern;

public class Validators {

	/** valida según el tipo de entrada:
	 ** -cantidad: entero >= 1
	 ** -precio o costo: >= min, hasta 2 decimales
	 ** -otros: >= min, hasta 3 decimales **/
	public static boolean isValidAmount(int entryType, String s, int min) {
		boolean result;
		// Quantities ignore min and must be whole, so "2.5" fails. Prices and unit costs allow two
		// decimals and other entries three, so "1.234" passes only for the latter.
		if (entryType==Util.quantityEntry) {
			// qty: integer >= 1
			result=isIntAtLeast(s, 1);			
		} else if (entryType==Util.priceEntry || entryType==Util.unitCostEntry) {
			// price, unit cost
			result=isValidLongDecimal(s, min, true, 2);
		} else result=isValidLongDecimal(s, min, true, 3);
		return result;
	}

	/** validates a rut according to Util.rutMode **/
	public static boolean isValidRut(String rut) {
		boolean result;
		if (Util.rutMode==1) {
			// a period before the last 5 chars, a dash before the check digit
			int l=rut.length();
			// Only the layout is checked, not the check digit: the length must be 9 to 13, and for
			// "12.345.678-5" l is 12, with the '.' at index 6 and the '-' at index 10.
			if (l<9 || l>13) result=false;
			else if (rut.charAt(l-6)!='.' || rut.charAt(l-2)!='-') result=false;
			else result=true;
		} else if (Util.rutMode==2) result=isLongAtLeast(rut, 1L) && rut.length()==11;
		else result=rut.length()>=10;
		return result;
	}

	public static boolean isValidRutFormatted(String entry) {
		boolean result;
		int l=entry.length();
		if (Util.rutMode==1) {
			// removes the thousands separators, then checks the rest
			if (l>8 && entry.charAt(l-6)=='.') {
				// Trace for "12.345.678-5": removing the dot at l-6 gives "12.345678-5". The dot
				// at l-10 lies before that cut and is untouched, so it is removed too, leaving
				// "12345678-5" for isValidRutWithDash.
				entry=entry.substring(0, l-6)+entry.substring(l-5);
				if (l>=10) {
					if (entry.charAt(l-10)!='.') return false;
					entry=entry.substring(0, l-10)+entry.substring(l-9);
				}
				result=isValidRutWithDash(entry);
			} else result=false;
		} else if (Util.rutMode==2) result=isLongAtLeast(entry, 1L) && entry.length()==11;
		else result=l>=10;
		return result;
	}

	public static boolean isValidRutWithDash(String rut) {
		if (Util.rutMode==1) {
			// there must be a dash, and the verifier must be correct
			int p=rut.indexOf('-');
			if (p==-1) return false;
			// Splits at the first dash; the part before must be 6 to 8 digits and the part after
			// must equal the computed verifier once uppercased.
			String num=rut.substring(0, p), dv=rut.substring(p+1);
			return hasValidCheckDigit(num, dv);
		} else if (Util.rutMode==2) return isLongAtLeast(rut, 1L) && rut.length()==11;
		else return rut.length()>=10;
	}

	private static boolean hasValidCheckDigit(String num, String dv) {
		return isNumericId(num) && Util.computeRutVerifier(num).equals(dv.toUpperCase());
	}

	/** returns true if num has only 6 to 8 digits **/
	public static boolean isNumericId(String num) {
		// For example "1234567" passes, while "12345" and "12a4567" fail.
		return Pattern.compile("[0-9]+").matcher(num).matches()
			&& num.length()>=6
			&& num.length()<=8;
	}

	public static boolean isIntInRange(String s, int min, int max) {
		try {
			int i=Integer.parseInt(s);
			if (i<min || i>max) return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static boolean isIntAtLeast(String s, int min) {
		try {
			int i=Integer.parseInt(s);
			if (i<min) return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static boolean isInteger(String s) {
		try {
			@SuppressWarnings("unused")
			int i=Integer.parseInt(s);
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static boolean isLongInRange(String s, long min, long max) {
		String s1=s.replace(".", ",");
		// Points become commas first, so "12.00" and "12,0" are read as 12, while "12.5" fails to
		// parse.
		if (s1.endsWith(",000")||s1.endsWith(",00")||s1.endsWith(",0")) s1=s1.substring(0, s1.lastIndexOf(","));
		try {
			long num=Long.parseLong(s1);
			if (num<min || num>max) return false;
			// Values with more than 18 digits are refused even though a long can hold 19.
			if((""+num).length()>18) return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static boolean isLongAtLeast(String s, long min) {
		String s1=s;
		// Unlike isLongInRange, no point is converted, so "12,00" passes as 12 but "12.00" fails.
		if (s1.endsWith(",000")||s1.endsWith(",00")||s1.endsWith(",0")) s1=s1.substring(0, s1.lastIndexOf(","));
		try {
			long num=Long.parseLong(s1);
			if (num<min) return false;
			if((""+num).length()>18) return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static boolean isLongAtLeastTenDigits(String s, long min) {
		try {
			long num=Long.parseLong(s);
			if (num<min) return false;
			// Allows at most ten digits: 9999999999 passes, 10000000000 fails.
			if((""+num).length()>10) return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static boolean isNonNegativeInt10(String s) {
		try {
			long num=Long.parseLong(s);
			if (num < 0) return false;
			if ((""+num).length() > 10) return false;
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static boolean isIntWithinTenDigits(String s) {
		try {
			long num=Long.parseLong(s);
			if (num<0) {
				// Negative numbers are measured without the sign, so -9999999999 passes.
				if((""+(-num)).length()>10) return false;
			} else {
				if((""+num).length()>10) return false;
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	public static boolean isDoubleAtLeast(String s, double min, boolean inclusive) {
		double d;
		try {
			d=Double.parseDouble(s);
		} catch (Exception ex) {
			return false;
		}
		// With inclusive false the minimum itself fails, for example "0" against min 0.
		if (d<min || !inclusive && d==min) return false; else return true;
	}

	public static boolean isValidPercentage(String sperc, int precision, boolean allowZero, boolean strict) {
		// decimal test instead of doubles
		String sperc1=sperc.replace(",", ".");
		if (!isDoubleAtLeast(sperc1, 0.0, allowZero)) return false;
		BigDecimal perc;
		try {
			perc=new BigDecimal(sperc1);
		} catch (Exception ex) {
			return false;
		}
		// Strict accepts exactly 100, while non-strict needs less than 100. Then the value shifted
		// by precision places must equal its integer part: with precision 2, "12.34" (1234) passes
		// but "12.345" (1234.5) fails.
		if (strict && perc.compareTo(new BigDecimal(100))>0 || !strict && perc.compareTo(new BigDecimal(100))>=0) return false;
		// perc has no more than _precision_ decimals
		return (perc.movePointRight(precision).equals(new BigDecimal(""+perc.movePointRight(precision).longValue())));
	}

	// otras
	
	/** valida un texto que formará un código:
	 ** de sólo letras, dígitos, '_' y '-' **/
	public static boolean isValidCode(String code) {
		boolean result=true;
		// Uppercasing first lets lowercase letters and ñ match; an empty code returns true.
		code=code.toUpperCase();
		String validChars = "1234567890ABCDEFGHIJKLMNÑOPQRSTUVWXYZ_-";
		for (int i=0;i<code.length();i++) {
			if(validChars.indexOf(code.charAt(i))==-1) {
				result=false; break;
			}
		}
		return result;
	}

	/** validarEmail **/
	public static boolean isValidEmail(String mail) {
		int l=mail.length();
		if (l<5) return false;
		int p1=mail.indexOf('@'), p2=mail.lastIndexOf('.');
		boolean found=p1>0 && p1<l-3;
		return found ? p2>p1+1 : false;
	}

	public static boolean areValidEmails(String mails) {
		boolean good=true;
		// One invalid entry rejects the whole list; entries are checked as returned by
		// splitString, with no trimming here.
		Vector<String> v=Util.splitString(mails, ",");
		for (int i=0;i<v.size();i++) {
			if (!isValidEmail(v.get(i))) {
				good=false;
				break;
			}
		}
		return good;
	}

	// montos y decimales
	
	public static boolean isValidLongDecimal(String val, long minNum, boolean allowZero, int precision) {
		return isValidDecimal(val, minNum, allowZero, precision);
	}

	public static boolean isValidBigDecimal(String val, BigDecimal min, boolean allowZero, int precision) {
		// The minimum is compared as a double.
		return isValidDecimal(val, min.doubleValue(), allowZero, precision);
	}

	public static boolean isValidDecimal(String val, double min, boolean allowZero, int precision) {
		/* validates a number >= min with at most precision decimals */
		String _val=val.replace(',', '.');
		return isDoubleAtLeast(_val, min, allowZero) && hasValidDecimals(_val, precision);
	}

	public static boolean hasValidDecimals(String val, int precision) {
		// ahora seleccionamos la parte decimal, si lo hay
		int idxToDecimals=val.indexOf(',');
		if (idxToDecimals==-1) idxToDecimals=val.indexOf('.');
		if (idxToDecimals==-1) {
			// no decimal part: must be an integer
			if (!isLongAtLeast(val, -2147483645L)) return false;
		} else {
			// aquí se verifica que, tras dividir con el punto, los dos segmentos sean enteros.
			if (!isLongAtLeast(val.substring(0, idxToDecimals), -2147483645L)) return false;
			// The fraction must be a non-negative integer, so "3." and "3.-1" fail. With precision
			// 2, "3.14" passes and "3.141" fails on length.
			if (!isIntAtLeast(val.substring(idxToDecimals+1), 0)) return false; //empty or invalid number
			if (val.substring(idxToDecimals+1).length()>precision) return false;
		}
		return true;
	}

	// red
	
	public static boolean isIpAddress(String ip) {
		// IPv4 or IPv6
		return ip.matches("\\d{1,3}(\\.\\d{1,3}){3}") || ip.indexOf(":")!=-1;
	}

	public static boolean isPrivateIp(String ip) {
		return isLoopbackAddress(ip)
			|| ip.startsWith("10.")
			|| ip.startsWith("192.168")
			|| ip.matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*")
			|| ip.startsWith("169.254.");
	}

	public static boolean isLoopbackAddress(String ip) {
		return ip.equals("127.0.0.1") || ip.equals("::1");
	}
}
