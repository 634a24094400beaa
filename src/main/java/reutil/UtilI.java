/*
 * Static Swing helpers shared by the application's dialogs. The largest part is centerWindow,
 * which the other window helpers resemble: it sizes and places a window, applies the shared
 * background colour, rewrites tax and currency words in titles and labels, and then shows the
 * window. The standard message and input dialogs loop until the entry passes Util.sanitizeText and
 * the Validators checks. setupTable, fitColumns and the mark methods work on tables through
 * ReadOnlyTableModel and ColoredCellRenderer. Text measuring, splitting and wrapping serve printed
 * layout. Opening files, links and mail, and the file choosers, share the public static flags and
 * lastDirectory, which callers set before use.
 */
package reutil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 *  Contiene utilidades para el usuario.
 * versión con trabas para evaluación.
 */
public class UtilI{
  /**
   * openPath checks this first, so when it is true files open through rundll32 even where Desktop
   * is supported; openUrl and openMailTo never read it.
   */
  public static boolean useRundll32 = false;  // flag para usar Desktop.open o rundll32
  public static boolean purchased = false;
  /**
   * Read only by centerWindow(Window, boolean, int, int), together with demoMode and purchased, to
   * decide whether a fixed notice pops up before the window shows and which of its two texts is
   * used.
   */
  public static boolean evaluationMode = true;
	public static boolean demoMode = false;
	/**
	 * When non-null, centerWindow, positionLeft and positionRight pass it to setBackgroundColor
	 * for a JDialog's content pane just before showing it; frames are never painted with it.
	 */
	public static Color backgroundColor;
  public static BufferedImage iconImage = null;
  
  private static Vector items = new Vector();

  /**
   * Upper-cased once when the class loads, so the indexOf checks for "WINDOWS", "MAC" and "LINUX"
   * in browserCommand, openMailTo, centerWindow and layoutPanel match whatever case the JVM
   * reports.
   */
  public static String osName = System.getProperty("os.name").toUpperCase();
  public static boolean autoResizeWide = false;  /* si se deben ensanchar las ventanas de entre 700 y 809 pixeles de ancho */
  /**
   * When true, showProblem, showException and showErrorDialog print to standard output instead of
   * opening a dialog; showWarning and the ask methods still open dialogs.
   */
  public static boolean logErrorsToConsole = false;

  /**
   * The mark colour used by markCellHighlight, in contrast to the plain red of markCellRed and
   * markColumnRed.
   */
  private static Color highlightColor = new Color(250, 105, 0);
  private static Color successColor = new Color(0,255,0);

  /**
   * Any exception from the toolkit is swallowed, so a failed beep never reaches the caller.
   */
  public static void beep(){
    try{
      Toolkit.getDefaultToolkit().beep();
    }catch(Exception ex){}
  }
  /**
   * Reads the int as decimal groups of three digits, RRRGGGBBB. For example, 255128000 gives r =
   * 255, g = 128000 / 1000 = 128 and b = 0. Each group must stay within 0..255 or the Color
   * constructor throws IllegalArgumentException.
   */
  public static Color intToColor(int ini){
    int r = ini/1000000;
    int g = (ini % 1000000)/1000;
    int b = (ini % 1000);
    return(new Color(r,g,b));
  }

  /**
   * Draws the icon in a fixed amber colour, sized from the label's current height.
   */
  public static void setArrowIcon(JLabel b){
    drawArrowIcon(b, new Color(198, 136, 0));
  }  

  /**
   * The label must already be laid out with a height above zero, because BufferedImage rejects
   * zero or negative sizes. The icon is square, with side d equal to that height.
   */
  public static void drawArrowIcon(JLabel b, Color color){
    int d = b.getHeight();
    BufferedImage im = new BufferedImage(b.getHeight(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D gg = im.createGraphics();
    gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    gg.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    gg.setColor(Color.white);
    gg.fillRect(0,0, d,d);
    gg.setColor(color);
    // For d = 20 the six points are (0,16), (9,1), (10,1), (19,16), (18,17) and (1,17): a triangle
    // with its apex at the top centre and slightly trimmed bottom corners.
    gg.fillPolygon(new int[]{0, d/2 - 1, d/2, d-1, d-2, 1}, new int[]{d-4, 1, 1, d-4, d-3, d-3}, 6);

    gg.setColor(Color.black);
    // Draws a black vertical stroke and, two pixels below it, a single-pixel dot, both at x = d/2
    // - 1. For d = 20 the stroke runs from y 4 to 12 and the dot sits at y 14.
    gg.drawLine(d/2 - 1, 4, d/2 - 1, d - 8);
    gg.drawLine(d/2 - 1, d - 6, d/2 - 1, d - 6);
    gg.dispose();
    // Everything still white, including the background filled above, is handed to
    // makeColorTransparent. A caller passing white as the fill colour would therefore lose the
    // shape as well.
    BufferedImage im2 = UtilI.toBufferedImage(UtilI.makeColorTransparent(im, Color.white));
    b.setIcon(new ImageIcon(im2));
  }

  /**
   * Redraws any Image into a new ARGB buffer of the same size, so that toolkit images such as the
   * one from makeColorTransparent can be handed to ImageIcon or read pixel by pixel.
   */
  private static BufferedImage toBufferedImage(Image im){
    BufferedImage nim = new BufferedImage(im.getWidth(null), im.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    Graphics2D gg = nim.createGraphics();
    gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    gg.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

    gg.drawImage(im, 0, 0, null);
    gg.dispose();
    return(nim);
  }

  /**
   * Runs the image's pixels through a TransparentColorFilter built for the colour, using
   * FilteredImageSource. The result is a lazily produced toolkit Image rather than a
   * BufferedImage, which is why drawArrowIcon converts it afterwards.
   */
  public static Image makeColorTransparent(BufferedImage image, Color color){
      TransparentColorFilter filter = new TransparentColorFilter(color);
      FilteredImageSource src = new FilteredImageSource(image.getSource(), filter);
      Image i = Toolkit.getDefaultToolkit().createImage(src);
      return i;
  }


  /**
   * Replaces the selection with exactly the listed rows; an empty array leaves nothing selected.
   */
  public static void selectRows(JTable table, int[] rows){
    // Clears the whole row selection first, which an empty table allows too.
    table.getSelectionModel().clearSelection();
    for(int i = 0; i < rows.length; ++i){
      int k = rows[i];
      // Each row is added as a one-row interval. JTable throws IllegalArgumentException for an
      // index outside 0..rowCount-1, and any rows added before that stay selected.
      table.addRowSelectionInterval(k,k);
    }
  }  

  /**
   * Standalone diagnostic that reads up to 100000 characters of the named file from the working
   * directory and prints the three characters on each side of every '\n' and '\r' found. Slots
   * past the end of the file keep the char value 0.
   */
  public static void main(String args[]) throws Exception{
    char buf[] = new char[100000];
    FileReader rd = new FileReader("F60T33-ejemplo.xml");
    BufferedReader re = new BufferedReader(rd);
    re.read(buf);
    // The guards i > 2 and i < buf.length - 3 keep the reads at i-3 and i+3 inside the array; line
    // breaks in the first three or last three slots are not reported.
    for(int i = 0; i < buf.length; ++i){
      char a = buf[i];
      if(a == '\n' && i > 2 && i < buf.length - 3){
        System.out.println("antes  =" + buf[i-3] + buf[i-2] + buf[i-1]);
        System.out.println("despues=" + buf[i+1] + buf[i+2] + buf[i+3]);
      }
      if(a == '\r' && i > 2 && i < buf.length - 3){
        System.out.println("rantes  =" + buf[i-3] + buf[i-2] + buf[i-1]);
        System.out.println("rdespues=" + buf[i+1] + buf[i+2] + buf[i+3]);
      }
    }
  }

  /**
  * Muestra un diálogo de confirmación, retornando 1 si el usuario responde confirmatoriamente y 0 si lo hace negativamente.
  * Si se cierra el diálogo o se activa el botón Cancelar, retorna -1.
  */
  public static int askConfirmation(JDialog d,String msg){
    // With YES_NO_CANCEL_OPTION, closing the window yields CLOSED_OPTION. That falls into the last
    // branch along with Cancel, so both give -1.
    int ans = JOptionPane.showConfirmDialog(d, msg, "Confirmación", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    if(ans == JOptionPane.YES_OPTION)
      return 1;
    else if(ans == JOptionPane.NO_OPTION)
      return 0;
    else    
      return -1;  // cancel
  }


  /* captura de componentes */
  public static BufferedImage captureComponent(Component comp, Rectangle rect) {
    // Paints the whole component into an off-screen premultiplied-ARGB image of its current size.
    // The component therefore needs a non-zero width and height, or the BufferedImage constructor
    // throws.
    BufferedImage image = new BufferedImage(comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics g = image.getGraphics();
    g.setColor(comp.getForeground());
    g.setFont(comp.getFont());
    comp.paintAll(g);
    if(rect == null)
      rect = new Rectangle(0, 0, image.getWidth(), image.getHeight());
    // A null rect means the full image. A rect reaching past the component's bounds makes
    // getSubimage throw RasterFormatException, and the returned subimage shares its pixels with
    // the full image.
    return image.getSubimage(rect.x, rect.y, rect.width, rect.height);
  }

  /**
   * Moves the view to x 0 and a y of 1000000, far past the content of ordinary views. A scroll
   * pane with no viewport is left as it is.
   */
  public static void scrollToBottom(JScrollPane sv){
    JViewport vp = sv.getViewport();
    if(vp == null)
      return;
    vp.setViewPosition(new Point(0, 1000000));
  }

  /**
   * The panel's layout must be a CardLayout, or the cast throws ClassCastException; an unknown
   * card name is passed to CardLayout.show unchanged.
   */
  public static void showCard(JPanel p, String card){
    ((CardLayout)p.getLayout()).show(p, card);
  }

  /**
   * Column j's renderer must be the ColoredCellRenderer installed by setupTable. A column left
   * with the default boolean renderer, or a table never passed through setupTable, makes the cast
   * throw.
   */
  public static void markCellRed(Report report, JTable table, int i, int j){
    ((ColoredCellRenderer)(table.getColumnModel().getColumn(j).getCellRenderer())).addMark(i, j, Color.RED);
  }

  public static void markCellHighlight(Report report, JTable table, int i, int j){
    ((ColoredCellRenderer)(table.getColumnModel().getColumn(j).getCellRenderer())).addMark(i, j, highlightColor);
  }

  /**
   * The row count comes from the report rather than the table, so the report must describe the
   * same rows the table shows.
   */
  public static void markColumnRed(Report report, JTable table, int j){
    ColoredCellRenderer ccr = ((ColoredCellRenderer)(table.getColumnModel().getColumn(j).getCellRenderer()));
    for(int i = 0; i < report.getRowCount(); ++i){
      ccr.addMark(i, j, Color.RED);
    }
  }


  /**
   * Converts millimetres to typographic points, 72 per inch over 25.4 mm per inch, scaled by ten
   * to stay in integers. For example, 10 mm gives 7200 / 254 = 28 after integer truncation.
   */
  public static int mmToPoints(int mm){
    return((720 * mm)/254);
  }

  /**
  * retorna 1 si el jCheckBox está checked y 0 si no.
  */
  public static int getCheckValue(JCheckBox cb){
    // Turns the check box state into the 1 or 0 flag form used when storing values.
    if(cb.isSelected())
      return 1;
    else
      return 0;
  }

  /**
   * An empty field reads as 0. Any other text, including surrounding spaces, goes straight to
   * Integer.parseInt and throws NumberFormatException if it is not a plain integer.
   */
  public static int getIntValue(JTextField tf){
    if(tf.getText().length() == 0)
      return 0;
    return Integer.parseInt(tf.getText());
  }

  /**
   * Same rules as getIntValue, but with long range.
   */
  public static long getLongValue(JTextField tf){
    if(tf.getText().length() == 0)
      return 0;
    return Long.parseLong(tf.getText());
  }


  /**
  * Retorna el valor de un campo jTextField, convirtiendo ',' a '.'.<br>
  * Simétricamente existe la función setDecimalText.
  */
  public static BigDecimal getDecimalValue(JTextField tf){
    // Accepts a decimal comma, so "12,5" becomes 12.5. Only the comma is changed: text with both a
    // dot and a comma, such as "1.234,5", turns into "1.234.5", which the BigDecimal constructor
    // rejects with NumberFormatException.
    if(tf.getText().length() == 0)
      return BigDecimal.ZERO;
    BigDecimal bd = new BigDecimal(tf.getText().replace(',', '.'));
    return(bd);
  }

  /**
   * The reverse of getDecimalValue: BigDecimal.toString keeps the scale and the dot becomes a
   * comma, so 12.50 is shown as "12,50".
   */
  public static void setDecimalText(JTextField tf, BigDecimal m_value){
    tf.setText((m_value+"").replace('.', ',')); 
  }

  /**
   * Passes the value through Util.stripAllZeros before the same dot-to-comma swap, so trailing
   * fraction zeros are removed according to that helper.
   */
  public static void setDecimalTextRounded(JTextField tf, BigDecimal m_value, boolean rounded){
    tf.setText((Util.stripAllZeros(m_value)+"").replace('.', ',')); 
  }


  /**
  *  utilidades para documentos
  */
  public static void setParagraphs(JTextPane jt, Vector v) throws BadLocationException{
    // Empties the pane's document first, then appends each TextStyle in the vector's order. Each
    // element must be a TextStyle, or the cast throws ClassCastException.
    StyledDocument sd = jt.getStyledDocument();
    sd.remove(0, sd.getLength());
    for(int i = 0; i < v.size(); ++i){
      TextStyle ts = (TextStyle)(v.get(i));
      AttributeSet attrs = jt.getParagraphAttributes(); 
      SimpleAttributeSet attr = new SimpleAttributeSet(attrs);
      // The paragraph alignment is set through the pane before the text is inserted. Any alignment
      // value other than the three Util constants falls through to justified.
      if(ts.alignment == Util.ALIGN_LEFT){
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_LEFT);
        jt.setParagraphAttributes(attr, true);
      }else
      if(ts.alignment == Util.ALIGN_RIGHT){
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_RIGHT);
        jt.setParagraphAttributes(attr, true);
      }else
      if(ts.alignment == Util.ALIGN_CENTER){
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_CENTER);
        jt.setParagraphAttributes(attr, true);
      }else{
        StyleConstants.setAlignment(attr, StyleConstants.ALIGN_JUSTIFIED);
        jt.setParagraphAttributes(attr, true);
      }
      String label = ts.label;
      // Inside a label, "//" marks a line break and becomes a newline before insertion; the text
      // then takes the style's own character attributes.
      label = label.replace("//", "\n");
      sd.insertString(sd.getLength(), label, ts.toAttributes());
    }
  }  

  /**
   * Replaces the text of every editable text field and text area in the dialog with its
   * Util.sanitizeText form.
   */
  public static void sanitizeDialog(JDialog dialog){
    sanitizeContainer(dialog.getContentPane());
  }

  /**
   * Walks the tree recursively, descending only into JPanel, JTabbedPane and JScrollPane; fields
   * inside any other container kind are not visited.
   */
  private static void sanitizeContainer(Container p){
    Component comps[] = null;
    // A scroll pane's own children are its viewport and scroll bars, so the walk reads the
    // viewport's components to reach the view inside.
    if(p instanceof JScrollPane){
      comps = ((JScrollPane)p).getViewport().getComponents();
    }else
      comps = p.getComponents();
    for(int i = 0; i < comps.length; ++i){
      Component c = comps[i];
      if(c instanceof JPanel){
        sanitizeContainer((JPanel) c);
      }else if(c instanceof JTabbedPane){
        sanitizeContainer((JTabbedPane) c);
      }else if(c instanceof JScrollPane){
        sanitizeContainer((JScrollPane) c);
      }else if(c instanceof JTextField){
        JTextField tf = (JTextField) c;
        // Read-only fields are left exactly as they are, so text set by the program is not
        // altered.
        if(tf.isEditable()){
          cleanTextField(tf);
        }  
      }else if(c instanceof JTextArea){
        JTextArea ta = (JTextArea) c;
        if(ta.isEditable()){
          cleanTextArea(ta);
        }  
      } 
    }  
  }

  /**
   * Writes the sanitized text back into the field and returns what the field then holds.
   */
  public static String cleanTextField(JTextField tf){
    tf.setText(Util.sanitizeText(tf.getText()));
    return tf.getText();
  }

  public static String cleanTextArea(JTextArea ta){
    ta.setText(Util.sanitizeText(ta.getText()));
    return ta.getText();
  }



  /**
  * Ajusta el tamaño de los fonts de los componentes del contenedor; se usa en Mac, donde los fonts por defecto son más grandes.
  */
  private static void resizeFonts(Container p){
    // Shrinks or grows fonts by a fixed number of points per component kind: labels, radio buttons
    // and check boxes -2, buttons, text fields and tables -1, and text areas +1. Containers are
    // walked like sanitizeContainer. It is only called from centerWindow on Mac, once each time
    // that method shows a dialog.
    int labelDelta = -2;
    int buttonDelta = -1;
    int textFieldDelta = -1;
    int textAreaDelta = 1;
    int tableDelta = -1;
    Component comps[] = null;
    if(p instanceof JScrollPane){
      comps = ((JScrollPane)p).getViewport().getComponents();
    }else
      comps = p.getComponents();
    for(int i = 0; i < comps.length; ++i){
      Component c = comps[i];
      if(c instanceof JPanel){
        resizeFonts((JPanel) c);
      }else if(c instanceof JScrollPane){
        resizeFonts((JScrollPane) c);
      }else if(c instanceof JTabbedPane){
        resizeFonts((JTabbedPane) c);
      }else if(c instanceof JTextField){
        JTextField tf = (JTextField) c;
        Font f = tf.getFont();
        // Each new font is built as PLAIN from the font name, so any bold or italic style on the
        // component is dropped.
        tf.setFont(new Font(f.getFontName(), Font.PLAIN, f.getSize() + textFieldDelta));
      }else if(c instanceof JTextArea){
        JTextArea ta = (JTextArea) c;
        Font f = ta.getFont();
        ta.setFont(new Font(f.getFontName(), Font.PLAIN, f.getSize() + textAreaDelta));
      }else if(c instanceof JLabel){
        JLabel jl = (JLabel) c;
        Font f = jl.getFont();
        jl.setFont(new Font(f.getFontName(), Font.PLAIN, f.getSize() + labelDelta));
      }else if(c instanceof JRadioButton){
        JRadioButton jr = (JRadioButton) c;
        Font f = jr.getFont();
        jr.setFont(new Font(f.getFontName(), Font.PLAIN, f.getSize() + labelDelta));
      }else if(c instanceof JCheckBox){
        JCheckBox jc = (JCheckBox) c;
        Font f = jc.getFont();
        jc.setFont(new Font(f.getFontName(), Font.PLAIN, f.getSize() + labelDelta));
      }else if(c instanceof JButton){
        JButton jb = (JButton) c;
        Font f = jb.getFont();
        jb.setFont(new Font(f.getFontName(), Font.PLAIN, f.getSize() + buttonDelta));
        // Button margins lose 8 pixels on the left and on the right. getMargin returns an Insets
        // object that is edited and then set back.
        Insets margin = jb.getMargin();
        margin.set(margin.top, margin.left - 8, margin.bottom, margin.right - 8);
        jb.setMargin(margin);
      }else if(c instanceof JTable){
        JTable jt = (JTable) c;
        Font f = jt.getFont();
        jt.setFont(new Font(f.getFontName(), Font.PLAIN, f.getSize() + tableDelta));
        // updateUI is called after the font change so the table rebuilds its UI delegate with the
        // new font.
        jt.updateUI();
      }
    }
  }


  /**
   * A JFrame is ignored entirely. Within other containers, panels, tabbed panes and the JPanel
   * views of scroll panes are painted and recursed into, while labels, radio buttons, check boxes
   * and buttons are painted; text components keep their own background.
   */
  public static void setBackgroundColor(Container p, Color color){
    if(p instanceof JFrame){
      return;
    }
    for(Component c : p.getComponents()){
      if(c instanceof JPanel){
        javax.swing.JPanel jp = (javax.swing.JPanel) c;
        // A panel with no children is neither painted nor descended into, so empty spacer panels
        // keep their own colour.
        if(jp.getComponentCount() == 0)
          continue;  // panel vacío
        jp.setBackground(color);
        setBackgroundColor(jp, color);
      }else if(c instanceof JTabbedPane){
        javax.swing.JTabbedPane jp = (javax.swing.JTabbedPane) c;
        if(jp.getComponentCount() == 0)
          continue;  // panel vacío
        jp.setBackground(color);
        setBackgroundColor(jp, color);
      }else if(c instanceof JScrollPane){
        javax.swing.JScrollPane sp = (javax.swing.JScrollPane) c;
        if(sp.getViewport() == null)
          continue;  // panel vacio
        // Only a JPanel view is painted and recursed into; other views, such as tables or text
        // areas, keep their background.
        if(sp.getViewport().getView() instanceof JPanel){    
          sp.getViewport().getView().setBackground(color);
          setBackgroundColor((JPanel)(sp.getViewport().getView()), color);
        }  
      }else if(c instanceof JLabel){
        JLabel jl = (JLabel) c;
        jl.setBackground(color);
      }else if(c instanceof JRadioButton){
        JRadioButton jl = (JRadioButton) c;
        jl.setBackground(color);
      }else if(c instanceof JCheckBox){
        JCheckBox jl = (JCheckBox) c;
        jl.setBackground(color);
      }else if(c instanceof JButton){
        JButton jl = (JButton) c;
        jl.setBackground(color);
      }

    }  
  }


  /**
   * With all false, only editable text fields and areas are emptied; with all true, read-only ones
   * are emptied too.
   */
  public static void clearDialogFields(JDialog dialog, boolean all){
    clearFields(dialog.getContentPane(), all);
  }

  /**
   * Uses the same descent rules as sanitizeContainer.
   */
  private static void clearFields(Container p, boolean all){
    Component comps[] = p.getComponents();
    // For a scroll pane the list is replaced by the viewport's components, so the view inside is
    // reached rather than the scroll bars.
    if(p instanceof JScrollPane){
      comps = ((JScrollPane)p).getViewport().getComponents();
    }
    for(int i = 0; i < comps.length; ++i){
      Component c = comps[i];
      if(c instanceof JPanel){
        clearFields((JPanel)c, all);
      }else if(c instanceof JTabbedPane){
        clearFields((JTabbedPane)c, all);
      }else if(c instanceof JTextField){
        JTextField jtf = (JTextField)c;
        if(all || jtf.isEditable())
          jtf.setText("");
      }else if(c instanceof JTextArea){
        JTextArea jtf = (JTextArea)c;
        if(all || jtf.isEditable())
          jtf.setText("");
      }else if(c instanceof JScrollPane){
        clearFields((JScrollPane) c, all);
      }
    }  
  }

  /**
   * Returns true when the field is empty, meaning the caller must stop; it also shows msg and puts
   * the focus on the field. A field holding only spaces counts as filled.
   */
  public static boolean requireField(JDialog dialog, JTextField tf, String msg){
    if(tf.getText().length() == 0){
      showProblem(dialog, msg);
      tf.requestFocus();
      return(true);
    }
    return(false);
  }

  public static void openFile(File f){
    openPath(f.getAbsolutePath());  
  }

/**
 * Chooses one of three ways to open a path: rundll32 when useRundll32 is set, Desktop.open when
 * the platform supports OPEN, and otherwise the shell command from browserCommand. Failures in the
 * first two show an error dialog with no owner, while the third only prints them.
 */
public static void openPath(String path){
    if(useRundll32){
      File f = new File(path).getAbsoluteFile();
      // The path is one argument of its own, so a path with spaces stays whole.
      String[] command = {"rundll32", "SHELL32.DLL,ShellExec_RunDLL", f.getPath()};
      // Echoes the exact command to standard output for diagnosis.
      System.out.println(String.join(" ", command)); 
      try{
        Runtime.getRuntime().exec(command);
      }catch(Exception ex){
        showErrorDialog(null, ex);
      }
    }else if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)){
        // Relative paths are resolved against the working directory before Desktop.open receives
        // them.
        File f = new File(path).getAbsoluteFile();
        System.out.println("Desktop.open " + f.getPath());
        try{ 
          Desktop.getDesktop().open(f);
        }catch(Exception ex){
          showErrorDialog(null, ex);
        }
    }else{
      // This is also the path taken on systems without Desktop support, using the OS-specific
      // command from browserCommand.
      runBrowserCommand(new File(path).getAbsolutePath());  
    }
  }

  /**
   * Unlike openPath, this has no rundll32 branch. A malformed url makes new URI throw
   * URISyntaxException, which lands in the same error dialog as a failed browse.
   */
  public static void openUrl(String url){
    if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
        System.out.println("Desktop.browse " + url);
        try{ 
          Desktop.getDesktop().browse(new URI(url));
        }catch(Exception ex){
          showErrorDialog(null, ex);
        }
    }else{
      runBrowserCommand(url);
    }
  }

  private static void runBrowserCommand(String path){
  // correr del shell
  String cmd = browserCommand(osName);
  // The command's words and the path go to exec as separate arguments, so a path with spaces
  // stays one argument.
  Vector<String> final_cmd = new Vector<String>(Arrays.asList(cmd.split(" ")));
  final_cmd.add(path);
  System.out.println(String.join(" ", final_cmd));
  try{
    // A failure to start the process is only printed; the user sees no dialog.
    Runtime.getRuntime().exec(final_cmd.toArray(new String[0]));      
  }catch(IOException e){
    System.out.println("" + e.toString());
  }
  }

  /** retorna el string que se debe pasar a la ejecución para llamar al programa que abre   url's, 
  *   browser en Windows, Mac OS y Linux
  */
  private static String browserCommand(String osName){
    // Returns the command prefix whose words runBrowserCommand and openMailTo place before the
    // target.
    String ans = "";
    // osName is already upper-case. Any Windows name containing "ME" or "98" gets the url.dll
    // handler, and every other Windows name gets cmd /c start with an empty title argument.
    if(osName.indexOf("WINDOWS") != -1){
      if(osName.indexOf("ME") != -1 || osName.indexOf("98") != -1)
        ans = "rundll32 url.dll,FileProtocolHandler";
      else
        ans = "cmd /c start \"\"";
    }
    else if(osName.indexOf("MAC") != -1){
      ans = "open";
    }
    else if(osName.indexOf("LINUX") != -1){
      // On Linux, KDE sessions use kfmclient, while every other desktop, including an undetected
      // one, uses gnome-open.
      if(detectLinuxDesktop().equals("kde"))
        ans = "kfmclient exec";
      else
        ans = "gnome-open";
    }
    // An OS matching none of the three names leaves ans empty, so the caller has no program to
    // run.
    return ans;
  }


  /**
   * Cache for detectLinuxDesktop. null means not yet computed; "" is a computed answer and is kept
   * like the others.
   */
  private static String desktopSession = null;

  /**
   * Never returns null: an unset variable and any exception while reading it, for example a
   * SecurityException, both become "", and set values are trimmed.
   */
  private static String readEnvVar(String name)
  {
    String var = "";
    try
    {
      var = System.getenv(name);
      if(var == null) var = "";
      else            var = var.trim();
    }
    catch(Exception ex)
    {
      return "";
    }
    return var;
  }

  //Detects the Linux desktop session ("kde", "gnome" or "").
  private static String detectLinuxDesktop()
  {
    //If this is not the first call, return the cached desktop session
    if(desktopSession != null) return desktopSession;

    // KDE variables are checked before GNOME ones, so a session exporting both is reported as
    // "kde".
    if( (!readEnvVar("KDE_FULL_SESSION").equals("")) || (!readEnvVar("KDE_MULTIHEAD").equals("")) )
    {
      desktopSession = "kde";
    }
    else if( (!readEnvVar("GNOME_DESKTOP_SESSION_ID").equals("")) || (!readEnvVar("GNOME_KEYRING_SOCKET").equals("")) )
    {
      desktopSession = "gnome";
    }
    else desktopSession = "";

    return desktopSession;
  }


/**
* Abre el cliente de correo con un enlace mailto: con destinatario, asunto y cuerpo.
*/
  public static boolean mailEnabled = true;
  /** The mailto: link openMailTo hands to the mail client. */
  static String mailToUri(String to, String subject, String body){
    // Escapes "%" first, so the "%" added by later escapes is not escaped a second time.
    if(to != null)
      to = to.replace("%", "%25").replace(" ", "%20").replace("?", "%3F").replace("&", "%26");
    // The same four escapes are applied to each non-null part. For example, "x&y" becomes "x%26y"
    // and "a b" becomes "a%20b"; other characters pass through unchanged.
    if(subject != null)
      subject = subject.replace("%", "%25").replace(" ", "%20").replace("?", "%3F").replace("&", "%26");
    if(body != null)
      body = body.replace("%", "%25").replace(" ", "%20").replace("?", "%3F").replace("&", "%26");
      // A null and an empty part are treated alike: neither adds a field to the link.
      String uri = "";
      String DELIMITER = "?";
      if(to != null && to.length() != 0)
        uri += to;
      // The "?" is always appended, so uri is never empty when its last character is read below,
      // and with no subject or body the link ends in "?".
      uri += DELIMITER;
      if(subject != null && subject.length() != 0)
        uri += "subject=" + subject + "&";
      if(body != null && body.length() != 0)
        uri += "body=" + body;
      // Removes the "&" left when a subject is present but the body is empty. For example, to "a
      // b", subject "x&y" and no body give "a%20b?subject=x%26y&", which becomes
      // "mailto:a%20b?subject=x%26y".
      if(uri.charAt(uri.length() - 1) == '&')
        uri = uri.substring(0, uri.length() - 1);
      uri = "mailto:" + uri;
      return uri;
  }

  /**
   * Does nothing while mailEnabled is false.
   */
  public static void openMailTo(String to, String subject, String body){
    if(!mailEnabled)
      return;
    String uri = mailToUri(to, subject, body);

    // On Mac the Desktop mail route is never used, even when supported, so the open command from
    // browserCommand receives the link instead.
    if(osName.indexOf("MAC") == -1 && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)){
        System.out.println("Desktop.mail " + uri);
        try{ 
          Desktop.getDesktop().mail(new URI(uri));
        }catch(Exception ex){
          showErrorDialog(null, ex);
        }
    }else{
      String cmd_mail = browserCommand(osName);

      // exec(String) splits the whole line on whitespace. The link stays one argument because
      // mailToUri has already turned its spaces into %20.
      String runcmd = cmd_mail + " " + uri;
      System.out.println(runcmd);
      try{
        Runtime.getRuntime().exec(runcmd);
      }catch(IOException e){
        System.out.println("" + e.toString());
      }
    }
  } 


  /**
   * The StringSelection is passed as both the contents and the clipboard owner.
   */
  public static void copyToClipboard(String text) throws Exception{
    StringSelection stringSelection = new StringSelection(text);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Clipboard clip = toolkit.getSystemClipboard();
    clip.setContents(stringSelection, stringSelection);
    
  }


  /**
   * Shared by chooseFile, chooseFileOpen, chooseFileSwing and chooseDirectory: each starts in this
   * directory when it is set and records the directory of the user's choice afterwards.
   */
  public static File lastDirectory = null;
  /**
   * An iniWidth or iniHeight of -1 means no size was requested; this overload neither packs nor
   * resizes beyond the autoResizeWide rule.
   */
  public static void centerWindow(Window d){
    centerWindow(d, false, -1, -1);
  }


  public static void centerWindow(Window d, boolean pack){
    centerWindow(d, pack, -1, -1);
  }

  public static void centerWindow(Window d, int iniWidth, int iniHeight){
    centerWindow(d, false, iniWidth, iniHeight);
  }

  /**
   * Sizes and places the window, applies the dialog colour and text rewrites, and finally makes it
   * visible; the work before setVisible decides what the user first sees. For a JDialog or JFrame
   * the content pane must hold at least one component, or getComponent(0) throws
   * ArrayIndexOutOfBoundsException.
   */
  public static void centerWindow(Window d, boolean pack, int iniWidth, int iniHeight){
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();
    Dimension d1 = d.getSize();
    // Shows the notice only when the current millisecond count is divisible by 31 in evaluation
    // mode, or by 2134 in demo mode; purchased only chooses between the two texts.
    if((evaluationMode && (System.currentTimeMillis() % 31 == 0)) || (demoMode && (System.currentTimeMillis() % 2134 == 0))){
      if(!purchased){
        JOptionPane.showMessageDialog(d, "Esta es una versión de evaluación de Nimbo-facturación.\n" +
               "Sus limitaciones son:\n* Muestra este mensaje,\n" +
               "* No es posible imprimir documentos, ni volver a revisarlos individualmente ni eliminarlos,\n" +
               "* Sólo se debe usar con fines de evaluación del programa.\n\n" +
               "WEB: http://www.nimbo.example\n" +
               "Juan Pérez. 02-00000000, 09-00000000. Santiago, Chile.");
      }else{
        JOptionPane.showMessageDialog(d, "Esta es una versión de evaluación de Nimbo-facturación.\n" +
               "Sus limitaciones son:\n* Muestra este mensaje,\n" +
               "* No es posible imprimir documentos, ni revisar/eliminar/anularlos,\n" +
               "* Sólo se debe usar con fines de evaluación del programa.\n\n" +
               "Si conoció el programa en mercadolibre.cl, efectúe su compra mediante dicho sitio web.");

      }
    }
    // The layout checks below look at the content pane's first child, not at the content pane
    // itself; for other windows, such as a FileDialog, it stays null.
    Container entireDialog = null;
    if(d instanceof JDialog){  
      entireDialog = (Container) ((JDialog)d).getContentPane().getComponent(0);
    }else if(d instanceof JFrame){  
      entireDialog = (Container) ((JFrame)d).getContentPane().getComponent(0);
    }
    // First branch, used when no packing and no size were requested. The window keeps its size
    // unless autoResizeWide applies, which needs a BorderLayout first child, a width of 700 to 809
    // and a screen wider than 900.
    if(!pack && iniWidth == -1 && iniHeight == -1){
      if(autoResizeWide && entireDialog != null && entireDialog.getLayout() instanceof BorderLayout && d1.width >= 700 && d1.width < 810 && screenSize.width > 900){ 
        // The new width is a weighted mean of 5 parts the old width to 15 parts the screen width.
        // For example, 760 on a 1280x800 screen becomes (3800 + 19200) / 20 = 1150, and a height
        // of 500 becomes (1500 + 1600) / 5 = 620 because at least 100 pixels were free.
        d1.width = (5 * d1.width + 15 * screenSize.width) / 20;
        if(screenSize.height - d1.height >= 100)
          d1.height = (3 * d1.height + 2 * screenSize.height) / 5;
        d.setPreferredSize(d1);
        d.pack();
      }
      // Half the free height is scaled by 6/5, so the window sits below the true centre. For
      // example, 620 on an 800-pixel screen gives 90 * 6 / 5 = 108. Windows at most 538 tall never
      // start above y 41, so a 538-tall window on a 600 screen moves from 37 to 41.
      int top = (screenSize.height - d1.height)/2 * 6 / 5;
      if(top < 41 && d1.height <= 538)
        top = 41;
      d.setLocation((screenSize.width - d1.width)/2, top);
    }else
    if(entireDialog != null && (entireDialog.getLayout() instanceof BorderLayout || entireDialog.getLayout() instanceof BoxLayout)){
      // Second branch, used for a pack or an explicit size. It only acts when the first child uses
      // BorderLayout or BoxLayout and the window is at least 500 wide; other windows are shown
      // wherever they already are.
      if(d1.width >= 500){
        if(iniWidth != -1){ // tamaño inicial especificado para el ancho
          // A requested width only ever grows the window and is capped at the screen width minus
          // 90. For example, 1400 asked on a 1366 screen with a current width of 900 gives
          // min(1400, 1276) = 1276. Without a requested width, pack widens to the screen width
          // minus 30. Height follows the same scheme with a cap of the screen height minus 150.
          if(iniWidth > d1.width && Math.min(iniWidth, screenSize.width - 90) > d1.width)
            d1.width = Math.min(iniWidth, screenSize.width - 90);
        }else if(pack && d1.width < screenSize.width - 30)
          d1.width = screenSize.width - 30;
        if(iniHeight != -1){ // tamaño inicial especificado para el alto
          if(iniHeight > d1.height){
            int aux = Math.min(iniHeight, screenSize.height - 150);
            if(aux > d1.height)
              d1.height = aux;
          }  
        }else if(pack && d1.height < screenSize.height - 150)
          d1.height = screenSize.height - 150;
        d.setPreferredSize(d1);
        d.pack();
        // This branch centres exactly, without the 6/5 offset, but keeps the same 41-pixel minimum
        // for short windows.
        int top = (screenSize.height - d1.height)/2;  
        if(top < 41 && d1.height <= 538)
          top = 41;
        d.setLocation((screenSize.width - d1.width)/2, top);
      }
    }
    // The colour is applied after sizing and before showing, and only to dialogs.
    if(backgroundColor != null && d instanceof JDialog){
			setBackgroundColor(((JDialog) d).getContentPane(), backgroundColor);
		}
    // "$", "IVA" and "RUT" in the title are replaced by the Util currency, tax and RUT labels;
    // with rutMode 2 the dispatch-guide names become their remission forms. The title is only set
    // when the text changed.
    if(d instanceof JDialog){  /* corregir título del diálogo */
      String title = ((JDialog)d).getTitle();
      String title2 = title.replace("$", Util.currencySymbol).replace("IVA", Util.taxLabel).replace("RUT", Util.rutLabel);    
      if(Util.rutMode == 2){
        title2 = title2.replace("Guía de Despacho", "Guía de Remisión").replace("Guía Despacho", "Guía Remisión").replace("Guías de Despacho", "Guías de Remisión").replace("guías de despacho", "guías de remisión");    
      }
      if(title.compareTo(title2) != 0)
        ((JDialog)d).setTitle(title2);
      // Rewrites the same words in the labels, radio buttons and buttons inside the dialog.
      localizeComponents(((JDialog)d).getContentPane());  /* corregir textos de los componentes */
      // On Mac the fonts are shrunk after localizing and the dialog is packed again, so the final
      // size fits the smaller text.
      if(osName.indexOf("MAC") != -1){
        resizeFonts(((JDialog)d).getContentPane());
        d.pack();
      }
    }
    // For a modal window this call blocks until the window closes, so callers continue only after
    // the user is done with it.
    d.setVisible(true);
  }

  /**
   * Uses the same descent as clearFields. Only labels, radio buttons and buttons are rewritten;
   * check boxes, text fields and titled borders keep their text.
   */
  public static void localizeComponents(Container p){
    Component comps[] = p.getComponents();
    if(p instanceof JScrollPane){
      comps = ((JScrollPane)p).getViewport().getComponents();
    }
    for(int i = 0; i < comps.length; ++i){
      Component c = comps[i];
      if(c instanceof JPanel){
        localizeComponents((JPanel) c);
      }else if(c instanceof JTabbedPane){
        localizeComponents((JTabbedPane) c);
      }else if(c instanceof JLabel){ 
        javax.swing.JLabel jl = (javax.swing.JLabel) c;
        String name = jl.getText();
        if(name == null) // a label built with only an icon has no text
          continue;
        // The same currency, tax and RUT replacements as the titles in centerWindow. Labels and
        // radio buttons additionally map the upper-case "GUÍA DE DESPACHO" in rutMode 2.
        String name2 = name.replace("$", Util.currencySymbol).replace("IVA", Util.taxLabel).replace("RUT", Util.rutLabel);
        if(Util.rutMode == 2){
          name2 = name2.replace("Guía de Despacho", "Guía de Remisión").replace("Guía Despacho", "Guía Remisión").replace("GUÍA DE DESPACHO", "GUÍA DE REMISIÓN").replace("Guías de Despacho", "Guías de Remisión").replace("guías de despacho", "guías de remisión");    
        }
        // cvcMode applies further replacements to labels only, after the rutMode ones, turning
        // guide and sales-note wording into the CVC and Comanda terms.
        if(Util.cvcMode){
          name2 = name2.replace("Guía de Despacho", "CVC").replace("Guía Despacho", "CVC").replace("Guías de Despacho", "CVCs").replace("guías de despacho", "CVCs").replace("Guía", "CVC").replace("Guías", "CVCs");
          name2 = name2.replace("Nota de Venta", "Comanda").replace("Nota Venta", "Comanda").replace("Notas de Venta", "Comandas");
        }
        // setText is called only when something changed, so labels whose text is unchanged are
        // left untouched.
        if(name.compareTo(name2) != 0)
          jl.setText(name2);
      }else if(c instanceof JRadioButton){
        javax.swing.JRadioButton jl = (javax.swing.JRadioButton) c;
        String name = jl.getText();
        String name2 = name.replace("$", Util.currencySymbol).replace("IVA", Util.taxLabel).replace("RUT", Util.rutLabel);
        if(Util.rutMode == 2){
          name2 = name2.replace("Guía de Despacho", "Guía de Remisión").replace("Guía Despacho", "Guía Remisión").replace("GUÍA DE DESPACHO", "GUÍA DE REMISIÓN").replace("Guías de Despacho", "Guías de Remisión").replace("guías de despacho", "guías de remisión");    
        }

        if(name.compareTo(name2) != 0)
          jl.setText(name2);
      }else if(c instanceof JButton){
        // Buttons get the base replacements but only the two singular guide phrases in rutMode 2.
        javax.swing.JButton jl = (javax.swing.JButton) c;
        String name = jl.getText();
        String name2 = name.replace("$", Util.currencySymbol).replace("IVA", Util.taxLabel).replace("RUT", Util.rutLabel);
        if(Util.rutMode == 2){
          name2 = name2.replace("Guía de Despacho", "Guía de Remisión").replace("Guía Despacho", "Guía Remisión");
        }

        if(name.compareTo(name2) != 0)
          jl.setText(name2);
      }else if(c instanceof JScrollPane){
        localizeComponents((JScrollPane) c);
      } 
    }  
  }

  /**
   * Places the window 7 pixels from the left edge and centred vertically, then applies the colour
   * and text rewrites and shows it. Unlike centerWindow there is no resizing, no Mac font change
   * and no notice.
   */
  public static void positionLeft(Window d){
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();
    Dimension d1 = d.getSize();
    // A top of exactly 41 counts as too high here, which differs from centerWindow's strict
    // comparison, though the result is the same 41.
    int top = (screenSize.height - d1.height)/2;
    if(top <= 41 && d1.height <= 538)
      top = 41;
    d.setLocation(7, top);

		if(backgroundColor != null && d instanceof JDialog){
			setBackgroundColor(((JDialog) d).getContentPane(), backgroundColor);
		}
    if(d instanceof JDialog){
      String title = ((JDialog)d).getTitle();
      String title2 = title.replace("$", Util.currencySymbol).replace("IVA", Util.taxLabel).replace("RUT", Util.rutLabel);    
      if(Util.rutMode == 2){
        title2 = title2.replace("Guía de Despacho", "Guía de Remisión").replace("Guía Despacho", "Guía Remisión");    
      }
      if(title.compareTo(title2) != 0)
        ((JDialog)d).setTitle(title2);
      localizeComponents(((JDialog)d).getContentPane());
    }
    d.setVisible(true);
  }

  /**
   * Same as positionLeft, except that the right edge is kept 10 pixels from the screen edge: x =
   * screen width - window width - 10.
   */
  public static void positionRight(Window d){
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();
    Dimension d1 = d.getSize();
    int top = (screenSize.height - d1.height)/2;
    if(top <= 41 && d1.height <= 538)
      top = 41;
    d.setLocation(screenSize.width - d1.width - 10, top);

		if(backgroundColor != null && d instanceof JDialog){
			setBackgroundColor(((JDialog) d).getContentPane(), backgroundColor);
		}
    if(d instanceof JDialog){
      String title = ((JDialog)d).getTitle();
      String title2 = title.replace("$", Util.currencySymbol).replace("IVA", Util.taxLabel).replace("RUT", Util.rutLabel);    
      if(Util.rutMode == 2){
        title2 = title2.replace("Guía de Despacho", "Guía de Remisión").replace("Guía Despacho", "Guía Remisión");    
      }
      if(title.compareTo(title2) != 0)
        ((JDialog)d).setTitle(title2);
      localizeComponents(((JDialog)d).getContentPane());
    }
    d.setVisible(true);
  }

  /**
   * The panel's border must be a TitledBorder, or the cast throws ClassCastException; repaint is
   * needed so the new title appears.
   */
  public static void setBorderTitle(javax.swing.JPanel p, String name){
    ((TitledBorder)(p.getBorder())).setTitle(name);
    p.repaint();
  }

  /**
   * Returns the selected view-row indexes in ascending order, whatever order the selection was
   * made in.
   */
  public static int[] selectedRowsSorted(javax.swing.JTable t){
    int rows[] = t.getSelectedRows();
    Arrays.sort(rows) ;
    return rows;
  }

  /**
   * Centres exactly on both axes and shows the frame, with no colour or text rewriting.
   */
  public static void centerFrame(JFrame frame){
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();
    Dimension d1 = frame.getSize();
    frame.setLocation((screenSize.width - d1.width)/2, (screenSize.height - d1.height)/2);
    frame.setVisible(true);
  }

  /**
   * Moves the window so its top edge is 110 pixels above the bottom of the screen, keeping x; it
   * does not show the window.
   */
  public static void positionBottom(Window frame){
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();
    int x = frame.getX();
    int y = screenSize.height - 110; 
    frame.setLocation(x, y);
  }

  /**
   * Applies the same vertical rule as positionLeft and keeps x; the window's visibility is not
   * changed.
   */
  public static void alignVertically(Window frame){
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();
    Dimension d1 = frame.getSize();
    int top = (screenSize.height - d1.height)/2;
    if(top <= 41 && d1.height <= 538){
      top = 41;
    }   
    frame.setLocation(frame.getX(), top);
  }


  /**
  * Diálogos estándar.
  */

  public static void showProblem(Window d, boolean header, String msg){
    // Delegates to the two-argument form.
    showProblem(d, msg); 
  }

  /**
   * In console mode only a prefixed line is printed and no dialog opens.
   */
  public static void showProblem(Window d, String msg){
    if(logErrorsToConsole)
      System.out.println("Problema: " + msg);
    else{
        JOptionPane.showMessageDialog(d, msg, "Problema.", JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Always opens a dialog, even when logErrorsToConsole is set.
   */
  public static void showWarning(Window d, String msg){
    JOptionPane.showMessageDialog(d, msg, "Advertencia.", JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Shows or prints the exception's message depending on logErrorsToConsole, and prints the stack
   * trace in both cases.
   */
  public static void showException(Window d, Exception ex){
    if(logErrorsToConsole)
      System.out.println("Problema. " + ex.getMessage());
    else
      JOptionPane.showMessageDialog(d, ex.getMessage(), "Problema.", JOptionPane.WARNING_MESSAGE);
    ex.printStackTrace();
  }

  public static void showExceptionWithMessage(Window d, String msg, Exception ex){
    JOptionPane.showMessageDialog(d, msg + "\n" + ex.getMessage(), "Problema.", JOptionPane.WARNING_MESSAGE);
    ex.printStackTrace();
  }

  /**
   * Only messages of 40 characters or fewer go through Util.replaceRutLabel; longer ones are shown
   * unchanged.
   */
  public static void showMessage(Window d, String msg){
    if(msg.length() <= 40)
      msg = Util.replaceRutLabel(msg);
    JOptionPane.showMessageDialog(d, msg);
  }

  /**
   * Behaves like showMessage; the wrap argument is not consulted.
   */
  public static void showMessageWrapped(Window d, boolean wrap, String msg){
    if(msg.length() <= 40)
      msg = Util.replaceRutLabel(msg);
    JOptionPane.showMessageDialog(d, msg);
  }

  public static void showTextDialog(Window w, String title, String msg){
    showTextDialog(w, false, title, msg);
  }

	/**
	 * Any owner that is not a JDialog is cast to JFrame. A null owner is accepted, while another
	 * Window kind throws ClassCastException.
	 */
	public static void showTextDialog(Window w, boolean modal, String title, String msg){
    JDialog dialog = null;
		if(w instanceof JDialog)
			dialog = new JDialog((JDialog) w, title, modal);
		else
			dialog = new JDialog((JFrame) w, title, modal);
    JScrollPane sp = new JScrollPane();
    JTextArea ta = new JTextArea(msg);
    ta.setLineWrap(true);
    ta.setEditable(false);
    sp.setViewportView(ta);
    sp.getVerticalScrollBar().setUnitIncrement(20);
    // A fixed 750x400 size. Because the first child of the content pane is the scroll pane, with
    // ScrollPaneLayout, centerWindow neither widens nor packs it.
    dialog.setSize(750, 400);
    dialog.getContentPane().add(sp);
    // centerWindow makes the dialog visible, so with modal true the lines after this run only once
    // it is closed.
    UtilI.centerWindow(dialog);
    dialog.repaint();
  }

	/**
	 * Same as showTextDialog but with the caller's size, placed at the left edge by positionLeft
	 * instead of being centred.
	 */
	public static void showTextDialogSized(Window w, boolean modal, String title, String msg, int width, int height){
    JDialog dialog = null;
		if(w instanceof JDialog)
			dialog = new JDialog((JDialog) w, title, modal);
		else
			dialog = new JDialog((JFrame) w, title, modal);
    JScrollPane sp = new JScrollPane();
    JTextArea ta = new JTextArea(msg);
    ta.setLineWrap(true);
    ta.setEditable(false);
    sp.setViewportView(ta);
    sp.getVerticalScrollBar().setUnitIncrement(20);
    dialog.setSize(width, height);
    dialog.getContentPane().add(sp);
    positionLeft(dialog);
    dialog.repaint();
  }

	/**
	 * Prints the stack trace in every case except a RemoteException, which is first converted by
	 * AppException.wrap and handled again.
	 */
	public static void showErrorDialog(JDialog parent, Exception ex){
    String msg;
    if(ex instanceof RemoteException){
      showErrorDialog(parent, AppException.wrap(ex));
      return;
    }
    
    msg = ex.getMessage();
    ex.printStackTrace();
    if(!logErrorsToConsole){
      // Messages containing both marker phrases open an ErrorDialog with only the text after
      // "siguiente:". The offset is 11 for a 10-character marker, so one more character is
      // skipped: "... siguiente: X" shows "X".
      if(msg != null && msg.indexOf("aya intentado") != -1 && msg.indexOf("siguiente:") != -1){
        new ErrorDialog(parent, true, msg.substring(msg.indexOf("siguiente:") + 11));
      }else
        JOptionPane.showMessageDialog(parent, msg, "Problema.", JOptionPane.WARNING_MESSAGE);
    }else
      System.out.println("Problema. " + msg);
  }

	/**
	 * Returns the chosen button's index, or CLOSED_OPTION (-1) when the window is closed. The
	 * first option is preselected, so the array must not be empty.
	 */
	public static int askOption(JDialog parent, String msg, String[] opciones){
    int ans = JOptionPane.showOptionDialog(parent, msg, "Confirmación", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, opciones, opciones[0]);
    return(ans);
  }

	/**
	 * Closing the dialog counts as No.
	 */
	public static boolean askYesNo(JDialog parent, String msg){
    int ans = JOptionPane.showConfirmDialog(parent, msg, "Confirmación", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    return(ans == JOptionPane.YES_OPTION);
  }
	
  /**
   * Same as askYesNo with a warning icon and title.
   */
  public static boolean askWarningYesNo(JDialog parent, String msg){
    int ans = JOptionPane.showConfirmDialog(parent, msg, "Advertencia", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    return(ans == JOptionPane.YES_OPTION);
  }

	public static void showWarningDialog(JDialog parent, String msg){
    JOptionPane.showMessageDialog(parent, msg, "Advertencia", JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Same as askWarningYesNo with an "Error" title.
   */
  public static boolean askErrorYesNo(JDialog parent, String msg){
    int ans = JOptionPane.showConfirmDialog(parent, msg, "Error", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    return(ans == JOptionPane.YES_OPTION);
  }

  public static boolean askConfirmFrame(javax.swing.JFrame frame, String msg){
    int ans = JOptionPane.showConfirmDialog(frame, msg, "Confirmación", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    return(ans == JOptionPane.YES_OPTION);
  }    

  /**
   * Cancel or close returns null; any other answer is returned as Util.sanitizeText makes it.
   */
  public static String askInput(JDialog parent, String msg){
    String result = JOptionPane.showInputDialog(parent, msg);
    if(result == null)
      return null;
		return Util.sanitizeText(result);
  }

	/**
	 * Asks again while the sanitized answer is empty, unless allowNothing is set; cancel returns
	 * null at any round.
	 */
	public static String askRequiredInput(JDialog parent, String msg, boolean allowNothing){
    String result;
    do{
      result = JOptionPane.showInputDialog(parent, msg);
      if(result == null)
        return null;
      result = Util.sanitizeText(result);
    }while(result.length() == 0 && !allowNothing);
    return result;
  }

	/**
	 * Each repeated prompt is prefilled with originalValue again, not with the user's last entry.
	 */
	public static String askRequiredInput(JDialog parent, String msg, String originalValue, boolean allowNothing){
    String result;
    do{
      if(originalValue != null)
        result = JOptionPane.showInputDialog(parent, msg, originalValue);
      else
        result = JOptionPane.showInputDialog(parent, msg);
      if(result == null)
        return null;
      result = Util.sanitizeText(result);
    }while(result.length() == 0 && !allowNothing);
    return result;
  }

	public static String askInputFrame(javax.swing.JFrame frame, String msg, String inputPrefill){
    String result = JOptionPane.showInputDialog(frame, msg, inputPrefill);
    if(result == null)
      return null;
    return Util.sanitizeText(result);
  } 

  /**
   * Requires at least 6 characters and starts with an empty field.
   */
  public static String askPassword(javax.swing.JFrame frame, String msg){
    return askPasswordChecked(frame, msg, "", 6);
  }

  /**
   * Loops until the trimmed entry passes Validators.isValidCode and has at least largo characters;
   * cancel returns null. A rejected entry is put back into the field for the next round. The text
   * is trimmed but not passed through Util.sanitizeText.
   */
  public static String askPasswordChecked(javax.swing.JFrame frame, String msg, String inputPrefill, int largo){
    while(true){
      String result = JOptionPane.showInputDialog(frame, msg, inputPrefill);
      if(result == null)
        return null;
      result = result.trim();
			// The character check runs before the length check, so an entry that fails both
			// reports only the character rule.
			if(!Validators.isValidCode(result)){
				UtilI.showProblem(frame, "Ingrese un password sólo con letras, números, guiones y underscores(_)");
				inputPrefill = result;
				continue;
      }
      if(result.length() >= largo){
				return result;
      }  
  		UtilI.showProblem(frame, "El password debe tener al menos " + largo + " caracteres");
			inputPrefill = result;
    }
  }



  /**
   * Unlike askInput, this prefills the field; a cancel returns null unchanged.
   */
  public static String askInputPrefilled(JDialog parent, String msg, String prefilled){
    String result = JOptionPane.showInputDialog(parent, msg, prefilled);
		if(result != null)
			return Util.sanitizeText(result);
		else	
    	return result;
  }


  //Retorna null si el usuario cancela. 
  public static BigDecimal askDecimal(JDialog parent, String msg, BigDecimal initial_value, long min, boolean allowZero, int currency){
    // Without a currency, the initial value is stripped of trailing zeros and 0 is passed as
    // decimal_length; with a currency, the value is shown as it is and 2 is passed.
    if(currency == Util.noCurrency)
      return( askDecimalLoop(parent, msg, Util.stripAllZeros(initial_value), min, allowZero, 0) );
    else 
      return( askDecimalLoop(parent, msg, initial_value, min, allowZero, 2) );
  }

  /**
   * Loops until the sanitized entry passes Validators.isValidLongDecimal with the given minimum,
   * zero rule and decimal_length; cancel returns null.
   */
  public static BigDecimal askDecimalLoop(Window parent, String msg, Object initial_value, long min, boolean allowZero, int decimal_length){
    while(true){
      String init = "";
      if(initial_value != null){
        init = initial_value + "";
        // Only a BigDecimal start value is shown with a decimal comma; other objects use their
        // toString unchanged.
        if(initial_value instanceof BigDecimal)
          init = init.replace( '.', ',');
      }  
      String result = JOptionPane.showInputDialog(parent, msg, init);
      if(result == null)
        return(null);
      result=Util.sanitizeText(result);
      if(Validators.isValidLongDecimal(result, min, allowZero, decimal_length)){
        // The comma is turned back into a dot for BigDecimal, and trailing zeros are stripped from
        // the result, so "12,50" returns 12.5.
        return(Util.stripAllZeros(new BigDecimal(result.replace(',', '.'))));
      }  
      showProblem(parent, "Ingrese un valor correcto, máximo " + decimal_length + " decimales");
    }  
  }

  /**
  * Retorna -1 si el usuario cancela.
  */
  public static int askInt(Window parent, String msg, Object initial_value, int min){
    // Cancel returns -1; otherwise the validated integer of askIntegerOrNull.
    Integer i = askIntegerOrNull(parent, msg, initial_value, min);
    if(i == null)
      return(-1);
    return(i);
  }

  /**
   * A BigDecimal start value is shown through Util.toCommaStringRounded. Parsing happens only
   * after Validators.isIntAtLeast accepts the text, which also applies the minimum.
   */
  public static Integer askIntegerOrNull(Window parent, String msg, Object initial_value, int min){   //retorna el entero o null si no hubo ninguno
    while(true){
      String init = "";
      if(initial_value != null){
        init = initial_value + "";
        if(initial_value instanceof BigDecimal)
          init = Util.toCommaStringRounded((BigDecimal)initial_value);
      }  
      String result = JOptionPane.showInputDialog(parent, msg, init);
      if(result == null)
        return(null);
      result=Util.sanitizeText(result);
      if(Validators.isIntAtLeast(result, min)){
        return(Integer.parseInt(result));
      }
      showProblem(parent, "Ingrese un valor entero correcto.");
    }  
  }

  /**
   * Returns null on cancel and otherwise loops until Validators.isLongAtLeast accepts the
   * sanitized text.
   */
  public static Long askLong(JDialog d, String msg, String initial_value, long min){
    while(true){
      String init = "";
      if(initial_value != null){
        init = initial_value + "";
      }  
      String result = JOptionPane.showInputDialog(d, msg, init);
      if(result == null)
        return(null);
      result=Util.sanitizeText(result);
      if(Validators.isLongAtLeast(result, min)){
        return(Long.parseLong(result));
      }  
      showProblem(d, "Ingrese un valor entero correcto.");
    }  
  }

  /**
   * Same loop as askLong, but a cancel returns -1 instead of null.
   */
  public static long askLongOrDefault(JDialog d, String msg, String initial_value, long min){
    while(true){
      String init = "";
      if(initial_value != null){
        init = initial_value + "";
      }  
      String result = JOptionPane.showInputDialog(d, msg, init);
      if(result == null)
        return(-1);
      result=Util.sanitizeText(result);
      if(Validators.isLongAtLeast(result, min)){
        return(Long.parseLong(result));
      }  
      showProblem(d, "Ingrese un valor entero correcto.");
    }  
  }

  /**
   * The table's model must be the ReadOnlyTableModel installed by fitColumns or setupTable, or the
   * cast throws.
   */
  public static void filterTable(JTable table, String column, boolean editable){
    ((ReadOnlyTableModel)table.getModel()).setColumnsEditable(column, editable);
  }

  /**
  * Ajustar tamaño columnas en un proporción a los porcentajes pasados. Suma deben ser 100.<br>
  */  
  public static void fitColumns(JTable table, int percents[], boolean readOnly){
    // Setting a new model makes JTable rebuild its columns by default, so the wrap is done before
    // any width is read or set.
    if(readOnly){  // es tabla de sólo lectura
      table.setModel(new ReadOnlyTableModel(table.getModel()));  
    }
    // Layout runs first so the widths summed below are the ones currently on screen.
    table.doLayout();
    int width = 0;
    for(int i = 0; i < percents.length; ++i){
     width += table.getColumnModel().getColumn(i).getWidth();
    }
    for(int i = 0; i < percents.length; ++i){
      // The percents share out the current total width of the listed columns. For example, 600
      // split by {50, 30, 20} gives 300, 180 and 120. More percents than table columns makes
      // getColumn throw.
      table.getColumnModel().getColumn(i).setPreferredWidth(width * percents[i] / 100);
    }
    table.doLayout();
  }

  public static void setupTable(JTable table, int widthFactors[], Report report){
    setupTable(table, widthFactors, report, -1);
  }

  /**
   * Installs a read-only model built from the report and gives each report column a preferred
   * width from widthFactors. Every column except boolean ones also gets a ColoredCellRenderer,
   * which the mark methods require. The table must already sit in a parent, usually a viewport,
   * whose width is read below.
   */
  public static void setupTable(JTable table, int widthFactors[], Report report, int percentRequired){
    table.setModel(new ReadOnlyTableModel(report.toTableModel()));
    table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    table.doLayout();
    int totalFactor = 0;
    boolean showHorizontalScrollBar = false;
    for(int i = 0; i < widthFactors.length; ++i){
      totalFactor += widthFactors[i];
    }
    // The available width is the parent's current width, so this must run after the parent is laid
    // out.
    int totalWidth = table.getParent().getSize().width;
    // Columns are fitted to the parent when the factors total less than 102, when no
    // percentRequired is given, or when the parent is at least totalFactor * percentRequired / 100
    // wide. Otherwise auto-resize is turned off and a horizontal scroll bar can appear. For
    // example, factors totalling 120 with percentRequired 500 need 600 pixels, so a 500-pixel
    // parent scrolls.
    if(totalFactor < 102 || percentRequired == -1){
      showHorizontalScrollBar = false;
    }else if(totalWidth >= totalFactor * percentRequired / 100){
      System.out.println("debe calzar");
      showHorizontalScrollBar = false;
    }else{
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      System.out.println("no debe calzar");
      showHorizontalScrollBar = true;
    }
    int col = 0;
    int k = 0;
    while(col < report.getColumnCount()){
      // los factores en 0 corresponden a columnas que se saltan
      int factor = widthFactors[k];
      // A zero factor skips its slot, so factors map to report columns in order of non-zero
      // entries. For example, {50, 0, 30, 40} fits three columns: 500 * 50 / 120 = 208, 125 and
      // 166 in a 500-pixel parent. There must be at least as many non-zero factors as report
      // columns, or the index runs past the array.
      while(factor == 0){
        ++k;
        factor = widthFactors[k];
      }
      TableColumn column = table.getColumnModel().getColumn(col);
      int colWidth;
      if(!showHorizontalScrollBar)
        colWidth = totalWidth * factor / totalFactor;
      else
        colWidth = percentRequired * factor / 100;
      column.setPreferredWidth(colWidth);
      Cell spec = report.getColumn(col);
      // A column whose first cell is a Boolean keeps JTable's default check-box renderer unless
      // the spec forces one; an empty report gives every column the coloured renderer.
      if(spec.forceRenderer || report.getRowCount() == 0 || !(report.getCell(0, col) instanceof Boolean)){
        column.setCellRenderer(new ColoredCellRenderer(spec));
      }
      ++col;
      ++k;
    }
    table.doLayout();
  }

  /**
   * Copies every cell of a freshly built model into the table's existing model instead of
   * replacing it, so the widths and renderers set by setupTable stay. The report must have at
   * least as many rows and columns as the table model.
   */
  public static void copyTableValues(JTable table, Report report){
    ReadOnlyTableModel model = (ReadOnlyTableModel)table.getModel();
    ReadOnlyTableModel model2 = new ReadOnlyTableModel(report.toTableModel());
    for(int row = 0; row < model.getRowCount(); ++row){
      for(int col = 0; col < model.getColumnCount(); ++col){
        model.setValueAt(model2.getValueAt(row, col), row, col);  // pasa directo
      }
    }
  }


  /**
   * Line height is 5/4 of the point size, in integer arithmetic: 12 gives 15 and 10 gives 12.
   */
  public static int lineHeight(Font font){
    return(5*font.getSize()/4 );
  }

  public static int lineHeightFor(GraphicsBuffer gb, Font font){
    if(gb != null && gb.format.lineConfig != null)
      return(lineHeight(font));
    else
      return(lineHeight(font));
  }

  /**
   * Reserves 5 pixels of margin, then drops one character at a time until the text plus "..."
   * fits. Text of one character, or text that already fits, is returned unchanged, and a single
   * remaining character gets "..." even if still too wide.
   */
  public static String truncateToWidth(String text, Graphics g, int width){
    width -= 5;
    if(text.length() > 1 && measureWidth(text, g) > width){
      do{
        text = text.substring(0, text.length() - 1);
      }while(text.length() > 1 && measureWidth(text + "...", g) > width);
      return(text + "...");
    }else
      return(text);
  }  

  /**
   * Same as the Graphics form, measuring through the buffer's own rules.
   */
  public static String truncateToWidth(String text, GraphicsBuffer gb, int width){
    width -= 5; // margen
    if(text.length() > 1 && measureWidth(text, gb) > width){
      do{
        text = text.substring(0, text.length() - 1);
      }while(text.length() > 1 && measureWidth(text + "...", gb) > width);
      return(text + "...");
    }else
      return(text);
  }

  /**
   * Picks the first available way to measure: the fixed character pitch when a line configuration
   * is set, then the buffer's Graphics, then the font estimate.
   */
  public static int measureWidth(String text, GraphicsBuffer gb, Font fj){
    int ww = 0;
    if(gb.format.lineConfig != null){
      ww = measureWidth(text, gb);
    }else if(gb.graphics != null){
      ww = measureWidth(text, gb.graphics);
    }else{
      ww = measureWidth(text, fj);
    }
    return(ww);
  }

  /**
   * Same as the three-argument measureWidth, but never uses the buffer's Graphics; findWrapIndex
   * measures through this method.
   */
  private static int measureWidthSimple(String text, GraphicsBuffer gb, Font fj){
    int ww = 0;
    if(gb.format.lineConfig != null){
      ww = measureWidth(text, gb);
    }else{
      ww = measureWidth(text, fj);
    }
    return(ww);
  }

  /**
  * Mide el ancho de un texto con el font dado, ajustado según la familia del font.
  */
  public static int measureWidth(String text, Font fj){
    if(fj == null){
      System.out.println("f es null en el texto: " + text);
    }
    // A throwaway JPanel supplies FontMetrics without needing a visible Graphics; the raw width is
    // then corrected by estimateWidth for the font family.
    JPanel c = new JPanel();
    FontMetrics fm = c.getFontMetrics(fj);
    int w = fm.stringWidth(text);
    return(estimateWidth(text, fj, w));
  }

  /**
   * With a line configuration, width is the character count at charsPerInch, in points: 10
   * characters at 12 per inch give 10 * 72 / 12 = 60. Otherwise a non-zero marginLeft scales the
   * measured width by 100 / marginLeft, so 200 with 125 gives 160.
   */
  private static int measureWidthScaled(String text, Font fj, PrinterSettings printSettings){
    if(printSettings != null){
      if(printSettings.lineConfig != null)
        return(text.length() * 72 / printSettings.lineConfig.charsPerInch);
      else if(printSettings.marginLeft != 0)
        return((measureWidth(text, fj) * 100) / printSettings.marginLeft);  // aumento ancho impresora
    }
    return measureWidth(text, fj);
  }

  public static int measureWidth(String text, Graphics g){
    int w = g.getFontMetrics().stringWidth(text);
    return(w);
  }

  /**
   * When a line configuration is present, the null Graphics passed on is never touched, because
   * measureWidthScaled returns from its character-pitch branch first.
   */
  public static int measureWidth(String text, GraphicsBuffer gb){
    if(gb.format.lineConfig != null){
      return(measureWidthScaled(text, (Graphics) null, gb.format));
    }else
    if(gb.graphics != null)
      return(measureWidth(text, gb.graphics));
    else
      return(measureWidth(text, gb.getFont()));
  }

  /**
   * The same two rules as the Font-based measureWidthScaled, measuring with the Graphics context.
   */
  public static int measureWidthScaled(String text, Graphics g, PrinterSettings printSettings){
    if(printSettings != null){
      if(printSettings.lineConfig != null)
        return(text.length() * 72 / printSettings.lineConfig.charsPerInch);
      else if(printSettings.marginLeft != 0)
        return((measureWidth(text, g) * 100) / printSettings.marginLeft);  // aumento ancho impresora
    }
    return measureWidth(text, g);
  }

  // Ajusta el ancho medido según la familia del font, con un factor distinto para los espacios.
  public static int estimateWidth(String text, Font f, int w){
    // Empty text returns 0 early; the average below divides by the text length.
    if(text.length() == 0)
      return 0;
    String family = f.getFamily();
    int w2, w3;
    if(family.equalsIgnoreCase("Times New Roman")){
        w2 = (1042*w/1000);
        w3 = (1042*w/1000);
    }else if(family.equalsIgnoreCase("Tahoma")){
        w2 = (1062*w/1000);
        w3 = (880*w/1000);
    }else if(family.equalsIgnoreCase("Arial")){
        w2 = (1102*w/1000);
        w3 = (1115*w/1000);
    }else if(family.equalsIgnoreCase("SansSerif")){
        w2 = (1102*w/1000);
        w3 = (1120*w/1000);
    }else{
        return (1042*w/1000);  // otros tipos de font
    }

    int word_spaces = Util.countOccurrences(" ", text);
    // Averages a character factor and a separate space factor over the text. For Arial, "ab c"
    // measured at 100 gives w2 = 110 and w3 = 111, so (111 * 1 + 110 * 3) / 4 = 110. Families not
    // listed use a flat 1042/1000 whatever the spaces.
    return ((w3 * word_spaces + w2 * (text.length() - word_spaces))/ text.length());
  }

  /**
  * Separar texto en las apariciones de "//".<br>
  * Excepción: "http://"
  */
  public static Vector splitSlashes(String text){
    String textp = text.replace("http://", "uzexfhEOWEUIS651"); 
    int pos;
    Vector v = new Vector();
    while(true){
      pos = textp.indexOf("//");
      if(pos == -1)
        break;
      v.add(textp.substring(0, pos).replace("uzexfhEOWEUIS651", "http://"));
      textp = textp.substring(pos+2);
    }
    // The rest after the last "//" is always added, so a trailing "//" yields an empty last piece
    // and text without "//" yields one piece.
    v.add(textp.replace("uzexfhEOWEUIS651", "http://"));
    return (v);
  }

  /**
  * obtención de valores básicos para trabajar con wrapped text.
  */
  public static Vector wrapText(String text, Font fj, int w){
    return(wrapTextStyled(text, (GraphicsBuffer) null, fj, w, (PrinterSettings) null));
  }

  public static Vector wrapText(String text, Font fj, int w, PrinterSettings printSettings){
    return(wrapTextStyled(text, (GraphicsBuffer) null, fj, w, printSettings));
  }
  
  /**
   * Cuts the text into lines no wider than w. Each round asks findWrapIndex for the last index
   * that fits, then chooses where the line really ends. Pieces are trimmed, so the returned lines
   * carry no edge spaces.
   */
  public static Vector wrapTextStyled(String text, GraphicsBuffer g, Font fj, int w, PrinterSettings printSettings){
    int index = 0;
    Vector v = new Vector();
    int index_next;
    while(index < text.length()){
      index_next = findWrapIndex(text.substring(index), g, fj, w, printSettings) + index;
      String piece = text.substring(index, index_next + 1);
      if(piece.endsWith("//") && !(piece.length() >= 7 && (piece.substring(piece.length() - 7, piece.length() - 2).equalsIgnoreCase("http:")))){
        String item = Util.trimTrailingSpaces(piece.substring(0, piece.length() - 2)).trim();
        v.add(item);
        index = index_next + 1;
        continue;
      }

      // When the piece reaches the end of the text or the next character is a space, the cut
      // already falls between words and the whole piece is kept.
      if(text.length() <= index_next + 1 || (text.substring(index_next + 1, index_next + 2).equals(" "))){
        String item = piece.trim();
        v.add(item);
        index = index_next + 1;
        continue;
      } 

      // Otherwise the line ends at the piece's last space and the next round starts after that
      // space; a piece with no space is cut mid-word.
      int a_index = piece.lastIndexOf(" ");
      if(a_index != -1){
        String item = (piece.substring(0, a_index)).trim();
        v.add(item);
        index = index + a_index + 1;
      }else{
        String item = piece.trim();
        v.add(item);
        index = index_next + 1;
      }  
    } 
    return(v);
  } 

  //retorna 0 ó el índice del último caracter encajable.
  public static int findWrapIndex(String text, GraphicsBuffer g, Font fj, int w, PrinterSettings printSettings){
    if(text.length() == 1)
      return (0);

    int imin = 0;
    int imax = text.length() - 1;  // caso failsafe
    int searchFrom = 0;
    int prev_slash = -1;
    while(true){
      prev_slash = text.indexOf("//", searchFrom);
      if(prev_slash == -1)
        break;
      // When the text before the first break trims to exactly two characters, the second slash's
      // index is returned at once.
      if(text.substring(0, prev_slash).trim().length() == 2){
        return (prev_slash+1);  //
      }else{
        // Breaks preceded by "http:" are skipped and the search for "//" continues after them.
        if(!(prev_slash >= 5 && text.substring(prev_slash - 5, prev_slash).equalsIgnoreCase("http:"))){  // otra cosa es ignorar // cuando justo hay http://
          imax = prev_slash - 1;
          break;
        }else{
          searchFrom = prev_slash + 2;
        }
      }
    }

    while(true){
      if(imin >= imax){
        // match exacto o failsafe
        if(prev_slash != -1 && text.substring(imax+1, prev_slash).trim().length() == 0)
          return (prev_slash+1);
        return(imin);
      }
      // The search steps forward four characters at a time and shrinks imax when a prefix is too
      // wide. For example, at 12 chars per inch (6 points each) with w = 40, 5 characters measure
      // 30, 9 measure 54, then 8 and 7 are too wide and 6 measure 36, so index 5 is returned.
      int imid = imin + 4;  // avanza de a 4 caracteres
      if(imid >= imax)
        imid = imax;  // imax no encajaba     
      String str = text.substring(0, imid + 1);
      int w2 = g != null ? measureWidthSimple(str, g, fj) : measureWidthScaled(str, fj, printSettings);
      if(w2 < w){
        imin = imid;
        continue;
      }
      if(w2 > w){
        imax = imid - 1;
        continue;
      }
      imin = imid;
      imax = imid; 
      break;
    }
    // When only spaces lie between the fitting end and the break, the index of the break's second
    // slash is returned, so the caller consumes the break too.
    if(prev_slash != -1 && text.substring(imax+1, prev_slash).trim().length() == 0){
      return (prev_slash+1);
    }else{
      return(imax);   // última palabra antes de un cierre
    }
  }

  /**
   * Fills a WrapBuffer line by line, growing a substring one character at a time and measuring it.
   * The first line has wMax - wPrimera available and later lines wMax - xB, chosen from the
   * buffer's count. The buffer is measured with the font before it is returned.
   */
  public static WrapBuffer buildWrappedText(String text, Font fj, int xB, int wMax, int wPrimera, PrinterSettings printSettings){
    WrapBuffer wb = new WrapBuffer(xB, wMax, wPrimera);
    for(int i = 0; i < text.length(); ++i){
      if(i <= text.length() -2 && text.substring(i, i+2).equals("//") && !(i >= 5 && (text.substring(i - 5, i).equalsIgnoreCase("http:")))){
        wb.add("", true);
        ++i;
        continue;
      }
      for(int j = i+1; j <= text.length(); ++j){
        // A "//" met while growing ends the line before it, flagged as a forced break, and setting
        // i to the second slash makes the outer loop resume after it.
        if(j < text.length() && text.substring(j-1, j+1).equals("//") && !(j >= 6 && (text.substring(j - 6, j-1).equalsIgnoreCase("http:")))){
          String ms = text.substring(i, j-1);
          wb.add(ms, true); // salto de línea
          i=j; // muy importante: corta
          break;
        }  
        String s = text.substring(i, j);

        int wmaxactual = wMax - wPrimera;
        if(wb.count() > 0)
          wmaxactual = wMax - xB;
        // When the text no longer fits, a single over-wide character is emitted alone; otherwise
        // the line is cut at a nearby space or, failing that, before the last character.
        if(measureWidthScaled(s, fj, printSettings) > wmaxactual){
          //medir de adelante para atrás buscando un espacio.
          if(j == i+1){
            wb.add(s, false);  //caracter muy ancho, no hay espacios
            break;
          }
          boolean spaced = false;
          // Looks back at most 17 characters for a space. The line ends before the space, and
          // setting i to it makes the outer increment skip the space.
          for(int k = j-1; k > i && k > j-18; --k){  // busca en los últimos 17 caracteres
            if(text.charAt(k) == ' '){
              String ms = text.substring(i, k);
              wb.add(ms, false); // salto de línea
              i=k; // muy importante: corta
              spaced = true;
              break;
            }
          }
          if(spaced){
            break;
          }
          // With no space nearby, the line keeps all but the character that overflowed; i = j - 2
          // plus the increment restarts at that character.
          String ms = text.substring(i, j-1);
          wb.add(ms, false); // salto de línea
          i=j-2; // muy importante: corta
          break;
        }
        // Once the substring reaches the end of the text and still fits, it becomes the last line
        // and the method returns straight away.
        if(j == text.length()){  // último ciclo, salto de línea por fin de cadena
          wb.add(s, false); // salto de línea
          wb.measure(fj);
          return(wb);
        }
      }
    }
    wb.measure(fj);
    return(wb);
  }

  /**
   * Shows the image in a zoomable ImagePanel inside a scroll pane, sized to the image plus room
   * for borders. The window is disposed when closed, and centerWindow shows it.
   */
  public static void showImageDialog(Window w, boolean modal, String title, BufferedImage image){
    JDialog dialog = null;
		if(w instanceof JDialog)
			dialog = new JDialog((JDialog) w, title, modal);
		else
			dialog = new JDialog((JFrame) w, title, modal);
    JScrollPane sp = new JScrollPane();
    ImagePanel panel = new ImagePanel(dialog, image);
    panel.setZoomEnabled(true);
    sp.setViewportView(panel);
    sp.getVerticalScrollBar().setUnitIncrement(20);
    dialog.setSize(70, 70);
    dialog.getContentPane().add(sp);
    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();
    int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
    int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
    // Adds 20 pixels of width and 43 of height to the image and caps each at the screen minus 40
    // and minus 90. For example, a 2000x500 image on a 1366x768 screen opens at 1326x543.
    dialog.setSize(new Dimension(Math.min(imageWidth + 20, screenWidth - 40), Math.min(imageHeight + 43, screenHeight - 90)));
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    centerWindow(dialog);
  }

  /**
   * Sets the panel's height from its visible children, then centres it horizontally in outer and
   * places it partway down. Validating outer first makes its size current before it is read.
   */
  public static void layoutPanel(JPanel p, JPanel outer){
    if(outer != null)
      outer.validate();
    Component comps[] = p.getComponents();
    int j = 0;
    for(int i = 0; i < comps.length; ++i){
      if(comps[i].isVisible())
        j += 1;
    }
    // Each visible child takes 31 pixels (33 on Mac) plus 25 overall, so 5 visible children give
    // 180, or 190 on Mac.
    int total_height = j * 31 + 25;
    if(osName.indexOf("MAC") != -1)
      total_height = j * 33 + 25;
    p.doLayout();
    p.setSize(p.getWidth(), total_height);
    if(outer != null){
      int height2 = outer.getHeight();
      if(height2 > 460)  // alto máximo considerado
        height2 = 460;
      // Places the panel 2/5 of the way down the free space, with outer's height capped at 460.
      int add = 2 * (height2 - total_height) / 5;
      // For example, an outer panel 500 tall is capped to 460 and a 180-pixel panel gets 2 * 280 /
      // 5 = 112. A panel taller than the capped height is placed at 0 rather than above the top.
      if(add < 0)
        add = 0;
      p.setLocation((outer.getWidth() - p.getWidth()) / 2, add);
    }
    p.doLayout();
  }

  /**
   * Works on a copy, so the caller's image is left unchanged. Each red, green and blue value is
   * blended toward 255 by degree percent and alpha is kept. degree is taken as 0..100: 0 leaves
   * the image as it is and 100 turns it white, and within that range each channel stays in 0..255.
   */
  public static BufferedImage fadeImage(BufferedImage image, int degree){
    image = copyImage(image);
    for(int i = 0; i < image.getWidth(); ++i){
      for(int j = 0; j < image.getHeight(); ++j){
        int xcolor = image.getRGB(i,j);
        // For example, with degree 40 a channel value of 100 becomes (100 * 60 + 255 * 40) / 100 =
        // 162.
        xcolor = (((xcolor >> 24) & 0xFF) << 24) +
                 ((  (((xcolor >> 16) & 0xFF) * (100 - degree) + 0xFF * (degree))/100) << 16) +
                 ((  (((xcolor >> 8) & 0xFF) * (100 - degree) + 0xFF * (degree))/100) << 8) +
                 ((  (((xcolor) & 0xFF) * (100 - degree) + 0xFF * (degree))/100));
        image.setRGB(i,j, xcolor);
      }    
    }  
    return(image);
  }

  /**
   * Draws the image into a new ARGB buffer of the same size, so later writes never reach the
   * source.
   */
  public static BufferedImage copyImage(BufferedImage im){
    BufferedImage im2 = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = im2.createGraphics();
    g.drawImage(im, null, 0, 0);
    g.dispose();
    return(im2);
  }

  /**
  * Diálogo para selección de archivos. Utiliza FileDialog, el cuadro de diálogo de selección de archivos del SO.
  */
	public static File chooseFile(Window w, String title, String initialPath){
		// Uses the OS save dialog, with an owner cast like showTextDialog's. It starts in
		// lastDirectory when set, with initialPath as the proposed file name.
		FileDialog fileDialog = null;
		if(w instanceof JDialog)
			fileDialog = new FileDialog((Dialog) w, title, FileDialog.SAVE);
		else
			fileDialog = new FileDialog((Frame) w, title, FileDialog.SAVE);
    if(lastDirectory != null)
      fileDialog.setDirectory(lastDirectory.getAbsolutePath());
    if(initialPath != null)
      fileDialog.setFile(initialPath);
    // centerWindow positions and shows the dialog; a FileDialog is modal, so the choice is known
    // when the call returns.
    UtilI.centerWindow(fileDialog);
    String file = fileDialog.getFile();
    if(file == null)
      return null;
    String directory = fileDialog.getDirectory();
    // A cancel has already returned null, so lastDirectory only changes when the user picks a
    // file.
    lastDirectory = new File(directory);
    System.out.println(directory + ", " + file);
    return(new File(directory, file).getAbsoluteFile());
	}

	public static File chooseFileOpen(Window w, String title){
		// Same as chooseFile but in load mode. lastDirectory is applied only if it still exists,
		// and no file name is proposed.
		FileDialog fileDialog = null;
		if(w instanceof JDialog)
			fileDialog = new FileDialog((Dialog) w, title, FileDialog.LOAD);
		else
			fileDialog = new FileDialog((Frame) w, title, FileDialog.LOAD);
    if(lastDirectory != null && lastDirectory.exists())
      fileDialog.setDirectory(lastDirectory.getAbsolutePath());
    UtilI.centerWindow(fileDialog);
    String file = fileDialog.getFile();
    if(file == null)
      return null;
    String directory = fileDialog.getDirectory();
    lastDirectory = new File(directory);
    System.out.println(directory + ", " + file);
    return(new File(directory, file).getAbsoluteFile());
	}

  public static File chooseFileOpen(Window w, String title, String initialFileName){ // ignora el tercer parámetro
    return chooseFileOpen(w, title);
  }

  /**
   * Swing chooser that accepts files and directories and starts in lastDirectory when it still
   * exists; title null gives a default title.
   */
  public static File chooseFileSwing(Window w, String title, String formatsSeparatedBySemicolon){
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);

    if(title != null)
      chooser.setDialogTitle(title);
    else
      chooser.setDialogTitle("Seleccione archivo");

    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    chooser.setApproveButtonText("Aceptar");

    if(lastDirectory != null && lastDirectory.exists()){
      chooser.setCurrentDirectory(lastDirectory);
    }

    if(formatsSeparatedBySemicolon != null){
      // The whole string is the filter's description, and its semicolon parts are the accepted
      // extensions, so "pdf;xml" accepts both.
      chooser.addChoosableFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(formatsSeparatedBySemicolon, formatsSeparatedBySemicolon.split(";")));
    }


    // With a null button text, showDialog keeps the "Aceptar" text set above; any outcome other
    // than approval returns null.
    int outcome = chooser.showDialog(w, null);
    if(outcome != JFileChooser.APPROVE_OPTION)
      return null;

    File file = chooser.getSelectedFile();
    // A chosen file sets lastDirectory to its parent. Anything else, including a directory or a
    // typed name that does not exist yet, becomes lastDirectory itself; the exists checks above
    // skip it later if it is missing.
    if(file.isFile()){
      lastDirectory = file.getParentFile();  // la selección es un archivo, va a directorio de ese archivo
    }else{
      lastDirectory = file;  // aceptó un directory
    }
    return(file);
  }

  public static File chooseDirectory(Window w, String title){
    // Directory-only version of chooseFileSwing; the selection itself becomes lastDirectory.
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogType(JFileChooser.OPEN_DIALOG);

    if(title != null)
      chooser.setDialogTitle(title);
    else
      chooser.setDialogTitle("Seleccione directorio");

    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setApproveButtonText("Aceptar");

    if(lastDirectory != null && lastDirectory.exists()){
      chooser.setCurrentDirectory(lastDirectory);
    }

    int outcome = chooser.showDialog(w, null);
    if(outcome != JFileChooser.APPROVE_OPTION)
      return null;

    File file = chooser.getSelectedFile();
    lastDirectory = file;
    return(file);
  }


}
