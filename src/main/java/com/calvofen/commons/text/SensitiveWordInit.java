package com.calvofen.commons.text;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SensitiveWordInit {
    @SuppressWarnings("rawtypes")
    public Map mSensitiveWordMap;
    ArrayList<String> mInterdictoryWords = null;
    Context mContext = null;

    private static final String TAG = "SensitiveWordInit";

    public SensitiveWordInit(Context mContext) {
        this.mContext = mContext;
        // The word list is loaded at construction, which may query the content provider and write
        // preferences.
        this.mInterdictoryWords = SensitiveWordsUpdate.initialize(mContext);
    }

    @SuppressWarnings("rawtypes")
    public Map initKeyWord() {
        // Any failure leaves mSensitiveWordMap null, and callers then rebuild on each use.
        try {
            // Read sensitive words.
            Set<String> keyWordSet = readSensitiveWord();
            // Put to HashMap.
            addSensitiveWordToHashMap(keyWordSet);
        } catch (Exception e) {
        }
        return mSensitiveWordMap;
    }

    /**
     * Put sensitive words into HashMap.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void addSensitiveWordToHashMap(Set<String> keyWordSet) {
        // Size the HashMap by word count to minimize resizing.
        mSensitiveWordMap = new HashMap(keyWordSet.size());
        String key = null;
        Map nowMap = null;
        Map<String, String> newWorMap = null;
        // Iterate through all sensitive words.
        Iterator<String> iterator = keyWordSet.iterator();

        while (iterator.hasNext()) {
            key = iterator.next();
            nowMap = mSensitiveWordMap;
            for (int i = 0; i < key.length(); i++) {
                // Convert to char.
                char keyChar = key.charAt(i);

                // Whether the key already exists.
                Object wordMap = nowMap.get(keyChar);

                if (wordMap != null) {
                    // If it exists, set it directly.
                    nowMap = (Map) wordMap;
                } else {
                    // If not present, constructed one Map. Also is not the last
                    // one attribute is set to "0".
                    newWorMap = new HashMap<String, String>();
                    newWorMap.put("isEnd", "0");
                    // A new child starts with "isEnd" "0" so lookups can tell prefixes from whole
                    // words.
                    nowMap.put(keyChar, newWorMap);
                    nowMap = newWorMap;
                }
                // An existing node may be marked as an end here when a shorter word is a prefix of
                // a longer one; a node is never reset back to "0".
                if (i == key.length() - 1) {
                    // The last one.
                    nowMap.put("isEnd", "1");
                }
            }
        }
    }

    /**
     * Read sensitive words and add to set.
     */
    private Set<String> readSensitiveWord() {
        Set<String> set = new HashSet<String>();
        try {
            // A null word list throws here and is caught, giving an empty set and so an empty
            // tree.
            for (String interdictoryWord : mInterdictoryWords) {
                set.add(interdictoryWord);
            }
        } catch (Exception e) {
            Log.e(TAG, "Add interdictory_words error!");
        }
        return set;
    }
}
