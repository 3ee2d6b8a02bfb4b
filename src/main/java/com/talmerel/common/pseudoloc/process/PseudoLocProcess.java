/*
 * Common contract for pseudo-localization steps, each rewriting text from the configuration
 * handler and calling pipeline.
 */
package com.talmerel.common.pseudoloc.process;

import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;

public interface PseudoLocProcess {
    /**
     * The pipeline argument lets a task check completed tasks, as the expansion step does with
     * start/end characters.
     */
    public String invokeProcess(String text, PseudoLocConfigXmlHandler handler, PseudoLocalizationPipeline pipeline);
}
