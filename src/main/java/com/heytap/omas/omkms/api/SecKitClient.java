/*
 * Authenticates the calling app, obtains a session ticket, and then encrypts, decrypts, MAC-signs
 * and MAC-verifies data with it. init checks its arguments and sets the country code, and
 * initClient picks a ticket manager by auth mode ("WB" or "CERTS") and requests a ticket.
 * genClientInitResult then turns the ticket result code into a stored ClientInitInfo or an
 * exception. mSessionTicketManager and mClientInitInfo are shared state written during init and
 * read by every crypto call, so init must succeed first or those calls throw
 * AuthenticationException. encrypt and macSign go through checkClientSessionTicket, which renews
 * an expired ticket, while decrypt and macVerify build their context from the stored key type
 * directly.
 */
package com.heytap.omas.omkms.api;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.omas.BuildConfig;
import com.heytap.omas.omkms.data.BaseParamSpec;
import com.heytap.omas.omkms.data.ClientAuthData;
import com.heytap.omas.omkms.data.CryptoContext;
import com.heytap.omas.omkms.data.InitParamSpec;
import com.heytap.omas.omkms.data.OperationResult;
import com.heytap.omas.omkms.exception.AuthenticationException;
import com.heytap.omas.omkms.exception.NoSuchAlgorithmException;
import com.heytap.omas.omkms.exception.NoSuchPaddingException;
import com.heytap.omas.omkms.exception.NotAllowMainThreadException;
import com.heytap.omas.omkms.feature.CertsSessionFactory;
import com.heytap.omas.omkms.feature.SessionTicketManager;
import com.heytap.omas.omkms.feature.WbSessionFactory;
import com.heytap.omas.proto.Omkms3;

import auth.AuthHelper;

import java.util.Objects;

import log.LogUtil;

@Keep
public final class SecKitClient {
    private static final String TAG = "SecKitClient";
    /**
     * Key type stored when a usable ticket was obtained; the other value written is "WB", and
     * checkClientState rejects the value "NOT ALLOW".
     */
    private static final String TYPE_SESSION = "SessionKey";

    /**
     * Chosen in initClient from the auth mode and reused by every crypto call to fetch the current
     * ServiceSessionInfo. It is reassigned before the ticket request, so it changes even when that
     * initClient call later throws.
     */
    private SessionTicketManager mSessionTicketManager;

    /**
     * Null until an initClient call reaches a success path in genClientInitResult; a later call
     * that throws leaves the previous value in place.
     */
    private ClientInitInfo mClientInitInfo;

    private volatile boolean isInitializing = false;

    /**
     * Returns the compile-time version constant and needs no init or thread check.
     */
    public static String getSdkVersion(){
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Ticket result codes that genClientInitResult handles specially; 36 and 37 get their own
     * message only outside "CERTS" mode.
     */
    public static final class ErrorCodes {
        public static final int WB_KEY_TABLE_EXPIRED = 36;
        public static final int WB_KEY_TABLE_INVALID = 37;

        public static final int APP_NAME_NOT_FOUND = 16;

        public static final int ERROR_CODE_13 = 13;
        public static final int ERROR_CODE_14 = 14;
        public static final int ERROR_CODE_15 = 15;

    }

    /**
     * Shared guard for decrypt, macVerify and checkClientSessionTicket: it requires stored auth
     * data with a BaseParamSpec and accepts any key type except "NOT ALLOW", so "WB" passes.
     */
    private void checkClientState() throws AuthenticationException {
        if (mClientInitInfo == null
                || mClientInitInfo.initParamData == null
                || mClientInitInfo.initParamData.getBaseParamSpec() == null
                || "NOT ALLOW".equals(mClientInitInfo.sessionKeyType)) {
            throw new AuthenticationException("SecKitClient not initialized.");
        }
    }

    /**
     * Runs on every init and on every ticket renewal through updateTicket, always with the
     * BaseParamSpec it is given.
     */
    private void initClient(Context context, BaseParamSpec pramSpec) throws AuthenticationException {
        if (context == null || pramSpec == null) {
            LogUtil.e(TAG, "initClient: parameters invalid,context:" + context + ",pramSpec:" + pramSpec);
            throw new IllegalArgumentException("Parameters invalid,any of parameters cannot be null.");
        }

        ClientAuthData clientAuthData;
        // "WB" verifies the user through AuthHelper before any ticket request, and a null result
        // aborts. "CERTS" builds auth data straight from the spec, and any other mode fails with
        // IllegalStateException.
        switch (pramSpec.getAuthMode()) {
            case "WB":
                clientAuthData = AuthHelper.verifyWhiteBoxUser(context, pramSpec);
                //Identification failed. Cannot use KMSAPI.
                if (clientAuthData == null) {
                    throw new AuthenticationException("The identity verification of the white box user failed.");
                }

                //Use wb get session ticket
                mSessionTicketManager = WbSessionFactory.getInstance();
                break;
            case "CERTS":
                //Use certs get session ticket
                mSessionTicketManager = CertsSessionFactory.getInstance();

                clientAuthData = ClientAuthData.fromParamSpec(pramSpec).build();
                break;
            default:
                throw new IllegalStateException("Always should not take place here. Unexpected value: " + pramSpec.getAuthMode());
        }

        // The result code alone decides, in genClientInitResult, whether the client is stored or
        // an exception is thrown.
        OperationResult genTicketRs = mSessionTicketManager.requestTicket(context, clientAuthData);

        Omkms3.ServiceSessionInfo serviceSessionInfo = null;
        // The && means the session info is looked up only on code 0. A success with no session
        // info is rewritten to 1009 because ClientInitInfo rejects "SessionKey" without it. In
        // "CERTS" mode 1009 then throws, and in "WB" mode it falls back to key type "WB".
        if (genTicketRs.getCode() == 0 && (serviceSessionInfo = mSessionTicketManager.getServiceSessionInfo(context, pramSpec)) == null) {
            LogUtil.e(TAG, "initClient: service ticket is null,should not take place always.");
            genTicketRs = OperationResult.builder().withCode(1009).build();
        }
        genClientInitResult(clientAuthData, genTicketRs, serviceSessionInfo);
    }

    /**
     * Renews the ticket by rerunning initClient with the spec saved at init, so it follows the
     * same auth mode. It may also switch the key type, for example from "SessionKey" to "WB".
     */
    private void updateTicket(Context context) throws NotAllowMainThreadException, AuthenticationException {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new NotAllowMainThreadException("Cannot run this method on mainThread,this method is a long time-consuming api.");
        }

        if (context == null) {
            LogUtil.e(TAG, "update: context invalid.");
            throw new IllegalArgumentException("Context must not be null or empty!");
        }

        if (mClientInitInfo == null || mClientInitInfo.initParamData == null || mClientInitInfo.initParamData.getBaseParamSpec() == null) {
            LogUtil.e(TAG, "updateTicket: The SecKitClient has not been initialized with interface init().");
            throw new AuthenticationException("The SecKitClient has not been initialized with interface init().");
        }

        initClient(context, mClientInitInfo.initParamData.getBaseParamSpec());
    }

    /**
     * Only logs the device API level; no level is rejected here.
     */
    private void checkApiSupport() throws AuthenticationException {
        int apiVersion = Build.VERSION.SDK_INT;
        LogUtil.i(TAG, "checkApiSupport: current android api version:" + apiVersion);
        LogUtil.i(TAG, "checkApiSupport: current android api version:" + apiVersion);
    }

    //Service API.
    @NonNull
    public void init(@NonNull Context context, InitParamSpec spec) throws NotAllowMainThreadException, IllegalArgumentException, AuthenticationException {
        // Compares the caller with the main looper's thread, since the ticket request is slow.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new NotAllowMainThreadException("Cannot run this method on mainThread,this method is a long time-consuming api.");
        }
        if (context == null || spec == null) {
            LogUtil.e(TAG, "init,Parameter invalid.");
            throw new IllegalArgumentException(
                    "All of parameters must not be null or empty!");
        }
        checkApiSupport();
        // Values are read but their results are not used.
        Objects.toString(spec.getAreaCode());
        spec.getTicketAuthMode();

        // Stored before initClient, so it is already set when the ticket is requested.
        server.ServerConfig.getInstance().setCountryCode(context, spec.getCountryCode());

        // The InitParamSpec is passed where a BaseParamSpec is expected, and updateTicket later
        // reuses that same spec.
        initClient(context, spec);
    }

    /**
     * Maps the ticket result to state. Code 0 always stores "SessionKey" and 16 always throws. In
     * "CERTS" mode every other code throws. Elsewhere 36 and 37 throw, and any other code stores
     * "WB". Example: "WB" mode with 1009 logs and stores "WB" with null session info, which
     * ClientInitInfo accepts.
     */
    @NonNull
    private void genClientInitResult(@NonNull ClientAuthData clientAuthData, @NonNull OperationResult genSessionTicketResult, Omkms3.ServiceSessionInfo serviceSessionInfo) throws AuthenticationException {
        if("CERTS".equals(clientAuthData.getBaseParamSpec().getAuthMode())){
            switch(genSessionTicketResult.getCode()) {
                case 0:
                    mClientInitInfo = new ClientInitInfo(clientAuthData, TYPE_SESSION, serviceSessionInfo);
                    break;
                case ErrorCodes.APP_NAME_NOT_FOUND:
                    throw new AuthenticationException("Fatal error,cannot init,this app name not found:" + new String(clientAuthData.getBaseParamSpec().getAppName()) + ",server code:" + genSessionTicketResult.getCode());
                default:
                    throw new AuthenticationException("Fatal error,cannot init,code:" + genSessionTicketResult.getCode());
            }
        }else {
            switch(genSessionTicketResult.getCode()) {
                case 0:
                    mClientInitInfo = new ClientInitInfo(clientAuthData, TYPE_SESSION, serviceSessionInfo);
                    break;
                case ErrorCodes.APP_NAME_NOT_FOUND:
                    throw new AuthenticationException("Fatal error,cannot init,this app name not found:" + new String(clientAuthData.getBaseParamSpec().getAppName()) + ",server code:" + genSessionTicketResult.getCode());
                case ErrorCodes.WB_KEY_TABLE_EXPIRED:
                case ErrorCodes.WB_KEY_TABLE_INVALID:
                    throw new AuthenticationException("Fatal error,cannot init,this WB key table so file cannot use anymore, server code:"+genSessionTicketResult.getCode());
                default:
                    LogUtil.e(TAG, "genInitSessionTicketResult:  something wrong occur, can downgrade to wb mode, code:" + genSessionTicketResult.getCode());
                    mClientInitInfo = new ClientInitInfo(clientAuthData, "WB", serviceSessionInfo);
            }
        }
        // Only success paths reach this line, so mClientInitInfo is non-null here.
        LogUtil.i(TAG, "genClientInitResult: " + mClientInitInfo.sessionKeyType);
    }

    /**
     * Returns the ciphertext as bytes of the string CryptoExecutor produces, or null when it
     * yields null; failures of that kind do not raise an exception.
     */
    @Nullable
    public byte[] encrypt(Context context, byte[] data, String encryptAlg, String keySpec) throws NotAllowMainThreadException, NoSuchAlgorithmException, NoSuchPaddingException, AuthenticationException {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new NotAllowMainThreadException("Cannot run this method on mainThread,this method is a long time-consuming api.");
        }
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null.");
        }

        if (data == null || data.length == 0 || TextUtils.isEmpty(encryptAlg) || TextUtils.isEmpty(keySpec)) {
            LogUtil.e(TAG, "encrypt: Parameter invalid.");
            throw new IllegalArgumentException("All of parameters must not be null or empty!");
        }

        // Validates init state and may renew an expired ticket before any data is processed.
        CryptoContext cryptoContext = checkClientSessionTicket(context);


        // The executor is chosen from the spec's BaseParamSpec and receives the ticket manager so
        // it can reach session data.
        String encryptData = crypto.CryptoExecutor.getInstance(cryptoContext.getClientAuthData().getBaseParamSpec()).encrypt(context, data, encryptAlg, keySpec, cryptoContext, mSessionTicketManager);

        if (encryptData == null) {
            LogUtil.e(TAG, "encrypt: businessDataEncrypt fail.");
            return null;
        }
        // Uses the platform default charset, which decrypt reverses with new String, so both sides
        // must run with the same charset.
        return encryptData.getBytes();
    }

    /**
     * Unlike encrypt, no ticket expiry check is made. The context carries only the stored key type
     * and auth data, with no session info attached.
     */
    @Nullable
    public byte[] decrypt(Context context, byte[] encrytData) throws NotAllowMainThreadException, NoSuchAlgorithmException, NoSuchPaddingException, AuthenticationException {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new NotAllowMainThreadException("Cannot run this method on mainThread,this method is a long time-consuming api.");
        }

        if (context == null) {
            throw new IllegalArgumentException("Para invalid,context cannot be null or length <= 0.");
        }

        if (encrytData == null || encrytData.length == 0) {
            throw new IllegalArgumentException("Para invalid,context cannot be null or length <= 0.");
        }

        checkClientState();

        CryptoContext cryptoContext = CryptoContext.builder()
                .withAuthMode(mClientInitInfo.sessionKeyType)
                .withClientAuthData(mClientInitInfo.initParamData)
                .build();

        // The ciphertext bytes are read back as a string before decryption, matching the form
        // encrypt returned.
        return crypto.CryptoExecutor.getInstance(cryptoContext.getClientAuthData().getBaseParamSpec()).decrypt(context, new String(encrytData), cryptoContext, mSessionTicketManager);
    }

    /**
     * Returns the MAC string as default-charset bytes, or null when MacHelper.sign yields null.
     */
    @NonNull
    public byte[] macSign(Context context, byte[] metaData) throws AuthenticationException, NotAllowMainThreadException {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new NotAllowMainThreadException("Cannot run this method on mainThread,this method is a long time-consuming api.");
        }

        if (null == context) {
            LogUtil.e(TAG, "macSign: Parameter invalid context cannot be null.");
            throw new IllegalArgumentException("Parameter invalid context cannot be null.");
        }
        if (null == metaData || metaData.length == 0) {
            LogUtil.e(TAG, "macSign: Parameter invalid,metaData cannot be null or length == 0.");
            throw new IllegalArgumentException("Parameter invalid,metaData cannot be null or length == 0.");
        }

        // The same renewal path as encrypt, so a sign call can trigger a full initClient on
        // another thread's state.
        CryptoContext cryptoContext = checkClientSessionTicket(context);

        String macText = crypto.MacHelper.sign(context, cryptoContext, metaData, mSessionTicketManager);

        if (macText == null) {
            LogUtil.e(TAG, "macSign: businessMacSign fail.");
            return null;
        }
        return macText.getBytes();
    }

    @NonNull
    public byte[] macSign(Context context, byte[] metaData, String alg) throws AuthenticationException, NotAllowMainThreadException {
        // Delegates to the two-argument overload.
        return macSign(context, metaData);
    }

    /**
     * Like decrypt, it uses the stored key type without checking ticket time, and passes the MAC
     * back as a string for comparison.
     */
    public boolean macVerify(Context context, byte[] macText, byte[] metaData) throws AuthenticationException, NotAllowMainThreadException {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new NotAllowMainThreadException("Cannot run this method on mainThread,this method is a long time-consuming api.");
        }
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }
        if (macText == null || macText.length == 0) {
            throw new IllegalArgumentException("accessKey must not be null or empty.");
        }
        if (metaData == null || metaData.length == 0) {
            throw new IllegalArgumentException("accessKey must not be null or empty.");
        }
        checkClientState();

        CryptoContext cryptoContext = CryptoContext.builder()
                .withAuthMode(mClientInitInfo.sessionKeyType)
                .withClientAuthData(mClientInitInfo.initParamData)
                .build();

        return crypto.MacHelper.verify(context, cryptoContext, new String(macText), metaData, mSessionTicketManager);
    }


    /**
     * -----Internal use api.----------
     */

    @NonNull
    private CryptoContext checkClientSessionTicket(Context context) throws AuthenticationException, NotAllowMainThreadException {
        // Builds the crypto context for encrypt and macSign. A "SessionKey" client gets its
        // current session info, and the ticket is renewed first if AuthHelper reports its time
        // window invalid. Any other key type gets a "WB" context with no session info.
        checkClientState();
        CryptoContext.Builder contextBuilder;
        if(TYPE_SESSION.equals(mClientInitInfo.sessionKeyType)){
            // Session info is fetched fresh from the ticket manager each call, because
            // ClientInitInfo does not keep it.
            Omkms3.ServiceSessionInfo serviceSessionInfo = mSessionTicketManager.getServiceSessionInfo(context, mClientInitInfo.initParamData.getBaseParamSpec());
            if (TYPE_SESSION.equals(mClientInitInfo.sessionKeyType) && (serviceSessionInfo == null)) {
                LogUtil.e(TAG, "checkClientState: init key type is SessionKey while serviceSessionInfo is null,this should not take place always.");
                throw new AuthenticationException("SecKitClient not initialized.");
            }

            // The begin and end times come from the ticket; whether "now" falls inside them is
            // decided by AuthHelper.
            if(!AuthHelper.isTicketTimeValid(context, serviceSessionInfo.getBeginTime(), serviceSessionInfo.getEndTime())){
                LogUtil.i(TAG, "macSign: session ticket time expired,will update session ticket.");

                // Renewal may throw, for example on a fatal ticket code, and that exception
                // reaches the encrypt or macSign caller.
                updateTicket(context);

                // Rechecked because updateTicket may have replaced mClientInitInfo, and its key
                // type may now be "WB".
                checkClientState();
                // Example: a renewal in "WB" mode that returns 1009 stores "WB", so this branch
                // builds a "WB" context instead of failing the call.
                if (!TYPE_SESSION.equals(mClientInitInfo.sessionKeyType)){
                    contextBuilder = CryptoContext.builder()
                            .withAuthMode("WB");
                }else {
                    serviceSessionInfo = mSessionTicketManager.getServiceSessionInfo(context, mClientInitInfo.initParamData.getBaseParamSpec());
                    if (TYPE_SESSION.equals(mClientInitInfo.sessionKeyType) && (serviceSessionInfo == null)) {
                        LogUtil.e(TAG, "checkClientState: init key type is SessionKey while serviceSessionInfo is null,this should not take place always.");
                        throw new AuthenticationException("SecKitClient not initialized.");
                    }
                    contextBuilder = CryptoContext.builder()
                            .withSessionInfo(serviceSessionInfo)
                            .withAuthMode(TYPE_SESSION);
                }
            } else {
                contextBuilder = CryptoContext.builder()
                        .withSessionInfo(serviceSessionInfo)
                        .withAuthMode(TYPE_SESSION);
            }
        }else{
            contextBuilder = CryptoContext.builder()
                    .withAuthMode("WB");
        }

        // Every branch attaches the auth data from the current mClientInitInfo, which is the one
        // written after any renewal above.
        return contextBuilder
                .withClientAuthData(mClientInitInfo.initParamData)
                .build();
    }

    /**
     * Immutable record of a completed init: the auth data and the key type. As an inner class it
     * needs an enclosing SecKitClient instance.
     */
    public class ClientInitInfo {
        public static final String CLIENT_INIT_INFO_TAG = "ClientInitInfo";

        @NonNull
        public final ClientAuthData initParamData;
        @NonNull
        public final String sessionKeyType;

        public ClientInitInfo(@NonNull ClientAuthData initParamData, @NonNull String sessionKeyType, @Nullable Omkms3.ServiceSessionInfo serviceSessionInfo) {
            if (initParamData == null || sessionKeyType == null) {
                LogUtil.e(CLIENT_INIT_INFO_TAG, "initParamData:" + initParamData + ",sessionKeyType:" + sessionKeyType);
                throw new IllegalArgumentException("Parameters cannot be null.");
            }

            // Enforces that "SessionKey" is only stored when a ticket produced session info. The
            // info itself is checked but not kept, so later calls refetch it from the ticket
            // manager.
            if (TYPE_SESSION.equals(sessionKeyType) && (serviceSessionInfo == null)) {
                throw new IllegalArgumentException("serviceSessionInfo cannot be null of ClientInitInfo while sessionKeyType is SessionKey.");
            }

            this.initParamData = initParamData;
            this.sessionKeyType = sessionKeyType;
        }

        @Override
        public String toString() {
            // Includes the auth data's own toString output.
            return "ClientInitInfo{" +
                    "initParamData=" + initParamData +
                    ", sessionKeyType='" + sessionKeyType + '\'' +
                    '}';
        }
    }
}
