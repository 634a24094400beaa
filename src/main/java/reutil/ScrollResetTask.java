/*
 * Runnable that scrolls the owner dialog's text area back to its top-left corner.
 */
package reutil;

import java.awt.Rectangle;

class ScrollResetTask implements Runnable {
	final TextViewDialog owner;
	ScrollResetTask(TextViewDialog owner) {
		this.owner=owner;
	}
	@Override
	public void run() {
		owner.textArea.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}
}
