/*
 * Builds a table once, at construction, by loading a class by name through reflection. The table
 * maps each int value of that class's fields whose names start with the transaction prefix to the
 * field name with the prefix removed. Lookups only read this table, so an unknown value gives
 * null. If the class could not be loaded, every value gives null.
 */
package binder.transaction;

import java.lang.reflect.Field;
import java.util.HashMap;

public class TransactionNameResolver implements NameResolver {
   public static final String TRANSACTION_PREFIX = "TRANSACTION_";
   public static final String CLASS_NAME_SUFFIX = "";
   public String className;
   /**
    * Fields that share a value overwrite each other, so the name seen last in the declared-field
    * order wins.
    */
   public HashMap<Integer, String> nameByValue = new HashMap();

   public TransactionNameResolver(String className) {
      this.className = className;
      this.loadTransactionNames();
   }

   // Maps the value of each TRANSACTION_ field to the field name without the prefix.
   public final void loadTransactionNames() {
      try {
         Class targetClass = Class.forName(this.className + CLASS_NAME_SUFFIX);
         Field[] fields = targetClass.getDeclaredFields();
         int count = fields.length;

         for(int index = 0; index < count; ++index) {
            Field field = fields[index];
            if(field.getName().startsWith("TRANSACTION_")) {
               field.setAccessible(true);
               int value = field.getInt(targetClass);
               String name = field.getName().replaceFirst("TRANSACTION_", "");
               this.nameByValue.put(Integer.valueOf(value), name);
            }
         }
      } catch (ClassNotFoundException e) {
         // A missing class is only printed, and the table stays empty.
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      }

   }

   @Override
   public String getName() {
      return this.className;
   }

   @Override
   public String getNameForValue(int value) {
      String result;
      if(this.nameByValue.containsKey(Integer.valueOf(value))) {
         result = this.nameByValue.get(Integer.valueOf(value));
      } else {
         result = null;
      }

      return result;
   }
}
