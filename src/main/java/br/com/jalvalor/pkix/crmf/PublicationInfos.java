/*
 * Holds a publish-or-don't action plus an ordered list of PublicationInfo entries, and converts
 * them to and from the ASN.1 PKIPublicationInfo structure. An object is built either from an
 * action code or by decoding a PKIPublicationInfo. Entries are then added, removed or read by
 * index, and getPKIPublicationInfo encodes them back, each entry through toSinglePubInfo. Both
 * conversions reject DONT_PUBLISH combined with a non-empty entry list, and
 * setAction(DONT_PUBLISH) empties the list so that call cannot produce the combination.
 */
package br.com.jalvalor.pkix.crmf;

import strings.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.crmf.asn1.PKIPublicationInfo;
import br.com.jalvalor.pkix.crmf.asn1.PubInfos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublicationInfos
{
    public static final int PLEASE_PUBLISH = 1;

    public static final int DONT_PUBLISH = 0;

    private int action;

    /**
     * Raw list whose elements are PublicationInfo. get and getPubInfos cast without checks, so
     * only PublicationInfo instances should be added.
     */
    private List infos = new ArrayList();

    /**
     * Maps the action code to display text for toString. Any value other than the two constants
     * gets a third, generic text.
     */
    private static String describeAction(int value)
    {
        if (value == PLEASE_PUBLISH)
        {
            return StringTable.get(181206);
        }
        else if (value == DONT_PUBLISH)
        {
            return StringTable.get(181221);
        }
        else
        {
            return StringTable.get(8799);
        }
    }

    /**
     * Only 0 or 1 is accepted, and any other code throws IllegalArgumentException. The list starts
     * empty.
     */
    public PublicationInfos(int action)
    {
        if (!(action == PLEASE_PUBLISH || action == DONT_PUBLISH))
        {
            throw new IllegalArgumentException(StringTable.get(181352));
        }

        this.action = action;
    }

    public PublicationInfos(PKIPublicationInfo aInfo) throws CRMFException
    {
        fromPKIPublicationInfo(aInfo);
    }

    /**
     * Stores the code as given. Switching to DONT_PUBLISH discards every entry already added: with
     * 3 entries, setAction(0) leaves size() at 0.
     */
    public void setAction(int action)
    {
        this.action = action;

        if (action == DONT_PUBLISH)
        {
            clear();
        }        
    }

    public int getAction()
    {
        return action;
    }

    public void add(PublicationInfo aPubInfo)
    {
        infos.add(aPubInfo);
    }

    public void remove(int aIndex)
    {
        infos.remove(aIndex);
    }

    public void remove(PublicationInfo aPubInfo)
    {
        infos.remove(aPubInfo);
    }

    public PublicationInfo get(int aIndex)
    {
        return (PublicationInfo) infos.get(aIndex);
    }

    public int size()
    {
        return infos.size();
    }

    public void clear()
    {
        infos.clear();
    }

    /**
     * Returns a new array of exactly size() entries in list order. Replacing slots in the array
     * does not alter the list.
     */
    public PublicationInfo[] getPubInfos()
    {
        PublicationInfo[] pubInfos = new PublicationInfo[infos.size()];
        infos.toArray(pubInfos);
        return pubInfos;
    }

    /**
     * Appends a multi-line dump: a header, the action text, then for each entry a marker line
     * followed by that entry's own dump at a deeper indent. The entries section is left out when
     * the list is empty.
     */
    public void toString(StringBuffer sb, String tab)
    {
        sb.append(StringTable.get(2032) + tab + StringTable.get(181165));
        sb.append(tab + StringTable.get(181184) + describeAction(action) + StringTable.get(2032));

        if (infos.size() > 0)
        {
            sb.append(tab + StringTable.get(181193));

            for (Iterator iter = infos.iterator(); iter.hasNext();)
            {
                PublicationInfo info = (PublicationInfo) iter.next();

                sb.append(tab + StringTable.get(8593));

                info.toString(sb, tab + StringTable.get(2060));
            }
        }
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        toString(sb, "");

        return sb.toString();
    }

    /**
     * The action is the integer value of the decoded field. A DONT_PUBLISH message carrying any
     * entries fails with CRMFException before any entry is added. Otherwise each decoded entry is
     * wrapped in a PublicationInfo, in order. An absent entry sequence leaves the list empty.
     */
    private void fromPKIPublicationInfo(PKIPublicationInfo aInfo)
            throws CRMFException
    {
        action = aInfo.getAction().getValue().intValue();

        if (action == DONT_PUBLISH && aInfo.getPubInfos() != null
                && aInfo.getPubInfos().size() > 0)
        {
            throw new CRMFException(StringTable.get(181234));
        }

        if (aInfo.getPubInfos() != null)
        {
            for (int i = 0; i < aInfo.getPubInfos().size(); i++)
            {
                add(new PublicationInfo(aInfo.getPubInfos().get(i)));
            }
        }
    }

    /**
     * The DONT_PUBLISH rule is checked again here because add accepts entries whatever the current
     * action is.
     */
    public PKIPublicationInfo getPKIPublicationInfo()
            throws EncodingException, CRMFException
    {
        if (action == DONT_PUBLISH && infos.size() > 0)
        {
            throw new CRMFException(StringTable.get(180975));
        }

        PKIPublicationInfo aInfo = new PKIPublicationInfo();
        aInfo.setAction(action);

        // The PubInfos sequence is attached only when there is at least one entry. An empty list
        // therefore leaves that field unset in the encoded structure.
        if (infos.size() > 0)
        {
            PubInfos pubInfos = new PubInfos();
            aInfo.setPubInfos(pubInfos);

            for (Iterator iter = infos.iterator(); iter.hasNext();)
            {
                PublicationInfo info = (PublicationInfo) iter.next();

                pubInfos.add(info.toSinglePubInfo());
            }
        }

        return aInfo;
    }
}
