package br.com.jalvalor.asn1.parser;

/**
 * Describes the input token stream.
 */
public class Token {

    /**
     * An integer that describes the kind of this token (see AsnParserConstants).
     */
    public int kind;

    /**
     * The line and column of the first character of this token, both counted from 1.
     */
    public int beginLine;
    public int beginColumn;

    /**
     * The line and column of the last character of this token.
     */
    public int endLine;
    /**
     * Same convention as the begin position, so for a one-character token the begin and end line
     * and column are equal.
     */
    public int endColumn;

    /**
     * The string image of the token.
     */
    public String image;

    /**
     * The next token of the input, or null if it has not been read yet. The parser chains the
     * tokens it reads, so it can look ahead and go back.
     */
    public Token next;

    /**
     * Returns the image.
     */
    public String toString() {
        // Gives the token text as read, so a token can go straight into messages.
        return image;
    }
}
