/*
 * Sends mail over SMTP and reads mailboxes over IMAP or POP3, returning either raw messages or
 * MailRecord objects built from them. The send overloads each fill in defaults and funnel into
 * sendSmtpMail, which builds a session from a MailAccount, assembles a plain or multipart message
 * with file attachments and sends it. The readers connect to a store, open the inbox and call
 * skipToDateRange to step through the messages, treating them as ordered by date, to reach those
 * inside a DateRange. fetchPop3Mails and fetchFilteredMails turn each hit into a MailRecord
 * through buildMailRecord, which collects .xml attachments with the recursive
 * extractXmlAttachments; fetchImapMessages instead hands back the messages with the folder and
 * store still open. Several methods write defaults back into the MailAccount they are given, such
 * as protocol and imapPort.
 */
package reutil;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.util.DecodingException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Mail {

	/**
	 * Static and shared by every caller in the JVM; when true, sendSmtpMail swaps all recipients
	 * for a test address, swaps any non-empty CC and prefixes the subject.
	 */
	public static boolean testMode=false;


	/**
	 * The empty Vector of files makes sendSmtpMail send a single-part text body.
	 */
	public static void sendMail(MailAccount cta,String paraAddress,String subject,String content) throws Exception {
		sendMailToList(cta,Util.singleStringVector(paraAddress),subject,content,new Vector());
	}
	public static void sendMailWithFile(MailAccount cta,String para,String subject,String content,File file) throws Exception {
		sendMailToListWithFile(cta,Util.singleStringVector(para),subject,content,file);
	}
	/**
	 * A null file leaves the list empty, so the message goes out as plain text rather than
	 * multipart.
	 */
	public static void sendMailToListWithFile(MailAccount cta,Vector para,String subject,String content,File file) throws Exception {
		Vector files=new Vector();
		if (file != null) {
			files.add(file);
		}
		sendMailToList(cta,para,subject,content,files);
	}
	public static void sendMailToList(MailAccount cta,Vector para,String subject,String content,
		Vector files) throws Exception {
		sendMailWithReplyTo(cta,para,subject,content,null,null,files);
	}
	/**
	 * replyTo and fromName may be null or empty and are then skipped; the empty CC string is read
	 * as no CC.
	 */
	public static void sendMailWithReplyTo(MailAccount cta,Vector para,String subject,String content,String replyTo,String fromName,
		Vector files) throws Exception {
		sendSmtpMail(cta,para,subject,content,replyTo,fromName,files,"");
		
	}
	/**
	 * para and files are read unconditionally further down, so both must be non-null for a send to
	 * go through.
	 */
	public static void sendSmtpMail(MailAccount cta,Vector para,String subject,String content,String replyTo,String fromName,
		Vector files,String cc) throws Exception {
		if (para != null && para.size() > 0) {
			System.out.println("postMail a " + para.get(0));
		} else {
			System.out.println("postMail para es null");
		}
		int i;
		// en modo de prueba los correos se redirigen a direcciones de prueba
		if (testMode) {
			// The caller's own Vector is cleared and refilled, so after the call it holds the test
			// address instead of the real recipients.
			para.clear();
			para.add("tester@mail.example");
			if (cc != null && cc.length() > 0) cc="tester.cc@mail.example";
			subject="[Prueba, borrar] " + subject;
		}
		
		boolean debug=false;

		// Lower-cased in place on the account object. The same value also picks the transport at
		// the getTransport call, unless sslMode is 1.
		cta.protocol=cta.protocol.toLowerCase();
		
		// A port of zero or below falls back to 587 for the properties and for connect alike.
		int port = (cta.port > 0) ? cta.port : 587;

		Properties props = new Properties();
		// sslMode 1 sends over smtps; the session settings and the transport take the same protocol.
		String proto=(cta.sslMode==1) ? "smtps" : cta.protocol;
		props.setProperty("mail.transport.protocol",proto);
		props.put("mail.host", cta.host);
		// The key follows proto: sslMode 1 gives mail.smtps.port, while protocol "SMTP" with
		// another sslMode becomes "smtp" at the toLowerCase step and gives mail.smtp.port.
		props.put("mail."+proto+".port", port);
		// Any startTls value other than 1 turns off both implicit SSL and STARTTLS for this
		// protocol.
		if (cta.startTls==1) {
			props.setProperty("mail."+proto+".starttls.enable","true");
		} else {
			props.put("mail."+proto+".ssl.enable", false);
			props.setProperty("mail."+proto+".starttls.enable","false");
  		}
		props.put("mail."+proto+".auth", "true");
		// The same credentials are passed again to transport.connect further down.
		props.setProperty("mail.user",cta.username);
		props.setProperty("mail.password",cta.password);
		// With trustHost 1 the configured host is named in the ssl.trust property for this
		// protocol.
		if (cta.trustHost == 1) {
			props.setProperty("mail."+proto+".ssl.trust",cta.host);
		}
		System.out.println("propierties set");
		Session session = Session.getInstance(props,null);
		session.setDebug(debug);
		MimeMessage mess=new MimeMessage(session);
		// The sender address is always the account username; fromName only adds a display name.
		if (fromName != null && fromName.length() > 0) {
			mess.setFrom(new InternetAddress(cta.username,fromName));
		} else {
			mess.setFrom(new InternetAddress(cta.username));
		}

	
		 // Each entry is trimmed, then parsed by the InternetAddress constructor, which throws on
		 // a malformed address, so the send fails before any connection is opened.
		 InternetAddress toAddresses[] = new InternetAddress[para.size()];
		for (i=0;i<para.size();i++) {
			String addr=((String) para.get(i)).trim();
			toAddresses[i]=new InternetAddress (addr);
		}
		mess.setRecipients(Message.RecipientType.TO, toAddresses);
		if (cc != null && cc.length() > 0) {
			InternetAddress[] cca = null;
			// The CC string may hold several comma-separated addresses, and all of them go into
			// the CC header.
			cca= InternetAddress.parse(cc);
			mess.setRecipients(Message.RecipientType.CC,cca);
		}
		if (replyTo != null && replyTo.length() > 0) {
			mess.setReplyTo(new Address[] {new InternetAddress(replyTo)});
		}
		mess.setSubject(subject,"UTF-8");
		// With no files the message is one text part; otherwise the text is the first body part,
		// followed by one part per file named after that file.
		if (files.size() == 0) {
			mess.setText(content,"UTF-8");
		} else {
			MimeBodyPart msgB=new MimeBodyPart();
			msgB.setText(content,"UTF-8");
			Multipart mp=new MimeMultipart();
			mp.addBodyPart(msgB);
			for (i=0;i<files.size();i++) {
				File f=(File) files.get(i);
				MimeBodyPart fileBody=new MimeBodyPart();
				FileDataSource fds=new FileDataSource(f);
				fileBody.setDataHandler(new DataHandler(fds));
            	fileBody.setFileName(fds.getName());
            	mp.addBodyPart(fileBody);
            }
			mess.setContent(mp);
		}
		mess.setSentDate(new java.util.Date());
		// The transport comes from the same proto as the properties above, so the mail.<proto>.*
		// settings are the ones in effect.
		Transport transport = session.getTransport(proto);
		transport.connect(cta.host, port, cta.username, cta.password);
		// The envelope takes every recipient of the header, TO and CC.
		transport.sendMessage(mess, mess.getAllRecipients());
		transport.close();
		
	}
	
	
	public static void main(String args[]) throws Exception {
	}



	////////////////////////////////////////////
	// SECCION DE LECTURA DE MENSAJES POP/IMAP
		
	
	public static Report readInboxTable(MailAccount cta,int maxMensajes,DateRange per) throws Exception {
		// Builds a Report of messages inside per, one row each with a running number, subject,
		// sender and date, and stops after maxMensajes rows.
		IMAPFolder f=null;
		Store store=null;
		// Zero is replaced by 993 on the account object itself, so later calls with the same
		// account see 993.
		if (cta.imapPort == 0) cta.imapPort=993;
		try {
			Report t=new Report("INBOX");
			
			// System.getProperties returns the JVM-wide properties, so the protocol set here stays
			// set for every later session.
			Properties props=System.getProperties();
			props.setProperty("mail.store.protocol","imaps");
			Session session=Session.getInstance(props,null);
			store=session.getStore("imaps");
			store.connect(cta.imapHost, cta.imapPort, cta.username, cta.password);
			f=(IMAPFolder) store.getFolder("inbox");
			if (!f.isOpen()) f.open(Folder.READ_ONLY);
			
			Message messages[] = f.getMessages();
			System.out.println("hay "+messages.length + " mensajes (" + f.getUnreadMessageCount() + " no leídos.");
			int i;
			for (i=0;i<messages.length;i++) {
				// skipToDateRange returns the index of the next in-range message at or after i,
				// and the loop's i++ then moves past it, so each matching message is visited once;
				// -1 ends the scan.
				i=skipToDateRange(messages,i,per);
				if (i == -1) break;
				Message message=messages[i];
				if (message instanceof MimeMessage) { // truco para obtener acceso a la cabecera...
					MimeMessage mimeMessage=(MimeMessage)messages[i];				
					System.out.println("UID = "+mimeMessage.getMessageID());
				}
				
				// The received date, or the sent date when the server gives none.
				SimpleDate fechaOrden=getReceivedTime(message);
				// getFrom may return null or an empty array; either one throws on [0], and the
				// catch leaves this placeholder.
				String senderAddress = "(desconocido)";
				try {
					senderAddress=message.getFrom()[0].toString();
				} catch (Exception e) {
				}
				// The row number comes from the row count, so numbers run 1, 2, 3 however many
				// messages were skipped in between.
				t.addRowValues(new Object[] { Integer.valueOf(t.getRowCount()+1),message.getSubject(),
					senderAddress,fechaOrden } );
	  			// The check comes after the add, so a maxMensajes of 0 or below still yields one
	  			// row.
	  			if (t.getRowCount() >= maxMensajes) break;
			}
			f.close(false);
			store.close();
			t.setColumnNames(new String[] { "N°","Asunto","E-mail Remitente","Fecha" });
			return t;
		} catch (Exception e) {
			// On failure both resources are closed, a failure while closing is only printed, and
			// the original exception is rethrown.
			try {
				if (f != null) {
					f.close(false);
				}
				if (store!=null) store.close();
			} catch (Exception e2) {
				System.out.println(e2.getMessage());
			}
			throw e;
		}
		
	}
	////////////////////
	// POP3
	////////////////////
	
	public static Vector fetchPop3Mails(MailAccount cta,int maxMensajes,DateRange per,boolean debugMode) throws Exception {
	  if (cta == null) System.out.println("cta email es null");
	  int port;
	  int nTot;
	  Store store=null;
	  Folder inbox=null;
	  System.out.println("getEmails()...");
	  // Session debug output is captured here, and it is shown only in the exception thrown on
	  // failure when debugMode is set.
	  ByteArrayOutputStream baos=new ByteArrayOutputStream();
	  PrintStream ps=new PrintStream(baos);
	  try {
		
		Properties props = new Properties();
		// pop3Ssl 1 selects pop3s, any other value pop3, and every property key below follows that
		// name.
		String proto=(cta.pop3Ssl == 1) ? "pop3s" : "pop3";
		props.put ( "mail."+proto+".host", cta.pop3Host );
		props.put("mail."+proto+".ssl.trust", cta.pop3Host);
		// 995 is the default port whichever of the two protocols is chosen.
		port=(cta.pop3Port > 0) ? cta.pop3Port : 995;
		props.put ("mail."+proto+".port", port );
		if (cta.startTls == 1) {
  		  props.put("mail."+proto+".starttls.enable","true");
  		}
		Session emailSession = Session.getInstance(props);
		if (debugMode) {
		  emailSession.setDebug(true);
		  emailSession.setDebugOut(ps);
		}
		
		System.out.println("emailSession.getStore()..");
		// create the POP3 store object and connect with the pop server
		store=emailSession.getStore(proto);
		System.out.println("store.connect..");
		store.connect(cta.pop3Host, port, cta.username, cta.password);
		// create the folder object and open it
		inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		// retrieve the messages from the folder in an array
		System.out.println("obteniendo mensajes de " + cta.username + "...");
		
		nTot=inbox.getMessageCount();
		// Only the first nMax messages by number are fetched; maxMensajes -1 means no limit.
		int nMax=maxMensajes;
		// For example, nTot 50 with maxMensajes 20 fetches messages 1 to 20, with -1 it fetches
		// all 50, and nTot 10 with maxMensajes 20 fetches 10.
		if (nMax == -1 || nTot < nMax) nMax=nTot;
		Message[] messagearray= inbox.getMessages(1, nMax);	
		System.out.println(nTot+"=>"+nMax+" mensajes");
		Vector datos=new Vector();
		
	    // Debug mode only prints the first and last messages' ID and dates, then returns an empty
	    // Vector without building any records.
	    if (debugMode) {
			if (messagearray.length > 0) {
				Message m=messagearray[0];
				if (m instanceof MimeMessage) { // truco para obtener acceso a la cabecera...
					MimeMessage mimeMessage=(MimeMessage)m;				
					String messageId=mimeMessage.getMessageID();
					System.out.println("UID="+messageId);
				}
				System.out.println("fecha de i=0"+messagearray[0].getReceivedDate()+"   "+messagearray[0].getSentDate());
				System.out.println("fecha de últ"+messagearray[messagearray.length-1].getReceivedDate()+"  "+messagearray[messagearray.length-1].getSentDate());
			} 
			return datos;
		}	
		int nAnalizados=0;
		int i;
		for (i=0;i<messagearray.length;i++) {
			if (maxMensajes != -1) {
				if (datos.size() >= maxMensajes) break;
			}
			i=skipToDateRange(messagearray,i,per);
			if (i == -1) break;
			// An in-range message found past index 200 ends the scan, so only indices 0 to 200 can
			// become records.
			if (i > 200) {
				break;
			}
			MailRecord emr=buildMailRecord(messagearray[i],false);
			nAnalizados++;
			// Each record carries the account's username in reference.
			emr.reference=cta.username;
			emr.replaceNullsWithEmpty();
			datos.add(emr);
		}	
	    // close the store and folder
	    inbox.close(false);
		store.close();
		return datos;
	  } catch (Exception e) {
		try {
		  if (inbox != null) {
			inbox.close(false);
		  }
		  if (store!=null) store.close();
		} catch (Exception e2) { }
		// In debug mode the failure is rethrown as an AppException holding the captured protocol
		// log, a blank line and the original message; otherwise the original exception is
		// rethrown.
		if (debugMode) {
		  ps.flush();
		  ps.close();
		  throw new AppException(baos.toString() + "\n\n" +e.getMessage());
		} else {
		  throw e;
		}
	  }
	}


	public static ImapResult fetchImapMessages(MailAccount cta,DateRange per,boolean debugMode) throws Exception {
	  ImapResult resultado=new ImapResult();
	  if (cta == null) System.out.println("cta email es null");
	  if (cta.imapPort == 0) cta.imapPort=993;
	  Store store=null;
	  IMAPFolder inbox=null;
	  System.out.println("getEmails()...");
	  ByteArrayOutputStream baos=new ByteArrayOutputStream();
	  PrintStream ps=new PrintStream(baos);
	  // In debug mode the buffer and its stream go into the result, so the caller can read the
	  // protocol log after a successful call too.
	  if (debugMode) {
		resultado.log=baos;
		resultado.output=ps;
	  }
		
	  try {
		
		Properties props=System.getProperties();
		props.setProperty("mail.store.protocol","imaps");
		// The system properties are changed here, so this ssl.trust entry names the last imapHost
		// used and applies to every later session built from them.
		props.setProperty("mail.imaps.ssl.trust",cta.imapHost);
		
		Session emailSession = Session.getInstance(props,null);

		
		if (debugMode) {
		  emailSession.setDebug(true);
		  emailSession.setDebugOut(ps);
		}
		
		// create the IMAP store object and connect with the server
		
		store=emailSession.getStore("imaps");
		
		store.connect(cta.imapHost, cta.imapPort, cta.username, cta.password);
		// create the folder object and open it
		
		
		inbox = (IMAPFolder)store.getFolder("inbox");
		if (!inbox.isOpen()) inbox.open(Folder.READ_ONLY);
		// retrieve the messages from the folder in an array
		System.out.println("obteniendo mensajes de " + cta.username + "...");
		
		int nTot=inbox.getMessageCount();
		
		Message[] messagearray= inbox.getMessages(1, nTot);
		System.out.println(nTot + " mensajes en total");
		
		
		int i;
		int nPer=0;
		// Every in-range message is added in order until skipToDateRange reports the end of the
		// period or of the array.
		for (i=0;i<messagearray.length;i++) {
			i=skipToDateRange(messagearray,i,per);
			if (i == -1) break;
			resultado.messages.add(messagearray[i]);
			nPer++;
		}
		System.out.println(nPer + " en periodo");
	
	  } catch (Exception e) {
		try {
		  if (inbox != null) {
			inbox.close(false);
		  }
		  if (store!=null) store.close();
		} catch (Exception e2) { }
		if (debugMode) {
		  ps.flush();
		  ps.close();
		  throw new AppException(baos.toString() + "\n\n" +e.getMessage());
		} else {
		  throw e;
		}
	  }
	  // On success the folder and store are left open in the result, and the caller owns them and
	  // must close them; on failure both were already closed before the throw.
	  resultado.folder=inbox;
	  resultado.store=store;
	  return resultado;	
	}


	public static Vector fetchFilteredMails(MailAccount cta,int maxMensajes,DateRange per,boolean debugMode) throws Exception {
	  // Unlike the other readers, a null account is rejected at once with an AppException.
	  if (cta == null) throw new AppException("cta email es null");
	  if (cta.imapPort == 0) cta.imapPort=993;
	  Store store=null;
	  IMAPFolder inbox=null;
	  System.out.println("getEmails()...");
	  ByteArrayOutputStream baos=new ByteArrayOutputStream();
	  PrintStream ps=new PrintStream(baos);
	  try {
		
		Properties props=System.getProperties();
		props.setProperty("mail.store.protocol","imaps");
		props.setProperty("mail.imaps.ssl.trust",cta.imapHost);
		
		Session emailSession = Session.getInstance(props,null);

		
		if (debugMode) {
		  emailSession.setDebug(true);
		  emailSession.setDebugOut(ps);
		}
		
		// create the IMAP store object and connect with the server
		
		store=emailSession.getStore("imaps");
		
		store.connect(cta.imapHost, cta.imapPort, cta.username, cta.password);
		// create the folder object and open it
		
		
		inbox = (IMAPFolder)store.getFolder("inbox");
		// The folder is opened READ_WRITE so that buildMailRecord, called with true below, can set
		// the SEEN flag.
		if (!inbox.isOpen()) inbox.open(Folder.READ_WRITE);
		// retrieve the messages from the folder in an array
		System.out.println("obteniendo mensajes de " + cta.username + "...");
		
		int nTot=inbox.getMessageCount();
		
		Message[] messagearray= inbox.getMessages(1, nTot);
		System.out.println(nTot+" mensajes");
		
		Vector datos=new Vector();
		
		// Debug mode connects and counts messages, then returns an empty Vector without reading
		// any of them.
		if (debugMode) {
		  return datos;
		}	
		
		
		int i,nAnalizados=0;
		for (i=0;i<messagearray.length;i++) {
		
		
			i=skipToDateRange(messagearray,i,per);
			if (i == -1) break;
			
			System.out.println("filtrando per OK!");
			// true lets buildMailRecord mark as seen any message whose content fails to load.
			MailRecord emr=buildMailRecord(messagearray[i],true);
			nAnalizados++;
			emr.reference=cta.username;
			emr.replaceNullsWithEmpty();
			datos.add(emr);
		}	
	    // close the store and folder
	    inbox.close(false);
		store.close();
		return datos;
	  } catch (Exception e) {
		try {
		  if (inbox != null) {
			inbox.close(false);
		  }
		  if (store!=null) store.close();
		} catch (Exception e2) { }
		if (debugMode) {
		  ps.flush();
		  ps.close();
		  throw new AppException(baos.toString() + "\n\n" +e.getMessage());
		} else {
		  throw e;
		}
	  }
	}
	
	
	/**
	 * Returns the index of the first message at or after i whose date, received or else sent, lies
	 * in per; returns -1 when the array runs out or when a dated message falls after per.end.
	 * Messages with no date are skipped. Example with 3000 messages, the period starting at index
	 * 2500 and n=0: the 2000 jump lands before the start, so n=2000; the next 2000 jump would go
	 * past the end; 400 gives 2400; 400 again reaches 2800, no longer before the start; 80 gives
	 * 2480; 16 gives 2496; 4 lands on 2500, which is not before the start, so the for loop resumes
	 * one message at a time from 2497.
	 */
	private static int skipToDateRange(Message[] ms,int i,DateRange per) throws Exception {
		int n;
		Date fec;
		for (n=i;n<ms.length;n++) {
		  fec=ms[n].getReceivedDate();
		  if (fec == null) fec=ms[n].getSentDate();
		  System.out.println(n+" filtrando per " + fec);			
		  if (fec == null) {
				System.out.println("mensaje sin fecha!!");
				continue;
		  }
		  SimpleDate fec2=new SimpleDate(fec);
		  if (fec2.isInRange(per)) {
			return n;
		  }
		  // When compareDates against per.end is positive the scan ends with -1, since later
		  // messages are taken to be later still.
		  if (fec2.compareDates(per.end) > 0) {
			return -1;
		  }
		  // saltar bloques decrecientes de correos anteriores al inicio del período
		  int jumps[]={ 1250000,250000,50000,10000,2000,400,80,16,4 };
		  int iJ=0;
		  while (iJ<jumps.length) {
			int jump=jumps[iJ];
			// A jump is taken only when its target is still before per.start, so no in-range
			// message is passed over. The same jump is then tried again, and only a failed,
			// dateless or out-of-bounds probe moves on to the next smaller one.
			if (n + jump < ms.length) {
			  Message m2=ms[n+jump];
			  fec=m2.getReceivedDate();
			  if (fec == null) {
				fec=m2.getSentDate(); 
			  }
			  if (fec == null) {
				System.out.println("mensaje sin fecha!!");
				iJ++;
				continue;
			  }
			  SimpleDate fec3=new SimpleDate(fec);
			  if (fec3.compareDates(per.start) < 0) {
				  System.out.println("salto de " + jump + " mensajes a fecha="+fec3);
				  n+=jump;
			  } else {
				  iJ++;
			  }
			} else {
			  iJ++;
			}
		  }
		}
		return -1;
	}
	
	
	/**
	 * Returns the Message-ID header, or an empty string for non-MIME messages and for messages
	 * without the header; an ID longer than 200 characters is replaced by the hex form of its
	 * UTF-8 bytes.
	 */
	public static String getMessageIdentifier(Message message) throws Exception {
		String uid="";
		if (message instanceof MimeMessage) { // truco para obtener acceso a la cabecera...
			MimeMessage mimeMessage=(MimeMessage)message;				
			String messageId=mimeMessage.getMessageID();
			if (messageId == null) {
				uid="";
			} else { 
				if (messageId.length() > 200) {
					uid=Util.toHex(messageId.getBytes("UTF-8"));
				} else {
					uid=messageId;
				}
			}
		} else {
			uid="";
		}
		return uid;
	}
	
	
	
	/**
	 * The received date is used, or the sent date when there is none, converted through epoch
	 * milliseconds; null when the message has neither.
	 */
	public static SimpleDate getReceivedTime(Message message) throws Exception {
		Date f=message.getReceivedDate();
		if (f == null) f=message.getSentDate();
		if (f != null) {
			long t=f.getTime();
			SimpleDate fecha=new SimpleDate(t);
			return fecha;
		} else {
			return null;
		}
	}
	
	
	/**
	 * The record's fields are filled as follows: comment from the identifier, startDate from the
	 * date, code from the subject, notes from the sender, and items from the XML attachments.
	 */
	public static MailRecord buildMailRecord(Message message,boolean marcarLeido) throws Exception {
		MailRecord emr=new MailRecord();
		
		emr.comment=getMessageIdentifier(message);

		emr.startDate=getReceivedTime(message);

		emr.code=message.getSubject();
		try {
			emr.notes=message.getFrom()[0].toString();
		} catch (Exception e) {
			System.out.println("sin FROM: "+e.getMessage());
			emr.notes="(desconocido)";
		}
		
		System.out.println("fecha="+emr.startDate);
		System.out.println("tema="+ emr.code);
	  
		emr.items=extractXmlAttachments(message);	
		System.out.println(emr.items.size() + " adjuntos");
		// With no XML found, the body is loaded once to see whether it can be read; the loaded
		// value is not kept.
		if (emr.items.size() == 0) {
			long x1 = System.currentTimeMillis();
			try {
				Object content=message.getContent();
			} catch (Exception e) {
				String s=e.getMessage();
				System.out.println("error en getContent: "+s);
		  			if (e instanceof MessagingException) {
	  					try {
		  					// A copy of the message is made as a second parse attempt; a failure
		  					// there, including a non-MIME message, is only logged.
		  					MimeMessage m2=new MimeMessage((MimeMessage) message);
	  					} catch (Exception e2) {
		  					s=e2.getMessage();
		  					System.out.println("error en getContent2: "+s);
	  					}
	  					// This is reached only after a MessagingException; with marcarLeido the
	  					// message is flagged SEEN, and a failure while flagging is ignored.
	  					if (marcarLeido) {
							try {
			  					message.setFlag(Flags.Flag.SEEN,true);
			  					message.saveChanges();
			  				} catch (Exception e3) {
			  				}
		  				}
					}
			}
			long x2=System.currentTimeMillis();
			// Whole seconds of elapsed time, logged only past 5 s; for example, 7300 ms gives 7.
			long tiempo=(x2-x1)/1000;
			if (x2 > x1+5000L) {
				System.out.println("se leyó e-mail sin XMLs apropiados en "+tiempo+" s");
			}
		}
		emr.normalizeText();
		return emr;
	}

	/**
	 * Walks a part tree and returns one ContentFile for each .xml attachment under a text/ or
	 * application/ type; nested rfc822 messages and multiparts are entered recursively.
	 */
	private static Vector extractXmlAttachments(Part p) throws Exception {
		Vector v1=new Vector();
		try {
			// If the content type can't be read, this part yields an empty list instead of an
			// error.
			System.out.println("dice contentType=" + p.getContentType());
		} catch (MessagingException e0) {
			System.out.println("No se pueden leer adjuntos: " + e0.getMessage() );
			return v1;
		}
		if (p.isMimeType("message/rfc822")) {
			System.out.println("message/rfc822");
			Part p2=(Part) p.getContent();
			Vector v2;
			v2=extractXmlAttachments(p2);
			v1.addAll(v2);
		} else if (p.isMimeType("multipart/*")) {
			System.out.println("multipart/*");
			Multipart mp = (Multipart)p.getContent();
			int count = mp.getCount();
			int i;
			for (i = 0; i<count; i++) {
				Part part=mp.getBodyPart(i);
				Vector v2;
				v2=extractXmlAttachments(part);
				v1.addAll(v2);
				// no procesar más de 7 MB por e-mail
				if (i < count - 1) {
					long tamXmls=0;
					int iXml;
					for (iXml=0;iXml<v1.size();iXml++) {
						ContentFile f1=(ContentFile) v1.get(iXml);
						tamXmls+=f1.getSize();
					}
					if (tamXmls > 7000000L) {
						System.out.println("lectura adjuntos interrumpida, peso XMLs superior a 7 MB");
						return v1;
					}
				}
			}
		} else {
			String tipoCont=p.getContentType().toLowerCase();
			System.out.println("tipoCont=" + tipoCont);
			if ((tipoCont.startsWith("text/") || tipoCont.startsWith("application/")) &&
				p.getFileName() != null) {
			  if (p.getFileName().toLowerCase().endsWith(".xml")) {
				//  sobrepasa 2 MB?
				if (p.getSize() > 2000000) {
					System.out.println("XML no leído, peso superior a 2 MB");
					return v1;
				}
				InputStream in=p.getInputStream();
				if (in == null) {
					System.out.println("in es null");
				} else {
					ContentFile fc=new ContentFile();
					fc.name=p.getFileName();
					try {
						// A DecodingException while reading the content drops this attachment
						// only.
						fc.setBytes(Util.readAll(in)); 
					} catch (DecodingException de) {
						// MALFORMED!!
						System.out.println("XML no leído, error codificación " + de.getMessage());
						return v1;
					}
					System.out.println("leido xml");
					v1.add(fc);
				}
			  }
			}
		}
		return v1;
	}
	

	
}
