/*
 * Mutable record of one backup item that travels as JSON text. toJsonString writes the fields and
 * jsonStringToBean reads back the keys it finds. toBundle and bundleToBean wrap that JSON under
 * the single key extra_key_app_list. Parsing is lenient: a missing key or an unconvertible value
 * leaves the field at its default (null, false or 0), while null, empty or unparseable text gives
 * null.
 */
package com.heytap.cloud.sdk.backup;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataItemBean {
  private String id;
  private String model;
  private String packageName;
  private boolean checked;
  private String uploadUri;
  private String downloadUri;
  private int result;
  private long fileSize;
  private static final String ID_KEY = "id";
  private static final String MODEL_KEY = "model";
  private static final String PACKAGE_NAME_KEY = "packageName";
  private static final String CHECKED_KEY = "checked";
  private static final String UPLOAD_URI_KEY = "uploadUri";
  private static final String DOWNLOAD_URI_KEY = "downloadUri";
  private static final String RESULT_KEY = "result";
  private static final String FILE_SIZE_KEY = "fileSize";

  public DataItemBean() {

  }

  public String getId() {
    return id;
  }

  /**
   * Each setter returns this, so calls chain, as in new
   * DataItemBean().setId("a").setChecked(true).
   */
  public DataItemBean setId(String id) {
    this.id = id;
    return this;
  }

  public String getModel() {
    return model;
  }

  public DataItemBean setModel(String model) {
    this.model = model;
    return this;
  }

  public String getPackageName() {
    return packageName;
  }

  public DataItemBean setPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

  public boolean isChecked() {
    return checked;
  }

  public DataItemBean setChecked(boolean checked) {
    this.checked = checked;
    return this;
  }

  public String getUploadUri() {
    return uploadUri;
  }

  public DataItemBean setUploadUri(String uploadUri) {
    this.uploadUri = uploadUri;
    return this;
  }

  public String getDownloadUri() {
    return downloadUri;
  }

  public DataItemBean setDownloadUri(String downloadUri) {
    this.downloadUri = downloadUri;
    return this;
  }

  public int getResult() {
    return result;
  }

  public DataItemBean setResult(int result) {
    this.result = result;
    return this;
  }

  public long getFileSize() {
    return fileSize;
  }

  public DataItemBean setFileSize(long fileSize) {
    this.fileSize = fileSize;
    return this;
  }

  public String toJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      // With org.json, putting a null value removes the key, so null string fields are left out of
      // the text and read back as null.
      jsonObject.put(ID_KEY, id);
      jsonObject.put(MODEL_KEY, model);
      jsonObject.put(PACKAGE_NAME_KEY, packageName);
      jsonObject.put(CHECKED_KEY, checked);
      jsonObject.put(UPLOAD_URI_KEY, uploadUri);
      jsonObject.put(DOWNLOAD_URI_KEY, downloadUri);
      jsonObject.put(RESULT_KEY, result);
      jsonObject.put(FILE_SIZE_KEY, fileSize);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // For example, id "a" with the other strings null gives an object holding only id "a", checked
    // false, result 0 and fileSize 0.
    return jsonObject.toString();
  }

  @Override
  public String toString() {
    // Delegates to the JSON form, so logging a bean prints its JSON.
    return toJsonString();
  }

  public static DataItemBean jsonStringToBean(String jsonString) {
    // null or empty input returns null before parsing.
    if (TextUtils.isEmpty(jsonString)) {
      return null;
    }
    DataItemBean dataItemBean = new DataItemBean();
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(jsonString);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Reached as null only when the text is not a valid JSON object.
    if (jsonObject == null) {
      return null;
    }

    // has() keeps missing keys out of the catch path. getString turns other values into text, so a
    // number 5 becomes "5".
    if (jsonObject.has(ID_KEY)) {
      try {
        dataItemBean.setId(jsonObject.getString(ID_KEY));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has(MODEL_KEY)) {
      try {
        dataItemBean.setModel(jsonObject.getString(MODEL_KEY));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has(PACKAGE_NAME_KEY)) {
      try {
        dataItemBean.setPackageName(jsonObject.getString(PACKAGE_NAME_KEY));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has(CHECKED_KEY)) {
      try {
        // getBoolean accepts true or false and the strings "true" or "false". Any other value
        // throws, and checked stays false.
        dataItemBean.setChecked(jsonObject.getBoolean(CHECKED_KEY));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has(UPLOAD_URI_KEY)) {
      try {
        dataItemBean.setUploadUri(jsonObject.getString(UPLOAD_URI_KEY));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has(DOWNLOAD_URI_KEY)) {
      try {
        dataItemBean.setDownloadUri(jsonObject.getString(DOWNLOAD_URI_KEY));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has(RESULT_KEY)) {
      try {
        // getInt truncates numbers and numeric strings, so 2.9 becomes 2 and "3" becomes 3.
        // Anything else leaves result at 0.
        dataItemBean.setResult(jsonObject.getInt(RESULT_KEY));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (jsonObject.has(FILE_SIZE_KEY)) {
      try {
        // getLong converts the same way, so "1024" becomes 1024.
        dataItemBean.setFileSize(jsonObject.getLong(FILE_SIZE_KEY));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return dataItemBean;
  }

  public static Bundle toBundle(DataItemBean dataItemBean) {
    Bundle bundle = new Bundle();
    // A null bean throws NullPointerException here.
    bundle.putString("extra_key_app_list", dataItemBean.toJsonString());
    return bundle;
  }


  public static DataItemBean bundleToBean(Bundle bundle) {
    // A null bundle throws NullPointerException. A bundle without the key yields null text and so
    // returns null.
    return jsonStringToBean(bundle.getString("extra_key_app_list"));
  }

}
