/*
 * Tests XmlUtils against JUnit 5: parsing roots from strings, files and streams, reading
 * attributes with defaults and strict type checks, ignoring external entities, and replacing or
 * writing documents. Each test gets its own temporary directory, so files written in one test
 * never reach another. Write checks read the output back through the same parser.
 */
package com.quatedex.duceap.commons.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlUtilsTest {

    /**
     * JUnit injects a fresh temporary directory per test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void readsRootsFromTextFilesAndStreams() throws Exception {
        Element root = XmlUtils.getRootFromContent("<config name='app'><item>1</item></config>");
        assertEquals("app", XmlUtils.getAttributeValue(root, "name"));
        assertEquals("1", XmlUtils.getTextValue(root.element("item")));

        File file = dir.resolve("a.xml").toFile();
        // Writing non-ASCII text as UTF-8 bytes checks that reading a file decodes it as UTF-8.
        Files.write(file.toPath(), "<a>文件</a>".getBytes(StandardCharsets.UTF_8));
        assertEquals("文件", XmlUtils.getRootElement(file.getPath()).getText());
        // A missing file surfaces as an unchecked IllegalStateException rather than a checked I/O
        // exception.
        assertThrows(IllegalStateException.class, () -> XmlUtils.getRootElement(dir.resolve("none.xml").toString()));

        assertEquals("b", XmlUtils.getRootFromStream(new ByteArrayInputStream("<b/>".getBytes())).getName());
        // The unclosed tag makes the input malformed, so stream parsing must fail with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> XmlUtils.getRootFromStream(new ByteArrayInputStream("<b>".getBytes())));
        assertEquals("c", XmlUtils.parserElement("<c/>").getName());
    }

    @Test
    void externalEntitiesAreNotLoaded() throws Exception {
        Path secret = dir.resolve("secret.txt");
        Files.write(secret, "top secret".getBytes());
        // The DOCTYPE declares entity x pointing at the temp file's URI; if the parser resolved
        // it, the root text would contain the file's contents.
        String xml = "<!DOCTYPE a [<!ENTITY x SYSTEM \"" + secret.toUri() + "\">]><a>[&x;]</a>";
        assertFalse(XmlUtils.getRootFromContent(xml).getText().contains("secret"));
    }

    @Test
    void attributesWithDefaultsAndChecks() throws Exception {
        // One element covers each case: valid integer, non-integer, both boolean words, an
        // uppercase boolean and an empty value.
        Element node = XmlUtils.getRootFromContent("<n size='12' bad='1.5' on='true' off='false' odd='TRUE' empty=''/>");
        assertEquals("12", XmlUtils.getMustAttributeValue(node, "size"));
        // An empty value counts as absent for the mandatory read, and the same empty value falls
        // back to the default below.
        assertThrows(IllegalArgumentException.class, () -> XmlUtils.getMustAttributeValue(node, "empty"));
        assertEquals("d", XmlUtils.getAttributeValue(node, "empty", "d"));
        assertEquals(12, XmlUtils.getIntegerAttribute(node, "size", 0));
        assertEquals(7, XmlUtils.getIntegerAttribute(node, "none", 7));
        // Unparsable numbers throw instead of silently returning the default.
        assertThrows(IllegalStateException.class, () -> XmlUtils.getIntegerAttribute(node, "bad", 0));
        assertTrue(XmlUtils.getBooleanAttribute(node, "on", false));
        assertFalse(XmlUtils.getBooleanAttribute(node, "off", true));
        assertTrue(XmlUtils.getBooleanAttribute(node, "none", true));
        // Uppercase TRUE is rejected, not read as true.
        assertThrows(IllegalStateException.class, () -> XmlUtils.getBooleanAttribute(node, "odd", false));
    }

    @Test
    void writesAndReplaces() throws Exception {
        org.dom4j.Document doc = DocumentHelper.parseText("<root><old/><keep/></root>");
        XmlUtils.replace(doc.getRootElement().element("old"), DocumentHelper.createElement("new"));
        // The new element takes the old one's position, index 0, ahead of keep.
        assertEquals("new", ((Element) doc.getRootElement().elements().get(0)).getName());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlUtils.writeXML(doc, out);
        // The expected substring has no whitespace between elements, so the stream writer must not
        // indent.
        assertTrue(out.toString("UTF-8").contains("<root><new/><keep/></root>"));
        File file = dir.resolve("out.xml").toFile();
        XmlUtils.writeXML(doc, file);
        assertEquals("new", XmlUtils.getRootElement(file.getPath()).elements().get(0).getName());
        String path = dir.resolve("path.xml").toString();
        XmlUtils.writeXML(doc, path);
        assertEquals("keep", XmlUtils.getRootElement(path).elements().get(1).getName());
    }
}
