/*
 * Base context that keeps an error list and a continue flag for pipeline stages. Subclasses supply
 * the done message and the prerequisite check.
 */
package com.talmerel.common.pipeline.context;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.ErrorType;
import com.talmerel.common.pipeline.PipelineContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class PipelineContextDefault implements PipelineContext
{
    /**
     * Starts empty. getErrors returns this list itself, so callers can change it directly.
     */
    List<CommonErrorException> errors = new ArrayList<CommonErrorException>();

    /**
     * True by default, so the pipeline moves past each stage until a stage sets it to false.
     */
    boolean isContinueToNextStage = true;

    @Override
    public List<CommonErrorException> getErrors()
    {
        return errors;
    }

    @Override
    public void addError(CommonErrorException error, Logger logger)
    {
        // A null error is replaced with UNEXPECTED_ERROR, so each call records an entry and makes
        // hasErrors true.
        if (error == null) {
            error = new CommonErrorException(CommonErrorType.UNEXPECTED_ERROR);
        }

        // The logger is optional, and the error is added whether or not one is given.
        if (logger != null) {
            logger.error(error.getMessage());
        }

        errors.add(error);
    }

    @Override
    public boolean hasErrors()
    {
        return errors != null && (! errors.isEmpty());
    }

    @Override
    public boolean hasErrorType(ErrorType errorType)
    {
        boolean hasErrorType = false;

        // Returns false for a null type or an empty list. Otherwise it stops at the first error
        // whose type equals the given one.
        if (errorType != null && hasErrors()) {
            for (CommonErrorException ce : errors) {
                if (errorType.equals(ce.getErrorType())) {
                    hasErrorType = true;
                    break;
                }
            }
        }

        return hasErrorType;
    }

    @Override
    public boolean isContinueToNextStage()
    {
        return isContinueToNextStage;
    }

    @Override
    public void setContinueToNextStage(boolean isContinue)
    {
        this.isContinueToNextStage = isContinue;
    }

    @Override
    abstract public void logIsDoneMessage();
}
