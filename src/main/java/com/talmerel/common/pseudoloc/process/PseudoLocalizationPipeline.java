package com.talmerel.common.pseudoloc.process;

import com.talmerel.common.pseudoloc.PseudoLocSupportedParamEnum;
import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;
import com.talmerel.common.xml.CDataInXmlUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Runs its steps in a fixed order: either the markup preserver alone, or replacement, then
 * markers, then expansion. taskList only switches steps on; it does not order them.
 */
public class PseudoLocalizationPipeline {
    public enum PseudoTaskEnum {
        REPLACEMENT, STARTEND, EXPANSION, HTMLPRESERVER
    };

    private final List<PseudoTaskEnum> taskList;
    /**
     * Entries accumulate across calls and are never removed, so a task stays completed for every
     * later string this pipeline handles. Duplicates occur.
     */
    private List<PseudoTaskEnum> completedTaskList;
    private StartEndCharTask startEndCharTask;
    private LatinReplacementTask latinReplacementTask;
    private ExpanderTask expanderTask;
    private HtmlPreserverTask htmlTask;
    private final PseudoLocConfigXmlHandler handler;
    private final Pattern paramPattern;

    public PseudoLocalizationPipeline(List<PseudoTaskEnum> taskList, PseudoLocConfigXmlHandler handler, PseudoLocSupportedParamEnum paramEnum) {
        this.taskList = taskList;
        this.handler = handler;
        this.completedTaskList = new ArrayList<PseudoTaskEnum>();
        this.htmlTask = new HtmlPreserverTask();
        // The pattern is fixed for the life of the pipeline and may be null.
        this.paramPattern = handler.getParameterPattern(paramEnum);
    }

    /**
     * Apply each of the process' tasks in order to pseudo localize
     * the text string.
     * @param text
     * @return pseudo localized String
     */
    public String pseudoLocalizeText(String text) {
        if (text == null || text.trim().isEmpty()) {
            return text;
        }

        String pseudoText = text;

        if (taskList != null) {
            // The CDATA wrapper is stripped so its brackets do not feed markup detection or
            // accenting, and it is put back at the end. If stripping fails, the wrapped text goes
            // on as it is.
            boolean hasCData = CDataInXmlUtil.isCData(pseudoText);

            if (hasCData) {
                try {
                    pseudoText = CDataInXmlUtil.removeCData(pseudoText);
                } catch (ParseException e) {
                    // keep the text as it is
                }
            }

            // Markup strings get no start and end markers and no expansion.
            if (htmlTask.textContainsHtml(pseudoText)) { //This is an HTML string.
                pseudoText = invokeHTMLPreserverTask(pseudoText);
            } else { //This is a non-HTML string
                pseudoText = invokeLatinReplacement(pseudoText);
                // Markers must be added before expansion, because ExpanderTask strips them, counts
                // them toward the growth and re-adds them. For example, 10 code points at 30%
                // needs 3, and two one-code-point markers leave 1 filler character.
                pseudoText = invokeStartEndCharTask(pseudoText);
                pseudoText = invokeExpanderTask(pseudoText);
            }


            if (hasCData) {
                pseudoText = CDataInXmlUtil.formatWithCData(pseudoText);
            }
        }

        return pseudoText;
    }

    /**
     * Checks if the given task has been already performed.
     * @param task
     * @return boolean
     */
    public boolean hasTaskCompleted(PseudoTaskEnum task) {
        // The null guard answers false.
        return completedTaskList == null ? false : completedTaskList.contains(task);
    }

    /**
     * Remove start and end characters from the text.
     * @param text - pseudo localized text value.
     * @return resulting String
     */
    public String removeStartEndChar(String text) {
        if (hasTaskCompleted(PseudoTaskEnum.STARTEND)) {
            // startEndCharTask is always created before STARTEND is recorded, so it is set here.
            return startEndCharTask.removeStartEndChar(text, handler);
        }
        return text;
    }

    /**
     * Returns the number of code points in the start and end characters.
     * @return int
     */
    public int getCodePtCountForStartEndChars() {
        if (hasTaskCompleted(PseudoTaskEnum.STARTEND)) {
            return startEndCharTask.getCodePtCountForChars(handler);
        }
        return 0;
    }

    /**
     * Invoke the startEndCharTask and add it to the completedTaskList.
     * @param text
     * @return pseudo localized String
     */
    public String invokeStartEndCharTask(String text) {
        String pseudoText = text;
        // Either marker alone is enough to run this step.
        if ((handler.getEndChar() != null || handler.getStartChar() != null) && taskList.contains(PseudoTaskEnum.STARTEND)) {
            if (startEndCharTask == null) {
                startEndCharTask = new StartEndCharTask();
            }
            pseudoText = startEndCharTask.invokeProcess(pseudoText, handler, this);
            completedTaskList.add(PseudoTaskEnum.STARTEND);
        }

        return pseudoText;
    }

    /**
     * Invoke the expanderTask and add it to the completedTaskList.
     * @param text
     * @return pseudo localized String
     */
    public String invokeExpanderTask(String text) {
        String pseudoText = text;

        // Any one of the fill character, the end chars or a non-empty expansion map enables
        // expansion.
        if ((handler.getExpansionChar() != null || handler.getExpansionEndChars() != null || 
            (handler.getExpansionMap() != null && !handler.getExpansionMap().isEmpty())) && taskList.contains(PseudoTaskEnum.EXPANSION)) {

            if (expanderTask == null) {
                expanderTask = new ExpanderTask();
            }
            pseudoText = expanderTask.invokeProcess(pseudoText, handler, this);
            completedTaskList.add(PseudoTaskEnum.EXPANSION);
        }

        return pseudoText;
    }

    /**
     * Invoke the htmlTask and add it to the completedTaskList.
     * @param text
     * @return pseudo localized String
     */
    public String invokeHTMLPreserverTask(String text) {
        String pseudoText = text;

        // Without HTMLPRESERVER, markup strings come back unchanged.
        if (taskList.contains(PseudoTaskEnum.HTMLPRESERVER)) {
            pseudoText = htmlTask.invokeProcess(pseudoText, handler, this);
            completedTaskList.add(PseudoTaskEnum.HTMLPRESERVER);
        }

        return pseudoText;
    }

    /**
     * Invoke the latinReplacementTask and add it to the completedTaskList.
     * @param text
     * @return pseudo localized String
     */
    public String invokeLatinReplacement(String text) {
        String pseudoText = text;

        // Accenting needs both the handler flag and REPLACEMENT in the task list.
        if (handler.isAccentChars() && taskList.contains(PseudoTaskEnum.REPLACEMENT)) {
            if (latinReplacementTask == null) {
                latinReplacementTask = new LatinReplacementTask();
            }
            pseudoText = latinReplacementTask.invokeProcess(pseudoText, handler, this);
            completedTaskList.add(PseudoTaskEnum.REPLACEMENT);
        }

        return pseudoText;
    }

    /**
     * Returns the parameter pattern for the parameter type given to this pipeline.
     * If one does not exist, null is returned.
     * @return Pattern
     */
    public Pattern getParameterPatternForFile() {
        return paramPattern;
    }
}
