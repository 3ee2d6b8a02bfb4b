/*
 * Runs a caller-built pipeline of four stages: copy a source folder into staging, move staging's
 * contents into output, then an error stage and a final stage. Context carries the three paths and
 * a ran list that records which of the last two stages fired. Manager's setupStages fixes the
 * order in which they are registered. The tests read the outcome from isSuccessful on a freshly
 * built Manager, with no other call in between. One test checks the full run; the other checks
 * that a failed copy stops the move and runs the error stage before the final one.
 */
package com.talmerel.common.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.pipeline.context.PipelineContextDefault;
import com.talmerel.common.pipeline.stage.CopyFilesStage;
import com.talmerel.common.pipeline.stage.FinalStage;
import com.talmerel.common.pipeline.stage.MoveFilesStage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A caller's pipeline: copy a folder to a staging folder, then move the staging folder's contents
 * to an output folder.
 */
class PipelineManagerDefaultTest {

    /**
     * Shared by every stage of one run; the stages read their folders from it, and ran is appended
     * to by the error stage and by logIsDoneMessage.
     */
    static class Context extends PipelineContextDefault {
        final Path source;
        final Path staging;
        final Path output;
        final List<String> ran = new ArrayList<>();

        /**
         * Only the source name varies, so the failure test can point at a folder that does not
         * exist while staging and output keep fixed names.
         */
        Context(Path dir, String sourceName) {
            source = dir.resolve(sourceName);
            staging = dir.resolve("staging");
            output = dir.resolve("output");
        }

        @Override
        public boolean executePrerequiste() {
            return true;
        }

        /**
         * Marks that the final stage ran; the tests expect "final" exactly once and always last.
         */
        @Override
        public void logIsDoneMessage() {
            ran.add("final");
        }
    }

    static class Manager extends PipelineManagerDefault<Context> {
        Manager(Context context) {
            super(context);
        }

        /**
         * Registration order is run order: the move stage reads staging, which holds content only
         * after the copy stage has filled it.
         */
        @Override
        public void setupStages() {
            pipeline.addStage(new CopyFilesStage<Context>() {
                protected Path getFromPath(Context context) {
                    return context.source;
                }

                protected Path getToPath(Context context) {
                    return context.staging;
                }
            });
            pipeline.addStage(new MoveFilesStage<Context>() {
                protected Path getFromPath(Context context) {
                    return context.staging;
                }

                protected Path getToPath(Context context) {
                    return context.output;
                }

                // Returning false keeps the staging folder itself after its contents are moved;
                // the check that staging lists zero entries needs the folder to exist, because
                // list() gives null for a missing folder.
                protected boolean includeTopLevelDirInDelete() {
                    return false;
                }
            });
            // Appends "error"; the success test expects this entry to be absent, so the error
            // stage runs only after a failure.
            pipeline.addErrorStage(context -> context.ran.add("error"));
            pipeline.addFinalStage(new FinalStage<Context>());
        }
    }

    @TempDir
    Path dir;

    @Test
    void copiesThenMovesThenRunsTheFinalStage() throws Exception {
        Files.createDirectories(dir.resolve("source/sub"));
        Files.writeString(dir.resolve("source/sub/a.txt"), "a");
        Context context = new Context(dir, "source");

        assertTrue(new Manager(context).isSuccessful());
        assertEquals("a", Files.readString(dir.resolve("output/sub/a.txt")));
        // The source file still exists, since the first stage copies rather than moves.
        assertTrue(Files.exists(dir.resolve("source/sub/a.txt")));
        assertEquals(0, dir.resolve("staging").toFile().list().length);
        assertEquals(List.of("final"), context.ran);
    }

    @Test
    void stopsAtAFailedCopyAndRunsTheErrorStages() {
        Context context = new Context(dir, "missing");

        assertFalse(new Manager(context).isSuccessful());
        // The copy stage records its failure as FILE_COPY_ERROR on the context.
        assertTrue(context.hasErrorType(CommonErrorType.FILE_COPY_ERROR));
        // Output is never created, so the move stage did not run after the copy failed.
        assertFalse(Files.exists(context.output));
        // The error stage runs first, and the final stage still runs after a failure.
        assertEquals(List.of("error", "final"), context.ran);
    }
}
