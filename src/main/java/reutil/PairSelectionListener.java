/*
 * Forwards finished selection changes of the pairs table to PairsDialog.refreshButtons and ignores
 * events fired while the selection is still adjusting.
 */
package reutil;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PairSelectionListener implements ListSelectionListener{

  // Monitor que refresca los comandos
  final PairsDialog owner;

  PairSelectionListener(PairsDialog pairsDialog) {
    super();
    owner=pairsDialog;
  }
  public void valueChanged(ListSelectionEvent e) {
    if (e.getValueIsAdjusting())
      return;
    owner.refreshButtons();
  }

}
