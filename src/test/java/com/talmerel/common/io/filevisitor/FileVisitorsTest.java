/*
 * Exercises the file visitors and FileUtils on a small tree rebuilt before each test: top.txt at
 * the root, kit_a holding a.xml and deep/b.txt, and an empty other folder. Searches by glob and by
 * depth are compared by file name, and where names repeat they are compared by full path. The
 * delete, move and FileUtils tests each change the tree, which is why it is rebuilt rather than
 * shared.
 */
package com.talmerel.common.io.filevisitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.common.util.FileUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileVisitorsTest {

    @TempDir
    Path dir;

    private Path tree;

    @BeforeEach
    void makeTree() throws Exception {
        tree = dir.resolve("tree");
        Files.createDirectories(tree.resolve("kit_a/deep"));
        Files.createDirectories(tree.resolve("other"));
        Files.writeString(tree.resolve("top.txt"), "top");
        Files.writeString(tree.resolve("kit_a/a.xml"), "a");
        Files.writeString(tree.resolve("kit_a/deep/b.txt"), "b");
    }

    /**
     * Names go into a set, so paths with the same file name collapse into one entry.
     */
    private static Set<String> names(List<Path> paths) {
        Set<String> names = new TreeSet<>();
        paths.forEach(path -> names.add(path.getFileName().toString()));
        return names;
    }

    @Test
    void findsFilesByPatternAndDepth() throws Exception {
        // "*.txt" matches at any depth, giving top.txt and deep/b.txt, while depth 1 keeps only
        // the root's own file.
        assertEquals(Set.of("top.txt", "b.txt"), names(GetFilesVisitor.createVisitorAndWalkTree(tree, "*.txt").getFilesFoundPaths()));
        assertEquals(Set.of("top.txt"), names(GetFilesVisitor.createVisitorAndWalkTree(tree, 1).getFilesFoundPaths()));
        assertEquals(Set.of("kit_a"), names(GetDirectoriesVisitor.createVisitorAndWalkTree(tree, "**/kit_*").getDirectoriesFound()));
    }

    @Test
    void returnsThePathsOfSameNamedFiles() throws Exception {
        // A second b.txt makes names() lose one entry, so full paths are compared instead.
        Files.writeString(tree.resolve("other/b.txt"), "other b");
        assertEquals(Set.of(tree.resolve("top.txt"), tree.resolve("kit_a/deep/b.txt"), tree.resolve("other/b.txt")),
                Set.copyOf(GetFilesVisitor.createVisitorAndWalkTree(tree, "*.txt").getFilesFoundPaths()));
    }

    @Test
    void deletesContentsWithOrWithoutTheTopFolder() {
        // false empties kit_a and keeps the folder itself, and true then removes the whole tree.
        assertTrue(DeleteDirContentsVisitor.deleteAllFilesAndDir(tree.resolve("kit_a"), false));
        assertEquals(0, tree.resolve("kit_a").toFile().list().length);
        assertTrue(DeleteDirContentsVisitor.deleteAllFilesAndDir(tree, true));
        assertFalse(Files.exists(tree));
    }

    @Test
    void movesContentsAndLeavesTheSourceEmpty() throws Exception {
        Path target = dir.resolve("target");
        // Moves the contents, subfolders included, into a target that does not exist yet, and
        // leaves tree empty but still there.
        assertTrue(MoveAllDirContentsVisitor.moveAllFilesInDir(tree, target, false));
        assertEquals(0, tree.toFile().list().length);
        assertEquals("b", Files.readString(target.resolve("kit_a/deep/b.txt")));
    }

    @Test
    void deletesByExtensionAndCreatesPaths() {
        // Deletes only .txt files at every depth, and a.xml stays.
        FileUtils.deleteAllFilesUnderDir(tree.toFile(), "txt");
        assertFalse(Files.exists(tree.resolve("top.txt")));
        assertFalse(Files.exists(tree.resolve("kit_a/deep/b.txt")));
        assertTrue(Files.exists(tree.resolve("kit_a/a.xml")));

        // With true the existing tree is emptied, which the count of 0 below shows.
        FileUtils.createPath(tree, true);
        assertEquals(0, tree.toFile().list().length);
        // Nested folders are created in one call, and the returned string is the path made.
        String made = FileUtils.makeDirectory(dir.resolve("made/inner").toString());
        assertTrue(Files.isDirectory(Path.of(made)));
    }
}
