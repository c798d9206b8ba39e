package app.galrato;

import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

public class GalratoUtils {

    public static class GalratoMethodRefs {
        private static RefMethod<Object> getGalratoManager;
        private static RefMethod<String> galratoGetBenchModeState;

        static {
            // Binds the static RefMethod fields by name to the galrato manager class; if the class
            // cannot load, the fields may stay null and the accessors below return null.
            RefClass.load(GalratoMethodRefs.class,
                    "com.oppo.galrato.GalratoManager");
        }

        public static RefMethod getGalratoManagerMethod() {
            return getGalratoManager;
        }
        public static RefMethod getBenchModeStateMethod() {
            return galratoGetBenchModeState;
        }
    }

    public static Object getGalratoManager() {
        // Static call, so no receiver is passed.
        RefMethod method = GalratoMethodRefs.getGalratoManagerMethod();
        return method == null ? null : method.call(null);
    }

    public static Object getBenchModeState(Object galratoManager) {
        RefMethod method = GalratoMethodRefs.getBenchModeStateMethod();
        return method == null ? null : method.call(galratoManager);
    }
}
