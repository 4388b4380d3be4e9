/*
 * Reads a product description from an XML stream with the DOM parser into an Item: the text of the
 * root's direct children named product, chanel and type becomes its name, title and count. Null is
 * returned for a null stream or any parse failure.
 */
package com.fendetra.sunshine.helper;

import android.util.Log;

import com.fendetra.sunshine.dao.Item;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 解析产品信息的XML。
 */
public class ProductXmlParser {

    private final String tag = "DomProductParser";

    /**
     * 使用 dom 解析 xml，读取 product、chanel、type 三个节点
     */
    public Item parse(InputStream inputStream) {
        Item toReturn = null;
        if (inputStream != null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止 DOCTYPE 声明，防止外部实体注入
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // Parsers that reject the DOCTYPE feature fall back to leaving entity references
                // unexpanded.
                factory.setExpandEntityReferences(false);
            }
            DocumentBuilder builder = null;
            Document doc = null;
            Element root = null;
            try {
                builder = factory.newDocumentBuilder();
                doc = builder.parse(inputStream);
                root = doc.getDocumentElement();
            } catch (Exception e) {
                Log.e(tag, "产品 dom 解析类:" + e.toString());
                return toReturn;
            }
            // From here an Item is always returned; names that don't occur leave their fields at
            // the Item defaults.
            toReturn = new Item();
            NodeList children = root.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node item = children.item(i);
                String name = item.getNodeName();
                if (name.equals("product")) {
                    // Each matched element must have a child node, and the type text must be an
                    // integer; otherwise the exception leaves parse uncaught.
                    toReturn.setName(item.getFirstChild().getNodeValue());
                } else if (name.equals("chanel")) {
                    toReturn.setTitle(item.getFirstChild().getNodeValue());
                } else if (name.equals("type")) {
                    toReturn.setCount(Integer.parseInt(item.getFirstChild().getNodeValue()));
                }
            }
        }
        return toReturn;
    }
}
