/*
 * One step of a pipeline that reads and updates the shared context.
 */
package com.talmerel.common.pipeline;

public interface Stage<T extends PipelineContext>
{
    public void execute(T context);
}
