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
    public long kbytes;
    public int maxMB;

    /**
     * Parallel vectors: the entry at position n of ispId, what, ext and size describes one file,
     * so every add and remove must touch all four.
     */
    public Vector ispId= new Vector();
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
     * Rebuilds the lists from files named arch_<loadIndex>_<ispId>_<what>_.<ext>.
     */
    public void scanDirectory()  {
        // pide una lista de imágenes desde el disco
        ispId.clear();  what.clear();  ext.clear();  size.clear();
        kbytes= 0;
        (new File(dir)).mkdirs();
        File aFiles[]= new File(dir).listFiles();
        for( int n= 0; n < aFiles.length; n++ ) {
            File file1= aFiles[n];
            String name= file1.getName();
            if( !name.startsWith("arch_") )  continue;

            String segm[]= name.split("_");
            // Splitting on "_" must give exactly five parts, so a what segment containing "_"
            // makes the file invisible to the cache.
            if( segm.length != 5 )  continue;
            if( !segm[1].equals(""+loadIndex) )  continue;
            if( !Validators.isIntAtLeast( segm[2], 1 ))  continue;
            int ispId1= Integer.parseInt( segm[2] );
            String what1= segm[3];
            // The last segment is "." plus the extension; substring(1) drops the dot, e.g. ".jpg"
            // gives "jpg".
            String ext1= segm[4].substring(1);
            long size1= file1.length();

            ispId.add( ispId1 );
            what.add( what1 );
            ext.add( ext1 );
            size.add( size1 );
            kbytes += size1;
        }

        System.out.println( ispId.size() + " imágenes en caché" );
    }

    /**
     * Linear search returning the first match; ispId values are expected to be unique because put
     * removes any earlier entry first.
     */
    public StringPair3 get( int ispId1 ) {
        // devuelve qué y ext de la imagen, o null si no está en caché
        for( int n= 0; n < ispId.size(); n++ )
            if( ispId1 == (Integer)ispId.get(n) )
                return new StringPair3( (String)what.get(n), (String)ext.get(n) );
        return null;
    }

    /**
     * Result has one slot per requested id, in the same order, holding null on a miss.
     */
    public Vector getAll( Vector ispId ) {
        // convierte las referencias (ispId) del caché correspondiente en referencias a archivos
        Vector ref= new Vector();
        for( int n= 0; n < ispId.size(); n++ )
            ref.add( get( (Integer)ispId.get(n) ));
        System.out.println( Util.countNonNull(ref) + " hits" );
        return ref;
    }

    public ContentFile read( int ispId1, StringPair3 ref ) {
        // lee archivo del caché, o null si no se pudo leer
        if( ref == null  ||  ref.first == null )
            return null;
        ContentFile img= new ContentFile();

        try {
            img.loadBinary( new File( dir, "arch_"+loadIndex+"_"+ispId1+"_"+ref.first+"_."+ref.second ));
            return img;
        }
        catch( Exception e ) {
            System.out.println( "no se pudo cargar " + img.name );
            return null;
        }
    }

    private void removeById( int ispId1 ) {
        for( int n= 0; n < ispId.size(); n++ )
            if( ispId1 == (Integer)ispId.get(n) ) {
                removeAt(n);
                break;
            }
    }

    /**
     * Synchronized, but scanDirectory, get and removeAt share the same vectors without taking this
     * lock.
     */
    public synchronized void put( int ispId1, ContentFile img ) {
        // guarda un archivo en el caché.
        removeById(ispId1);
        String what1= img.getBaseName();
        // This name must match the pattern scanDirectory parses and removeAt rebuilds, or the file
        // can no longer be found or deleted.
        img.name= "arch_"+loadIndex+"_"+ispId1+"_"+what1+"_."+img.getExtension();  // luego leerlo con get()
        try {
            img.saveToDir( dir );
        }
        catch( Exception e ) {
            System.out.println( "no se pudo guardar " + img.name );
            // The entry is added to the lists only after the file is saved, so a failed save
            // leaves no entry pointing at a missing file.
            return;
        }

        ispId.add( ispId1 );
        what.add( what1 );
        ext.add( img.getExtension() );
        long s1= img.getSize();
        size.add( s1 );
        kbytes += s1;
        trim(60);
    }

    /**
     * Only trims once there are more than 3*qty entries and the total exceeds maxMB; with qty 60
     * that needs over 180 entries.
     */
    public void trim( int qty ) {
        // maxMB*1024*1024 is int arithmetic and overflows for maxMB of 2048 or more.
        if( ispId.size() > 3*qty  &&  kbytes > maxMB*1024*1024 ) {
            // borra de a pedazos aleatorios (para trabajar menos)
            int j=(int)(Math.random()*(ispId.size()-(qty+1)));
            for( int n= 0; n < qty; n++ )
                removeAt(j);
        }
    }

    private void removeAt( int idx ) {
        int ispId1= (Integer)ispId.get(idx);
        String what1= (String)what.get(idx);
        String ext1= (String)ext.get(idx);

        String name="arch_"+loadIndex+"_"+ispId1+"_"+what1+"_."+ext1;
        // Lists and kbytes change only if the delete succeeds; a failed delete leaves the entry in
        // place, so the trim loop removes fewer than qty.
        if( (new File(dir, name)).delete() ) {
            kbytes -= (Long)size.get(idx);
            ispId.remove(idx);
            what.remove(idx);
            ext.remove(idx);
            size.remove(idx);
        }
    }

}
