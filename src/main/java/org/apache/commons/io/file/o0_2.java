/*
 * Adapts Files.newBufferedWriter with an explicit Charset to IOTriFunction; andThen is built by a
 * static helper.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.v3_2;

public final class o0_2 implements IOTriFunction {
    @Override
    public IOTriFunction andThen(IOFunction function) {
        return v3_2.a(this, function);
    }

    @Override
    public final Object apply(final Object path, final Object charset, final Object options) throws IOException {
        return Files.newBufferedWriter((Path) path, ((Charset) charset), (OpenOption[]) options);
    }
}
