/*
 * Records clone statistics carried by a command message. The constructor stores and logs the
 * message, and action dispatches on its integer command code. Depending on the code, the message
 * data becomes a time-cost entry, an operation-flow record, an extended info value or the total
 * backup time, or it is parsed as a JSON failure map and passed to ThirdSettingItemsManager. Codes
 * not listed fall to the default branch and change nothing.
 */
package com.coloros.phoneclone.statistics;

import android.text.TextUtils;

import com.coloros.foundation.util.Logger2;
import com.coloros.phoneclone.command.Command;
import com.coloros.phoneclone.msg.CommandMessage;
import com.coloros.phoneclone.session.CloneSession;
import com.coloros.phoneclone.thirdPlugin.settingitems.ThirdSettingItemDealFailStatistics;
import com.coloros.phoneclone.thirdPlugin.settingitems.ThirdSettingItemsManager;
import com.coloros.phoneclone.utils.StatisticsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class StatisticsCommand implements Command {
    private static final String TAG = "StatisticsCommand";
    /**
     * Fixed at construction; action reads the command, data and args from it each time it runs.
     */
    private CommandMessage mCommandMessage;

    public StatisticsCommand(CommandMessage commandMessage) {
        this.mCommandMessage = commandMessage;
        Logger2.debug(TAG, (Object) ("--StatisticsCommand-- command: " + this.mCommandMessage.getCommand() + ", " + this.mCommandMessage.getData()));
    }

    @Override
    public void action(CloneSession cloneSession) {
        String data = this.mCommandMessage.getData();
        int command = this.mCommandMessage.getCommand();
        StatisticsUtils.OpFlow opFlow;
        StatisticsUtils.TimeCost fromJson;
        switch (command) {
            // The parsed time-cost entry is stamped with op 120 before being stored. When fromJson
            // returns null the event is dropped without a log, unlike 1012, which logs the raw
            // data.
            case 1011:
                fromJson = StatisticsUtils.fromJson(data);
                if (fromJson != null) {
                    fromJson.setOp(120);
                    StatisticsUtils.addInfo(fromJson);
                }
                return;
            case 1012:
                fromJson = StatisticsUtils.fromJson(data);
                if (fromJson != null) {
                    fromJson.setOp(121);
                    StatisticsUtils.addInfo(fromJson);
                    return;
                }
                Logger2.warn(TAG, "action OLD_PHONE_ITEM_TRANSFER_TIME_COST_INFO null :" + data);
                return;
            // Neither 1015 nor 1016 reads the data; each adds a key operation with a fixed op
            // code.
            case 1015:
                opFlow = new StatisticsUtils.OpFlow(215);
                opFlow.setIsKeyOp(true);
                StatisticsUtils.addOp(opFlow);
                return;
            case 1016:
                opFlow = new StatisticsUtils.OpFlow(214);
                opFlow.setIsKeyOp(true);
                StatisticsUtils.addOp(opFlow);
                return;
            // The data string picks the side that is short of storage: "0" records op 241 with the
            // old-phone tag, and "1" records op 240 with the new-phone tag. Any other value, null
            // included, records nothing.
            case 1030:
                if ("0".equals(data)) {
                    opFlow = new StatisticsUtils.OpFlow(241);
                    opFlow.setIsKeyOp(true);
                    opFlow.setTag("StatisticsCommand NO_ENOUGH_STORAGE_ON_OLD_PHONE");
                    StatisticsUtils.addOp(opFlow);
                } else if ("1".equals(data)) {
                    opFlow = new StatisticsUtils.OpFlow(240);
                    opFlow.setIsKeyOp(true);
                    opFlow.setTag("StatisticsCommand NO_ENOUGH_STORAGE_ON_NEW_PHONE");
                    StatisticsUtils.addOp(opFlow);
                }
                return;
            case 1044:
                // Only the first argument is kept. Null or empty args leave the extended info
                // unchanged.
                String[] args = this.mCommandMessage.getArgs();
                if (args != null && args.length > 0) {
                    StatisticsUtils.putExtInfo("START_FROM_WHICH_BUTTON", args[0]);
                }
                return;
            case 80001:
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // The anonymous TypeToken subclass keeps the generic key and value types,
                        // so Gson builds a map of Integer to ThirdSettingItemDealFailStatistics
                        // rather than of generic objects.
                        HashMap value = (HashMap) new Gson().fromJson(data, new TypeToken<HashMap<Integer, ThirdSettingItemDealFailStatistics>>() {
                        }.getType());
                        // An empty map is not reported. Any parse failure lands in the catch below
                        // and is ignored.
                        if (value.size() > 0) {
                            ThirdSettingItemsManager.getInstance().statisticFailItem(false, value);
                        }
                    } catch (Exception e) {
                        // malformed statistics payload is ignored
                    }
                }
                return;
            case 1032:
                // The data string is passed as received, with no parsing here.
                StatisticsUtils.setTotalBackupTime(data);
                return;
            case 1033:
                opFlow = new StatisticsUtils.OpFlow(216);
                opFlow.setIsKeyOp(true);
                // Unlike the other op records, this one carries the message data as its content.
                opFlow.setContent(data);
                StatisticsUtils.addOp(opFlow);
                return;
            case 1040:
                opFlow = new StatisticsUtils.OpFlow(250);
                opFlow.setIsKeyOp(true);
                opFlow.setTag("StatisticsCommand OLD_PHONE_BREAK_RESUME_SELECTED");
                StatisticsUtils.addOp(opFlow);
                return;
            case 1041:
                opFlow = new StatisticsUtils.OpFlow(265);
                // Marked explicitly as not a key op, while 1042 below leaves the key flag at the
                // OpFlow default.
                opFlow.setIsKeyOp(false);
                StatisticsUtils.addOp(opFlow);
                return;
            case 1042:
                opFlow = new StatisticsUtils.OpFlow(266);
                opFlow.setTag("StatisticsCommand OLD_PHONE_GOT_RESTORE_END_CMD");
                StatisticsUtils.addOp(opFlow);
                return;
            default:
                return;
        }
    }
}
