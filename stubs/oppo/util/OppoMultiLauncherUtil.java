// Stand-in for the older device OS's app-cloning helper; a stock phone has no cloned apps.
package oppo.util;

import java.util.Collections;
import java.util.List;

public class OppoMultiLauncherUtil {
    private static final OppoMultiLauncherUtil INSTANCE = new OppoMultiLauncherUtil();

    public static OppoMultiLauncherUtil getInstance() {
        return INSTANCE;
    }

    public List<String> getCreatedMultiApp() {
        return Collections.emptyList();
    }
}
