/*
 * Keeps a map of string names to string values and converts it to and from a flat text form, which
 * the octet-string constructor and getOctetString carry as bytes. When writing, getPairString
 * escapes each name and value, joins them as "name?value%" entries and then escapes the whole
 * joined text. Parsing undoes this in reverse order: parsePairs unescapes the whole text, splits
 * it into entries with pairEnd, then unescapes each name and value again. put refuses any '%' in a
 * name or value.
 */
package br.com.jalvalor.pkix.cmp;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.debug.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CMPNameValuePairs
{
    /**
     * Raw HashMap holding String keys and values; its iteration order decides entry order in
     * getPairString and toString, so that order is not stable.
     */
    private Map pairs = new HashMap();
    
    /**
     * Turns each '%' plus two hex digits into the char with that code, so "%41" becomes 'A'; every
     * other char is copied as is.
     */
    private static String unescape (String str) throws CMPException
    {
        Debug.checkParam (str != null, StringTable.get(186649)); //$NON-NLS-1$
        StringBuffer buffer = new StringBuffer (str.length());
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt (i);
            if (c == '%')
            {
                // A '%' among the last two chars has no room for two hex digits, so the text is
                // rejected rather than read past its end.
                if (i > str.length() - 3)
                {
                    throw new CMPException (StringTable.get(186759) + str + StringTable.get(1729)); //$NON-NLS-1$
                }
                String twoHex = str.substring (i + 1, i + 3);
                try
                {
                    c = (char)Integer.parseInt (twoHex, 16);
                    // Skips the two digits just consumed; the loop's own increment then moves past
                    // the last of them.
                    i += 2;
                }
                catch (NumberFormatException e)
                {
                    throw new CMPException (e);
                }
            }
            buffer.append (c);
        }
        return buffer.toString();
    }
    
    private static String escapeChar (char c)
    {
        // Only the low byte of the char is kept, so a char above 0xFF loses its high bits; a
        // single digit gets a leading zero so every escape has exactly two hex digits.
        String st = Integer.toHexString (c & 0xff);
        if (st.length() == 1)
        {
            st = '0' + st;
        }
        return StringTable.get(186668) + st; //$NON-NLS-1$
    }
    
    private static String escape (String str)
    {
        Debug.checkParam (str != null, StringTable.get(186649)); //$NON-NLS-1$
        
        StringBuffer buffer = new StringBuffer (str.length() * 3);
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt (i);
            // Whitespace and the listed punctuation, which includes the '?' and '%' used as
            // separators, are always escaped.
            if (Character.isWhitespace (c))
            {
                buffer.append (escapeChar (c));
            }
            else
            {
                switch (c)
                {
                    case '<':
                    case '>':
                    case '[':
                    case ']':
                    case '{':
                    case '}':
                    case '|':
                    case '\\':
                    case '^':
                    case '`':
                    case '#':
                    case '%':
                    case '"':
                    case '?':
                    case '~':
                        buffer.append (escapeChar (c));
                        break;
                    default:
                        buffer.append (c);
                }
            }
        }
        return buffer.toString();
    }
    
    public void put (String name, String value)
    {
        Debug.checkParam (name != null, StringTable.get(22281)); //$NON-NLS-1$
        Debug.checkParam (value != null, StringTable.get(180830)); //$NON-NLS-1$
        Debug.checkParam (name.indexOf ('%') < 0, StringTable.get(186803)); //$NON-NLS-1$
        Debug.checkParam (value.indexOf ('%') < 0, StringTable.get(186840)); //$NON-NLS-1$
        
        pairs.put (name, value);
    }
    
    public String get (String name)
    {
        Debug.checkParam (name != null, StringTable.get(22281)); //$NON-NLS-1$
        return (String)pairs.get (name);
    }
    
    public CMPNameValuePairs (String str) throws CMPException
    {
        Debug.checkParam (str != null, StringTable.get(186670)); //$NON-NLS-1$
        parsePairs (str);
    }
    
    public CMPNameValuePairs()
    {
    }
    
    /**
     * Bytes become text with the platform default charset, the same one getOctetString uses to
     * turn text back into bytes.
     */
    public CMPNameValuePairs (ASN1OctetString asn1OctetString) throws CMPException
    {
        this (new String (asn1OctetString.getByteArray()));
    }
    
    public ASN1OctetString getOctetString()
    {
        return new ASN1OctetString (getPairString().getBytes());
    }
    
    private void parsePairs (String str) throws CMPException 
    {
        Debug.checkParam (str != null, StringTable.get(186702)); //$NON-NLS-1$
        
        // This first pass undoes the final whole-string escape from getPairString; the per-field
        // escapes are undone when each name and value is passed to unescape below.
        str = unescape (str);
        int cur = 0;
        int pos;
        // Parsing stops when pairEnd finds no further '%', so any text after the last separator is
        // ignored.
        while ((pos = pairEnd (str, cur)) >= 0)
        {
            String pair = str.substring (cur, pos);
            cur = pos + 1;
            // Splits at the first '?', so any later '?' stays in the value; an entry with no '?'
            // is an error.
            int eq = pair.indexOf ('?');
            if (eq < 0)
            {
                throw new CMPException (StringTable.get(186730) + str + StringTable.get(1729)); //$NON-NLS-1$
            }
            String name = pair.substring (0, eq);
            String value = pair.substring (eq + 1);
            put (unescape (name), unescape (value));
        }
    }
    
    /**
     * Finds the '%' that ends the pair starting at cur. A '%' followed by two hex digits may be a
     * per-field escape, so the first '%' after the name's '?' that is not is taken, or else the
     * last '%' before the next '?'; with none before it, that '?' stays part of the value.
     */
    private static int pairEnd (String str, int cur)
    {
        int eq = str.indexOf ('?', cur);
        if (eq < 0)
        {
            // With no '?' left, the next '%' closes the entry, and parsePairs then rejects it for
            // lacking a '?'; with no '%' either, -1 ends parsing.
            return str.indexOf ('%', cur);
        }
        int next = str.indexOf ('?', eq + 1);
        int limit = next < 0 ? str.length() : next;
        int last = -1;
        for (int i = str.indexOf ('%', eq); i >= 0 && i < limit; i = str.indexOf ('%', i + 1))
        {
            // Example: in "a?b%41%", the '%' at index 3 is followed by hex digits and is only
            // remembered, while the '%' at index 6 has nothing after it and closes the entry,
            // giving name "a" and value "bA".
            if (i + 2 >= str.length() || Character.digit (str.charAt (i + 1), 16) < 0
                    || Character.digit (str.charAt (i + 2), 16) < 0)
            {
                return i;
            }
            last = i;
        }
        return last >= 0 ? last : str.indexOf ('%', eq);
    }
    
    public String getPairString()
    {
        Iterator it = pairs.keySet().iterator();
        StringBuffer buffer = new StringBuffer();
        for (; it.hasNext();)
        {
            String name = (String)it.next();
            String value = get (name);
            name = escape (name);
            value = escape(value);
            buffer.append (name);
            buffer.append ('?');
            buffer.append (value);
            buffer.append ('%');
        }
        // The joined text goes through escape once more, which parsePairs undoes first.
        return escape (buffer.toString());
    }
    
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        toString (stringBuffer, ""); //$NON-NLS-1$
        return stringBuffer.toString();
    }
    
    public void toString (StringBuffer buffer, String prefix)
    {
        Debug.checkParam (buffer != null, StringTable.get(175954)); //$NON-NLS-1$
        Debug.checkParam (prefix != null, StringTable.get(175972)); //$NON-NLS-1$
        
        buffer.append (StringTable.get(186620)); //$NON-NLS-1$
        Iterator it = pairs.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String)it.next();
            buffer.append (prefix + StringTable.get(186640) + key + StringTable.get(186643) + pairs.get (key) + StringTable.get(12923)); //$NON-NLS-1$
        }
        buffer.append (prefix + StringTable.get(74910)); //$NON-NLS-1$
    }
}
