/*
 * Serves account data from the user-center app over IPC and picks an agent class that matches the
 * installed user-center version. The version code is read lazily and kept in a field. clearCache
 * resets it to 0, so the next remote fetch reads it again. Fetched entities are cached with a time
 * stamp and reused while the cache fields stay set. isLogin reads the same cache for versions 300
 * and above.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.heytap.usercenter.accountsdk.agent.AccountAgentAdapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentBefore300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV300;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV320;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV331;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV420;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV574;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV70300Adapter;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV80100;
import com.heytap.usercenter.accountsdk.agent.AccountAgentV81400Adapter;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

import org.jetbrains.annotations.NotNull;

import account.ipc.AccountIpcService;
import app.AppContextHolder;

public class IpcAccountProvider implements AccountIpcService {

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static IpcAccountProvider instance;

    /**
     * Zero means "not read yet"; createAgent and isLogin load it on demand.
     */
    private int ucVersionCode;

    public static synchronized AccountIpcService getInstance() {
        if (instance == null) {
            instance = new IpcAccountProvider();
        }
        return instance;
    }

    /**
     * Newer or OPS account packages always get the adapter. Otherwise the highest threshold at or
     * below the version wins: for example, 500 is below 574 but at least 420, so it gets the V420
     * agent.
     */
    private AccountIpcService createAgent() {
        if (ucVersionCode == 0) {
            ucVersionCode = AccountHelper.getUserCenterVersionCode(AppContextHolder.appContext);
        }
        if (AccountHelper.isNewAccountPackage(AppContextHolder.appContext) || AccountHelper.isOPSAccountPackage(AppContextHolder.appContext)) {
            return new AccountAgentAdapter();
        } else {
            Log.i("userCenterIpc", "uc version is " + ucVersionCode);
            if (ucVersionCode >= 81400) {
                return new AccountAgentV81400Adapter();
            } else if (ucVersionCode >= 80100) {
                return new AccountAgentV80100();
            } else if (ucVersionCode >= 70300) {
                return new AccountAgentV70300Adapter();
            } else if (ucVersionCode >= 574) {
                return new AccountAgentV574();
            } else if (ucVersionCode >= 420) {
                return new AccountAgentV420();
            } else if (ucVersionCode >= 331) {
                return new AccountAgentV331();
            } else if (ucVersionCode >= 320) {
                return new AccountAgentV320();
            } else if (ucVersionCode >= 300) {
                return new AccountAgentV300();
            } else {
                return new AccountAgentBefore300();
            }
        }
    }

    /**
     * Last non-null entity from a remote fetch; cleared on every refetch.
     */
    private volatile IpcAccountEntity cachedEntity;

    /**
     * -1 marks "nothing cached"; after a fetch it holds the store time plus 180000 ms.
     */
    private volatile long cacheExpireTime = -1L;

    @Override
    public void clearCache() {
        ucVersionCode = 0;
        cacheExpireTime = -1L;
        cachedEntity = null;
        Log.i("userCenterIpc", "clean cache success");
    }

    @Override
    public IpcAccountEntity ipcEntity(@NonNull String packageName) {
        return queryIpcEntity(packageName);
    }

    @Override
    public boolean isLogin(@NonNull @NotNull String packageName) {
        if (ucVersionCode == 0) {
            ucVersionCode = AccountHelper.getUserCenterVersionCode(AppContextHolder.appContext);
        }
        // Below 300 the old agent answers directly and the cache is bypassed.
        if (ucVersionCode < 300) {
            return new AccountAgentBefore300().isLogin(packageName);
        } else {
            IpcAccountEntity entity = queryIpcEntity(packageName);
            // Logged in means an entity exists with both a non-empty account name and a non-empty
            // auth token.
            return (entity != null && !TextUtils.isEmpty(entity.accountName) && !TextUtils.isEmpty(entity.authToken));
        }
    }

    private IpcAccountEntity queryIpcEntity(@NonNull String packageName) {
        // On a first call through ipcEntity, ucVersionCode is still 0, which is below 300, so a
        // remote fetch runs. createAgent then loads the real version, and later calls can be
        // served from the cache.
        if (ucVersionCode < 300 || cachedEntity == null || cacheExpireTime == -1
                || System.currentTimeMillis() - cacheExpireTime > 180000L) {
            Log.i("userCenterIpc", "get ipc remote data");
            // Clearing first drops the stored version as well, so createAgent re-reads it before
            // choosing an agent.
            clearCache();
            IpcAccountEntity ipcAccountEntity = createAgent().ipcEntity(packageName);
            // A null result is not cached, so the next call fetches again.
            if (ipcAccountEntity != null) {
                cacheExpireTime = System.currentTimeMillis() + 180000L;
                cachedEntity = ipcAccountEntity;
            }
            return ipcAccountEntity;
        } else {
            Log.i("userCenterIpc", "ipc data cache");
            return cachedEntity;
        }
    }
}
