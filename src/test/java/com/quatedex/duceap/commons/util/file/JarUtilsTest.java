/*
 * Builds small jar files in a per-test temporary folder and checks how JarUtils extracts them and
 * reads entries from them. The `jar` helper writes each entry with predictable contents from
 * `content`, so the tests can compare extracted bytes with expected text. One test extracts by a
 * prefix, optionally into a subfolder, and then reads one entry straight from the jar as a string.
 * The other checks that an entry whose name climbs out of the target folder makes extraction fail
 * and writes nothing outside it.
 */
package com.quatedex.duceap.commons.util.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatedex.duceap.commons.util.exceptions.FileIOException;
import com.quatedex.duceap.commons.util.string.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarUtilsTest {

    @TempDir
    Path dir;

    /**
     * Names the jar after the entry count, so calls with different entry counts in one test write
     * different files. Names ending in "/" become directory entries with no bytes; every other
     * entry gets the UTF-8 bytes of `content(entry)`. Returns the jar's file path for JarUtils.
     */
    String jar(String... entries) throws Exception {
        File jar = dir.resolve("test" + entries.length + ".jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String entry : entries) {
                out.putNextEntry(new JarEntry(entry));
                if (!entry.endsWith("/")) {
                    out.write(content(entry).getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return jar.getPath();
    }

    /**
     * For ".txt" names this is 800 characters; each takes 3 bytes in UTF-8, so 2400 bytes.
     */
    static String content(String entry) {
        // .txt entries hold more than 1 KB of multi-byte text
        return entry.endsWith(".txt") ? StringUtils.repeat("中文", 400) : "内容:" + entry;
    }

    static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    @Test
    void unzipExtractsTheRootOrAssignedPrefixes() throws Exception {
        String jar = jar("static/", "static/js/", "static/js/a.js", "static/js/static.js", "static/jsx/", "static/jsx/b.js", "static/css/", "static/css/c.css", "other/d.txt");

        Path all = dir.resolve("all");
        // With a null subfolder and prefix "static", "static/js/a.js" lands at all/js/a.js with
        // the prefix removed, and "other/d.txt" is left out.
        JarUtils.unzip(jar, all.toString(), null, "static");
        assertEquals("内容:static/js/a.js", read(all.resolve("js/a.js")));
        assertEquals("内容:static/js/static.js", read(all.resolve("js/static.js")));
        assertTrue(Files.exists(all.resolve("css/c.css")));
        assertFalse(Files.exists(all.resolve("other")));

        Path some = dir.resolve("some");
        // Prefix "js" is matched as plain text after "static/", so "jsx/b.js" is extracted as well
        // as "js/a.js", while "css" is not.
        JarUtils.unzip(jar, some.toString(), "web", "static", "js");
        assertTrue(Files.exists(some.resolve("web/js/a.js")));
        assertTrue(Files.exists(some.resolve("web/jsx/b.js")));
        assertFalse(Files.exists(some.resolve("web/css")));

        // The .txt entry is over 1 KB of multi-byte text, so the string read back must keep every
        // byte.
        assertEquals(content("other/d.txt"), JarUtils.getStringFromJar(jar, "other/d.txt"));
    }

    @Test
    void unzipRefusesEntriesLeavingTheTarget() throws Exception {
        // Without "static", the entry name is "/../../evil.txt". Resolved against target dir/a/b,
        // that climbs two levels to dir/evil.txt, which the last assertion checks was never
        // written.
        String jar = jar("static/../../evil.txt");
        Path target = dir.resolve("a/b");
        assertThrows(FileIOException.class, () -> JarUtils.unzip(jar, target.toString(), null, "static"));
        assertFalse(Files.exists(dir.resolve("evil.txt")));
    }
}
