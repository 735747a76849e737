package br.com.jalvalor.j128.pbe;

/**
 * A PBKDF2 pairing of pseudo-random function and engine (cipher for PBES2, MAC for PBM_PKCS5).
 */
public class PBKDF2Scheme {
	private final PBKDF2PrfScheme prfScheme;
	private final PBKDF2EngineScheme engineScheme;

	public PBKDF2Scheme(PBKDF2PrfScheme prfScheme, PBKDF2EngineScheme engineScheme) {
		this.prfScheme = prfScheme;
		this.engineScheme = engineScheme;
	}

	public PBKDF2PrfScheme getPrfScheme() {
		return prfScheme;
	}

	public PBKDF2EngineScheme getEngineScheme() {
		return engineScheme;
	}

	/**
	 * @return "&lt;type name&gt;With&lt;prf&gt;And&lt;engine&gt;", the alias of the scheme.
	 */
	public String getAlias() {
		// Type name "PBES2", PRF "HmacSHA1" and engine "AES" give "PBES2WithHmacSHA1AndAES".
		return engineScheme.getTypeName() + "With" + prfScheme.getAlgName() + "And"
				+ engineScheme.getAlgName();
	}

	public void toString(StringBuffer sb, String tab) {
		// Each nested part is indented one tab deeper than the line that opens it.
		sb.append("\n" + tab + "[PBKDF2Scheme\n");
		sb.append(tab + "\tprf:");
		prfScheme.toString(sb, tab + "\t\t");
		sb.append("\n" + tab + "\tengine:");
		engineScheme.toString(sb, tab + "\t\t");
		sb.append("\n" + tab + "]");
	}
}
