/*
 * Defines the options the email command line accepts, each with a short name, a long name, a
 * resource key for its help text, an optional value type and an optional example command. The
 * constructors chain down to the five-argument one. The three-argument form makes a flag with no
 * value. The form taking a String adds an example command to a flag. The form taking a Class makes
 * an option that takes a value of that type. The five-argument form also marks whether that value
 * may be omitted. getDescription looks up the help text through ResourceCache and passes the
 * example command as a parameter when one is present.
 */
package com.talmerel.common.email.view.console;

import com.talmerel.common.util.ResourceCache;
import com.talmerel.common.view.console.CommonCliOption;

public enum EmailCliOption implements CommonCliOption
{
    /**
     * Both send options use the example-command constructor, so they take no value themselves;
     * their example text is inserted into the help description.
     */
    SEND_SMTP_EMAIL(            "sse", 
                                "send-smtp-email", 
                                "option_send_smtp_email", 
                                "email-cli.jar -sse --email-sender <email> --email-password <password> --message <message text> " +
                                        "--recipients <aaa@xyz.com; bbb@xyz.com> --subject <subject line text> " +
                                        "--log-file <location of log file> --smtp-host <host> --smtp-auth <auth>"),
    SEND_GMAIL(                 "sg", 
                                "send-gmail", 
                                "option_send_gmail", 
                                "email-cli.jar -sg --email-sender <email> --email-password <password> --message <message text> " +  
                                        "--recipients <aaa@xyz.com; bbb@xyz.com> --subject <subject line text> " + 
                                        "--log-file <location of log file>"), 
    /**
     * Passing String.class makes the option take a value; hasArg returns true for these.
     */
    ATTACHMENTS(                "a", 
                                "attachments", 
                                "option_attachments", 
                                String.class),
    EMAIL_SENDER(               "es", 
                                "email-sender", 
                                "option_email_sender", 
                                String.class),
    /**
     * The only constant passing true for an optional argument, so hasOptionalArg returns true for
     * the password alone.
     */
    EMAIL_PASSWORD(             "ep", 
                                "email-password", 
                                "option_email_password", 
                                String.class,
                                true),
    MSG(                        "msg", 
                                "message", 
                                "option_message", 
                                String.class),
    /**
     * The three-argument constructor makes this a plain flag with no value and no example.
     */
    HTML_CONTENT_TYPE(          "html", 
                                "html-content-type", 
                                "option_html"),
    RECIPIENTS(                 "r", 
                                "recipients", 
                                "option_recipients", 
                                String.class),
    SMTP_AUTH(                  "sa", 
                                "smtp-auth", 
                                "option_smtp_auth", 
                                String.class),
    SMTP_HOST(                  "sh", 
                                "smtp-host", 
                                "option_smtp_host", 
                                String.class),
    SUBJECT(                    "s", 
                                "subject", 
                                "option_subject", 
                                String.class),
    LOG_FILE(                   "lf",
                                "log-file",
                                "option_log_file",
                                String.class),
    /**
     * EmailCli prints no success message when either of these two flags is present.
     */
    HELP(                   "h", 
                                "help", 
                                "option_help"),
    VERSION(                   "vn", 
                                "version", 
                                "option_version");         
    
    private final String shortOptName;
    private final String longOptName;
    private final String descKey;
    private final boolean hasArgument;
    private final boolean isOptionalArg;
    /**
     * Left non-final because the example-command constructor assigns it after delegating with
     * this(...), and a delegating constructor cannot assign final fields; it stays null for every
     * constant except the two send options.
     */
    private String exampleCommand;
    /**
     * Null means the option takes no value; hasArgument is derived from it.
     */
    private final Class typeClass;
    
    private EmailCliOption(String shortOptName, String longOptName, String descKey)
    {
        // The cast to Class selects the Class overload; an uncast null would match both the String
        // and the Class four-argument constructors and fail to compile.
        this(shortOptName, longOptName, descKey, (Class) null);
    }
    
    private EmailCliOption(String shortOptName, String longOptName, String descKey, String exampleCommand)
    {
        this(shortOptName, longOptName, descKey, (Class) null);
        this.exampleCommand = exampleCommand;
    }
    
    private EmailCliOption(String shortOptName, String longOptName, String descKey, Class typeClass)
    {
        this(shortOptName, longOptName, descKey, typeClass, false);
    }

    private EmailCliOption(String shortOptName, String longOptName, String descKey, Class typeClass, boolean isOptionalArg)
    {
        this.shortOptName = shortOptName;
        this.longOptName = longOptName;
        this.descKey = descKey;
        this.typeClass = typeClass;
        // For example, MSG passes String.class, so hasArgument is true; HELP passes null, so it is
        // false.
        this.hasArgument = ! (typeClass == null);
        this.isOptionalArg = isOptionalArg;
    }    
    
    @Override
    public String getShortOptionName()
    {
        return shortOptName;
    }

    @Override
    public String getLongOptionName()
    {
        return longOptName;
    }
    
    @Override
    public String getExampleCommand()
    {
        return exampleCommand;
    }


    @Override
    public boolean hasArg()
    {
        return hasArgument;
    }
    
    @Override
    public boolean hasOptionalArg()
    {
        return isOptionalArg;
    }
    

    @Override
    public String getDescription()
    {
        // For SEND_GMAIL, the key "option_send_gmail" is resolved with the example command as its
        // parameter; options without an example use the key alone.
        if(this.exampleCommand == null)
        	return ResourceCache.getLabelResource(descKey) + "\n";
        else
            return ResourceCache.getLabelResource(descKey, exampleCommand) + "\n";
    }

    @Override
    public Class getTypeClass()
    {
        return typeClass;
    }

}
