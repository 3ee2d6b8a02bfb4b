package com.talmerel.common.util;

import static com.talmerel.common.ErrorCodes.codeOf;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talmerel.common.io.UnicodeBOMInputStream.BOM;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	private static final String TEXT = "Grüße\nzweite Zeile";

	@TempDir
	Path dir;

	File write(String name, byte[] mark, Charset charset) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(mark);
		bytes.write(TEXT.getBytes(charset));
		return Files.write(dir.resolve(name), bytes.toByteArray()).toFile();
	}

	void assertReadsWhole(File file, Charset charset, BOM expected) throws Exception {
		Map<BufferedReader, BOM> map = FileUtils.getBufferedReaderAndBom(file, charset, true);
		BufferedReader reader = map.keySet().iterator().next();
		assertEquals(expected, map.get(reader));
		try (reader) {
			assertEquals("Grüße", reader.readLine());
			assertEquals("zweite Zeile", reader.readLine());
		}
	}

	@Test
	void readsTextBehindEachByteOrderMark() throws Exception {
		assertReadsWhole(write("none.txt", new byte[0], StandardCharsets.UTF_8), StandardCharsets.UTF_8, BOM.NONE);
		assertReadsWhole(write("utf8.txt", new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, StandardCharsets.UTF_8),
				StandardCharsets.UTF_8, BOM.UTF_8_WITH_BOM);
		assertReadsWhole(write("utf16le.txt", new byte[] {(byte) 0xFF, (byte) 0xFE}, StandardCharsets.UTF_16LE),
				StandardCharsets.UTF_16LE, BOM.UTF_16_LE);
	}

	@Test
	void refusesCharsetsThatDoNotFitTheMark() throws Exception {
		File utf8 = write("utf8.txt", new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, StandardCharsets.UTF_8);
		assertEquals(2112, codeOf(() -> FileUtils.getBufferedReaderAndBom(utf8, StandardCharsets.ISO_8859_1, true)));
		assertEquals(2111, codeOf(() -> FileUtils.getBufferedReaderAndBom(utf8, StandardCharsets.UTF_16LE, true)));
		File plain = write("plain.txt", new byte[0], StandardCharsets.UTF_8);
		assertEquals(2113, codeOf(() -> FileUtils.getBufferedReaderAndBom(plain, StandardCharsets.UTF_16, true)));
	}

	@Test
	void matchesCharsetsByNameOrAlias() {
		assertEquals(StandardCharsets.UTF_8, FileUtils.getMatchingCharset("utf8"));
		assertEquals(2102, codeOf(() -> FileUtils.getMatchingCharset(null)));
		assertEquals(2101, codeOf(() -> FileUtils.getMatchingCharset("no-such-charset")));
	}
}
