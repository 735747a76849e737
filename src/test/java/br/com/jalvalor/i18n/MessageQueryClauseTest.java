/*
 * Builds one MessageRecord per test and checks the rank that nested OR, NOT, AND and leaf clauses
 * give it. In these cases a match ranks 1.0 and a miss ranks 0.0.
 */
package br.com.jalvalor.i18n;

import static org.junit.Assert.assertEquals;

import br.com.jalvalor.test.LicenseGate;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;

/**
 * Ranking of message records by the clause trees ClauseParser builds.
 */
public class MessageQueryClauseTest {
	@Rule
	public final LicenseGate gate = new LicenseGate();

	private static MessageRecord record(String locale, String value, long time, String project) {
		// The record's key is MSG_X, its date is time in milliseconds, and its single project sits
		// in a mutable HashSet.
		return new MessageRecord("MSG_X", new Date(time), locale, value,
				new HashSet(Collections.singleton(project)), null);
	}

	@Test
	public void orTakesTheBestAndNotTheComplement() {
		MessageRecord rec = record("pt_BR", "Senha invalida", 1000, "sdk");
		MessageQueryClause or = new OrListClause(Arrays.asList(new MessageQueryClause[] {
				new ContainsClause("certificado"), new LocaleClause("PT_br") }));
		// "certificado" is absent from "Senha invalida", but "PT_br" matches the locale "pt_BR"
		// regardless of case, so the OR takes the better rank, 1.0.
		assertEquals(1.0, or.rank(rec), 0);
		assertEquals(0.0, new NotClause(or).rank(rec), 0);
		assertEquals(1.0, new TrueClause().rank(rec), 0);
	}

	@Test
	public void andOfProjectSinceAndRegexp() {
		MessageRecord rec = record("en", "Key 42 not found", 5000, "pkcs11");
		MessageQueryClause and = new AndListClause(new MessageQueryClause[] { new ProjectClause("pkcs11"),
				new SinceClause(new Date(5000)), new MatchRegexpClause("Key \\d+") });
		// SinceClause(5000) accepts a record dated exactly 5000, so the bound is inclusive;
		// SinceClause(5001) below rejects it.
		assertEquals(1.0, and.rank(rec), 1e-9);
		// A record older than the date fails the whole AND.
		assertEquals(0.0, new AndListClause(new MessageQueryClause[] { new SinceClause(new Date(5001)),
				new ProjectClause("pkcs11") }).rank(rec), 0);
		assertEquals(0.0, new ProjectClause("sdk").rank(rec), 0);
	}
}
