/*
 * Discovers backup and restore modules by asking the package manager for services that match fixed
 * intent actions, builds one BackupAgent per service, and returns the agents keyed by module type.
 * For system apps, the service class is loaded into this process, instantiated as an
 * IBackupAgentFactory and asked for an agent. When that fails, or the app is not a system app, a
 * BackupAgentIPCServiceProxy is used, provided the service declares a module type in its metadata.
 * Group metadata then sorts agents into plain, group and child agents. Children are attached to
 * the group with the same group name after all services are processed.
 */
package com.coloros.backup.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.SparseArray;

import com.coloros.backup.sdk.backup.BackupAgentIPCServiceProxy;
import com.coloros.backup.sdk.utils.MyLogger;
import com.coloros.backup.sdk.v2.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

public class BackupAgentFactory {
    /**
     * Action of the broadcast, aimed at the failing service component, that is sent when its class
     * loads but does not fit the expected type or throws an exception not handled separately.
     */
    private static final String MISMATCH = "coloros.action.backup.jar.mismatch";

    /**
     * Both package names, like this app's own package, are loaded with Class.forName instead of
     * the target's class loader.
     */
    public static final String PACKAGE_TAG_OLD = "com.oppo.backuprestore";
    public static final String PACKAGE_TAG_NEW = "com.coloros.backuprestore";

    /**
     * Each load queries the plain action and the IPC action together, so services of either kind
     * end up in one result.
     */
    private static final String BACKUP_AGENT_INTENT = "com.oppo.backup.backup_service";
    private static final String BACKUP_AGENT_IPC_INTENT = "com.oppo.backup.backup_ipc_service";

    private static final String RESTORE_AGENT_INTENT = "com.oppo.backup.restore_service";
    private static final String RESTORE_AGENT_IPC_INTENT = "com.oppo.backup.restore_ipc_service";

    public static final String TAG = "BackupRestore BackupAgentFactory";

    /**
     * Returns null when neither the in-process path nor the proxy yields an agent, for example
     * when in-process loading fails and the metadata has no module type.
     */
    private static BackupAgent createBackupAgent(Context context, ResolveInfo info) {
        String packageName = info.serviceInfo.packageName;
        String className = info.serviceInfo.name;
        BackupAgent appBackupAgent = null;

        boolean isSystemApp = Utils.isSystemApp(context, packageName);
        // only system apps are loaded in-process; others fall back to the IPC proxy
        if (isSystemApp) {
            try {
                long start = System.currentTimeMillis();
                MyLogger.logI(TAG, "createBackupAgent appPath:" + context.getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir);
                // CONTEXT_INCLUDE_CODE gives ccContext a class loader for the target app's code;
                // CONTEXT_IGNORE_SECURITY lets that code be loaded into this process.
                Context ccContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);

                MyLogger.logI(TAG, "createBackupAgent appPath:" + ccContext.getClassLoader());
                Class<?> clazz;
                ClassLoader ccClassLoader = ccContext.getClassLoader();

                // Classes from this app (under its current or either former package name) are
                // loaded with this class's own loader: its loader can't be its own parent.
                if (PACKAGE_TAG_NEW.equals(packageName) || PACKAGE_TAG_OLD.equals(packageName)
                        || context.getPackageName().equals(packageName)) {
                    clazz = Class.forName(className);
                } else {
                    // let the foreign class loader resolve shared classes through our own loader
                    Field parent = ClassLoader.class.getDeclaredField("parent");
                    parent.setAccessible(true);
                    parent.set(ccClassLoader, context.getClassLoader());
                    clazz = ccClassLoader.loadClass(className);
                }

                // The service class needs a public no-argument constructor and must implement
                // IBackupAgentFactory; a missing constructor is only logged, while a failed cast
                // triggers the mismatch broadcast.
                Constructor<?> constructor = clazz.getConstructor();
                Object object = constructor.newInstance();
                IBackupAgentFactory agentFactory = (IBackupAgentFactory) object;
                if (agentFactory == null) {
                    MyLogger.logI(TAG, "createBackupAgent error:" + packageName + ", " + className);
                    return null;
                }
                appBackupAgent = agentFactory.createBackupAgent(context);
                // The agent's info is stamped with the service's package and class, recording
                // which service produced it.
                appBackupAgent.getBackupAgentInfo().packageName = packageName;
                appBackupAgent.getBackupAgentInfo().className = className;
                MyLogger.logI(TAG, "createBackupAgent time:" + (System.currentTimeMillis() - start));
            } catch (PackageManager.NameNotFoundException e) {
                MyLogger.logE(TAG, "createBackupAgent NameNotFoundException" + e);
            } catch (ClassNotFoundException e) {
                MyLogger.logE(TAG, "createBackupAgent ClassNotFoundException" + e);
            } catch (NoSuchMethodException e) {
                MyLogger.logE(TAG, "createBackupAgent NoSuchMethodException" + e);
            } catch (IllegalArgumentException e) {
                MyLogger.logE(TAG, "createBackupAgent IllegalArgumentException" + e);
            } catch (InstantiationException e) {
                MyLogger.logE(TAG, "createBackupAgent InstantiationException" + e);
            } catch (IllegalAccessException e) {
                MyLogger.logE(TAG, "createBackupAgent IllegalAccessException" + e);
            } catch (InvocationTargetException e) {
                MyLogger.logE(TAG, "createBackupAgent InvocationTargetException" + e);
            } catch (NoSuchFieldException e) {
                MyLogger.logE(TAG, "createBackupAgent NoSuchFieldException" + e);
            } catch (IncompatibleClassChangeError e) {
                // Class-shape errors, like failed casts and other exceptions, also broadcast
                // MISMATCH to the component before falling through to the proxy path.
                MyLogger.logE(TAG, "createBackupAgent IncompatibleClassChangeError" + e);
                Intent intent = new Intent(MISMATCH);
                intent.setComponent(new ComponentName(packageName, className));
                context.sendBroadcast(intent);
            } catch (ClassCastException e) {
                MyLogger.logE(TAG, "createBackupAgent ClassCastException" + e);
                Intent intent = new Intent(MISMATCH);
                intent.setComponent(new ComponentName(packageName, className));
                context.sendBroadcast(intent);
            } catch (Exception e) {
                // The broadest catch has to come after the specific ones, or the compiler rejects
                // the handlers above it.
                MyLogger.logE(TAG, "createBackupAgent otherException" + e);
                Intent intent = new Intent(MISMATCH);
                intent.setComponent(new ComponentName(packageName, className));
                context.sendBroadcast(intent);
            }
        } else {
            MyLogger.logE(TAG, "createBackupAgent warnning!!! isSystemApp:" + isSystemApp);
        }

        // Reached when the app is not a system app or in-process creation failed.
        if (appBackupAgent == null) {
            BackupAgentIPCServiceProxy proxy = new BackupAgentIPCServiceProxy();
            Bundle bundle = info.serviceInfo.metaData;
            // Without MODULE_TYPE metadata the type stays -1 and no proxy agent is created, so the
            // service is skipped.
            int type = -1;
            if (bundle != null) {
                type = bundle.getInt("com.coloros.backuprestore.MODULE_TYPE", -1);
                MyLogger.logI(TAG, "createBackupAgent BackupAgentIPCServiceProxy, type: " + type + ", isSystemApp:" + isSystemApp);
            }
            BackupAgentInfo agentInfo = proxy.getBackupAgentInfo();
            // The proxy's own info carries the type and service names, and proxy.createBackupAgent
            // is called only after they are set.
            agentInfo.moduleType = type;
            agentInfo.packageName = packageName;
            agentInfo.className = className;
            if (type != -1) {
                appBackupAgent = proxy.createBackupAgent(context);
            } else {
                MyLogger.logW(TAG, "createBackupAgent BackupAgentIPCServiceProxy, moduleType == -1, pls add metaData \"com.coloros.backuprestore.MODULE_TYPE\"");
            }
        }

        return appBackupAgent;
    }

    /**
     * Uses both backup actions; every call builds a fresh SparseArray.
     */
    public static SparseArray<BackupAgent> loadBackupAgents(Context context) {
        return loadAgentsByIntent(context, new Intent(BACKUP_AGENT_INTENT), new Intent(BACKUP_AGENT_IPC_INTENT));
    }

    public static SparseArray<BackupAgent> loadRestoreAgents(Context context) {
        return loadAgentsByIntent(context, new Intent(RESTORE_AGENT_INTENT), new Intent(RESTORE_AGENT_IPC_INTENT));
    }

    /**
     * Works in two passes. The first creates agents, puts plain and group agents in the result,
     * and remembers groups and children with their group names. The second attaches children,
     * since a child's group may be listed after it.
     */
    private static SparseArray<BackupAgent> loadAgentsByIntent(Context context, Intent... intents) {
        SparseArray<BackupAgent> result = new SparseArray<BackupAgent>();
        HashMap<BackupAgent, String> groupAgents = new HashMap<BackupAgent, String>();
        HashMap<BackupAgent, String> childAgents = new HashMap<BackupAgent, String>();

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = null;

        // Results of each later query are appended to the first query's list, so the list order
        // follows the order of the intents.
        for (Intent intent : intents) {
            // GET_META_DATA is needed so that serviceInfo.metaData holds the group and module-type
            // keys read below.
            List<ResolveInfo> tmp = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
            if (list == null) {
                list = tmp;
            } else {
                list.addAll(tmp);
            }
        }

        if (list != null && list.size() != 0) {
            int count = list.size();
            for (int i = 0; i < count; ++i) {
                ResolveInfo info = list.get(i);
                MyLogger.logI(TAG, "createBackupAgent :" + info.serviceInfo.packageName + ", " + info.serviceInfo.name);
                BackupAgent appBackupAgent = null;

                Bundle bundle = info.serviceInfo.metaData;
                String groupName = null;
                // Bundle.getInt returns 0 for a missing key, so a service without GROUP_TYPE is a
                // plain agent and keeps groupName null and canAlong true.
                int groupType = 0;
                boolean canAlong = true;

                if (null != bundle) {
                    groupType = bundle.getInt("com.coloros.backuprestore.GROUP_TYPE");
                    if (0 != groupType) {
                        groupName = bundle.getString("com.coloros.backuprestore.GROUP_NAME");
                        // Read only for non-zero group types; a missing GROUP_ALONE key reads as
                        // false here.
                        canAlong = bundle.getBoolean("com.coloros.backuprestore.GROUP_ALONE");
                    }
                }
                
                appBackupAgent = createBackupAgent(context, info);
                if (null != appBackupAgent) {
                    MyLogger.logD(TAG, "type == " + appBackupAgent.getBackupAgentInfo().moduleType + " -- groupType == " + groupType);
                    // Type 2 is a child and stays out of the result for now. Type 1 is a group and
                    // any other value is a plain agent; both go into the result at once, and a
                    // later agent with the same moduleType replaces an earlier one.
                    if(2 == groupType){
                        childAgents.put(appBackupAgent, groupName);
                        appBackupAgent.setIsChildAgent(true);
                        appBackupAgent.setCanAlone(canAlong);
                    } else if (1 == groupType) {
                            groupAgents.put(appBackupAgent, groupName);
                            result.put(appBackupAgent.getBackupAgentInfo().moduleType, appBackupAgent);
                    } else {
                        result.put(appBackupAgent.getBackupAgentInfo().moduleType, appBackupAgent);
                    }
                } else {
                    MyLogger.logE(TAG, "createBackupAgent error:" + info.serviceInfo.packageName + ", " + info.serviceInfo.name);
                }
            }
        }

        // A child joins the first group, in HashMap iteration order, whose group name equals its
        // own; the group records the child by module type, and the child records the group's
        // module type.
        for(BackupAgent childAgent : childAgents.keySet()){
            String groupName = childAgents.get(childAgent);
            boolean hasParent = false;
            for(BackupAgent group :groupAgents.keySet()){
                if(groupName.equals(groupAgents.get(group))){
                    // A service declared with group type 1 must produce a BackupGroupAgent,
                    // because it is cast here.
                    BackupGroupAgent groupAgent = (BackupGroupAgent)group;
                    groupAgent.setChildAgent(childAgent.getBackupAgentInfo().moduleType, childAgent);
                    childAgent.setGroupType(group.getBackupAgentInfo().moduleType);
                    hasParent = true;
                    break;
                }
            }
            // A child without a matching group appears on its own only if it allows this; with no
            // such group and GROUP_ALONE false, it is left out of the result entirely.
            boolean disDisplay = !hasParent && childAgent.getCanAlone();
            if(disDisplay){
                childAgent.setIsAlong(true);
                result.put(childAgent.getBackupAgentInfo().moduleType, childAgent);
            }
        }


        return result;
    }

    public static SparseArray<BackupAgent> loadAgents(Context context, Intent intent) {
        return null;
    }

    public static SparseArray<BackupAgent> loadAgentsByIntent(Context context, Intent intent) {
        return null;
    }
}
