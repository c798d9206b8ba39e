package com.coloros.backup.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.SparseArray;

import com.coloros.backup.sdk.backup.BackupAgentIPC;
import com.coloros.backup.sdk.backup.BackupAgentIPCService;
import com.coloros.backup.sdk.backup.BackupAgentService;
import com.coloros.backup.sdk.restore.RestoreAgentService;
import com.coloros.backup.sdk.v2.compat.PluginInfoCompatV1;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backup.sdk.v2.host.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import localbackup.LocalProcessorFactory;

/**
 * The v1 agent services of other apps (and of this one) as the host finds and runs them: the plugin
 * list of a backup or restore takes in the agents BackupAgentManager resolves from the agent
 * actions, a system app's agent runs in the host's process,
 * any other app's only through the IPC proxy, and only when it names its module type.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupAgentServiceTest {
    /**
     * The module type of the in-process notes agents. Nothing in the tests declares it as
     * metadata.
     */
    private static final int MODULE_NOTES = 160;
    /**
     * Static because the framework creates the agents. Each test clears it before the run it
     * checks.
     */
    static final List<String> sCalls = new ArrayList<>();

    /** An agent as an app writes one: three notes to back up or restore. */
    public static class NotesBackupService extends BackupAgentService {
        private final BackupAgentInfo mInfo = new BackupAgentInfo(MODULE_NOTES);
        private int mDone;

        @Override
        public BackupAgentInfo getBackupAgentInfo() {
            return mInfo;
        }

        @Override
        public boolean onInit() {
            sCalls.add("init");
            return true;
        }

        @Override
        public int getMaxCount() {
            return 3;
        }

        @Override
        public boolean onStart() {
            sCalls.add("start");
            return true;
        }

        @Override
        public int onBackupAndIncProgress() {
            // Records the index before incrementing and returns the count so far: 1, 2, 3.
            sCalls.add("note" + mDone);
            return ++mDone;
        }

        @Override
        public boolean onEnd() {
            sCalls.add("end");
            return true;
        }
    }

    public static class NotesRestoreService extends RestoreAgentService {
        private final BackupAgentInfo mInfo = new BackupAgentInfo(MODULE_NOTES);
        private int mDone;

        @Override
        public BackupAgentInfo getBackupAgentInfo() {
            return mInfo;
        }

        @Override
        public boolean onInit() {
            return true;
        }

        @Override
        public int getMaxCount() {
            return 2;
        }

        @Override
        public boolean onStart() {
            return true;
        }

        @Override
        public int onRestoreAndIncProgress() {
            sCalls.add("restore" + mDone);
            return ++mDone;
        }

        @Override
        public boolean onEnd() {
            return true;
        }
    }

    /** Another app's agent, run in its own process and reached over IBackupAgentService. */
    public static class NotesIpcService extends BackupAgentIPCService {
        /**
         * Matches the module type declared in the metadata of the IPC tests.
         */
        private final BackupAgentInfo mInfo = new BackupAgentInfo(42);
        private int mDone;

        @Override
        public BackupAgentInfo getBackupAgentInfo() {
            return mInfo;
        }

        @Override
        public boolean onInit() {
            // Recording the folder shows that the TargetDirInfo set on the host side crossed the
            // binder.
            sCalls.add("init " + getTargetDirInfo().folder);
            return true;
        }

        @Override
        public int getMaxCount() {
            return 2;
        }

        @Override
        public boolean onStart() {
            return true;
        }

        @Override
        public int onBackupAndIncProgress() {
            sCalls.add("note" + mDone);
            return ++mDone;
        }

        @Override
        public boolean onEnd() {
            sCalls.add("end");
            return true;
        }
    }

    private static class Progress implements OnProgressListener {
        final List<Integer> counts = new ArrayList<>();
        Boolean ended;

        @Override
        public void onOneFinished(BackupAgent backupAgent, int finishedCount) {
            // Collects each finished count so the order can be checked as 1, 2, 3.
            counts.add(finishedCount);
        }

        @Override
        public void onStart(BackupAgent backupAgent) {
        }

        @Override
        public void onEnd(BackupAgent backupAgent, boolean result) {
            ended = result;
        }

        @Override
        public void onSpecialChange(BackupAgent backupAgent, Object data) {
        }

        @Override
        public void onErr(Exception ex) {
        }

        @Override
        public void onAppError(String id) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    /**
     * Registers an exported service with an intent filter for the action. The module type goes
     * into metadata only when it is given.
     */
    private void declare(String packageName, String className, String action, boolean system, Integer moduleType) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = packageName;
        service.name = className;
        service.exported = true;
        if (moduleType != null) {
            service.metaData = new Bundle();
            // The last test shows that an IPC agent without this entry is left out.
            service.metaData.putInt("com.coloros.backuprestore.MODULE_TYPE", moduleType);
        }
        // The app's own package is already installed, so its flags are changed in place instead of
        // reinstalling it. The flag is only ever added here.
        if (packageName.equals(app.getPackageName())) {
            service.applicationInfo = app.getApplicationInfo();
            pm.getInternalMutablePackageInfo(packageName).applicationInfo.flags |= system ? ApplicationInfo.FLAG_SYSTEM : 0;
        } else {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
            service.applicationInfo = info.applicationInfo;
            pm.installPackage(info);
        }
        pm.addOrUpdateService(service);
        pm.addIntentFilterForService(new ComponentName(packageName, className), new IntentFilter(action));
    }

    /** The agent of a module among the plugins that a backup (0) or restore (1) on this phone lists. */
    private BackupAgent agentInPluginList(int brType, int moduleType) {
        // Forces a reload, so services declared by this test are found instead of a list cached
        // earlier.
        BRPluginSource.setNeedReloadPluginInfoList(true, true);
        for (PluginInfo info : LocalProcessorFactory.getProcessor(app, brType).getPlugins()) {
            // v1 plugins are matched by their module type written as decimal text.
            if (String.valueOf(moduleType).equals(info.getUniqueID())) {
                // v1 agents appear in the list wrapped as PluginInfoCompatV1.
                return ((PluginInfoCompatV1) info).getBackupAgent();
            }
        }
        return null;
    }

    @Test
    public void aSystemAppsBackupAgentRunsInTheHostsProcess() {
        declare(app.getPackageName(), NotesBackupService.class.getName(), "com.oppo.backup.backup_service", true, null);
        sCalls.clear();

        BackupAgent agent = agentInPluginList(0, MODULE_NOTES);

        assertNotNull(agent);
        assertEquals(NotesBackupService.class.getName(), agent.getBackupAgentInfo().className);
        Progress progress = new Progress();
        agent.setProgressListener(progress);
        assertTrue(agent.onInit());
        agent.start();
        // Runs until the completed count reaches getMaxCount, which is 3 here.
        while (agent.getCompletedCount() < agent.getMaxCount()) {
            agent.onBackupOne();
        }
        agent.end();
        // Each step reaches the service once, in this order.
        assertEquals(List.of("init", "start", "note0", "note1", "note2", "end"), sCalls);
        assertEquals(List.of(1, 2, 3), progress.counts);
        assertEquals(Boolean.TRUE, progress.ended);
    }

    @Test
    public void aSystemAppsRestoreAgentRestoresEachItem() {
        declare(app.getPackageName(), NotesRestoreService.class.getName(), "com.oppo.backup.restore_service", true, null);
        sCalls.clear();

        BackupAgent agent = agentInPluginList(1, MODULE_NOTES);

        assertNotNull(agent);
        agent.start();
        // Each restore step returns the count so far.
        assertEquals(1, agent.onRestoreOne());
        assertEquals(2, agent.onRestoreOne());
        assertEquals(List.of("restore0", "restore1"), sCalls);
    }

    @Test
    public void anotherAppsAgentRunsOverItsBinder() throws Exception {
        declare("com.example.notes", NotesIpcService.class.getName(), "com.oppo.backup.backup_ipc_service", false, 42);
        // The other app's process: its service's binder, reached only through transactions.
        NotesIpcService remote = Robolectric.buildService(NotesIpcService.class).create().get();
        IBinder stub = remote.onBind(new Intent());
        // A plain Binder wrapper means the stub is reachable only through transact. The proxy
        // therefore has to marshal every call instead of calling the stub directly.
        Binder otherProcess = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        ComponentName component = new ComponentName("com.example.notes", NotesIpcService.class.getName());
        // Binding by the component gives the host the wrapper, not the stub itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, otherProcess);
        sCalls.clear();
        BackupAgent agent = agentInPluginList(0, 42);
        TargetDirInfo dir = new TargetDirInfo();
        dir.folder = "/backup/Notes";
        // Set before onInit, which records the folder on the remote side.
        agent.setTargetDirInfo(dir);

        // The proxy waits for the connection, which the main looper delivers.
        Thread host = new Thread(() -> {
            agent.onInit();
            agent.start();
            while (agent.getCompletedCount() < agent.getMaxCount()) {
                agent.onBackupOne();
            }
            agent.end();
        });
        host.setDaemon(true);
        host.start();
        // After 20 seconds the wait stops; a call still pending then leaves sCalls short and fails
        // the assertion below.
        long end = System.currentTimeMillis() + 20_000;
        while (host.isAlive() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            host.join(20);
        }

        // There is no "start" entry because NotesIpcService does not record onStart.
        assertEquals(List.of("init /backup/Notes", "note0", "note1", "end"), sCalls);
        assertTrue(((BackupAgentIPC) agent).isCompleted());
    }

    @Test
    public void anotherAppsAgentOnlyGoesThroughTheIpcProxyAndMustNameItsModule() {
        // No class of this name is loaded here; the agent is expected from the declaration and its
        // metadata alone.
        declare("com.example.notes", "com.example.notes.NotesIpcService", "com.oppo.backup.backup_ipc_service", false, 42);
        declare("com.example.quiet", "com.example.quiet.QuietService", "com.oppo.backup.backup_ipc_service", false, null);

        SparseArray<BackupAgent> agents = BackupAgentManager.getInstance(app).getBackupAgentsAlwaysUpdate();

        BackupAgent notes = agents.get(42);
        assertTrue(String.valueOf(notes), notes instanceof BackupAgentIPC);
        assertEquals("com.example.notes", notes.getBackupAgentInfo().packageName);
        for (int i = 0; i < agents.size(); i++) {
            // The app that declares no module type must not appear under any key.
            assertTrue("no module type, no agent", !"com.example.quiet".equals(agents.valueAt(i).getBackupAgentInfo().packageName));
        }
        // No agent declares module type 160 in this test, so it must be absent.
        assertNull(agents.get(MODULE_NOTES));
    }
}
