package reutil;

import java.io.File;
import java.util.Vector;

/** Caché en disco de imágenes, asociadas con números de referencia
*
*/
public class ImageCache {

    /**
     * Index of the load this cache belongs to; only files whose second name segment equals it are
     * loaded, written or deleted.
     */
    public int loadIndex;
    public String dir;
    public long totalBytes;
    public int maxMB;

    /**
     * Parallel vectors: the entry at position n of ids, what, ext and size describes one file,
     * so every add and remove must touch all four.
     */
    public Vector ids= new Vector();
    public Vector what= new Vector();
    public Vector ext= new Vector();
    public Vector size= new Vector();

    public ImageCache() {
    }

    public ImageCache( int loadIndex, String dir, int maxMB ) {
        this.loadIndex= loadIndex;
        this.dir= dir;
        this.maxMB= maxMB;
    }

    /**
     * Rebuilds the lists from files named arch_<loadIndex>_<id>_<what>_.<ext>.
     */
    public void scanDirectory()  {
        // pide una lista de imágenes desde el disco
        ids.clear();  what.clear();  ext.clear();  size.clear();
        totalBytes= 0;
        (new File(dir)).mkdirs();
        File aFiles[]= new File(dir).listFiles();
        for( int n= 0; n < aFiles.length; n++ ) {
            File file= aFiles[n];
            String name= file.getName();
            if( !name.startsWith("arch_") )  continue;

            String segm[]= name.split("_");
            // Splitting on "_" must give exactly five parts, so a what segment containing "_"
            // makes the file invisible to the cache.
            if( segm.length != 5 )  continue;
            if( !segm[1].equals(""+loadIndex) )  continue;
            if( !Validators.isIntAtLeast( segm[2], 1 ))  continue;
            int id= Integer.parseInt( segm[2] );
            String text= segm[3];
            // The last segment is "." plus the extension; substring(1) drops the dot, e.g. ".jpg"
            // gives "jpg".
            String extension= segm[4].substring(1);
            long fileSize= file.length();

            ids.add( id );
            what.add( text );
            ext.add( extension );
            size.add( fileSize );
            totalBytes += fileSize;
        }

        System.out.println( ids.size() + " imágenes en caché" );
    }

    /**
     * Linear search returning the first match; ids are expected to be unique because put
     * removes any earlier entry first.
     */
    public StringPair3 get( int id ) {
        // devuelve qué y ext de la imagen, o null si no está en caché
        for( int n= 0; n < ids.size(); n++ )
            if( id == (Integer)ids.get(n) )
                return new StringPair3( (String)what.get(n), (String)ext.get(n) );
        return null;
    }

    /**
     * Result has one slot per requested id, in the same order, holding null on a miss.
     */
    public Vector getAll( Vector ids ) {
        // convierte las referencias (ids) del caché correspondiente en referencias a archivos
        Vector ref= new Vector();
        for( int n= 0; n < ids.size(); n++ )
            ref.add( get( (Integer)ids.get(n) ));
        System.out.println( Util.countNonNull(ref) + " hits" );
        return ref;
    }

    public ContentFile read( int id, StringPair3 ref ) {
        // lee archivo del caché, o null si no se pudo leer
        if( ref == null  ||  ref.first == null )
            return null;
        ContentFile img= new ContentFile();

        try {
            img.loadBinary( new File( dir, "arch_"+loadIndex+"_"+id+"_"+ref.first+"_."+ref.second ));
            return img;
        }
        catch( Exception e ) {
            System.out.println( "no se pudo cargar " + img.name );
            return null;
        }
    }

    private void removeById( int id ) {
        for( int n= 0; n < ids.size(); n++ )
            if( id == (Integer)ids.get(n) ) {
                removeAt(n);
                break;
            }
    }

    /**
     * Synchronized, but scanDirectory, get and removeAt share the same vectors without taking this
     * lock.
     */
    public synchronized void put( int id, ContentFile img ) {
        // guarda un archivo en el caché.
        removeById(id);
        String text= img.getBaseName();
        // This name must match the pattern scanDirectory parses and removeAt rebuilds, or the file
        // can no longer be found or deleted.
        img.name= "arch_"+loadIndex+"_"+id+"_"+text+"_."+img.getExtension();  // luego leerlo con get()
        try {
            img.saveToDir( dir );
        }
        catch( Exception e ) {
            System.out.println( "no se pudo guardar " + img.name );
            // The entry is added to the lists only after the file is saved, so a failed save
            // leaves no entry pointing at a missing file.
            return;
        }

        ids.add( id );
        what.add( text );
        ext.add( img.getExtension() );
        long fileSize= img.getSize();
        size.add( fileSize );
        totalBytes += fileSize;
        trim(60);
    }

    /**
     * Only trims once there are more than 3*qty entries and the total exceeds maxMB; with qty 60
     * that needs over 180 entries.
     */
    public void trim( int qty ) {
        // maxMB*1024*1024 is int arithmetic and overflows for maxMB of 2048 or more.
        if( ids.size() > 3*qty  &&  totalBytes > maxMB*1024*1024 ) {
            // borra de a pedazos aleatorios (para trabajar menos)
            int j=(int)(Math.random()*(ids.size()-(qty+1)));
            for( int n= 0; n < qty; n++ )
                removeAt(j);
        }
    }

    private void removeAt( int idx ) {
        int id= (Integer)ids.get(idx);
        String text= (String)what.get(idx);
        String extension= (String)ext.get(idx);

        String name="arch_"+loadIndex+"_"+id+"_"+text+"_."+extension;
        // Lists and totalBytes change only if the delete succeeds; a failed delete leaves the entry
        // in place, so the trim loop removes fewer than qty.
        if( (new File(dir, name)).delete() ) {
            totalBytes -= (Long)size.get(idx);
            ids.remove(idx);
            what.remove(idx);
            ext.remove(idx);
            size.remove(idx);
        }
    }

}
