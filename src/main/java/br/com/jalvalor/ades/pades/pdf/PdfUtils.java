/*
 * Static helpers for PDF signing that share no state. They read a stream fully into bytes, turn
 * signature bytes into the hex form of a PDF string, and turn a string back into ISO-8859-1 bytes.
 * They also draw a 230 by 50 image that holds a label and the signer's common name.
 */
package br.com.jalvalor.ades.pades.pdf;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.util.Charsets;

public class PdfUtils {

    /**
     * Returns the bytes left in the stream and does not close it. A ByteArrayInputStream is read
     * in one call sized by available(); any other stream is copied in 1024-byte chunks until read
     * returns -1.
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        byte[] retBytes;

        int toRead = 1024;

        if (is instanceof ByteArrayInputStream) {
            // All bytes are already in memory
            int available = is.available();
            retBytes = new byte[available];
            is.read(retBytes, 0, available);
        } else {
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	byte[] buffer = new byte[toRead];
        	int read;
        	
            while ((read = is.read(buffer, 0, toRead)) != -1) {
            	baos.write(buffer, 0, read);
            }
            
            retBytes = baos.toByteArray();
        }

        return retBytes;
    }

    /**
     * Converts a byte array to PDF signature format hex encoded string
     */
    public static String convertSignatureToHexString(byte[] signature) {

        // toHexString gives two hex digits per byte, so a 3-byte signature becomes a 6-character
        // string.
        COSString cosString = new COSString(signature);

        return cosString.toHexString();
    }

    /**
     * Convert a String to a byte array using ISO-8859-1 char encoding.
     * Basically each char is encoded as a single byte with no changes.
     */
    public static byte[] convertHexStringToIsoCharset(String signature) {
        // ISO-8859-1 maps each char from 0 to 255 to one byte of the same value, so a hex string
        // of n chars gives n bytes.
        return signature.getBytes(Charsets.ISO_8859_1);
    }

    public static BufferedImage createSignatureImageFromCertificate(X509CertificateImpl signingCert) {
        return createSignatureImageFromCertificate(StringTable.get(-23455), signingCert);
    }

    public static BufferedImage createSignatureImageFromCertificate(String signLabel, X509CertificateImpl signingCert) {

        // A new ARGB image starts fully transparent, so only the drawn text is visible.
        BufferedImage bImage = new BufferedImage(230, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bImage.createGraphics();

        // The text is the label, a separator from the string table and the subject's first common
        // name, laid out as one paragraph.
        AttributedString as = new AttributedString(signLabel + StringTable.get(2268) + signingCert.getSubject().getFirst(X509Principal.COMMON_NAME));
        AttributedCharacterIterator aci = as.getIterator();
        int paragraphStart = aci.getBeginIndex();
        int paragraphEnd = aci.getEndIndex();

        // Setup rendering hints for better performance/quality
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);


        FontRenderContext frc = g2d.getFontRenderContext();
        // Splits the paragraph into lines no wider than wrappingWidth, using this graphics
        // context's font metrics.
        LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);
        Point2D.Float drawPosition = new Point2D.Float();

        float wrappingWidth = 230;
        drawPosition.x = 0;
        drawPosition.y = 3f;
        measurer.setPosition(paragraphStart);

        g2d.setColor(Color.BLACK);
        // Each pass moves down by the line's ascent, draws at that baseline, then moves down by
        // descent plus leading. Lines that go below 50 pixels fall outside the image.
        while (measurer.getPosition() < paragraphEnd) {

            TextLayout layout = measurer.nextLayout(wrappingWidth);

            drawPosition.y += layout.getAscent();
            // Right-to-left lines are shifted so they end at the wrap width, and every line is
            // then offset 4 pixels from the left.
            float dx = layout.isLeftToRight() ? 0 : (wrappingWidth - layout.getAdvance());

            layout.draw(g2d, drawPosition.x + dx + 4, drawPosition.y);
            drawPosition.y += layout.getDescent() + layout.getLeading();
        }

        return bImage;
    }
}
