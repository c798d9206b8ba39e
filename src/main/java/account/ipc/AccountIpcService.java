package account.ipc;

import androidx.annotation.NonNull;

import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

/**
 * Description:Account provider, people use this service to get accounts state.
 *
 */
public interface AccountIpcService {


    /**
     * Query account entity by key.
     *
     * @param key the key.
     * @return entity.
     */
    IpcAccountEntity ipcEntity(@NonNull String key);


    /**
     * Check whether the account has logged in.
     *
     * @param key the key.
     * @return true means the account is logged in, false means otherwise.
     */
    boolean isLogin(@NonNull String key);


    /**
     * Clear current cache
     */
    void clearCache();
}
