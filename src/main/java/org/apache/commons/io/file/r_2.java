/*
 * Adapts Files.copy between two paths to IOTriFunction; andThen is built by a static helper.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.function.v3_2;

public final class r_2 implements IOTriFunction {
    @Override
    public IOTriFunction andThen(IOFunction function) {
        return v3_2.a(this, function);
    }

    @Override
    public final Object apply(final Object source,final Object target, final Object options) throws IOException {
        return Files.copy((Path) source, (Path) target, (CopyOption[]) options);
    }
}
