/*
 * Adapts Files.isSameFile to IOBiFunction, returning a boxed Boolean for two paths.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class p1_2 implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.x_2.a(this, function);
    }

    @Override
    public final Object apply(final Object s,final Object o) throws IOException {
        return Files.isSameFile((Path) s,(Path) o );
    }

    @Override
    public BiFunction asBiFunction() {
        return org.apache.commons.io.function.x_2.b(this);
    }
}
