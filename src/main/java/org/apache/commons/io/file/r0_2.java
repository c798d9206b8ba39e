/*
 * Adapts Files.setLastModifiedTime to IOBiFunction, taking a path and a FileTime.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class r0_2 implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.x_2.a(this, function);
    }

    @Override
    public final Object apply(final Object s,final Object o) throws IOException {
        return Files.setLastModifiedTime((Path) s, (FileTime) o);
    }

    @Override
    public BiFunction asBiFunction() {
        return org.apache.commons.io.function.x_2.b(this);
    }
}
