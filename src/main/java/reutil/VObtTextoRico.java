/*
 * A dialog that edits a list of styled text segments in a JTextPane and turns the edited text back
 * into segments. The constructor stores a copy() of each given TextStyle in segments, and
 * UtilI.setParagraphs puts them into the pane; the toolbar buttons and combos then apply
 * StyledEditorKit actions to the text. Each caret move or toolbar action runs refreshToolbar,
 * which shows the style at the caret or across the selection in the controls, and for a bare caret
 * stores it in currentStyle; the shared updating flag stops the combos from reapplying values that
 * refreshToolbar sets. Saving walks the text using caret moves to read styles and parseTag to
 * split out <SP> and <INT...> markers, leaving the result for getSegments; cancelling or closing
 * the window sets segments to null instead.
 */
package reutil;

import app.layout.ComponentBounds;
import app.layout.AbsoluteLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

/**
 * The dialog is its own listener for buttons, combos, window events and caret moves; each callback
 * checks the event source by identity and hands off to one private handler.
 */
public class VObtTextoRico extends JDialog implements ActionListener, WindowListener, CaretListener {

    private JButton centerButton;
    private JButton rightButton;
    private JButton leftButton;
    private JButton justifyButton;
    private JButton cancelButton;
    private JButton saveButton;
    private JButton italicButton;
    private JButton boldButton;
    private JButton underlineButton;
    /**
     * Both combo models end with an empty entry; refreshToolbar selects it when a selection mixes
     * values, and the change handlers ignore it.
     */
    private JComboBox sizeCombo;
    private JComboBox fontCombo;
    private JLabel intervalHintLabel;
    private JLabel pageBreakHintLabel;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JTextPane textPane;

    /**
     * styles must hold only TextStyle objects, because the raw iterator result is cast below. If
     * loading fails, the error is shown and the dialog is disposed before postInit and centering
     * run, and segments keeps the copies.
     */
    public VObtTextoRico(JDialog padre, boolean modal, Vector styles) {
        super(padre, modal);
        initComponents();

        // make the button an editor action:
        Action action;
        // setAction adds the editor action as a listener without removing the one added in
        // initComponents, so a click both changes the text and reaches onBold; the NAME value
        // becomes the button text, replacing the label set earlier.
        action = new StyledEditorKit.BoldAction();
        action.putValue(javax.swing.Action.NAME, "N");
        boldButton.setAction(action);

        // make the button an editor action:
        action = new StyledEditorKit.ItalicAction();
        action.putValue(javax.swing.Action.NAME, "K");
        italicButton.setAction(action);

        // make the button an editor action:
        action = new StyledEditorKit.UnderlineAction();
        action.putValue(javax.swing.Action.NAME, "<html><u>S</u></html>");
        underlineButton.setAction(action);

        // For AlignmentAction the first argument is the name, which becomes the button text and
        // matches the labels set in initComponents.
        StyledEditorKit.AlignmentAction alignAction;
        //and alignment:
        alignAction = new StyledEditorKit.AlignmentAction("<<", StyleConstants.ALIGN_LEFT);
        leftButton.setAction(alignAction);
        alignAction =
                new StyledEditorKit.AlignmentAction("><", StyleConstants.ALIGN_CENTER);
        centerButton.setAction(alignAction);
        alignAction =
                new StyledEditorKit.AlignmentAction(">>", StyleConstants.ALIGN_RIGHT);
        rightButton.setAction(alignAction);
        alignAction =
                new StyledEditorKit.AlignmentAction("=", StyleConstants.ALIGN_JUSTIFIED);
        justifyButton.setAction(alignAction);

        for (Iterator it = styles.iterator(); it.hasNext(); ) {
            TextStyle t = (TextStyle) it.next();
            segments.add(t.copy());
        }

        // Runs after segments is filled, because loadText renders whatever segments holds at that
        // moment.
        try {
            loadText();
        } catch (Exception ex) {
            UtilI.showErrorDialog(this, ex);
            setVisible(false);
            dispose();
            return;
        }

        postInit();

        UtilI.centerWindow(this);
    }

    /**
     * Fills textPane from segments via UtilI.setParagraphs; a BadLocationException from it makes
     * the constructor abort and dispose the dialog.
     */
    public void loadText() throws BadLocationException {
        UtilI.setParagraphs(textPane, segments);
    }


    private void postInit() {

    }


    /**
     * Builds the widgets and places them with AbsoluteLayout bounds. The editor actions are
     * attached later in the constructor, so the button texts set here are replaced by the action
     * names.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();
        scrollPane = new JScrollPane();
        textPane = new JTextPane();
        fontCombo = new JComboBox();
        sizeCombo = new JComboBox();
        pageBreakHintLabel = new JLabel();
        leftButton = new JButton();
        centerButton = new JButton();
        rightButton = new JButton();
        boldButton = new JButton();
        underlineButton = new JButton();
        italicButton = new JButton();
        intervalHintLabel = new JLabel();
        justifyButton = new JButton();
        getContentPane().setLayout(new AbsoluteLayout());

        // Closing from the window frame both disposes and, through windowClosing, discards
        // segments.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Texto");
        addWindowListener(this);

        mainPanel.setLayout(new AbsoluteLayout());

        mainPanel.setPreferredSize(new Dimension(640, 360));
        saveButton.setText("Guardar");
        saveButton.addActionListener(this);

        buttonPanel.add(saveButton);

        cancelButton.setText("Cancelar");
        cancelButton.addActionListener(this);

        buttonPanel.add(cancelButton);

        mainPanel.add(buttonPanel, new ComponentBounds(9, 351, 576, 36));

        textPane.addCaretListener(this);

        scrollPane.setViewportView(textPane);

        mainPanel.add(scrollPane, new ComponentBounds(9, 45, 576, 297));

        // The trailing empty string is the blank entry shown for a selection that mixes font
        // families.
        fontCombo.setModel(new DefaultComboBoxModel(new String[] {
                "Arial", "Arial Narrow", "SansSerif", "Serif", "Tahoma",
                "Times New Roman", ""
        }));
        fontCombo.addActionListener(this);

        mainPanel.add(fontCombo, new ComponentBounds(9, 18, 144, -1));

        sizeCombo.setMaximumRowCount(12);
        // The trailing empty string is the blank size entry; the caret branch of refreshToolbar
        // stops before it because Integer.parseInt("") would throw.
        sizeCombo.setModel(new DefaultComboBoxModel(new String[] {
                "8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "24",
                "28", "36", ""
        }));
        sizeCombo.addActionListener(this);

        mainPanel.add(sizeCombo, new ComponentBounds(162, 18, 45, -1));

        // The hint texts name the markers that parseTag recognises when the text is saved.
        pageBreakHintLabel.setText("Introduzca <SP> para indicar un salto de página.");

        mainPanel.add(pageBreakHintLabel, new ComponentBounds(18, 405, -1, -1));

        leftButton.setText("<<");
        leftButton.addActionListener(this);

        mainPanel.add(leftButton, new ComponentBounds(378, 18, -1, -1));

        centerButton.setText("><");
        centerButton.addActionListener(this);

        mainPanel.add(centerButton, new ComponentBounds(432, 18, -1, -1));

        rightButton.setText(">>");
        rightButton.addActionListener(this);

        mainPanel.add(rightButton, new ComponentBounds(486, 18, -1, -1));

        boldButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        boldButton.setText("N");
        boldButton.addActionListener(this);

        mainPanel.add(boldButton, new ComponentBounds(216, 18, -1, -1));

        underlineButton.setText("<html><u>S</u></html>");
        underlineButton.addActionListener(this);

        mainPanel.add(underlineButton, new ComponentBounds(306, 18, -1, -1));

        italicButton.setFont(new Font("Tahoma", Font.ITALIC, 11));
        italicButton.setText("K");
        italicButton.addActionListener(this);

        mainPanel.add(italicButton, new ComponentBounds(261, 18, -1, -1));

        intervalHintLabel.setText("Introduzca <INT1> o <INT1,1> o <INT1,5> etc. para indicar interlineado a usar desde esa posición.");

        mainPanel.add(intervalHintLabel, new ComponentBounds(18, 423, -1, -1));

        justifyButton.setText("=");
        justifyButton.addActionListener(this);

        mainPanel.add(justifyButton, new ComponentBounds(540, 18, -1, -1));

        getContentPane().add(mainPanel, new ComponentBounds(0, 0, 594, 450));

        pack();
    }


    /**
     * Toolbar buttons come here as well as to their editor actions, so formatting handlers only
     * resync the toolbar.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == saveButton) {
            onSave(evt);
        } else if (evt.getSource() == cancelButton) {
            onCancel(evt);
        } else if (evt.getSource() == fontCombo) {
            onFontFamilyChanged(evt);
        } else if (evt.getSource() == sizeCombo) {
            onFontSizeChanged(evt);
        } else if (evt.getSource() == leftButton) {
            onLeftAlign(evt);
        } else if (evt.getSource() == centerButton) {
            onCenterAlign(evt);
        } else if (evt.getSource() == rightButton) {
            onRightAlign(evt);
        } else if (evt.getSource() == justifyButton) {
            onJustify(evt);
        } else if (evt.getSource() == boldButton) {
            onBold(evt);
        } else if (evt.getSource() == underlineButton) {
            onUnderline(evt);
        } else if (evt.getSource() == italicButton) {
            onItalic(evt);
        }
    }


    public void windowActivated(WindowEvent event) {
    }

    public void windowClosed(WindowEvent event) {
    }

    /**
     * Closing through the window frame discards the edits the same way Cancel does.
     */
    public void windowClosing(WindowEvent event) {
        if (event.getSource() == this)
            closeDialog(event);
    }

    public void windowDeactivated(WindowEvent event) {
    }

    public void windowDeiconified(WindowEvent event) {
    }

    public void windowIconified(WindowEvent event) {
    }

    public void windowOpened(WindowEvent event) {
    }

    /**
     * Every caret move calls this, including the setCaretPosition calls that onSave makes; that is
     * how onSave reads the style at each position through currentStyle.
     */
    public void caretUpdate(CaretEvent event) {
        if (event.getSource() == textPane) {
            onCaretMoved(event);
        }
    }

    /**
     * The AlignmentAction set on the button applies the alignment; this resyncs the toolbar and
     * gives focus back to textPane, which lost it to the button, so typing goes on in the text.
     */
    private void onRightAlign(ActionEvent event) {
        refreshToolbar();

        textPane.requestFocus();
    }

    private void onJustify(ActionEvent event) {
        refreshToolbar();
        textPane.requestFocus();
    }

    /**
     * Same pattern for the style toggles: UnderlineAction does the formatting, this only refreshes
     * the toolbar and returns focus.
     */
    private void onUnderline(ActionEvent event) {
        refreshToolbar();

        textPane.requestFocus();
    }

    private void onItalic(ActionEvent event) {
        refreshToolbar();

        textPane.requestFocus();
    }

    private void onLeftAlign(ActionEvent event) {
        refreshToolbar();
        textPane.requestFocus();
    }

    private void onBold(ActionEvent event) {
        refreshToolbar();
        textPane.requestFocus();
    }

    private void onCenterAlign(ActionEvent event) {
        refreshToolbar();
        textPane.requestFocus();
    }

    /**
     * Runs for both plain caret moves and selection changes; refreshToolbar tells the two apart.
     */
    private void onCaretMoved(CaretEvent event) {
        refreshToolbar();
    }

    /**
     * Updates the font combos and the style and alignment buttons to reflect the
     * selection or, without a selection, the caret position. While doing so the
     * updating flag keeps the combo listeners from applying changes.
     */
    private void refreshToolbar() {
        // Returns while updating is set, for example during the focus request in
        // onFontFamilyChanged, leaving the controls and currentStyle as they are.
        if (updating)
            return;
        if (textPane.getSelectedText() != null &&
                textPane.getSelectedText().length() != 0) { // Get the list of text styles used in the selection, and set the general style
            TextStyle general = new TextStyle();
            // getSelectionStart is never greater than getSelectionEnd, so the range from dot to
            // mark is in order whatever direction the user dragged.
            int dot = textPane.getSelectionStart();
            int mark = textPane.getSelectionEnd();
            // Iterate through each character in the selection.  Discover if all of the same font family
            // is being used.  If all the same font family, we'll make the font family appear in a way to
            // cause the user to see this.  Otherwise we'll make a blank font family entry appear in the
            // font family combo box.
            AttributeSet attrs =
                    textPane.getStyledDocument().getCharacterElement(dot).getAttributes();
            AttributeSet attrsPar =
                    textPane.getStyledDocument().getParagraphElement(dot).getAttributes();
            TextStyle first = TextStyle.fromPane(textPane, attrs, attrsPar);
            boolean sameFamily = true;
            boolean sameSize = true;
            boolean sameBold = true;
            boolean sameItalic = true;
            boolean sameUnderline = true;
            boolean sameAlignment = true;
            // The end offset is exclusive: for a selection from 3 to 6, character 3 gives first
            // and characters 4 and 5 are compared with it; character 6 is not part of the
            // selection.
            for (int i = dot + 1; i < mark; i++) {
                attrs =
                        textPane.getStyledDocument().getCharacterElement(i).getAttributes();
                attrsPar =
                        textPane.getStyledDocument().getParagraphElement(i).getAttributes();
                TextStyle current = TextStyle.fromPane(textPane, attrs, attrsPar);
                // Families are compared without regard to case; size, the style flags and
                // alignment must match exactly.
                if (!current.family.equalsIgnoreCase(first.family))
                    sameFamily = false;
                if (current.size != first.size)
                    sameSize = false;
                if (current.bold != first.bold)
                    sameBold = false;
                if (current.italic != first.italic)
                    sameItalic = false;
                if (current.underline != first.underline)
                    sameUnderline = false;
                if (current.alignment != first.alignment)
                    sameAlignment = false;
            }
            // Setting the combo selections below fires their action listeners; with updating set,
            // onFontFamilyChanged and onFontSizeChanged return without applying anything.
            updating = true;
            if (sameFamily)
                fontCombo.setSelectedItem(first.family);
            else
                fontCombo.setSelectedItem("");
            // The size is turned into text to match the combo items, so 14 selects "14". For a
            // non-editable combo, a size not in the list, such as 15, leaves the previous
            // selection in place.
            if (sameSize)
                sizeCombo.setSelectedItem("" + first.size);
            else
                sizeCombo.setSelectedItem("");
            // A toggle shows as on only when every character in the selection agrees and the flag
            // is 1.
            boldButton.setSelected(sameBold && first.bold == 1);
            italicButton.setSelected(sameItalic && first.italic == 1);
            underlineButton.setSelected(sameUnderline && first.underline ==
                    1);
            rightButton.setSelected(sameAlignment &&
                    first.alignment == Util.ALIGN_RIGHT);
            leftButton.setSelected(sameAlignment &&
                    first.alignment == Util.ALIGN_LEFT);
            centerButton.setSelected(sameAlignment &&
                    first.alignment == Util.ALIGN_CENTER);
            justifyButton.setSelected(sameAlignment &&
                    first.alignment == Util.ALIGN_JUSTIFIED);
            updating = false;
        } else { // Here we don't have any selection and we are just looking at the caret
            // Without a selection the pane's input attributes are used, which are the attributes
            // new typing would get.
            AttributeSet attrs = textPane.getCharacterAttributes();
            AttributeSet attrsPar = textPane.getParagraphAttributes();
            TextStyle cur = TextStyle.fromPane(textPane, attrs, attrsPar);
            updating = true;
            // Stops before the last item so the blank entry is never matched; if no family
            // matches, the old selection stays.
            for (int i = 0; i < fontCombo.getItemCount() - 1; i++)
                if (cur.family.equalsIgnoreCase("" + fontCombo.getItemAt(i)))
                    fontCombo.setSelectedIndex(i);
            // With 14 size items, i runs from 0 to 12, skipping the blank at 13, so every parsed
            // item is numeric.
            for (int i = 0; i < sizeCombo.getItemCount() - 1; i++)
                if (cur.size ==
                    Integer.parseInt("" + sizeCombo.getItemAt(i)))
                    sizeCombo.setSelectedIndex(i);
            boldButton.setSelected(cur.bold == 1);
            italicButton.setSelected(cur.italic == 1);
            underlineButton.setSelected(cur.underline == 1);
            rightButton.setSelected(cur.alignment == Util.ALIGN_RIGHT);
            leftButton.setSelected(cur.alignment == Util.ALIGN_LEFT);
            centerButton.setSelected(cur.alignment == Util.ALIGN_CENTER);
            justifyButton.setSelected(cur.alignment ==
                    Util.ALIGN_JUSTIFIED);
            updating = false;
            // Only this caret branch sets currentStyle; a selection leaves it unchanged, which is
            // why onSave collapses the selection before reading styles.
            currentStyle = cur;
        }


    }

    /**
     * The style at the caret from the last refresh without a selection; null until the first one.
     */
    private TextStyle currentStyle = null;

    /**
     * Set only while refreshToolbar or onFontFamilyChanged changes the UI; the change handlers and
     * refreshToolbar return early while it is true.
     */
    private boolean updating = false;

    /**
     * A blank entry, meaning a mixed selection, applies no size.
     */
    private void onFontSizeChanged(ActionEvent event) {
        if (updating)
            return;
        String fontSize = "" + sizeCombo.getSelectedItem();
        if (fontSize.length() == 0)
            return;
        // Make a new action based on this size
        StyledEditorKit.FontSizeAction action =
                new StyledEditorKit.FontSizeAction(fontSize,
                                                   Integer.parseInt(fontSize));
        // With a null event the editor action acts on the text component that StyledEditorKit
        // considers focused; the later requestFocus brings focus back to textPane.
        action.actionPerformed(null);
        textPane.requestFocus();
    }


    /**
     * A blank entry, meaning a mixed selection, applies no family.
     */
    private void onFontFamilyChanged(ActionEvent event) {
        if (updating)
            return;
        String fontFamily = "" + fontCombo.getSelectedItem();
        if (fontFamily.length() == 0)
            return;
        // Make a new action based on this family
        StyledEditorKit.FontFamilyAction action =
                new StyledEditorKit.FontFamilyAction(fontFamily, fontFamily);
        action.actionPerformed(null);
        // Getting focus back can move the caret; the flag keeps refreshToolbar from running during
        // that request.
        updating = true;
        textPane.requestFocus();
        updating = false;
    }


    // Discards the edits and closes the dialog
    private void onCancel(ActionEvent event) {
        // Setting segments to null tells a caller of getSegments that the edit was abandoned.
        segments = null;
        setVisible(false);
        dispose();
    }

    // Splits the text into styled segments and tags, then closes the dialog
    private void onSave(ActionEvent event) {
        // Splits the text into runs of one style and marker segments, in text order; empty text
        // yields an empty Vector, not null.
        StyledDocument sd = textPane.getStyledDocument();
        // The total text we have
        String big;
        try {
            big = sd.getText(0, sd.getLength());
        } catch (Exception ex) {
            UtilI.showErrorDialog(this, ex);
            return;
        }
        // Setting the dot collapses any selection, so caret updates take the branch that sets
        // currentStyle. Going to the end and then to 0 makes the pane send a caret update for
        // position 0 when the text is not empty, even if the caret was already there.
        textPane.getCaret().setDot(sd.getLength());
        textPane.getCaret().setDot(0);
        // Replaces the copies made in the constructor; from here on segments is rebuilt from the
        // pane alone.
        segments = new Vector(); // Loop through the text's characters
        for (int i = 0; i < big.length(); i++) {
            // Deal with the tags first
            TextStyle check = parseTag(big, i);
            // A marker found where a run would start becomes its own segment; adding the label
            // length minus one and then the loop increment lands on the first character after the
            // marker.
            if (check != null) {
                segments.add(check);
                i += check.label.length() - 1;
                continue;
            }
            // Moving the caret refreshes currentStyle with the style at that position
            textPane.setCaretPosition(i);
            // Example with "ab<SP>c", where a and b share a style: the run starts at 0, j reaches
            // 2 where <SP> is found, "ab" and the SP segment are added, and i becomes 5, so the
            // next run starts at 6; there j is the last index and "c" is added.
            TextStyle shared = currentStyle;
            for (int j = i; j < big.length(); j++) {
                TextStyle next = parseTag(big, j);
                if (next != null) { // We encountered a new tag, so give the shared style for all that we've found
                    // and process this tag
                    shared.label = Util.flattenText(big.substring(i, j));
                    segments.add(shared);
                    segments.add(next);
                    i = j + next.label.length() - 1;
                    break;
                }
                textPane.setCaretPosition(j);
                // The character at j starts a new style, so the run is characters i to j-1;
                // setting i to j-1 makes the outer loop start the next run at j.
                if (!shared.sameStyle(currentStyle)) { // The style changed here, so the shared style ends before this character
                    shared.label = Util.flattenText(big.substring(i, j));
                    segments.add(shared);
                    i = j - 1;
                    break;
                }
                // Reaching the last character without a style change or marker closes the run with
                // that character included.
                if (j == big.length() - 1) {
                    shared.label = Util.flattenText(big.substring(i, j + 1));
                    segments.add(shared);
                    i = j;
                    break;
                } // Try the next character
            }
        }

        // segments now holds the parsed result for getSegments.
        setVisible(false);
        dispose();
    }

    // Parses a tag starting at the given position.  Returns a TextStyle for it, or null if there
    // is no known tag there.
    private TextStyle parseTag(String line, int start) {
        // We can only start a tag with a delimeter
        if (line.charAt(start) != '<')
            return null;
        // We can have <SP> tags
        if (start + 4 <= line.length() &&
            line.substring(start, start + 4). equalsIgnoreCase("<SP>")) {
            // Every marker segment gets the same bold Tahoma 11 font whatever the surrounding
            // text; only SP sets flags to 1. The caller passes only indexes below the text length,
            // because charAt above would throw otherwise.
            TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
            ret.label = "<SP>";
            ret.tag = "SP";
            ret.flags = 1;
            return ret;
        } // We can also have <INTn> tags
        // The length checks come before each substring so a marker cut off by the end of the text
        // gives null instead of an exception. Matching ignores case, so "<int1>" is found too.
        if (start + 6 <= line.length()) {
            String next = line.substring(start, start + 6);
            if (next.equalsIgnoreCase("<INT1>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1>";
                ret.tag = "INT";
                ret.group = 0;
                return ret;
            }
            if (next.equalsIgnoreCase("<INT2>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT2>";
                ret.tag = "INT";
                ret.group = 100;
                return ret;
            }
        } // We can also have <INT1,n> tags
        // For the eight-character forms the group is the digit after the comma times ten, so
        // "<INT1,5>" gives 50. "<INT1,10>" matches no form and is kept as plain text.
        if (start + 8 <= line.length()) {
            String next = line.substring(start, start + 8);
            if (next.equalsIgnoreCase("<INT1,1>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1,1>";
                ret.tag = "INT";
                ret.group = 10;
                return ret;
            }
            if (next.equalsIgnoreCase("<INT1,2>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1,2>";
                ret.tag = "INT";
                ret.group = 20;
                return ret;
            }
            if (next.equalsIgnoreCase("<INT1,3>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1,3>";
                ret.tag = "INT";
                ret.group = 30;
                return ret;
            }
            if (next.equalsIgnoreCase("<INT1,4>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1,4>";
                ret.tag = "INT";
                ret.group = 40;
                return ret;
            }
            if (next.equalsIgnoreCase("<INT1,5>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1,5>";
                ret.tag = "INT";
                ret.group = 50;
                return ret;
            }
            if (next.equalsIgnoreCase("<INT1,6>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1,6>";
                ret.tag = "INT";
                ret.group = 60;
                return ret;
            }
            if (next.equalsIgnoreCase("<INT1,7>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1,7>";
                ret.tag = "INT";
                ret.group = 70;
                return ret;
            }
            if (next.equalsIgnoreCase("<INT1,8>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1,8>";
                ret.tag = "INT";
                ret.group = 80;
                return ret;
            }
            if (next.equalsIgnoreCase("<INT1,9>")) {
                TextStyle ret = new TextStyle(new Font("Tahoma", Font.BOLD, 11));
                ret.label = "<INT1,9>";
                ret.tag = "INT";
                ret.group = 90;
                return ret;
            }
        }
        // Any other text starting with "<" is not a marker and stays part of a styled run.
        return null;
    }


    /**
     * Stand-alone demo that opens the editor on a few sample segments.
     */
    public static void main(String args[]) {
        // Try to set the look and feel to match the system
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.out.println("No se logró usar Look and Feel del Sistema.");
        }
        // The samples differ in family, size and bold, so a selection across them shows the blank
        // combo entries and toggles that are off.
        Vector styles=new Vector();
        TextStyle first=new TextStyle();
        first.family="Serif";
        first.size=14;
        first.label="hola";
        styles.add(first);
        TextStyle second=new TextStyle();
        second.family="SansSerif";
        second.size=11;
        second.label="hola juan";
        styles.add(second);
        TextStyle third=new TextStyle();
        third.family="Times New Roman";
        third.size=14;
        third.label="hola";
        third.bold=1;
        styles.add(third);
        TextStyle fourth=new TextStyle();
        fourth.family="Tahoma";
        fourth.size=14;
        fourth.label=" hola";
        fourth.bold=1;
        styles.add(fourth);
        // The dialog shows itself in its constructor, without a parent and not modal.
        new VObtTextoRico(null, false,styles);
    }

    /**
     * Holds the copies from the constructor until Save replaces it; Cancel or closing the window
     * sets it to null.
     */
    private Vector segments=new Vector();

    private Vector items = new Vector();
    /**
     * Returns the saved segments after Save, null after Cancel or a window close, and the stored
     * copies if neither has happened.
     */
    public Vector getSegments(){
        return segments;
    }
    /**
     * Discards the edits like onCancel, then disposes the dialog.
     */
    private void closeDialog(WindowEvent evt) {
        segments=null;
        setVisible(false);
        dispose();

    }

}
