/*
 * Maps file extensions to type strings and back, and derives a type from a file name. A static
 * initializer fills one HashMap with extension-to-type pairs taken from StringTable, then inverts
 * it into a second map; no shown code changes either map afterwards. getFileMimeType passes the
 * result of getExtension, the text after the last separator character, to getMimeType, which
 * returns one fixed StringTable entry for blank or unmapped input. getExtensionFromMimeType reads
 * the inverted map, and removeExtension reuses getExtension to cut the suffix off a name.
 */
package br.com.jalvalor.misc;

import strings.StringTable;

import java.util.HashMap;
import java.util.Iterator;

public class MimeType {

  /**
   * Raw HashMap from extension String to type String, filled only in the static block. Lookups are
   * exact String matches, so they are case-sensitive.
   */
  private static HashMap extensionToMimeType = new HashMap();
  /**
   * Inverse of extensionToMimeType and built from it. Because several extensions share one type,
   * it keeps only one extension per type.
   */
  private static HashMap mimeTypeToExtension = new HashMap();
	static {
		// Each put takes both key and value from StringTable by id. The same value id appears
		// under many keys, for example 114929 under three and 117940 under six, and all of those
		// extensions resolve to the same type.
		extensionToMimeType.put(StringTable.get(114844), StringTable.get(114848));
		extensionToMimeType.put(StringTable.get(114858), StringTable.get(114862));
		extensionToMimeType.put(StringTable.get(114899), StringTable.get(114902));
		extensionToMimeType.put(StringTable.get(114925), StringTable.get(114929));
		extensionToMimeType.put(StringTable.get(114942), StringTable.get(114929));
		extensionToMimeType.put(StringTable.get(114947), StringTable.get(114929));
		extensionToMimeType.put(StringTable.get(114952), StringTable.get(114956));
		extensionToMimeType.put(StringTable.get(114971), StringTable.get(114956));
		extensionToMimeType.put(StringTable.get(114975), StringTable.get(114956));
		extensionToMimeType.put(StringTable.get(114979), StringTable.get(114982));
		extensionToMimeType.put(StringTable.get(114994), StringTable.get(114998));
		extensionToMimeType.put(StringTable.get(115014), StringTable.get(115018));
		extensionToMimeType.put(StringTable.get(115040), StringTable.get(115044));
		extensionToMimeType.put(StringTable.get(115055), StringTable.get(115061));
		// Value 115085 recurs under several keys and is also what getMimeType returns for blank or
		// unknown extensions. A caller therefore cannot tell these mapped extensions from a miss
		// by the result alone.
		extensionToMimeType.put(StringTable.get(115081), StringTable.get(115085));
		extensionToMimeType.put(StringTable.get(115110), StringTable.get(115114));
		extensionToMimeType.put(StringTable.get(115124), StringTable.get(115044));
		extensionToMimeType.put(StringTable.get(115126), StringTable.get(115130));
		extensionToMimeType.put(StringTable.get(115159), StringTable.get(115163));
		extensionToMimeType.put(StringTable.get(115181), StringTable.get(115185));
		extensionToMimeType.put(StringTable.get(115212), StringTable.get(115085));
		extensionToMimeType.put(StringTable.get(115218), StringTable.get(115222));
		extensionToMimeType.put(StringTable.get(115243), StringTable.get(115247));
		extensionToMimeType.put(StringTable.get(115259), StringTable.get(115263));
		extensionToMimeType.put(StringTable.get(115277), StringTable.get(115282));
		extensionToMimeType.put(StringTable.get(115301), StringTable.get(115305));
		extensionToMimeType.put(StringTable.get(115330), StringTable.get(115334));
		extensionToMimeType.put(StringTable.get(115355), StringTable.get(115185));
		extensionToMimeType.put(StringTable.get(115359), StringTable.get(115363));
		extensionToMimeType.put(StringTable.get(115381), StringTable.get(115385));
		extensionToMimeType.put(StringTable.get(115394), StringTable.get(115398));
		extensionToMimeType.put(StringTable.get(115421), StringTable.get(115185));
		extensionToMimeType.put(StringTable.get(115425), StringTable.get(115398));
		extensionToMimeType.put(StringTable.get(852), StringTable.get(115429));
		extensionToMimeType.put(StringTable.get(115454), StringTable.get(115085));
		extensionToMimeType.put(StringTable.get(115458), StringTable.get(115462));
		extensionToMimeType.put(StringTable.get(115481), StringTable.get(115462));
		extensionToMimeType.put(StringTable.get(115485), StringTable.get(115489));
		extensionToMimeType.put(StringTable.get(115507), StringTable.get(115398));
		extensionToMimeType.put(StringTable.get(115511), StringTable.get(114902));
		extensionToMimeType.put(StringTable.get(115515), StringTable.get(115519));
		extensionToMimeType.put(StringTable.get(115533), StringTable.get(115537));
		extensionToMimeType.put(StringTable.get(115555), StringTable.get(115085));
		extensionToMimeType.put(StringTable.get(115559), StringTable.get(115563));
		extensionToMimeType.put(StringTable.get(115584), StringTable.get(115588));
		extensionToMimeType.put(StringTable.get(115603), StringTable.get(115607));
		extensionToMimeType.put(StringTable.get(115617), StringTable.get(115622));
		extensionToMimeType.put(StringTable.get(115641), StringTable.get(115644));
		extensionToMimeType.put(StringTable.get(115663), StringTable.get(115044));
		extensionToMimeType.put(StringTable.get(115665), StringTable.get(115669));
		extensionToMimeType.put(StringTable.get(115687), StringTable.get(115691));
		extensionToMimeType.put(StringTable.get(115710), StringTable.get(115714));
		extensionToMimeType.put(StringTable.get(115739), StringTable.get(115743));
		extensionToMimeType.put(StringTable.get(115759), StringTable.get(115763));
		extensionToMimeType.put(StringTable.get(115780), StringTable.get(115784));
		extensionToMimeType.put(StringTable.get(115794), StringTable.get(115784));
		extensionToMimeType.put(StringTable.get(115799), StringTable.get(115803));
		extensionToMimeType.put(StringTable.get(115820), StringTable.get(115824));
		extensionToMimeType.put(StringTable.get(115837), StringTable.get(115841));
		extensionToMimeType.put(StringTable.get(115851), StringTable.get(115855));
		extensionToMimeType.put(StringTable.get(115876), StringTable.get(115880));
		extensionToMimeType.put(StringTable.get(115910), StringTable.get(115880));
		extensionToMimeType.put(StringTable.get(115914), StringTable.get(115919));
		extensionToMimeType.put(StringTable.get(115931), StringTable.get(115935));
		extensionToMimeType.put(StringTable.get(115946), StringTable.get(115935));
		extensionToMimeType.put(StringTable.get(115951), StringTable.get(115935));
		extensionToMimeType.put(StringTable.get(115955), StringTable.get(115958));
		extensionToMimeType.put(StringTable.get(115983), StringTable.get(115989));
		extensionToMimeType.put(StringTable.get(116009), StringTable.get(115085));
		extensionToMimeType.put(StringTable.get(116013), StringTable.get(116017));
		extensionToMimeType.put(StringTable.get(116032), StringTable.get(116017));
		extensionToMimeType.put(StringTable.get(116036), StringTable.get(115085));
		extensionToMimeType.put(StringTable.get(116040), StringTable.get(116044));
		extensionToMimeType.put(StringTable.get(116070), StringTable.get(116044));
		extensionToMimeType.put(StringTable.get(116074), StringTable.get(116078));
		extensionToMimeType.put(StringTable.get(116094), StringTable.get(116098));
		extensionToMimeType.put(StringTable.get(116122), StringTable.get(116126));
		extensionToMimeType.put(StringTable.get(116149), StringTable.get(116152));
		extensionToMimeType.put(StringTable.get(116175), StringTable.get(116179));
		extensionToMimeType.put(StringTable.get(116194), StringTable.get(116179));
		extensionToMimeType.put(StringTable.get(116200), StringTable.get(116204));
		extensionToMimeType.put(StringTable.get(116214), StringTable.get(116218));
		extensionToMimeType.put(StringTable.get(116240), StringTable.get(116244));
		extensionToMimeType.put(StringTable.get(116260), StringTable.get(116266));
		extensionToMimeType.put(StringTable.get(116284), StringTable.get(116288));
		extensionToMimeType.put(StringTable.get(116299), StringTable.get(116303));
		extensionToMimeType.put(StringTable.get(116314), StringTable.get(116288));
		extensionToMimeType.put(StringTable.get(116318), StringTable.get(116288));
		extensionToMimeType.put(StringTable.get(116322), StringTable.get(116288));
		extensionToMimeType.put(StringTable.get(116327), StringTable.get(116288));
		extensionToMimeType.put(StringTable.get(116331), StringTable.get(116335));
		extensionToMimeType.put(StringTable.get(116362), StringTable.get(116288));
		extensionToMimeType.put(StringTable.get(116367), StringTable.get(116370));
		extensionToMimeType.put(StringTable.get(116393), StringTable.get(116044));
		extensionToMimeType.put(StringTable.get(116397), StringTable.get(116179));
		extensionToMimeType.put(StringTable.get(116401), StringTable.get(116405));
		extensionToMimeType.put(StringTable.get(116421), StringTable.get(116425));
		extensionToMimeType.put(StringTable.get(116444), StringTable.get(116448));
		extensionToMimeType.put(StringTable.get(116469), StringTable.get(116473));
		extensionToMimeType.put(StringTable.get(116506), StringTable.get(116510));
		extensionToMimeType.put(StringTable.get(116535), StringTable.get(116510));
		extensionToMimeType.put(StringTable.get(116539), StringTable.get(116543));
		extensionToMimeType.put(StringTable.get(116575), StringTable.get(116579));
		extensionToMimeType.put(StringTable.get(116609), StringTable.get(116613));
		extensionToMimeType.put(StringTable.get(116637), StringTable.get(116641));
		extensionToMimeType.put(StringTable.get(116657), StringTable.get(116448));
		extensionToMimeType.put(StringTable.get(116661), StringTable.get(116665));
		extensionToMimeType.put(StringTable.get(116690), StringTable.get(116694));
		extensionToMimeType.put(StringTable.get(116720), StringTable.get(116724));
		extensionToMimeType.put(StringTable.get(116746), StringTable.get(116724));
		extensionToMimeType.put(StringTable.get(116750), StringTable.get(116724));
		extensionToMimeType.put(StringTable.get(116754), StringTable.get(116724));
		extensionToMimeType.put(StringTable.get(116758), StringTable.get(116724));
		extensionToMimeType.put(StringTable.get(116762), StringTable.get(116766));
		extensionToMimeType.put(StringTable.get(116790), StringTable.get(116795));
		extensionToMimeType.put(StringTable.get(116825), StringTable.get(116829));
		extensionToMimeType.put(StringTable.get(116853), StringTable.get(116795));
		extensionToMimeType.put(StringTable.get(116857), StringTable.get(116795));
		extensionToMimeType.put(StringTable.get(116861), StringTable.get(116865));
		extensionToMimeType.put(StringTable.get(116888), StringTable.get(114902));
		extensionToMimeType.put(StringTable.get(116891), StringTable.get(116895));
		extensionToMimeType.put(StringTable.get(116921), StringTable.get(116244));
		extensionToMimeType.put(StringTable.get(116924), StringTable.get(116927));
		extensionToMimeType.put(StringTable.get(116948), StringTable.get(116927));
		extensionToMimeType.put(StringTable.get(116952), StringTable.get(116956));
		extensionToMimeType.put(StringTable.get(116975), StringTable.get(116979));
		extensionToMimeType.put(StringTable.get(116991), StringTable.get(116204));
		extensionToMimeType.put(StringTable.get(116995), StringTable.get(117000));
		extensionToMimeType.put(StringTable.get(117020), StringTable.get(117024));
		extensionToMimeType.put(StringTable.get(117040), StringTable.get(117044));
		extensionToMimeType.put(StringTable.get(117058), StringTable.get(117062));
		extensionToMimeType.put(StringTable.get(117087), StringTable.get(117091));
		extensionToMimeType.put(StringTable.get(117106), StringTable.get(117113));
		extensionToMimeType.put(StringTable.get(117148), StringTable.get(117155));
		extensionToMimeType.put(StringTable.get(117195), StringTable.get(117198));
		extensionToMimeType.put(StringTable.get(117215), StringTable.get(117220));
		extensionToMimeType.put(StringTable.get(117239), StringTable.get(117243));
		extensionToMimeType.put(StringTable.get(117265), StringTable.get(114982));
		extensionToMimeType.put(StringTable.get(117269), StringTable.get(116473));
		extensionToMimeType.put(StringTable.get(117273), StringTable.get(117277));
		extensionToMimeType.put(StringTable.get(117302), StringTable.get(117306));
		extensionToMimeType.put(StringTable.get(117332), StringTable.get(117336));
		extensionToMimeType.put(StringTable.get(117368), StringTable.get(117372));
		extensionToMimeType.put(StringTable.get(117398), StringTable.get(115784));
		extensionToMimeType.put(StringTable.get(117402), StringTable.get(117406));
		extensionToMimeType.put(StringTable.get(117420), StringTable.get(117428));
		extensionToMimeType.put(StringTable.get(117450), StringTable.get(117457));
		extensionToMimeType.put(StringTable.get(117478), StringTable.get(117482));
		extensionToMimeType.put(StringTable.get(117512), StringTable.get(117000));
		extensionToMimeType.put(StringTable.get(117514), StringTable.get(117518));
		extensionToMimeType.put(StringTable.get(117536), StringTable.get(117540));
		extensionToMimeType.put(StringTable.get(117558), StringTable.get(117562));
		extensionToMimeType.put(StringTable.get(117580), StringTable.get(117585));
		extensionToMimeType.put(StringTable.get(117607), StringTable.get(117585));
		extensionToMimeType.put(StringTable.get(117615), StringTable.get(117619));
		extensionToMimeType.put(StringTable.get(117644), StringTable.get(117648));
		extensionToMimeType.put(StringTable.get(117659), StringTable.get(117648));
		extensionToMimeType.put(StringTable.get(117664), StringTable.get(117000));
		extensionToMimeType.put(StringTable.get(117667), StringTable.get(117671));
		extensionToMimeType.put(StringTable.get(117696), StringTable.get(117700));
		extensionToMimeType.put(StringTable.get(117726), StringTable.get(115044));
		extensionToMimeType.put(StringTable.get(117730), StringTable.get(117734));
		extensionToMimeType.put(StringTable.get(117744), StringTable.get(117750));
		extensionToMimeType.put(StringTable.get(117770), StringTable.get(117774));
		extensionToMimeType.put(StringTable.get(117787), StringTable.get(115588));
		extensionToMimeType.put(StringTable.get(117792), StringTable.get(117796));
		extensionToMimeType.put(StringTable.get(117808), StringTable.get(117812));
		extensionToMimeType.put(StringTable.get(117837), StringTable.get(117812));
		extensionToMimeType.put(StringTable.get(117841), StringTable.get(117812));
		extensionToMimeType.put(StringTable.get(117845), StringTable.get(117849));
		extensionToMimeType.put(StringTable.get(117874), StringTable.get(117812));
		extensionToMimeType.put(StringTable.get(117878), StringTable.get(117882));
		extensionToMimeType.put(StringTable.get(117904), StringTable.get(115588));
		extensionToMimeType.put(StringTable.get(117908), StringTable.get(115588));
		extensionToMimeType.put(StringTable.get(117912), StringTable.get(115588));
		extensionToMimeType.put(StringTable.get(117916), StringTable.get(117920));
		extensionToMimeType.put(StringTable.get(117936), StringTable.get(117940));
		extensionToMimeType.put(StringTable.get(117965), StringTable.get(117940));
		extensionToMimeType.put(StringTable.get(117969), StringTable.get(117940));
		extensionToMimeType.put(StringTable.get(117973), StringTable.get(117940));
		extensionToMimeType.put(StringTable.get(117977), StringTable.get(117940));
		extensionToMimeType.put(StringTable.get(117981), StringTable.get(117940));
		extensionToMimeType.put(StringTable.get(90330), StringTable.get(117985));
		extensionToMimeType.put(StringTable.get(117994), StringTable.get(115588));
		extensionToMimeType.put(StringTable.get(117998), StringTable.get(118002));
		extensionToMimeType.put(StringTable.get(118018), StringTable.get(118022));
		extensionToMimeType.put(StringTable.get(118042), StringTable.get(118044));
		extensionToMimeType.put(StringTable.get(118067), StringTable.get(118071));
		
			
		// The inverse map is built only after every forward pair is in place, so each distinct
		// type value gets an extension to map back to.
		Iterator iterator = extensionToMimeType.keySet().iterator();
		for (; iterator.hasNext();) {
			String extension = (String) iterator.next();
			// When several extensions share a type, each put overwrites the previous one. The
			// extension kept is the last one in HashMap iteration order, not the last one declared
			// above. For example, getExtensionFromMimeType returns only one of the three keys
			// mapped to 114929.
			mimeTypeToExtension.put(extensionToMimeType.get(extension), extension);
		}
	}
	
	public static String getExtensionFromMimeType(String mimeType) {
		// Yields null for a type absent from the inverse map. A null argument also yields null,
		// since HashMap permits a null key in a lookup.
		String extension = (String)mimeTypeToExtension.get(mimeType);
		return extension;
	}

	public static String getFileMimeType(String fileName) {
	     // A null fileName throws NullPointerException inside getExtension. A name without the
	     // separator is passed whole as the extension and looked up like any other key.
	     return getMimeType(getExtension(fileName));
	}

	public static String getMimeType(String extension) {
		// Null, empty or whitespace-only input gets the fallback type without touching the map.
		// The trim applies only to this check, so the lookup below uses the extension as given,
		// and surrounding spaces make it miss.
		if ((extension == null) || ("".equals(extension.trim()))) { //$NON-NLS$
  		return StringTable.get(115085);
		}
		String mimeType = (String) extensionToMimeType.get(extension);
		// An unmapped extension gets the same fallback as blank input, so a miss produces that
		// StringTable value rather than the map's null.
		if(mimeType == null) {
			return StringTable.get(115085);
		}
		return mimeType;
	}

	public static String getExtension(String fileName) {
		// Scans backwards from the last character, one single-character substring at a time, until
		// one equals StringTable.get(859) or the index passes the start. i then holds the
		// separator position or -1.
		int i = fileName.length()-1;
		// For an empty name, i starts at -1, the loop is skipped and substring(0, 0) returns an
		// empty string.
		String c = i >= 0 ? fileName.substring(i, i+1) : ""; //$NON-NLS$
		// The separator is compared with equals because c is a one-character String rather than a
		// char. It is fetched from StringTable on every pass.
		while((i >=0) && (!c.equals(StringTable.get(859))) ) {
		  i--;
		  // Checking i >= 0 before substring avoids an index of -1. c becomes empty at that point,
		  // so the loop condition ends on i alone.
		  c = i >= 0 ? fileName.substring(i, i+1) : ""; //$NON-NLS$
		}
		// Only the last separator counts, because the scan starts at the end. Example: a
		// 7-character name with the separator at index 3 returns characters 4 to 6. With no
		// separator, i is -1 and the whole name is returned. With the separator as the last
		// character, the result is empty.
		return fileName.substring(i+1, fileName.length());
	}

	public static String removeExtension(String fileName) {
	  String extension = MimeType.getExtension(fileName);
	  if(extension != null) {
	    int i = extension.length();
	    // The length test separates the two outcomes of getExtension. With a separator, the name
	    // is longer than the extension. Without one, the extension is the whole name and the
	    // method falls through to return null.
	    if(fileName.length() > i) {
	      // Subtracting i+1 drops the separator as well as the extension. Example: a 7-character
	      // name with the separator at index 3 has an extension of length 3, so substring(0, 3) is
	      // returned. A name that starts with the separator gives an empty string.
	      return fileName.substring(0, fileName.length() - (i+1));
	    }
	  }
	  // Reached for names with no separator, including the empty name, whose extension is also
	  // empty and so fails the length test.
	  return null; 
	}
}
