/*
 * Contract for a pipeline that runs one context through ordinary, error and final stages.
 */
package com.talmerel.common.pipeline;

public interface Pipeline<T extends PipelineContext>
{
    public void addStage(Stage<T> stage);

    public void addErrorStage(Stage<T> stage);

    public void addFinalStage(Stage<T> stage);

    public void execute(T context);
}
