package br.com.jalvalor.ades.pades.pdf;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.certificate.EquipmentInformations;
import br.com.jalvalor.sdk.certificate.ICPBrasilInformations;
import br.com.jalvalor.sdk.certificate.LegalPersonInformation;
import br.com.jalvalor.sdk.certificate.PersonInformations;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The {@code PdfSignaturePlaceholder} class is used to replace each placeholder found in the inputed String
 * for the information given on the Constructor. If, for some reason, the placeholder have no information to replace, an
 * exception will be thrown.
 * @see PdfSignaturePlaceholder#replace(String)
 *
 */
public class PdfSignaturePlaceholder {

    /**
     * Group 1 of each match is the placeholder id looked up in the map; DOTALL lets a match run
     * across line breaks.
     */
    private static final Pattern placeholderPattern = Pattern.compile(StringTable.get(153540),
            Pattern.DOTALL);
    /**
     * The capacity of 2 is only an initial size; the map grows to hold the four entries.
     */
    private Map placeholders = new HashMap(2);


    /**
     * Instantiate placeholders to replace the signer common name, the signing datetime, the signer common name
     * without CPF and the CPF on the inputed String.
     *  
     */
    public PdfSignaturePlaceholder(X509CertificateImpl certificate, Calendar signingDate) {
        // Each placeholder value is read only when replace() finds a match for it, so the
        // certificate and date are read at that moment, not here.
        placeholders.put(StringTable.get(153573), new CNPlaceholder(certificate));
        placeholders.put(StringTable.get(153581), new SigningDatePlaceholder(signingDate));
        placeholders.put(StringTable.get(153591), new CNWithoutCPFPlaceholder(certificate));
        placeholders.put(StringTable.get(153606), new CPFPlaceholder(certificate));
    }

    /**
     * Given an inputed String, this will be scanned for placeholders and the respective
     * placeholder will be replaced with given information on the Constructor.
     *
     * @param input The String to be replaced with placeholders
     * @return a new String with all placeholders replaced
     */
    public String replace(String input) {

        StringBuffer sb = new StringBuffer();

        Matcher matcher = placeholderPattern.matcher(input);
        String placeholderId;
        IPlaceholder placeholder;
        while (matcher.find()) {

            placeholderId = matcher.group(1);

            placeholder = (IPlaceholder) this.placeholders.get(placeholderId);
            if (placeholder == null) {
                // Any id in the input that has no registered placeholder stops the whole
                // replacement with an exception, so no partly replaced text is returned.
                throw new IllegalArgumentException(StringTable.get(153550) + placeholderId);
            }

            // appendReplacement treats backslash and dollar signs in the replacement as special,
            // so a value containing them is not copied literally.
            matcher.appendReplacement(sb, placeholder.replacement());

        }
        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * The {@code IPlaceHolder} interface should be implemented in order to create new PlaceHolder. Each
     * implementation must return the text that should appear when a specific placeholder name is found.
     * <br/><br/>
     * For example, a placeholder with the identification "NAME" needs to replace all text in the inputed String in
     * {@link PdfSignaturePlaceholder#replace(String)} by the given person name.
     *
     *
     */
    public interface IPlaceholder {

        /**
         * Returns the text value to replace in any occurrence of this PlaceHolder is found.
         *
         * @return The text value to be replaced on the placeholder.
         */
        String replacement();
    }


    /* Simple implementation of the PlaceHolder interface */
    private static class CNPlaceholder implements IPlaceholder {

        public static final String PLACEHOLDER = "CERT_CN";

        private X509CertificateImpl certificate;

        public CNPlaceholder(X509CertificateImpl certificate) {
            this.certificate = certificate;
        }

        @Override
        public String replacement() {
            return certificate.getSubject().getFirst(X509Principal.COMMON_NAME);
        }
    }

    /* Simple implementation of the PlaceHolder interface */
    private static class SigningDatePlaceholder implements IPlaceholder {

        public static final String PLACEHOLDER = "SIGN_DATE";
        /**
         * SimpleDateFormat is not thread safe, and this static instance is shared by all objects,
         * so concurrent replace() calls can corrupt the formatted dates.
         */
        public static final SimpleDateFormat SDF = new SimpleDateFormat(StringTable.get(153615));

        private Calendar calendar;

        public SigningDatePlaceholder(Calendar calendar) {
            this.calendar = calendar;
        }

        @Override
        public String replacement() {
            return SDF.format(calendar.getTime());
        }

    }

    /* Simple implementation of the PlaceHolder interface */
    private static class CNWithoutCPFPlaceholder implements IPlaceholder {
        public static final String PLACEHOLDER = "CERT_CN_WO_CPF";

        private X509CertificateImpl certificate;

        public CNWithoutCPFPlaceholder(X509CertificateImpl certificate) {
            this.certificate = certificate;
        }

        @Override
        public String replacement() {
            String name = certificate.getSubject().getFirst(X509Principal.COMMON_NAME);

            // The check is > 0, not >= 0, so a separator at position 0 leaves the name unchanged.
            // Otherwise the text before the first separator is kept.
            if (name.indexOf(StringTable.get(1359)) > 0) {
                name = name.substring(0, name.indexOf(StringTable.get(1359)));
            }

            return name;
        }
    }

    /** Simple implementation of the PlaceHolder interface */
    private static class CPFPlaceholder implements IPlaceholder {
        public static final String PLACEHOLDER = "CERT_CPF";

        private X509CertificateImpl certificate;

        public CPFPlaceholder(X509CertificateImpl certificate) {
            this.certificate = certificate;
        }

        /*
         * (non-Javadoc)
         * @see br.com.jalvalor.ades.pades.pdf.PdfSignaturePlaceholder.IPlaceholder#replacement()
         */
        @Override
        public String replacement() {
            String cpf = certificate.getSubject().getFirst(X509Principal.COMMON_NAME);

            if (cpf.indexOf(StringTable.get(1359)) > 0) {
                // The text after the first separator is taken as the CPF.
                cpf = cpf.substring(cpf.indexOf(StringTable.get(1359)) + 1);
            }
            else {
	        	// Without a separator, the value falls back to certificate data. If the
	        	// information is of none of the three types below, the whole common name is
	        	// returned.
	        	ICPBrasilInformations icpBrasilInformation = ICPBrasilInformations.getICPBrasilInformations(certificate);
	        	if (icpBrasilInformation instanceof PersonInformations) {
	        		PersonInformations person = (PersonInformations) icpBrasilInformation; 
	        		cpf = person.getCPF();
	        	}
	        	else if (icpBrasilInformation instanceof LegalPersonInformation) {
	        		LegalPersonInformation legalPerson = (LegalPersonInformation) icpBrasilInformation;
	        		cpf = legalPerson.getCPFResponsavel();
	        	}
	        	else if (icpBrasilInformation instanceof EquipmentInformations) {
	        		EquipmentInformations equipInfo = (EquipmentInformations) icpBrasilInformation;
	        		cpf = equipInfo.getCPFResponsavel();
	        	}
            }

            return cpf;
        }
    }
}
