/*
 * Runs a context through three ordered stage lists. The main stages run in turn until one records
 * an error, clears the continue flag or throws. The error stages run next, but only if any error
 * was recorded, and the final stages run after that in every case. Nothing runs at all when the
 * context's prerequisite check returns false.
 */
package com.talmerel.common.pipeline;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.pipeline.context.PipelineContextDefault;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PipelineDefault<T extends PipelineContextDefault> implements Pipeline<T>
{
    /**
     * Handed to addError so that a stage exception caught in execute is logged as an error.
     */
    Logger logger = Logger.getLogger(PipelineDefault.class);

    private List<Stage<T>> stages = new ArrayList<Stage<T>>();
    private List<Stage<T>> errorStages = new ArrayList<Stage<T>>();
    private List<Stage<T>> finalStages = new ArrayList<Stage<T>>();

    @Override
    public void addStage(Stage<T> stage)
    {
        // Null stages are dropped, so none of the three lists holds null.
        if (stage != null) {
            stages.add(stage);
        }
    }

    @Override
    public void addErrorStage(Stage<T> stage)
    {
        if (stage != null) {
            errorStages.add(stage);
        }
    }

    @Override
    public void addFinalStage(Stage<T> stage)
    {
        if (stage != null) {
            finalStages.add(stage);
        }
    }

    @Override
    public void execute(T context)
    {
        if (!context.executePrerequiste()) {
            return;
        }

        for (Stage<T> stage : stages) {
            try {
                stage.execute(context);
                // Checked only after a stage returns, so the stage that adds an error or clears
                // the flag still finishes and every later main stage is skipped.
                if (context.hasErrors() || ! context.isContinueToNextStage()) {
                   break;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // A thrown exception becomes an UNEXPECTED_ERROR on the context, which makes
                // hasErrors true and so sends the run into the error stages below.
                context.addError(new CommonErrorException(CommonErrorType.UNEXPECTED_ERROR), logger);
                break;
            }
        }

        if (context.hasErrors()) {
            for (Stage<T> errorStage : errorStages) {
                // Error and final stages are not wrapped in try, so an exception from one of them
                // leaves execute and skips the stages after it.
                errorStage.execute(context);
            }
        }

        for (Stage<T> finalStage : finalStages) {
            finalStage.execute(context);
        }
    }
}
