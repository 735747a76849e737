/*
 * Reads a whole stream into memory once, then hands out tokens one at a time through getNextToken,
 * which a parser calls repeatedly until it gets EOF. The only mutable state is a cursor into the
 * buffered text plus its line and column, and every character step goes through advance so that
 * token positions stay correct. Each call first skips blanks and comments, then picks a kind from
 * the first character and consumes as many characters as that kind allows. Keywords are found by
 * looking up the finished word in a table built once from the shared token images.
 */
package br.com.jalvalor.asn1.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Splits an ASN.1 module into tokens. White space and comments ("--" to the end of the line or to
 * the next "--", and "/* ... *&#47;") are skipped. A word starting with an upper-case letter is a
 * keyword or a type/module reference, one starting with a lower-case letter an identifier; a hyphen
 * belongs to a word when a letter or digit follows it. A character that starts no token becomes
 * one OTHER token, which the parser then rejects.
 */
public class AsnParserTokenManager implements AsnParserConstants {

    /**
     * Maps keyword text to its kind, boxed as an Integer; the static block below fills it once,
     * and it is only read afterwards.
     */
    private static final Map KEYWORDS = new HashMap();

    static {
        for (int kind = FIRST_KEYWORD; kind <= LAST_KEYWORD; kind++) {
            // The image of a keyword is its text between double quotes.
            String image = tokenImage[kind];
            // For example, the image "\"MAX-ACCESS\"" is stored under the key MAX-ACCESS with
            // value 35.
            KEYWORDS.put(image.substring(1, image.length() - 1), new Integer(kind));
        }
    }

    /**
     * The whole module text; every token image is a substring of it.
     */
    private final String input;
    /**
     * Index of the next unread character; only advance moves it.
     */
    private int pos;
    /**
     * Line and column of the character at pos, both counted from 1; advance keeps them in step
     * with pos.
     */
    private int line = 1;
    private int column = 1;

    /**
     * Reads the whole stream (as ISO-8859-1, a superset of the ASCII that ASN.1 modules use).
     */
    public AsnParserTokenManager(InputStream stream) throws IOException {
        Reader reader = new InputStreamReader(stream, "ISO-8859-1");
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = reader.read(buffer)) > 0;) {
            sb.append(buffer, 0, n);
        }
        input = sb.toString();
    }

    /**
     * Returns '\0' past the end, so callers can look one or two characters ahead without bounds
     * checks; '\0' passes none of the token tests.
     */
    private char peek(int offset) {
        int i = pos + offset;
        return i < input.length() ? input.charAt(i) : '\0';
    }

    private boolean atEnd(int offset) {
        return pos + offset >= input.length();
    }

    /**
     * Call only while pos is inside the text. Only '\n' starts a new line, so a '\r' counts as one
     * column and CRLF text still counts lines correctly.
     */
    private void advance() {
        if (input.charAt(pos) == '\n') {
            line++;
            column = 1;
        } else {
            column++;
        }
        pos++;
    }

    private void skipSpaceAndComments() {
        while (!atEnd(0)) {
            char c = peek(0);
            if (Character.isWhitespace(c)) {
                advance();
            } else if (c == '-' && peek(1) == '-') {
                advance();
                advance();
                // A "--" comment ends at the line end or at the next "--", whichever comes first;
                // in "-- a -- INTEGER", INTEGER is still read as a token.
                while (!atEnd(0) && peek(0) != '\n' && peek(0) != '\r' && !(peek(0) == '-' && peek(1) == '-')) {
                    advance();
                }
                // The loop stopped at the end of input, at a line break, or at "--", so a '-' here
                // means a closing "--". A line break is left for the whitespace branch.
                if (peek(0) == '-') {
                    advance();
                    advance();
                }
            } else if (c == '/' && peek(1) == '*') {
                int depth = 0;
                do {
                    if (peek(0) == '/' && peek(1) == '*') {
                        depth++;
                        advance();
                    } else if (peek(0) == '*' && peek(1) == '/') {
                        depth--;
                        advance();
                    }
                    advance();
                } while (depth > 0 && !atEnd(0));
            } else {
                // Stops at the first character that can begin a token.
                return;
            }
        }
    }

    private static boolean isWordChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }

    /**
     * Returns a new Token on each call, with next left null for the caller to chain. Once the
     * input is used up, every later call returns another EOF token.
     */
    public Token getNextToken() {
        skipSpaceAndComments();
        Token t = new Token();
        t.beginLine = line;
        t.beginColumn = column;
        int start = pos;
        // An EOF token has an empty image, and its begin and end positions are both the position
        // just after the last character.
        if (atEnd(0)) {
            t.kind = EOF;
            t.image = "";
            t.endLine = line;
            t.endColumn = column;
            return t;
        }
        char c = peek(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            advance();
            // A hyphen stays in the word only when a letter or digit follows it: "MAX-ACCESS" is
            // one word, "a-" stops before the hyphen, and "a--b" stops at the comment.
            while (isWordChar(peek(0)) || (peek(0) == '-' && isWordChar(peek(1)))) {
                advance();
            }
            String word = input.substring(start, pos);
            Integer keyword = (Integer) KEYWORDS.get(word);
            if (keyword != null) {
                t.kind = keyword.intValue();
            } else {
                // Keyword lookup is case-sensitive and happens first, so "begin" is an IDENT.
                // Otherwise the first letter decides: "Counter32" is a TYPEREF and "sysDescr" an
                // IDENT.
                t.kind = Character.isUpperCase(c) ? TYPEREF : IDENT;
            }
        } else if (c >= '0' && c <= '9') {
            // Only digits are read here, so "-5" lexes as MINUS then NUMBER, and "1.5" as NUMBER,
            // DOT, NUMBER.
            while (peek(0) >= '0' && peek(0) <= '9') {
                advance();
            }
            t.kind = NUMBER;
        } else if (c == '"') {
            // The kind stays OTHER unless a closing quote is found, so an unterminated string
            // becomes one OTHER token that holds the rest of the input.
            t.kind = OTHER;
            advance();
            while (!atEnd(0)) {
                if (peek(0) == '"') {
                    advance();
                    // A doubled quote stands for one quote inside the string.
                    if (peek(0) != '"') {
                        t.kind = CSTRING;
                        break;
                    }
                }
                advance();
            }
        } else if (c == '\'') {
            // Reads '0101'B or 'FF'H, with the suffix in either case; the image includes the
            // quotes and the suffix. With no closing quote or no B/H suffix, the token stays
            // OTHER.
            t.kind = OTHER;
            advance();
            while (!atEnd(0) && peek(0) != '\'') {
                advance();
            }
            if (!atEnd(0)) {
                advance();
                if (peek(0) == 'B' || peek(0) == 'b') {
                    t.kind = BSTRING;
                    advance();
                } else if (peek(0) == 'H' || peek(0) == 'h') {
                    t.kind = HSTRING;
                    advance();
                }
            }
        } else if (c == ':' && peek(1) == ':' && peek(2) == '=') {
            advance();
            advance();
            advance();
            t.kind = ASSIGN;
        } else if (c == '.') {
            advance();
            t.kind = DOT;
            if (peek(0) == '.') {
                advance();
                t.kind = RANGE;
                if (peek(0) == '.') {
                    advance();
                    t.kind = ELLIPSIS;
                }
            }
        } else {
            // Consumes exactly one character even when none of the cases match, so every call
            // makes progress through the input.
            advance();
            switch (c) {
            case '{': t.kind = LBRACE; break;
            case '}': t.kind = RBRACE; break;
            case '(': t.kind = LPAREN; break;
            case ')': t.kind = RPAREN; break;
            case '[': t.kind = LBRACKET; break;
            case ']': t.kind = RBRACKET; break;
            case ',': t.kind = COMMA; break;
            case ';': t.kind = SEMICOLON; break;
            case '|': t.kind = BAR; break;
            case '<': t.kind = LESS; break;
            // A '-' that reaches this point neither starts a comment, since those were skipped,
            // nor belongs to a word.
            case '-': t.kind = MINUS; break;
            case ':': t.kind = COLON; break;
            default: t.kind = OTHER; break;
            }
        }
        t.image = input.substring(start, pos);
        t.endLine = line;
        // column has already moved past the token, so the token's last character is one column
        // back.
        t.endColumn = column - 1;
        return t;
    }
}
