package reutil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Vector;

/** envoltorio para un vector de valores con nombre -nombre no case sensitive- **/
public class ParameterSet implements Serializable {
		/**
		 * names and values are parallel vectors: index i of one matches index i of the other.
		 */
		public Vector names;
		public Vector values;
		
		public ParameterSet() {
			clear();
		}
		
		/** limpia la lista **/
		public void clear() {
			names=new Vector();
			values=new Vector();
		}

		/** agrega el par indicado, reemplazando el valor si el nombre ya existe **/
		public void put(String paramName, Object paramValue) {
			// overwrite previous value
			for (int i=0;i<names.size();i++) {
				if (paramName.equalsIgnoreCase((String)names.get(i))) {
					names.set(i, paramName);
					values.set(i, paramValue);
					return;
				}
			}
			// new value
			names.add(paramName);
			values.add(paramValue);
		}
		
		/** devuelve el valor del parámetro cuyo nombre coincide, o lanza
		 * NullPointerException si no existe **/
		public int getInt(String paramName) throws NullPointerException {
			// A missing name surfaces as NullPointerException from get; any type other than Long
			// or Integer fails the cast.
			Object o=get(paramName);
			// no se sabe si long o int
			if (o instanceof Long) return ((Long)o).intValue();
			return ((Integer)o).intValue();
		}

		public Report getReport(String paramName) throws NullPointerException {
			return (Report)get(paramName);
		}
		
		public Object get(String paramName) throws NullPointerException {
			for (int i=0;i<names.size();i++) {
				if (paramName.equalsIgnoreCase((String)names.get(i))) return values.get(i);
			}
			// Callers rely on NullPointerException, not null, for a missing parameter.
			throw new NullPointerException("No existe parámetro "+paramName);
		}

		// the value may be stored as Long or Integer
		public long getLong(String paramName) throws NullPointerException {
			for (int i=0;i<names.size();i++) {
				if (paramName.equalsIgnoreCase((String)names.get(i))) {
					Object value=values.get(i);
					if (value instanceof Long) return ((Long)value).longValue();
					else return ((Integer)value).intValue();
				}
			}
			throw new NullPointerException("No existe parámetro "+paramName);
		}

		public BigDecimal getBigDecimal(String paramName)throws NullPointerException {
			for (int i=0;i<names.size();i++) {
				if (paramName.equalsIgnoreCase((String)names.get(i))) {
					Object value=values.get(i);
					if(value instanceof BigDecimal) return (BigDecimal) value;
					if(value instanceof Long) return new BigDecimal(((Long)value).longValue());
					if(value instanceof Integer) return new BigDecimal(((Integer)value).intValue());
					return (BigDecimal) value;
				}
			}
			throw new NullPointerException("No existe parámetro "+paramName);
		}

        /** sanitizes param names and param values **/
        public void sanitizeAll() throws AppException {
            for (int i=0;i<names.size();i++) names.set(i, Util.sanitizeText((String)names.get(i)));
            for (int i=0;i<values.size();i++) {
                Object o=values.get(i);
                if (o instanceof String) values.set(i, Util.sanitizeText(""+o));
                else if ((""+o).compareTo(Util.sanitizeText(""+o))!=0) throw new AppException("Error en parámetros de entrada");
            }
	    }
}
