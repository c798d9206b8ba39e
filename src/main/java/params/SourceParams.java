/*
 * Typed view over a string-keyed map with three string accessor pairs. Each getter casts the
 * inherited get result to String and returns an empty string when that get reports the key
 * missing. Each setter writes through the inherited put and casts its result to SourceParams for
 * chaining.
 */
package params;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

public class SourceParams extends ParamsBase {
   public SourceParams(Map<String, Object> map) {
      super(map);
   }

   public static SourceParams of(Map<String, Object> map) {
      return new SourceParams(map);
   }

   public String getFallback() {
      String result;
      try {
         result = (String)this.get("");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getPrimary() {
      String result;
      try {
         result = (String)this.get("");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getSource() {
      String result;
      try {
         result = (String)this.get("src");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public SourceParams setFallback(String value) {
      // The value goes through String.valueOf, so a null argument is stored as the text "null"
      // rather than as null.
      return (SourceParams)this.put("", String.valueOf(value));
   }

   public SourceParams setPrimary(String value) {
      return (SourceParams)this.put("", value);
   }

   public SourceParams setSource(String value) {
      return (SourceParams)this.put("src", value);
   }
}
