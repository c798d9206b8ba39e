/*
 * Typed view over a string-keyed map with a boolean flag, a package name, a trace id, two more
 * text entries and four entries whose keys live in instance fields rather than constants. Getters
 * return false or an empty string when the inherited lookup reports a missing key. Setters write
 * through put and cast the result to TraceParams so calls chain.
 */
package params;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

public class TraceParams extends ParamsBase {
   /**
    * Key used by both getKeyFirst and setKeyFirst. The four key fields are public and mutable, so
    * changing one points both accessors at a different map entry without moving any stored value.
    */
   public String keyFirst = "";
   public String keyFourth = "";
   public String keySecond = "";
   public String keyThird = "";

   public TraceParams(Map<String, Object> map) {
      super(map);
   }

   public static TraceParams of(Map<String, Object> map) {
      return new TraceParams(map);
   }

   public boolean getFlag() {
      boolean result;
      try {
         result = this.getBoolean("");
      } catch (NotContainsKeyException e) {
         result = false;
      }

      return result;
   }

   public String getKeyFirst() {
      String result;
      try {
         result = (String)this.get(this.keyFirst);
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getKeyFourth() {
      String result;
      try {
         result = (String)this.get(this.keyFourth);
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getKeySecond() {
      String result;
      try {
         result = (String)this.get(this.keySecond);
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getKeyThird() {
      String result;
      try {
         result = (String)this.get(this.keyThird);
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getPkg() {
      String result;
      try {
         result = (String)this.get("pkg");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getTextAlt() {
      String result;
      try {
         result = (String)this.get("");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getTextDefault() {
      String result;
      try {
         result = (String)this.get("");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   public String getTraceId() {
      String result;
      try {
         // The cast assumes a String: any other stored type throws ClassCastException here, which
         // is not caught.
         result = (String)this.get("traceId");
      } catch (NotContainsKeyException e) {
         result = "";
      }

      return result;
   }

   /**
    * The boolean is stored boxed as a Boolean.
    */
   public TraceParams setFlag(boolean value) {
      return (TraceParams)this.put("", value);
   }

   public TraceParams setKeyFirst(String value) {
      // Writes under whatever keyFirst holds now, so getKeyFirst reads this value back only while
      // that field is unchanged.
      return (TraceParams)this.put(this.keyFirst, value);
   }

   public TraceParams setKeyFourth(String value) {
      return (TraceParams)this.put(this.keyFourth, value);
   }

   public TraceParams setKeySecond(String value) {
      return (TraceParams)this.put(this.keySecond, value);
   }

   public TraceParams setKeyThird(String value) {
      return (TraceParams)this.put(this.keyThird, value);
   }

   public TraceParams setPkg(String value) {
      return (TraceParams)this.put("pkg", value);
   }

   public TraceParams setTextAlt(String value) {
      return (TraceParams)this.put("", value);
   }

   public TraceParams setTextDefault(String value) {
      return (TraceParams)this.put("", value);
   }

   public TraceParams setTraceId(String value) {
      // The keys "pkg" and "traceId" are literals, unlike the four keys held in fields.
      return (TraceParams)this.put("traceId", value);
   }
}
