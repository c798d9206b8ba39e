package com.calvofen.commons.text;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SensitiveWordFilter {

    @SuppressWarnings("rawtypes")
    private Map mSensitiveWordMap = null;
    /**
     * A single process-wide instance; the first Context passed wins and is kept for later word
     * loading.
     */
    private static SensitiveWordFilter mSensitivewordFilter;
    private Context mContext = null;
    /**
     * minimum matching rules
     */
    public static final int MIN_MATCH_TYPE = 1;
    /**
     * maximum matching rules
     */
    public static final int MAX_MATCH_TYPE = 2;

    /**
     * Constructor.
     */
    private SensitiveWordFilter(Context context) {
        this.mContext = context;
    }

    public static synchronized SensitiveWordFilter getInstance(Context context) {
        if (mSensitivewordFilter == null) {
            mSensitivewordFilter = new SensitiveWordFilter(context);
        }
        return mSensitivewordFilter;
    }

    /**
     * Rebuilds the word tree from the current word list, replacing any tree built earlier.
     */
    public void initFilter() {
        mSensitiveWordMap = new SensitiveWordInit(mContext).initKeyWord();
    }

    /**
     * Check whether message contains illegal words.
     */
    public boolean isContaintSensitiveWord(String txt, int matchType) {
        boolean flag = false;
        if (mSensitiveWordMap == null) {
            mSensitiveWordMap = new SensitiveWordInit(mContext).initKeyWord();
        }

        // Every start index is tried even after a match, so the result cannot end early.
        for (int i = 0; i < txt.length(); i++) {
            int matchFlag = this.CheckSensitiveWord(txt, i, matchType);
            if (matchFlag > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Get containing illegal words.
     */
    public Set<String> getSensitiveWord(String txt, int matchType) {
        if (mSensitiveWordMap == null) {
            mSensitiveWordMap = new SensitiveWordInit(mContext).initKeyWord();
        }
        Set<String> sensitiveWordList = new HashSet<String>();

        for (int i = 0; i < txt.length(); i++) {
            int length = CheckSensitiveWord(txt, i, matchType);
            if (length > 0) {
                // Add to result set
                sensitiveWordList.add(txt.substring(i, i + length));
                // After a match the scan resumes right after the matched word, so overlapping
                // words inside it are not reported.
                i = i + length - 1;// skip words already check
            }
        }

        return sensitiveWordList;
    }

    /**
     * Replace all illegal words according Replacement Character.
     */
    @SuppressWarnings("rawtypes")
    public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
        String resultTxt = txt;
        if (mSensitiveWordMap == null) {
            mSensitiveWordMap = new SensitiveWordInit(mContext).initKeyWord();
        }

        Set set = getSensitiveWord(txt, matchType);
        Iterator iterator = set.iterator();
        String word = null;
        String replaceString = null;
        while (iterator.hasNext()) {
            word = (String) iterator.next();
            replaceString = getReplaceChars(replaceChar, word.length());
            try {
                // Each word and its replacement are matched and inserted literally.
                resultTxt = resultTxt.replaceAll(Pattern.quote(word),
                        Matcher.quoteReplacement(replaceString));
            } catch (PatternSyntaxException e) {
                // If a word is not a valid regex, every occurrence of each of its characters
                // anywhere in the text is replaced, not only the word itself.
                char[] wordChars = word.toCharArray();
                char replaceChar3 = '*';
                if (null != replaceString && replaceString.length() > 0) {
                    replaceChar3 = replaceString.charAt(0);
                }
                for (char c : wordChars) {
                    resultTxt = resultTxt.replace(c, replaceChar3);
                }
            }
        }
        return resultTxt;
    }

    /**
     * Get Replacement Character String,example Character is *,return ***.
     */
    private String getReplaceChars(String replaceChar, int length) {
        String resultReplace = replaceChar;
        // Builds replaceChar repeated length times, e.g. "*" and 3 give "***".
        for (int i = 1; i < length; i++) {
            resultReplace += replaceChar;
        }
        return resultReplace;
    }

    @SuppressWarnings("rawtypes")
    public int CheckSensitiveWord(String txt, int beginIndex, int matchType) {
        if (mSensitiveWordMap == null) {
            mSensitiveWordMap = new SensitiveWordInit(mContext).initKeyWord();
        }
        boolean flag = false;
        int matchFlag = 0;
        int wordLength = 0;
        char word;
        Map nowMap = mSensitiveWordMap;
        if (nowMap == null || nowMap.size() == 0) {
            return 0;
        }
        for (int i = beginIndex; i < txt.length(); i++) {
            word = txt.charAt(i);

            // Get the maximum match string.
            nowMap = (Map) nowMap.get(word);

            if (nowMap != null) {
                // When matching a character, does not immediately return to
                // continue matching downward
                matchFlag++;
                // "1" marks that a stored word ends at this node; with MAX_MATCH_TYPE the walk
                // goes on to find a longer word.
                if ("1".equals(nowMap.get("isEnd"))) {
                    // minimum match principle
                    flag = true;
                    wordLength = matchFlag;
                    if (SensitiveWordFilter.MIN_MATCH_TYPE == matchType) {
                        break;
                    }
                }
            } else {
                // The search fails, jump out of the loop
                break;
            }
        }
        // The length of the sensitive word is less than 2 or no word end was reached,
        // does not count as a sensitive word
        matchFlag = wordLength;
        if (matchFlag < 2 || !flag) {
            // matchFlag is the length up to the last word end reached.
            matchFlag = 0;
        }
        return matchFlag;
    }
}
