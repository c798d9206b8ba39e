/*
 * Wraps Files.size as an IOFunction that maps a Path to its size in bytes, boxed as a Long. Each
 * composition and conversion method passes this instance, plus its argument where there is one, to
 * a static helper in the function package. The class has no fields, so any instance behaves the
 * same as any other and can be shared freely.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class m0_2 implements IOFunction {
    @Override
    public IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.s0_2.a(this, consumer);
    }

    @Override
    public final Object apply(final Object s) throws IOException {
        return Files.size((Path) s);
    }

    @Override
    public Function asFunction() {
        return org.apache.commons.io.function.s0_2.e(this);
    }

    @Override
    public IOFunction compose(Function function) {
        return org.apache.commons.io.function.s0_2.f(this, function);
    }

    @Override
    public IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.s0_2.b(this, consumer);
    }

    @Override
    public IOFunction compose(IOFunction function) {
        return org.apache.commons.io.function.s0_2.g(this, function);
    }

    @Override
    public IOFunction andThen(Function function) {
        return org.apache.commons.io.function.s0_2.c(this, function);
    }

    @Override
    public IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.s0_2.h(this, supplier);
    }

    @Override
    public IOFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.s0_2.d(this, function);
    }

    @Override
    public IOSupplier compose(IOSupplier supplier) {
        return org.apache.commons.io.function.s0_2.i(this, supplier);
    }
}
