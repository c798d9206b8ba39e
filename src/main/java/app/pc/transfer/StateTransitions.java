package app.pc.transfer;

/**
 * 状态转换处理
 */
public final class StateTransitions {

    /**
     * 状态改变方法
     *
     * @param view 操作对象
     * @param oldState 老状态
     * @param newState 新状态
     */
    public static void onStateChanged(final ProgressView view, final int oldState, final int newState) {
    }
}
