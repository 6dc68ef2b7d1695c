/*
 * Provides one filter type that works as a Commons IO IOFileFilter, a java.io FileFilter or
 * FilenameFilter, and an NIO PathMatcher. Implementers supply the two File-based accept methods,
 * and the Path-based methods are derived from them.
 */
package com.velmetro.adlib;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;

public interface CombinedFileFilter extends IOFileFilter, FileFilter, FilenameFilter, PathMatcher {

    String[] EMPTY_NAMES = {};

    @Override
    default FileVisitResult accept(Path file, BasicFileAttributes attributes) {
        // A null path is rejected without calling accept(File), and the attributes are ignored.
        return FileVisitResults.toDefaultFileVisitResult(file != null && accept(file.toFile()));
    }

    @Override
    boolean accept(File pathname);

    @Override
    boolean accept(File dir, String name);

    /**
     * Combines this filter with another in a Commons IO composite, with this filter as the first
     * operand.
     */
    default IOFileFilter and(CombinedFileFilter fileFilter) {
        return new AndFileFilter(this, fileFilter);
    }

    @Override
    default boolean matches(Path path) {
        // Any result other than TERMINATE counts as a match; attributes can be null because the
        // Path accept ignores them.
        return accept(path, null) != FileVisitResult.TERMINATE;
    }

    default IOFileFilter negate() {
        return new NotFileFilter(this);
    }

    default IOFileFilter or(CombinedFileFilter fileFilter) {
        return new OrFileFilter(this, fileFilter);
    }
}
