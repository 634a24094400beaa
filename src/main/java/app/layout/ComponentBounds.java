package app.layout;

import java.io.Serializable;

/**
 * Se usa en conjunci&oacute;n con Layout absoluto que no tiene el propio JDK. Esta clase define
 * los datos de tama&ntilde;o de un componente.
 *
 */
public class ComponentBounds implements Serializable { 

	static final long serialVersionUID = 5261460716622152494L;

  public int x; // posici&oacute;n horizontal respecto al container
  public int y; // posici&oacute;n vertical respecto al container
  /**
   * A width of -1 means the layout uses the component's own preferred or minimum width instead, so
   * -1 cannot be used as a real width.
   */
  public int width=-1; // si es -1, se toma el width del componente
  /**
   * A height of -1 works the same way: the layout substitutes the component's preferred or minimum
   * height.
   */
  public int height=-1; // si es -1, se toma el height del componente

  /**
   * Constructor
   * @param x coordenada x (horizontal respecto al container)
   * @param y coordenada y (vertical respecto al container)
   * @param width ancho del componente
   * @param height alto del componente
   */
  public ComponentBounds(int x, int y, int width, int height) {
  	this.x = x;
  	this.y = y;
  	this.width = width;
  	this.height = height;
  	
  }

  /**
   * Retorna el width
   * @return int
   */
  public int getWidth() {
    return width;
  }
  /**
   * Retorna el height
   * @return int
   */
  public int getHeight() {
    return height;
  }
  /**
   * Representaci&oacute;n en texto con la posici&oacute;n y el tama&ntilde;o
   * @return String
   */
	public String toString() {
		// The inherited toString gives the class name and hash, and the fields follow it, e.g.
		// "...[x=10, y=5, width=-1, height=20]".
		return super.toString() + " [x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
	}

}
