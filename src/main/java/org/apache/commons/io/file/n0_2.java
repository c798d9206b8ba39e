/*
 * Adapts Files.createTempFile in the default temporary directory to IOTriFunction; andThen is
 * built by a static helper in the function package.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.v3_2;

public final class n0_2 implements IOTriFunction {
    @Override
    public IOTriFunction andThen(IOFunction function) {
        return v3_2.a(this, function);
    }

    @Override
    public final Object apply(final Object prefix, final Object suffix, final Object attributes) throws IOException {
        return Files.createTempFile((String) prefix, (String) suffix, ((FileAttribute<?>[]) attributes));
    }
}
