/*
 * Shared state carried through a pipeline's stages: the collected errors, a flag a stage can clear
 * to stop the run, and a prerequisite check that decides whether the run starts at all.
 */
package com.talmerel.common.pipeline;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.ErrorType;

import java.util.List;

import org.apache.log4j.Logger;

public interface PipelineContext
{
    public List<CommonErrorException> getErrors();

    public void addError(CommonErrorException error, Logger logger);

    public void logIsDoneMessage();

    public boolean hasErrors();

    public boolean hasErrorType(ErrorType errorType);

    public boolean isContinueToNextStage();

    public void setContinueToNextStage(boolean isContinue);

    public boolean executePrerequiste();
}
