/*
 * Exercises FileUtils end to end on files under a temporary folder. getBufferedReaderAndBom reads
 * files with and without a byte-order mark and rejects charsets that do not fit the mark. Charset
 * lookup, path joining, comparing and relative-path finding are checked next, along with path
 * validation. Writing lines, building a temp file from bytes, and encode are covered last.
 * Failures are checked by the error code codeOf reports for each call.
 */
package com.talmerel.common.util;

import static com.talmerel.common.ErrorCodes.codeOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talmerel.common.controller.ControllerUtils;
import com.talmerel.common.io.UnicodeBOMInputStream.BOM;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

	/**
	 * The non-ASCII letters make any wrong decoding or unskipped mark show up in the exact
	 * readLine comparisons.
	 */
	private static final String TEXT = "Grüße\nzweite Zeile";
	private static final byte[] UTF_8_MARK = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};

	@TempDir
	Path dir;

	/**
	 * Writes the mark bytes first, then TEXT encoded in the given charset, so the mark sits before
	 * the first line.
	 */
	File write(String name, byte[] mark, Charset charset) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(mark);
		bytes.write(TEXT.getBytes(charset));
		return Files.write(dir.resolve(name), bytes.toByteArray()).toFile();
	}

	/**
	 * The returned map holds a single reader paired with its detected mark; the first line must
	 * equal "Grüße" exactly, so the reader has to start after the mark.
	 */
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
		assertReadsWhole(write("utf8.txt", UTF_8_MARK, StandardCharsets.UTF_8),
				StandardCharsets.UTF_8, BOM.UTF_8_WITH_BOM);
		assertReadsWhole(write("utf16le.txt", new byte[] {(byte) 0xFF, (byte) 0xFE}, StandardCharsets.UTF_16LE),
				StandardCharsets.UTF_16LE, BOM.UTF_16_LE);
	}

	@Test
	void refusesCharsetsThatDoNotFitTheMark() throws Exception {
		File utf8 = write("utf8.txt", UTF_8_MARK, StandardCharsets.UTF_8);
		// A UTF-8-marked file read as ISO_8859_1 and read as UTF_16LE give two different codes.
		assertEquals(2112, codeOf(() -> FileUtils.getBufferedReaderAndBom(utf8, StandardCharsets.ISO_8859_1, true)));
		assertEquals(2111, codeOf(() -> FileUtils.getBufferedReaderAndBom(utf8, StandardCharsets.UTF_16LE, true)));
		File plain = write("plain.txt", new byte[0], StandardCharsets.UTF_8);
		// A file with no mark is also refused when UTF_16 is asked for, under a third code.
		assertEquals(2113, codeOf(() -> FileUtils.getBufferedReaderAndBom(plain, StandardCharsets.UTF_16, true)));
	}

	@Test
	void matchesCharsetsByNameOrAlias() {
		// Aliases such as "utf8" resolve to the standard charset; a null name and an unknown name
		// each give their own code instead of null.
		assertEquals(StandardCharsets.UTF_8, FileUtils.getMatchingCharset("utf8"));
		assertEquals(2102, codeOf(() -> FileUtils.getMatchingCharset(null)));
		assertEquals(2101, codeOf(() -> FileUtils.getMatchingCharset("no-such-charset")));
	}

	@Test
	void resolvesAndChecksPaths() throws Exception {
		// The trailing slash is not doubled, and backslashes in the appended part become forward
		// slashes.
		assertEquals("/home/u/src/main", FileUtils.appendPath("/home/u/", "src\\main"));
		assertEquals(new File(".").getCanonicalPath() + "/out/report.txt", ControllerUtils.getFileLocation("out/report.txt", false));
		// Comparison ignores letter case and a trailing slash on the folder, as "/data/Kits" with
		// "A.txt" matches "/data/kits/" with "a.TXT".
		assertTrue(FileUtils.pathsAreEqual("/data/Kits", "A.txt", "/data/kits/", "a.TXT"));
		assertFalse(FileUtils.pathsAreEqual("/data/kits", "a.txt", "/data/other", "a.txt"));

		Files.createDirectories(dir.resolve("base/src"));
		File source = Files.writeString(dir.resolve("base/src/A.java"), "class A {}").toFile();
		// The result is the file's parent folder relative to the base, written with a leading
		// slash.
		assertEquals(new File("/src"), FileUtils.getRelativePath(source, dir.resolve("base").toString()));
		// A relative base is resolved from the root and found inside the path.
		assertEquals(new File("/src"), FileUtils.getRelativePath(source, "base"));
		// The folder is never created and its % # ? characters come back unchanged.
		assertEquals(new File("/50% #1?"), FileUtils.getRelativePath(dir.resolve("50% #1?/a.txt").toFile(), dir.toString()));
		Files.createDirectories(dir.resolve("base/metadata"));
		File data = Files.writeString(dir.resolve("base/metadata/data"), "d").toFile();
		assertEquals(new File("/metadata"), FileUtils.getRelativePath(data, dir.resolve("base").toString()));

		// A folder with no file name gives 2104; a file under a missing folder gives 2103.
		assertEquals(2104, codeOf(() -> FileUtils.validateFilePathWithFileName(dir.toString())));
		assertEquals(2103, codeOf(() -> FileUtils.validateFilePathWithFileName(dir.resolve("missing/a.txt").toString())));
	}

	@Test
	void writesReadsAndDigestsText() throws Exception {
		Path lines = dir.resolve("out/lines.txt");
		// The out folder is not made beforehand; the lines come back joined by the platform
		// separator, with none after the last line.
		FileUtils.writeLinesToFile(List.of("één", "two"), lines);
		assertEquals("één" + System.lineSeparator() + "two", new String(FileUtils.getBytesFromUTF8File(lines.toFile()), StandardCharsets.UTF_8));

		File temp = FileUtils.createTempFileFromBytes("a\nb".getBytes(StandardCharsets.UTF_16BE), StandardCharsets.UTF_16BE, "text", "txt");
		assertEquals(List.of("a", "b"), Files.readAllLines(temp.toPath(), StandardCharsets.UTF_16BE));

		// Compared with a fixed expected string, so any change to how encode digests or encodes
		// its input breaks this check.
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", FileUtils.encode("abc"));
	}
}
