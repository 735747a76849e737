/*
 * Splits a search pattern into upper-cased words and ranks a message record by the share of those
 * words found in its normValue.
 */
package br.com.jalvalor.i18n;

import strings.StringTable;

import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class ContainsWordsClause extends MessageQueryClause {

    private final String[] words;
    private static final Category LOG = Category.getInstance(ContainsWordsClause.class.getName());

    /**
     * Trimmed and upper-cased before splitting, so a blank pattern throws; a pattern made only of
     * delimiter characters yields zero words.
     */
    public ContainsWordsClause(String pattern) {
        pattern = pattern.trim().toUpperCase();
        if(pattern.length() == 0) {
            throw new IllegalArgumentException(StringTable.decode(217735));
        }
        // Parse pattern into words.
        final StringTokenizer st = new StringTokenizer(pattern, StringTable.decode(2268));
        final int wordCount = st.countTokens();
        this.words = new String[wordCount];
        for(int i = 0; i != wordCount; i++) {
            this.words[i] = st.nextToken();
        }
    }

    @Override
    public double rank(MessageRecord rec) {
        // Each missing word costs 1/n: with 4 words and one absent from normValue, rank is 0.75,
        // and with all absent it is about 0. With zero words the loop never runs and rank is 1.0.
        final double score = 1.0 / words.length;
        double result = 1.0;

        for(int i = 0; i != words.length; i++) {
            LOG.info(StringTable.decode(217686) + result
                    + StringTable.decode(217693) + words[i]
                    + StringTable.decode(217709) + rec.normValue + StringTable.decode(119952));
            // indexOf matches substrings, so a word also counts when it sits inside a longer one.
            if(rec.normValue.indexOf(words[i]) < 0) {
                result -= score;
            }
        }
        LOG.info(StringTable.decode(217716) + result);
        return result;
    }
}
