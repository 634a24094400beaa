package reutil;

import java.io.FileWriter;
import java.io.PrintWriter;

class SaveConfigTask extends SwingWorker{

	final LoginDialog dialog;
	
	SaveConfigTask(LoginDialog dialog){
		
		this.dialog=dialog;
		
	}
	
	@Override
	public Object compute(){
		
        try{
    		PrintWriter w=new PrintWriter(new FileWriter("config_rmi.txt"));
    		String rAddr=dialog.serverAddress;
    		if(dialog.cgiTunnel)
    			rAddr=dialog.serverAddress+"I";
    		w.println(rAddr);
    		w.println(dialog.proxy);
    		w.println(dialog.session.name);
    		w.println(dialog.session.phone);
    		w.close();
        }
        catch(Exception e){
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return null;
        
	}
	
}
