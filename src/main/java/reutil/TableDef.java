/*
 * Declares the tables and text columns that DetailCache loads, each with an integer id, and maps
 * column names to short field codes. Table and column names are stored uppercase. The static
 * tables list is shared by every caller, filled once by registerAll and searched by idByName.
 */
package reutil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

/** Describe una tabla: su código entero, su nombre y las columnas de texto que se guardan en caché.
*/
public class TableDef implements Serializable {

    /**
     * Shared by every instance; registerAll adds to it only while it is empty.
     */
    public static Vector tables= new Vector();  // conjunto de tablas conocidas, que pueden buscarse
    // por nombre (TableDef.idByName)

    public int tableId;
    public String tableName;
    /**
     * Uppercase column names; their order is the SELECT order in DetailCache.loadTable.
     */
    public Vector columns;

    public TableDef() {
        reset();
    }

    /**
     * Single-column form of the array constructor.
     */
    public TableDef( int tableId, String tableName, String column ) {
        reset();
        this.tableId= tableId;
        this.tableName= tableName.toUpperCase();
        columns.add( column.toUpperCase() );
    }

    public TableDef( int tableId, String tableName, String column[] ) {
        reset();
        this.tableId= tableId;
        this.tableName= tableName.toUpperCase();
        for( String col : column )
            columns.add( col.toUpperCase() );
    }

    /**
     * Each call creates a new columns vector, so every instance owns its own list; the
     * constructors call reset before adding columns.
     */
    public void reset() {
        tableId= 0;
        tableName= "";
        columns= new Vector();
    }

    /**
     * Case-insensitive; returns the id of the first match, e.g. "cliente" gives 9, or -1 for an
     * unknown name.
     */
    static public int idByName( String name ) {
        Iterator it= tables.iterator();
        while( it.hasNext() ) {
            TableDef tb= (TableDef)it.next();
            if( tb.tableName.equalsIgnoreCase( name ))  return tb.tableId;
        }
        return -1;
    }

    /**
     * Returns at once if tables already holds entries, so only the first call registers anything.
     */
    static public void registerAll() {
        if( tables.size() != 0 )  return;

        // When Util.flagD is false only five tables are registered, with CLIENTE and PROVEEDOR
        // carrying NOMBRE alone. Otherwise the full list is used, and tables present in both lists
        // keep the same ids.
        if( !Util.flagD ) {
            tables.add( new TableDef( 2, "BODEGA", new String[]{"CODIGO","NOMBRE"} ));
            tables.add( new TableDef( 9, "CLIENTE", "NOMBRE" ));
            tables.add( new TableDef( 10, "COMUNA", "NOMBRE" ));
            tables.add( new TableDef( 24, "PRODUCTO", new String[]{"CODIGO","CODIGOBARRAS","DESCRIPCION"} ));
            tables.add( new TableDef( 25, "PROVEEDOR", "NOMBRE" ));
            return;
        }

        tables.add( new TableDef( 1, "BANCO", new String[]{"CODIGO","NOMBRE"} ));
        tables.add( new TableDef( 2, "BODEGA", new String[]{"CODIGO","NOMBRE"} ));
        tables.add( new TableDef( 3, "CANALVENTA", "NOMBRE" ));
        tables.add( new TableDef( 4, "CARGO", "NOMBRE" ));
        tables.add( new TableDef( 5, "CATEGORIA", "NOMBRE" ));
        tables.add( new TableDef( 6, "CENTROCOSTO", new String[]{"CODIGO","NOMBRE"} ));
        tables.add( new TableDef( 7, "CIUDAD", "NOMBRE" ));
        tables.add( new TableDef( 8, "CLASIFICACION", "NOMBRE" ));
        tables.add( new TableDef( 9, "CLIENTE", new String[]{"NOMBRE","RUT"} ));
        tables.add( new TableDef( 10, "COMUNA", "NOMBRE" ));
        tables.add( new TableDef( 11, "CONCEPTOCONT", "NOMBRE" ));
        tables.add( new TableDef( 12, "CONTACTOCLIENTE", "NOMBRE" ));
        tables.add( new TableDef( 13, "CONDICIONPAGO", "DESCRIPCION" ));
        tables.add( new TableDef( 14, "CUENTACONTABLE", "NOMBRE" ));
        tables.add( new TableDef( 15, "EMPLEADO", "NOMBRE" ));
        tables.add( new TableDef( 16, "IMPRESORA", "NOMBRE" ));
        tables.add( new TableDef( 17, "LISTACOMISIONESSP", "NOMBRE" ));
        tables.add( new TableDef( 18, "LISTAPRECIOS", "NOMBRE" ));
        tables.add( new TableDef( 19, "LUGARENTREGACLIENTE", "NOMBRE" ));
        tables.add( new TableDef( 20, "MARCA", "NOMBRE" ));
        tables.add( new TableDef( 21, "MODELO", "NOMBRE" ));
        tables.add( new TableDef( 22, "MOTIVOCOMPRA", "NOMBRE" ));
        tables.add( new TableDef( 23, "PONDPXC", "NOMBRE" ));
        tables.add( new TableDef( 24, "PRODUCTO", new String[]{"CODIGO","CODIGOBARRAS","DESCRIPCION"} ));
        tables.add( new TableDef( 25, "PROVEEDOR", new String[]{"NOMBRE","RUT"} ));
        tables.add( new TableDef( 26, "REGION", "NOMBRE" ));
        tables.add( new TableDef( 27, "RUTADESPACHO", "NOMBRE" ));
        tables.add( new TableDef( 28, "SECTORDESPACHO", "NOMBRE" ));
        tables.add( new TableDef( 29, "SUBCATEGORIA", "NOMBRE" ));
        tables.add( new TableDef( 30, "SUCURSAL", new String[]{"CODIGO","NOMBRE"} ));
        tables.add( new TableDef( 31, "TIPOABONOCUENTA", "NOMBRE" ));
        tables.add( new TableDef( 32, "TIPOCARGOCUENTA", "NOMBRE" ));
        tables.add( new TableDef( 33, "TIPOCLIENTE", "NOMBRE" ));
        tables.add( new TableDef( 34, "TIPOGASTO", "NOMBRE" ));
        tables.add( new TableDef( 35, "TIPOLUGARENTREGACLIENTE", "NOMBRE" ));
        tables.add( new TableDef( 36, "ESTADOLISTAPAGOSV", "NOMBRE" ));
        tables.add( new TableDef( 37, "MODOCONTACTOCLIENTE", "NOMBRECORTO" ));
        tables.add( new TableDef( 38, "MOTIVOLISTAPAGOSV", "NOMBRE" ));
        tables.add( new TableDef( 39, "PAIS", "NOMBRE" ));
        tables.add( new TableDef( 40, "PUERTO", "NOMBRE" ));
    }

    /**
     * Case-insensitive, so "CODIGOBARRAS" gives 6. Every column registered above maps to one of
     * codes 1 to 6, and any other name yields -1, which DetailCache would store as the field code.
     */
    static public byte columnCode( String column ) {
        // devuelve el código abreviado para un nombre de columna, o -1 si no se conoce
        if( column.equalsIgnoreCase("codigo") )  return 1;
        if( column.equalsIgnoreCase("nombre") )  return 2;
        if( column.equalsIgnoreCase("descripcion") )  return 3;
        if( column.equalsIgnoreCase("nombreCorto") )  return 4;
        if( column.equalsIgnoreCase("rut") )  return 5;
        if( column.equalsIgnoreCase("codigoBarras") )  return 6;
        return -1;
    }

}
