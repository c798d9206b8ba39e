// Stand-in for the vCard library's parsed property (group, name, parameters, values).
package com.android.vcard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VCardProperty {
    private String mName;
    private final List<String> mGroupList = new ArrayList<>();
    private final Map<String, Collection<String>> mParameterMap = new HashMap<>();
    private String mRawValue;
    private List<String> mValueList = new ArrayList<>();
    private byte[] mByteValue;

    public void setName(String name) {
        mName = name == null ? null : name.toUpperCase(Locale.ROOT);
    }

    public String getName() {
        return mName;
    }

    public void addGroup(String group) {
        mGroupList.add(group);
    }

    public List<String> getGroupList() {
        return mGroupList;
    }

    public void addParameter(String paramName, String paramValue) {
        String key = paramName.toUpperCase(Locale.ROOT);
        Collection<String> values = mParameterMap.get(key);
        if (values == null) {
            values = new HashSet<>();
            mParameterMap.put(key, values);
        }
        values.add(paramValue.toUpperCase(Locale.ROOT));
    }

    public Map<String, Collection<String>> getParameterMap() {
        return mParameterMap;
    }

    public Collection<String> getParameters(String type) {
        return mParameterMap.get(type.toUpperCase(Locale.ROOT));
    }

    public void setRawValue(String rawValue) {
        mRawValue = rawValue;
    }

    public String getRawValue() {
        return mRawValue;
    }

    public void setValues(List<String> values) {
        mValueList = values;
    }

    public List<String> getValueList() {
        return mValueList;
    }

    public void setByteValue(byte[] byteValue) {
        mByteValue = byteValue;
    }

    public byte[] getByteValue() {
        return mByteValue;
    }
}
