/*
 * Static helpers used across the program: text cleanup and width-limited truncation, RUT and
 * amount formatting in a dot-thousands, comma-decimal style, Spanish number words, conversions
 * between Vector, arrays and lists, ResultSet row extraction, file and directory operations, and
 * image resizing and encoding. Many methods read mutable public static settings such as htmlMode,
 * rutMode, pesoSuffixMode, the currency codes and the label strings, so changing one at runtime
 * changes every later call. The formatters build on one another: stripZerosToScale prepares
 * scales, formatThousands groups the integer digits, formatDecimalComma adds the decimals, and
 * formatMoneySuffix appends the suffix. The static initializer resolves baseDir and creates
 * tempDir when the class is first initialized.
 */
package reutil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class Util{

/**
 * Keeps ASCII letters, Ñ/ñ and digits after removeAccents has turned acute-accented vowels into
 * plain ones, so "Niño 3!" gives "Niño3". The ""+value concatenation turns a null argument into
 * the text "null", and that text passes the filter unchanged.
 */
public static String keepAlphanumeric(String value){
String alphabetUpper="ABCDEFGHIJKLMNÑOPQRSTUVWXYZ";
String alphabetLower="abcdefghijklmnñopqrstuvwxyz";
String alphanumeric=alphabetUpper+alphabetLower+"1234567890";
value=removeAccents(""+value);

String ret="";
String added="";
for(int i=0;i<value.length();i++){
added=""+value.charAt(i);
if(alphanumeric.indexOf(added)!=-1){
ret=ret+added;
}

}


return ret;
}

/**
 * Builds a new font with the same name and size, keeping only the italic flag; a bold italic font
 * comes back italic only, and a bold font comes back plain.
 */
public static Font copyFontStyle(Font font){
Font ret=null;
if(font.isItalic()){
ret=new Font(font.getFontName(),Font.ITALIC,font.getSize());
}else{
ret=new Font(font.getFontName(),Font.PLAIN,font.getSize());
}
return ret;
}



/**
 * Two passes: the first counts non-zero ids so the result array is sized exactly, and the second
 * copies them in their original order; {0,5,0,7} gives {5,7}.
 */
public static int[] withoutZeros(int[] ids){
int noZeroCount=0;
for(int id:ids){
if(id!=0){
noZeroCount++;
}
}
int[] ret=new int[noZeroCount];
int retIdx=0;
for(int id:ids){
if(id!=0){
ret[retIdx]=id;
retIdx++;
}
}
return ret;
}

/**
 * Only a comma tail made entirely of zeros is removed, so "1500,00" gives 1500, while "1500,50"
 * reaches Long.parseLong unchanged and throws NumberFormatException.
 */
public static long parseWholeAmount(String amountStr){
if(amountStr.endsWith(",000")||amountStr.endsWith(",00")||amountStr.endsWith(",0")){
amountStr=amountStr.substring(0,amountStr.lastIndexOf(","));
}
return Long.parseLong(amountStr);
}
  
/**
 * Read by escapeNewlines, htmlEscapedLength and htmlEscapedLengthAlt; when true, newlines are
 * emitted as the two characters backslash and n, and the per-character widths change.
 */
public static boolean htmlMode=false;
public static boolean flagC=false;
public static boolean flagD=false;
public static boolean flagE=false;
public static boolean flagF=false;
public static boolean flagG=false;
public static boolean flagH=false;
public static boolean indirectMode=false;
public static boolean cvcMode=false;
// entry kinds for Validators.isValidAmount
public static int quantityEntry=1;
public static int priceEntry=2;
public static int unitCostEntry=3;

/**
 * Forces a garbage collection request before printing, through printMemoryUsage.
 */
public static void reportMemory(){
printMemoryUsage(true);
}

/**
 * Figures are in KiB: used memory is total minus free. System.gc is only a request, so the numbers
 * after it are approximate.
 */
public static void printMemoryUsage(boolean collectGarbage){
if(collectGarbage){System.gc();}
long val1=Runtime.getRuntime().totalMemory();
long val2=Runtime.getRuntime().freeMemory();
System.out.println("RAM USADA =  "+(val1-val2)/1024+",  RAM TOTAL RESERVADA = "+val1/1024);
}

/**
 * The Vector must hold Integer values, because containsInteger casts each element. The value is
 * autoboxed, and the return value tells whether it was added.
 */
public static boolean addIfAbsent(Vector list,int value){
if(!containsInteger(value,list)){
list.add(value);
return true;
}else{
return false;
}
}

/**
 * Outside htmlMode the text is returned as is; in htmlMode each real newline becomes a backslash
 * followed by n.
 */
public static String escapeNewlines(String input){
if(input==null){
return null;
}
if(false==htmlMode){
return input;
}else{
return input.replace("\n","\\n");
}
}

/**
 * Joins the date part and the time part with a literal T between them.
 */
public static String formatDateTime(SimpleDate date,CellValue time){
String ret=date.formatYmd()+"T"+time.toTimeString();
return ret;
}

public static String formatDate(SimpleDate date){
return date.formatYmd();
}

/**
 * Returns the total escaped length, not only the extra part. Outside htmlMode, "a<b" counts
 * 1+4+1=6; in htmlMode, "a\"b" counts 1+6+1=8. Characters are counted as UTF-16 chars, so a
 * surrogate pair counts as two.
 */
public static int htmlEscapedLength(String value){
int extraSpace=0;
for (int i=0;i<value.length();i++){
char c=value.charAt(i);
if(htmlMode){
if (c=='<' || c=='>'){
extraSpace+=5;
}else if(c=='&'){
extraSpace+=5;
}else if (c=='"'){
extraSpace+=6;//  &quot;
}else if (c=='\n'){
extraSpace+=5;
}else{
extraSpace++;
}
}else{
if (c=='<' || c=='>'){
extraSpace+=4;
}else if(c=='&'){
extraSpace+=5;
}else if (c=='\n'){
extraSpace+=2;
}else{
extraSpace++;
}
}
}
return extraSpace;
}

/**
 * Uses the same per-character weights as htmlEscapedLength and serves truncateToCompactWidth.
 */
public static int htmlEscapedLengthAlt(String value){
int extraSpace=0;
for (int i=0;i<value.length();i++){
char c=value.charAt(i);
if(htmlMode){
if (c=='<' || c=='>'){
extraSpace+=5;
}else if(c=='&'){
extraSpace+=5;
}else if (c=='"'){
extraSpace+=6;//  &quot;
}else if (c=='\n'){
extraSpace+=5;
}else{
extraSpace++;
}
}else{
if (c=='<' || c=='>'){
extraSpace+=4;
}else if(c=='&'){
extraSpace+=5;
}else if (c=='\n'){
extraSpace+=2;
}else{
extraSpace++;
}
}
}
return extraSpace;
}

/**
 * Looks for the longest prefix whose escaped length fits maxLength by growing the prefix one
 * character at a time, which is quadratic in the text length. Outside htmlMode with maxLength 5,
 * "ab<cd" measures 8; the prefix "ab" measures 2 and "ab<" measures 6, so "ab" is returned. The
 * search starts at two characters, so the shortest cut result is one character.
 */
public static String truncateToHtmlWidth(String value,int maxLength){
if(null==value){
return null;
}else if(htmlEscapedLength(value)<=maxLength){
return escapeNewlines(value);
}
int i=2;
for(;i<value.length()+1;i++){
String subStr=value.substring(0,i);
if(htmlEscapedLength(subStr)>maxLength){
subStr=value.substring(0,i-1);
return escapeNewlines(subStr);
}
}
return escapeNewlines(value);
}

/**
 * Same prefix search as truncateToHtmlWidth, measured with htmlEscapedLengthAlt.
 */
public static String truncateToCompactWidth(String value,int maxLength){
if(null==value){
return null;
}else if(htmlEscapedLengthAlt(value)<=maxLength){
return escapeNewlines(value);
}
int i=2;
for(;i<value.length()+1;i++){
String subStr=value.substring(0,i);
if(htmlEscapedLengthAlt(subStr)>maxLength){
return escapeNewlines(value.substring(0,i-1));
}
}
return escapeNewlines(value);
}

/**
 * Math.random lies in [0,1), so the truncated result runs from 1 to maxValue inclusive; with
 * maxValue 6 it yields 1 to 6.
 */
public static int randomInt(int maxValue){
return (int)(Math.random()*maxValue+1.0);
}

/**
 * Scales Math.random over the positive long range and shifts the truncated value up by one.
 */
public static long randomLong(){
return (long)(Math.random()*Long.MAX_VALUE-1.0)+1L;
}

/**
 * In rutMode 0 or 1, "12.345.678-5" becomes "12345678-5"; the dash stays.
 */
public static String formatRutNoDots(String value){
return formatRut(value).replace(".","");
}

public static int countNonNull(Vector v){
int ret=0;
for(int i=0;i<v.size();i++){
if(v.get(i)!=null){
ret++;
}
}
return ret;
}

/**
 * Only ASCII spaces are removed, and only at the end; tabs and leading spaces stay. "ab  " gives
 * "ab", and a text made only of spaces gives "".
 */
public static String trimTrailingSpaces(String value){
if(value.length()==0){
return value;
}
for(int i=value.length()-1;i>=0;i--){
String iStr=value.substring(i,i+1);
if(!iStr.equals(" ")){
if(i==value.length()-1){
return value;
}else{
return value.substring(0,i+1);
}
}
}
return "";
}

/**
 * The body is empty, so calls have no effect on either argument.
 */
public static void noop(String value1,String value2){
}

/**
 * Replaces each element in place. Elements must be String, and a null element stays null because
 * removeAccents returns null for null.
 */
public static void removeAccentsAll(Vector stringList){
for(int i=0;i<stringList.size();i++){
stringList.set(i,removeAccents((String)stringList.get(i)));
}
}

/**
 * parentDir must be an existing, readable directory: otherwise listFiles returns null and the loop
 * throws NullPointerException. Only direct children are listed.
 */
public static Vector listDirectories(File parentDir){
File[] files=parentDir.listFiles();
Vector ret=new Vector();
for(File file : files){
if(file.isDirectory()){
ret.add(file);
}
}
return ret;
}

/**
 * Anything that is not a directory is kept, under the same precondition as listDirectories.
 */
public static Vector listRegularFiles(File parentDir){
File[] files=parentDir.listFiles();
Vector ret=new Vector();
for(File file : files){
if(!file.isDirectory()){
	ret.add(file);
}
}
return ret;
}


/**
 * A null prefix means no filtering.
 */
public static Vector listDirectoriesMatching(File defaultDir,String optPrefixSelection){
if(optPrefixSelection!=null){
return filterByPrefix(listDirectories(defaultDir),optPrefixSelection);
}else{
return listDirectories(defaultDir);
}
}

/**
 * A null prefix returns every non-directory entry.
 */
public static Vector listFilesMatching(File defaultDir,String optPrefixSelection){
if(optPrefixSelection!=null){
return filterByPrefix(listRegularFiles(defaultDir),optPrefixSelection);
}else{
return listRegularFiles(defaultDir);
}
}

/**
 * Compares upper-cased file names with the upper-cased prefix, so "Inv" matches "INVOICE.pdf".
 * Only the name is tested, not the path, and the elements must be File objects.
 */
public static Vector filterByPrefix(Vector files,String prefix){
Vector ret=new Vector();
for(Iterator itFiles=files.iterator();itFiles.hasNext();){
File file=(File)itFiles.next();
if(file.getName().toUpperCase().startsWith(prefix.toUpperCase())){
ret.add(file);
}
}

return ret;
}

/**
 * An empty Vector gives BigDecimal.ZERO. BigDecimal.add keeps the larger scale, so 1.5 plus 2
 * gives 3.5, and a null element throws NullPointerException.
 */
public static BigDecimal sumDecimals(Vector values){
BigDecimal ret=BigDecimal.ZERO;
for(int i=0;i<values.size();i++){
ret=ret.add((BigDecimal)values.get(i));
}
return ret;
}

/**
 * Returns null for an empty Vector instead of dividing by zero. For {1, 2} with precision 2 the
 * sum 3 is divided by 2, giving 1.50 with half-up rounding.
 */
public static BigDecimal averageDecimal(Vector values,int precision){
if(values.size()==0){
	return null;
}
BigDecimal total=Util.sumDecimals(values);
BigDecimal divisor=new BigDecimal(values.size());
return total.divide(divisor,precision,BigDecimal.ROUND_HALF_UP);
}

/**
 * Case-sensitive and literal; every "RUT" occurrence is replaced by the configured rutLabel.
 */
public static String replaceRutLabel(String target){
return target.replace("RUT",Util.rutLabel);
}

/**
 * Collapses runs of consecutive ascending Long values into LongPair bounds: [3,4,5,8,9] gives
 * (3,5) and (8,9). The inner loop stops at the first break, so j-1 is the last value of the run
 * and i jumps to j. Unsorted or repeated values each start a new pair, so [3,3] gives (3,3) twice.
 */
public static Vector toRanges(Vector elements){
Vector ret=new Vector();
int i=0;
while(i<elements.size()){
long firstRangeValue=((Long)elements.get(i)).longValue();
int j=i;
for(j=i+1;j<elements.size();j++){
long longAtJ=((Long)elements.get(j)).longValue();
if(longAtJ!=(firstRangeValue+(j-i))){
break;
}
}
ret.add(new LongPair(firstRangeValue,((Long)elements.get(j-1)).longValue()));
i+=(j-i);
}
return ret;
}

/* Empty tokens are kept, unlike with StringTokenizer */
public static Vector splitString(String toSplit,String token){
// The token must be non-empty: with an empty token indexOf keeps matching at the same position and
// the loop does not end. An empty input gives an empty Vector rather than one empty token, while
// "a,,b" split on "," gives "a", "" and "b", and a trailing separator adds a final "".
Vector tokens=new Vector();
if(toSplit.length()==0){
return tokens;
}
int lastStartIdx=0;
int startIdx=0;
while(startIdx!=-1){
startIdx=toSplit.indexOf(token,lastStartIdx);
if(startIdx==-1){
tokens.add(toSplit.substring(lastStartIdx,toSplit.length()));
}else{
tokens.add(toSplit.substring(lastStartIdx,startIdx));
lastStartIdx=startIdx+token.length();
}
}
return tokens;
}

/**
 * Keeps the ids of fileIds that also appear in selectedIds, in fileIds order and including
 * repeats; the elements must be Integer.
 */
public static Vector filterByIndexes(Vector fileIds,int[] selectedIds){
Vector selectedVector=new Vector();
for(int i=0;i<fileIds.size();i++){
int id=((Integer)fileIds.get(i)).intValue();
if(containsInt(id,selectedIds)){
selectedVector.add(id);
}
}
return selectedVector;
}

/**
 * Each Integer in indexes is a position in ids, so ids {10,20,30} with indexes [2,0] give [30,10].
 * A position outside the array throws ArrayIndexOutOfBoundsException.
 */
public static Vector mapIndexes(int[] ids,Vector indexes){
Vector ret=new Vector();
for(int i=0;i<indexes.size();i++){
int posI=((Integer)indexes.get(i)).intValue();
ret.add(ids[posI]);
}
return ret;
}

public static int zeroCode=0;
// alignment codes of TextStyle, Line, TextFlow and the report columns
public static int ALIGN_LEFT=0;
public static int ALIGN_RIGHT=1;
public static int ALIGN_CENTER=2;
public static int ALIGN_JUSTIFIED=3;
public static int fourCode=4;
public static int fiveCode=5;
public static int sevenCode=7;
public static int eightCode=8;

public static int zeroKind=0;
public static int oneKind=1;
public static int twoKind=2;

public static int noCurrency=0;
public static int ufCurrency=1;
public static int usdCurrency=2;
public static int eurCurrency=3;

/**
 * Zero decimals for noCurrency and two for every other code; roundByCurrency may still use three
 * for UF.
 */
public static int decimalsFor(int preferredCurrency){
int decimals=2;
if(preferredCurrency==Util.noCurrency){
decimals=0;
}
return decimals;
}

/**
 * noCurrency and any unrecognised code fall back to the configurable currencySymbol.
 */
public static String currencySymbolFor(int preferredCurrency){
String ret=Util.currencySymbol;
if(preferredCurrency==Util.ufCurrency){
ret="UF";
}else if(preferredCurrency==Util.eurCurrency){
ret="EUR$";
}else if(preferredCurrency==Util.usdCurrency){
ret="US$";
}
return ret;
}

/**
 * As in currencySymbolFor, unrecognised codes fall back to the configurable currencyName.
 */
public static String currencyNameFor(int preferredCurrency){
String currencyName=Util.currencyName;
if(preferredCurrency==Util.ufCurrency){
currencyName="UF";
}else if(preferredCurrency==Util.eurCurrency){
currencyName="Euros";
}else if(preferredCurrency==Util.usdCurrency){
currencyName="Dólares";
}
return currencyName;
}

public static int hourOffset=0;

/**
 * Rounds by currency and only swaps the decimal point for a comma, without thousands separators:
 * 1234.567 in usdCurrency gives "1234,57".
 */
public static String formatAmountComma(BigDecimal amount,int preferredCurrency){
amount=roundByCurrency(amount,preferredCurrency);
return Util.toCommaString(amount);
}
/**
 * Rounds by currency, then formats with dot thousands and a decimal comma: 1234.567 in usdCurrency
 * gives "1.234,57".
 */
public static String formatAmountDot(BigDecimal amount,int preferredCurrency){
amount=roundByCurrency(amount,preferredCurrency);
return formatDecimalComma(amount);
}

/**
 * EUR, USD and UF show at least two decimals after stripping zeros. Plain amounts keep at least
 * minDecimals decimals.
 */
public static String formatAmountByCurrency(BigDecimal amount,int preferredCurrency,int minDecimals){
// For USD and EUR, 12.500 is stripped to 12.5 with scale 1, padded back to 12.50, and shown as
// "12,50"; a value with more decimals, such as 1.2345, keeps them all.
if (preferredCurrency==Util.eurCurrency||preferredCurrency==Util.usdCurrency){
BigDecimal truncated=stripAllZeros(amount);
if (truncated.scale()<2){
	truncated=truncated.setScale(2);
}
return formatDecimalComma(truncated);
}else if (preferredCurrency==Util.ufCurrency){
BigDecimal ufAmountStr=stripAllZeros(amount);
if (ufAmountStr.scale()<2){
	ufAmountStr=ufAmountStr.setScale(2);
}
return formatDecimalComma(ufAmountStr);
}else{
// Plain amounts keep at least minDecimals decimals: with minDecimals 0, 1500.00 becomes 1500 and
// is shown as "1.500".
return formatDecimalComma(Util.stripZerosToScale(amount,minDecimals));
}
}

/**
 * Applies the same scale rules as formatAmountByCurrency and then formatMoneySuffix, which appends
 * ".-" when pesoSuffixMode is 1.
 */
public static String formatMoneyByCurrency(BigDecimal amount,int preferredCurrency,int minDecimals){
if (preferredCurrency==Util.eurCurrency||preferredCurrency==Util.usdCurrency){
BigDecimal truncated=stripAllZeros(amount);
if (truncated.scale()<2){
	truncated=truncated.setScale(2);
}
return formatMoneySuffix(truncated);
}else if (preferredCurrency==Util.ufCurrency){
BigDecimal ufAmountStr=stripAllZeros(amount);
if (ufAmountStr.scale()<2){
	ufAmountStr=ufAmountStr.setScale(2);
}
return formatMoneySuffix(ufAmountStr);
}else{
return formatMoneySuffix(Util.stripZerosToScale(amount,minDecimals));
}
}

/**
 * noCurrency rounds to whole units and other codes to two decimals, half up. UF keeps three
 * decimals when the value without trailing zeros has more than two: 1.2345 becomes 1.235, while
 * 1.20 stays 1.20.
 */
public static BigDecimal roundByCurrency(BigDecimal amount,int currency){
if(currency==Util.noCurrency){
return amount.setScale(0,BigDecimal.ROUND_HALF_UP);
}else if(currency==Util.ufCurrency){
if((Util.stripAllZeros(amount).scale())>2){
return amount.setScale(3,BigDecimal.ROUND_HALF_UP);
}else{
return amount.setScale(2,BigDecimal.ROUND_HALF_UP);
}
}else{
// dinero, euro u otra moneda estandar
return amount.setScale(2,BigDecimal.ROUND_HALF_UP);
}
}

/**
 * Draws a rounded frame with corner arcs of 7 and a header rule convertUnit(5), that is 14 pixels,
 * below the top. It then draws a vertical line at each absolute x in columnEndPixels and centres
 * each header between its neighbouring boundaries. columnEndPixels needs at least headers.length-1
 * entries; the last header spans to the right edge of the frame.
 */
public static void drawTable(Graphics graphObj,int fromX,int fromY,int totalWidth,int totalHeight,int[] columnEndPixels,String[] headers){
graphObj.drawRoundRect(fromX,fromY,totalWidth,totalHeight,7,7);
graphObj.drawLine(fromX,fromY+Util.convertUnit(5),fromX+totalWidth,fromY+Util.convertUnit(5));

for(int i=0;i<columnEndPixels.length;i++){
int pixelI=columnEndPixels[i];
graphObj.drawLine(pixelI,fromY,pixelI,fromY+totalHeight);
}

for(int i=0;i<headers.length;i++){
int leftBound=fromX;
if(i>0){
leftBound=columnEndPixels[i-1];
}
int rightBound=fromX+totalWidth;
if(i<headers.length-1){
rightBound=columnEndPixels[i];
}
String headerStr=headers[i];
int headerStrLen=UtilI.measureWidth(headerStr,graphObj);
// The header baseline sits 2 pixels above the header rule, and the text width from
// UtilI.measureWidth centres it between leftBound and rightBound.
graphObj.drawString(headerStr,(leftBound+rightBound)/2-headerStrLen/2,fromY+Util.convertUnit(5)-2);
}
}

/**
 * Case-insensitive and non-overlapping: after a match the index jumps past it, so "aa" is found
 * twice in "AAAA". The substring must be non-empty, because with an empty one the index never
 * advances and the loop does not end.
 */
public static int countOccurrences(String substring,String wholeStr){
substring=substring.toUpperCase();
wholeStr=wholeStr.toUpperCase();
int ret=0;
int i=0;
while(i<wholeStr.length()){
if(wholeStr.startsWith(substring,i)){
ret++;
i+=substring.length()-1;
}
i++;
}
return ret;
}

public static void sleepMillis(int sleepTimeMillis){
try{
// An interruption ends the sleep early and is swallowed. Thread.sleep clears the interrupt status
// when it throws, so callers cannot see the interruption afterwards.
Thread.sleep(sleepTimeMillis);
}catch(Exception ignore){
}
}
 
/**
 * Compresses an ascending Integer list into range text. For [1,2,3,5], the values 2 and 3 extend
 * the run; 5 breaks it, appending "-3,5", which gives "1-3,5". For [1,3,4], 3 is isolated and
 * appends ",3"; then 4 is the last element and extends the run, appending "-4", which gives
 * "1,3-4".
 */
public static String formatIntRanges(Vector originalVector){
if(originalVector==null||originalVector.size()==0){
return "";
}
String ret="";
int firstBlockStartIdx=((Integer)originalVector.get(0)).intValue();
int lastValidBlockCurrentIdx=firstBlockStartIdx;
ret+=originalVector.get(0);
for(int j=1;j<originalVector.size();j++){
int currentIdx=((Integer)originalVector.get(j)).intValue();
// A run is written only when it ends, either on a gap or at the last element, which is why the
// last element is handled inside both branches.
if(currentIdx==lastValidBlockCurrentIdx+1){
if(j==originalVector.size()-1){
ret+="-"+currentIdx;
break;
}else{
lastValidBlockCurrentIdx=currentIdx;
}
}else{
if(firstBlockStartIdx==lastValidBlockCurrentIdx){
ret+=""+","+currentIdx;
}else{
ret+="-"+lastValidBlockCurrentIdx+","+currentIdx;
if(j==originalVector.size()-1){
break;
}
}
lastValidBlockCurrentIdx=currentIdx;
firstBlockStartIdx=currentIdx;
}
}

return ret;
}

/**
 * Same algorithm as formatIntRanges for Long elements.
 */
public static String formatLongRanges(Vector originalVector){
if(originalVector==null||originalVector.size()==0){
return "";
}
String ret="";
long firstBlockStartIdx=((Long)originalVector.get(0)).longValue();
long lastValidBlockCurrentIdx=firstBlockStartIdx;
ret+=originalVector.get(0);
for(int j=1;j<originalVector.size();j++){
long currentIdx=((Long)originalVector.get(j)).longValue();
if(currentIdx==lastValidBlockCurrentIdx+1){
if(j==originalVector.size()-1){
ret+="-"+currentIdx;
break;
}else{
lastValidBlockCurrentIdx=currentIdx;
}
}else{
if(firstBlockStartIdx==lastValidBlockCurrentIdx){
ret+=""+","+currentIdx;
}else{
ret+="-"+lastValidBlockCurrentIdx+","+currentIdx;
if(j==originalVector.size()-1){
break;
}
}
lastValidBlockCurrentIdx=currentIdx;
firstBlockStartIdx=currentIdx;
}
}

return ret;
}

/**
 * Inclusive at both ends; fromValue greater than toValue gives an empty Vector.
 */
public static Vector rangeList(long fromValue,long toValue){
Vector ret=new Vector();
for(long i=fromValue;i<=toValue;i++){
ret.add(Long.valueOf(i));
}
return ret;
}

/**
 * Removes by position, computed as value minus fromValue, walking excluding from its end. Removing
 * the highest position first keeps the lower positions valid, so excluding must be ascending and
 * free of repeats. From 10 to 15 excluding [11,14], position 4 is removed and then position 1,
 * leaving [10,12,13,15].
 */
public static Vector rangeExcluding(long fromValue,long toValue,Vector excluding){
Vector availValuesForDetail=Util.rangeList(fromValue,toValue);
for(int i=excluding.size()-1;i>=0;i--){
long excludingValue=((Long)excluding.get(i)).longValue();
if(excludingValue>=fromValue&&excludingValue<=toValue){
availValuesForDetail.removeElementAt((int)(excludingValue-fromValue));
}
}
return availValuesForDetail;
}

/**
 * Multiplies by 720/254, which equals 72/25.4, with integer division, so 5 gives 14 and 100 gives
 * 283. Zero returns 3000 rather than 0.
 */
public static int convertUnit(int hundredthsMillim){
if(hundredthsMillim==0){
return 3000;
}else{
return (hundredthsMillim*720 / 254);
}
}

/**
 * In-place ascending bubble sort. A swap removes element j+1 and reinserts it at j. Only strictly
 * greater pairs move, so equal values keep their order, and a null element throws
 * NullPointerException.
 */
public static void sortIntegers(Vector unsortedIntegers){
for(int i=0;i<unsortedIntegers.size()-1;i++){
	for(int j=0;j<unsortedIntegers.size()-1-i;j++){
		int item=((Integer)unsortedIntegers.get(j)).intValue();
		int nextItem=((Integer)unsortedIntegers.get(j+1)).intValue();
		if(item>nextItem){
			unsortedIntegers.remove(j+1);
			unsortedIntegers.insertElementAt(nextItem,j);
		}
	}
}

}

/**
 * Same bubble sort as sortIntegers, for Long elements.
 */
public static void sortLongs(Vector unsortedLongs){
for(int i=0;i<unsortedLongs.size()-1;i++){
	for(int j=0;j<unsortedLongs.size()-1-i;j++){
		long item=((Long)unsortedLongs.get(j)).longValue();
		long nextItem=((Long)unsortedLongs.get(j+1)).longValue();
		if(item>nextItem){
			unsortedLongs.remove(j+1);
			unsortedLongs.insertElementAt(nextItem,j);
		}
	}
}
}

/**
 * Compares upper-cased copies, so strings that are equal ignoring case keep their relative order
 * and the stored text is not changed.
 */
public static void sortStringsIgnoreCase(Vector unsortedStrings){
for(int i=0;i<unsortedStrings.size()-1;i++){
	for(int j=0;j<unsortedStrings.size()-1-i;j++){
		
		String item=(String)unsortedStrings.get(j);
		String nextItem=(String)unsortedStrings.get(j+1);
		if(item.toUpperCase().compareTo(nextItem.toUpperCase())>0){
			unsortedStrings.remove(j+1);
			unsortedStrings.insertElementAt(nextItem,j);
		}
	}
}
}

public static void removeAllIn(Vector values,Vector selectedIds){
for(int i=0;i<values.size();i++){
int targetId=((Integer)values.get(i)).intValue();
if(Util.containsInteger(targetId,selectedIds)){
// After a removal the next element shifts into position i, so i is stepped back to check it too.
values.remove(i);
i--;
}
}
}

/**
 * Prepends zeros until the decimal text reaches totalLength: (7, 3) gives "007", and longer
 * numbers come back unchanged, so (1234, 3) gives "1234".
 */
public static String padLeft(int number,int totalLength){
String strNum=""+number;
int numLenLength=(""+number).length();
for(int i=0;i<totalLength-numLenLength;i++){
strNum="0"+strNum;
}
return strNum;
}

/**
 * Single-element Vector holding the boxed value, the form expected by the Integer helpers such as
 * containsInteger.
 */
public static Vector vectorOf(int intValue){
Vector ret=new Vector();
Integer integer=Integer.valueOf(intValue);
ret.add(integer );
return ret;
}

public static Vector pairVector(int i1,int i2){
	Vector ret=new Vector();
	ret.add(Integer.valueOf(i1));
	ret.add(Integer.valueOf(i2));
	return ret;
}

public static Vector pairOfDecimals(BigDecimal d1,BigDecimal d2){
Vector pair=new Vector();
pair.add(d1);
pair.add(d2);
return pair;
}

public static Vector singleStringVector(String string1){
Vector pair=new Vector();
pair.add(string1);
return pair;
}

public static Vector pairOfStrings(String string1,String string2){
Vector pair=new Vector();
pair.add(string1);
pair.add(string2);
return pair;
}

public static Vector tripleOfStrings(String string1,String string2,String string3){
Vector triplet=new Vector();
triplet.add(string1);
triplet.add(string2);
triplet.add(string3);
return triplet;
}

public static Vector quadOfStrings(String string1,String string2,String string3,String string4){
Vector quad=new Vector();
quad.add(string1);
quad.add(string2);
quad.add(string3);
quad.add(string4);
return quad;
}

/**
 * Linear scan over the array; an empty array gives false.
 */
public static boolean containsInt(int id,int[] validIds){
for(int i=0;i<validIds.length;i++){
int validId=validIds[i];
if(id==validId){
return true;
}
}
return false;
}

/**
 * True when every Integer of subset appears in base, so an empty subset gives true. Each check is
 * linear, making the whole test quadratic.
 */
public static boolean containsAll(Vector subset,Vector base){
for(int i=0;i<subset.size();i++){
Integer subsetValueI=(Integer)subset.get(i);
if(!Util.containsInteger(subsetValueI.intValue(),base)){
return false;
}
}
return true;
}

/**
 * Keeps the first occurrence of each value in its original position. After a removal the next
 * element slides into x, so x is stepped back before continuing.
 */
public static void removeDuplicateInts(Vector vector){
for(int x=1;x<vector.size();x++){
int xValue=((Integer)vector.get(x)).intValue();
for(int y=0;y<x;y++){
if(xValue==((Integer)vector.get(y)).intValue()){
vector.removeElementAt(x);
x--;
break;
}
}
}

}

/**
 * Same first-occurrence rule as removeDuplicateInts, for Long elements.
 */
public static void removeDuplicateLongs(Vector vector){
for(int x=1;x<vector.size();x++){
long xValue=((Long)vector.get(x)).longValue();
for(int y=0;y<x;y++){
if(xValue==((Long)vector.get(y)).longValue()){
vector.removeElementAt(x);
x--;
break;
}
}
}
}

/**
 * Matching ignores case, and the first spelling is kept: ["Ana","ANA","Bo"] becomes ["Ana","Bo"].
 */
public static void removeDuplicateStrings(Vector vector){
for(int x=1;x<vector.size();x++){
String xValue=(String)vector.get(x);
for(int y=0;y<x;y++){
if(xValue.equalsIgnoreCase((String)vector.get(y))){
vector.removeElementAt(x);
x--;
break;
}
}
}
}


/**
 * Elements must be non-null Integer values; the array length equals the Vector size.
 */
public static int[] vectorToIntArray(Vector vector){
int[] ret=new int[vector.size()];
for(int i=0;i<vector.size();i++){
ret[i]=((Integer)vector.get(i)).intValue();
}
return ret;
}

/**
 * SQL NULL gives null. Other values lose their trailing decimal zeros, so 12.500 becomes 12.5 and
 * 10.00 becomes 10.
 */
public static BigDecimal getDecimalColumn(ResultSet rs,String columnName)throws SQLException{
BigDecimal value=rs.getBigDecimal(columnName);
if(value==null){
	return null;
}
return Util.stripAllZeros(value);
}

/**
 * Each space-separated word of the cleaned, upper-cased, accent-free title must occur as a
 * substring somewhere in the filter. Title "Café Azul" with filter "azul cafe grande" gives the
 * words CAFE and AZUL, both found, so the result is true. Partial matches count, so the title word
 * AZ would match AZUL.
 */
public static boolean containsAllWords(String title,String searchFilter){
String[] titleWords=Util.removeAccents(Util.toUpperSanitized(title)).split(" ");
if(titleWords.length==0){
return false;
}
searchFilter=Util.removeAccents(searchFilter).toUpperCase();
for(int i=0;i<titleWords.length;i++){
if(searchFilter.indexOf(titleWords[i])==-1){
return false;
}
}
return true;
}

/**
 * Each title word passes when it is a prefix of some word of prefixFilter or equals some word of
 * fullFilter ignoring case. Title "caf" matches prefixFilter "cafe" because "CAFE" starts with
 * "CAF".
 */
public static boolean matchesWordPrefixes(String title,String prefixFilter,String fullFilter){
String[] titleWords=Util.removeAccents(Util.toUpperSanitized(title)).split(" ");
if(titleWords.length==0){
return false;
}
prefixFilter=Util.removeAccents(prefixFilter).toUpperCase();
fullFilter=Util.removeAccents(fullFilter).toUpperCase();
String[] prefixFilterArray=prefixFilter.split(" ");
String[] fullFilterArray=fullFilter.split(" ");
for(int i=0;i<titleWords.length;i++){

boolean found=false;
for(String filterElement:prefixFilterArray ){
if(filterElement.startsWith(titleWords[i])){
found=true;
break;
}
}
for(String filterElement:fullFilterArray ){
if(filterElement.equalsIgnoreCase(titleWords[i])){
found=true;
break;
}
}
if(!found){
return false;
}
}
return true;
}

/**
 * Removes only the '.' character; "1.234.567" gives "1234567".
 */
public static String removeDots(String value){
String newValue="";
for(int i=0;i<value.length();i++){
if(value.charAt(i)!='.'){
newValue+=value.charAt(i);
}
}
return newValue;
}

/**
 * separator is a regular expression, because String.split is used. A decimal comma becomes a point
 * before parsing, so "1,5;2" split on ";" gives [1.5, 2]. One element that fails
 * Validators.isDoubleAtLeast or BigDecimal parsing makes the whole result null, and split drops
 * trailing empty pieces.
 */
public static Vector parseDecimalList(String original,String separator){
String[] elements=original.split(separator);
Vector ret=new Vector();
for(int i=0;i<elements.length;i++){
String elementI=elements[i];
elementI=elementI.replace(',','.').trim();
if(!Validators.isDoubleAtLeast(elementI,0.0,false)){
return null;
}
BigDecimal elementD;
try{
elementD=new BigDecimal(elementI);
}catch(NumberFormatException ex){
return null;
}
elementD=Util.stripAllZeros(elementD);
ret.add(elementD);
}
return ret;
}

/**
 * Returns boundary positions, not widths: the array has one more entry than percentages. Each
 * width is the floor of totalSpace times its percent over 100, and the last width takes whatever
 * remains, so the final boundary is exactly endPx. For 0 to 101 with [33,33,34] the widths are 33,
 * 33 and 35, giving [0,33,66,101].
 */
public static int[] splitAmountByPercent(int beginPx,int endPx,int[] percentages){
int[] ret=new int[percentages.length];
int totalSpace=endPx-beginPx;
int usedSpace=0;
for(int i=0;i<percentages.length;i++){
if(i==percentages.length-1){
ret[i]=totalSpace-usedSpace;
break;
}
int oldUsedSpace=usedSpace;
int percent=percentages[i];
usedSpace+=(totalSpace*percent)/100;
ret[i]=usedSpace-oldUsedSpace;
}

int[] beginningXList=new int[percentages.length+1];
beginningXList[0]=beginPx;
for(int i=0;i<percentages.length;i++){
beginningXList[i+1]=ret[i]+beginPx;
for(int j=0;j<i;j++){
beginningXList[i+1]+=ret[j];
}
}

return beginningXList;
}

/**
 * Uses the global rutMode.
 */
public static String formatRut(String rawRut){
return Util.formatRutWithMode(rawRut,Util.rutMode);
}

/**
 * For rutMode 0 or 1, the text is sanitized, stripped of dots, commas, dashes and spaces, and
 * cleared of leading zeros while more than two characters remain. Results of seven characters or
 * fewer come back without punctuation. Otherwise the last character becomes the verifier after a
 * dash, and dots go before the last three and last six body digits. "123456785" becomes
 * "12345678-5", then "12345.678-5", then "12.345.678-5"; an eight-character body such as
 * "76543210" becomes "7.654.321-0". Upper-casing turns a k verifier into K.
 */
public static String formatRutWithMode(String rawRut,int rutMode){
rawRut=Util.sanitizeText(rawRut);
if(rutMode<=1){
rawRut=rawRut.replace(".","")
.replace(",","")
.replace("-","")
.replace(" ","");
int zerosRemoved=0;
while(rawRut.length()>2&&rawRut.startsWith("0")){
rawRut=""+rawRut.substring(1,rawRut.length());
zerosRemoved++;
}
if(rawRut.length()<=7){
return rawRut;
}
rawRut=rawRut.substring(0,rawRut.length()-1)+"-"+rawRut.substring(rawRut.length()-1,rawRut.length());
rawRut=rawRut.substring(0,rawRut.length()-5)+"."+rawRut.substring(rawRut.length()-5,rawRut.length());
if(rawRut.length()<=9){
	rawRut=rawRut.toUpperCase();
	return rawRut;
}else{
	rawRut=rawRut.substring(0,rawRut.length()-9)+"."+rawRut.substring(rawRut.length()-9,rawRut.length());
	rawRut=rawRut.toUpperCase();
	return rawRut;
}
}else if(rutMode==2){
return rawRut.trim();
}else{
return rawRut.trim();
}
}

/**
 * In strict mode a formatted value that fails Validators.isValidRutFormatted is discarded and the
 * raw input is returned; otherwise the formatted value is returned.
 */
public static String formatRutIfValid(String rawRut,boolean strictMode){
if(Util.rutMode<=1){
String ret=Util.formatRut(rawRut);
if(strictMode&&!Validators.isValidRutFormatted(ret)){
return rawRut;
}
return ret;
}else if(Util.rutMode==2){
String ret=Util.formatRut(rawRut);
if(strictMode&&!Validators.isValidRutFormatted(ret)){
return rawRut;
}
return ret;
}else{
String ret=Util.formatRut(rawRut);
if(strictMode&&!Validators.isValidRutFormatted(ret)){
return rawRut;
}
return ret;
}
}

/**
 * Only acute-accented vowels are mapped, in both cases; ñ, ü and other marks are left as they are,
 * and null passes through.
 */
public static String removeAccents(String normal){
if(null==normal){
return normal;
}
String newString=normal.replace('á','a')
.replace('é','e')
.replace('í','i')
.replace('ó','o')
.replace('ú','u')
.replace('Á','A')
.replace('É','E')
.replace('Í','I')
.replace('Ó','O')
.replace('Ú','U');
return newString;
}

/**
 * Maps only upper-case acute vowels; lower-case accents stay.
 */
public static String removeUpperAccents(String normal){
String newString=normal.replace('Á','A')
.replace('É','E')
.replace('Í','I')
.replace('Ó','O')
.replace('Ú','U');
return newString;
}

public static String normalizeUpper(String rawValue){
return removeAccents(rawValue).toUpperCase();
}

public static String normalizeRut(String rawRut){
return normalizeForCompare(rawRut,Util.rutMode);
}

/**
 * Upper-cases, removes dots and dashes and trims, so "12.345.678-k" becomes "12345678K". Spaces
 * inside the text are kept.
 */
public static String normalizeForCompare(String rut,int rutMode){
if(rut==null){
return null;
}
return rut.toUpperCase().replace(".","").replace("-","").trim();
}

public static String replaceApostrophe(String text){
if(null==text){
return null;
}
return text.replace("'","´");
}

/**
 * Newlines become "//" and tabs become spaces, keeping the text on one line;
 * convertSlashesToNewlines turns the "//" back into newlines.
 */
public static String flattenText(String text){
String flattened=text.replace("\n","//")
.replace('\t',' ');
flattened=replaceApostrophe(flattened);
return flattened;
}

/**
 * Each character must appear in validChars: ASCII letters, digits and -$/+%. A space therefore
 * fails, and an empty string passes.
 */
public static boolean isAllowedChars(String value){
for(int j=0;j<value.length();j++){
String vCharJ=value.substring(j,j+1);
if(Util.validChars.indexOf(vCharJ)==-1){
return false;
}
}
return true;
}

public static boolean isAscii(String value){
return isAsciiOnly(value);
}

/**
 * null counts as ASCII. Any code point above 127 fails, including the high surrogate of a
 * supplementary character.
 */
public static boolean isAsciiOnly(String value){
if(value==null){return true;}
for(int i=0,length=value.length();i<length;i++){
if(value.codePointAt(i)>127){
return false;
}
}
return true;
}

/**
 * Sanitizes the label of each CodeLabel in place and skips null elements; a null Vector is
 * ignored.
 */
public static void sanitizeTextHolders(Vector builtVector){
if(builtVector==null){
	return;
}
for(int i=0;i<builtVector.size();i++){
CodeLabel currentHolder=(CodeLabel)builtVector.get(i);
if(currentHolder!=null){
currentHolder.label=sanitizeText(currentHolder.label);
}
}
}

/**
 * Sanitizes the name of each FieldSpec in place and skips null elements.
 */
public static void sanitizeNoteHolders(Vector builtVector){
if(builtVector==null){
	return;
}
for(int i=0;i<builtVector.size();i++){
FieldSpec currentHolder=(FieldSpec)builtVector.get(i);
if(currentHolder!=null){
currentHolder.name=sanitizeText(currentHolder.name);
}
}
}

/**
 * Replaces each String element with its sanitized form; elements must be String.
 */
public static void sanitizeStrings(Vector builtVector){
if(builtVector==null){
	return;
}
for(int i=0;i<builtVector.size();i++){
String text=(String)builtVector.get(i);
builtVector.set(i,sanitizeText(text));
}
}

/**
 * Maps the apostrophe to ´, ƒ to f and µ to u, then turns every code point above 255 into one
 * space and trims the result; Latin-1 characters such as ñ and á survive. A supplementary code
 * point spans two chars, so i skips its low surrogate as well. "a€b" gives "a b", and "€5" gives
 * "5" after trimming.
 */
public static String sanitizeText(String text){
if(text==null){
	return text;
}
String ret=text.replace("'","´");
ret=ret.replace("ƒ","f");
ret=ret.replace("µ","u");
String sanitized="";
for(int i=0,length=ret.length();i<length;i++){
int codePoint=ret.codePointAt(i);
if(codePoint>255){
sanitized+=" ";
if(codePoint>65535){
++i;
}
}else{
sanitized+=(char)codePoint;
}
}
return sanitized.trim();
}

public static String toUpperSanitized(String inputText){
return sanitizeText(inputText).toUpperCase();
}

/**
 * Flattens like flattenText but applies the full sanitizeText, which also covers apostrophes and
 * characters above 255.
 */
public static String flattenNewlines(String rawText){
rawText=rawText.replace("\n","//").replace('\t',' ');
rawText=sanitizeText(rawText);
return rawText;
}

/**
 * Uses numeric character references, so "<b>" becomes "&#60;b&#62;".
 */
public static String escapeAngleBrackets(String text){
return text.replace("<","&#60;").replace(">","&#62;");
}

public static String escapeHtml(String text,boolean slashesToLineBreak){
if(slashesToLineBreak==false){
return escapeAngleBrackets(text);
}else{
// The order matters: "//" first becomes a newline, then the brackets are escaped, and only then
// are newlines turned into <BR>, so the inserted tags are not escaped themselves.
return convertSlashesToNewlines(text).replace("<","&#60;").replace(">","&#62;").replace("\n","<BR>");
}
}

public static String convertSlashesToNewlines(String nonNewlinedText){
return nonNewlinedText.replace("http://","9283927635241762")
.replace("//","\n")
.replace("9283927635241762","http://");
}

/**
 * When 1, formatMoneySuffix, formatMoneyLong and formatDecimalSuffix append ".-"; any other value
 * leaves the number bare.
 */
public static int pesoSuffixMode=1;

/**
 * With pesoSuffixMode 1, 1500.5 gives "1.500,5.-".
 */
public static String formatMoneySuffix(BigDecimal absAmount){
String ret="";
if(Util.pesoSuffixMode==1){
ret=formatDecimalComma(absAmount)+".-";
}else{
ret=formatDecimalComma(absAmount);
}
return ret;    
}

/**
 * Whole amounts only; with pesoSuffixMode 1, 1500 gives "1.500.-".
 */
public static String formatMoneyLong(long amount){
if(Util.pesoSuffixMode==1){
return formatThousands(amount)+".-";
}else{
return formatThousands(amount);
}
}

/**
 * Works on the absolute value and restores the sign at the end. Dots are inserted for the largest
 * group first; each later position is measured from the end of the text, which the earlier
 * insertions on its left do not change. 1234567 becomes "1.234567" and then "1.234.567".
 */
public static String formatThousands(long amount){
long amountAbs=amount;
if(amountAbs<0){
amountAbs=-amountAbs;
}
String good=""+amountAbs;
if(amountAbs>999999999999L){
int dotIdx=good.length()-12;
good=good.substring(0,dotIdx)+"."+good.substring(dotIdx);
}
if(amountAbs>999999999){
int dotIdx2=good.length()-9;
good=good.substring(0,dotIdx2)+"."+good.substring(dotIdx2);
}
if(amountAbs>999999){
int dotIdx=good.length()-6;
good=good.substring(0,dotIdx)+"."+good.substring(dotIdx);
}
if(amountAbs>999){
int dotIdx=good.length()-3;
good=good.substring(0,dotIdx)+"."+good.substring(dotIdx);
}
if(amount < 0){
good="-"+good;
}
return good;
}

/**
 * The integer part comes from longValue, which truncates toward zero, and gets dot grouping. For
 * values between -1 and 0 that part is 0, so the minus sign is added explicitly. The decimals are
 * the last scale characters of toString: 1234.50 gives "1.234,50" and -0.25 gives "-0,25".
 */
public static String formatDecimalComma(BigDecimal amount){
long integerPart=amount.longValue();
String good=formatThousands(integerPart);
if(integerPart==0l&&amount.compareTo(BigDecimal.ZERO)<0){
good="-"+good;
}
if(amount.scale()==0){
return good;
}else{
String soloDecimals=(""+amount).substring((""+amount).length()-amount.scale());
soloDecimals=","+soloDecimals;
return good+soloDecimals;
}
}

/**
 * Prepends one zero for each of the powers 10, 100 and onward, up to paddingIfBelowDegree of them,
 * that the absolute value is below. 5.5 with 2 gives "005,5" and 42 with 2 gives "042", and the
 * minus sign goes in front of the padding.
 */
public static String formatDecimalPadded(BigDecimal amount,int paddingIfBelowDegree){
String ret=formatDecimalComma(amount.abs());
int degree=10;
for(int i=0;i<paddingIfBelowDegree;i++){
if(amount.abs().compareTo(new BigDecimal(degree))<0){
ret="0"+ret;
}
degree*=10;
}
if(amount.compareTo(BigDecimal.ZERO)<0){
ret="-"+ret;
}
return ret;
}

/**
 * The sign of the argument is kept by formatDecimalPadded; the suffix follows pesoSuffixMode.
 */
public static String formatDecimalSuffix(BigDecimal absAmount,int paddingIfBelowDegree){
String ret="";
ret=formatDecimalPadded(absAmount,paddingIfBelowDegree);
if(Util.pesoSuffixMode==1){
ret+=".-";
}
return ret;
}

/**
 * Only noCurrency is spelled out, using the integer part; every other code gives the fixed text
 * "...".
 */
public static String formatAmountForCurrency(int preferredCurrency,BigDecimal amount){
if(preferredCurrency==Util.noCurrency){
return numberToWords(amount.longValue());
}else{
return "...";
}
}

/**
 * Spanish words for num, built by groups of 10^12, 10^6 and 10^3; the millions group is itself
 * worded up to 999999, so 2000000000 gives "dos mil millones". For example, 2500000 gives
 * "dos millones quinientos mil". Exactly one in a group gives the singular form ("un millón",
 * "mil"). Zero returns "cero".
 */
public static String numberToWords(long num) {
if(num==0){return "cero";}
	String ret="";
if(num>999999999999L){
if(num/(1000000000000L)==1){
ret+=" un billón";
}else{

// Groups of a trillion and more are spelled out by wordsBelowThousand.
ret="" +wordsBelowThousand( (int)(num/1000000000000L) ) +" billones";
}
num=num%1000000000000L;
}

   if (num>999999L){
   if(num/(1000000L)==1){
   ret+=" un millón";
   }else{
   // Recursion spells the millions count, so counts of a thousand or more come out as "... mil
   // millones".
   ret+=" " +numberToWords(num/1000000L) +" millones";
   }
   num=num%((1000000));
   }
if(num>999){
if(num/1000==1){
// Exactly one thousand is plain "mil", so 1500 gives " mil" plus "  quinientos", which becomes
// "mil quinientos" after spaces are collapsed and the text is trimmed.
ret+=" mil";
}else{
ret+=" "+wordsBelowThousand( (int)(num/1000L) )+" mil";
}
   num=num%(1000);
}
ret=ret+" " +wordsBelowThousand((int)num);

// wordsBelowThousand results start with a space and empty groups add an extra one, so double spaces
// are collapsed before trimming.
return replaceAll(ret,"  "," ").trim();
}

/**
 * Literal, non-regex replacement of each match, scanning left to right. Scanning resumes after the
 * inserted text, so the replacement is not scanned again: a run of three spaces collapsed with "
 * " to " " ends as two spaces. Each match position is printed to standard output.
 */
public static String replaceAll(String toReplace,String oldToken,String newToken){
   int lastIdx=0;
   int idx=0;
   while (idx!=-1&&lastIdx<toReplace.length()){
    idx=toReplace.indexOf(oldToken,lastIdx);
    if(idx==-1){
break;
    }
    System.out.println("donde="+idx);
    toReplace=toReplace.substring(0,idx)+newToken+toReplace.substring(idx+oldToken.length());
    lastIdx=idx+newToken.length();
   }
   return toReplace;                                                               
}

/**
 * Returns words with a leading space, or "" for zero. Exactly 100 is "cien", 101 to 199 append
 * "to" to make "ciento", 10 to 19 come from diecis, 21 to 29 use "veinti", and the remaining tens
 * add "y": 121 gives " ciento veintiun", 45 gives " cuarenta y cinco" and 20 gives " veinte".
 */
private static String wordsBelowThousand( int num ) {
if(num==0){
return "";
}
   String literal="";
   String n[]={"","un","dos","tres","cuatro","cinco","seis","siete","ocho","nueve"};
   String t[]={"","diez","veinte","treinta","cuarenta","cincuenta","sesenta","setenta","ochenta","noventa"};
   String c[]={"","cien","doscientos","trescientos","cuatrocientos","quinientos","seiscientos","setecientos","ochocientos","novecientos"};
   String diecis[]={"diez","once","doce","trece","catorce","quince","dieciséis","diecisiete","dieciocho","diecinueve"};


if (num > 99) {
literal=" "+c[num/100];
if (num%100==0){
return literal;
}else if((num/100)==1){
literal+="to";
}
}

num=num%100;
if (num>9){
if ((num%10)==0){
literal=literal+" "+t[num/10];
}else if ((num>=10)&&(num<=19)){
literal=literal+" "+diecis[num-10];
}else if ((num>=21)&&(num<=29)){
literal=literal+" veinti"+n[num%10];
}else{
literal=literal+" "+t[num/10]+" y "+n[num%10];
}
}else{
literal=literal+" "+n[num%10];
}
return literal;
}

/** 
* Returns the index of the first element that appears again later in the list, or -1 if there is none.
*/ 
public static int indexOfDuplicate(Vector list) 
{ 
  // Compares every later element against element i, so [4,7,4] gives 0; the elements must be
  // Integer.
  for(int i=0;i<list.size();i++){
  	for(int j=i+1;j<list.size();j++){
  		if(((Integer)list.get(i)).intValue()==((Integer)list.get(j)).intValue()){  		
return i;
  	}
  	} 
  }  
    return -1;
} 

public static void main(String[] args){
// Prints the check digit of a sample number, which computeCheckDigit works out to 0.
System.out.println(""+computeCheckDigit("210987654321"));
}

// Check digit with the digits weighted alternately by 3 and 1, starting from the last one.
public static int computeCheckDigit(String number){
long base=Long.parseLong(number);
long sumX=0;
long sumY=0;
long baseRestQuot=base;
// Digits alternate from the right between sumX, weighted 3, and sumY, weighted 1. For
// "210987654321", sumX is 1+3+5+7+9+1=26 and sumY is 2+4+6+8+0+2=22; 26*3+22=100, and 100 mod 10
// is 0.
while(baseRestQuot>0){
sumX += (baseRestQuot%10);
baseRestQuot=baseRestQuot/10;
if(baseRestQuot==0){break;}
sumY+=(baseRestQuot%10);
baseRestQuot=baseRestQuot/10;
}
// The outer mod 10 turns a raw result of 10 into 0, keeping the digit within 0 to 9.
return (int)((10-( (sumX*3+sumY )%10 ))%10);
}

// Modulo 11 verifier with weights 2 to 7, starting from the last digit.
public static String computeRutVerifier(String rut){
if(!Validators.isNumericId(rut))return "";
int sum=0;
int factor=2;
// The number must fit in an int, because Integer.parseInt throws NumberFormatException for larger
// values.
int remaining=Integer.parseInt(rut);
while(remaining>0){
sum+=remaining%10*factor;
remaining/=10;
if(++factor>7){
factor=2;
}
}
// For "12345678" the weighted sum is 138; 138 mod 11 is 6 and 11-6=5, so the verifier is "5". A
// result of 10 maps to "K" and 11 maps to "0".
int rest=11-(sum%11);
if(rest==10){return "K";}
else if(rest==11){return "0";}
else{return ""+rest;}
}

public static int booleanToInt(boolean b){
return b ? 1 : 0;
}

  /** Constructs a vector by using every element in the input array. */
  public static Vector toVector(String[] array){
    Vector ret=new Vector();
    for(int i=0;i<array.length;i++){
    	ret.add(array[i]);
    }
    return ret;
  }

  /** Constructs a vector by using every element in the input list. */
  public static Vector listToVector(ArrayList list){
    Vector ret=new Vector();
    for(int i=0;i<list.size();i++){
    	ret.add(list.get(i));
    }
    return ret;
  }

  /** Constructs a vector by using every element in the input array. */
  public static Vector arrayToVector(Object[] array){
    Vector ret=new Vector();
    for(int i=0;i<array.length;i++){
    	ret.add(array[i]);
    }
    return ret;
  }

  /** Constructs a vector by using every element in the input array. */
  public static Vector intArrayToVector(int[] array){
    Vector ret=new Vector();
    for(int i=0;i<array.length;i++){
    	ret.add(Integer.valueOf(array[i]));
    }
    return ret;
  }

  public static Object[] vectorToArray(Vector vector){
    Object[] ret=new Object[vector.size()];
    for(int i=0;i<vector.size();i++){
    	ret[i]=vector.get(i);
    }
    return ret;
  }

/**
 * Keeps element order, inserting at position i; the initial capacity matches the source size.
 */
public static ArrayList vectorToArrayList(Vector vector){
ArrayList ret=new ArrayList(vector.size());
for(int i=0; i<vector.size(); i++){
ret.add(i,vector.get(i));
}
return ret;
}


  
/**
 * Reads every remaining row into a Vector of column values and leaves the ResultSet open. Integer
 * columns are converted by label, which is upper-cased first. Eight-digit values in labels
 * starting with FECHA, DÍA or DIA, or with _FECHA or _DIA right after the first character, become
 * SimpleDate. Non-eight-digit values in HORA or one-character-prefixed _HORA labels become
 * CellValue.
 */
public static Vector resultSetToVectors(ResultSet rs)throws SQLException{
    Vector rows=new Vector();
    int columns=rs.getMetaData().getColumnCount();

while (rs.next()){
Vector row=new Vector(columns);
for(int i=1;i<=columns;i++){
Object object=rs.getObject(i);
if(object==null){
row.add(object);
}else{
if(object instanceof Integer){
String fieldName=rs.getMetaData().getColumnLabel(i).toUpperCase();
if((""+object).length()==8){
// Each length test is joined to its substring with &&, which binds tighter than ||, so short
// labels are never cut out of range.
if(fieldName.startsWith("FECHA")||
fieldName.startsWith("DÍA")||
fieldName.startsWith("DIA")||
fieldName.length()>=7&&fieldName.substring(1,7).equals("_FECHA")||
fieldName.length()>=5&&fieldName.substring(1,5).equals("_DIA")){
object=SimpleDate.fromPackedChecked(((Integer)object).intValue());
}
}else if(fieldName.startsWith("HORA")||
fieldName.length()>=6&&fieldName.substring(1,6).equals("_HORA")){
object=new CellValue(((Integer)object).intValue());
}
}
row.add(object);
}
}
rows.add(row);
}

return rows;
 }

/**
 * Same conversion rules as resultSetToVectors, building ArrayList rows. In addition, Long values
 * in labels starting with FH, or with _FH right after the first character, become DateTime.
 */
public static ArrayList resultSetToLists(ResultSet rs)throws SQLException{
ArrayList rows=new ArrayList();
int columns=rs.getMetaData().getColumnCount();
while (rs.next()) {
	ArrayList row=new ArrayList(columns);
	for (int i=1;i<=columns;i++) {
Object object=rs.getObject(i);
if(object==null){
row.add(object);
}else{
if(object instanceof Integer){
String fieldName=rs.getMetaData().getColumnLabel(i).toUpperCase();

if((""+object).length()==8){
if(fieldName.startsWith("FECHA")||
fieldName.startsWith("DÍA")||
fieldName.startsWith("DIA")||
fieldName.length()>=7&&fieldName.substring(1,7).equals("_FECHA")||
fieldName.length()>=5&&fieldName.substring(1,5).equals("_DIA")){
object=SimpleDate.fromPackedChecked(((Integer)object).intValue());
}
}else if(fieldName.startsWith("HORA")||
fieldName.length()>=6&&fieldName.substring(1,6).equals("_HORA")){
object=new CellValue(((Integer)object).intValue());
}
}else if (object instanceof Long){
String fieldName=rs.getMetaData().getColumnLabel(i).toUpperCase();
if(fieldName.startsWith("FH")){
object=new DateTime(((Long)object).longValue());
}else if(fieldName.length()>=5&&fieldName.substring(1,4).equals("_FH")){
object=new DateTime(((Long)object).longValue());
} 
}
row.add(object);
}

}
		rows.add(row);
	}
	return rows;
}


/** Truncates text to a maximum length, ending it with ".." when it is cut. */
public static String truncateWithEllipsis(String targetStr,int maxLength){
if(targetStr==null){
return null;
}else if (targetStr.length()<=maxLength){
return targetStr;
}else{
// The result is exactly maxLength characters, so "abcdef" with 5 gives "abc..". A text longer than
// maxLength needs maxLength of at least 2 for the substring bounds.
String clippedTxt=targetStr.substring(0,maxLength-2);
return clippedTxt+"..";
}
}

/** Truncates text to a maximum length. This is a simple invocation to substring, using direct numeric limits. */
public static String truncate(String targetStr,int maxLength){
if(targetStr==null){
return null;
}else if (targetStr.length()<=maxLength){
return targetStr;
}else{
String clippedTxt=targetStr.substring(0,maxLength);
return clippedTxt;
}
}

public static BigDecimal divideScaled(BigDecimal numerator,BigDecimal denominator,int numberOfDecimals){
// The result has exactly numberOfDecimals decimals with half-up rounding; a zero denominator
// throws ArithmeticException.
return numerator.divide(denominator,numberOfDecimals,BigDecimal.ROUND_HALF_UP);
}

/** <p> Calculates a percentage of a value, rounding half up.
* <p> Arguments: - a long amount; - percentage as a decimal value; for 21% you must pass 21
* */
public static long percentOfLong(long originalValueLong,BigDecimal percentage){
// The product is truncated to a long before rounding the division by 100. 1234 at 21 gives 25914,
// whose remainder 14 rounds down to 259; 1250 at 10.5 gives 13125, which rounds to 131.
long percentBefore=percentage.multiply(new BigDecimal(""+originalValueLong)).longValue();
if(percentBefore%100>=50){
return percentBefore/100+1;
}else{
return percentBefore/100;
}
}

public static BigDecimal multiplyPercent(BigDecimal originalValue,BigDecimal rate,int roundRemainderToDegree){
// 200 at 7.5 with 2 decimals gives 1500/100, that is 15.00.
return originalValue.multiply(rate).divide(new BigDecimal(100),roundRemainderToDegree,BigDecimal.ROUND_HALF_UP);
}

public static long percentRounded(BigDecimal originalValue,BigDecimal percent){
// Rounds half up to a whole number: 1234 at 19 gives 234.46, which becomes 234.
return originalValue.multiply(percent).divide(new BigDecimal(100),0,BigDecimal.ROUND_HALF_UP).longValue();
}

public static long parseLongBeforeComma(String mayHaveComma){
// Everything from the first comma on is dropped without rounding: "1500,75" gives 1500. The
// remaining text must parse as a long.
String parsing=mayHaveComma;
if(parsing.indexOf(",")!=-1){
parsing=parsing.substring(0,parsing.indexOf(","));
}
return Long.parseLong(parsing);
}

/**
Overwrites the file with random bytes before deleting it.
 */
public static boolean secureDelete(File fileToShred){
// A missing file counts as success. Random 64-byte blocks are written from the start until the
// original length is covered, rounded up to a whole block; "rws" mode writes each block
// synchronously to storage. Any exception gives false.
if(!fileToShred.exists()){return true;}
try{
long lengthFile=fileToShred.length();
SecureRandom sr=new SecureRandom();
RandomAccessFile raf=new RandomAccessFile(fileToShred,"rws");
raf.seek(0);
raf.getFilePointer();
byte[] randomBytes=new byte[64];
for(long i=0;i<lengthFile;i+=randomBytes.length){
sr.nextBytes(randomBytes);
raf.write(randomBytes);
}
raf.close();
fileToShred.delete();
return true;
}catch(Exception exc){
return false;
}
}

/**
 * Copies in 2 KB chunks; the destination is created or truncated by FileOutputStream.
 */
public static void copyFile(File inputFile,File outputFile)throws Exception{
FileInputStream fis=new FileInputStream(inputFile);
FileOutputStream fos=new FileOutputStream(outputFile);
byte[] buf=new byte[2048];
int i=0;
while((i=fis.read(buf))> 0){
fos.write(buf,0,i);
}
fis.close();
fos.close();
}

/** Pass paths without a trailing slash at the end */
public static void copyDirectory(String fullOriginDir,String fullDestinationDir)throws Exception{
copyDirectoryExcluding(fullOriginDir,fullDestinationDir,new Vector());
}

/** Pass paths without a trailing slash at the end */
public static void copyDirectoryExcluding(String fullOriginDir,String fullDestinationDir,Vector exceptions)throws Exception{
// The destination is created if absent and emptied if present, so earlier contents are lost. A
// file is skipped when its absolute path ends with an exception entry, ignoring case, or when the
// folder being copied has the same name as an entry. Subfolders are copied recursively with the
// same list, so an entry equal to a folder name still creates that folder, empty of its own files.
File originDir=new File(fullOriginDir);
if(!(new File(fullDestinationDir)).exists()){
Util.ensureDirectory(fullDestinationDir);
}else{
Util.clearDirectory(fullDestinationDir);
}
File[] nestedFiles=originDir.listFiles();
for(File nestedFile : nestedFiles){
if(nestedFile.isFile()){
boolean excluded=false;
for(Iterator it=exceptions.iterator();it.hasNext();){
String currentException=(String)it.next();
if(nestedFile.getAbsolutePath().toUpperCase().endsWith(currentException.toUpperCase())){
excluded=true;
break;
}
if(originDir.getName().equalsIgnoreCase(currentException)){
excluded=true;
break;
}
}
if(!excluded){
copyFile(nestedFile,new File(fullDestinationDir+""+File.separator+""+nestedFile.getName()));
}
}else{
copyDirectoryExcluding(nestedFile.getAbsolutePath(),fullDestinationDir+""+File.separator+""+nestedFile.getName(),exceptions);
}
}
}

public static Vector listFileEntries(String fullOriginDir)throws Exception{
return listFileEntriesFiltered(fullOriginDir,null);
}

/**
 * Lists only regular files directly inside the folder; a missing folder gives an empty Vector.
 * namesFilter holds ";"-separated prefixes compared in lower case, so "inv;doc" matches
 * "Invoice.pdf". Each kept file is read whole into a ContentFile through loadBinary.
 */
public static Vector listFileEntriesFiltered(String fullOriginDir,String namesFilter)throws Exception{
Vector ret=new Vector();
File originDir=new File(fullOriginDir);
if(!originDir.exists()){
return ret;
}
File[] nestedFiles=originDir.listFiles();
for(File nestedFile : nestedFiles){
if(nestedFile.isDirectory()){
continue;
}
if(namesFilter!=null){
String[] prefixTokens=namesFilter.split(";");
String nestedFileLower=nestedFile.getName().toLowerCase();
boolean pickedLc=false;
for(int i=0;i<prefixTokens.length;i++){
if(nestedFileLower.startsWith(prefixTokens[i].toLowerCase())){
pickedLc=true;
break;
}
}
if(pickedLc){
ContentFile destinationFile=new ContentFile();
destinationFile.loadBinary(nestedFile);
ret.add(destinationFile);
}
}else{
ContentFile destinationFile=new ContentFile();
destinationFile.loadBinary(nestedFile);
ret.add(destinationFile);

}
}
return ret;
}

/**
 * Deletes the contents but keeps the folder itself; the folder must exist, or listFiles returns
 * null and the loop throws.
 */
public static void clearDirectory(String fullDirPath)throws Exception{
File originDir=new File(fullDirPath);
File[] nestedFiles=originDir.listFiles();
for(File nestedFile : nestedFiles){
if(nestedFile.isFile()){
nestedFile.delete();
}else{
deleteDirectory(fullDirPath+""+File.separator+""+nestedFile.getName());
}
}
}

/**
 * Empties a folder by deleting all files and subdirectories whose names do not start
 * with any of the given texts.
 */
public static void deleteMatchingFiles(String fullDirPath,String[] ommitStarting)throws Exception{
// A null prefix array deletes every entry; prefixes are compared case-insensitively through
// startsWithAny.
File originDir=new File(fullDirPath);
File[] nestedFiles=originDir.listFiles();
for(File nestedFile : nestedFiles){
if(null ==ommitStarting || ! Util.startsWithAny(nestedFile.getName(),ommitStarting)){
if(nestedFile.isFile()){
nestedFile.delete();
}else{
deleteDirectory(fullDirPath+""+File.separator+""+nestedFile.getName());
}
}
}
}


public static boolean renameFile(String oldFullPath,String newFullPath)throws Exception{
// Failure is reported by the false result of File.renameTo rather than by an exception.
boolean ret=(new File(oldFullPath)).renameTo(new File(newFullPath));
return ret;
}

// Renames files with the given name, ignoring the extension, keeping their extensions.
public static boolean renameFilesByName(String dirFullPath,String baseNameWithoutExtension,String newBaseNameWithoutExtension)throws Exception{
// A missing or unreadable folder returns true without renaming anything. The base name is the text
// between the last separator and the last dot, compared ignoring case, so "LOGO.png" renamed from
// "logo" to "brand" becomes "brand.png". Names without a dot are skipped.
File[] files=(new File(dirFullPath)).listFiles();
if(files==null){
return true;
}
if(!dirFullPath.endsWith(File.separator)){
dirFullPath+=File.separator;
}
for(int i=0;i<files.length;i++){
String currentFileNameAbsolute=files[i].getAbsoluteFile().getAbsolutePath();
int lastDotIdx=currentFileNameAbsolute.lastIndexOf(".");
if(lastDotIdx!=-1){
String justFileName=(currentFileNameAbsolute.substring((currentFileNameAbsolute.lastIndexOf(File.separator)+1),lastDotIdx));
String concatenatedExtension=currentFileNameAbsolute.substring((lastDotIdx+1));
if(justFileName.equalsIgnoreCase(baseNameWithoutExtension)){
renameFile(currentFileNameAbsolute,dirFullPath+newBaseNameWithoutExtension+"."+concatenatedExtension);
}
}
}
return true;
}


public static boolean deleteFile(String fullFilePath)throws Exception{
File fileObj=new File(fullFilePath);
return fileObj.delete();
}

// Elimina archivos con nombre dado, ignorando la extensión.
public static boolean deleteFilesByName(String dirFullPath,String baseNameWithoutExtension)throws Exception{
// As in renameFilesByName, a missing folder returns true, and only names with a dot are compared,
// by the text before the last dot.
File[] files=(new File(dirFullPath)).listFiles();
if(files==null){
return true;
}
if(!dirFullPath.endsWith(File.separator)){
dirFullPath+=File.separator;
}
for(int i=0;i<files.length;i++){
String currentFileNameAbsolute=files[i].getAbsoluteFile().getAbsolutePath();
if(currentFileNameAbsolute.lastIndexOf(".")!=-1){
String justFileName=(currentFileNameAbsolute.substring((currentFileNameAbsolute.lastIndexOf(File.separator)+1),currentFileNameAbsolute.lastIndexOf(".")));
if(justFileName.equalsIgnoreCase(baseNameWithoutExtension)){
deleteFile(currentFileNameAbsolute);
}
}
}
return true;
}

public static boolean deleteFileObject(File fileToDelete)throws Exception{
return fileToDelete.delete();
}

public static boolean deleteDirectory(String fullDirPath)throws Exception{
// Depth-first: children are removed before the folder itself. The first failed deletion returns
// false and leaves the remaining entries in place; a missing folder counts as success.
File originDir=new File(fullDirPath);
if(!originDir.exists()){return true;}
File[] nestedDirectories=originDir.listFiles();
for(File nestedDirectory : nestedDirectories){
if(nestedDirectory.isDirectory()){
boolean ok=deleteDirectory(nestedDirectory.getAbsolutePath());
if(!ok){
return false;
}
}else{
boolean ok=deleteFile(nestedDirectory.getAbsolutePath());
if(!ok){return false;}
}
}
return originDir.delete();
}

public static boolean fileExists(String fullFilePath){
File fileObj=new File(fullFilePath);
return fileObj.exists();
}

public static void ensureDirectory(String fullDirPath)throws Exception{
// mkdirs also creates any missing parent folders.
File originDir=new File(fullDirPath);
if(!originDir.exists()){
originDir.mkdirs();
}
}

public static BigDecimal limitScale(BigDecimal bd,int maxScale){
// Rounds half up only when there are too many decimals and never pads: 1.2345 with 2 gives 1.23,
// and 1.5 with 2 stays 1.5.
if(bd.scale()>maxScale){
return bd.setScale(maxScale,BigDecimal.ROUND_HALF_UP);
}else{
return bd;
}
}
/*
 * This method will scale the number to maxScale, and then strip trailing zeros.
 */
public static BigDecimal roundToScale(BigDecimal originalValue,int maxScale){
// 1.2049 with 2 is first rounded to 1.20 and then stripped to 1.2.
originalValue=limitScale(originalValue,maxScale);
return stripAllZeros(originalValue);
}

public static BigDecimal stripAllZeros(BigDecimal bd){
return stripZerosToScale(bd,0);
}

// Removes trailing decimal zeros, never going below desiredScale decimals.
public static BigDecimal stripZerosToScale(BigDecimal bd,int desiredScale){
if(bd==null){
return null;
}
// A scale below desiredScale is padded, so 1.5 with 2 gives 1.50. The text scan drops trailing
// zeros but stops at lastStrippedCharIdx, so at most originalScale-desiredScale characters go. For
// 12.3400 with 1 the scan goes right to left and stops at '4', giving "12.34". For 5.00 with 0 it
// reaches the point, giving "5.", whose trailing point is then cut off, giving 5.
int originalScale=bd.scale();
if(originalScale==desiredScale){
return bd;
}else if(originalScale < desiredScale){
return bd.setScale(desiredScale);
}else if (originalScale == 0){
return bd;
}else{
String text=""+bd;
int firstStrippedCharIdx=text.length();
int lastStrippedCharIdx=firstStrippedCharIdx-1-(originalScale-desiredScale);
for(int r=text.length()-1;r>=lastStrippedCharIdx;r--){
char ch=text.charAt(r);
if(ch=='0'){
firstStrippedCharIdx=r+1;
}else{
firstStrippedCharIdx=r+1;
break;
}
}

text=text.substring(0,firstStrippedCharIdx);
if(text.charAt(text.length()-1)=='.'){
return new BigDecimal(text.substring(0,firstStrippedCharIdx-1));
}
return new BigDecimal(text);
}
}

public static BufferedImage findImageFile(String fullPathWithoutExtension,String possibleExtensions){
try{
// Tries the ";"-separated extensions in order and decodes the first file that exists. It gives
// null when none exists, when ImageIO cannot decode the file, or when any exception occurs.
Vector extensionsVector=splitString(possibleExtensions,";");
for(Iterator itExt=extensionsVector.iterator();itExt.hasNext();){
String currentExt=(String)itExt.next();
File possibleFile=new File(fullPathWithoutExtension+"."+currentExt);
if(possibleFile.exists()){
return ImageIO.read(possibleFile);
}
}
return null;
}catch(Exception exc){
return null;
}
}

public static byte[] imageToBytes(BufferedImage bi,String extension) throws IOException{
// Encodes with defaultJpegQuality, which applies only when the extension is "jpg".
float quality=Util.defaultJpegQuality;
ByteArrayOutputStream baos=encodeImage(bi,quality,extension);
byte[] ret=baos.toByteArray();
return ret;
}

public static byte[] imageToBytesWithQuality(BufferedImage bi,float quality,String extension) throws IOException{
ByteArrayOutputStream baos=encodeImage(bi,quality,extension);
byte[] ret=baos.toByteArray();
return ret;
}

private static ByteArrayOutputStream encodeImage(BufferedImage bi,float quality,String extension)throws IOException{
// Uses the first ImageIO writer for the suffix and throws IllegalStateException when there is
// none. The quality is set only for the exact lower-case extension "jpg"; other spellings use the
// writer defaults. The stream is flushed so every byte is in the buffer before it is returned.
Iterator writers=ImageIO.getImageWritersBySuffix(extension);
if(!writers.hasNext())throw new IllegalStateException("SIN IMAGE WRITER");
ImageWriter writer=(ImageWriter)writers.next();
ImageWriteParam iwp=writer.getDefaultWriteParam();
if(extension.equals("jpg")){
iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
iwp.setCompressionQuality(quality);
}
ByteArrayOutputStream baos=new ByteArrayOutputStream(1024*16);
ImageOutputStream ios=ImageIO.createImageOutputStream(baos);
writer.setOutput(ios);
IIOImage bii=new IIOImage(bi,null,null);
writer.write(null,bii,iwp);
ios.flush();
return baos;
}

public static BufferedImage shrinkToMaxKb(BufferedImage bi,int sizeKb,String extension) throws IOException{
float minCompressionJpeg=Util.defaultJpegQuality;
return shrinkToMaxKb(bi,sizeKb,minCompressionJpeg,extension);
}

// Binary search for the largest scale percentage whose encoded size fits in maxSizeKb.
public static BufferedImage shrinkToMaxKb(BufferedImage bi,int maxSizeKb,float minQuality,String extension)throws IOException{
// An image that already fits comes back unchanged. minPercent stays at a size that fits, or 1 when
// nothing smaller has been tested, and maxPercent stays at one that is too large; the search ends
// when they are adjacent. The final resize is done again at minPercent, because the last candidate
// may be one that was rejected.
ByteArrayOutputStream bao=encodeImage(bi,minQuality,extension);
if(bao.size() <= (maxSizeKb*1024)){
return bi;
}
int minPercent=1;
int maxPercent=99;
BufferedImage candidateImg=null;
int candidatePercent=-1;
while(maxPercent>minPercent+1){
candidatePercent=(minPercent+maxPercent)/2;
candidateImg=resizeByPercent(bi,candidatePercent);
bao=encodeImage(candidateImg,minQuality,extension);
if(bao.size()<=(maxSizeKb*1024)){
minPercent=candidatePercent;
}else{
maxPercent=candidatePercent;
}
}
return resizeByPercent(bi,minPercent);
}

public static BufferedImage resizeToFit(BufferedImage originalImage,int maxWidth,int maxHeight){
if(originalImage==null){return null;}
Dimension fitDim=fitDimension(originalImage,maxWidth,maxHeight);
return resizeBicubic(originalImage,fitDim.width,fitDim.height);
}

public static Dimension fitDimension(BufferedImage originalImage,int maxWidth,int maxHeight){
if(originalImage==null){
return null;
}else{
return fitDimensions(originalImage.getWidth(),originalImage.getHeight(),maxWidth,maxHeight);
}
}

/**
 * Compares aspect ratios: a wider image takes maxWidth and scales its height, truncated; otherwise
 * it takes maxHeight. 1600x900 into 800x800 gives 800x450. Small images are enlarged: 100x50 gives
 * 800x400.
 */
public static Dimension fitDimensions(int originalWidth,int originalHeight,int maxWidth,int maxHeight){
int adjustWidth=0;
int adjustHeight=0;
if((originalWidth*1.0)/originalHeight>(maxWidth*1.0)/maxHeight){
adjustWidth=maxWidth;
adjustHeight=new Double(originalHeight/((originalWidth*1.0) / adjustWidth)).intValue();
}else{
adjustHeight=maxHeight;
adjustWidth=new Double(originalWidth/((originalHeight*1.0) / adjustHeight)).intValue();
}
return new Dimension(adjustWidth,adjustHeight);
}

/**
 * Integer percentages with truncation and a floor of one pixel, so 150x75 at 1% gives 1x1.
 */
public static BufferedImage resizeByPercent(BufferedImage originalImage,int percent){
if(originalImage==null){return null;}
int originalWidth=originalImage.getWidth();
int originalHeight=originalImage.getHeight();
int adjustWidth=originalWidth*percent/100;
int adjustHeight=originalHeight*percent/100;
if(adjustWidth==0)adjustWidth=1;
if(adjustHeight==0)adjustHeight=1;
return resizeBicubic(originalImage,adjustWidth,adjustHeight);
}

public static BufferedImage resizeByPercentDecimal(BufferedImage originalImage,BigDecimal percent){
if(originalImage==null){return null;}
int originalWidth=originalImage.getWidth();
int originalHeight=originalImage.getHeight();
// The double product is truncated to an int before dividing by 100, so 12.5% of 300 gives
// 3750/100, that is 37.
int adjustWidth=( (int)(percent.doubleValue()*originalWidth)/100);
int adjustHeight=( (int)(percent.doubleValue()*originalHeight)/100);
if(adjustWidth==0)adjustWidth=1;
if(adjustHeight==0)adjustHeight=1;
return resizeBicubic(originalImage,adjustWidth,adjustHeight);
}

// Halves the size step by step until the target size is reached.
public static BufferedImage resizeBicubic(BufferedImage sourceImage,int toX,int toY){
    if(sourceImage == null)return null;
    BufferedImage background;
    // Opaque sources become RGB and all others ARGB, so transparency is kept across the passes.
    int imageType =sourceImage.getTransparency();
    if(imageType==Transparency.OPAQUE){
      imageType = BufferedImage.TYPE_INT_RGB;
    }else{
      imageType = BufferedImage.TYPE_INT_ARGB;
    }
    BufferedImage temp = sourceImage;
    int thumbW = sourceImage.getWidth();
    int thumbH = sourceImage.getHeight();
    int xx=toX;
    int yy=toY;
    // When the size already matches, the source object itself is returned, not a copy.
    if(thumbW == xx){
      if(thumbH==yy){
        return temp;
      }
    }
    // Each pass halves any dimension larger than the target, clamping at the target, while smaller
    // dimensions jump straight to it; the loop repeats until both match. 1000x400 to 300x300 goes
    // to 500x300, then to 300x300, with bicubic interpolation on each pass.
    do{
      if( thumbW>xx){
        thumbW /= 2;
        if(thumbW<xx){
          thumbW = xx;
        }
      }else{
        if(thumbW<xx){
            thumbW = xx;
        }
      }
      if(thumbH>yy){
        thumbH /= 2;
        if(thumbH<yy){
            thumbH = yy; 
        }
      }else{
        if(thumbH<yy){
          thumbH = yy;
        }
      }
 background = new BufferedImage(thumbW, thumbH, imageType);
      Graphics2D g2d = background.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
      g2d.drawImage(temp, 0, 0, thumbW, thumbH, null);
      g2d.dispose();
      temp = background;
    }while(thumbW != xx || thumbH != yy );
    return temp;
}

public static BigDecimal parseCommaDecimal(String possibleDecimal){
// The input must not contain thousands dots: "1,5" gives 1.5, but "1.234,5" becomes "1.234.5" and
// throws NumberFormatException.
return new BigDecimal(possibleDecimal.trim().replace(',','.'));
}

public static String toCommaString(BigDecimal value){
return value.toString().replace('.',',');
}

public static String toCommaStringRounded(BigDecimal value){
return Util.toCommaStringScaled(value,0);
}

public static String toCommaStringScaled(BigDecimal value,int scale){
// Strips trailing zeros down to the given scale, then swaps the point for a comma: 2.500 with
// scale 1 gives "2,5".
return Util.stripZerosToScale(value,scale).toString().replace(".",",");
}


public static long getLongColumn(ResultSet rs,int columnIdx)throws SQLException{
// SQL NULL gives 0. Decimal values are truncated toward zero, and any other type must be a Number,
// or the cast throws ClassCastException.
Object value=rs.getObject(columnIdx);
if(value==null){
return 0L;
}else if(value instanceof BigDecimal){
return ((BigDecimal)value).longValue();
}else if(value instanceof Double){
return ((Double)value).longValue();
}else{
return ((Number)value).longValue();
}
}

public static boolean containsLong(long selId,Vector longIds){
// The elements must be Long; the cast is unchecked, so a wrong element type fails only when it is
// read.
for(Long longId : (Vector<Long>)longIds){
if(selId==longId.longValue()){
return true;
}
}
return false;
}

public static boolean containsInteger(int selId,Vector ids){
// The elements must be Integer; the linear search is used by addIfAbsent, containsAll and
// removeAllIn.
for(Integer id:(Vector<Integer>)ids){
if(selId==id.intValue()){
return true;
}
}
return false;
}

public static boolean startsWithAny(String entry,String[] prefixes){
	// Both sides are upper-cased, so "readme.txt" starts with "READ".
	entry = entry.toUpperCase();
	for(String prefix : prefixes){
if(entry.startsWith(prefix.toUpperCase())){
	return true;
}
	}
	return false;
}

public static boolean containsIgnoreCase(String str,Vector strings){
	for(String validString:(Vector<String>)strings){
if(validString.equalsIgnoreCase(str)){
	return true;
}
	}
	return false;
}


public static boolean containsDate(SimpleDate targetDate,Vector validDates){
for(SimpleDate validDate:(Vector<SimpleDate>)validDates){
// Equality means compareDates returns 0.
if(validDate.compareDates(targetDate) == 0){
	return true;
}
	}
	return false;
}


public static int indexOfIgnoreCase(String target,Vector values){
	for(int i=0;i<values.size();i++){
String value=(String)values.get(i);
if(target.equalsIgnoreCase(value )){
	return i;
}
	}
	return -1;
}

public static int indexOfInt(int intValue,Vector values){
	for(int i=0;i<values.size();i++){
int value=((Integer) values.get(i)).intValue();
if(intValue==value){
	return i;
}
	}
	return -1;
}

public static int indexOfIntArray(int id,int[] validIds){
	for(int i=0;i<validIds.length;i++){
int validId=validIds[i];
if(id==validId){
return i;
}
	}
	return -1;
}

public static Vector indexesOf(Vector valueIds,int[] validIds){
	// For each value of valueIds found in validIds, its position in validIds is recorded; values
	// that are absent are skipped. valueIds [7,3,9] with validIds {3,7} give [1,0]; mapIndexes
	// maps such positions back to ids.
	Vector indexes=new Vector();
	for(int i=0;i<valueIds.size();i++){
int valueId=((Integer)valueIds.get(i)).intValue();
int posIndexes=indexOfIntArray(valueId,validIds);
if(posIndexes!=-1){
	indexes.add(Integer.valueOf(posIndexes));
}
	}
	return indexes;
}

public static Vector parseIntList(String commaOrSpaceSeparatedList,String separator,int minimumValue){
// separator is a regular expression. One element that fails Validators.isIntAtLeast with
// minimumValue makes the whole result null.
String[] elements=commaOrSpaceSeparatedList.split(separator);
Vector ret=new Vector();
for(int i=0;i<elements.length;i++){
String elementI=elements[i];
elementI=elementI.trim();
if(!Validators.isIntAtLeast(elementI,minimumValue)){
return null;
}
ret.add(Integer.valueOf(Integer.parseInt(elementI)));
}
return ret;
}

public static String joinVector(Vector v){
	return joinWithSeparator(v,true);
}

public static String joinStrings(String ...args){
	
	Vector v = new Vector();
	for (String string : args) {
		v.add(string);
	}
	return joinWithSeparator(v,true);
}

public static String joinWithSeparator(Vector initialValues,boolean skipEmpty){
// The first element is always taken, even when empty; a comma is added only when text is already
// present. With skipEmpty, ["", "a", "", "b"] gives "a,b". Without it, ["a", ""] gives "a," while
// ["", "b"] gives "b". Null elements become the text "null".
if(initialValues.size()==0){
return "";
}
String connected=""+initialValues.get(0);
for(int i=1;i<initialValues.size();i++){
String valueI=""+initialValues.get(i);
if(!skipEmpty||valueI.length()>0){
if(connected.length()>0){
connected+=",";
}
connected+=initialValues.get(i);
}
}
return connected;
}

// Draws the image over an indexed image whose white background is transparent.
public static BufferedImage toIndexedCopy(BufferedImage originalImage){
// The image is filled with white first so the pixel at (0,0) holds the white palette entry; that
// entry is then made transparent before the original is drawn on top.
BufferedImage indexedImage=new BufferedImage(originalImage.getWidth(),originalImage.getHeight(),BufferedImage.TYPE_BYTE_INDEXED);
Graphics gr=indexedImage.getGraphics();
gr.setColor(new Color(255,255,255));
gr.fillRect(0,0,indexedImage.getWidth(),indexedImage.getHeight());
indexedImage=withTransparentColorAt(indexedImage,0,0);
Graphics2D g=indexedImage.createGraphics();
g.drawImage(originalImage,0,0,null);
return indexedImage;
}

// Makes the palette entry of the pixel at (x,y) the transparent one.
public static BufferedImage withTransparentColorAt(BufferedImage bufferedImageWithColor,int x,int y){
// Images without an indexed color model come back unchanged. The new model copies the palette and
// marks the entry found at (x,y) as transparent, and the new image shares the raster, so pixel
// data is not copied.
ColorModel cm=bufferedImageWithColor.getColorModel();
if(!(cm instanceof IndexColorModel)){
return bufferedImageWithColor ;
}
IndexColorModel icm=(IndexColorModel)cm;
WritableRaster raster=bufferedImageWithColor .getRaster();
int pixel=raster.getSample(x,y,0);
int mapSize=icm.getMapSize();
byte[] rmix=new byte[mapSize];byte[] gmix=new byte[mapSize];byte[] bmix=new byte[mapSize];
icm.getReds(rmix);icm.getGreens(gmix);icm.getBlues(bmix);
IndexColorModel icmOwn=new IndexColorModel(8,mapSize, rmix,gmix,bmix,pixel);
return new BufferedImage(icmOwn,raster,bufferedImageWithColor .isAlphaPremultiplied(),null);
}

public static String sha1Hex(byte[] source)throws NoSuchAlgorithmException{
// "SHA" selects SHA-1 in the standard providers, so the result is 40 lower-case hex digits.
// Integer.toHexString gives eight digits for a negative byte, such as "ffffff80", so only the last
// two are kept, and single digits are zero-padded.
MessageDigest sha=MessageDigest.getInstance("SHA");
sha.update(source);
byte[] bytes=sha.digest();
String result="";
for(int index = 0;index<bytes.length;index++) {
String hex = Integer.toHexString(bytes[index]);
if (hex.length() == 1) hex = "0" + hex;
hex = hex.substring(hex.length() - 2);
result += hex;
}
return result;
}

/**
 * 0 or 1 selects dotted and dashed RUT formatting in formatRutWithMode; 2 and above only trim.
 */
public static int rutMode=1;

/**
 * Default labels returned by currencySymbolFor, currencyName and replaceRutLabel; they can be
 * reassigned at runtime.
 */
public static String currencySymbol="$";
public static String currencyName="pesos";
public static String taxLabel="IVA";
public static String rutLabel="RUT";
public static String dispatchGuideName="Guía de Despacho";public static String dispatchGuideAbbrev="G.D.";
   /**
    * Index 0 is blank, so the names sit at indexes 1 to 7.
    */
   public static String[] weekdayNames={"","Lunes","Martes","Miércoles","Jueves","Viernes","Sábado","Domingo"};

 public static String digitChars="1234567890";
 /**
  * Character set checked by isAllowedChars; the space is not included.
  */
 public static String validChars="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"+digitChars+"-$/+%"; 

/**
 * Used by imageToBytes and the three-argument shrinkToMaxKb.
 */
private static float defaultJpegQuality=0.8F;

protected final static char[] hexDigits="0123456789ABCDEF".toCharArray();

/**
 * Convert a byte array to a string like 01FA40B3. 
 */
public static String toHex(byte[] byteArray){
  char[] chars=new char[2*byteArray.length];
  for(int i=0;i<byteArray.length;++i){
    // Masking with 0xff turns the signed byte into 0 to 255, so the unsigned shift yields the high
    // nibble: byte -6 becomes 250, written as "FA".
    int current=byteArray[i]&0xff;
    chars[2 * i]=hexDigits[current>>>4];
    chars[2 * i+1]=hexDigits[current&0xf];
  }
  return new String(chars);
}

public static byte[] readAll(InputStream inputStream) throws IOException{
	ByteArrayOutputStream bao = new ByteArrayOutputStream();
	byte[] buffer = new byte[4096];
	int count = 0;
        // Reads until end of stream in 4 KB chunks; the stream is left open for the caller to
        // close.
        while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
        	bao.write(buffer, 0, count);
        }
        bao.flush();
        byte[] req=bao.toByteArray();
        return req;
}

    static{
      // "datos" does not need to exist: its absolute parent is the working directory. baseDir has
      // to be set before computeTempDir, which reads it on macOS-named systems. The fields baseDir
      // and tempDir are declared after this block without initializers; adding one would overwrite
      // the values set here.
      Util.baseDir=new File("datos").getAbsoluteFile().getParent();
     Util.tempDir=computeTempDir();
    // A computed value of the bare text "temp_dir" is made absolute under baseDir.
    if(Util.tempDir.equals("temp_dir")){
      Util.tempDir=Util.baseDir+File.separator+"temp_dir";
    }
    
      File tempDirFile=new File(Util.tempDir);
      if(!tempDirFile.exists()){
        try{
          // mkdirs reports failure by returning false, so the catch sees only runtime exceptions
          // such as SecurityException.
          tempDirFile.mkdirs();
        }catch(Exception exc){
          System.out.println("No existe carpeta temporal, y tampoco se puede crear!?\n"+exc.getMessage());
        }
      }
    }

    
/** Absolute parent directory of the "datos" directory. */
public static String baseDir;


 public static String tempDir;



  /**
   * Falls back to computing the path when tempDir is null.
   */
  public static String getTempDir(){
    if(tempDir!=null){
      return tempDir;
    }else{
      return computeTempDir();
    }
  }
  
  public static String computeTempDir(){
    // An os.name containing "MAC", in any case, selects a temp folder under baseDir; other systems
    // use java.io.tmpdir.
    if(System.getProperty("os.name").toUpperCase().indexOf("MAC")!=-1){
      return new File(baseDir+File.separator+"temp").getAbsolutePath();
    }else{
      return System.getProperty("java.io.tmpdir");
    }
  }

}
