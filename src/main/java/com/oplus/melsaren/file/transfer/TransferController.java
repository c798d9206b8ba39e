package com.oplus.melsaren.file.transfer;

import android.os.Parcelable;

import com.oplus.backup.sdk.v2.host.SimplePluginInfo;
import com.oplus.foundation.app.SimpleAppInfo;
import com.oplus.foundation.utils.Version;
import com.oplus.melsaren.msg.FileMessage;

import app.chain.FilterMessage;
import app.plugin.BackupEngine;
import app.transfer.FileWriteDelegate;

import java.util.List;

/**
 * 文件传送控制器
 *
 */
public interface TransferController {
    /**
     * 未连接
     */
    int STATE_IDLE = 0;

    /**
     * 正在连接
     */
    int STATE_CONNECTING = 1;

    /**
     * 已连接
     */
    int STATE_CONNECTED = 2;

    /**
     * 传输中
     */
    int STATE_TRANSFERRING = 3;

    /**
     * 完成
     */
    int STATE_DONE = 4;

    /**
     * 未知错误
     */
    int ERROR_UNKNOWN = -1;

    /**
     * 超时
     */
    int ERROR_TIMEOUT = -2;

    /**
     * 断开连接
     */
    int ERROR_DISCONNECTED = -3;

    /**
     * 取消
     */
    int ERROR_CANCELLED = -4;

    /**
     * 磁盘空间不足
     */
    int ERROR_NO_SPACE = -5;

    /**
     * 是否连接
     */
    boolean isConnected();

    /**
     * 获取本端版本号
     *
     * @return 版本
     */
    Version getLocalVersion();

    /**
     * 获取对端版本号
     *
     * @return 版本
     */
    Version getPeerVersion();

    /**
     * 获取文件路径列表
     *
     * @return 文件路径
     */
    List<String> getPathList();

    /**
     * 设置加密开关
     *
     * @param encryptionEnabled 是否加密。
     */
    void setEncryptionEnabled(boolean encryptionEnabled);

    /**
     * 设置进度监听。
     *
     * @param listener 回调。
     */
    void setProgressListener(BackupEngine listener);

    /**
     * 设置插件扫描回调。
     *
     * @param delegate 文件写入代理。
     */
    void setPluginScanCallback(FileWriteDelegate delegate);

    /**
     * 设置应用扫描回调。
     *
     * @param filterMessageProvider 文件消息过滤协议。
     */
    void setAppScanCallback(FilterMessage filterMessageProvider);

    /**
     * 获取需要备份的插件列表
     *
     * @return 插件信息列表
     */
    List<SimplePluginInfo> getPluginInfos();

    /**
     * 获取应用信息列表
     *
     * @return 应用信息列表
     */
    List<SimpleAppInfo> getAppInfos();

    /**
     * 设置选中的文件路径列表
     */
    void setSelectedPaths(List<String> pathList);

    /**
     * 将FileMessage转换为FileInfo
     *
     * @param fileMessage  FileMessage
     * @return  FileInfo
     */
    FileInfo toFileInfo(FileMessage fileMessage);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 发送命令消息
     *
     * @param what    命令
     * @param content 内容(json或空)
     * @param flag    标志
     * @param obj     需要传递的对象。
     */
    void sendCommand(int what, String content, int flag, Parcelable obj);

    /**
     * 发送消息。
     *
     * @param what    类型
     * @param content 内容
     * @param flag    标志
     */
    void sendMessage(int what, String content, int flag);

}
