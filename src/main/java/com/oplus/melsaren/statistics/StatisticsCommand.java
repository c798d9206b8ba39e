/*
 * Turns one CommandMessage into statistics records when execute is called. The command number
 * selects a case, and that case parses the string arguments, tags them with an op code and hands
 * them to StatisticsUtils. Many of these codes are the ones OldPhoneStatisticsFilter sends: JSON
 * timings under 1011 and 1012, transfer time under 1032, error text under 1033 and six Wi-Fi
 * fields under 1097. Codes with no case do nothing.
 */
package com.oplus.melsaren.statistics;

import android.text.TextUtils;

import app.restore.command.Command;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.utils.WifiCompatUtils;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.thirdPlugin.settingitems.SettingItemsRestoreManager;
import com.oplus.melsaren.thirdPlugin.settingitems.ThirdSettingItemDealFailStatistics;
import com.oplus.melsaren.utils.StatisticsUtils;
import com.oplus.melsaren.utils.StatisticsUtils.TimeCost;

import java.util.HashMap;

/**
 * 数据分析命令
 *
 */
public class StatisticsCommand implements Command {

    public static final String TAG = "StatisticsCommand";

    /**
     * Set once in the constructor, which logs it immediately, so msg must not be null.
     */
    public final CommandMessage commandMessage;

    public StatisticsCommand(CommandMessage msg) {
        this.commandMessage = msg;
        BackupLogger.v(TAG, "--StatisticsCommand-- command: "
                + msg.getCommand() + ", " + msg.getArgsString());
    }

    @Override
    public void execute(AbsMelsaRenPluginProcessor processor) {
        // Read once for every case; 1044 and 1097 use the argument array from getArgs instead.
        String message = commandMessage.getArgsString();
        switch (commandMessage.getCommand()) {

            case 1011: {
                // JSON that does not parse gives null and is skipped without a log here, unlike in
                // 1012.
                TimeCost timeCost = StatisticsUtils.fromJson(message);
                if (timeCost != null) {
                    timeCost.setOp(120);
                    StatisticsUtils.addInfo(timeCost);
                }
            }
            break;

            case 1012: {
                TimeCost timeCost = StatisticsUtils.fromJson(message);
                if (timeCost != null) {
                    timeCost.setOp(121);
                    StatisticsUtils.addInfo(timeCost);
                } else {
                    BackupLogger.w(TAG, "action OLD_PHONE_ITEM_TRANSFER_TIME_COST_INFO null :" + message);
                }
            }
            break;

            // Unlike most ops recorded here, 265 is marked as not a key op.
            case 1041:
                StatisticsUtils.OpFlow opFlow = new StatisticsUtils.OpFlow(265);
                opFlow.setIsKeyOp(false);
                StatisticsUtils.addOp(opFlow);
                break;

            case 1042:
                StatisticsUtils.addOp(new StatisticsUtils.OpFlow(266).
                        setTag("StatisticsCommand OLD_PHONE_GOT_RESTORE_END_CMD"));
                break;

            case 1040: {
                StatisticsUtils.OpFlow flow = new StatisticsUtils.OpFlow(250);
                flow.setIsKeyOp(true);
                flow.setTag("StatisticsCommand OLD_PHONE_BREAK_RESUME_SELECTED");
                StatisticsUtils.addOp(flow);
            }
            break;

            // The value is the string built by reportTransferTime, such as "125s", and is stored
            // as given.
            case 1032:
                BackupLogger.d(TAG, "OLD_PHONE_BACKUP_TIME_COST_INFO, transferTime " + message);
                StatisticsUtils.setTotalBackupTime(message);
                break;
            // The content is the "<MB>-<error text>" string built in
            // OldPhoneStatisticsFilter.onError.
            case 1033: {
                StatisticsUtils.OpFlow flow = new StatisticsUtils.OpFlow(216);
                flow.setIsKeyOp(true);
                flow.setContent(message);
                StatisticsUtils.addOp(flow);
            }
            break;

            case 1015: {
                StatisticsUtils.OpFlow flow = new StatisticsUtils.OpFlow(215);
                flow.setIsKeyOp(true);
                StatisticsUtils.addOp(flow);
            }
            break;

            case 1016: {
                StatisticsUtils.OpFlow flow = new StatisticsUtils.OpFlow(214);
                flow.setIsKeyOp(true);
                StatisticsUtils.addOp(flow);
            }
            break;

            case 1030:
                // Only "0" and "1" record an op; any other value is ignored.
                if ("0".equals(message)) {
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(241).
                            setIsKeyOp(true).setTag("StatisticsCommand NO_ENOUGH_STORAGE_ON_OLD_PHONE"));
                } else if ("1".equals(message)) {
                    StatisticsUtils.addOp(new StatisticsUtils.OpFlow(240).
                            setIsKeyOp(true).setTag("StatisticsCommand NO_ENOUGH_STORAGE_ON_NEW_PHONE"));
                }
                break;

            case 1044:
                String[] args = commandMessage.getArgs();
                if (args != null && args.length > 0) {
                    // Only the first argument is stored; any further arguments are ignored.
                    StatisticsUtils.putExtInfo("START_FROM_WHICH_BUTTON", args[0]);
                }
                break;
             case 1097:
                 String[] args2 = commandMessage.getArgs();
                 // The guard only checks for at least one entry. With fewer than six, a later
                 // index throws, the exception is caught and logged, and the setters that already
                 // ran keep their values.
                 if (args2 != null && args2.length > 0) {
                     try {
                         StatisticsUtils.setFrequency(args2[0]);
                         StatisticsUtils.setChannelValue(args2[1]);
                         StatisticsUtils.setWifiStandard(args2[2]);
                         StatisticsUtils.setOldPhoneDBSCapacity(args2[3]);
                         StatisticsUtils.setLinkSpeed(args2[4]);
                         StatisticsUtils.setOldPhoneCPUInfo(args2[5]);
                         // The new-phone values are read on the device running this command, next
                         // to the old-phone values taken from the arguments.
                         StatisticsUtils.setNewPhoneDBSCapacity(String.valueOf(WifiCompatUtils.getDbsCapacity(BackupRestoreApplication.getAppContext())));
                         StatisticsUtils.setNewPhoneCPUInfo(SystemPropertiesCompat.getInstance().getStringOrEmpty("ro.product.oplus.cpuinfo"));
                     } catch (Exception e) {
                         BackupLogger.e(TAG, "MSG_OLD_PHONE_WIFI_INFO e:" + e);
                     }
                 }
                 break;

            case 80001:
                if (!TextUtils.isEmpty(message)) {
                    try {
                        // Gson returns null for the JSON literal null, so size() would then throw;
                        // that exception, like any parse error, is swallowed by the empty catch.
                        // An empty map reports nothing.
                        HashMap<Integer, ThirdSettingItemDealFailStatistics> failList = new Gson().fromJson(message,
                                new TypeToken<HashMap<Integer, ThirdSettingItemDealFailStatistics>>() {
                                }.getType());
                        if (failList.size() > 0) {
                            SettingItemsRestoreManager.getInstance().reportFailItems(false, failList);
                        }
                    } catch (Exception ignore) {
                    }
                }
                break;
            default:
                break;
        }
    }
}
