package app.dorvavik;

import android.content.Context;

import app.pc.plugin.AbsPcPluginProcessor;
import app.plugin.BackupEngine;

/**
 * Plugin processor of a backup made for the PC tool (mode 0 of ProcessorFactory); the restore
 * side is PcRestorePluginProcessor. Both run as the PC source with the same source flag.
 */
public class DorvaVikPluginProcessor extends AbsPcPluginProcessor {

    public DorvaVikPluginProcessor(Context context, int brType) {
        super(context, brType);
    }

    /**
     * Source name and flag are constants, so every processor of this class reports the same PC
     * source.
     */
    @Override
    public String getSource() {
        return BackupEngine.PC_BACKUP_RESTORE;
    }

    @Override
    public int getSourceFlag() {
        return BackupEngine.FLAG_BIT_4;
    }
}
