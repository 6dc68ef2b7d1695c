package com.velmetro.adlib;

import java.nio.file.Path;
import java.util.ArrayList;

import kotlin.io.path.PathsKt__PathRecursiveFunctionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Function1 adapter that forwards its captured walk state and the single argument to J. The
 * argument must be a PathVisitBuilder or the cast throws.
 */
public final class PathWalkFunction  implements Function1 {
    public final ArrayList fileList;
    public final Function3 transform;
    public final Path start;
    public final Path end;
    public final Path current;
    public final Function3 onError;

    public PathWalkFunction(ArrayList fileList, Function3 transform, Path start, Path end, Path current, Function3 onError) {
        this.fileList = fileList;
        this.transform = transform;
        this.start = start;
        this.end = end;
        this.current = current;
        this.onError = onError;
    }

    @Override
    public final Object invoke(Object p) {
        return PathsKt__PathRecursiveFunctionsKt.J(fileList, transform, start, end, current, onError, (PathVisitBuilder) p);
    }
}
