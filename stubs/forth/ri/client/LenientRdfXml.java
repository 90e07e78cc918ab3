// Stand-in for the Repository Index (RI) server and client: not the real product code.
// Rewrites RDF/XML as the handler writes it into standard RDF/XML before Jena parses it:
// a property element holding several node elements becomes one property element per node
// element (so each gives its own triple).
package forth.ri.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

final class LenientRdfXml {

    private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

    private LenientRdfXml() {
    }

    static byte[] normalise(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // report by exception only, print nothing
        Document doc = builder.parse(new ByteArrayInputStream(xml));
        Element root = doc.getDocumentElement();
        if (RDF.equals(root.getNamespaceURI()) && "RDF".equals(root.getLocalName())) {
            for (Element node : childElements(root)) {
                nodeElement(node);
            }
        } else {
            nodeElement(root);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toByteArray();
    }

    private static void nodeElement(Element node) {
        for (Element property : childElements(node)) {
            propertyElement(property);
        }
    }

    private static void propertyElement(Element property) {
        List<Element> nodes = childElements(property);
        if (nodes.isEmpty()) {
            return;
        }
        // Only the node elements stay inside: whitespace and comments between them go.
        for (Node child = property.getFirstChild(); child != null; ) {
            Node next = child.getNextSibling();
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                property.removeChild(child);
            }
            child = next;
        }
        Node after = property.getNextSibling();
        for (int i = 1; i < nodes.size(); i++) {
            Element copy = (Element) property.cloneNode(false);
            copy.appendChild(nodes.get(i));
            property.getParentNode().insertBefore(copy, after);
        }
        nodes.forEach(LenientRdfXml::nodeElement);
    }

    private static List<Element> childElements(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) child);
            }
        }
        return list;
    }
}
