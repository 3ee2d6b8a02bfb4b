/*
 * Stage that moves the contents of one directory into another, with subclasses choosing both paths
 * from the context and the delete flag. The target directory is created first, then the move
 * helper runs with the flag. A false result, or any exception, is recorded on the context as a
 * FILE_MOVE_ERROR, which ends a PipelineDefault run's main stages here.
 */
package com.talmerel.common.pipeline.stage;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonLogMessageType;
import com.talmerel.common.io.filevisitor.MoveAllDirContentsVisitor;
import com.talmerel.common.pipeline.PipelineContext;
import com.talmerel.common.pipeline.Stage;
import com.talmerel.common.util.ResourceCache;

import java.nio.file.Path;

import org.apache.log4j.Logger;

public abstract class MoveFilesStage<T extends PipelineContext> implements Stage<T>
{
    static Logger logger = Logger.getLogger(MoveFilesStage.class);

    @Override
    public void execute(T context)
    {
        // Declared before the try and stays false unless the move helper returns true.
        boolean isSuccess = false;

        try {
            Path fromPath = getFromPath(context);
            Path toPath = getToPath(context);
            // Read from the subclass on each run and passed unchanged as the third argument to
            // moveAllFilesInDir.
            boolean includeTopLevelDirInDelete = includeTopLevelDirInDelete();

            logger.info(ResourceCache.getLogMessageResource(CommonLogMessageType.STAGE_MOVE_FILES,
                                                           fromPath,
                                                           toPath.toString()));

            // Make sure we have a dir to move files into
            toPath.toFile().mkdirs();
            isSuccess = MoveAllDirContentsVisitor.moveAllFilesInDir(fromPath,
                                                                    toPath,
                                                                    includeTopLevelDirInDelete);

            // The last argument carries exception text. A plain false result has none, so it is
            // empty.
            if (!isSuccess) {
                context.addError(new CommonErrorException(CommonErrorType.FILE_MOVE_ERROR, fromPath, toPath, ""), logger);
            }
        }
        catch (Exception e) {
            // A null exception message becomes an empty string, so the error always gets a text
            // argument.
            String msg = e.getMessage();
            context.addError(new CommonErrorException(CommonErrorType.FILE_MOVE_ERROR, getFromPath(context), getToPath(context),
                    msg == null ? "" : msg), logger);
        }
    }

    abstract protected Path getFromPath(T context);

    abstract protected Path getToPath(T context);

    /**
     * Subclasses decide this flag, which is handed to moveAllFilesInDir along with both paths.
     */
    abstract protected boolean includeTopLevelDirInDelete();

}
