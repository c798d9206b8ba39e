/*
 * Abstract callback that receives one Boolean result through onResult.
 */
package app.satellite.config;

public abstract class ResultCallback {
    abstract public void onResult(Boolean result);
}
