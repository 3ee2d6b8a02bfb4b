/*
 * Copies a directory tree into another directory by walking the source with Files.walkFileTree.
 * preVisitDirectory recreates each directory under the destination before its entries are visited,
 * and visitFile copies each file to the same relative location there. copyAllFilesInDir builds the
 * visitor, runs the walk, logs the file count through done() and reports success as a boolean.
 */
package com.talmerel.common.io.filevisitor;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;
import com.talmerel.common.util.ResourceCache;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.log4j.Logger;

/**
 * A simple visitor to copy all contents of a directory to a destination directory
 *
 */
public class CopyAllDirContentsVisitor extends SimpleFileVisitor<Path> {
   /**
    * Shared by all instances and reassigned by each constructor; the static helper reads it in its
    * catch block, after the constructor has set it.
    */
   private static Logger logger = null;

   final Path fromPath;
   final Path toPath;
   /**
    * Not final, so MoveAllDirContentsVisitor can use the same option when moving.
    */
   StandardCopyOption copyOption = StandardCopyOption.REPLACE_EXISTING;
   long count;

   /**
    * Constructor
    * 
    * @param fromPath - Directory to copy files from
    * @param toPath - Directory to copy files to
    */
   CopyAllDirContentsVisitor(Path fromPath, Path toPath) {
      logger = Logger.getLogger(CopyAllDirContentsVisitor.class);

      if (fromPath == null || toPath == null) {
         throw new CommonRuntimeException(ResourceCache.getErrorMessageResource(
               "req_args_null", "fromPath, toPath"), logger);
      }
      this.fromPath = fromPath;
      this.toPath = toPath;

      if (logger != null) {
         logger.info("Copying files from " + fromPath.toString() + " to "
               + toPath.toString());
      }
      count = 0;
   }

   @Override
   public FileVisitResult preVisitDirectory(Path dir,
         BasicFileAttributes attrs) throws IOException {      
      // For fromPath /src, toPath /dst and dir /src/a/b the target is /dst/a/b; the root
      // relativizes to an empty path, so it resolves to /dst itself.
      Path targetPath = toPath.resolve(fromPath.relativize(dir));

      // createDirectories also creates missing parents, so toPath need not exist before the walk.
      if(!Files.exists(targetPath)){
          Files.createDirectories(targetPath);
      }               

      return FileVisitResult.CONTINUE;
  }

   @Override
   public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
         throws IOException {
      // The parent directory already exists here because preVisitDirectory ran first;
      // REPLACE_EXISTING overwrites a file of the same name instead of failing.
      Files.copy(file, toPath.resolve(fromPath.relativize(file)), copyOption);
      count++;
      return FileVisitResult.CONTINUE;
   }

   /**
    * Prints the total number of files copied.
    */
   void done() {
      if (logger != null) {
         logger.info("Number of files copied: " + count);
      }
   }

   public static boolean copyAllFilesInDir(Path fromPath,
         Path toPath) {
      boolean isSuccess = true;
      CopyAllDirContentsVisitor finder = new CopyAllDirContentsVisitor(
            fromPath, toPath);
      try {
         // An IOException stops the walk at the failing entry, and files copied before it stay in
         // place.
         Files.walkFileTree(fromPath, finder); // will not follow any symbolic links
      } catch (IOException e) {
         // Built only so its constructor logs the wrapped error; it is not thrown, so failure
         // reaches the caller through the return value.
         new CommonRuntimeException(new CommonErrorException(
               CommonErrorType.FILE_IO_EXCEPTION, e.getMessage()), logger);
         isSuccess = false;
      }
      // Runs after a failure too, so the logged count then shows how many files were copied before
      // the walk stopped.
      finder.done();

      return isSuccess;
   }
}
