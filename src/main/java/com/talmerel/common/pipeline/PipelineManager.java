/*
 * Contract for building a pipeline's stages, running it, and reporting whether it succeeded.
 */
package com.talmerel.common.pipeline;

public interface PipelineManager
{
    public void setupStages();

    public void executePipeline();

    public boolean isSuccessful();
}
