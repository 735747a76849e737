package br.com.jalvalor.j128.provider;

/**
 * The standard name of an engine and its aliases.
 */
public class EngineNameSpec {
	private final String name;
	private final String[] aliases;

	/**
	 * @param aliases the aliases, or null for none
	 */
	public EngineNameSpec(String name, String[] aliases) {
		this.name = name;
		// Copied on the way in and out, so callers cannot change the aliases held here.
		this.aliases = aliases == null ? new String[0] : aliases.clone();
	}

	public String getName() {
		return name;
	}

	public String[] getAliases() {
		return aliases.clone();
	}

	public void toString(StringBuffer sb, String tab) {
		// Name "X" with aliases "a" and "b" prints "[EngineNameSpec name:X aliases:a,b]" and a
		// newline.
		sb.append("[EngineNameSpec name:" + name);
		for (int i = 0; i < aliases.length; i++)
			sb.append(i == 0 ? " aliases:" : ",").append(aliases[i]);
		sb.append("]\n");
	}
}
