/*
 * Turns a filter's yes or no into a file walk result: true continues, and false ends the whole
 * walk.
 */
package com.velmetro.adlib;

import java.nio.file.FileVisitResult;

/** The visit result of a file filter's decision. */
public final class FileVisitResults {
    public static FileVisitResult toDefaultFileVisitResult(boolean accept) {
        return accept ? FileVisitResult.CONTINUE : FileVisitResult.TERMINATE;
    }
}
