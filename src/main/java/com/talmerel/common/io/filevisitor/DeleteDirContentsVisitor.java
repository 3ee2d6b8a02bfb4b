/*
 * Deletes everything below a directory, and optionally the directory itself, by walking it with
 * Files.walkFileTree. visitFile deletes each file, and postVisitDirectory deletes each directory
 * once its entries are gone. deleteAllFilesAndDir runs the walk, logs the file and directory
 * counts, and returns false if an IOException ends the walk.
 */
package com.talmerel.common.io.filevisitor;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.log4j.Logger;

/**
 * Simple visitor for recursively deleting contents of a directory, and optionally deleting top level dir.
 *
 */
public class DeleteDirContentsVisitor extends SimpleFileVisitor<Path> {
   private static Logger logger = null;

   private final boolean includeTopLevelDir;
   private final Path fromPath;
   long fileCount;
   long dirCount;

   public DeleteDirContentsVisitor(Path fromPath,
         boolean includeTopLevelDir) {
      logger = Logger.getLogger(DeleteDirContentsVisitor.class);
      fileCount = 0;
      dirCount = 0;
      this.includeTopLevelDir = includeTopLevelDir;
      this.fromPath = fromPath;
   }

   @Override
   public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
      Files.delete(file);
      fileCount++;
      return FileVisitResult.CONTINUE;
   }

   @Override
   public FileVisitResult postVisitDirectory(Path dir, IOException exc)
         throws IOException {
      if (exc == null) {
         // Deletes every directory except the start one when includeTopLevelDir is false; the
         // start one is found by a case-insensitive string compare with fromPath. For /tmp/x
         // holding sub/f.txt, sub is deleted either way and /tmp/x only when the flag is true.
         if ((!includeTopLevelDir && !dir.toString().equalsIgnoreCase(
                     fromPath.toString())) || (includeTopLevelDir == true)) {
            // postVisitDirectory runs after every entry of dir has been visited and deleted, so
            // the directory is empty here; Files.delete would fail on a non-empty one.
            Files.delete(dir);
            dirCount++;
         }
         return FileVisitResult.CONTINUE;
      } else {
         // directory iteration failed
         throw exc;
      }
   }
   
   /**
    * Prints the total number of files and dir deleted.
    */
   void done() {
      if (logger != null) {
         logger.info("Number of files deleted: " + fileCount);
         logger.info("Number of directories deleted: " + dirCount);
      }
   }

   public static boolean deleteAllFilesAndDir(Path fromPath,
         boolean includeTopLevelDir) {
      DeleteDirContentsVisitor finder = new DeleteDirContentsVisitor(fromPath,
            includeTopLevelDir);
      boolean isSuccess = true;
      try {
         // An IOException stops the walk, leaving whatever was not yet deleted in place.
         Files.walkFileTree(fromPath, finder);
      } catch (IOException e) {
         // Built only so its constructor logs the wrapped error; it is not thrown, and the false
         // return value reports the failure.
         new CommonRuntimeException(new CommonErrorException(
               CommonErrorType.FILE_IO_EXCEPTION, e.getMessage()), logger);
         isSuccess = false;
      }
      // Logs the counts even after a failure, showing how much was removed before the walk
      // stopped.
      finder.done();

      return isSuccess;
   }

}
