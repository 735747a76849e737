/*
 * Wraps a Date as the text of one element. Writing joins the date, time and offset formatter
 * outputs with pooled separators, after formatOffset reshapes the offset. Reading parses the text
 * as an XML Schema dateTime through DatatypeConverter. The formatters are per-instance
 * SimpleDateFormat objects, which are not thread-safe, so one instance should not be formatted
 * from several threads at once.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProducedAt extends XadesElement {
    public static String Type = StringPool.INSTANCE.get(102023);
    private Date producedAt;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringPool.INSTANCE.get(102034));
    private SimpleDateFormat timeFormat = new SimpleDateFormat(StringPool.INSTANCE.get(102045));
    private SimpleDateFormat offsetFormat = new SimpleDateFormat(StringPool.INSTANCE.get(102054));
    private SimpleDateFormat extraFormat = new SimpleDateFormat(StringPool.INSTANCE.get(102060));

    public ProducedAt() {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
    }

    public ProducedAt(Date d) {
        super(StringPool.INSTANCE.get(89165), StringPool.INSTANCE.get(89199));
        this.producedAt = d;
    }

    public Date getProducedAt() {
        return this.producedAt;
    }

    @Override
    public void decodeElement(Node node) {
        this.element = node;
        // Parsing does not use the formatters, so any dateTime lexical form is accepted and the
        // resulting Calendar's instant becomes the Date. An element with no text child throws a
        // NullPointerException.
        this.producedAt = parseDate(node.getFirstChild().getNodeValue());
    }

    @Override
    public Node appendElement(Node parent) {
        try {
            Document doc = parent.getOwnerDocument();
            if (doc == null) {
                doc = (Document) parent;
            }
            Element elem = XadesElement.createElementInXadesSpace(doc, this);
            elem.appendChild(doc.createTextNode(formatDate(this.producedAt)));
            parent.appendChild(elem);
            this.element = elem;
            return elem;
        } catch (Exception e) {
            // A null date or a failing formatter ends here as a null return with no trace.
            return null;
        }
    }

    private String formatDate(Date date) {
        return this.dateFormat.format(date) + StringPool.INSTANCE.get(-24874) + this.timeFormat.format(date) + formatOffset(this.offsetFormat.format(date));
    }

    private String formatOffset(String offset) {
        // The input needs at least five characters. For example, +0100 becomes +01, then the
        // pooled separator, then 00.
        return offset.substring(0, 3) + StringPool.INSTANCE.get(1359) + offset.substring(3, 5);
    }

    private Date parseDate(String d) {
        return DatatypeConverter.parseDateTime(d).getTime();
    }

    @Override
    public String getElementType() {
        return Type;
    }
}
