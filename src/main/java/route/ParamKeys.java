/*
 * String constants naming the keys of request parameters. Only the string values matter to any map
 * or query that uses them. Constants that share a value therefore address the same entry, and
 * writing through one replaces what was written through the other.
 */
package route;

/**
 * Defines some constants that represents API params <br/><br/>
 */
public class ParamKeys {

    /**
     * CLICK_LOG_1, CLICK_LOG_2 and CLICK_LOG_3 are declared apart from each other but form the
     * numbered series cl1, cl2, cl3.
     */
    public static final String CLICK_LOG_1  = "cl1";

    public static final String CB_NAME      = "cb";

    public static final String CLICK_LOG_2  = "cl2";

    public static final String CAPKG        = "capkg";

    public static final String CLICK_LOG_3  = "cl3";

    public static final String BCB          = "bcb";

    public static final String IMAGE_URL    = "iu";

    public static final String STYLE        = "style";

    public static final String GOODS        = "g";

    public static final String TOKEN        = "token";

    public static final String BACKGROUND   = "bg";

    public static final String REF          = "ref";

    public static final String DC           = "dc";

    public static final String CALLER       = "caller";

    public static final String DOWNLOAD_DETAIL  = "dld";

    public static final String PKGS         = "pkgs";

    public static final String AD_TRACK_DATA      = "atd";

    public static final String DURL         = "durl";

    public static final String AD_ID        = "adid";

    public static final String AD_POSITION  = "adpos";

    public static final String AD_CONTENT   = "adcontent";

    public static final String SATELLITE    = "sat";

    public static final String SPECIAL      = "spe";

    public static final String CHANNEL_PACKAGE  = "chpkg";

    public static final String TRACE_ID     = "traceId";

    public static final String KEYWORD      = "kw";

    /**
     * Shares the value "ad" with AD_INFO, so both constants name the same key.
     */
    public static final String AD_SHORT     = "ad";

    public static final String ACTION_CODE  = "ac";

    public static final String FROM         = "from";

    public static final String VIEWS        = "views";

    public static final String HEARTBEAT    = "hb";

    public static final String POINT        = "point";

    public static final String TAG          = "tag";

    public static final String FIRST_TAP_POINT  = "ftp";

    public static final String REPEAT_TAP_POINT = "rtp";

    public static final String ID           = "id";

    public static final String AB_KEY       = "abk";

    public static final String METHOD       = "m";

    public static final String GO_BACK      = "goback";

    public static final String PACKAGE_NAME  = "pk";

    public static final String ENTER_ID     = "enterId";

    /**
     * Same value "name" as APP_NAME; in one map, a write through either constant overwrites the
     * other.
     */
    public static final String NAME         = "name";

    public static final String ENTER_MODULE = "enterMod";

    public static final String SESSION_ID   = "sid";

    /**
     * The only value here with a hyphen; Java strings compare case-sensitively, so map lookups
     * need this exact spelling, capitals included.
     */
    public static final String EXT_MODULE   = "Ext-Module";

    public static final String IDS          = "ids";

    /**
     * ENTER_ID, ENTER_MODULE and ENTER_MODULE_2 each have a PRE_ counterpart whose value adds a
     * "pre" prefix and capitalises the first letter, for example enterMod becomes preEnterMod.
     */
    public static final String ENTER_MODULE_2   = "enterMod2";

    public static final String NAMES        = "names";

    public static final String SECRET       = "secret";

    /**
     * Same value "u" as USER_ID.
     */
    public static final String USER         = "u";

    public static final String PRE_ENTER_ID = "preEnterId";

    public static final String TIME         = "t";

    public static final String PRE_ENTER_MODULE ="preEnterMod";

    public static final String SOURCE       = "src";

    public static final String PRE_ENTER_MODULE_2 = "preEnterMod2";

    public static final String TIMESTAMP    = "ts";

    /**
     * Still declared and usable; the annotation only flags code that refers to it.
     */
    @Deprecated
    public static final String SGTP         = "sgtp";

    public static final String CACHE_KEY    = "ck";

    /**
     * Unlike most keys, this value uses an underscore, as do byd_md5, drt_tp, v_name, pro_desc and
     * pro_name.
     */
    public static final String BASE_PACKAGE = "base_pkg";

    public static final String TYPE         = "tp";

    public static final String PARAMS       = "params";

    public static final String PAGE         = "p";

    public static final String ACTION       = "action";

    public static final String PAGE_TYPE    = "pt";

    public static final String BYD          = "byd";

    public static final String APP_ID       = "aid";

    /**
     * Its value is BYD's value, "byd", followed by the suffix "_md5".
     */
    public static final String BYD_MD5      = "byd_md5";

    public static final String PACKAGE      = "pkg";

    public static final String DRT_TYPE     = "drt_tp";

    public static final String VIDEO_ID     = "vid";

    public static final String CODE         = "code";

    public static final String SIZE         = "size";

    public static final String CONTENT      = "content";

    public static final String MD5          = "md5";

    public static final String PRICE        = "price";

    public static final String CHECKSUM     = "cs";

    public static final String CHARGE       = "charge";

    public static final String AD_TYPE      = "adt";

    public static final String VERSION_NAME = "v_name";

    /**
     * Duplicates the value of AD_SHORT.
     */
    public static final String AD_INFO      = "ad";

    public static final String CURRENCY     = "currency";

    public static final String ADD_ACTION   = "add";

    public static final String PRODUCT_DESC = "pro_desc";

    /**
     * Duplicates the value of NAME.
     */
    public static final String APP_NAME     = "name";

    public static final String PRODUCT_NAME = "pro_name";

    /**
     * Duplicates the value of USER.
     */
    public static final String USER_ID      = "u";

    public static final String CHECK_KEY    = "ckey";
}
