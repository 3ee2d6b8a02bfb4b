package com.talmerel.common.pseudoloc.process;

import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;

/**
 * Appends filler so the text grows by the configured percentage. If start and end markers were
 * already added, they are taken off first, the growth is worked out on the inner text, and the
 * markers are put back so the filler sits inside them.
 */
public class ExpanderTask implements PseudoLocProcess {

    @Override
    public String invokeProcess(String text, PseudoLocConfigXmlHandler handler, PseudoLocalizationPipeline pipeline) {
        //If text is null or blank, just return.
        if (text == null || text.trim().isEmpty()) {
            return text;
        }

        String newText = text;

        //Check if StartEndCharTask was already invoked, if so don't count start and end chars in expansion percentage calculation
        if (pipeline.hasTaskCompleted(PseudoLocalizationPipeline.PseudoTaskEnum.STARTEND)) {
            newText = pipeline.removeStartEndChar(newText);
        }

        //Figure out expansion percentage
        int codePointCount = newText.codePointCount(0, newText.length());
        int expansionPercentage = handler.getExpansionPercentage(codePointCount);
        // Integer division truncates. For example, 20 code points at 30% gives 6 to add, while 7
        // code points at 30% gives 2.
        int numberOfCodePointsToAdd = (codePointCount * expansionPercentage) / 100;

        //start and end chars will be added again, so they count towards the expansion
        if (pipeline.hasTaskCompleted(PseudoLocalizationPipeline.PseudoTaskEnum.STARTEND)) {
            // The markers count toward the target. For example, 6 to add minus a one-code-point
            // start and a one-code-point end leaves 4. A result of zero or below adds nothing.
            numberOfCodePointsToAdd -= pipeline.getCodePtCountForStartEndChars();
        }

        //Add expansion text
        String expansionText = getExpansionText(numberOfCodePointsToAdd, handler);

        //Build new pseudo loc text
        StringBuilder sb = new StringBuilder();
        sb.append(newText);
        sb.append(expansionText);

        if (pipeline.hasTaskCompleted(PseudoLocalizationPipeline.PseudoTaskEnum.STARTEND)) {
            // This re-adds the markers around text plus filler, and records STARTEND as completed
            // again.
            return pipeline.invokeStartEndCharTask(sb.toString());
        }

        return sb.toString();
    }

    /**
     * Build expansion text based on number of charaters we need to add.
     *
     * @param numberOfCodePointsToAdd    total code point count of expansion text we need
     * @return resulting expansion text
     */
    private String getExpansionText(int numberOfCodePointsToAdd, PseudoLocConfigXmlHandler handler) {
        //Check if we really need to expand the text.
        if (numberOfCodePointsToAdd <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        String expansionEndChars = (handler.getExpansionEndChars() == null ? "" : handler.getExpansionEndChars());
        int expansionCharsCount = expansionEndChars.codePointCount(0, expansionEndChars.length());

        //If the default expansion chars chars are less than what we need, add expansion chars to fill in remainder
        if (expansionCharsCount < numberOfCodePointsToAdd) {
            // Fill characters come first and the end chars always close the text. For example,
            // needing 10 with 3 end chars gives 7 fill characters followed by the 3 end chars.
            int diff = numberOfCodePointsToAdd - expansionCharsCount;

            String expansionChar = handler.getExpansionChar();

            //if no expansion char is specified use space.
            if (expansionChar == null || expansionChar.isEmpty()) {
                // Space is the fill character when none is configured.
                expansionChar = " ";
            }

            for (int i = 0; i < diff; i++) {
                sb.append(expansionChar);
            }

            sb.append(expansionEndChars);
        } else if (expansionCharsCount == numberOfCodePointsToAdd) {
            sb.append(expansionEndChars);
        } else {
            //instead just take our first n code points from expansion text
            sb.append(expansionEndChars.substring(0, expansionEndChars.offsetByCodePoints(0, numberOfCodePointsToAdd)));
        }

        return sb.toString();
    }
}
