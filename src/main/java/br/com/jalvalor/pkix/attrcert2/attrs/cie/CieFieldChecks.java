package br.com.jalvalor.pkix.attrcert2.attrs.cie;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checagens em campo usados pela extensão do CIE.
 */
public class CieFieldChecks {
	/**
	 * Compiled once; matches() requires the whole string to fit the pattern, not just a part of
	 * it.
	 */
	private static final Pattern pattern = Pattern.compile(StringDecoder.StringTable.lookup(20217));

	/**
	 * Set of the 27 accepted codes. isUF upper-cases its input before the lookup, so only entries
	 * stored in upper case can ever match.
	 */
	private static final Set ufCodes = new HashSet(
			Arrays.asList(new String[] { StringDecoder.StringTable.lookup(20340),
					StringDecoder.StringTable.lookup(20343),
					StringDecoder.StringTable.lookup(20346),
					StringDecoder.StringTable.lookup(20349),
					StringDecoder.StringTable.lookup(20352),
					StringDecoder.StringTable.lookup(20355),
					StringDecoder.StringTable.lookup(20358),
					StringDecoder.StringTable.lookup(20361),
					StringDecoder.StringTable.lookup(20364),
					StringDecoder.StringTable.lookup(20367),
					StringDecoder.StringTable.lookup(20370),
					StringDecoder.StringTable.lookup(20373),
					StringDecoder.StringTable.lookup(20376),
					StringDecoder.StringTable.lookup(20379),
					StringDecoder.StringTable.lookup(20382),
					StringDecoder.StringTable.lookup(20385),
					StringDecoder.StringTable.lookup(20388),
					StringDecoder.StringTable.lookup(20391),
					StringDecoder.StringTable.lookup(20394),
					StringDecoder.StringTable.lookup(20397),
					StringDecoder.StringTable.lookup(20400),
					StringDecoder.StringTable.lookup(20403),
					StringDecoder.StringTable.lookup(20406),
					StringDecoder.StringTable.lookup(20409),
					StringDecoder.StringTable.lookup(20412),
					StringDecoder.StringTable.lookup(20415),
					StringDecoder.StringTable.lookup(20418) }));

	/**
	 * Verifica se a sequencia de caracteres dada casa com o padrão de caracteres aceitos nos campos.
	 * 
	 * @param text
	 *            a sequencia de caracteres.
	 * @return true se verdadeiro, false caso contrario.
	 */
	public static final boolean containsOnlyAZ09Whitespace(String text) {
		if (text != null) {
			return pattern.matcher(text).matches();
		}

		return false;
	}

	/**
	 * Verifica se o código dado, com dois caracteres, corresponde a uma das UFs conhecidas.
	 * 
	 * @param code
	 *            o código a ser testado.
	 * @return true se verdadeiro, false caso contrario.
	 */
	public static boolean isUF(String code) {
		// Null, or any length other than 2, fails before the set lookup.
		if (code == null || code.length() != 2) {
			return false;
		}

		return ufCodes.contains(code.toUpperCase());
	}

	/**
	 * Completa um texto com espaços até o tamanho desejado.
	 * 
	 * @param text
	 *            texto de entrada
	 * @param size
	 *            tamanho desejado
	 * @return texto completado com espaços até o tamanho desejado.
	 */
	public static String completeWithBlanks(String text, int size) {
		// A text longer than size is returned unchanged, not cut, because the loop then runs zero
		// times. Example: a 3-character text with size 5 gets the padding unit appended twice.
		StringBuffer sb = new StringBuffer(size);
		sb.append(text);

		for (int i = 0, len = size - text.length(); i < len; i++) {
			sb.append(StringDecoder.StringTable.lookup(2268));
		}

		return sb.toString();
	}
}
