/*
 * Orders ByteSource objects by their contents, comparing byte by byte through fresh read streams.
 * A single shared instance is handed out by getInstance. Both streams are closed in the finally
 * block on every return path.
 */
package br.com.jalvalor.asn1;

import strings.StringTable;

import br.com.jalvalor.license.License;

import java.util.Comparator;

import org.apache.log4j.Category;

public class 
ByteSourceComparator implements Comparator
{

    public int compare(Object o1, Object o2)
    {
        // begin-user-code
        ByteSourceStream s1 = null;
        ByteSourceStream s2 = null;
        try {
            ByteSource bs1 = (ByteSource) o1;
            ByteSource bs2 = (ByteSource) o2;
            s1 = bs1.getReadStream();
            s2 = bs2.getReadStream();
            while (s1.available() > 0 && s2.available() > 0) {
                // The first unequal pair decides the result. For example, bytes 0x10 and 0x30 give
                // -32, so the first source sorts earlier.
                int diff = s1.readByte() - s2.readByte();
                if (diff != 0) {
                    return diff;
                }
            }
            // When one source is a prefix of the other, the longer one sorts after. For example,
            // {1,2} against {1} gives 1.
            if (s1.available() > 0) {
                return 1;
            } else if (s2.available() > 0) {
                return -1;
            } else {
                return 0;
            }
        } catch (ByteSourceException ex) {
            logger.error(StringTable.get(2320), ex);
            throw new RuntimeException(StringTable.get(2344) + ex);
        } finally {
            s1.close();
            s2.close();
        }
        // end-user-code
    }
    // end public int compare(Object,Object);
    // begin-user-code

    public static 
    ByteSourceComparator getInstance()
    {
        // The constructor is private, so this preallocated object is the only instance.
        return instance;
    }
    // end public static ByteSourceComparator getInstance();

    private ByteSourceComparator()
    {
        License.checkSDKJava();
    }
    // end private constructor();

    private static final ByteSourceComparator instance
        = new ByteSourceComparator();

    private static final Category logger
        = Category.getInstance
        (ByteSourceComparator.class.getName());
    // end-user-code
}
// end public class ByteSourceComparator implement Comparator
