/*
 * Holds string constants for an SDK identifier, shared-preference names, result codes,
 * intent-extra keys and metadata keys. Package names, actions and provider names are stored as
 * encoded literals and turned into plain strings by XorStrings.decode, either through getters that
 * decode on each call or through static fields that call them once during class initialisation.
 * The result-code and key fields are public static but not final, so other classes read them at
 * run time instead of inlining them.
 */
package com.platform.usercenter.common.constants;

import androidx.annotation.Keep;

import com.platform.usercenter.common.util.XorStrings;

@Keep
public class AcConstants {

    /**
     * 账户中心SDK标识
     */
    public static final String ID_SDK_TYPE = "ID_SDK";

    public static final String OP_BRAND = "5836b6c1f251363d1ebc8e1c2e1fb9b9";

    /**
     * sp名称
     */
    public static final String SP_COMMON = "sdkCommonSp";
    public static final String SP_KEY_SDK_CONFIG = "SP_KEY_SDK_CONFIG";
    public static final String SP_LOGGED = "spLogged";

    public static final String KEY_EXTRA_CALLBACK_SENSE = "KEY_EXTRA_CALLBACK_SENSE";

    public static String getPackageNameOPUsercenterXor8() {
        return XorStrings.decode("kge&`mq|ix&~ax");
    }

    public static String getPackageNameOPSUserCenterXor8() {
        return XorStrings.decode("kge&gfmxd}{&ikkg}f|");
    }


    /**
     * Both package-name fields are decoded once at class load by the getters above; each getter
     * decodes again on every direct call.
     */
    public static final String PACKAGE_NAME_OPUSERCENTER = getPackageNameOPUsercenterXor8();

    public static final String PACKAGE_NAME_OPS_ACCOUNT = getPackageNameOPSUserCenterXor8();

    public static String getVerifyActionStr() {
        return XorStrings.decode("kge&xdi|ngze&}{mzkmf|mz&{inm&kgf|iafmz");
    }

    public static String getExtraNameAppInfoXor8() {
        return XorStrings.decode("mp|ziWik|agfWixxafngWcmq");
    }

    public static String getGreenPackageName() {
        return XorStrings.decode("kge&gxxg&}{mzkmf|mz");
    }

    public static String getHTPackageName() {
        return XorStrings.decode("kge&`mq|ix&}{mzkmf|mz");
    }

    public static String getProviderNameAppCodXor8() {
        return XorStrings.decode("ixxKglm");
    }

    public static String getProviderSecreXor8() {
        return XorStrings.decode("{mkzmCmq");
    }

    private static final String PROVIDER_USERCENTER_ACCOUNT_LOGOUT_XOR8 = "kge&gxxg&}{mzkmf|mz&ikkg}f|Wdgog}|";
    /**
     * Decoded once at class load, whereas getProviderUsercenterAccountLogoutXor8 decodes its
     * literal on each call; the logout receiver registers both actions.
     */
    public static final String ACTION_USERCENTER_ACCOUNT_LOGOUT = XorStrings.decode("kge&`mq|ix&}{mzkmf|mz&ikkg}f|Wdgog}|");

    public static String getProviderUsercenterAccountLogoutXor8() {
        return XorStrings.decode("kge&gxxg&}{mzkmf|mz&ikkg}f|Wdgog}|");
    }

    public static String getPackageNameNewUserCenterXor8() {
        return XorStrings.decode("kge&gxd}{&~ax");
    }

    public static String getPackageNameNewAccountUserCenterXor8() {
        return XorStrings.decode("kge&gxd}{&ikkg}f|");
    }

    /**
     * Each result code's value is the same text as its field name.
     */
    public static String VERIFY_RESULT_CODE_SUCCESS = "VERIFY_RESULT_CODE_SUCCESS";
    public static String VERIFY_RESULT_CODE_FAILED = "VERIFY_RESULT_CODE_FAILED";
    public static String VERIFY_RESULT_CODE_CANCEL = "VERIFY_RESULT_CODE_CANCEL";
    public static String TEENAGE_VERIFY_RESULT_CODE_SUCCESS = "TEENAGE_VERIFY_RESULT_CODE_SUCCESS";
    public static String TEENAGE_VERIFY_RESULT_CODE_FAILED = "TEENAGE_VERIFY_RESULT_CODE_FAILED";
    public static String TEENAGE_VERIFY_RESULT_CODE_CANCEL = "TEENAGE_VERIFY_RESULT_CODE_CANCEL";
    public static String COMPLETE_RESULT_CODE_SUCCESS = "COMPLETE_RESULT_CODE_SUCCESS";
    public static String COMPLETE_RESULT_CODE_FAILED = "COMPLETE_RESULT_CODE_FAILED";
    public static String COMPLETE_RESULT_CODE_CANCEL = "COMPLETE_RESULT_CODE_CANCEL";
    public static String COMPLETE_RESULT_CODE_EXIST = "COMPLETE_RESULT_CODE_EXIST";

    /**
     * 验证参数
     */
    public static String KEY_VERIFY_PARAM = "key_verify_param";
    public static String KEY_MESSENGER = "key_messenger";

    public static String KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT = "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT";

    /**
     * The key is paired with METADATA_SUPPORT_SETTINGS_LOGIN as its expected value.
     */
    public static String METADATA_SETTINGS_LOGIN_STATUS = "is_support_settings_login_status";
    public static String METADATA_SUPPORT_SETTINGS_LOGIN = "support";

    public static String METADATA_LOGIN_REGISTER_SCENEID = "account.client.login.register.sceneid";

    /**
     * Unlike the getters above, this returns a plain literal without decoding.
     */
    public static String getTeenageActionStr() {
        return "com.platform.usercenter.activity.teenageauth";
    }

    public static String KEY_SCENE_PARAM = "KEY_SCENE_PARAM";

    public static String KEY_PACKAGE_PARAM = "KEY_PACKAGE_PARAM";
}
