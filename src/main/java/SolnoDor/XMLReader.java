package SolnoDor;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses an XML document from a stream and answers XPath queries on it.
 */
public class XMLReader {

    private final Document doc;

    /** Parses the whole stream and closes it. */
    public XMLReader(InputStream in) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        try (InputStream stream = in) {
            doc = factory.newDocumentBuilder().parse(stream);
        }
    }

    /** String value of the XPath expression on the document, e.g. "/version/text()"; "" if nothing matches. */
    public String getADocNodeTextByXPath(String expression) throws XPathExpressionException {
        return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
    }
}
