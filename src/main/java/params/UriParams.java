/*
 * Typed view over a string-keyed map holding an int code and a string that can be stored raw or
 * percent-encoded with Uri.encode, and read raw or decoded with Uri.decode. getUri decodes only
 * values lacking "://", so a full URI comes back as stored. Missing keys give 0 for the code and
 * an empty string for the strings.
 */
package params;

import android.net.Uri;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

public class UriParams extends ParamsBase {
   public static final String KEY_CODE = "wtic";

   public UriParams(Map<String, Object> map) {
      super(map);
   }

   public static UriParams of(Map<String, Object> map) {
      return new UriParams(map);
   }

   public int getCode() {
      int result;
      try {
         result = this.getInt("wtic");
      } catch (NotContainsKeyException e) {
         result = 0;
      }

      return result;
   }

   public String getDecodedValue() {
      String result;
      try {
         result = Uri.decode((String)this.get(""));
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getRawValue() {
      String result;
      try {
         result = (String)this.get("");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getUri() {
      String result;
      try {
         result = (String)this.get("");
         // A value without a scheme separator is still encoded.
         if(!result.contains("://")) {
            result = Uri.decode(result);
         }
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public UriParams setCode(int code) {
      return (UriParams)this.put("wtic", code);
   }

   public UriParams setEncodedValue(String value) {
      // For example, "a b" is stored as "a%20b".
      return (UriParams)this.put("", Uri.encode(value));
   }

   public UriParams setRawValue(String value) {
      return (UriParams)this.put("", value);
   }

   public UriParams setValue(String value) {
      return (UriParams)this.put("", value);
   }
}
