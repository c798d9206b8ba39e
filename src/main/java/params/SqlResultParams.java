/*
 * Typed view over a string-keyed map holding a byte-array blob and two strings, read through the
 * inherited get and written through put. A missing key gives null for the blob and an empty string
 * for either string. Setters cast put's result to SqlResultParams so calls can chain.
 */
package params;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

public class SqlResultParams extends ParamsBase {
   public static final String KEY_BLOB = "";
   public static final String KEY_SQL_RESULT = "sql_rs";
   public static final String KEY_TEXT = "";

   public SqlResultParams(Map<String, Object> map) {
      super(map);
   }

   public static SqlResultParams of(Map<String, Object> map) {
      return new SqlResultParams(map);
   }

   public byte[] getBlob() {
      byte[] result;
      try {
         // A stored value that is not a byte array makes this cast throw ClassCastException, which
         // the catch here does not handle.
         result = (byte[])this.get(KEY_BLOB);
      } catch (NotContainsKeyException e) {
         result = null;
      }

      return result;
   }

   public String getSqlResult() {
      String result;
      try {
         result = (String)this.get("sql_rs");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getText() {
      String result;
      try {
         result = (String)this.get(KEY_TEXT);
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public SqlResultParams setBlob(byte[] value) {
      return (SqlResultParams)this.put(KEY_BLOB, value);
   }

   public SqlResultParams setSqlResult(String value) {
      return (SqlResultParams)this.put("sql_rs", value);
   }

   public SqlResultParams setText(String value) {
      return (SqlResultParams)this.put(KEY_TEXT, value);
   }
}
