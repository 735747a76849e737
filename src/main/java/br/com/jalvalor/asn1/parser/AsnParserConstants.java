/*
 * Numbers every token kind that the ASN.1 lexer and parser exchange, and keeps in tokenImage a
 * printable image at the same index, so tokenImage[kind] gives the image of any kind. The token
 * manager builds its keyword table from the images between FIRST_KEYWORD and LAST_KEYWORD by
 * stripping their quotes, so keyword spellings are defined only here. After the keywords come
 * punctuation kinds, then kinds whose text varies, whose images are shown in angle brackets.
 */
package br.com.jalvalor.asn1.parser;

/**
 * Token kinds of the ASN.1 grammar, and their images for error messages.
 * Keywords come after EOF in alphabetical order; FIRST_KEYWORD and LAST_KEYWORD bound them.
 */
public interface AsnParserConstants {

    /**
     * Each constant must equal its index in tokenImage, so adding a kind means renumbering every
     * kind after it and inserting its image at the same position.
     */
    int EOF = 0;
    int ABSENT = 1;
    int ACCESS = 2;
    int ANY = 3;
    int APPLICATION = 4;
    int AUGMENTS = 5;
    int AUTOMATIC = 6;
    int BEGIN = 7;
    int BIT = 8;
    /**
     * The image is spelled "DISPLAY-HINT", and the keyword table is keyed by that text, so the
     * lexer matches the hyphenated word, which it reads as a single word.
     */
    int BOOLEAN = 9;
    int BY = 10;
    int CHOICE = 11;
    int COMPONENT = 12;
    int COMPONENTS = 13;
    int DEFAULT = 14;
    int DEFINED = 15;
    int DEFINITIONS = 16;
    int DEFVAL = 17;
    int DESCRIPTION = 18;
    int DISPLAY_HINT = 19;
    int END = 20;
    int ENUMERATED = 21;
    int EXPLICIT = 22;
    int EXPORTS = 23;
    int EXTERNAL = 24;
    int FALSE = 25;
    int FROM = 26;
    int IDENTIFIER = 27;
    int IMPLICIT = 28;
    int IMPORTS = 29;
    int INCLUDES = 30;
    int INDEX = 31;
    int INTEGER = 32;
    int MACRO = 33;
    int MAX = 34;
    int MAX_ACCESS = 35;
    int MIN = 36;
    int MINUS_INFINITY = 37;
    int NULL = 38;
    int OBJECT = 39;
    int OBJECT_TYPE = 40;
    int OCTET = 41;
    int OF = 42;
    int OPTIONAL = 43;
    int PLUS_INFINITY = 44;
    int PRESENT = 45;
    int PRIVATE = 46;
    int REAL = 47;
    int REFERENCE = 48;
    int SEQUENCE = 49;
    /**
     * WITH is the last keyword: LAST_KEYWORD points here, and only kinds up to it are entered in
     * the lexer's keyword table.
     */
    int SET = 50;
    /**
     * From ASSIGN on, the lexer recognizes symbols character by character; their images never go
     * into the keyword table.
     */
    int SIZE = 51;
    int STATUS = 52;
    int STRING = 53;
    int SYNTAX = 54;
    int TAGS = 55;
    int TEXTUAL_CONVENTION = 56;
    int TRUE = 57;
    int UNITS = 58;
    int UNIVERSAL = 59;
    int WITH = 60;
    int ASSIGN = 61;
    int LBRACE = 62;
    int RBRACE = 63;
    int LPAREN = 64;
    int RPAREN = 65;
    int LBRACKET = 66;
    /**
     * TYPEREF through HSTRING carry variable source text, so their images are names in angle
     * brackets rather than the source text itself.
     */
    int RBRACKET = 67;
    int COMMA = 68;
    int DOT = 69;
    int RANGE = 70;
    int ELLIPSIS = 71;
    int SEMICOLON = 72;
    int BAR = 73;
    int LESS = 74;
    int MINUS = 75;
    int COLON = 76;
    int TYPEREF = 77;
    int IDENT = 78;
    int NUMBER = 79;
    int CSTRING = 80;
    int BSTRING = 81;
    int HSTRING = 82;
    /**
     * Given to any character that starts no other token, and to a quoted string that does not
     * close properly.
     */
    int OTHER = 83;

    /**
     * Both bounds are inclusive: the lexer's table loop runs from FIRST_KEYWORD to LAST_KEYWORD,
     * counting both.
     */
    int FIRST_KEYWORD = ABSENT;
    int LAST_KEYWORD = WITH;

    /**
     * Must hold exactly one entry per kind in kind order, EOF through OTHER, which is 84 entries.
     */
    String[] tokenImage = {
        "<EOF>",
        "\"ABSENT\"",
        "\"ACCESS\"",
        "\"ANY\"",
        "\"APPLICATION\"",
        "\"AUGMENTS\"",
        "\"AUTOMATIC\"",
        "\"BEGIN\"",
        "\"BIT\"",
        "\"BOOLEAN\"",
        "\"BY\"",
        "\"CHOICE\"",
        "\"COMPONENT\"",
        "\"COMPONENTS\"",
        "\"DEFAULT\"",
        "\"DEFINED\"",
        "\"DEFINITIONS\"",
        "\"DEFVAL\"",
        "\"DESCRIPTION\"",
        "\"DISPLAY-HINT\"",
        "\"END\"",
        "\"ENUMERATED\"",
        "\"EXPLICIT\"",
        "\"EXPORTS\"",
        "\"EXTERNAL\"",
        "\"FALSE\"",
        "\"FROM\"",
        "\"IDENTIFIER\"",
        "\"IMPLICIT\"",
        "\"IMPORTS\"",
        "\"INCLUDES\"",
        "\"INDEX\"",
        "\"INTEGER\"",
        "\"MACRO\"",
        "\"MAX\"",
        "\"MAX-ACCESS\"",
        "\"MIN\"",
        "\"MINUS-INFINITY\"",
        "\"NULL\"",
        "\"OBJECT\"",
        "\"OBJECT-TYPE\"",
        "\"OCTET\"",
        "\"OF\"",
        "\"OPTIONAL\"",
        "\"PLUS-INFINITY\"",
        "\"PRESENT\"",
        "\"PRIVATE\"",
        "\"REAL\"",
        "\"REFERENCE\"",
        "\"SEQUENCE\"",
        "\"SET\"",
        "\"SIZE\"",
        "\"STATUS\"",
        "\"STRING\"",
        "\"SYNTAX\"",
        "\"TAGS\"",
        "\"TEXTUAL-CONVENTION\"",
        "\"TRUE\"",
        "\"UNITS\"",
        "\"UNIVERSAL\"",
        "\"WITH\"",
        "\"::=\"",
        "\"{\"",
        "\"}\"",
        "\"(\"",
        "\")\"",
        "\"[\"",
        "\"]\"",
        "\",\"",
        "\".\"",
        "\"..\"",
        "\"...\"",
        "\";\"",
        "\"|\"",
        "\"<\"",
        "\"-\"",
        "\":\"",
        "<TYPEREF>",
        "<IDENT>",
        "<NUMBER>",
        "<CSTRING>",
        "<BSTRING>",
        "<HSTRING>",
        "<OTHER>"
    };
}
