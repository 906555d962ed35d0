/*
 * Round-trip check of ZipUtil.zipDirectory. A folder holding one file and a subfolder with another
 * is zipped, and each entry is read back into a name-to-text map. Entry names must be relative to
 * the zipped folder, with "/" between parts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aFolderZipsAndUnzipsToTheSameFiles() throws Exception {
        File src = temp.newFolder("logs");
        Files.write(new File(src, "a.txt").toPath(), "first".getBytes(StandardCharsets.UTF_8));
        File sub = new File(src, "day");
        sub.mkdir();
        Files.write(new File(sub, "b.txt").toPath(), "second".getBytes(StandardCharsets.UTF_8));
        File zip = new File(temp.getRoot(), "logs.zip");

        ZipUtil.zipDirectory(src.getPath(), zip.getPath());

        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // ZipInputStream's read stops at the end of the current entry, so each copy gets
            // exactly one file's bytes.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                IoUtils.copy(in, out);
                entries.put(entry.getName(), out.toString("UTF-8"));
            }
        }
        // Only file entries are expected: a separate "day/" or "logs/" entry would add a key and
        // fail the equality.
        Map<String, String> expected = new TreeMap<>();
        expected.put("a.txt", "first");
        expected.put("day/b.txt", "second");
        assertEquals(expected, entries);

        // Four items exist counting the folder itself: logs, a.txt, day and day/b.txt.
        assertEquals(4, IoUtils2.deleteRecursively(src));
    }
}
