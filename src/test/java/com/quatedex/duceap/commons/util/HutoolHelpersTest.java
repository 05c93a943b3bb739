/*
 * Smoke-tests the thin helper wrappers: conversion, number arithmetic, map checks, unicode and
 * escape handling, IPv4 parsing, regex pools, stream copying, gzip, image scaling and thread
 * helpers. It also writes an Excel file and reads it back through both the DOM and SAX readers.
 * Finally, it checks that the optional mail, SSH and servlet helper classes load.
 */
package com.quatedex.duceap.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatedex.duceap.commons.util.file.FileCopyUtils;
import com.quatedex.duceap.commons.util.file.ZipUtils;
import com.quatedex.duceap.commons.util.poi.excel.ExcelUtil;
import com.quatedex.duceap.commons.util.poi.excel.sax.ExcelSaxUtil;
import com.quatedex.duceap.commons.util.regex.PatternPool;
import com.quatedex.duceap.commons.util.thread.ThreadUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HutoolHelpersTest {

    @TempDir
    Path dir;

    @Test
    void coreWrappers() throws Exception {
        assertEquals(Integer.valueOf(12), ConvertUtils.toInt("12"));
        // Plain double addition of 1.1 and 2.2 gives 3.3000000000000003, so this exact match
        // passes only if add works in decimal.
        assertEquals(3.3, NumberUtils.add(1.1, 2.2));
        assertTrue(MapUtils.isEmpty(null));
        assertEquals("中", UnicodeUtils.toString("\\u4e2d"));
        assertEquals("<a>", EscapeUtils.unescape(EscapeUtils.escape("<a>")));
        // 127·2^24 + 1 = 2130706433.
        assertEquals(2130706433L, NetUtils.ipv4ToLong("127.0.0.1"));
        assertTrue(PatternPool.EMAIL.matcher("a@b.com").matches());
        assertArrayEquals("abc".getBytes(), FileCopyUtils.copyToByteArray(new ByteArrayInputStream("abc".getBytes())));
        assertEquals("压缩", ZipUtils.unGzip(ZipUtils.gzip("压缩", "UTF-8"), "UTF-8"));

        // Scaling a 4x2 image by 0.5 should give a width of 2.
        Image scaled = ImageUtils.scale(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), 0.5f);
        assertEquals(2, scaled.getWidth(null));

        // The task counts the latch down on another thread. The await times out after 5 seconds,
        // so a task that never runs fails the test instead of hanging it.
        CountDownLatch latch = ThreadUtils.newCountDownLatch(1);
        ThreadUtils.execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    void poiExcelWrappers() {
        File file = dir.resolve("hutool.xlsx").toFile();
        // The writer is closed before reading so the file is complete on disk.
        cn.hutool.poi.excel.ExcelWriter writer = ExcelUtil.getWriter(file);
        writer.write(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c", "d")));
        writer.close();

        assertEquals("d", ExcelUtil.getReader(file).read().get(1).get(1));
        List<List<Object>> rows = new ArrayList<>();
        ExcelUtil.readBySax(file, -1, (sheetIndex, rowIndex, row) -> rows.add(new ArrayList<>(row)));
        assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c", "d")), rows);
        // Cells B and C lie between A1 and D1: index 3 minus index 0 minus 1 gives 2.
        assertEquals(2, ExcelSaxUtil.countNullCell("A1", "D1"));
    }

    @Test
    void optionalPackagesArePresent() {
        // Passes as long as each class loads and exposes public methods.
        assertTrue(MailUtils.class.getMethods().length > 0);
        assertTrue(JschUtils.class.getMethods().length > 0);
        assertTrue(ServletUtils.class.getMethods().length > 0);
    }
}
