/*
 * Lookups between namespace prefixes and URIs, plus an iterator of prefixes for a given sequence.
 */
package xmlstream;

import java.util.Iterator;

import ni.CharArrayView;

public interface XmlNamespaceContext {
    CharArrayView getPrefixForUri(CharSequence charSequence);

    Iterator getPrefixes(CharSequence charSequence);

    CharArrayView getUriForPrefix(CharSequence charSequence);
}
