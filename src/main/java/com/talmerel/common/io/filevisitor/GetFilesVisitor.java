/*
 * Collects the regular files under a start path whose file names match an optional glob, walking
 * the tree with Files.walkFileTree to a chosen depth. The static createVisitorAndWalkTree
 * overloads build the visitor, run the walk and return it; a missing pattern means all files, and
 * a missing level means unlimited depth. Each visited entry goes through find, which records a
 * match both in a map from File to bare name and in a list of Paths. Entries that cannot be read
 * are printed to standard error and skipped, so that failure does not end the walk.
 */
package com.talmerel.common.io.filevisitor;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class to recursively visit matching files below a specified directory path
 *
 */
public class GetFilesVisitor extends SimpleFileVisitor<Path> {
	/**
	 * Null when no usable pattern was given, which makes find accept every non-directory entry.
	 */
	private final PathMatcher matcher;
        Map<File, String> filesFoundMap;
        List<Path> filesFoundPaths;
        boolean isSuccess;

        /**
         * Recursively finds all files meeting matcher criteria, under path startPath, and
         * to specified depth
         * 
         * @param startPath
         * @param pattern
         * @param level - Maximum number of directory levels to visit
         * @throws IOException
         */
        public static GetFilesVisitor createVisitorAndWalkTree(Path startPath,
                String pattern, int level) throws IOException {
            GetFilesVisitor visitor = null;

            // A null, empty or blank pattern selects all files; otherwise surrounding whitespace
            // is dropped, so " *.xml " becomes glob:*.xml.
            if (pattern != null && pattern.trim().isEmpty() == false) {
                visitor = new GetFilesVisitor(FileSystems.getDefault()
                        .getPathMatcher("glob:" + pattern.trim()));
            } else {
                visitor = new GetFilesVisitor(null);
            }
            visitor.isSuccess = true;
            try {
                EnumSet<FileVisitOption> opts = EnumSet.noneOf(FileVisitOption.class);
                // level counts directory levels below startPath: with 1, only the direct entries
                // of startPath reach visitFile. Directories at the limit are also handed to
                // visitFile instead of being opened, which is why find skips directories.
                Files.walkFileTree(startPath, opts, level, visitor); // doesn't follow symbolic links
            } catch (IOException e) {
                visitor.isSuccess = false;
                // The exception is rethrown, so the caller gets it instead of a visitor.
                throw e;
            }

            return visitor;
        }

        public static GetFilesVisitor createVisitorAndWalkTree(Path startPath,
                String pattern) throws IOException {
            return createVisitorAndWalkTree(startPath, pattern, Integer.MAX_VALUE);
        }

        public static GetFilesVisitor createVisitorAndWalkTree(
                Path startPath) throws IOException {
            return createVisitorAndWalkTree(startPath, null, Integer.MAX_VALUE);
        }
        
        public static GetFilesVisitor createVisitorAndWalkTree(
                Path startPath, int level) throws IOException {
            return createVisitorAndWalkTree(startPath, null, level);
        }	

	
	GetFilesVisitor(PathMatcher matcher) {
		this.matcher = matcher;
		filesFoundMap = new HashMap<>();
		filesFoundPaths = new ArrayList<>();
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attr) {
		// Always continues, so a non-matching file never cuts the walk short.
		find(file);
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
		// Returns CONTINUE even when exc is set, so an error while listing a directory is ignored
		// instead of ending the walk.
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc) {
		// Prints the error and skips the entry; this also covers a startPath that cannot be read.
		System.err.println(exc);
		return FileVisitResult.CONTINUE;
	}

        public Map<File, String> getFilesFoundMap() {
            return filesFoundMap;
        }
        
        public List<Path> getFilesFoundPaths() {
            return filesFoundPaths;
        }

        void find(Path file) {
            Path name = file.getFileName();
            boolean foundMatch = false;
            
            // getFileName is null for a root path such as /. isDirectory drops directories that
            // arrive here at the depth limit.
            if (name != null && file.toFile().isDirectory() == false) {
                if (matcher == null) {
                    foundMatch = true;
                } else if (matcher.matches(name)) {
                    foundMatch = true;
                }
            }
            if (foundMatch) {
                try {
                    // Map values hold the bare file name, while map keys and filesFoundPaths hold
                    // the full File and path.
                    filesFoundMap.put(file.toFile(), name.getFileName().toString());
                    // The list keeps the order in which the walk reached the files; the HashMap
                    // does not keep any order.
                    filesFoundPaths.add(file);
                } catch (Exception ex) {
                    // ignore
                }
            }
        }


}
