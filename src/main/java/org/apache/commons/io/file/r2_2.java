/*
 * Binds three values once in the constructor, so a later one-argument call only needs the POSIX
 * attributes to complete a four-argument PathUtils call, whose result it returns unchanged.
 * Composition and conversion go through a static helper in the function package. Because the
 * fields are final, one instance can be applied repeatedly with different attribute objects.
 */
package org.apache.commons.io.file;

import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

/**
 * Passes the captured link options, delete options and path together with the given POSIX attributes to PathUtils.
 */
public final class r2_2 implements IOFunction {
    /**
     * Stored exactly as passed in; the constructor neither copies the arrays nor checks any
     * argument for null.
     */
    public final LinkOption[] a;
    public final DeleteOption[] b;
    public final Path c;

    public r2_2(final LinkOption[] linkOptions, final DeleteOption[] deleteOptions, final Path path) {
        this.a = linkOptions;
        this.b = deleteOptions;
        this.c = path;
    }

    @Override
    public IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.s0_2.a(this, consumer);
    }

    @Override
    public final Object apply(final Object attributes) {
        return PathUtils.c(a, b, c, (PosixFileAttributes) attributes);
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
