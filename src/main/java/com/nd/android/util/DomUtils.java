/*
 * Walks DOM element trees along slash-separated tag paths, matching only direct child elements by
 * exact tag name at each step. getElement and the two-argument getElementText take the first match
 * at every level, while getElements takes the first match at inner levels and collects every match
 * at the last. A missing level yields null or an empty list rather than an exception.
 */
package com.nd.android.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DomUtils{
    /**
     * 获取指定标签。如果有多个，取第一个
     * @param parent    父标签
     * @param xpath     标签路径，以/分割
     * @return
     */
    public static Element getElement(Element parent, String xpath){
        // For parent p and path a/b, it finds the first a child of p, then the first b child of
        // that a; if either is absent the result stays null. An empty path or a leading slash
        // gives an empty segment, which no tag name equals, so the result is also null.
        Element result = null;
        if (parent != null){
            String[] returns = xpath.split("/");
            for (int i=0;  i<returns.length; i++){
                String tagName = returns[i];
                NodeList childs = parent.getChildNodes();
                int length = childs.getLength();
                Element found = null;
                for (int index=0; index<length; index++){
                    Node child = childs.item(index);
                    if (child instanceof Element){
                        Element childElement = (Element) child;
                        String name = childElement.getTagName();
                        if (name.equals(tagName)){
                            found = childElement;
                            break;
                        }
                    }
                }
                if (found != null){
                    if (i == (returns.length - 1)){
                        result = found;
                        break;
                    }
                    parent = found;
                }
                else{
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取指定路径的所有标签。中间层级取第一个匹配的标签
     * @param parent    父标签
     * @param xpath     标签路径，以/分割
     * @return
     */
    public static List<Element> getElements(Element parent, String xpath){
        // For p and a/b with two b children under the first a child, both b elements are returned
        // in document order. If a is missing or no b exists, the list is empty, never null.
        List<Element> result = new ArrayList<Element>();
        if (parent != null){
            String[] returns = xpath.split("/");
            for (int i=0;  i<returns.length; i++){
                String tagName = returns[i];
                NodeList childs = parent.getChildNodes();
                int length = childs.getLength();
                Element found = null;
                for (int index=0; index<length; index++){
                    Node child = childs.item(index);
                    if (child instanceof Element){
                        Element childElement = (Element) child;
                        String name = childElement.getTagName();
                        if (name.equals(tagName)){
                            found = childElement;
                            // Only at the last segment does the loop go on past a match, so every
                            // sibling with that tag is added.
                            if (i == (returns.length - 1)){
                                result.add(found);
                            }
                            else{
                                break;
                            }
                        }
                    }
                }
                if (found != null){
                    parent = found;
                }
                else{
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取标签内容
     * @param e
     * @return
     */
    public static String getElementText(Element e){
        String result = null;
        if (e != null){
            StringBuilder buffer = new StringBuilder();
            NodeList childs = e.getChildNodes();
            int length = childs.getLength();
            for (int index=0; index<length; index++){
                Node child = childs.item(index);
                // CDATA sections are Text nodes too, so their content is included; text inside
                // nested elements is not.
                if (child instanceof Text){
                    Text text = (Text) child;
                    buffer.append(text.getNodeValue());
                }
                else{
                    // Each non-text child, such as an element or a comment, has its class name
                    // passed to U.dout.
                    U.dout(child.getClass().getName());
                }
            }
            // An element with no text children gives an empty string, not null.
            result = buffer.toString().trim();
        }
        return result;
    }

    /**
     * 获取指定标签的内容。如果有多个，取第一个
     * @param parent    父标签
     * @param xpath     标签路径，以/分割
     * @return
     */
    public static String getElementText(Element parent, String xpath){
        Element e = getElement(parent, xpath);
        return getElementText(e);
    }
}
