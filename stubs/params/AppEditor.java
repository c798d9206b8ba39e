// Stand-in for the store-launch SDK's editor of an app request's params (the base AppRequestParams extends).
package params;

import java.util.Map;

public class AppEditor extends ParamsBase {
    public AppEditor(Map<String, Object> map) {
        super(map);
    }
}
