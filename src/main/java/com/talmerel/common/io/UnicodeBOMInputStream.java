package com.talmerel.common.io;

import com.talmerel.common.exception.CommonErrorException;
import com.talmerel.common.exception.CommonErrorType;
import com.talmerel.common.exception.CommonRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

import org.apache.log4j.Logger;

/**
 * An InputStream over another one that detects a leading Unicode byte-order mark when it is built.
 * The mark stays in the stream until skipBOM is called, so without that call its bytes are read
 * as content.
 */
public class UnicodeBOMInputStream extends InputStream {
   private static Logger logger = Logger.getLogger(UnicodeBOMInputStream.class);

   public enum BOM {
      NONE(),
      UTF_8_WITH_BOM(0xEF, 0xBB, 0xBF),
      UTF_16_LE(0xFF, 0xFE),
      UTF_16_BE(0xFE, 0xFF),
      UTF_32_LE(0xFF, 0xFE, 0x00, 0x00),
      UTF_32_BE(0x00, 0x00, 0xFE, 0xFF);

      final int[] bytes;

      BOM(int... bytes) {
         this.bytes = bytes;
      }

      boolean isAtStartOf(byte[] head, int length) {
         if (length < bytes.length) {
            return false;
         }
         for (int i = 0; i < bytes.length; i++) {
            if ((head[i] & 0xFF) != bytes[i]) {
               return false;
            }
         }
         return true;
      }
   }

   private final PushbackInputStream in;
   private final BOM bom;

   public UnicodeBOMInputStream(InputStream inputStream) {
      in = new PushbackInputStream(inputStream, 4);
      byte[] head = new byte[4];
      BOM found = BOM.NONE;
      try {
         int length = in.readNBytes(head, 0, head.length);
         // The longest mark that fits wins, so a UTF-32LE mark is not taken for UTF-16LE.
         for (BOM candidate : BOM.values()) {
            if (candidate.isAtStartOf(head, length) && candidate.bytes.length > found.bytes.length) {
               found = candidate;
            }
         }
         in.unread(head, 0, length);
      } catch (IOException e) {
         throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_IO_EXCEPTION, e.getMessage()), logger);
      }
      bom = found;
   }

   public BOM getBOM() {
      return bom;
   }

   /**
    * Reads past the mark, so that later reads start at the content.
    */
   public void skipBOM() {
      try {
         in.skipNBytes(bom.bytes.length);
      } catch (IOException e) {
         throw new CommonRuntimeException(new CommonErrorException(CommonErrorType.FILE_IO_EXCEPTION, e.getMessage()), logger);
      }
   }

   @Override
   public int read() throws IOException {
      return in.read();
   }

   @Override
   public int read(byte[] b, int off, int len) throws IOException {
      return in.read(b, off, len);
   }

   @Override
   public void close() throws IOException {
      in.close();
   }
}
