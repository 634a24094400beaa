package app.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Clase que implementa un Layout absoluto, pues el programador indica la posici&oacute;n de
 * sus componentes. La clase ComponentBounds contiene
 * la informaci&oacute;n de los lugares de los componentes que son relativos a la pantalla
 * (el Container seg&uacute;n JDK es el intermediario de la pantalla).
 *
 */
public class AbsoluteLayout
implements LayoutManager2, java.io.Serializable {

  static final long serialVersionUID = -1919857869177070440L;

  // key=un componente del container; value=un ComponentBounds
  protected Hashtable constraints=new Hashtable();

  /**
   * Constructor
   */
  public AbsoluteLayout() {

  }

  /**
   * Siempre lanza una IllegalArgumentException, pues se debe usar el m&eacute;todo
   * <code>addLayoutComponent(Component,Object)</code>
   * @param name String
   * @param component Component
   */
  public void addLayoutComponent(String name, Component component) {
    // The String-keyed form carries no bounds, so it is rejected and callers must pass a
    // ComponentBounds constraint.
    throw new IllegalArgumentException();
  }

  /**
   * M&eacute;todo requerido por el JDK
   * @param component Component
   */
  public void removeLayoutComponent(Component component) {
    constraints.remove(component);
  }

  /**
   * M&eacute;todo requerido por el JDK
   * @param container Container
   * @return Dimension
   */
  public Dimension preferredLayoutSize(Container container) {
    // The size is the furthest right and bottom edge of any child, measured from the container's
    // origin. Insets are not added, and an empty layout gives 0x0.
    int width=0;
    int height=0;
    // para cada componente del container
    for (Enumeration enumeration=constraints.keys(); enumeration.hasMoreElements();) {
      Component child = (Component) enumeration.nextElement();
      ComponentBounds bounds = (ComponentBounds)constraints.get(child);
		  Dimension size = child.getPreferredSize();
      // obtiene el width declarado
      int boundsWidth = bounds.getWidth();
      // The -1 check must come before the edge is computed, otherwise a child with x=10 and an
      // unset width would give an edge of 9.
      if (boundsWidth == -1)
      	 boundsWidth = size.width; // si no tiene declarado su width, toma el width por defecto
			// obtiene el height declarado
      int boundsHeight = bounds.getHeight();
      if (boundsHeight == -1)
      	 boundsHeight = size.height; // si no tiene declarado su height, toma el height por defecto
      // calcula maximo ancho de todos los componentes en su bound
      if (bounds.x + boundsWidth > width)
        width = bounds.x + boundsWidth;
      // calcula maximo alto de todos los componentes en su bound
      if (bounds.y + boundsHeight > height)
        height = bounds.y + boundsHeight;
    }
    // For example, a child at x=10 with width 50 and another at x=40 with width 30 give a width of
    // 70.
    return new Dimension(width, height);
  }
  /**
   * M&eacute;todo requerido por el JDK
   * @param container Container
   * @return Dimension
   */
  public Dimension minimumLayoutSize(Container container) {

    int width=0;
    int height=0;
    // para cada componente del container
    for (Enumeration enumeration=constraints.keys(); enumeration.hasMoreElements();) {
      Component child = (Component) enumeration.nextElement();
			ComponentBounds bounds = (ComponentBounds)constraints.get(child);
	    // This uses the minimum size, so only children without a declared size shrink here.
	    // Children with a declared size keep it.
	    Dimension size = child.getMinimumSize();
      // obtiene el width declarado
      int boundsWidth = bounds.getWidth();
      if (boundsWidth == -1)
      	 boundsWidth = size.width; // si no tiene declarado su width, toma el width por defecto
			// obtiene el height declarado
      int boundsHeight = bounds.getHeight();
      if (boundsHeight == -1)
      	 boundsHeight = size.height; // si no tiene declarado su height, toma el height por defecto

			// calcula maximo ancho de todos los componentes en su bound
      if (bounds.x + boundsWidth > width)
        width = bounds.x + boundsWidth;
      // calcula maximo alto de todos los componentes en su bound
      if (bounds.y + boundsHeight > height)
        height = bounds.y + boundsHeight;
    }
    return new Dimension(width, height);
  }

  /**
   * M&eacute;todo requerido por el JDK
   * @param container Container
   */
  public void layoutContainer(Container container) {
    for (Enumeration enumeration=constraints.keys(); enumeration.hasMoreElements();) {
      Component child = (Component) enumeration.nextElement();
      ComponentBounds bounds = (ComponentBounds)constraints.get(child);
			// Children without a declared size are always placed at their preferred size, whatever
			// the container size is.
			Dimension size = child.getPreferredSize();
			// obtiene el width declarado
      int boundsWidth = bounds.getWidth();
      if (boundsWidth == -1)
      	 boundsWidth = size.width; // si no tiene declarado su width, toma el width por defecto
			// obtiene el height declarado
      int boundsHeight = bounds.getHeight();
      if (boundsHeight == -1)
      	 boundsHeight = size.height; // si no tiene declarado su height, toma el height por defecto
			// asigna el bounds al componente
      child.setBounds(bounds.x, bounds.y, boundsWidth, boundsHeight);
    }
  }

  /**
	 * M&eacute;todo requerido por el JDK
	 * @param constraint Object - debe ser un objeto ComponentBounds
	 */
	public void addLayoutComponent(Component component, Object constraint) {
		// Any constraint that is not a ComponentBounds, including null, is rejected before it can
		// reach the table.
		if (!(constraint instanceof ComponentBounds))
			throw new IllegalArgumentException();
    constraints.put(component, constraint);
	}

  /**
   * M&eacute;todo requerido por el JDK
   * @param container Container
   * @return Dimension
   */
  public Dimension maximumLayoutSize(Container container) {
    // There is no upper bound, because children are placed at fixed positions and the layout never
    // stretches them.
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * M&eacute;todo requerido por el JDK
   * @param container Container
   * @return float
   */
  public float getLayoutAlignmentX(Container container) {
    // An alignment of 0 puts the container at the left and top when a parent layout reads it.
    return 0;
  }

  /**
   * M&eacute;todo requerido por el JDK
   * @param container Container
   * @return float
   */
  public float getLayoutAlignmentY(Container container) {
    return 0;
  }

  /**
   * M&eacute;todo requerido por el JDK
   * @param container Container
   */
  public void invalidateLayout(Container container) {
  }
}
