package br.com.jalvalor.pkix.x509.imp;

import strings.StringTable;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.Principal;

/**
 *
 * This subtree matches the url dns equal to 'domain' or ends with 'domain'
 *
 *
 */
public class X509URISubTree extends X509SubTree {

    private String domain;

    public X509URISubTree(String domain) {
        super(3);
        // Stored as given; matchesHost reads its first character, so it must not be empty when
        // checked.
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }



    @Override
    public boolean check(Principal prinp, X509GeneralNameList altnames) {
        // With no alternative names the check passes. Otherwise every URI name must match and the
        // first mismatch rejects. The principal is not consulted.
        if (altnames != null) {
            X509GeneralName[] dnsNames = altnames.get(new X509GeneralNameListQuery.TYPE(6));
            for (int i = 0; i < dnsNames.length; i++) {
                // Names of this type are assumed to be X509StringGeneralName instances; any other
                // class fails the cast.
                if (!matchesHost(((X509StringGeneralName) dnsNames[i]).getText())) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean matchesHost(String text) {
        URI uri;
        try {
            uri = new URI(text);
        } catch (URISyntaxException e) {
            // Text that does not parse as a URI counts as outside the subtree rather than raising
            // an error.
            return false;
        }
        String host = uri.getHost();
        // a URI without a host part cannot lie inside the domain
        if (host == null) {
            return false;
        }
        //if the domain string starts with '.', all host domains with this domain should match. If the dns not,
        // it must be exactly equals
        if (domain.charAt(0) == '.') {
            // A leading dot accepts only proper subdomains, compared case-insensitively. With
            // ".example.com", "a.example.com" matches (13 > 12 and the suffix is equal), but
            // "example.com" does not (11 is not greater than 12).
            return (host.length() > domain.length()) && host.substring(host.length() - domain.length()).equalsIgnoreCase(domain);
        } else {
            return host.equalsIgnoreCase(domain);
        }
    }

    @Override
    protected X509GeneralName createGeneralName() {
        return new X509URIName(domain);
    }

    /**
     * Show the content
     */
    @Override
    protected void toStringContent(StringBuffer sbuff, String prefix) {
        sbuff.append(StringTable.get(9833) + domain);
    }


    @Override
    protected boolean equals(X509SubTree othr) {
        // Assumes the other subtree is an X509URISubTree; the domain comparison ignores case, as
        // matching does.
        return ((X509URISubTree) othr).domain.equalsIgnoreCase(domain);
    }
}
