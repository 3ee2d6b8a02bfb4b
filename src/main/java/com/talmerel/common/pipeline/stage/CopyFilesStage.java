/*
 * Stage that copies the contents of one directory into another, with subclasses choosing both
 * paths from the context. A false result from the copy helper, or any exception, is recorded as a
 * FILE_COPY_ERROR on the context. When the stage runs under PipelineDefault, that error ends the
 * main stages at this one.
 */
package com.talmerel.common.pipeline.stage;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonLogMessageType;
import com.talmerel.common.io.filevisitor.CopyAllDirContentsVisitor;
import com.talmerel.common.pipeline.PipelineContext;
import com.talmerel.common.pipeline.Stage;
import com.talmerel.common.util.ResourceCache;

import java.nio.file.Path;

import org.apache.log4j.Logger;

public abstract class CopyFilesStage<T extends PipelineContext> implements Stage<T>
{
    static Logger logger = Logger.getLogger(CopyFilesStage.class);

    @Override
    public void execute(T context)
    {
        try {
            Path fromPath = getFromPath(context);
            Path toPath = getToPath(context);

            boolean isSuccess = false;

            logger.info(ResourceCache.getLogMessageResource(CommonLogMessageType.STAGE_COPY_FILES,
                            fromPath,
                            toPath.toString()));

            isSuccess = CopyAllDirContentsVisitor.copyAllFilesInDir(fromPath, toPath);

            if (!isSuccess) {
                // The last argument carries exception text. A plain false result has none, so it
                // is empty.
                context.addError(new CommonErrorException(CommonErrorType.FILE_COPY_ERROR, fromPath, toPath, ""), logger);
            }
        }
        catch (Exception e) {
            // The exception's message goes into the error, so the logged error shows why the copy
            // failed. A null message becomes an empty string.
            String msg = e.getMessage();
            context.addError(new CommonErrorException(CommonErrorType.FILE_COPY_ERROR, getFromPath(context), getToPath(context),
                    msg == null ? "" : msg), logger);
        }
    }

    abstract protected Path getFromPath(T context);

    abstract protected Path getToPath(T context);

}
