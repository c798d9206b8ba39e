/*
 * Adapts Files.walkFileTree to the four-argument IOQuadFunction form; andThen is built by a static
 * helper in the function package.
 */
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOQuadFunction;

public final class k1 implements IOQuadFunction {
    @Override
    public IOQuadFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.g1.a(this, function);
    }

    @Override
    public final Object apply(final Object start, final Object options, final Object maxDepth, final Object visitor) throws IOException {
        return Files.walkFileTree((Path) start, (Set<FileVisitOption>) options, ((Integer) maxDepth).intValue(), (FileVisitor<? super Path>) visitor);
    }
}
