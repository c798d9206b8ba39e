/*
 * Adapts Files.createTempDirectory in the default temporary directory to IOBiFunction, taking a
 * prefix and file attributes.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class o1_2 implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.x_2.a(this, function);
    }

    @Override
    public final Object apply(final Object prefix, final Object attributes) throws IOException {
        return Files.createTempDirectory((String) prefix, (FileAttribute<?>[]) attributes);
    }

    @Override
    public BiFunction asBiFunction() {
        return org.apache.commons.io.function.x_2.b(this);
    }
}
