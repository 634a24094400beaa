/*
 * Public holder for an IMAP store and folder, a message list, and a log byte buffer with a print
 * stream.
 */
package reutil;

import com.sun.mail.imap.IMAPFolder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.mail.Store;

public class ImapResult {
  public Store store = null;
  public IMAPFolder folder = null;
  public Vector messages = new Vector();
  public ByteArrayOutputStream log;
  public PrintStream output;
}
