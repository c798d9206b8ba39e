// Stand-in for the vCard library's parser: reads vCards (2.1 / 3.0 / 4.0 lines, folded lines, quoted-printable and base64 values) and reports them to interpreters.
package com.android.vcard;

import android.util.Base64;
import com.android.vcard.exception.VCardException;
import com.android.vcard.exception.VCardNestedException;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public abstract class VCardParser {
    private final List<VCardInterpreter> mInterpreters = new ArrayList<>();
    private volatile boolean mCanceled;
    protected final int mVCardType;

    protected VCardParser(int vcardType) {
        mVCardType = vcardType;
    }

    public void addInterpreter(VCardInterpreter interpreter) {
        mInterpreters.add(interpreter);
    }

    /** Stops parsing at the next line. */
    public void cancel() {
        mCanceled = true;
    }

    /** Whether ";" inside values is escaped with a backslash (3.0 and 4.0) rather than only separating fields. */
    protected abstract boolean unescapesValues();

    public void parse(InputStream is) throws IOException, VCardException {
        // ISO-8859-1 keeps every byte, so quoted-printable and charset parameters can be decoded later.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
        for (VCardInterpreter i : mInterpreters) i.onVCardStarted();
        boolean inEntry = false;
        String line;
        String pending = null;
        List<String> logical = new ArrayList<>();
        // The whole input is read before any interpreter event is sent, unlike the vCard library,
        // which reports each property as it reads it.
        while ((line = reader.readLine()) != null) {
            if (mCanceled) break;
            if (pending != null) {
                if (pending.endsWith("=") && isQuotedPrintable(pending)) {
                    pending = pending.substring(0, pending.length() - 1) + line;
                    continue;
                }
                if (!line.isEmpty() && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
                    pending = pending + line.substring(1);
                    continue;
                }
                logical.add(pending);
            }
            pending = line;
        }
        if (pending != null && !mCanceled) logical.add(pending);
        for (String l : logical) {
            if (mCanceled) break;
            if (l.trim().isEmpty()) continue;
            String upper = l.toUpperCase(Locale.ROOT);
            if (upper.startsWith("BEGIN:VCARD")) {
                if (inEntry) throw new VCardNestedException("nested vCard");
                inEntry = true;
                for (VCardInterpreter i : mInterpreters) i.onEntryStarted();
            } else if (upper.startsWith("END:VCARD")) {
                inEntry = false;
                for (VCardInterpreter i : mInterpreters) i.onEntryEnded();
            } else if (inEntry) {
                // A VERSION line goes on as an ordinary property, so a version the parser does not
                // match never throws VCardVersionException here, unlike the vCard library.
                VCardProperty property = parseLine(l);
                if (property != null) {
                    for (VCardInterpreter i : mInterpreters) i.onPropertyCreated(property);
                }
            }
        }
        for (VCardInterpreter i : mInterpreters) i.onVCardEnded();
    }

    private static boolean isQuotedPrintable(String line) {
        int colon = line.indexOf(':');
        String head = colon < 0 ? line : line.substring(0, colon);
        return head.toUpperCase(Locale.ROOT).contains("QUOTED-PRINTABLE");
    }

    private VCardProperty parseLine(String line) {
        int colon = line.indexOf(':');
        if (colon <= 0) return null;
        String head = line.substring(0, colon);
        String rawValue = line.substring(colon + 1);
        String[] parts = head.split(";");
        VCardProperty property = new VCardProperty();
        String name = parts[0];
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            for (String g : name.substring(0, dot).split("\\.")) property.addGroup(g);
            name = name.substring(dot + 1);
        }
        property.setName(name);
        for (int k = 1; k < parts.length; k++) {
            String p = parts[k];
            int eq = p.indexOf('=');
            if (eq < 0) {
                property.addParameter("TYPE", p);
            } else {
                property.addParameter(p.substring(0, eq), p.substring(eq + 1).replace("\"", ""));
            }
        }
        Collection<String> encodings = property.getParameters("ENCODING");
        Collection<String> charsets = property.getParameters("CHARSET");
        Charset charset = StandardCharsets.UTF_8;
        if (charsets != null && !charsets.isEmpty()) {
            try {
                charset = Charset.forName(charsets.iterator().next());
            } catch (RuntimeException ignored) {
                charset = StandardCharsets.UTF_8;
            }
        }
        String value;
        if (encodings != null && encodings.contains("QUOTED-PRINTABLE")) {
            value = new String(decodeQuotedPrintable(rawValue), charset);
        } else if (encodings != null && (encodings.contains("BASE64") || encodings.contains("B"))) {
            property.setByteValue(Base64.decode(rawValue, Base64.DEFAULT));
            value = rawValue;
        } else {
            value = new String(rawValue.getBytes(StandardCharsets.ISO_8859_1), charset);
        }
        property.setValues(splitValues(value));
        property.setRawValue(unescape(value));
        return property;
    }

    private List<String> splitValues(String value) {
        List<String> values = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char n = value.charAt(i + 1);
                if (n == ';' || n == ',' || n == '\\' || (unescapesValues() && (n == 'n' || n == 'N'))) {
                    current.append(n == 'n' || n == 'N' ? '\n' : n);
                    i++;
                    continue;
                }
            }
            if (c == ';') {
                values.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        values.add(current.toString());
        return values;
    }

    private String unescape(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char n = value.charAt(++i);
                sb.append(n == 'n' || n == 'N' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static byte[] decodeQuotedPrintable(String value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '=' && i + 2 < value.length()) {
                try {
                    out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException ignored) {
                    // not an escape: keep the '='
                }
            }
            out.write((byte) c);
        }
        return out.toByteArray();
    }
}
