/*
 * Builds the messages exchanged with the PC: command messages wrap a CmdMessageBean under
 * CMD_VERSION, file messages wrap a FileMessageBean under FILE_VERSION with command id
 * FILE_CMD_ID, and empty messages carry only OTHER_VERSION. The nested interfaces hold numeric
 * command ids, such as the PROGRESS_UPDATE, BACKUP_FINISHED and ACK codes that PcToolService
 * sends. Every factory method is static and builds a fresh bean and message on each call.
 */
package com.oplus.pc.transfer.message;

import com.oplus.pc.transfer.message.bean.CmdMessageBean;
import com.oplus.pc.transfer.message.bean.FileMessageBean;
import com.oplus.pc.transfer.message.entity.BRCmdMessage;
import com.oplus.pc.transfer.message.entity.BRFileMessage;
import com.oplus.pc.transfer.message.entity.BRMessage;

import app.json2.JsonUtils;

import java.io.File;

/**
 * message工厂类
 *
 */
public class BRMessageFactory {
    public static final int CMD_VERSION_DEFAULT = 1000;
    public static final int CMD_VERSION = CMD_VERSION_DEFAULT;
    /**
     * The versions are chained: CMD_VERSION is 1000, FILE_VERSION is 1000 + 1000 = 2000, and
     * OTHER_VERSION is 2000 + 1000 = 3000.
     */
    public static final int FILE_VERSION_DEFAULT = CMD_VERSION + CMD_VERSION_DEFAULT;
    public static final int FILE_VERSION = FILE_VERSION_DEFAULT;
    /**
     * empty message的messageVersion
     */
    public static final int OTHER_VERSION = FILE_VERSION_DEFAULT + 1000;

    /**
     * Command ids in the 20000 range; the CODE_ names carry only their value, and the ACK codes
     * are sent by the service as stop commands.
     */
    public interface ProgressCmdCodes {
        int CODE_20001 = 20001;

        int CODE_20002 = 20002;

        int CODE_20003 = 20003;

        /**
         * 进度更新,CmdMessageBean#getExtraInfo()：进度
         */
        int PROGRESS_UPDATE = 20004;

        /**
         * 备份完成,CmdMessageBean#extraInfo: 备份路径
         */
        int BACKUP_FINISHED = 20005;

        int CODE_20006 = 20006;

        int CODE_20007 = 20007;

        /**
         * 停止备份
         */
        int BACKUP_ACK = 20008;

        int CODE_20010 = 20010;

        int CODE_20011 = 20011;

        /**
         * 恢复完成
         */
        int RESTORE_FINISHED = 20012;

        /**
         * 停止恢复
         */
        int RESTORE_ACK = 20013;
    }

    /**
     * 指令类型
     */
    public interface CmdCodes {
        /**
         * Ids in the 10000 range plus 12000; each name carries only its value.
         */
        int CODE_10001 = 10001;

        int CODE_10002 = 10002;

        int CODE_10003 = 10003;

        int CODE_10004 = 10004;

        int CODE_10005 = 10005;

        int CODE_10010 = 10010;

        int CODE_10011 = 10011;

        int CODE_10012 = 10012;

        int CODE_10013 = 10013;

        int CODE_12000 = 12000;
    }

    /**
     * BaseMessageTypes
     */
    public interface BaseMessageTypes {
        /**
         * 更新Uuid
         */
        int UUID_CMD_ID = 11000;
        /**
         * 文件
         */
        int FILE_CMD_ID = 25000;
    }

    /**
     * 创建包含UUID的命令消息。
     *
     * @param uuid 更新UUID
     */
    public static BRCmdMessage createUuidCmdMessage(String uuid) {
        // Unlike createCmdMessage, this sets the cmd id, creation time in milliseconds and uuid
        // through setters on a bean with no constructor arguments.
        CmdMessageBean data = new CmdMessageBean();
        data.setCmdId(BaseMessageTypes.UUID_CMD_ID);
        data.setCreateTime(System.currentTimeMillis());
        data.setUuid(uuid);
        return new BRCmdMessage(CMD_VERSION, data);
    }

    /**
     * 创建文件消息
     *
     * @param pkg   包名
     * @param file  文件
     * @param useFD 是否使用文件描述符
     */
    public static BRFileMessage createPackageFileMessage(String pkg, File file, boolean useFD) {
        // File type 9 and id "16" are fixed here; only the package name, file and useFD vary
        // between calls.
        FileMessageBean buffer = new FileMessageBean(BaseMessageTypes.FILE_CMD_ID, 9, String.valueOf(16), file,
                useFD);
        buffer.setPackageName(pkg);
        return new BRFileMessage(FILE_VERSION, buffer);
    }

    /**
     * 创建message
     *
     * @param messageVersion 消息版本
     * @param messageType    消息类型
     * @param bufferNumber   创建消息填充的相关消息
     */
    public static BRMessage createMessage(int messageVersion, int messageType, long bufferNumber) {
        // messageType is compared with CMD_VERSION (1000): type 1000 gives a BRCmdMessage and any
        // other type a plain BRMessage, so createMessage(1000, 2000, n) returns a plain BRMessage.
        if (messageType == CMD_VERSION) {
            return new BRCmdMessage(messageVersion, messageType, bufferNumber);
        } else {
            return new BRMessage(messageVersion, messageType, bufferNumber);
        }
    }

    /**
     * 创建BRCmdMessage
     *
     * @param cmdId cmdId
     */
    public static BRCmdMessage createCmdMessage(int cmdId) {
        // The bean holds only the cmd id; callers such as updateProgress then set extra info
        // through getBuffer.
        CmdMessageBean data = new CmdMessageBean(cmdId);
        return new BRCmdMessage(CMD_VERSION, data);
    }

    /**
     * 创建包含消息的 BRCmdMessage
     *
     * @param cmdId    cmdId
     * @param bodyInfo body 内容
     */
    public static BRCmdMessage createCmdMessageWithInfo(int cmdId, Object bodyInfo) {
        // bodyInfo is serialized by JsonUtils.toExposedJson and passed to the bean as its second
        // constructor argument.
        String exposedJson = JsonUtils.toExposedJson(bodyInfo);
        CmdMessageBean data = new CmdMessageBean(cmdId, exposedJson);
        return new BRCmdMessage(CMD_VERSION, data);
    }

    /**
     * 创建文件消息
     *
     * @param fileType 文件类型
     * @param id       id
     * @param file     文件
     * @param useFD    是否使用文件描述符
     */
    public static BRFileMessage createFileMessage(int fileType, String id, File file, boolean useFD) {
        // Builds from a File with an explicit type and id; createFileMessageByPath takes a path
        // string instead and has no useFD choice.
        FileMessageBean buffer = new FileMessageBean(BaseMessageTypes.FILE_CMD_ID, fileType, id, file, useFD);
        return new BRFileMessage(FILE_VERSION, buffer);
    }

    /**
     * 创建 BRFileMessage
     *
     * @param fileType 文件类型
     * @param id       id
     * @param path     路径
     */
    public static BRFileMessage createFileMessageByPath(int fileType, String id, String path) {
        FileMessageBean buffer = new FileMessageBean(BaseMessageTypes.FILE_CMD_ID, fileType, id, path);
        return new BRFileMessage(FILE_VERSION, buffer);
    }

    public static BRMessage createEmptyMessage() {
        // Carries only OTHER_VERSION (3000) with no bean.
        return new BRMessage<>(OTHER_VERSION);
    }
}
