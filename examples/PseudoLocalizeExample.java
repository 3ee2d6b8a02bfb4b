// Pseudo-localizes a .properties file by a configuration XML, through the library in the built jar:
//   java -cp target/email-cli.jar examples/PseudoLocalizeExample.java examples/pseudoloc.xml <source.properties> <target.properties>
import com.talmerel.common.controller.SingletonControllerFactory;
import com.talmerel.common.logging.Log4jUtils;
import com.talmerel.common.pseudoloc.PseudoLocSupportedParamEnum;
import com.talmerel.common.pseudoloc.PseudoLocalizeUtils;
import com.talmerel.common.pseudoloc.xml.PseudoLocConfigXmlHandler;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;

public class PseudoLocalizeExample {

    public static void main(String[] args) throws Exception {
        // The log file is set up before the logger is obtained and before any configuration is
        // read.
        Log4jUtils.setLogger("pseudoloc.log");
        Logger logger = Logger.getLogger(PseudoLocalizeExample.class);

        // args[0] is the configuration XML, read once and shared by the sample string and the file
        // run below.
        PseudoLocConfigXmlHandler handler = PseudoLocConfigXmlHandler.readPseudoLocConfigXmlHandler(new File(args[0]), logger);
        // A single string run through the same rules that the file run uses for properties values.
        System.out.println(PseudoLocalizeUtils.pseudoLocalizeText("Hello {0}", handler, PseudoLocSupportedParamEnum.PROPERTIES));

        File target = new File(args[2]);
        // args[1] is the source and args[2] the target, both read and written as UTF-8.
        SingletonControllerFactory.getInstance().createPseudoLocController()
                .processPseudoLocFile(new File(args[1]), target, true, handler, "UTF-8", "UTF-8");
        // Prints the target as it was written, so the result shows without opening the file.
        System.out.print(Files.readString(target.toPath()));
    }
}
