/*
 * An empty final class; it carries no state or behaviour.
 */
package org.apache.commons.io.file;

public final class m2_2 {
}
