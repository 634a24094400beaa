package reutil;

// Tarea larga que ProgressDialog ejecuta en otro hilo, mostrando título, mensaje y detalle.
public abstract class BackgroundTask implements Runnable {
	public String title;
	public String message;
	public boolean cancelable;

	/** el usuario pidió detener la tarea */
	public volatile boolean aborted = false;
	/** la tarea lo marca al terminar su trabajo */
	public volatile boolean finished = false;
	/** error con que terminó la tarea, o null */
	public volatile Exception error = null;

	public BackgroundTask(String title, String message, boolean cancelable) {
		this.title = title;
		this.message = message;
		this.cancelable = cancelable;
	}

	@Override
	public abstract void run();

		/**
			Texto del avance, que el diálogo refresca mientras corre la tarea.
		*/
	public String getDetail() {
		return "";
	}
}
