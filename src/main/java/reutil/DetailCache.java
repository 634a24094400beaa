/*
 * Keeps in memory the text columns of every table listed in TableDef, so clients can fetch either
 * all records or only the ones added since their last fetch. initialize loads each registered
 * table in Id order, then starts a new run with a random runId and actionCount 1. addRecords
 * appends a record, folds in fields from an earlier record with the same table and id, removes
 * that earlier one, and bumps actionCount. fetchSince compares a client's runId and actionCount
 * with these to decide what it lacks. A fair one-permit semaphore makes addMerged's update and
 * fetchSince's read exclusive.
 */
package reutil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.Semaphore;

/** Caché de detalles de tablas. Los registros recientes se agregan al final del vector; al agregar uno
* se quita el anterior con la misma tabla e id, fusionando sus campos.
*
*/
public class DetailCache {

    public String dbName;
    public Vector details= new Vector();
    /**
     * Receives new records instead of details when deferWrites is true; those records skip the
     * lock and the merge.
     */
    public Vector pendingDetails= new Vector();
    /**
     * Identifies the current load; a client reporting any other value gets the whole list.
     */
    public int runId= 0;
    /**
     * Incremented once per merged add, so actionCount minus a client's count is how many tail
     * records of details it has not seen.
     */
    public long actionCount= 0;
    public boolean loaded= false;

    private Semaphore lock= new Semaphore(1,true);
    private boolean deferWrites= false;
    public static boolean debug= false;

    public Report table= null;

    public DetailCache() {
    }

    public void initialize( Account acc ) throws SQLException {
        // The cache name is taken from the account's phone field.
        dbName= acc.phone;
        details= new Vector();
        pendingDetails= new Vector();
        // registerAll fills TableDef.tables only on its first call, so repeated initialize calls
        // do not duplicate tables.
        TableDef.registerAll();

        for( int k= 0; k < TableDef.tables.size(); k++ )
            loadTable( acc, (TableDef)TableDef.tables.get(k) );

        // A fresh random runId makes counts held by clients from an earlier load mismatch, so
        // those clients receive the full list.
        runId= (int)(Math.random()*1e9);
        actionCount= 1;
        loaded= true;
    }

    /**
     * Selects Id plus the table's columns in tb.columns order, so cell c+1 holds column c; each
     * field is tagged with TableDef.columnCode of its column, e.g. NOMBRE gives 2, the same codes
     * addMerged compares.
     */
    public void loadTable( Account acc, TableDef tb ) throws SQLException {
        String s= Util.joinVector(tb.columns);
        Report reader= DbGateway.queryRowSet( acc, "SELECT Id, "+s+" FROM "+tb.tableName+" ORDER BY Id" );

        for( int i= 0; i < reader.getRowCount(); i++ ) {
            DbRecord dr= new DbRecord();
            dr.tableId= tb.tableId;
            dr.recordId= (Integer)reader.getCell( i, 0 );

            for( int c= 0; c < tb.columns.size(); c++ ) {
                String name= (String)tb.columns.get(c);
                CompressedText ctxt= new CompressedText();
                ctxt.count= TableDef.columnCode( name );
                String text= ""+reader.getCell( i, c+1 );
                ctxt.compress(text);
                dr.fields.add(ctxt);
            }

            // Loaded records go in without the lock and without counting in actionCount.
            details.add(dr);
        }
    }

    /**
     * Each CodeLabel becomes one field, with its code as the field code and its label as the
     * compressed text.
     */
    public void addRecords( Account acc, int tableId, int recordId, Vector entries ) {
        // fusiona contiguo
        ArrayList fields= new ArrayList(entries.size());
        for( int k= 0; k < entries.size(); k++ ) {
            CodeLabel entry= (CodeLabel)entries.get(k);
            CompressedText ctxt= new CompressedText();
            ctxt.count= entry.code;
            ctxt.compress( entry.label );
            fields.add( ctxt );
        }

        addMerged( tableId, recordId, fields );
    }

    private void addMerged( int tableId, int recordId, ArrayList fields ) {
        DbRecord dr= new DbRecord();
        dr.tableId= tableId;
        dr.recordId= recordId;
        dr.fields= fields;

        if( deferWrites ) {
            pendingDetails.add(dr);
            return;
        } else {
            try {
                // If acquire is interrupted the record is dropped; no permit was taken, so none is
                // released.
                lock.acquire();

                // agrega el registro, quita al anterior si es copia, y compacta (merging)
                details.add(dr);
                // Counting every add, including ones that replace an older record, keeps the
                // newest actionCount-driven tail of details correct, since the new record is
                // always last.
                actionCount++;
                // Scans every element except the new last one; isOk ends the scan after the first
                // copy, so at most one earlier record is merged and removed.
                for( int n= 0, isOk= 1; isOk == 1  &&  n < details.size()-1; n++ ) {
                    DbRecord dr0= (DbRecord)details.get(n);
                    boolean isCopy= (dr.tableId == dr0.tableId  &&  dr.recordId == dr0.recordId);
                    if( !isCopy ) continue;

                    // incorpora nuevos campos que faltan. Damos por hecho que se trata del mismo objeto lógico.
                    for( int k0= 0; k0 < dr0.fields.size(); k0++ ) {
                        int k0Code= ((CompressedText)dr0.fields.get(k0)).count;
                        boolean isCopyField= false;
                        for( int k= 0; k < dr.fields.size(); k++ ) {
                            int k1Code= ((CompressedText)dr.fields.get(k)).count;
                            if( k0Code == k1Code ) {
                                isCopyField= true;
                                break;
                            }
                        }
                        if( !isCopyField )
                            dr.fields.add( dr0.fields.get(k0) );
                    }

                    // Removal shifts later elements down by one, which is why the scan stops right
                    // here.
                    details.removeElementAt(n);
                    isOk= 0;
                }

                lock.release();
            }
            catch( InterruptedException e ) {
                // no añade
            }
        }

        dr.printRecord();
    }

    /**
     * Example: runId 5, actionCount 10, client (5, 7) gives newActions 3 and returns the last
     * three records, newest first; a client count of 0 or another runId returns everything in
     * stored order. version and timestamp are the values the client should send back on its next
     * call.
     */
    public SerializedCache fetchSince( int clientRunId, long clientActionCount ) {
        // devuelve registros posteriores al caché pasado como argumento, o completo si es anterior.

        if( debug )  System.out.println( "pide nCorrida="+clientRunId+", nAct="+clientActionCount );
        SerializedCache cac= new SerializedCache();

        try {
            lock.acquire();
            cac.version= runId;
            cac.timestamp= actionCount;

            if( clientActionCount > 0  &&  clientRunId == runId ) {
                // agrega sólo los últimos recibidos
                long newActions= actionCount - clientActionCount;
                if( debug )  System.out.println( "agregando "+newActions+" detalles act" );
                // The i >= 0 bound stops the loop when newActions exceeds the number of records.
                for( int i= details.size()-1; i >= details.size()-newActions  &&  i >= 0; i-- )
                    cac.entries.add( details.get(i) );
            }
            else {
                // agrega todo
                if( debug )  System.out.println( "agregando "+details.size()+" detalles" );
                for( int i= 0; i < details.size(); i++ )
                    cac.entries.add( details.get(i) );
            }

            lock.release();
        }
        catch( InterruptedException e ) {
            // no añade
        }
        if( cac.entries.size() > 0  ||  debug )
            System.out.println( "Se devuelven "+cac.entries.size()+" registros de caché. nCorr="+cac.version+", nAct="+cac.timestamp );
        return cac;
    }

}
