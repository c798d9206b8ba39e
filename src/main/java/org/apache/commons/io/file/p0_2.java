/*
 * Adapts Files.find to IOQuadFunction: apply walks from a start path down to a depth limit and
 * keeps the entries the matcher accepts, judged by their path and basic attributes.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.BiPredicate;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class p0_2 implements IOQuadFunction {
    @Override
    public IOQuadFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.g1.a(this, function);
    }

    @Override
    public final Object apply(final Object start, final Object maxDepth, final Object matcher, final Object options) throws IOException {
        return Files.find((Path) start, ((Integer) maxDepth).intValue(), (BiPredicate<Path, BasicFileAttributes>) matcher, (FileVisitOption[]) options);
    }
}
