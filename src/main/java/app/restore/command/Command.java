/*
 * Single-method contract for an action run against an AbsMelsaRenPluginProcessor.
 */
package app.restore.command;

import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;

public interface Command {
    void execute(AbsMelsaRenPluginProcessor mProcessor);
}
