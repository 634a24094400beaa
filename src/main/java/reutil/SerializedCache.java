package reutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class SerializedCache implements Serializable {

	public int version= 0;
	public long timestamp= 0;
	/**
	 * entries is expected to hold only DbRecord objects; serialize casts each element.
	 */
	public Vector entries= new Vector();

		// registros comprimidos por compress;
		// decompress los vuelve a poner en entries.
	public byte[] compressed= null;

	public SerializedCache() {
		super();
		reset();
	}

		/**
			Inicializa las entradas del cache.
		*/
	public void reset() {
		version= 0;
		timestamp= 0;
		entries= new Vector();
	}

		/**
			Regresa una cadena obtenida seriaizando
			cada objeto y colocándolos en un canal.
		*/
	public String serialize() {
		// serializa los vectores dbRecords
		try {
			ByteArrayOutputStream str= new ByteArrayOutputStream(0);

			// The header is "version'timestamp'count'", followed by each record's own
			// serialization, which parse reads back in the same order.
			str.write((version + "'" + timestamp + "'" + entries.size() + "'").getBytes("UTF-8"));
			for (int i=0; i<entries.size(); i++) {
				DbRecord record= (DbRecord) entries.elementAt(i);
				str.write(record.serialize().getBytes("UTF-8"));
			}
			return str.toString("UTF-8");
		} catch (Exception e) {
			// Any failure returns null, and compress would then throw NullPointerException on
			// s.length().
			return null;
		}

	}

		/**
			Lee los campos y los registros desde la cadena
			a partir de first y regresa la posición final.
		*/
	public int parse(String string, int first) {
		int endm;
		int rows;

		// parse appends to entries without clearing them, so callers reset first, as decompress
		// does. A missing quote makes indexOf return -1 and substring throw.
		endm= string.indexOf("'", first);
		version= Integer.parseInt(string.substring(first, endm));

		first= endm+1;
		endm= string.indexOf("'", first);
		timestamp= Long.parseLong(string.substring(first, endm));

		first= endm+1;
		endm= string.indexOf("'", first);
		rows= Integer.parseInt(string.substring(first, endm));

		for (int i= 0; i< rows; i++) {
			DbRecord record= new DbRecord();
			// Each record starts one past the previous end index, and the returned index is where
			// the next read resumes.
			endm= record.parse(string, endm+1);
			entries.addElement(record);
		}

		return endm;
	}

		/**
			Comprime los registros y limpia los registros.
			Para ello primero lo serializa y después
			lo comprime.
			Si entries es pequeño (menos de 24 registros)
			no hace nada.
		*/
	public void compress() throws IOException {

		// sale si no tiene caso compresión.
		if (entries.size() < 24) {
			return;
		}

		long start = System.currentTimeMillis();

		// serializa
		String s= serialize();
		long serializedLength= s.length();

		// compresión total - mas lenta pero mejor compresión
		Deflater compresser = new Deflater();
		compresser.setLevel(Deflater.BEST_COMPRESSION);

		// coloca la fuente
		compresser.setInput(s.getBytes("UTF-8"));
		compresser.finish();

		// todos los bits a comprimir
		ByteArrayOutputStream compressed_bits = new ByteArrayOutputStream(0);

		// algo para moverlos y alimento
		byte[] buffer = new byte[4096];
		int count;

		// aqui es donde los mueve
		while (!compresser.finished()) {
			count = compresser.deflate(buffer);
			compressed_bits.write(buffer, 0, count);
		}

			// libera
		compressed_bits.close();
		buffer= null;
		s= null;
		compresser.end();
		compresser= null;

			// obtiene
		compressed= compressed_bits.toByteArray();
		// After compressing, entries is empty until decompress runs; the records live only in
		// compressed.
		entries.clear();
		compressed_bits= null;

		long total = System.currentTimeMillis() - start;
		// The ratio compares compressed bytes with the serialized length in characters, so it is
		// approximate for non-ASCII text.
		System.out.println("compresión caché " + ( (compressed.length*100) / serializedLength) + "% en " + total + " ms");
	}

		/**
			Decomprime los registros y los reconstruye con parse.
		*/
	public void decompress() throws IOException {
		if (compressed== null) {
			return;
		}

		Inflater decompresser = new Inflater();
		decompresser.setInput(compressed);

		ByteArrayOutputStream decompressed_bits = new ByteArrayOutputStream(0);
		byte[] buffer = new byte[4096];
		try {
			while (!decompresser.finished()) {
				int count = decompresser.inflate(buffer);
				decompressed_bits.write(buffer, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		compressed= null;

		// produce la matriz resultante
		String result= decompressed_bits.toString("UTF-8");
		buffer= null;
		decompressed_bits= null;
		decompresser.end();
		decompresser= null;
		// reset clears entries before parse fills them, so no records are duplicated.
		reset();
		parse(result, 0);
	}
}
