/*
 * Checks that the message bundles hold every key that the error types, log message types, CLI
 * options and labels look up, relying on a missing key coming back as the key itself. It also
 * fixes the exact text of error messages, which is "Error", the code and the filled-in
 * description, and how several wrapped errors join with newlines.
 */
package com.talmerel.common.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.common.email.view.console.EmailCliOption;
import com.talmerel.common.util.CommonResourceMessageUtil;
import com.talmerel.common.util.ResourceCache;

import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class MessageBundlesTest {

    @Test
    void everyKeyTheCodeUsesIsInItsBundle() {
        // A missing key comes back as the bare key.
        for (CommonErrorType type : CommonErrorType.values()) {
            // When description and key are equal the bundle has no entry, and the type name is
            // given as the failure message.
            assertNotEquals(type.getKey(), type.getDescription(), type.name());
        }
        for (CommonLogMessageType type : CommonLogMessageType.values()) {
            assertNotEquals(type.getKey(), ResourceCache.getLogMessageResource(type), type.name());
        }
        for (EmailCliOption option : EmailCliOption.values()) {
            // A description still holding "option_" is a key that was not resolved.
            assertEquals(-1, option.getDescription().indexOf("option_"), option.name());
        }
        for (String label : new String[] {"option_help_header", "option_version", "commonexec_success"}) {
            assertNotEquals(label, ResourceCache.getLabelResource(label));
        }
        // Both forms of the failure message must resolve, the one with a log path and the one
        // without.
        assertEquals(-1, CommonResourceMessageUtil.getProcessFailedMsg(Paths.get("run.log")).indexOf("commonexec_fail"));
        assertEquals(-1, CommonResourceMessageUtil.getProcessFailedMsg().indexOf("genericexec_fail"));
        // The build info version must have the form of three dotted numbers, such as 1.2.3.
        assertTrue(ResourceCache.getBuildInfoResource("version").matches("\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    void messageCarriesLabelCodeAndParameters() {
        CommonErrorException notFound = new CommonErrorException(CommonErrorType.FILE_NOT_FOUND, "/no/such.txt");
        // The file path fills the description's parameter.
        assertEquals("Error 2105: The file /no/such.txt does not exist.", notFound.getMessage());

        CommonErrorsException all = new CommonErrorsException(List.of(notFound,
                new CommonErrorException(CommonErrorType.EMAIL_PASSWORD_REQ)));
        // Messages join in list order with '\n' and no trailing newline.
        assertEquals("Error 2105: The file /no/such.txt does not exist.\nError 2000: The sender password is required.",
                all.getMessage());
        // True here because EMAIL_PASSWORD_REQ is in the list, which is taken to be an email
        // domain type.
        assertTrue(all.containsDomainType(CommonErrorDomainType.EMAIL));
    }

    @Test
    void originalErrorMessageComesFromTheWrappedErrors() {
        CommonErrorException missing = new CommonErrorException(CommonErrorType.EMAIL_SUBJECT_REQ);
        // A null logger is passed, and the message still comes from the wrapped error.
        assertEquals("Error 2002: The subject is required.", new CommonRuntimeException(missing, null).getOriginalErrorMessage());

        CommonErrorsException both = new CommonErrorsException(List.of(missing, new CommonErrorException(CommonErrorType.EMAIL_MSG_REQ)));
        assertEquals("Error 2002: The subject is required.\nError 2003: The message is required.",
                new CommonRuntimeException(both, null).getOriginalErrorMessage());
        // Built from a plain string, the original message is that string.
        assertEquals("plain", new CommonRuntimeException("plain", null).getOriginalErrorMessage());
    }
}
