/*
 * Parses XML into dom4j elements from strings, files or streams, reads typed attribute values with
 * defaults or required checks, writes documents to files or streams, and swaps one node for
 * another. Every parse goes through createSAXReader, which turns off external general and
 * parameter entities and external DTD loading before reading. Failures surface differently by
 * entry point: string parsers throw DocumentException, while the file and stream readers rethrow
 * as IllegalStateException. The attribute readers treat an empty value the same as a missing
 * attribute.
 */
package com.quatedex.duceap.commons.util.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * XML操作类
 * 
 */
public class XmlUtils {
	public static final Logger logger = LoggerFactory.getLogger(XmlUtils.class);

	public XmlUtils() {
	}

	/**
	 * 创建不解析外部实体的SAXReader
	 */
	private static SAXReader createSAXReader() {
		SAXReader saxReader = new SAXReader();
		// If the parser rejects one of these features, setFeature throws SAXException, the later
		// features are left unset, and the reader is still returned after a logged warning.
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			logger.warn(e.getMessage(), e);
		}
		return saxReader;
	}

	/**
	 * A DocumentException from malformed content propagates to the caller.
	 */
	public static Element getRootFromContent(String content) throws DocumentException {
		StringReader reader = new StringReader(content);
		SAXReader saxReader = createSAXReader();
		Document document = saxReader.read(reader);
		return document.getRootElement();
	}

	/**
	 * 
	 * @功能描述: 读取XML文件的根节点
	 */
	public static Element getRootElement(String xmlFilePath) {
		File xmlFile = new File(xmlFilePath);
		SAXReader saxReader = createSAXReader();
		Document document = null;
		try {
			document = saxReader.read(xmlFile);
		} catch (DocumentException e) {
			// The message names the path and keeps the DocumentException as cause, e.g. for a
			// missing or malformed file.
			throw new IllegalStateException("解析XML文件[" + xmlFilePath + "]出错!", e);
		}
		return document.getRootElement();
	}

	/**
	 * 
	 * @功能描述: 从流中读取XML文件的根节点
	 */
	public static Element getRootFromStream(InputStream is) {
		SAXReader saxReader = createSAXReader();
		Document document = null;
		try {
			// The stream is not closed here; the caller owns it.
			document = saxReader.read(is);
		} catch (DocumentException e) {
			logger.error(e.getMessage(), e);
			// The cause is only logged; the thrown exception does not carry it.
			throw new IllegalStateException("解析XML输入流出错!");
		}
		return document.getRootElement();
	}

	/**
	 * 
	 * @功能描述: 获取配置元素的属性
	 *  
	 * @param 传入参数说明：
	 *            <br>
	 *            node 当前节点 <br>
	 *            attributeName 属性名称 <br>
	 */
	public static String getAttributeValue(Element node, String attributeName) {
		return node.attributeValue(attributeName);
	}

	/**
	 * 
	 * @功能描述: 获取配置文件的属性，该属性不能为空
	 */
	public static String getMustAttributeValue(Element node, String attributeName) {
		String result = node.attributeValue(attributeName);
		// attr="" fails just like an absent attribute, and the message locates the node by its
		// XPath.
		if (result == null || "".equals(result)) {
			throw new IllegalArgumentException("XML中的[" + node.getPath() + "]节点上没有[" + attributeName + "]属性");
		}
		return result;
	}

	/**
	 * 
	 * @功能描述: 获取配置文件节点属性
	 */
	public static String getAttributeValue(Element node, String attributeName, String defaultValue) {
		String result = node.attributeValue(attributeName);
		// An empty string falls back to defaultValue too, so attr="" with default "x" returns "x".
		if (result == null || "".equals(result)) {
			return defaultValue;
		}
		return result;
	}

	/**
	 * 
	 * @功能描述: 获取指定整型属性值
	 *         添加注释： 不存在指定属性时，返回缺省值
	 */
	public static int getIntegerAttribute(Element node, String attributeName, int defaultValue) {
		String strValue = node.attributeValue(attributeName);
		if ((strValue != null) && (!"".equals(strValue))) {
			int value = 0;
			try {
				// "12" yields 12, while " 12" or "1.5" fails parsing and is reported as
				// IllegalStateException rather than falling back to the default.
				value = Integer.parseInt(strValue);
			} catch (NumberFormatException e) {
				throw new IllegalStateException("XML中的[" + node.getPath() + "]节点的[" + attributeName + "]属性值不是整型类型.");
			}
			return value;
		}
		return defaultValue;
	}

	/**
	 * 
	 * @功能描述: 获取指定布尔型属性值
	 *         不存在指定属性时，返回缺省值
	 */
	public static boolean getBooleanAttribute(Element node, String attributeName, boolean defaultValue) {
		String strValue = node.attributeValue(attributeName);
		if ((strValue != null) && (!"".equals(strValue))) {
			// Matching is exact and case-sensitive: "TRUE" or "yes" throws instead of returning
			// the default.
			if (strValue.equals("false")) {
				return false;
			}
			if (strValue.equals("true")) {
				return true;
			}
			throw new IllegalStateException("XML中的[" + node.getPath() + "]节点的[" + attributeName + "]属性值必须为false或者true.");
		}

		return defaultValue;
	}

	/**
	 * 
	 * @功能描述: 获取元素的文本值
	 */
	public static String getTextValue(Element node) {
		return node.getText();
	}

	public static Element parserElement(String xml) throws DocumentException {
		Document document = createSAXReader().read(new StringReader(xml));
		return document.getRootElement();
	}

	public static void writeXML(Document doc, OutputStream outputStream) throws IOException {
		XMLWriter writer = new XMLWriter(outputStream);
		writer.write(doc);
		writer.close();
	}

	public static void writeXML(Document doc, File file) throws IOException {
		// FileOutputStream creates or truncates the file, and the finally closes the writer even
		// if writing fails.
		XMLWriter writer = new XMLWriter(new FileOutputStream(file));
		try {
			writer.write(doc);
		} finally {
			writer.close();
		}
	}

	public static void writeXML(Document doc, String path) throws IOException {
		// Same as the File overload, with the path turned into a File first.
		XMLWriter writer = new XMLWriter(new FileOutputStream(new File(path)));
		try {
			writer.write(doc);
		} finally {
			writer.close();
		}
	}

	public static void replace(Node oldNode, Node newNode) throws DocumentException {
		Element parent = oldNode.getParent();
		// With a parent, newNode takes oldNode's index in the parent's backed content list, which
		// keeps sibling order and updates the tree directly; without a parent, newNode is
		// serialized to text, reparsed into a new document, and that document is set on oldNode.
		if (parent != null) {
			List<Node> content = parent.content();
			content.set(content.indexOf(oldNode), newNode);
		} else
			oldNode.setDocument(DocumentHelper.parseText(newNode.asXML()));
	}
}
