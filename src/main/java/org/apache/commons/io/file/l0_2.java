/*
 * Adapts Files.getPosixFilePermissions to IOBiFunction, so a path and its link options can be
 * passed where a two-argument function that may throw IOException is expected.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class l0_2 implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.x_2.a(this, function);
    }

    @Override
    public final Object apply(final Object s, final Object l) throws IOException {
        return Files.getPosixFilePermissions((Path) s, (LinkOption[]) l);
    }

    @Override
    public BiFunction asBiFunction() {
        return org.apache.commons.io.function.x_2.b(this);
    }
}
