package com.talmerel.common.io.filevisitor;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import org.apache.log4j.Logger;

/**
 * Simple class for moving contents of a specified directory, including subdirectories
 * 
 * Built by extending "CopyAllDirContentsVisitor", which recursively copies.
 *
 */
public class MoveAllDirContentsVisitor extends CopyAllDirContentsVisitor {
   
   /**
    * This logger hides the superclass's; done and moveAllFilesInDir use this one, which the
    * constructor sets.
    */
   private static Logger logger = null;
   private final boolean includeTopLevelDirDelete;

   /**
    * Constructor
    * 
    * @param fromPath
    * @param toPath
    * @param includeTopLevelDirDelete - to delete(rename) the top level directory, use true
    */
   public MoveAllDirContentsVisitor(Path fromPath, Path toPath, boolean includeTopLevelDirDelete) {
      super(fromPath, toPath);
      logger = Logger.getLogger(MoveAllDirContentsVisitor.class);
      this.includeTopLevelDirDelete = includeTopLevelDirDelete;
   }
   
   /* (non-Javadoc)
 * @see com.talmerel.common.io.filevisitor.CopyAllDirContentsVisitor#visitFile(java.nio.file.Path, java.nio.file.attribute.BasicFileAttributes)
 */
@Override
   public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
      // Target directories already exist because the inherited preVisitDirectory creates them
      // first. The inherited REPLACE_EXISTING overwrites files at the target.
      Files.move(file, toPath.resolve(fromPath.relativize(file)), copyOption); 
      // Only files are counted; deleted directories are not.
      count++;
      return FileVisitResult.CONTINUE;
   }

   /**
    * Deletion of directories occurs here
    */
   @Override
   public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
      if (exc == null) {
         // Runs after a directory's contents have been moved out, so it is empty. The start
         // directory is kept unless includeTopLevelDirDelete is true, and it is recognized by a
         // case-insensitive string comparison.
         if ( (!includeTopLevelDirDelete && !dir.toString().equalsIgnoreCase(fromPath.toString())) 
               || (includeTopLevelDirDelete == true) ) {
            Files.delete(dir);
         }
         return FileVisitResult.CONTINUE;
      } else {
         // directory iteration failed
         throw exc;
      }
   }
   
   /* (non-Javadoc)
 * @see com.talmerel.common.io.filevisitor.CopyAllDirContentsVisitor#done()
 */
@Override
   void done() {
      if (logger != null) {
         logger.info("Number of files moved: " + count);
      }
   }
   
   /**
    * Method to recursively move the contents of a directory
    * 
    * @param fromPath
    * @param toPath
    * @param includeTopLevelDirDelete
    * @return - true if operation was successful
    */
   public static boolean moveAllFilesInDir(Path fromPath, Path toPath, boolean includeTopLevelDirDelete) {
      boolean isSuccess = true;
      MoveAllDirContentsVisitor finder = new MoveAllDirContentsVisitor(fromPath, toPath, includeTopLevelDirDelete);
      try {
         Files.walkFileTree(fromPath,  finder); 
      } catch (IOException e) {
         // Logged, not thrown. Files moved before the failure stay at the target, and false is
         // returned.
         new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_IO_EXCEPTION, e.getMessage()), logger);
         isSuccess = false;
      }
      finder.done();

      return isSuccess;
   }
}
