/*
 * Builds a tree of table-of-contents entries from an EPUB navigation file. A path ending in ".ncx"
 * is read as XML with DOM, and the navPoint elements under the first navMap are walked
 * recursively; bare and "ncx:"-prefixed tag names are both accepted. Any other path is read as
 * HTML with jsoup: the first nav marked as a toc is found, and its ol/li lists are walked
 * recursively. Each entry gets a title and a link split at "#" into base URL and anchor. NCX
 * entries also get dotted position keys such as "2.1".
 */
package com.rentalio.epubreader.fixedepubreader.Parse;

import com.rentalio.customui.toc.TableOfContentVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EpubTOCParse {


    /**
     * Picks the parser by file extension. Returns null if parsing throws. In the XHTML branch it
     * also returns null when no toc nav or no list items are found; the NCX branch returns an
     * empty list in those cases.
     */
    public static ArrayList<TableOfContentVO> getTableOfContentVOs(long contentPackageId, String path) {
        ArrayList<TableOfContentVO> tableOfContentList = null;
        if (path.endsWith(".ncx")) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Keep external entities and DTDs from being resolved while parsing the book's NCX
                try {
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (ParserConfigurationException ignored) {
                }
                // If any setFeature call throws, the calls after it in that block are skipped and
                // parsing goes on with the factory defaults.
                DocumentBuilder db = dbf.newDocumentBuilder();
                File file = new File(path);
                // The factory is left non-namespace-aware, so tag names are matched as written,
                // prefix included. That is why each lookup below retries with an "ncx:" prefix.
                Document document = db.parse(file);
                tableOfContentList = getNavPointFromXML(document);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                File input = new File(path);
                // jsoup parses leniently as HTML, so malformed markup still gives a tree rather
                // than an exception.
                org.jsoup.nodes.Document document = Jsoup.parse(input, "UTF-8");
                tableOfContentList = getNavPointFromXHTML(document);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tableOfContentList;
    }

    /**
     * Never returns null. It returns an empty list when there is no navMap or when the navMap has
     * no direct navPoint children. Only the first navMap is used.
     */
    public static ArrayList<TableOfContentVO> getNavPointFromXML(Document document) {
        ArrayList<TableOfContentVO> tocList = new ArrayList<TableOfContentVO>();
        // Parse XML doc to get nav point DOM object
        NodeList root = document.getElementsByTagName("navMap");
        // The prefixed name is tried only when the bare name matches nothing, so a document that
        // uses both forms is read by its bare tags alone.
        if (root.getLength() == 0) {
            root = document.getElementsByTagName("ncx:navMap");
        }
        if (root != null) {
            if (root.getLength() > 0) {
                Element navMap = (Element) root.item(0);
                List<Element> navPoints = getChildrenByTagName(navMap, "navPoint");
                if (navPoints.size() == 0) {
                    navPoints = getChildrenByTagName(navMap, "ncx:navPoint");
                }
                if (navPoints != null) {
                    // i runs one ahead of pointCount, so top-level keys are "1", "2", "3"... and
                    // their descendants extend them with dotted suffixes.
                    int i = 1;
                    for (int pointCount = 0; pointCount < navPoints.size(); pointCount++) {
                        TableOfContentVO tocObj = new TableOfContentVO();
                        recursivelyFillNavItem(navPoints.get(pointCount), tocObj, "" + i);
                        tocList.add(tocObj);
                        i++;
                    }
                }
            }
        }
        return tocList;
    }


    /**
     * Matches an attribute whose key contains ":type" and whose value is exactly "toc", for
     * example epub:type="toc". breakKey stops the outer scan after the first match, and the inner
     * break stops the attribute scan.
     */
    private static ArrayList<TableOfContentVO> getNavPointFromXHTML(org.jsoup.nodes.Document document) {
        // Parse Html doc to get nav point DOM object
        org.jsoup.nodes.Element root = null;
        boolean breakKey = false;
        Elements elements = document.select("nav");
        for (int i = 0; i < elements.size() && breakKey == false; i++) {
            org.jsoup.nodes.Element navNode = elements.get(i);
            List<Attribute> list = navNode.attributes().asList();
            for (int j = 0; j < list.size(); j++) {
                Attribute attribute = list.get(j);
                if (attribute.getKey().contains(":type") && attribute.getValue().equals("toc")) {
                    breakKey = true;
                    root = navNode;
                    break;
                }
            }
        }
        if (root != null)
            return getTocFromXHTML(root);
        else
            return null;
    }

    /*
     * Get array list of child elements with specified tag name.
     */
    private static List<Element> getChildrenByTagName(Element parent, String name) {
        List<Element> nodeList = new ArrayList<Element>();
        // Walks only direct children, not all descendants, and compares the qualified node name
        // exactly, case included.
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                nodeList.add((Element) child);
            }
        }
        return nodeList;
    }

    /**
     * Fills one entry and then recurses into nested navPoints. The title is the full text content
     * of the first navLabel, so text from all of its descendants is joined, whitespace included.
     */
    private static void recursivelyFillNavItem(Element navElement, TableOfContentVO tocObj, String key) {
        List<Element> labels = getChildrenByTagName(navElement, "navLabel");
        if (labels.size() == 0) {
            labels = getChildrenByTagName(navElement, "ncx:navLabel");
        }
        if (labels != null) {
            if (labels.size() > 0) {
                Element label = labels.get(0);
                String title = label.getTextContent();
                tocObj.setTitle(title);
            }
        }
        tocObj.setTOCDataPosition(key);
        // Only the first content child is used. A missing src attribute yields "", which leaves
        // the base URL empty and sets no anchor.
        List<Element> contents = getChildrenByTagName(navElement, "content");
        if (contents.size() == 0) {
            contents = getChildrenByTagName(navElement, "ncx:content");
        }
        if (contents != null) {
            if (contents.size() > 0) {
                String link = contents.get(0).getAttribute("src");
                // For "ch1.xhtml#sec2" the base is "ch1.xhtml" and the anchor is "sec2". With no
                // "#", the whole link becomes the base and no anchor is set.
                String[] parts = link.split("#");
                tocObj.setmBaseUrl(parts[0]);
                if (parts.length > 1) {
                    tocObj.setmAnchor(parts[1]);
                }
            }
        }
        List<Element> childNav = getChildrenByTagName(navElement, "navPoint");
        if (childNav.size() == 0) {
            childNav = getChildrenByTagName(navElement, "ncx:navPoint");
        }
        if (childNav != null) {
            for (int j = 0; j < childNav.size(); j++) {
                TableOfContentVO child = new TableOfContentVO();
                // The child key is the parent's getTOCPosition() value, a dot, and the 1-based
                // child index. For a parent at "2", the second child gets "2.2" and its first
                // child gets "2.2.1". The same key is passed into the recursive call.
                String key1 = tocObj.getTOCPosition();
                child.setTOCDataPosition(key1 + "." + (j + 1));
                tocObj.getChildren().add(child);
                recursivelyFillNavItem(childNav.get(j), child, child.getTOCPosition());
            }
        }
    }

    /**
     * Builds the TOC entries from the list items of a nav part of html.
     *
     * @return the entries, or null if the node has no list items
     */
    private static ArrayList<TableOfContentVO> getTocFromXHTML(org.jsoup.nodes.Node navNode) {
        // Recursion on an li picks up only the ol elements that are direct children of that li, so
        // each level of nesting becomes one level of children.
        ArrayList<org.jsoup.nodes.Node> list = findListItems(navNode);
        if (list.size() == 0) {
            return null;
        }
        ArrayList<TableOfContentVO> tocList = new ArrayList<TableOfContentVO>();
        for (int i = 0; i < list.size(); i++) {
            org.jsoup.nodes.Node node = list.get(i);
            TableOfContentVO vo = new TableOfContentVO();
            // An li with no a or span child is skipped entirely, and any nested list under it is
            // skipped with it.
            org.jsoup.nodes.Node attributes = findAnchorOrSpan(node);
            if (attributes != null) {
                // jsoup returns "" for a missing attribute, so a span without href gives an empty
                // base URL and no anchor.
                String link = attributes.attributes().get("href");
                // The cast holds because only a and span nodes are returned; text nodes are named
                // "#text" and never match.
                String title = ((org.jsoup.nodes.Element) attributes).text();
                String[] parts = link.split("#");
                // A null result means this li has no nested list items, and the entry then keeps
                // its default children.
                ArrayList<TableOfContentVO> children = getTocFromXHTML(node);
                if (children != null) {
                    vo.setChildren(children);
                }
                vo.setTitle(title);
                vo.setmBaseUrl(parts[0]);
                if (parts.length > 1) {
                    vo.setmAnchor(parts[1]);
                }
                tocList.add(vo);
            }
        }
        return tocList;
    }

    /**
     * Looks only two levels down: direct ol children of the node, then their direct li children. A
     * list wrapped in another element is not found. Items from several ol siblings are
     * concatenated in order.
     */
    private static ArrayList<org.jsoup.nodes.Node> findListItems(org.jsoup.nodes.Node navNode) {
        ArrayList<org.jsoup.nodes.Node> list = new ArrayList<org.jsoup.nodes.Node>();
        for (org.jsoup.nodes.Node olNode : navNode.childNodes()) {
            String nodeName = olNode.nodeName();
            nodeName = nodeName.toLowerCase(Locale.getDefault()).trim();
            if (nodeName.equals("ol")) {
                List<org.jsoup.nodes.Node> liNodes = olNode.childNodes();
                for (org.jsoup.nodes.Node liNode : liNodes) {
                    String nodeName1 = liNode.nodeName();
                    nodeName1 = nodeName1.toLowerCase(Locale.getDefault()).trim();
                    if (nodeName1.equals("li")) {
                        list.add(liNode);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The loop does not stop at the first match, so the last a or span child wins. Returns null
     * when there is neither.
     */
    private static org.jsoup.nodes.Node findAnchorOrSpan(org.jsoup.nodes.Node node) {
        org.jsoup.nodes.Node anchor = null;
        List<org.jsoup.nodes.Node> childNodes = node.childNodes();
        for (org.jsoup.nodes.Node subNode : childNodes) {
            String nodeName = subNode.nodeName();
            nodeName = nodeName.toLowerCase(Locale.getDefault()).trim();
            if ("a".equals(nodeName) || "span".equals(nodeName)) {
                anchor = subNode;
            }
        }
        return anchor;
    }
}
