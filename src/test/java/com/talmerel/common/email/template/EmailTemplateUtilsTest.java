/*
 * Renders Velocity templates through EmailTemplateUtils from a folder given by path, checking that
 * a second call with another folder picks up that folder's template of the same name. It also
 * checks that a null context is refused with a message naming the missing argument.
 */
package com.talmerel.common.email.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.common.exception.CommonRuntimeException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.velocity.VelocityContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmailTemplateUtilsTest {

    @TempDir
    Path dir;

    @Test
    void rendersATemplateFromAFolder() throws Exception {
        Files.writeString(dir.resolve("welcome.vm"), "Dear $name, your order $order has shipped.");
        VelocityContext context = new VelocityContext();
        context.put("name", "Ada");
        context.put("order", "A-17");

        // $name and $order are filled in from the context.
        assertEquals("Dear Ada, your order A-17 has shipped.",
                new EmailTemplateUtils().loadContentIntoTemplateFile(dir.toString(), context, "welcome.vm"));

        // A later call with another folder renders the template of that folder.
        Path other = Files.createDirectory(dir.resolve("other"));
        Files.writeString(other.resolve("welcome.vm"), "Hello $name.");
        // Same template name and context but a new folder, so this output can only come from the
        // second file.
        assertEquals("Hello Ada.", new EmailTemplateUtils().loadContentIntoTemplateFile(other.toString(), context, "welcome.vm"));
    }

    @Test
    void refusesAMissingArgument() {
        CommonRuntimeException e = assertThrows(CommonRuntimeException.class,
                () -> new EmailTemplateUtils().loadContentIntoTemplateFile(dir.toString(), null, "welcome.vm"));
        // The message names the missing argument, vContext, and is also used as the failure text.
        assertTrue(e.getMessage().contains("vContext"), e.getMessage());
    }
}
