/*
 * Static helpers for pseudo-localization. One runs text through a fixed list of pipeline tasks,
 * and the other picks a file-format handler by the file's extension.
 */
package com.talmerel.common.pseudoloc;

import com.talmerel.common.pseudoloc.process.PseudoLocalizationPipeline;
import com.talmerel.common.pseudoloc.process.PseudoLocalizationPipeline.PseudoTaskEnum;
import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;
import com.talmerel.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PseudoLocalizeUtils
{

    public static String pseudoLocalizeText(String text,
                                            PseudoLocConfigXmlHandler handler,
                                            PseudoLocSupportedParamEnum paramEnum)
    {
        // The pipeline receives these four tasks in this list order: expansion, HTML preservation,
        // replacement, start/end.
        List<PseudoTaskEnum> taskList = new ArrayList<PseudoTaskEnum>();
        taskList.add(PseudoTaskEnum.EXPANSION);
        taskList.add(PseudoTaskEnum.HTMLPRESERVER);
        taskList.add(PseudoTaskEnum.REPLACEMENT);
        taskList.add(PseudoTaskEnum.STARTEND);

        PseudoLocalizationPipeline pipeLine = new PseudoLocalizationPipeline(taskList, handler, paramEnum);
        return pipeLine.pseudoLocalizeText(text);
    }

    /**
     * Returns null for a null file or for an extension not listed in PseudoLocSupportedExtEnum. At
     * present only properties files get a PseudoLocalizeProperties.
     */
    public static PseudoLocalize getPseudoLocalizeObject(File fromFile)
    {
        PseudoLocalize pl = null;

        if (fromFile != null) {
            String extension = FileUtils.getFileExtension(fromFile);
            for (PseudoLocSupportedExtEnum extEnum: PseudoLocSupportedExtEnum.values()) {
                // Matching ignores case, so an extension of "PROPERTIES" selects the same constant
                // as "properties".
                if (extEnum.getExtension().equalsIgnoreCase(extension)) {
                    switch (extEnum) {
                               case PROPERTIES:
                                  pl  = new PseudoLocalizeProperties();
                                  break;
                    }
                    // Ends the search at the first matching extension, whether or not the switch
                    // created an object.
                    break;
                }
            }
        }

        return pl;
    }

}
