package br.com.jalvalor.i18n;

public class ProjectClause extends MessageQueryClause {
	private final String projectName;

	public ProjectClause(String p_projectName) {
		projectName = p_projectName.trim();
	}

	/**
	 * Ranks 1 for records whose message belongs to the project, 0 otherwise.
	 */
	public double rank(MessageRecord p_record) {
		// A record with no project set never matches. Only the query name is trimmed; set entries
		// must match it exactly.
		return p_record.projectNames != null && p_record.projectNames.contains(projectName) ? 1 : 0;
	}
}
