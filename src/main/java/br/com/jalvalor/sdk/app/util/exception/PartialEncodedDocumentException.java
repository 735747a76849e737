/*
 * Reports a batch in which some documents failed to encode. The thrower creates it with the batch
 * size and calls addDetail once per failure. The catcher then reads a boxed summary from
 * getMessage and the failure lines from getDetails. All texts come from the application resource
 * bundle taken when the exception is built.
 */
package br.com.jalvalor.sdk.app.util.exception;

import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;

import java.util.ArrayList;
import java.util.Locale;

/**
 *
 * Signals that some documents were not encoded successfully; each failure is
 * recorded as a detail.
 *
 */
public class PartialEncodedDocumentException extends Exception {

    private static final long serialVersionUID = 1L;
    private int totalDocuments;
    private int encodedDocuments;
    private ArrayList<String> detailList;
    private AppResourceBundle bundle = AppResourceBundle.getInstance();

    public PartialEncodedDocumentException(int totalDocuments) {
        super();
        this.totalDocuments = totalDocuments;
        encodedDocuments = totalDocuments;
        detailList = new ArrayList<String>();
    }

    /**
     * Each detail counts as one failed document, so with totalDocuments 4, one call leaves
     * encodedDocuments 3 and one stored detail; the count is not clamped at zero.
     */
    public void addDetail(String detail) {
        encodedDocuments--;
        detailList.add(detail);
    }

    public int getTotalDocuments() {
        return totalDocuments;
    }

    public int getEncodedDocuments() {
        return encodedDocuments;
    }

    /**
     * Builds a tab-indented box whose first row shows encodedDocuments and whose second row shows
     * the number of recorded details.
     */
    public String getMessage() {
        String message = bundle.getString("PARTIAL_ENCODED_DOCUMENTS_1") + "\n\n";

        message += "\t+--------------------------------+" + "\n";

        message += "\t|  " + bundle.getString("PARTIAL_ENCODED_DOCUMENTS_3")
                + "         : " + encodedDocuments + "    |" + "\n";

        message += "\t+--------------------------------+" + "\n";

        message += "\t|  " + bundle.getString("PARTIAL_ENCODED_DOCUMENTS_4")
                + " : " + detailList.size() + "    |" + "\n";

        message += "\t+--------------------------------+" + "\n";

        return message;
    }

    /**
     * Puts a bundle header line at index 0 and the details after it, so no details gives a
     * one-element array.
     */
    public String[] getDetails() {
        String[] messages = new String[1 + detailList.size()];

        messages[0] = bundle.getString("PARTIAL_ENCODED_DOCUMENTS_5");

        for (int i = 0; i < detailList.size(); i++) {
            messages[1 + i] = detailList.get(i);
        }

        return messages;
    }

    /**
     * Lays out the same box with fixed values 3 and 4 under a pt_BR bundle and shows it through
     * Util.showMessageError; its second row prints totalDocuments rather than a detail count.
     */
    public static void main(String[] args) {
        final AppResourceBundle bundle = AppResourceBundle.getLocalInstance(new Locale("pt_BR"));
        final int encodedDocuments = 3;
        final int totalDocuments = 4;

        String message = bundle.getString("PARTIAL_ENCODED_DOCUMENTS_1") + "\n\n";

        message += "\t+--------------------------------+" + "\n";

        message += "\t|  " + bundle.getString("PARTIAL_ENCODED_DOCUMENTS_3")
                + "         : " + encodedDocuments + "    |" + "\n";

        message += "\t+--------------------------------+" + "\n";

        message += "\t|  " + bundle.getString("PARTIAL_ENCODED_DOCUMENTS_4")
                + " : " + totalDocuments + "    |" + "\n";

        message += "\t+--------------------------------+" + "\n";

        Util.showMessageError("Processamento Parcial", message, new String[]{
                    "Linha1"});
    }
}
