/*
 * File types that a pseudo-localization pipeline can be given as a parameter, each tied to one
 * lower-case extension.
 */
package com.talmerel.common.pseudoloc;

import com.talmerel.common.util.FileUtils;

import java.io.File;

public enum PseudoLocSupportedParamEnum
{
    MSG("msg"),
    PO("po"),
    PROPERTIES("properties"),
    RC("rc"),
    RESX("resx"),
    RJS("rjs"),
    RXML("rxml"),
    STRINGS("strings"),
    XML("xml");

    private final String extension;

    private PseudoLocSupportedParamEnum(String extension)
    {
        this.extension = extension;
    }

    public String getExtension()
    {
        return this.extension;
    }

    /**
     * Compares the file's extension against each constant, ignoring case, and returns the first
     * match. For example, an extension of "Xml" gives XML. Returns null when the extension is null
     * or matches none.
     */
    public static PseudoLocSupportedParamEnum getMatchingEnum(File file)
    {
        PseudoLocSupportedParamEnum pEnum = null;

        String ext = FileUtils.getFileExtension(file);
        if (ext != null) {
            for (PseudoLocSupportedParamEnum extEnum : PseudoLocSupportedParamEnum.values()) {
                if (extEnum.getExtension().equalsIgnoreCase(ext)) {
                    pEnum = extEnum;
                    break;
                }
            }
        }

        return pEnum;
    }

}
