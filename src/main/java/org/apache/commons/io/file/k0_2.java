/*
 * Adapts Files.newDirectoryStream with a filter to IOBiFunction; andThen and asBiFunction are
 * handed to a static helper in the function package.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class k0_2 implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.x_2.a(this, function);
    }

    @Override
    public final Object apply(final Object dir,final Object filter) throws IOException {
        return Files.newDirectoryStream((Path) dir, (DirectoryStream.Filter<? super Path>) filter);
    }

    @Override
    public BiFunction asBiFunction() {
        return org.apache.commons.io.function.x_2.b(this);
    }
}
