/*
 * Wraps a string-keyed map through a weak reference and offers lookups, typed getters, writes,
 * filtered copies and a printable form over it. The wrapper does not keep the map alive. Once the
 * map is collected, get returns null, writes are dropped and copies come back empty. A null value
 * counts as a missing key, and typed getters turn any failure into NotContainsKeyException.
 */
package params;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class WeakMapWrapper {
   public WeakReference<Map<String, Object>> mapRef;

   public WeakMapWrapper(Map<String, Object> map) {
      this.mapRef = new WeakReference(map);
   }

   public final boolean containsKey(String key) {
      if(this.mapRef != null) {
         Map map = this.mapRef.get();
         if(map != null) {
            return map.containsKey(key);
         }
      }

      return false;
   }

   /**
    * Returns null without throwing when mapRef is null or the map is gone. A live map holding null
    * under the key throws as if the key were absent.
    */
   public final Object get(String key) throws NotContainsKeyException {
      if(this.mapRef != null) {
         Map map = this.mapRef.get();
         if(map != null) {
            Object value = map.get(key);
            if(value != null) {
               return value;
            }

            throw new NotContainsKeyException(key);
         }
      }

      return null;
   }

   public final boolean getBoolean(String key) throws NotContainsKeyException {
      boolean result;
      try {
         Object value = this.get(key);
         if(value instanceof Boolean) {
            result = ((Boolean)value).booleanValue();
            return result;
         }

         // For example, "TRUE" gives true and "yes" gives false. A collected map makes get return
         // null, so toString fails here, and the catch reports that as NotContainsKeyException.
         result = Boolean.parseBoolean(value.toString());
      } catch (Throwable e) {
         throw new NotContainsKeyException(key);
      }

      return result;
   }

   public final float getFloat(String key) throws NotContainsKeyException {
      float result;
      try {
         Object value = this.get(key);
         if(value instanceof Number) {
            result = ((Number)value).floatValue();
            return result;
         }

         result = Float.parseFloat(value.toString());
      } catch (Throwable e) {
         throw new NotContainsKeyException(key);
      }

      return result;
   }

   public final int getInt(String key) throws NotContainsKeyException {
      int result;
      try {
         Object value = this.get(key);
         if(value instanceof Number) {
            // Numbers are narrowed with intValue, so the Long 4294967297 becomes 1 and 3.9 becomes
            // 3. Text goes through Integer.parseInt, where "3.9" fails.
            result = ((Number)value).intValue();
            return result;
         }

         result = Integer.parseInt(value.toString());
      } catch (Throwable e) {
         throw new NotContainsKeyException(key);
      }

      return result;
   }

   public final long getLong(String key) throws NotContainsKeyException {
      long result;
      try {
         Object value = this.get(key);
         if(value instanceof Number) {
            result = ((Number)value).longValue();
            return result;
         }

         result = Long.parseLong(value.toString());
      } catch (Throwable e) {
         throw new NotContainsKeyException(key);
      }

      return result;
   }

   public final short getShort(String key) throws NotContainsKeyException {
      short result;
      try {
         Object value = this.get(key);
         if(value instanceof Number) {
            // shortValue wraps as well, so 70000 gives 4464.
            result = ((Number)value).shortValue();
            return result;
         }

         result = Short.parseShort(value.toString());
      } catch (Throwable e) {
         throw new NotContainsKeyException(key);
      }

      return result;
   }

   public final WeakMapWrapper put(String key, Object value) {
      if(this.mapRef != null) {
         Map map = this.mapRef.get();
         if(map != null) {
            // When the map is gone, the value is dropped silently, yet this object is still
            // returned for chaining.
            map.put(key, value);
         }
      }

      return this;
   }

   public static WeakMapWrapper wrap(Map<String, Object> params) {
      return new WeakMapWrapper(params);
   }

   /**
    * Builds a new HashMap, leaving out the scheme, host and path entries and copying every other
    * entry's value reference.
    */
   public final Map<String, Object> copyWithoutUriKeys() {
      HashMap result = new HashMap();
      if(this.mapRef != null) {
         Map map = this.mapRef.get();
         if(map != null) {
            Iterator iterator = map.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry entry = (Entry)iterator.next();
               if(!entry.getKey().equals("scheme") && !entry.getKey().equals("host") && !entry.getKey().equals("path")) {
                  result.put(entry.getKey(), entry.getValue());
               }
            }
         }
      }

      return result;
   }

   public final WeakMapWrapper putAll(Map<String, Object> map) {
      // Reads the argument map directly, so a null map throws NullPointerException. It skips the
      // same three keys as copyWithoutUriKeys and overwrites existing entries.
      Iterator iterator = map.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         if(!((String)entry.getKey()).equals("scheme") && !((String)entry.getKey()).equals("host") && !((String)entry.getKey()).equals("path")) {
            this.put((String)entry.getKey(), entry.getValue());
         }
      }

      return this;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      if(this.mapRef != null) {
         Map map = this.mapRef.get();
         if(map != null) {
            Iterator iterator = map.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry entry = (Entry)iterator.next();
               // Each entry prints as [key:value] in the map's iteration order: for example, a=1
               // and b=null give [a:1][b:null]. A collected map gives an empty string.
               builder.append("[");
               builder.append((String)entry.getKey());
               builder.append(":");
               builder.append(String.valueOf(entry.getValue()));
               builder.append("]");
            }
         }
      }

      return builder.toString();
   }
}
