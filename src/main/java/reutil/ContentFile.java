package reutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Vector;

/**
 * A file held in memory: its name, its content as bytes, and (for text files) its lines.
 */
public class ContentFile implements Serializable {
	public String name = "";
	public byte[] bytes = new byte[0];
	public Vector lines = new Vector();

	public ContentFile() {
	}

	/** Lee el contenido del archivo en bytes. */
	public void readBytes(File file) throws IOException {
		bytes = Files.readAllBytes(file.toPath());
	}

	/** Toma el nombre y el contenido del archivo. */
	public void loadBinary(File file) throws IOException {
		name = file.getName();
		readBytes(file);
	}

	/** Lee las líneas del archivo de texto en lines. */
	public void readLines(File file) throws IOException {
		Vector v = new Vector();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while((line = reader.readLine()) != null) v.add(line);
		} finally {
			reader.close();
		}
		lines = v;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	/** Tamaño del contenido en bytes. */
	public long getSize() {
		return bytes == null ? 0 : bytes.length;
	}

	/** El nombre sin la extensión. */
	public String getBaseName() {
		if(name == null) return "";
		int dot = name.lastIndexOf('.');
		return dot == -1 ? name : name.substring(0, dot);
	}

	/** La extensión del nombre, sin el punto; "" si no tiene. */
	public String getExtension() {
		if(name == null) return "";
		int dot = name.lastIndexOf('.');
		return dot == -1 ? "" : name.substring(dot + 1);
	}

	/** Graba el contenido en el archivo dado. */
	public void saveTo(File file) throws IOException {
		Files.write(file.toPath(), bytes == null ? new byte[0] : bytes);
	}

	/** Graba el contenido en el directorio dado, con su nombre. */
	public void saveToDir(String dir) throws IOException {
		saveTo(new File(dir, name));
	}
}
