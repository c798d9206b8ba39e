/*
 * Adapts Files.setOwner to IOBiFunction, so a path and a UserPrincipal can be passed where a
 * throwing two-argument function is expected.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;
import java.util.function.BiFunction;

import org.apache.commons.io.function.IOBiFunction;
import org.apache.commons.io.function.IOFunction;

public final class p_2 implements IOBiFunction {
    @Override
    public IOBiFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.x_2.a(this, function);
    }

    @Override
    public final Object apply(final Object s, final Object u) throws IOException {
        return Files.setOwner((Path) s, (UserPrincipal) u);
    }

    @Override
    public BiFunction asBiFunction() {
        return org.apache.commons.io.function.x_2.b(this);
    }
}
