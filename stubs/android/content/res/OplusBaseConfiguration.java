// Stand-in for the device OS's Configuration extension; a stock phone's Configuration is never one of these.
package android.content.res;

public class OplusBaseConfiguration {
    private final OplusExtraConfiguration mExtraConfiguration = new OplusExtraConfiguration();

    public OplusExtraConfiguration getOplusExtraConfiguration() {
        return mExtraConfiguration;
    }
}
