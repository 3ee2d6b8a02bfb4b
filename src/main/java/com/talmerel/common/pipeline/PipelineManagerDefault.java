/*
 * Builds the pipeline on the first run and runs it against the context given at construction.
 * Success means the context holds no errors once a run has happened.
 */
package com.talmerel.common.pipeline;

import com.talmerel.common.pipeline.context.PipelineContextDefault;

public abstract class PipelineManagerDefault<T extends PipelineContextDefault> implements PipelineManager
{
    protected PipelineDefault<T> pipeline;

    protected boolean isExecuted = false;

    protected T context;

    public PipelineManagerDefault(T context)
    {
        this.context = context;
    }

    @Override
    public void executePipeline()
    {
        // Stages are set up only once. A later call reruns the same stages on the same context,
        // which is not reset here.
        if (pipeline == null) {
            pipeline = new PipelineDefault<T>();
            setupStages();
        }
        isExecuted = true;
        pipeline.execute(context);
    }

    @Override
    public boolean isSuccessful()
    {
        // Runs the pipeline only if it has not run yet.
        if (!isExecuted) {
            executePipeline();
        }

        return ! context.hasErrors();
    }

    abstract public void setupStages();

}
