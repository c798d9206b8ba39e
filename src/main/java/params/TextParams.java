/*
 * Typed view over a string-keyed map with one text entry. getText returns an empty string when the
 * inherited get reports the key missing, and setText writes through put, returning ParamsBase.
 */
package params;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

public class TextParams extends ParamsBase {
   public TextParams(Map<String, Object> map) {
      super(map);
   }

   public static TextParams of(Map<String, Object> map) {
      return new TextParams(map);
   }

   public String getText() {
      String result;
      try {
         result = (String)this.get("");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public ParamsBase setText(String value) {
      return (ParamsBase)this.put("", value);
   }
}
