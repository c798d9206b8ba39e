/*
 * Names AIDL transaction codes by reading, once at construction, the static TRANSACTION_ fields of
 * the interface's generated Stub class into a code-to-name map that getTransactionName then looks
 * up.
 */
package app.ipc;

import java.lang.reflect.Field;
import java.util.HashMap;

public class AidlTransactionResolver implements TransactionNameResolver {
    public static final String TRANSACTION_PREFIX = "TRANSACTION_";
    public static final String STUB_SUFFIX = "$Stub";
    public HashMap<Integer, String> transactionNames = new HashMap<>();
    public String descriptor;

    public AidlTransactionResolver(String ctxName) {
        descriptor = ctxName;
        loadTransactionCodes();
    }

    @Override
    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public String getTransactionName(int transactionCode) {
        // Unknown codes give null, as does every code when loading failed.
        if (transactionNames.containsKey(transactionCode)) {
            return transactionNames.get(transactionCode);
        }
        return null;
    }

    public final void loadTransactionCodes() {
        try {
            // A descriptor "a.b.IFoo" loads class "a.b.IFoo$Stub"; a field TRANSACTION_start
            // holding 1 then maps 1 to "start".
            Class<?> stubClass = Class.forName(descriptor + STUB_SUFFIX);
            for (Field field : stubClass.getDeclaredFields()) {
                if (field.getName().startsWith(TRANSACTION_PREFIX)) {
                    field.setAccessible(true);
                    // The fields are static, so the class object passed as the receiver is
                    // ignored.
                    int value = field.getInt(stubClass);
                    String name = field.getName().replaceFirst(TRANSACTION_PREFIX, "");
                    transactionNames.put(value, name);
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // A missing class or unreadable field stops loading, keeping whatever entries were
            // already stored.
            e.printStackTrace();
        }
    }
}
