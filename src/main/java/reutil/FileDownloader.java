/*
 * Downloads one file over HTTP into a local path as a cancellable background task. setTarget
 * stores host, path and target, and run hands them to download, which opens the URL, streams it to
 * disk through copyStream and then sets the inherited finished flag or, when aborted, deletes the
 * partial file. Progress lives in totDownloaded, which getDetail reports in kilobytes; failures
 * are stored in the inherited error field before being rethrown.
 */
package reutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader extends BackgroundTask{
	/**
	 * Grows as copyStream writes each chunk and is never reset, so reusing one instance adds to
	 * the previous count.
	 */
	private long totDownloaded = 0;
	private String host, path, target;

	public FileDownloader(String nombBnd, boolean cancelable){
		super(nombBnd, "Descargando archivo..." , cancelable);
		}

	@Override
	public String getDetail(){
		// Integer division: 20000 bytes shows as 19 kb.
		return Util.formatThousands(totDownloaded/1024)+" kb"; 
		}

	/**
	 * Must be called before run, which reads these fields.
	 */
	public void setTarget(String host, String path, String target){
		this.host = host;
		this.path = path;
		this.target = target;
		}

	@Override
	public void run(){
		try{ download(host, path, target); }
		catch(Exception ex){}
		}
	
	public void download(String host, String path, String target) throws Exception{
		try{
			URL url = buildUrl(host, path);
			// abrir stream
			InputStream in = url.openConnection().getInputStream();
			FileOutputStream out = new FileOutputStream(target);
			// descargar
			copyStream(in, out);
			// terminar
			if(aborted) // descarga cancelada por el usuario
				new File(target).delete(); // eliminar un posible archivo incompleto
			else
				finished = true;
			}
		catch(Exception ex){
			// Recorded on the task before rethrowing; run swallows the exception, so error is the
			// only trace of a failure on that path.
			error = ex;
			throw ex;
			}
		}
	
	private void copyStream(InputStream in, FileOutputStream out) throws Exception{
		byte buffer[] = new byte[16384];
		int gotBytes = 0;
		try{
			// aborted is checked before every read, so a cancel takes effect after at most one
			// more 16 KiB chunk; a read returning 0 or -1 ends the copy.
			while(!aborted && (gotBytes = in.read(buffer)) > 0){// mientras haya archivo
				out.write(buffer, 0, gotBytes); // escribir
				totDownloaded += gotBytes;
				}
			}
		finally{
			// Both streams are closed even when a read or write throws.
			out.close();
			in.close();
			}
		}

	public static URL buildUrl(String host, String subpath) throws MalformedURLException{
		// A slash is always inserted between host and path, so a path given with a leading slash
		// yields a double slash.
		return new URL("http://"+host+"/"+subpath);
		}

	}
