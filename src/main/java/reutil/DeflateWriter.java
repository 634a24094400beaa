package reutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.Deflater;

/** Comprime valores tabulares con Deflater; las fechas se anotan restando una base constante
* para ahorrar espacio.
*
*/
public class DeflateWriter implements Serializable {

    private Deflater deflater= new Deflater();
    private ByteArrayOutputStream comprBuff;
    private ByteArrayOutputStream carry;  // flujo que no se vació en deflateChunck
    private ByteArrayOutputStream output;  // archivo comprimido

    public DeflateWriter( int initialSize ) {
        deflater.setLevel(Deflater.BEST_COMPRESSION);
        comprBuff= new ByteArrayOutputStream(0);
        carry= null;
        output= new ByteArrayOutputStream(initialSize);
    }

    /**
     * Every value starts with an apostrophe, so nulls and empty values still take a slot and keep
     * positions aligned.
     */
    public void writeValue( Object value ) throws Exception {
        // anota un valor codificable en el buffer
        comprBuff.write("'".getBytes("UTF-8"));  // separador; se escribe también para valores nulos
        if( value == null )  return;
        if( (""+value).length() == 0 )  return;
        // Type code "3" (text) marks any class not listed, and other numbers go as BigDecimal, as
        // Report.parseCell reads them back.
        String code="3";
        if( value instanceof Long )
            code= "0";
        else if( value instanceof Integer )
            code= "1";
        else if( value instanceof Number )
            code= "2";
        else if( value instanceof String )
            code= "3";
        else if( value instanceof SimpleDate )
            code= "4";
        else if( value instanceof CellValue )
            code= "5";
        else if( value instanceof Boolean )
            code= "6";
        else if( value instanceof DateRange )
            code= "7";
        else if( value instanceof Character )
            code= "8";
        else if( value instanceof MonthYear )
            code= "9";
        else if( value instanceof DateTime )
            code= "E";
        // Dates are written as offsets from a fixed base to shorten them, e.g. packed 20240315
        // becomes 240315; date-times subtract the same base scaled by 1e6.
        if( value instanceof SimpleDate )
            comprBuff.write((code+(((SimpleDate) value).toPackedInt()-20000000)).getBytes("UTF-8"));
        else if( value instanceof DateTime )
            comprBuff.write((code+(((DateTime) value).toLongKey()-(long)20000000e6)).getBytes("UTF-8"));
        else  // un apostrofe dentro del valor va como caracter 0, pues separa los valores
            comprBuff.write((code+(""+value).replace('\'', '\0')).getBytes("UTF-8"));
    }

    /**
     * Compresses the buffered values; without finish the data stays inside the open deflater
     * stream.
     */
    public void deflateChunk( boolean finish ) throws IOException {
        // agrega nueva sección con registros completos al archivo comprimido.
        // si no se puede finalizar la sección la mantiene en memoria para pedir más registros.
        byte deflBuffer[]= null;
        // Bytes not consumed by the previous call are placed before the new values.
        if( carry != null  &&  carry.size() != 0 ) {
            ByteArrayOutputStream deflInput= new ByteArrayOutputStream(0);
            deflInput.write( carry.toByteArray() );
            deflInput.write( comprBuff.toByteArray() );
            deflBuffer= deflInput.toByteArray();
            carry= null;
        }
        else
            deflBuffer= comprBuff.toByteArray();

        deflater.setInput(deflBuffer);
        if( finish )
            deflater.finish();

        byte buffer[] = new byte[4096];
        // Compress the data
        int chunkBase= (int)deflater.getBytesRead();
        while( !deflater.finished() ) {
            int count= deflater.deflate(buffer);
            if( count == 0  &&  deflater.needsInput() ) {
                carry= new ByteArrayOutputStream(0);
                // Saves the tail of the input that the deflater did not count as read, so it is
                // fed again on the next call.
                carry.write( deflBuffer, 0, deflBuffer.length-((int)deflater.getBytesRead()-chunkBase) );
                break;
            }
            output.write(buffer,0,count);
        }

        comprBuff.reset();
    }

    /**
     * Returns output and ends the deflater; deflater.finish is never called here, so
     * deflateChunk(true) must run first.
     */
    public byte[] finish() throws IOException {
        output.close();
        deflater.end();
        comprBuff= null;
        carry= null;
        return output.toByteArray();
    }

}
