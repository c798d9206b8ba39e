/*
 * Reads a satellite test configuration from an XML file into nested maps of integers. loadConfig
 * opens the file at configPath, positions a pull parser on the root element and hands it to
 * readConfig, which must start on a config tag and dispatches each child element by name. The
 * testTime child fills a one-entry map; each satelliteCount20/40/60 section fills its own map with
 * aziRange, satelliteCN0 and maxSatelliteCN values, read by three leaf readers that share one
 * pattern. Every result map is a field, so the returned configMaps holds references to them and
 * later loads on the same instance write into the same maps. Unknown elements are skipped whole
 * with skipTag.
 */
package app.satellite.config;

import android.util.Log;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SatelliteConfigParser {
    /**
     * A null namespace makes each parser.require call match the tag name in any namespace.
     */
    public static String namespace = null;
    public final static String testTimeTag = "testTime";
    public final static String satelliteCount20Tag = "satelliteCount20";
    public final static String satelliteCount40Tag = "satelliteCount40";
    public final static String satelliteCount60Tag = "satelliteCount60";
    public final static String aziRangeTag = "aziRange";
    public final static String satelliteCN0Tag = "satelliteCN0";
    public final static String maxSatelliteCNTag = "maxSatelliteCN";

    /**
     * Keys are testTimeMap, satelliteCount20Map, satelliteCount40Map and satelliteCount60Map; a
     * key is present only if its element appeared in the file.
     */
    public Map<String, Map> configMaps = new HashMap<>();
    /**
     * Holds the single key testTime once a testTime element has been read.
     */
    public Map<String, Integer> testTimeValues = new HashMap<String, Integer>();
    public Map<String, Integer> satelliteCount20Values = new HashMap<>();
    public Map<String, Integer> satelliteCount40Values = new HashMap<>();
    public Map<String, Integer> satelliteCount60Values = new HashMap<>();
    public String configPath;
    public final static String logTag = "SDKConfig";
    public volatile static SatelliteConfigParser instance;

    public SatelliteConfigParser(String configPath) {
        this.configPath = configPath;
    }

    /**
     * The first call creates the instance with its configPath; later calls return that instance
     * and ignore their argument.
     */
    public static SatelliteConfigParser getInstance(String configPath) {
        if (instance == null) {
            instance = new SatelliteConfigParser(configPath);
        }
        return instance;
    }

    /**
     * The loop ends only at END_DOCUMENT, so it also walks past the closing config tag. Each
     * section reader consumes through its own end tag, so nested children are not seen here.
     */
    public final Map readConfig(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "config");
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals(testTimeTag)) {
                int testTime = readTestTime(parser);
                testTimeValues.put("testTime", testTime);
                configMaps.put("testTimeMap", testTimeValues);
            } else if (tagName.equals(satelliteCount20Tag)) {
                Map satelliteCount20Map = readSatelliteCount20(parser);
                Log.d(logTag, satelliteCount20Tag);
                configMaps.put("satelliteCount20Map", satelliteCount20Map);
            } else if (tagName.equals(satelliteCount40Tag)) {
                Map satelliteCount40Map = readSatelliteCount40(parser);
                Log.d(logTag, satelliteCount40Tag);
                configMaps.put("satelliteCount40Map", satelliteCount40Map);
            } else if (tagName.equals(satelliteCount60Tag)) {
                Log.d(logTag, satelliteCount60Tag);
                Map satelliteCount60Map = readSatelliteCount60(parser);
                configMaps.put("satelliteCount60Map", satelliteCount60Map);
            } else {
                skipTag(parser);
            }
        }
        return configMaps;
    }

    /**
     * Returns 10 when the element has no text, as in an empty testTime element whose next event is
     * END_TAG. Text "30" gives 30, and non-numeric text throws NumberFormatException, which
     * loadConfig does not catch.
     */
    public final int readTestTime(XmlPullParser parser) throws XmlPullParserException, IOException {
        int testTime = 10;
        parser.require(XmlPullParser.START_TAG, namespace, testTimeTag);
        if (parser.next() == XmlPullParser.TEXT) {
            testTime = Integer.parseInt(parser.getText());
            Log.d(logTag, "readTestTime xml para = " + testTime);
            // nextTag moves from the text to the closing tag so the require below holds.
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, namespace, testTimeTag);
        return testTime;
    }

    public final Map readSatelliteCount20(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, satelliteCount20Tag);
        // The next END_TAG reached here is this section's own, because each child reader and
        // skipTag leave the parser on the child's end tag. For example, a section holding aziRange
        // with text 5 stores aziRange=5 and stops on the section's end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals(aziRangeTag)) {
                int aziRangev = readAziRange(parser);
                // A repeated child element overwrites the earlier value under the same key.
                satelliteCount20Values.put("aziRange", aziRangev);
            } else if (tagName.equals(satelliteCN0Tag)) {
                int satelliteCount20_CN0v = readSatelliteCN0(parser);
                satelliteCount20Values.put(satelliteCN0Tag, satelliteCount20_CN0v);
            } else if (tagName.equals(maxSatelliteCNTag)) {
                int maxSatelliteCount20_CNv = readMaxSatelliteCN(parser);
                satelliteCount20Values.put(maxSatelliteCNTag, maxSatelliteCount20_CNv);
            } else {
                skipTag(parser);
            }
        }
        return satelliteCount20Values;
    }

    /**
     * Same walk as readSatelliteCount20, writing into satelliteCount60Values.
     */
    public final Map readSatelliteCount60(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, satelliteCount60Tag);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals(aziRangeTag)) {
                int aziRangev = readAziRange(parser);
                satelliteCount60Values.put("aziRange", aziRangev);
            } else if (tagName.equals(satelliteCN0Tag)) {
                int satelliteCount60_CN0v = readSatelliteCN0(parser);
                satelliteCount60Values.put(satelliteCN0Tag, satelliteCount60_CN0v);
            } else if (tagName.equals(maxSatelliteCNTag)) {
                int maxSatelliteCount60_CNv = readMaxSatelliteCN(parser);
                satelliteCount60Values.put(maxSatelliteCNTag, maxSatelliteCount60_CNv);
            } else {
                skipTag(parser);
            }
        }
        return satelliteCount60Values;
    }

    /**
     * Same walk as readSatelliteCount20, writing into satelliteCount40Values.
     */
    public final Map readSatelliteCount40(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, satelliteCount40Tag);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            if (tagName.equals(aziRangeTag)) {
                int aziRangev = readAziRange(parser);
                satelliteCount40Values.put("aziRange", aziRangev);
            } else if (tagName.equals(satelliteCN0Tag)) {
                int satelliteCount40_CN0v = readSatelliteCN0(parser);
                satelliteCount40Values.put(satelliteCN0Tag, satelliteCount40_CN0v);
            } else if (tagName.equals(maxSatelliteCNTag)) {
                int maxSatelliteCount40_CNv = readMaxSatelliteCN(parser);
                satelliteCount40Values.put(maxSatelliteCNTag, maxSatelliteCount40_CNv);
            } else {
                skipTag(parser);
            }
        }
        return satelliteCount40Values;
    }

    /**
     * Leaf-reader pattern shared with readSatelliteCN0 and readMaxSatelliteCN: an empty element
     * yields 0, otherwise the integer text, and the parser ends on the element's end tag.
     */
    public final int readAziRange(XmlPullParser parser) throws XmlPullParserException, IOException {
        int aziRangev = 0;
        parser.require(XmlPullParser.START_TAG, namespace, aziRangeTag);
        if (parser.next() == XmlPullParser.TEXT) {
            aziRangev = Integer.parseInt(parser.getText());
            Log.d(logTag, "readAziRange xml para = " + aziRangev);
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, namespace, aziRangeTag);
        return aziRangev;
    }

    public final int readSatelliteCN0(XmlPullParser parser) throws XmlPullParserException, IOException {
        int satelliteCN0v = 0;
        parser.require(XmlPullParser.START_TAG, namespace, satelliteCN0Tag);
        if (parser.next() == XmlPullParser.TEXT) {
            satelliteCN0v = Integer.parseInt(parser.getText());
            Log.d(logTag, "readSatelliteCN0 xml para = " + satelliteCN0v);
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, namespace, satelliteCN0Tag);
        return satelliteCN0v;
    }

    public final int readMaxSatelliteCN(XmlPullParser parser) throws XmlPullParserException, IOException {
        int maxSatelliteCNv = 0;
        parser.require(XmlPullParser.START_TAG, namespace, maxSatelliteCNTag);
        if (parser.next() == XmlPullParser.TEXT) {
            maxSatelliteCNv = Integer.parseInt(parser.getText());
            Log.d(logTag, "readMaxSatelliteCN xml para = " + maxSatelliteCNv);
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, namespace, maxSatelliteCNTag);
        return maxSatelliteCNv;
    }

    /**
     * Turns off namespace processing and passes a null encoding so the parser picks one from the
     * input. nextTag moves past the prolog to the root start tag that readConfig requires. Parser
     * and I/O errors, including a missing file, are rethrown wrapped in RuntimeException.
     */
    public Map loadConfig() {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            InputStream configIn = new FileInputStream(configPath);
            parser.setInput(configIn, null);
            parser.nextTag();
            return readConfig(parser);
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Must start on a START_TAG. depth counts open elements, so for a containing an empty b it
     * goes 1, then 2 on b's start, 1 on b's end and 0 on a's end. This leaves the parser on the
     * end tag of the skipped element.
     */
    public final void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
