/*
 * Runs EmailCli.process with command-line arrays against an in-process GreenMail SMTPS server
 * shared by all the tests, and asserts on the exit code, the captured standard output and the
 * messages the server received. The server starts once before all tests and stops after them, and
 * mailboxes are purged before each test so message counts belong to that test alone. Each test
 * captures stdout into the output field and restores it afterwards, and send builds the common
 * sender, recipients and log file arguments ahead of the options specific to a test.
 */
package com.talmerel.common.email.view.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.mail.Address;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the email command line as main does, against an SMTPS server on 127.0.0.1:465, the port
 * that JavaMail uses for smtps.
 */
class EmailCliTest {

    private static final String SENDER = "sender@example.com";
    /**
     * Static because it is started and stopped by the static BeforeAll and AfterAll methods.
     */
    private static GreenMail greenMail;

    @TempDir
    Path dir;

    private String output;

    @BeforeAll
    static void startServer() {
        // The client trusts the server's own certificate.
        Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
        greenMail = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        greenMail.start();
        // The login is the sender address, and only the password secret is accepted, which
        // reportsARefusedLogin depends on.
        greenMail.setUser(SENDER, SENDER, "secret");
    }

    @AfterAll
    static void stopServer() {
        greenMail.stop();
    }

    @BeforeEach
    void emptyMailboxes() throws Exception {
        greenMail.purgeEmailFromAllMailboxes();
    }

    /**
     * stdout is swapped for a UTF-8 buffer, and the finally block restores it and keeps the text
     * even when process throws.
     */
    private int run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            return new EmailCli().process(args);
        } finally {
            System.setOut(out);
            output = buffer.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * The recipients are split on ';', and the log goes into the temporary folder.
     */
    private String[] send(String mainOption, String... more) {
        List<String> args = new ArrayList<>(Arrays.asList(mainOption, "--email-sender", SENDER,
                "--recipients", "one@example.com;two@example.com", "--log-file", dir.resolve("email.log").toString()));
        args.addAll(Arrays.asList(more));
        return args.toArray(new String[0]);
    }

    @Test
    void sendsOverSmtpsWithHtmlAndAttachments() throws Exception {
        Path first = Files.writeString(dir.resolve("first.txt"), "first attachment");
        Path second = Files.writeString(dir.resolve("second.txt"), "second attachment");

        // The attachment list uses "; " with a space, so padded paths must be accepted. The output
        // is passed as the failure message.
        assertEquals(0, run(send("-sse", "--email-password", "secret", "--subject", "Report", "--message", "<p>Hello</p>",
                "--smtp-host", "127.0.0.1", "--smtp-auth", "mail.smtps.auth", "--html-content-type",
                "--attachments", first + "; " + second)), output);

        MimeMessage[] received = greenMail.getReceivedMessages();
        // Two recipients give two received copies, one per mailbox.
        assertEquals(2, received.length);
        MimeMessage message = received[0];
        assertEquals("Report", message.getSubject());
        assertEquals(Set.of("one@example.com", "two@example.com"),
                Arrays.stream(message.getAllRecipients()).map(Address::toString).collect(Collectors.toSet()));
        Multipart parts = (Multipart) message.getContent();
        // The HTML body plus one part for each of the two attachments.
        assertEquals(3, parts.getCount());
        assertTrue(parts.getBodyPart(0).getContentType().startsWith("text/html"));
        assertEquals(Set.of("first.txt", "second.txt"),
                Set.of(parts.getBodyPart(1).getFileName(), parts.getBodyPart(2).getFileName()));
        // The log file is expected to mention the subject of the sent message.
        assertTrue(Files.readString(dir.resolve("email.log")).contains("Report"));
    }

    @Test
    void sendsWithTheGmailSettings() throws Exception {
        // What this checks is that -sg runs and a message reaches this local server.
        assertEquals(0, run(send("-sg", "--email-password", "secret", "--subject", "Gmail", "--message", "Hello")), output);
        assertEquals("Gmail", greenMail.getReceivedMessages()[0].getSubject());
    }

    @Test
    void reportsEveryInputProblemAtOnceAndSendsNothing() {
        // No password, subject or message is given, and one recipient is not an address. The exit
        // code is 1 and every error is printed in one run: 2000 password, 2002 subject, 2003
        // message, plus 2005.
        assertEquals(1, run("-sse", "--email-sender", SENDER, "--recipients", "one@example.com;not an address",
                "--smtp-host", "127.0.0.1", "--smtp-auth", "mail.smtps.auth", "--log-file", dir.resolve("email.log").toString()));
        for (String code : new String[] {"2000", "2002", "2003", "2005"}) {
            assertTrue(output.contains("Error " + code + ":"), output);
        }

        assertEquals(1, run(send("-sg", "--email-password", "secret", "--subject", "Gmail", "--message", "Hello",
                "--attachments", dir.resolve("missing.txt").toString())));
        assertTrue(output.contains("Error 2105:"), output);
        assertEquals(0, greenMail.getReceivedMessages().length);
    }

    @Test
    void reportsARefusedLogin() {
        // The server refuses this password, and the CLI reports it as 2006 with exit code 1.
        assertEquals(1, run(send("-sg", "--email-password", "wrong", "--subject", "Gmail", "--message", "Hello")));
        assertTrue(output.contains("Error 2006:"), output);
    }

    @Test
    void printsHelpAndVersion() {
        // Help and version each exit with 0, and -lf gives them a log file in the temporary
        // folder.
        assertEquals(0, run("-h", "-lf", dir.resolve("email.log").toString()));
        assertTrue(output.contains("--send-smtp-email"), output);
        assertEquals(0, run("-vn", "-lf", dir.resolve("email.log").toString()));
        assertTrue(output.startsWith("Version of email-cli.jar"), output);
    }

    @Test
    void refusesCommandLinesItCannotRun() {
        String log = dir.resolve("email.log").toString();
        // No arguments, -sse alone, a stray extra word and a lone --subject each fail with their
        // own code at the start of or within the output.
        assertEquals(1, run());
        assertTrue(output.startsWith("Error 2203:"), output);
        assertEquals(1, run("-sse"));
        assertTrue(output.startsWith("Error 2204:"), output);
        assertEquals(1, run("-h", "-lf", log, "stray"));
        assertTrue(output.contains("Error 2202: Not a valid argument: stray"), output);
        assertEquals(1, run("--subject", "only a subject", "-lf", log));
        assertTrue(output.contains("Error 2201:"), output);
    }
}
