/*
 * Tests Mail's send and read methods against one GreenMail instance with SMTP, SMTPS, IMAPS and
 * POP3S servers on free loopback ports, started once per class. Each test creates its own user
 * through account(). Messages are appended straight into the user's inbox with chosen dates. The
 * read tests deliver January, February and March messages and filter by February, so exactly one
 * must come back. Two pieces of JVM-wide state are reset around the tests: Mail.testMode and the
 * mail.imaps.ssl.trust property.
 */
package reutil;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Mail's jobs against GreenMail servers on loopback, free ports. */
public class MailJobsTest {

	static GreenMail mail;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServers() {
		// Port 0 lets each protocol take a free port, which is later read back through getSmtp(),
		// getImaps() and getPop3s().
		mail = new GreenMail(new ServerSetup[] {
			new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
			new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS),
			new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
			new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3S) });
		mail.start();
	}

	@AfterClass
	public static void stopServers() {
		mail.stop();
	}

	@Before
	public void clearTrust() {
		// the IMAPS readers write their settings into the JVM-wide properties
		System.clearProperty("mail.imaps.ssl.trust");
	}

	static MailAccount account(String user) {
		// Creates the user with its address as login and "clave" as password, the same values the
		// account carries.
		mail.setUser(user, user, "clave");
		MailAccount cta = new MailAccount();
		cta.host = "127.0.0.1";
		cta.imapHost = "127.0.0.1";
		cta.pop3Host = "127.0.0.1";
		// The plain SMTP port is the default. The read side uses IMAPS and POP3S, with pop3Ssl set
		// to match.
		cta.port = mail.getSmtp().getPort();
		cta.imapPort = mail.getImaps().getPort();
		cta.pop3Port = mail.getPop3s().getPort();
		cta.pop3Ssl = 1;
		cta.username = user;
		cta.password = "clave";
		return cta;
	}

	static MailFolder inbox(String user) throws Exception {
		GreenMailUser u = mail.getManagers().getUserManager().getUser(user);
		return mail.getManagers().getImapHostManager().getInbox(u);
	}

	static Date day(int d, int m, int y) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, so the date is noon of the day with zero seconds and
		// milliseconds.
		c.clear();
		// Calendar months start at 0, so March (3) is set as 2.
		c.set(y, m - 1, d, 12, 0);
		return c.getTime();
	}

	/** Puts one message sent on the given day, with an XML attachment, in the user's box. */
	static void deliver(String user, Date d, String xml) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
		m.setFrom(new InternetAddress("proveedor@mail.example"));
		m.setRecipient(Message.RecipientType.TO, new InternetAddress(user));
		m.setSubject("Factura " + xml);
		m.setSentDate(d);
		MimeBodyPart body = new MimeBodyPart();
		body.setText("adjunto");
		MimeBodyPart att = new MimeBodyPart();
		// The attachment is sent as text/xml in UTF-8, which the XML collectors look for.
		att.setText("<doc>" + xml + "</doc>", "UTF-8", "xml");
		att.setFileName(xml + ".xml");
		Multipart mp = new MimeMultipart();
		mp.addBodyPart(body);
		mp.addBodyPart(att);
		m.setContent(mp);
		m.saveChanges();
		// Appending straight into the store skips SMTP and sets the received date to d, so the
		// date filter sees exact days.
		inbox(user).appendMessage(m, new Flags(), d);
	}

	static void deliverThreeMonths(String user) throws Exception {
		deliver(user, day(10, 1, 2024), "enero");
		deliver(user, day(15, 2, 2024), "febrero");
		deliver(user, day(20, 3, 2024), "marzo");
	}

	static DateRange february() {
		// Month 2 of 2024, so of the three messages only the one from 15 February falls inside.
		return new DateRange(2, 2024);
	}

	@Test
	public void sendsAttachmentToToAndCcOverSmtps() throws Exception {
		MailAccount cta = account("envios@mail.example");
		mail.setUser("ana@mail.example", "ana@mail.example", "x");
		mail.setUser("copia@mail.example", "copia@mail.example", "x");
		// Switches to the SMTPS port. GreenMail's certificate is self-signed, so the account
		// trusts the host.
		cta.port = mail.getSmtps().getPort();
		cta.sslMode = 1;
		cta.trustHost = 1;
		File f = tmp.newFile("informe.txt");
		Files.write(f.toPath(), "contenido del informe".getBytes("UTF-8"));
		Vector files = new Vector();
		files.add(f);
		Mail.sendSmtpMail(cta, Util.singleStringVector("ana@mail.example"), "Informe", "Adjunto el informe",
			null, "Envios", files, "copia@mail.example");

		// Both the To and the Cc address must each hold one message with the text part and the
		// attachment.
		for (String box : new String[] { "ana@mail.example", "copia@mail.example" }) {
			List<StoredMessage> ms = inbox(box).getMessages();
			assertEquals(box, 1, ms.size());
			MimeMessage m = ms.get(0).getMimeMessage();
			assertEquals("Informe", m.getSubject());
			Multipart mp = (Multipart) m.getContent();
			assertEquals(2, mp.getCount());
			assertEquals("informe.txt", mp.getBodyPart(1).getFileName());
			// A text attachment reads back as a String, so its content can be compared directly.
			assertEquals("contenido del informe", mp.getBodyPart(1).getContent());
		}
	}

	@Test
	public void testModeWithNullCcGoesToTester() throws Exception {
		MailAccount cta = account("prueba@mail.example");
		mail.setUser("tester@mail.example", "tester@mail.example", "x");
		// testMode is a shared static, reset in finally so that later tests send normally.
		Mail.testMode = true;
		try {
			Mail.sendSmtpMail(cta, Util.singleStringVector("cliente@mail.example"), "Aviso", "texto",
				null, null, new Vector(), null);
		} finally {
			Mail.testMode = false;
		}
		// In test mode the client address gets nothing. The message goes to the tester box with a
		// marked subject.
		List<StoredMessage> ms = inbox("tester@mail.example").getMessages();
		assertEquals(1, ms.size());
		assertEquals("[Prueba, borrar] Aviso", ms.get(0).getMimeMessage().getSubject());
	}

	@Test
	public void readsInboxTableWithinDateRange() throws Exception {
		MailAccount cta = account("bandeja@mail.example");
		deliverThreeMonths("bandeja@mail.example");
		// readInboxTable has no trust setting of its own: a self-signed server is trusted with this
		// JVM property, as a user would pass it with -D
		System.setProperty("mail.imaps.ssl.trust", "127.0.0.1");
		// Column 1 holds the subject, 2 the sender and 3 the sent date as a SimpleDate.
		Report t = Mail.readInboxTable(cta, 10, february());
		assertEquals(1, t.getRowCount());
		assertEquals("Factura febrero", t.getCell(0, 1));
		assertEquals("proveedor@mail.example", t.getCell(0, 2));
		// compareDates returning 0 means the row's date is 15 February 2024.
		assertEquals(0, new SimpleDate(15, 2, 2024).compareDates((SimpleDate) t.getCell(0, 3)));
	}

	@Test
	public void collectsXmlAttachmentsOverImaps() throws Exception {
		MailAccount cta = account("xmlimap@mail.example");
		deliverThreeMonths("xmlimap@mail.example");
		Vector v = Mail.fetchFilteredMails(cta, -1, february(), false);
		assertEquals(1, v.size());
		MailRecord r = (MailRecord) v.get(0);
		// The record's reference is the account's user name. Its items hold the message's XML
		// attachments.
		assertEquals("xmlimap@mail.example", r.reference);
		assertEquals(1, r.items.size());
		ContentFile xml = (ContentFile) r.items.get(0);
		assertEquals("febrero.xml", xml.name);
		assertEquals("<doc>febrero</doc>", new String(xml.bytes, "UTF-8"));

		// The folder and store stay open for the caller, so the finally below closes both.
		ImapResult res = Mail.fetchImapMessages(cta, february(), false);
		try {
			assertEquals(1, res.messages.size());
			assertEquals("Factura febrero", ((Message) res.messages.get(0)).getSubject());
		} finally {
			res.folder.close(false);
			res.store.close();
		}
	}

	@Test
	public void collectsXmlAttachmentsOverPop3sWithoutLimit() throws Exception {
		MailAccount cta = account("xmlpop@mail.example");
		deliverThreeMonths("xmlpop@mail.example");
		Vector v = Mail.fetchPop3Mails(cta, -1, february(), false);
		assertEquals(1, v.size());
		MailRecord r = (MailRecord) v.get(0);
		// Over POP3, the record's code carries the message subject.
		assertEquals("Factura febrero", r.code);
		ContentFile xml = (ContentFile) r.items.get(0);
		assertEquals("<doc>febrero</doc>", new String(xml.bytes, "UTF-8"));
	}
}
