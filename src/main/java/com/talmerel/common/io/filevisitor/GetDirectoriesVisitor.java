package com.talmerel.common.io.filevisitor;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.util.ResourceCache;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A simple visitor to get the list of directories contained in a specified directory path
 *
 */
public class GetDirectoriesVisitor extends SimpleFileVisitor<Path> {
   private static Logger logger = null;

   final Path startPath;                  // Directory path to start matching dirs from
   final PathMatcher matcher;             // Matcher to test if a path meets the criteria (see doc for java.nio.file.FileSystems)
   List<Path> dirFoundPaths;              // List of the paths for the directories found
   long count;                            // Number of directories found

   /**
    * Constructor
    * 
    * @param startPath - Directory to check for files
    * @param pattern - Pattern to match (or null for all contained dirs)
    */
   GetDirectoriesVisitor(Path startPath, String pattern) {
      logger = Logger.getLogger(GetDirectoriesVisitor.class);

      if (startPath == null) {
         throw new CommonRuntimeException(ResourceCache.getErrorMessageResource(
               "req_args_null", "startPath"), logger);
      }
      // the starting directory 
      this.startPath = startPath;     
      
      // default is to match all directories... can specify a pattern to filter down to a subset
      if (pattern == null) {
         matcher = null;
      } else {
         matcher = FileSystems.getDefault().getPathMatcher(
               "glob:" + pattern.trim());
      }

      dirFoundPaths = new ArrayList<Path>();

      if (logger != null) {
         logger.info("Searching for directories with pattern " + pattern + " starting with " +startPath.toString());
      }
      count = 0;
   }

   @Override
   public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
      // The start directory is also pre-visited, so with no pattern it is included in the list and
      // the count.
      if (matcher == null || matcher.matches(dir)) {
         count++;
         dirFoundPaths.add(dir);
      }
      return FileVisitResult.CONTINUE;
   }

   /**
    * Returns the list of directory paths found.
    * 
    * @return The paths
    */
   public List<Path> getDirectoriesFound() {
      // This returns the live list, not a copy.
      return dirFoundPaths;
   }

   /**
    * Prints the total number of dirs found.
    */
   void done() {
      if (logger != null) {
         logger.info("Number of directories found: " + count);
      }
   }

   /**
    * Finds all directories under the startPath meeting the matcher criteria, to the full depth of the dir structure
    * 
    * @param startPath - directory to start at
    * @param pattern - pattern to match against (of null to match all)
    */
   public static GetDirectoriesVisitor createVisitorAndWalkTree(Path startPath,
         String pattern) {
      // Integer.MAX_VALUE means no depth limit.
      return createVisitorAndWalkTree( startPath, pattern, Integer.MAX_VALUE);
   }

   /**
    * Finds all directories under the startPath meeting the matcher criteria, to the specified depth
    * of directory structure
    * 
    * @param startPath - directory to start at
    * @param pattern - pattern to match against (of null to match all)
    * @param depth - depth of the directory structure to search
    */
   public static GetDirectoriesVisitor createVisitorAndWalkTree( Path startPath, String pattern, 
         int depth) {
      // The constructor runs before the existence check, so a null startPath throws. A missing
      // directory yields an empty list, and done logs 0.
      GetDirectoriesVisitor finder = new GetDirectoriesVisitor(startPath, pattern);

      if (startPath != null && startPath.toFile().exists()) {
         try {
            EnumSet<FileVisitOption> opts = EnumSet.noneOf(FileVisitOption.class);
            // Directories at the maximum depth reach visitFile, not preVisitDirectory, so they are
            // not collected. Depth 2 collects startPath and its direct subdirectories, while depth
            // 0 collects nothing.
            Files.walkFileTree(startPath, opts, depth, finder); // doesn't follow symbolic links
         } catch (IOException e) {
            // The failure is only logged; whatever was found before it is still returned.
            new CommonRuntimeException(new CommonErrorException(
                  CommonErrorType.FILE_IO_EXCEPTION, e.getMessage()), logger);
         }
      }
      finder.done();

      return finder;
   }
   
   // FOR TESTING ONLY!!! - PUT INTO A JUNIT TEST EVENTUALLY!
   public static void main(String[] args) {
      GetDirectoriesVisitor visitor = GetDirectoriesVisitor.createVisitorAndWalkTree(
            Paths.get("C:\\Users\\Admin\\Example_Data\\LRM\\staging\\sendkits\\ftp"), "**/PREP_KIT_*");
      System.out.println("found " + visitor.count);
      // print directories found
      for(Path path : visitor.getDirectoriesFound()) {
         System.out.println(path.toString());
      }
   }
}
