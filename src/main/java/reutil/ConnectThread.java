/*
 * Runs the login dialog's startup work on its own thread: unless in first-key mode it loads the
 * company list, reporting any exception as a damaged configuration file, then refreshes the
 * connect button, caps-lock label and repaint.
 */
package reutil;

class ConnectThread extends Thread{

	LoginDialog dialog;
	final LoginDialog owner;
	boolean firstKeyMode;
	
	public ConnectThread(LoginDialog owner,LoginDialog dialog,boolean firstKeyMode){
		
		this.owner=owner;
		this.dialog=dialog;
		this.firstKeyMode=firstKeyMode;

	}
	
	@Override
	public void run(){
		
		if(!firstKeyMode){
			try{
				owner.loadCompanies();
			}
			catch(Exception e){
				UtilI.showProblem(dialog, "El archivo con los datos de configuraci\u00f3n para conexi\u00f3n al servidor se encuentra da\u00f1ado.\n\nSe debe corregir en bot\u00f3n 'Config'.\n\nFavor contacte a soporte.");
			}
		}
		
		owner.updateConnectButton();
		
		owner.updateCapsLock();
		
		owner.repaint();
        
	}
	
}
