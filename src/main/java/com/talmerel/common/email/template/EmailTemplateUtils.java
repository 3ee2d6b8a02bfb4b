/*
 * Renders a Velocity template held in a given directory into a string. The only method builds a
 * new VelocityEngine for each call, sets it to load files from the caller's path with caching off,
 * and routes Velocity's own logging to this class's Log4j logger. It then loads the named template
 * and merges the caller's context into it. The engine must be initialised before the template is
 * fetched.
 */
package com.talmerel.common.email.template;

import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.util.ResourceCache;

import java.io.StringWriter;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class EmailTemplateUtils{
    
    Logger logger = Logger.getLogger(EmailTemplateUtils.class);
 
    public String loadContentIntoTemplateFile(String resourceAbsolutePath, VelocityContext vContext, String templateName)
    {
        // All three arguments are required; any null throws CommonRuntimeException, with the
        // "req_args_null" message naming the three parameters.
        if(resourceAbsolutePath == null || vContext == null || templateName == null)
            throw new CommonRuntimeException(ResourceCache.getErrorMessageResource("req_args_null", "resourceAbsolutePath, vContext, templateName"), logger);
        
        Properties prop = new Properties();
        prop.setProperty("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.FileResourceLoader");
        // Caching off together with a zero check interval means a template file edited on disk is
        // read fresh rather than served from memory.
        prop.setProperty("file.resource.loader.cache", "false");
        prop.setProperty("file.resource.loader.modificationCheckInterval", "0");
        prop.setProperty("resource.loader", "file");
        prop.setProperty("file.resource.loader.path", resourceAbsolutePath);
        prop.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
        // Velocity log lines go out under this class's logger name, so they follow the same Log4j
        // configuration as the rest of this class.
        prop.setProperty("runtime.log.logsystem.log4j.logger",logger.getName());
        VelocityEngine engine = new VelocityEngine();
        try
        {
            // Each call sets up its own engine, so the directory of this call is the one searched.
            engine.init(prop);
        }
        catch(Exception e)
        {
            // The stack trace is printed before rethrowing, so an init failure is visible on the
            // console even if the caller swallows the exception.
            e.printStackTrace();
            throw (e);
        }
        // The template name is resolved relative to resourceAbsolutePath, the only loader path
        // configured above.
        Template template = engine.getTemplate(templateName);
        StringWriter writer = new StringWriter();
        // Merging writes the rendered text into the in-memory writer, whose contents become the
        // return value.
        template.merge(vContext, writer);
        return writer.toString();
    }
}
