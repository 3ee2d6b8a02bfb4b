/*
 * Command-line entry point for the email tool. main builds an EmailCli, runs process on the
 * arguments and exits with its result: 0 on success and 1 on any failure. process parses the
 * arguments against EmailCliOption and requires at least one option and a non-blank --log-file. It
 * then points logging at that file and hands the parsed options to the email controller from
 * SingletonControllerFactory. Finally it prints a success line, or the error text followed by a
 * message naming the log file.
 */
package com.talmerel.common.email.view.console;

import com.talmerel.common.controller.SingletonControllerFactory;
import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.logging.Log4jUtils;
import com.talmerel.common.util.CommonResourceMessageUtil;
import com.talmerel.common.util.ResourceCache;
import com.talmerel.common.view.console.CommonCliOptionParser;
import com.talmerel.common.view.console.CommonCliOptions;
import com.talmerel.common.view.console.CommonConsole;

import java.nio.file.Paths;

import org.apache.log4j.Logger;

public class EmailCli
{
    Logger logger;
        
    /**
     * Holds an empty option set until process replaces it with the parse result.
     */
    private CommonCliOptions<EmailCliOption> optionValues;
    
    private CommonConsole console = CommonConsole.getCommonConsole();

    /**
     * Email CLI Exec, constructor.
     */
    public EmailCli()
    {
        optionValues = new CommonCliOptions<EmailCliOption>();
    }

    public int process(String[] args)
    {
        int returnValue = 0;
        boolean isSuccess = false;
        String logFileLocation = "";

        // The same heading is used for every help printout in process.
        String optionHeading = ResourceCache.getLabelResource("option_help_header");

        CommonCliOptionParser<EmailCliOption> emailCliOptions = new CommonCliOptionParser<EmailCliOption>(EmailCliOption.class);
        try
        {
            // A parse failure throws CommonRuntimeException, which the outer catch turns into a
            // help printout, the error message and a return value of 1.
            optionValues = emailCliOptions.parseOptions(args);
            
            // With no options at all, the missing-parameters error and help are shown, and 1 is
            // returned before any logging is set up.
            if (optionValues.isEmpty())
            {
                console.println((new CommonErrorException(CommonErrorType.CLI_OPTIONS_MISSING_PARAMS)).getMessage());
                          
                (new CommonCliOptionParser<EmailCliOption>(EmailCliOption.class)).printCliHelp(optionHeading);
                
                returnValue = 1;
            }

            else
            {
                logFileLocation = optionValues.getOptionValue(EmailCliOption.LOG_FILE);

                // The log file is checked even for -h or -vn, so "-h" on its own fails here with
                // the missing-log-location error and returns 1.
                if (logFileLocation == null || logFileLocation.trim().isEmpty())
                {
                    console.println((new CommonErrorException(CommonErrorType.CLI_OPTIONS_MISSING_LOG_LOCATION).getMessage()));  
                    (new CommonCliOptionParser<EmailCliOption>(EmailCliOption.class)).printCliHelp(optionHeading);
                    
                    returnValue = 1;
                }
               
                else
                {
                    // The controller step below runs only if Log4jUtils.setLogger reports true for
                    // this location; false makes the return value 1.
                    returnValue = (Log4jUtils.setLogger(logFileLocation) ? 0 : 1);
                }
               
                if (returnValue == 0)
                {
                    String errorMsg = "";
                    try
                    {
                        // A CommonRuntimeException from the controller is caught, and its original
                        // exception's message is kept for display; isSuccess stays false, so the
                        // failure branch runs.
                        isSuccess = SingletonControllerFactory.getInstance().createEmailController().processTask(optionValues);
                    }
                    catch (CommonRuntimeException e)
                    {
                        errorMsg = e.getOriginalException().getMessage();
                    }
                    
                    if (isSuccess)
                    {
                        // success message is suppressed for the -h and -vn options
                        if(optionValues.containsOption(EmailCliOption.HELP) || 
                           optionValues.containsOption(EmailCliOption.VERSION) )
                        {
                            //do nothing 
                        }
                        else
                        {
                            console.println(ResourceCache.getLabelResource("commonexec_success"));
                        }
                    }
                    else
                    {
                        // errorMsg is still "" when processTask simply returned false, so an empty
                        // line is printed; a null message from the original exception is skipped.
                        if (errorMsg != null)
                        {   
                            console.println(errorMsg);
                        }
                            
                        // Points the user at the log file for details; logFileLocation is
                        // non-blank here because the check above passed.
                        console.format(CommonResourceMessageUtil.getProcessFailedMsg(Paths.get(logFileLocation)));
                        returnValue = 1;
                    }
                    console.println(""); // newline for spacing
                }    
            }          
        }
        catch (CommonRuntimeException e)
        {                      
            (new CommonCliOptionParser<EmailCliOption>(EmailCliOption.class)).printCliHelp(optionHeading);
            console.println(e.getMessage());
            returnValue = 1;
        }
        return returnValue;
    }
    
    /**
     * Main entry to the CLI app
     * 
     * @param args command line arguments
     */
    public static void main(String... args)
    {
        EmailCli emailExec = new EmailCli();
        int returnValue = emailExec.process(args);

        // The exit status is the value from process, so scripts can test for 0 or 1.
        System.exit(returnValue);
    }
}
