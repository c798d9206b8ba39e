package app.pc.transfer;

import android.content.ContentResolver;
import android.content.Context;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.cloud.ProcessFlagProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Keeps the queue of process tasks and notifies ProcessFlagProvider of changes.
 */
public class ProcessTaskManager {
    public static final String TAG = "ProcessTaskManager";

    /**
     * Volatile is needed for the double-checked lazy init in getInstance to publish a fully built
     * object.
     */
    public static volatile ProcessTaskManager instance;

    public final List<ProcessTask> processTasks;

    public ProcessTaskManager() {
        processTasks = new Vector<ProcessTask>();
    }

    public static ProcessTaskManager getInstance() {
        if (instance == null) {
            synchronized (ProcessTaskManager.class) {
                if (instance == null) {
                    instance = new ProcessTaskManager();
                }
            }
        }

        return instance;
    }

    /**
     * Add a task to list.
     *
     * @param context    context
     * @param newProcessTask The task to add
     */
    public void addProcessTask(Context context, ProcessTask newProcessTask) {
        BackupLogger.d(TAG, "addProcessTask");
        synchronized (this) {
            if (newProcessTask != null) {
                processTasks.add(newProcessTask);
                // The new task starts only if the queue was empty before, so tasks run one at a
                // time in order.
                runFirstTask(false);
            }
        }

        // Observers are notified outside the lock, so provider callbacks cannot deadlock against
        // it.
        notifyUriChange(context);
    }

    /**
     * Whether any queued task carries FLAG_FOUR.
     */
    public boolean hasSpecialFlag() {
        int flag = getTaskFlag();
        // Bitwise OR of every queued task's type; for example types 0x1 and 0x4 give 0x5, which
        // has FLAG_FOUR set.
        return (flag & ProcessTask.FLAG_FOUR) == ProcessTask.FLAG_FOUR;
    }

    /**
     * get the combined type flags of all queued tasks.
     *
     * @return task flag
     */
    public int getTaskFlag() {
        synchronized (this) {
            int taskFlag = 0;
            if (processTasks != null && processTasks.size() > 0) {
                for (ProcessTask processTask : processTasks) {
                    if (processTask != null) {
                        taskFlag |= processTask.type;
                    }
                }
            }
            BackupLogger.d(TAG, "getTaskFlag return " + taskFlag);
            return taskFlag;
        }
    }

    public final void notifyUriChange(Context context) {
        // Skipped while the device is encrypted, presumably because the provider cannot be reached
        // then.
        if (context == null || DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            BackupLogger.d(TAG, "notifyUriChange");
            resolver.notifyChange(ProcessFlagProvider.CONTENT_URI, null);
        }
    }

    /**
     * RemoveTaskByType.
     *
     * @param context    context
     * @param taskType The task type need to remove
     */
    public void removeAllTaskByType(Context context, int taskType) {
        BackupLogger.d(TAG, "removeAllTaskByType " + taskType);
        synchronized (this) {
            if (processTasks != null && processTasks.size() > 0) {
                ProcessTask headTask = processTasks.get(0);
                Iterator<ProcessTask> iterator = processTasks.iterator();
                while (iterator.hasNext()) {
                    ProcessTask processTask = iterator.next();
                    if (processTask != null) {
                        // Exact type match only; a task whose type combines several flags is not
                        // removed. If the head task is removed, the next task is started.
                        if (processTask.type == taskType) {
                            iterator.remove();
                        }
                    }
                }
                if (!processTasks.isEmpty() && processTasks.get(0) != headTask) {
                    runFirstTask(true);
                }
            }
        }
        notifyUriChange(context);
    }

    /**
     * Remove a task.
     *
     * @param context    context
     * @param completedProcessTask The completed task
     */
    public void removeProcessTask(Context context, ProcessTask completedProcessTask) {
        BackupLogger.d(TAG, "removeProcessTask");
        synchronized (this) {
            boolean isRemoveFirst = false;
            if (completedProcessTask != null && processTasks != null && processTasks.size() > 0) {
                int index = processTasks.indexOf(completedProcessTask);
                if (index != -1) {
                    processTasks.remove(completedProcessTask);
                }

                // Only removing the head, the task that is running, starts the next task; removing
                // a queued task does not.
                if (index == 0) {
                    isRemoveFirst = true;
                }
            }

            if (isRemoveFirst) {
                runFirstTask(true);
            }
        }

        notifyUriChange(context);
    }

    /**
     * Must be called while holding this instance's lock.
     */
    public final void runFirstTask(boolean byRemove) {
        int size = processTasks.size();
        // After the first task was removed, start whatever is now first;
        // when the list holds only the newly added task, start it.
        if ((byRemove && size > 0) || size == 1) {
            ProcessTask firstTask = processTasks.get(0);
            firstTask.execute();
        }
    }

    /**
     * ProcessTask.
     */
    public static abstract class ProcessTask {
        /**
         * Single-bit flags so that task types can be combined with OR.
         */
        public static final int FLAG_ONE = 0x1;
        public static final int FLAG_TWO = 0x2;
        public static final int FLAG_FOUR = 0x4;
        public static final int FLAG_EIGHT = 0x8;
        public int type;

        public ProcessTask() {

        }

        public ProcessTask(int type) {
            this.type = type;
        }

        public abstract void execute();
    }
}
