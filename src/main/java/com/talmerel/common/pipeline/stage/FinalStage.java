/*
 * Stage that only asks the context to log its done message, meant to be added as a final stage.
 */
package com.talmerel.common.pipeline.stage;

import com.talmerel.common.pipeline.PipelineContext;
import com.talmerel.common.pipeline.Stage;

public class FinalStage<T extends PipelineContext> implements Stage<T>
{
    @Override
    public void execute(T context)
    {
        context.logIsDoneMessage();
    }

}
