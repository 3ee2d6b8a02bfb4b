/*
 * File extensions for which getPseudoLocalizeObject can return a handler. Only properties is
 * listed.
 */
package com.talmerel.common.pseudoloc;

public enum PseudoLocSupportedExtEnum
{
    PROPERTIES("properties");


    private final String extension;

    private PseudoLocSupportedExtEnum(String extension)
    {
        this.extension = extension;
    }

    public String getExtension()
    {
        return this.extension;
    }

}
