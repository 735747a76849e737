/*
 * Keeps identities in a map keyed by their id and persists them to a SecurityConfig file opened
 * with a fixed password. load must run first, because it records the parameters whose file name
 * store reuses. When the file exists, load reads a count property and then one indexed entry per
 * identity, rebuilding each through IdentityFactory. store rewrites the file from the current map
 * as indexed type-plus-encoded entries followed by the count.
 */
package br.com.jalvalor.sdk.identity;

import strings.StringDecoder;

import br.com.jalvalor.misc.SecurityConfig;
import br.com.jalvalor.sdk.identity.exception.IdentityException;
import br.com.jalvalor.sdk.identity.exception.IdentityManagerException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FileIdentityManager implements IdentityManager {

    private SecurityConfig config;
    /**
     * The same value is passed to both the config's load and store, so a file written by store is
     * read back with it.
     */
    private String password = StringDecoder.decode(257626);
    /**
     * Keyed by Identity.getId(), so two identities with the same id keep only the one put last.
     */
    private HashMap identityMap = new HashMap();
    IdentityManagerParameters parameters;

    @Override
    public void load(IdentityManagerParameters parameters) throws IdentityManagerException {
        this.parameters = parameters;
        String selectedFileName = ((FileIdentityManagerParameters)parameters).getIdentitiesFileName();

        // A missing file is not an error: the map is left as it was, so a first run starts empty.
        if (new File(selectedFileName).exists()) {
            this.config = new SecurityConfig(selectedFileName);
            try {
                this.config.load(this.password);
                int size = Integer.parseInt(this.config.getProperty(StringDecoder.decode(257550)));
                for (int index = 0; index < size; index++) {
                    String entry = this.config.getProperty(StringDecoder.decode(257540) + index);
                    // Indexes that have no entry are skipped rather than failing the load.
                    if (entry != null) {
                        String type = extractType(entry);
                        String encoded = extractEncoded(entry);
                        Identity identity = IdentityFactory.getIdentity(type, encoded);
                        // The map key is the rebuilt identity's own id, not its index in the file.
                        this.identityMap.put(identity.getId(), identity);
                    }
                }
            } catch (IOException e) {
                throw new IdentityManagerException(e);
            } catch (ParseException e) {
                throw new IdentityManagerException(e);
            } catch (IdentityException e) {
                throw new IdentityManagerException(e);
            }
        }
    }

    @Override
    public Identity[] identities() {

        // Order follows HashMap iteration, which is unspecified, so the indexes store writes can
        // differ from those load read.
        Identity[] identities = new Identity[this.size()];
        Iterator identitiesIterator = this.identityMap.values().iterator();

        for (int i = 0; i < identities.length; i++) {
            identities[i] = (Identity) identitiesIterator.next();
        }
        return identities;
    }

    @Override
    public int size() {
        return this.identityMap.size();
    }

    @Override
    public Identity getIdentityById(String identityId) {
        return (Identity) this.identityMap.get(identityId);
    }

    @Override
    public Identity[] getIdentityByName(String identityName) {
        Identity[] identitiesTemp = this.identities();
        ArrayList list = new ArrayList();

        for (int i = 0; i < identitiesTemp.length; i++) {
            // Matching is a case-insensitive substring test; e.g. searching "CERT" matches the
            // name "test cert 01".
            String subStr = identityName.toLowerCase();
            if (identitiesTemp[i].getName().toLowerCase().indexOf(subStr) != -1) {
                list.add(identitiesTemp[i]);
            }
        }
        Identity[] identities = new Identity[list.size()];
        for (int i = 0; i < list.size(); i++) {
            identities[i] = (Identity) list.get(i);
        }
        return identities;
    }

    @Override
    public void removeIdentity(String idString) {
        this.identityMap.remove(idString);
    }

    @Override
    public void addIdentity(Identity identity) {
        this.identityMap.put(identity.getId(), identity);
    }

    @Override
    public void updateIdentity(Identity identity) {
        // Same as addIdentity: put replaces any identity with the same id, or adds it if none
        // exists.
        this.identityMap.put(identity.getId(), identity);
    }

    @Override
    public void store() throws IdentityManagerException {

        String selectedFileName = ((FileIdentityManagerParameters)parameters).getIdentitiesFileName();

        // A new config holds only what is added below, so identities removed from the map are not
        // written again.
        this.config = new SecurityConfig(selectedFileName);

        Identity[] identities = this.identities();
        for (int index = 0; index < identities.length; index++) {
            this.config.addProperty(StringDecoder.decode(257540) + index, formatEntry(identities[index].getType(), identities[index].getEncoded()));
        }
        // The count is written after the entries; load reads it first to know how many indexed
        // keys to look up.
        this.config.addProperty(StringDecoder.decode(257550), "" + identities.length);
        try {
            this.config.store(this.password);
        } catch (IOException e) {
            throw new IdentityManagerException(e);
        }

    }

    /**
     * The type is the text from offset 5 up to where the separator begins; e.g. with the separator
     * at offset 12, characters 5 to 11 are returned. With no separator the result is null.
     */
    private String extractType(String entry) {
        int index = entry.indexOf(StringDecoder.decode(1645));
        if (index == -1) {
            return null;
        } else {
            return entry.substring(5, index);
        }
    }

    /**
     * The encoded part starts 10 characters after the separator begins; with the separator at
     * offset 12 it is everything from offset 22 to the end. With no separator the result is null.
     */
    private String extractEncoded(String entry) {
        int index = entry.indexOf(StringDecoder.decode(1645));
        if (index == -1) {
            return null;
        } else {
            return entry.substring(index + 10, entry.length());
        }
    }

    /**
     * load parses these entries with the fixed offsets in extractType and extractEncoded, so a
     * change to this layout must keep those offsets valid.
     */
    private String formatEntry(String type, String encoded) {
        return StringDecoder.decode(257555) + type + StringDecoder.decode(257561) + encoded;
    }

}
