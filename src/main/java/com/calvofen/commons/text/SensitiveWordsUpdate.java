/*
 * Produces the word list that SensitiveWordInit builds its lookup from. It chooses among three
 * sources: XML from a content provider, a semicolon-joined copy in SharedPreferences, and a
 * bundled text resource. initialize queries the provider and compares its version with the one
 * stored locally. It then either parses and stores the new XML or reads the stored list. If that
 * yields nothing, it loads the bundled file and stores that instead. parserXml records the version
 * element into a static field, which the fallback path later saves.
 */
package com.calvofen.commons.text;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SensitiveWordsUpdate {

    public static final String NOTE_SENSITIVE_WORDS =
            "per_note_sensitive_words";
    public static final String NOTE_SENSITIVE_WORDS_VERSION =
            "note_sensitive_words_version";
    public static final String NOTE_SENSITIVE_WORDS_URI =
            "content://com.nearme.romupdate.provider.db/update_list";

    public static final String SENSITIVE_WORDS = "sensitive_words";

    private static final String TAG = "SensitiveWordsUpdate";
    /**
     * Set only by parserXml from a version element. It stays 0 until some XML containing one is
     * parsed, and it is the value the bundled-word path stores as the local version.
     */
    private static int mVersion = 0;
    private static final String SEPARATOR = ";";

    public static ArrayList<String> initialize(Context context) {
        SharedPreferences sharedData = context.getSharedPreferences(
                NOTE_SENSITIVE_WORDS, Context.MODE_PRIVATE);

        String xml = null;
        // A missing stored version reads as 0. xmlVersion starts equal to it, so a provider with
        // no row leaves the two matching.
        int localVersion = sharedData.getInt(NOTE_SENSITIVE_WORDS_VERSION, 0);
        int xmlVersion = localVersion;

        String[] projection = new String[]{"version", "xml"};
        ContentResolver contentResolver = context.getContentResolver();
        Uri dataUri = Uri.parse(NOTE_SENSITIVE_WORDS_URI);
        Cursor c = null;
        try {
            // The selection picks the row whose filtername equals the preferences name. Only the
            // first row's version (column 0) and xml (column 1) are read, and the finally block
            // closes the cursor even if reading throws.
            c = contentResolver.query(dataUri, projection,
                    "filtername=\"" + NOTE_SENSITIVE_WORDS + "\"", null, null);

            if (c != null && c.moveToFirst()) {
                xml = c.getString(1);
                xmlVersion = c.getInt(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        Log.d(TAG, "initialize " + "xml !=null " + (xml != null)
                + ",xmlVersion = " + xmlVersion + ",localVersion = " + localVersion);

        // If xml exists, and the localVersion<xmlVersion or localVersion == xmlVersion == 0 ,
        // then update xml data.
        ArrayList<String> mInterdictoryWords = null;
        // Examples: stored 3 and provider 5 reparses; stored 5 and provider 5, or stored 5 and
        // provider 3, reuses the stored list. Stored 0 and provider 0 reparses, so a first run
        // with version-less data still loads the XML.
        if (xml != null && (localVersion < xmlVersion
                || (localVersion == xmlVersion && xmlVersion == 0))) {
            try {
                // The version is saved before parsing, so it is recorded even if parsing then
                // throws. Any exception leaves the list null and sends control to the fallback
                // below.
                saveXmlVersion(sharedData, xmlVersion);
                mInterdictoryWords = parserXml(xml, null);
                saveWords(sharedData, mInterdictoryWords, contentResolver);
            } catch (XmlPullParserException e) {
                Log.e(TAG, "initialize ERROR.");
            } catch (Exception e) {
            }
        } else {
            // Comes back empty, never null, when nothing has been saved.
            mInterdictoryWords = getWords(context);
        }

        // A null or empty list switches to the bundled words. This happens after a failed parse,
        // XML without s elements, or empty preferences.
        if (mInterdictoryWords == null || mInterdictoryWords.size() == 0) {
            String text = getDefautWords(context);
            if (text != null) {
                mInterdictoryWords = parserText(text);
                // Stores mVersion, which is 0 unless some earlier parse in this process read a
                // version element.
                saveXmlVersion(sharedData, mVersion);
                saveWords(sharedData, mInterdictoryWords, contentResolver);
            }
        }
        return mInterdictoryWords;
    }

    private static void saveXmlVersion(SharedPreferences sharedData, int xmlVersion) {
        SharedPreferences.Editor editor = sharedData.edit();
        editor.putInt(NOTE_SENSITIVE_WORDS_VERSION, xmlVersion);
        editor.apply();
    }

    /**
     * Each word is followed by the separator, so [a, b] is stored as "a;b;".
     */
    private static void saveWords(SharedPreferences sharedData,
            ArrayList<String> wordList, ContentResolver resolver) {
        SharedPreferences.Editor editor = sharedData.edit();
        StringBuilder punctuationsListStr = new StringBuilder();
        for (String punctuation : wordList) {
            punctuationsListStr.append(punctuation + SEPARATOR);
        }
        editor.putString(SENSITIVE_WORDS, punctuationsListStr.toString());
        editor.apply();
    }

    private static ArrayList<String> getWords(Context context) {
        SharedPreferences sharedData = context.getSharedPreferences(NOTE_SENSITIVE_WORDS,
                Context.MODE_PRIVATE);
        String punctuationsStr = sharedData.getString(SENSITIVE_WORDS, null);
        ArrayList<String> wordList = new ArrayList<String>();
        if (!TextUtils.isEmpty(punctuationsStr)) {
            // String.split drops trailing empty strings, so "a;b;" reads back as [a, b].
            wordList.addAll(Arrays.asList(punctuationsStr.split(SEPARATOR)));
        }
        Log.d(TAG, "getWords from SharedPreferences. ");
        return wordList;
    }

    private static ArrayList<String> parserText(String text) {
        ArrayList<String> wordList = new ArrayList<String>();
        // The bundled text is already semicolon-joined by getDefautWords, so it splits like the
        // stored form. An empty text yields a list holding one empty string.
        wordList.addAll(Arrays.asList(text.split(SEPARATOR)));
        return wordList;
    }

    private static ArrayList<String> parserXml(String xml, InputStream ins)
            throws IOException, XmlPullParserException {
        ArrayList<String> words = new ArrayList<String>();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        // A non-empty string takes precedence over the stream, and the stream is decoded as UTF-8.
        if (!TextUtils.isEmpty(xml)) {
            parser.setInput(new StringReader(xml));
        } else if (ins != null) {
            parser.setInput(ins, "UTF-8");
        }
        // nextTag skips leading whitespace to the first tag and throws XmlPullParserException if
        // something else comes first, so the loop starts on the root element.
        parser.nextTag();

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String tag = parser.getName();
                if ("version".equals(tag)) {
                    // The text of any version element, at any depth, sets the static version, and
                    // a later one overwrites an earlier one. Non-numeric text throws
                    // NumberFormatException to the caller.
                    mVersion = Integer.valueOf(parser.nextText());
                } else if ("s".equals(tag)) {
                    // Each s element adds its text as one word. nextText leaves the parser on the
                    // end tag, so the next() below moves past it.
                    words.add(parser.nextText());
                }
                break;
            default:
                break;
            }
            eventType = parser.next();
        }

        return words;
    }

    /**
     * Reads the bundled resource line by line and joins the lines with the separator. It never
     * returns null: if nothing could be read, the result is whatever was collected, possibly an
     * empty string.
     */
    public static String getDefautWords(Context context) {
        InputStream defautPunctuationsIns = null;
        StringBuilder defautPunctuationsStr = new StringBuilder();
        String line = "";
        try {
            // The leading slash makes the path absolute, resolved from the classpath root rather
            // than from the package of the context's class.
            defautPunctuationsIns = context.getClass().getResourceAsStream(
                        "/resources/defaut_words.txt");
            BufferedReader reader =
                    new BufferedReader(
                            new InputStreamReader(defautPunctuationsIns));
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a trailing separator, which matches the
                // format written by saveWords. Lines are decoded with the platform default
                // charset.
                defautPunctuationsStr.append(line + SEPARATOR);
            }
        } catch (Exception e) {
            Log.e(TAG, "getDefautWords = " + line, e);
        } finally {
            if (defautPunctuationsIns != null) {
                try {
                    defautPunctuationsIns.close();
                } catch (IOException e) {
                }
            }
        }
        return defautPunctuationsStr.toString();
    }

}
