/*
 * Backs up and restores SMS, MMS and RCS data through Android content providers. create asks the
 * telephony provider once for its version type and returns this class or the legacy subclass. The
 * backup side returns cursors over the inbox and sent boxes, MMS parts and addresses, and the RCS
 * tables. It resolves thread ids to recipient addresses through static caches, which
 * loadCanonicalAddresses and loadOneToOneAddresses fill and clearCaches empties. The restore side
 * finds or creates a thread id for each item, then inserts the SMS, the MMS PDU, and afterwards
 * that PDU's parts and addresses under its id.
 */
package sms.backup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.oplus.backuprestore.common.extension.CursorExtensionsKt;
import com.oplus.backuprestore.common.utils.BackupLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MessageDbHelper {
  public static final String TAG = "DBHelper";

  public static final String TAG_BACKUP = "DBHelper_Backup";

  public static final String TAG_RESTORE = "DBHelper_Restore";

  /**
   * insertPdu compares these codes with the parsed message type. Only the send-request and
   * retrieve-confirm codes lead to an insert; the other two are listed only to be rejected.
   */
  public static final int PDU_TYPE_SEND_REQ = 128;

  public static final int PDU_TYPE_RETRIEVE_CONF = 132;

  public static final int PDU_TYPE_NOTIFICATION_IND = 137;

  public static final int PDU_TYPE_READ_REC_IND = 151;

  /**
   * Serves both as the method name passed to ContentResolver.call and as the bundle key read from
   * its result in initVersionType.
   */
  public static final String VERSION_TYPE_NAME = "version_type";

  public static final String VERSION_TYPE_KEY = "version_type";

  /**
   * Any answer other than VERSION_TYPE_CURRENT, including a failure, makes create return the
   * legacy helper.
   */
  public static final int VERSION_TYPE_LEGACY = 0;

  public static final int VERSION_TYPE_CURRENT = 1;

  public static final String ID = "";
  public static final String THREAD_ID = "thread_id";
  public static final String DATE = "date";
  public static final String DATE_SENT = "date_sent";
  public static final String MSG_BOX = "msg_box";
  public static final String READ = "read";
  public static final String SEEN = "seen";
  public static final String TYPE = "type";
  public static final String SUB_ID = "sub_id";
  public static final String LOCKED = "locked";
  public static final String ADDRESS = "address";
  public static final String SERVICE_CENTER = "service_center";
  public static final String BODY = "body";
  public static final String STYLE_CODE = "style_code";
  public static final String SYNC_ID = "sync_id";
  public static final String SUBJECT = "sub";
  public static final String SUBJECT_CHARSET = "sub_cs";
  public static final String EXPIRY = "exp";
  public static final String MESSAGE_TYPE = "m_type";
  public static final String MESSAGE_SIZE = "m_size";
  public static final String READ_REPORT = "rr";
  public static final String RESPONSE_STATUS = "resp_st";
  public static final String RETR_STATUS = "retr_st";
  public static final String RETR_TEXT = "retr_txt";
  public static final String RETR_TEXT_CHARSET = "retr_txt_cs";
  public static final String READ_STATUS = "read_status";
  public static final String RESPONSE_TEXT = "resp_txt";
  public static final String PHONE_ID = "phone_id";
  public static final String CREATOR = "creator";
  public static final String TEXT_ONLY = "text_only";
  public static final String MID = "mid";
  public static final String SEQUENCE = "seq";
  public static final String NAME = "name";
  public static final String PART_CHARSET = "chset";
  public static final String DATA = "_data";
  public static final String TEXT = "text";
  public static final String MSG_ID = "msg_id";
  public static final String CONTACT_ID = "contact_id";
  public static final String CHARSET = "charset";
  public static final String MESSAGE_ID = "";
  public static final String STATUS = "";
  public static final String TRANSACTION_ID = "";
  public static final String CONTENT_LOCATION = "";
  public static final String MESSAGE_CLASS = "";
  public static final String PRIORITY = "";
  public static final String DELIVERY_REPORT = "";
  public static final String ACK_CODE = "";
  public static final String CONTENT_TYPE = "";
  public static final String REPORT_ABLE = "";
  public static final String PDU_VERSION = "";
  public static final String PDU_ID = "";
  public static final String PART_CONTENT_LOCATION = "";
  public static final String CONTENT_ID = "";
  public static final String PART_CONTENT_TYPE = "";
  public static final String CONTENT_DISPOSITION = "";
  public static final String DATA_PATH = "";
  public static final String CONTENT_IDENTIFIER = "";
  public static final String RESERVED = "";

  /**
   * Static, so every instance shares it until clearCaches runs. It is filled by
   * loadOneToOneAddresses and by cache misses in getAddressByThreadId.
   */
  public static final HashMap<Long, String> addressByThreadId = new HashMap<>();

  /**
   * Maps a canonical address id, kept as text, to its address. getAddressByThreadId resolves
   * recipient ids only through this map, so loadCanonicalAddresses must run first or every lookup
   * there comes back empty.
   */
  public static final HashMap<String, String> addressByCanonicalId = new HashMap<>();

  /**
   * Keyed by the whole comma-joined address string of a message, so getThreadId asks the provider
   * only once per distinct string.
   */
  public static final HashMap<String, Long> threadIdByAddress = new HashMap<>();

  /**
   * Inbox comes first, then sent, and the index of each URI is the slot it fills in smsCursors;
   * MMS_URIS and mmsCursors follow the same rule.
   */
  public static final Uri[] SMS_URIS = {Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.Sent.CONTENT_URI};

  public static final Uri[] MMS_URIS = {Telephony.Mms.Inbox.CONTENT_URI, Telephony.Mms.Sent.CONTENT_URI};

  /**
   * Emptied together with the three address maps in clearCaches.
   */
  public static final Set<String> seenKeys = new HashSet<>();

  /**
   * -1 means not yet resolved. It is static and clearCaches does not reset it, so once set it
   * holds for the life of the process.
   */
  public static int versionType = -1;

  /**
   * Each querySms call overwrites these slots with the inbox and sent cursors behind the returned
   * MergeCursor; mmsCursors plays the same role for queryPdus.
   */
  public Cursor[] smsCursors = new Cursor[]{null, null};

  public Cursor[] mmsCursors = new Cursor[]{null, null};

  /**
   * If the provider returns 1, the result is a MessageDbHelper. If it returns 0, no bundle, or
   * throws, the result is a LegacyMessageDbHelper. With a null context versionType stays -1, which
   * is also not current, so the legacy helper is returned.
   */
  public static MessageDbHelper create(Context context) {
    initVersionType(context);
    MessageDbHelper messageDbHelper;
    if (versionType == VERSION_TYPE_CURRENT) {
      messageDbHelper = new MessageDbHelper();
    }else {
      messageDbHelper = new LegacyMessageDbHelper();
    }
    return messageDbHelper;
  }

  public static void initVersionType(Context context) {
    // This early return limits the provider call to the first successful resolution.
    if (versionType > -1) {
      return;
    }

    BackupLogger.info(TAG, "Init telephony provider version type.");

    try {
      // With a null context nothing is assigned, so versionType stays -1 and the next call tries
      // again.
      if (context != null) {
        BaseBundle bundle = context.getContentResolver().call(Telephony.MmsSms.CONTENT_URI,
            VERSION_TYPE_NAME, null, null);
        if (bundle != null) {
          // A bundle without the key counts as legacy, through the default argument.
          versionType = bundle.getInt(VERSION_TYPE_NAME, VERSION_TYPE_LEGACY);
        } else {
          versionType = VERSION_TYPE_LEGACY;
        }
      }
    } catch (Exception e) {
      // Any failure of the call is pinned to legacy, so later calls do not retry.
      versionType = VERSION_TYPE_LEGACY;
      BackupLogger.errorThrowable(TAG, "Init telephony provider version type error.", e);
    }

    BackupLogger.info(TAG, "Telephony provider version type is " + versionType);
  }

  /**
   * Drops all cached addresses and thread ids between runs; versionType is left as it is.
   */
  public static void clearCaches() {
    addressByThreadId.clear();
    addressByCanonicalId.clear();
    threadIdByAddress.clear();
    seenKeys.clear();
  }

  /**
   * Get or create the thread ID for the address of the specified message.
   *
   */
  @TargetApi(Build.VERSION_CODES.M)
  public long getThreadId(Context context, MessageItem message) {
    String address = message.getAddress();
    // Reuse a thread id already resolved for this address.
    long threadId = 0;
    // The key is the raw string, so "a,b" and "b,a" are cached as two entries even though they
    // resolve to the same recipient set.
    if (threadIdByAddress.containsKey(address)) {
      threadId = threadIdByAddress.get(address);
    } else {
      // For example, "111,222,111" splits into three parts, but the set keeps {111, 222}, so
      // duplicates do not change the thread the provider finds or creates.
      String[] addresses = address.split(",");
      Set<String> addressSet = new HashSet<>();
      for (String recipient : addresses) {
        addressSet.add(recipient);
      }
      // Telephony.Threads.getOrCreateThreadId returns the existing thread for this recipient set,
      // or creates one.
      threadId = Telephony.Threads.getOrCreateThreadId(context, addressSet);
      // The result is cached before the empty check, so a bad empty address is logged only the
      // first time it is seen.
      threadIdByAddress.put(address, threadId);
      if (TextUtils.isEmpty(address)) {
        BackupLogger.error(TAG_RESTORE, "Get thread id " + threadId + " by address " + address
            + " - " + addressSet.toString()
            + "\nGetting wrong thread id in message item " + message.toString());
      }
    }
    return threadId;
  }

  /**
   * Init one to one conversation address map.
   */
  public void loadOneToOneAddresses(Context context) {
    BackupLogger.info(TAG, "Init address map for one to one conversation.");

    Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
    // The third column, date, is requested but never read in the loop below.
    String[] projection = {"threads._id", "null as address", "date"};
    // The 1=0 part returns nothing from the provider's own query, and UNION ALL appends thread ids
    // paired with addresses. The join matches recipient_ids against one canonical id, so threads
    // whose recipient_ids list several space-separated ids find no row here and are left to
    // getAddressByThreadId.
    String sel = "1=0 UNION ALL SELECT threads._id, canonical_addresses.address, date FROM threads" +
        " JOIN canonical_addresses ON threads.recipient_ids = canonical_addresses._id";

    try (Cursor cursor = context.getContentResolver().query(uri, projection, sel, null, null)) {

      if (cursor != null && cursor.moveToFirst()) {
        do {
          Long threadId = CursorExtensionsKt.getLongOrDefault(cursor, ID);
          String address = CursorExtensionsKt.getStringOrEmpty(cursor, ADDRESS);
          // HashMap.put replaces earlier values, so a repeated thread id keeps the address from
          // the last row.
          addressByThreadId.put(threadId, address);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      // A failure part way through keeps the rows already cached and is only logged.
      BackupLogger.errorThrowable(TAG, "Query address for rcs message error.", e);
    }
  }

  /**
   * Init canonical address id map.
   */
  public void loadCanonicalAddresses(Context context) {
    BackupLogger.info(TAG, "Init canonical addresses map.");
    // Loads the whole canonical-addresses table with all columns and no filter, keyed by its id as
    // text.
    Uri uri = Uri.parse("content://mms-sms/canonical-addresses");

    try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          String rawId = CursorExtensionsKt.getStringOrEmpty(cursor, ID);
          String address = CursorExtensionsKt.getStringOrEmpty(cursor, ADDRESS);
          addressByCanonicalId.put(rawId, address);
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      BackupLogger.errorThrowable(TAG, "Init conversation address map error.", e);
    }
  }

  /**
   * Restore mms address of the MMS message with the specified mid.
   *
   */
  public Uri insertAddress(Context context, MmsMessage.MmsAddress address, long mid) {
    // Values are copied straight from the backed-up address. Any exception, including one from the
    // provider, is logged and turns into a null result instead of propagating.
    Uri uri = Uri.parse("content://mms/" + mid + "/addr");
    ContentValues cv = new ContentValues();
    Uri insertUri;
    try {
      cv.put(CONTACT_ID, address.getContactId());
      cv.put(ADDRESS, address.getAddress());
      cv.put(TYPE, address.getType());
      cv.put(CHARSET, address.getCharset());
      insertUri = context.getContentResolver().insert(uri, cv);
    } catch (Exception e) {
      insertUri = null;
      BackupLogger.errorThrowable(TAG_RESTORE, "Inserting address error:", e);
    }
    return insertUri;
  }

  /**
   * Restore mms part of the MMS message with the specified mid.
   *
   */
  public Uri insertPart(Context context, MmsMessage.MmsPart part, long mid) {
    // Each part row is inserted under the given message id; as with insertAddress, a failure
    // yields null.
    Uri partUri = Uri.parse("content://mms/" + mid + "/part");
    ContentValues cv = new ContentValues();
    Uri insertUri;
    try {
      cv.put(SEQUENCE, part.getSequence());
      cv.put(PART_CONTENT_LOCATION, part.getContentLocation());
      cv.put(NAME, part.getName());
      cv.put(PART_CHARSET, part.getCharset());
      cv.put(CONTENT_ID, part.getContentId());
      cv.put(PART_CONTENT_TYPE, part.getContentType());
      cv.put(CONTENT_DISPOSITION, part.getContentDisposition());
      cv.put(DATA_PATH, part.getDataPath());
      // The values are copied as the part supplies them, for example getContentTypeStart goes into
      // CONTENT_IDENTIFIER.
      cv.put(CONTENT_IDENTIFIER, part.getContentTypeStart());
      cv.put(RESERVED, part.getContentTypeType());
      cv.put(TEXT, part.getText());
      insertUri = context.getContentResolver().insert(partUri, cv);
    } catch (Exception e) {
      insertUri = null;
      BackupLogger.errorThrowable(TAG_RESTORE, "Inserting part... , error:", e);
    }
    return insertUri;
  }

  /**
   * Restore mms pdu of the MMS message.
   *
   */
  public Uri insertPdu(Context context, MmsMessage pdu) {
    ContentValues cv = new ContentValues();
    Uri insertUri;

    try {
      // Only send req and retrieve conf pdus are restored.
      int messageType = -1;
      // A null or empty type returns null before any insert. A non-numeric type makes parseInt
      // throw, which the catch below logs before returning null.
      if (!TextUtils.isEmpty(pdu.getMessageType())) {
        messageType = Integer.parseInt(pdu.getMessageType());
        if (messageType == -1) {
          return null;
        }
      } else {
        return null;
      }

      Uri saveUri = null;
      // For example, "128" is stored in the sent box and "132" in the inbox. "137", "151" and any
      // other number return null without writing anything.
      switch (messageType) {
        case PDU_TYPE_SEND_REQ:
          saveUri = Telephony.Mms.Sent.CONTENT_URI;
          break;
        case PDU_TYPE_RETRIEVE_CONF:
          saveUri = Telephony.Mms.Inbox.CONTENT_URI;
          break;
        case PDU_TYPE_NOTIFICATION_IND:
        case PDU_TYPE_READ_REC_IND:
        default:
          return null;
      }

      // Resolving the thread first lets the PDU join the same conversation as other items that
      // share its address string, through the threadIdByAddress cache.
      cv.put(THREAD_ID, getThreadId(context, pdu));
      cv.put(DATE, pdu.getDate());
      cv.put(DATE_SENT, pdu.getDateSent());
      cv.put(MSG_BOX, pdu.getMsgBox());
      cv.put(READ, pdu.getRead());
      cv.put(MESSAGE_ID, pdu.getMessageId());
      cv.put(SUBJECT, pdu.getSubject());
      cv.put(SUBJECT_CHARSET, pdu.getSubjectCharset());
      cv.put(STATUS, pdu.getStatus());
      cv.put(TRANSACTION_ID, pdu.getTransactionId());
      cv.put(EXPIRY, pdu.getExpiry());
      cv.put(CONTENT_LOCATION, pdu.getContentLocation());
      cv.put(MESSAGE_TYPE, pdu.getMessageType());
      cv.put(MESSAGE_CLASS, pdu.getMessageClass());
      cv.put(MESSAGE_SIZE, pdu.getMessageSize());
      cv.put(PRIORITY, pdu.getPriority());
      cv.put(READ_REPORT, pdu.getReadReport());
      cv.put(DELIVERY_REPORT, pdu.getDeliveryReport());
      cv.put(RESPONSE_STATUS, pdu.getResponseStatus());
      cv.put(ACK_CODE, pdu.getContentClass());
      cv.put(CONTENT_TYPE, pdu.getContentType());
      cv.put(RETR_STATUS, pdu.getRetrieveStatus());
      cv.put(RETR_TEXT, pdu.getRetrieveText());
      cv.put(RETR_TEXT_CHARSET, pdu.getRetrieveTextCharset());
      cv.put(READ_STATUS, pdu.getReadStatus());
      cv.put(REPORT_ABLE, pdu.getReportAllowed());
      cv.put(RESPONSE_TEXT, pdu.getResponseText());
      cv.put(PDU_VERSION, pdu.getMmsVersion());
      cv.put(PDU_ID, pdu.getDeliveryTime());
      cv.put(LOCKED, pdu.getLocked());
      // The subscription id is always written as -1, whatever the backup held.
      cv.put(SUB_ID, "-1");
      cv.put(SEEN, pdu.getSeen());
      cv.put(CREATOR, pdu.getCreator());
      cv.put(TEXT_ONLY, pdu.getTextOnly());
      // The box URI chosen by message type decides where the provider files the PDU. The returned
      // URI is what callers use to insert parts and addresses.
      insertUri = context.getContentResolver().insert(saveUri, cv);
    } catch (Exception e) {
      insertUri = null;
      BackupLogger.errorThrowable(TAG_RESTORE, "Inserting pdu error:", e);
    }
    return insertUri;
  }

  /**
   * Restore sms content to provider.
   *
   */
  @SuppressLint("getLastPathSegmentRisk")
  public boolean insertSms(Context context, SmsItem sms) {
    boolean value = false;
    try
    {
      // The thread comes from the same address-keyed cache as MMS, so SMS and MMS with identical
      // address strings share a thread.
      long thread_id = getThreadId(context, sms);
      ContentValues cv = new ContentValues();
      cv.put(THREAD_ID, Long.valueOf(thread_id));
      cv.put(DATE, sms.getDateString());
      cv.put(READ, Integer.valueOf(sms.getReadCode()));
      cv.put(SEEN, Integer.valueOf(sms.getSeenCode()));
      cv.put(TYPE, Integer.valueOf(sms.getBoxType()));
      cv.put(LOCKED, Integer.valueOf(sms.getLockedCode()));
      cv.put(ADDRESS, sms.getAddress());
      // Unlike an MMS PDU row, no subscription id or style code is set here.
      cv.put(BODY, sms.getEncodedBody());

      Uri insert_uri = context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, cv);
      if ((insert_uri != null) && (!"0".equals(insert_uri.getLastPathSegment()))) {
        value = true ;
      }
    }
    catch (Exception e)
    {
      // Exceptions are logged and reported only through the false return value.
      BackupLogger.errorThrowable(TAG_RESTORE, "Inserting sms error:", e);
    }
    return value;
  }

  public void putStyleCode(ContentValues cv, MessageItem item) {
    String styleCode = item.getStyleCode();
    // A null or empty style code is written as "0", so the column is always filled.
    // LegacyMessageDbHelper overrides this method to write nothing.
    if (TextUtils.isEmpty(styleCode)) {
      styleCode = "0";
    }
    cv.put(STYLE_CODE, styleCode);
  }

  /**
   * Query mms address of the MMS message with the specified mid.
   *
   */
  public Cursor queryAddresses(Context context, String mid) {
    BackupLogger.info(TAG_BACKUP, "Querying address...");
    // There is no catch here, so provider exceptions reach the caller, which must close the
    // returned cursor.
    Uri uri = Uri.parse("content://mms/" + mid + "/addr");
    return context.getContentResolver().query(uri, null, null, null, null);
  }

  public String getAddressByThreadId(Context context, long threadId) {
    String address;

    // A cached non-empty address is returned at once. A cached empty one is logged and falls
    // through to a fresh query instead of being trusted.
    if (addressByThreadId.containsKey(threadId)) {
      address = addressByThreadId.get(threadId);
      if (!TextUtils.isEmpty(address)) {
        return address;
      } else {
        BackupLogger.error(TAG_BACKUP, "Address is empty getting from cache by thread id " + threadId);
      }
    }

    Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");

    // The selection text is built from the thread id alone and passed to the simple conversations
    // query.
    String selection = "" + threadId;
    String[] projection = new String[]{"recipient_ids" };
    try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, null, null)) {

      if (cursor != null && cursor.moveToFirst()) {
        StringBuilder stringBuilder = new StringBuilder();
        do {
          String recipient_ids = cursor.getString(0);
          // recipient_ids holds space-separated canonical ids. With ids "3 7", where only 3 maps
          // to "+100" and 7 to "+200", the result is "+100,+200". An id missing from
          // addressByCanonicalId is skipped, along with its comma.
          String[] ids = recipient_ids.split(" ");
          for (String rcsId : ids) {
            if (!TextUtils.isEmpty(rcsId)) {
              address = addressByCanonicalId.get(rcsId);
              if (!TextUtils.isEmpty(address)) {
                if (stringBuilder.length() > 0) {
                  stringBuilder.append(",");
                }
                stringBuilder.append(address);
              }
            }
          }
        } while (cursor.moveToNext());

        // An empty result is returned but not cached, so the next call queries again. A null
        // result means that there was no row, no cursor, or that an exception occurred, for
        // example a null recipient_ids.
        address = stringBuilder.toString();

        if (TextUtils.isEmpty(address)) {
          BackupLogger.error(TAG_BACKUP, "Address is empty when query by thread id " + threadId);
        } else {
          addressByThreadId.put(threadId, address);
        }
        return address;
      }
    } catch (Exception e) {
      BackupLogger.errorThrowable(TAG_BACKUP, "Query conversation address by thread id " + threadId + " error.", e);
    }
    return null;
  }

  /**
   * Query mms part of the MMS message with the specified mid.
   *
   */
  public Cursor queryParts(Context context, String id) {
    BackupLogger.info(TAG_BACKUP, "Querying parts...");
    // As with queryAddresses, any exception propagates and the caller owns the cursor.
    Uri uri = Uri.parse("content://mms/" + id + "/part");
    return context.getContentResolver().query(uri, null, null, null, null);
  }

  /**
   * Query mms pdus of the inbox and sent boxes.
   *
   */
  public Cursor queryPdus(Context context) {
    BackupLogger.info(TAG_BACKUP, "Querying pdu...");
    // Each box cursor is moved to its first row before being wrapped. A box whose query returns
    // null leaves a null slot in the array given to MergeCursor.
    for (int i = 0; i < MMS_URIS.length; i ++) {
      this.mmsCursors[i] = context.getContentResolver().query(MMS_URIS[i], null, "thread_id IS NOT NULL", null, null);
      if (this.mmsCursors[i] != null) {
        this.mmsCursors[i].moveToFirst();
      }
    }
    // The merged cursor walks the inbox rows first, then the sent rows, in the order of MMS_URIS.
    return new MergeCursor(this.mmsCursors);
  }

  /**
   * Query the rcs file transfer provider and return a cursor.
   *
   */
  public Cursor queryRcsFileTransfers(Context context) {
    BackupLogger.info(TAG_BACKUP, "Querying rcs file transfer...");
    Cursor cursor = null;
    try {
      // Queries the current provider URI, not LEGACY_CONTENT_URI, with the COLUMNS projection. A
      // missing provider or any other exception gives a null cursor, which callers must check.
      cursor = context.getContentResolver()
          .query(RcsFileTransferContract.getContentUri(), RcsFileTransferContract.COLUMNS, null, null, null);
    } catch (Exception e) {
      BackupLogger.errorThrowable(TAG_BACKUP, "Query rcs file transfer error.", e);
    }
    return cursor;
  }

  /**
   * Query the rcs group chat provider and return a cursor.
   *
   */
  public Cursor queryRcsGroupChats(Context context) {
    BackupLogger.info(TAG_BACKUP, "Querying rcs group chat...");
    Cursor cursor = null;
    try {
      // Same pattern as queryRcsFileTransfers: the current group chat URI, the contract's COLUMNS
      // projection, and null on failure.
      cursor = context.getContentResolver()
          .query(RcsGroupChatContract.getContentUri(), RcsGroupChatContract.COLUMNS, null, null, null);
    } catch (Exception e) {
      BackupLogger.errorThrowable(TAG_BACKUP, "Query rcs group chat error.", e);
    }
    return cursor;
  }

  /**
   * Query the rcs group delivery info provider and return a cursor.
   *
   */
  public Cursor queryRcsGroupDeliveryInfo(Context context) {
    BackupLogger.info(TAG_BACKUP, "Querying rcs group delivery info...");
    Cursor cursor = null;
    try {
      // Same pattern: the current group delivery URI, its COLUMNS projection, and null on failure.
      cursor = context.getContentResolver()
          .query(RcsGroupDeliveryContract.getContentUri(), RcsGroupDeliveryContract.COLUMNS, null, null, null);
    } catch (Exception e) {
      BackupLogger.errorThrowable(TAG_BACKUP, "Query rcs group delivery error.", e);
    }
    return cursor;
  }

  /**
   * Query the rcs message provider and return a cursor.
   *
   */
  public Cursor queryRcsMessages(Context context) {
    BackupLogger.info(TAG_BACKUP, "Querying rcs message...");
    Cursor cursor = null;
    try {
      // Same pattern: the current RCS message URI, its COLUMNS projection, and null on failure.
      cursor = context.getContentResolver()
          .query(RcsMessageContract.getContentUri(), RcsMessageContract.COLUMNS, null, null, null);
    } catch (Exception e) {
      BackupLogger.errorThrowable(TAG_BACKUP, "Query rcs message error.", e);
    }
    return cursor;
  }

  /**
   * Query the sms provider and return a cursor.
   */
  public Cursor querySms(Context context) {
    BackupLogger.info(TAG_BACKUP, "Querying sms...");
    for (int i = 0; i < SMS_URIS.length; i ++) {
      // Only rows with a non-null thread_id are returned from each box. Each cursor is moved to
      // its first row before the inbox cursor and the sent cursor are merged.
      this.smsCursors[i] = context.getContentResolver().query(SMS_URIS[i], null, "thread_id IS NOT NULL", null, null);
      if (this.smsCursors[i] != null) {
        this.smsCursors[i].moveToFirst();
      }
    }
    return new MergeCursor(this.smsCursors);
  }
  
  /**
   * Names the columns of the mms-external messages provider and offers two projections over them.
   */
  public static class MmsExternalContract {
    public static final Uri CONTENT_URI = Uri.parse("content://mms-external/messages");

    public static final String ID = "";
    public static final String TIMESTAMP = "timestamp";
    public static final String DATA = "data";
    public static final String TYPE = "type";
    public static final String S_TYPE = "s_type";
    public static final String EXTRA1 = "extra1";
    public static final String EXTRA2 = "extra2";
    public static final String EXTRA3 = "extra3";
    public static final String EXTRA4 = "extra4";
    public static final String EXTRA5 = "extra5";
    public static final String CHAT_ID = "chat_id";
    public static final String[] COLUMNS = {ID, TIMESTAMP, DATA, TYPE, S_TYPE, EXTRA1, EXTRA2,
        EXTRA3, EXTRA4, EXTRA5};
    /**
     * Extends COLUMNS with chat_id and with names taken from the outer class, such as DATE, READ,
     * BODY and STYLE_CODE, plus a literal "sms_type" column, so the extra columns match the SMS
     * column names used on restore.
     */
    public static final String[] EXTENDED_COLUMNS = {ID, TIMESTAMP, DATA, TYPE, S_TYPE,
        EXTRA1, EXTRA2, EXTRA3, EXTRA4, EXTRA5, CHAT_ID, DATE, READ, SEEN, "sms_type", LOCKED,
        ADDRESS, BODY, STYLE_CODE, SYNC_ID};

    public static Uri getContentUri() {
      return CONTENT_URI;
    }
  }

  /**
   * Column names and URIs of the RCS chat message table. COLUMNS is the projection used by
   * queryRcsMessages, and its order sets the order of the cursor's columns.
   */
  public static class RcsMessageContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.gsma.services.rcs.provider.chat/message");

    public static final Uri LEGACY_CONTENT_URI = Uri.parse("content://rcs/message");

    public static final String ID = "";
    public static final String CHAT_ID = "chat_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String CONTRIBUTION_ID = "contribution_id";
    public static final String MODE = "mode";
    public static final String CONTACT = "contact";
    public static final String MSG_ID = "msg_id";
    public static final String CONTENT = "content";
    public static final String MIME_TYPE = "mime_type";
    public static final String DIRECTION = "direction";
    public static final String STATUS = "status";
    public static final String REASON_CODE = "reason_code";
    public static final String READ_STATUS = "read_status";
    public static final String TIMESTAMP = "timestamp";
    public static final String TIMESTAMP_SENT = "timestamp_sent";
    public static final String TIMESTAMP_DELIVERED = "timestamp_delivered";
    public static final String TIMESTAMP_DISPLAYED = "timestamp_displayed";
    public static final String DELIVERY_EXPIRATION = "delivery_expiration";
    public static final String EXPIRED_DELIVERY = "expired_delivery";
    public static final String[] COLUMNS = {ID, CHAT_ID, CONVERSATION_ID, CONTRIBUTION_ID, MODE, CONTACT, MSG_ID,
        CONTENT, MIME_TYPE, DIRECTION, STATUS, REASON_CODE, READ_STATUS, TIMESTAMP,
        TIMESTAMP_SENT, TIMESTAMP_DELIVERED, TIMESTAMP_DISPLAYED, DELIVERY_EXPIRATION,
        EXPIRED_DELIVERY};

    /**
     * Always returns the current URI; LEGACY_CONTENT_URI is kept beside it but is not returned.
     */
    public static Uri getContentUri() {
      return CONTENT_URI;
    }
  }

  /**
   * Column names and URIs of the RCS file transfer table, which queryRcsFileTransfers reads with
   * COLUMNS as its projection.
   */
  public static class RcsFileTransferContract {

    public static final Uri LEGACY_CONTENT_URI = Uri.parse("content://rcs/filetransfer");

    public static final Uri CONTENT_URI = Uri.parse("content://com.gsma.services.rcs.provider.filetransfer/filetransfer");

    public static final String ID = "";
    public static final String TRANSFER_ID = "";
    public static final String CONTACT = "contact";
    public static final String FILE = "file";
    public static final String FILENAME = "filename";
    public static final String CHAT_ID = "chat_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String PROTOCOL = "protocol";
    public static final String MSG_ID = "msg_id";
    public static final String MIME_TYPE = "mime_type";
    public static final String STATE = "state";
    public static final String RETRY_COUNT = "retry_count";
    public static final String REASON_CODE = "reason_code";
    public static final String READ_STATUS = "read_status";
    public static final String DISPOSITION = "disposition";
    public static final String DIRECTION = "direction";
    public static final String TIMESTAMP = "timestamp";
    public static final String TIMESTAMP_SENT = "timestamp_sent";
    public static final String TIMESTAMP_DELIVERED = "timestamp_delivered";
    public static final String TIMESTAMP_DISPLAYED = "timestamp_displayed";
    public static final String DELIVERY_EXPIRATION = "delivery_expiration";
    public static final String EXPIRED_DELIVERY = "expired_delivery";
    public static final String TRANSFERRED = "transferred";
    public static final String FILESIZE = "filesize";
    public static final String FILEICON = "fileicon";
    public static final String UPLOAD_TID = "upload_tid";
    public static final String DOWNLOAD_URI = "download_uri";
    public static final String FILEICON_MIME_TYPE = "fileicon_mime_type";
    public static final String FILEICON_EXPIRATION = "fileicon_expiration";
    public static final String FILE_EXPIRATION = "file_expiration";
    public static final String REMOTE_SIP_ID = "remote_sip_id";
    public static final String FILEICON_DOWNLOAD_URI = "fileicon_download_uri";
    public static final String FILEICON_SIZE = "fileicon_size";
    public static final String[] COLUMNS = {ID, TRANSFER_ID, CONTACT, FILE, FILENAME, CHAT_ID, CONVERSATION_ID,
        PROTOCOL, MSG_ID, MIME_TYPE, STATE, RETRY_COUNT, REASON_CODE, READ_STATUS, DISPOSITION,
        DIRECTION, TIMESTAMP, TIMESTAMP_SENT, TIMESTAMP_DELIVERED,
        TIMESTAMP_DISPLAYED, DELIVERY_EXPIRATION, EXPIRED_DELIVERY, TRANSFERRED, FILESIZE, FILEICON,
        UPLOAD_TID, DOWNLOAD_URI, FILEICON_MIME_TYPE, FILEICON_EXPIRATION, FILE_EXPIRATION,
        REMOTE_SIP_ID, FILEICON_DOWNLOAD_URI, FILEICON_SIZE};

    /**
     * Returns CONTENT_URI rather than LEGACY_CONTENT_URI, matching the other contracts.
     */
    public static Uri getContentUri() {
      return CONTENT_URI;
    }
  }

  /**
   * Column names and URIs of the RCS group chat table. COLUMNS, used by queryRcsGroupChats, begins
   * with CHAT_ID and has no separate ID entry.
   */
  public static class RcsGroupChatContract {
    //Group chat table columns.
    public static final Uri CONTENT_URI = Uri.parse("content://com.gsma.services.rcs.provider.chat/groupchat");

    public static final Uri LEGACY_CONTENT_URI = Uri.parse("content://rcs/groupchat");

    public static final String CHAT_ID = "chat_id";
    public static final String CONVERSATION_ID = "conversation_id";
    public static final String GROUP_CHAT_ID = "";
    public static final String CONTRIBUTION_ID = "contribution_id";
    public static final String REJOIN_ID = "rejoin_id";
    public static final String SUBJECT = "subject";
    public static final String ICON = "icon";
    public static final String CHAIRMAN = "chairman";
    public static final String PARTICIPANTS = "participants";
    public static final String TYPE = "type";
    public static final String STATE = "state";
    public static final String REASON_CODE = "reason_code";
    public static final String DIRECTION = "direction";
    public static final String TIMESTAMP = "timestamp";
    public static final String USER_ABORTION = "user_abortion";
    public static final String CONTACT = "contact";
    /**
     * The cursor's column order follows this array, so reordering it moves every column index a
     * reader might rely on.
     */
    public static final String[] COLUMNS = {CHAT_ID, CONVERSATION_ID, GROUP_CHAT_ID, CONTRIBUTION_ID, REJOIN_ID, SUBJECT,
        ICON, CHAIRMAN, PARTICIPANTS, TYPE, STATE, REASON_CODE, DIRECTION, TIMESTAMP,
        USER_ABORTION, CONTACT};

    public static Uri getContentUri() {
      return CONTENT_URI;
    }
  }

  /**
   * Column names and URIs of the RCS group delivery table, which queryRcsGroupDeliveryInfo reads
   * with COLUMNS as its projection.
   */
  public static class RcsGroupDeliveryContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.gsma.services.rcs.provider.groupdeliveryinfo/groupdeliveryinfo");

    public static final Uri LEGACY_CONTENT_URI = Uri.parse("content://rcs/groupdeliveryinfo");

    public static final String CHAT_ID = "chat_id";
    public static final String ID = "";
    public static final String MESSAGE_ID = "";
    public static final String CONTACT = "contact";
    public static final String STATUS = "status";
    public static final String REASON_CODE = "reason_code";
    public static final String TIMESTAMP_DELIVERED = "timestamp_delivered";
    public static final String TIMESTAMP_DISPLAYED = "timestamp_displayed";
    public static final String[] COLUMNS = {CHAT_ID, ID, MESSAGE_ID, CONTACT, STATUS,
        REASON_CODE, TIMESTAMP_DELIVERED, TIMESTAMP_DISPLAYED};

    /**
     * Like the other contracts, this gives the current URI, not the legacy one.
     */
    public static Uri getContentUri() {
      return CONTENT_URI;
    }
  }

}
