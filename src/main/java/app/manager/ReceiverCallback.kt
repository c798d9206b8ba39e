package app.manager

import android.content.Intent

/**
 * 广播回调接口，用于通知各状态广播事件状态
 */
interface ReceiverCallback {
    /**
     * 广播被触发时，通知回调方各种状态广播事件状态，可根据Intent的Action做具体的判断
     * @param action 广播的动作
     * @param intent 广播携带的消息
     */
    fun onReceive(action: String?, intent: Intent)
}
