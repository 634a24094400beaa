package reutil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;

public class FilePartReader{
	private long sessionId = 0;
	private int loadedPart = -1;
	private byte[] buffer = null;
	private int memPartMb, transferMb;
	private long bytesLoaded; //cuando bytesLoaded = -1 es porque no hay mas
	private int partsPerChunk;
	
	private File file = null;
	private BufferedInputStream stream = null;
	private long startTime, lastAccess;
	private int totalParts = 0;
	
	public static Vector activeReaders = new Vector();
	
	public FilePartReader(File f, int _memPartMb, int _transferMb) 
			throws IOException{
		sessionId = (long)(new SecureRandom().nextDouble()*10000000000000d);
		file = f;
		memPartMb = _memPartMb;
		transferMb = _transferMb;
		partsPerChunk = (transferMb/memPartMb);
		startTime = System.currentTimeMillis();
		totalParts = countParts(f, _memPartMb);
		}
	
	public byte[] readTransferPart(int partTrans) throws IOException{
		System.out.println("getParteTrans "+partTrans+" para archivo "+file.getPath());
		lastAccess = System.currentTimeMillis(); // ultimo acceso
	
		int partMem = partTrans/partsPerChunk;
		int offsetPart = partTrans % partsPerChunk;

		if(partMem != loadedPart){ // esta parte de memoria aun no se ha cargado
			if(stream == null) // no hay archivo, abrir
				stream = new BufferedInputStream(new FileInputStream(file));
			int capMem = transferMb*1024*1024;
			buffer = new byte[capMem]; // volver a crear respaldo
			// leer un buffer completo en este bloque
			bytesLoaded = stream.read(buffer, 0, capMem);
			loadedPart = partMem;
			// cerrar si este ha sido el ultimo bloque
			if(partMem == (totalParts-1)/partsPerChunk)
				stream.close();
			}
		// se leyo el byte -1, es el final
		if(bytesLoaded == -1){
			System.out.println("se acabó no hay parteMem="+partMem+" para parteTrans="+partTrans);
			return null;
			}
		// leer la parte del tamaño requerido que sea
		// calcular
		int offsetIni = offsetPart*memPartMb*1024*1024;
		int offsetEnd = (offsetPart+1)*memPartMb*1024*1024;
		if(offsetEnd > bytesLoaded) // última parte
			offsetEnd = (int)bytesLoaded;
		// copiar segmento
		byte[] part = Arrays.copyOfRange(buffer, offsetIni, offsetEnd);
		return part;
		}
	
	private int countParts(File f, int sizePartMb) throws IOException{// en MB
		long fSize = f.length();
		int count = (int)(fSize / (sizePartMb*1024*1024));
		if((long)count*sizePartMb*1024*1024 == fSize)
			return count;
		else
			return count+1; // un parte mas, porque se necesitan enteros
		}

	public int getTotalParts(){
		return totalParts;
		}
	
	public long getSessionId(){
		return sessionId;
		}
	
	public static void registra(FilePartReader reader){
		activeReaders.add(reader);
		}
	
	public static byte[] getParte(long id, int partTrans) throws IOException{
		System.out.println("pide parte transf "+partTrans+" de id "+id);
		for(int i=0; i<activeReaders.size(); i++){
			FilePartReader reader = (FilePartReader)activeReaders.get(i);
			if(id == reader.sessionId){
				if(partTrans == -1){// acabo de descargar, eliminar el reader
					if(reader.stream != null)
						reader.stream.close();
					activeReaders.removeElementAt(i);
					return null;
					}
				else
					return reader.readTransferPart(partTrans);
				}
			}
		// ya no existe este session id, quizas nunca existio
		return  null;
		}
	}
