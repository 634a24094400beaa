/*
 * Contract for a paged document that renders pages to images, counts them, reports its open and
 * ready state, and can delete or return single pages.
 */
package reutil;

import java.awt.Window;
import java.awt.image.BufferedImage;

public interface Renderer
{
  public BufferedImage renderPage(int pageIndex) throws Exception;
  public int pageCount();
  public boolean showDialog(Window w) throws Exception;
  public void deletePage(int page) throws Exception;
  public boolean isOpen();
  public boolean isReady();
  public ContentFile getPage(int i) throws Exception;
}
