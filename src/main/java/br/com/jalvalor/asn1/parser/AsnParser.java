/*
 * Parses ASN.1 module text read from an InputStream into a tree of syntaxtree nodes by recursive
 * descent, with one static method per production. All parser state is static: token_source turns
 * the stream into tokens, and token is the last consumed one, whose next chain holds any tokens
 * already read ahead by getToken. Productions peek with kind and isKind without consuming, advance
 * with consume, and report mismatches through error, which builds a ParseException. Input calls
 * ModuleDefinition for each module, and that call descends through ModuleBody, Assignment, Type
 * and Value. ValueAssignment and CompoundValue save token before a tentative parse and put it back
 * on failure, which works because consumed tokens stay linked in the chain and are replayed rather
 * than read again. Since all of this state is static, every parser object and thread shares one
 * token chain, so ReInit must run before each new input is parsed.
 */
package br.com.jalvalor.asn1.parser;

import br.com.jalvalor.asn1.parser.syntaxtree.AnyType;
import br.com.jalvalor.asn1.parser.syntaxtree.AssignedIdentifier;
import br.com.jalvalor.asn1.parser.syntaxtree.Assignment;
import br.com.jalvalor.asn1.parser.syntaxtree.BitStringType;
import br.com.jalvalor.asn1.parser.syntaxtree.BinaryString;
import br.com.jalvalor.asn1.parser.syntaxtree.BooleanValue;
import br.com.jalvalor.asn1.parser.syntaxtree.BuiltinType;
import br.com.jalvalor.asn1.parser.syntaxtree.BuiltinValue;
import br.com.jalvalor.asn1.parser.syntaxtree.CharString;
import br.com.jalvalor.asn1.parser.syntaxtree.ChoiceType;
import br.com.jalvalor.asn1.parser.syntaxtree.ClassNumber;
import br.com.jalvalor.asn1.parser.syntaxtree.ComponentsType;
import br.com.jalvalor.asn1.parser.syntaxtree.CompoundValue;
import br.com.jalvalor.asn1.parser.syntaxtree.Constraint;
import br.com.jalvalor.asn1.parser.syntaxtree.ContainedSubtype;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedMacroName;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedMacroType;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedType;
import br.com.jalvalor.asn1.parser.syntaxtree.DefinedValue;
import br.com.jalvalor.asn1.parser.syntaxtree.DisplayHint;
import br.com.jalvalor.asn1.parser.syntaxtree.ElementType;
import br.com.jalvalor.asn1.parser.syntaxtree.ElementTypeList;
import br.com.jalvalor.asn1.parser.syntaxtree.EnumeratedType;
import br.com.jalvalor.asn1.parser.syntaxtree.ExportSymbolList;
import br.com.jalvalor.asn1.parser.syntaxtree.Exports;
import br.com.jalvalor.asn1.parser.syntaxtree.GlobalType;
import br.com.jalvalor.asn1.parser.syntaxtree.HexString;
import br.com.jalvalor.asn1.parser.syntaxtree.Imports;
import br.com.jalvalor.asn1.parser.syntaxtree.InnerTypeConstraints;
import br.com.jalvalor.asn1.parser.syntaxtree.Input;
import br.com.jalvalor.asn1.parser.syntaxtree.IntegerType;
import br.com.jalvalor.asn1.parser.syntaxtree.MacroBody;
import br.com.jalvalor.asn1.parser.syntaxtree.MacroDefinition;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleBody;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleDefinition;
import br.com.jalvalor.asn1.parser.syntaxtree.ModuleIdentifier;
import br.com.jalvalor.asn1.parser.syntaxtree.MultipleTypeConstraints;
import br.com.jalvalor.asn1.parser.syntaxtree.NameAndNumberForm;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedNumber;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedNumberList;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedType;
import br.com.jalvalor.asn1.parser.syntaxtree.NamedValue;
import br.com.jalvalor.asn1.parser.syntaxtree.Node;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeChoice;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeList;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeListOptional;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeOptional;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeSequence;
import br.com.jalvalor.asn1.parser.syntaxtree.NodeToken;
import br.com.jalvalor.asn1.parser.syntaxtree.NullValue;
import br.com.jalvalor.asn1.parser.syntaxtree.NumberForm;
import br.com.jalvalor.asn1.parser.syntaxtree.ObjIdComponent;
import br.com.jalvalor.asn1.parser.syntaxtree.ObjIdComponentList;
import br.com.jalvalor.asn1.parser.syntaxtree.ObjectIdentifierValue;
import br.com.jalvalor.asn1.parser.syntaxtree.PermittedAlphabet;
import br.com.jalvalor.asn1.parser.syntaxtree.PresenceConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.SelectionType;
import br.com.jalvalor.asn1.parser.syntaxtree.SetOrSequenceOfType;
import br.com.jalvalor.asn1.parser.syntaxtree.SetOrSequenceType;
import br.com.jalvalor.asn1.parser.syntaxtree.SignedNumber;
import br.com.jalvalor.asn1.parser.syntaxtree.SingleTypeConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.SingleValue;
import br.com.jalvalor.asn1.parser.syntaxtree.SizeConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpAccess;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpDefValPart;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpDescrPart;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpIndexPart;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpObjectTypeMacroType;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpReferPart;
import br.com.jalvalor.asn1.parser.syntaxtree.SnmpStatus;
import br.com.jalvalor.asn1.parser.syntaxtree.SpecialRealValue;
import br.com.jalvalor.asn1.parser.syntaxtree.SubtypeSpec;
import br.com.jalvalor.asn1.parser.syntaxtree.SubtypeValueSet;
import br.com.jalvalor.asn1.parser.syntaxtree.SubtypeValueSetList;
import br.com.jalvalor.asn1.parser.syntaxtree.Symbol;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolList;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolsExported;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolsFromModule;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolsFromModuleList;
import br.com.jalvalor.asn1.parser.syntaxtree.SymbolsImported;
import br.com.jalvalor.asn1.parser.syntaxtree.Tag;
import br.com.jalvalor.asn1.parser.syntaxtree.TagClass;
import br.com.jalvalor.asn1.parser.syntaxtree.TagDefault;
import br.com.jalvalor.asn1.parser.syntaxtree.TaggedType;
import br.com.jalvalor.asn1.parser.syntaxtree.TextualConventionMacroType;
import br.com.jalvalor.asn1.parser.syntaxtree.Type;
import br.com.jalvalor.asn1.parser.syntaxtree.TypeAssignment;
import br.com.jalvalor.asn1.parser.syntaxtree.TypeConstraints;
import br.com.jalvalor.asn1.parser.syntaxtree.TypeOrValue;
import br.com.jalvalor.asn1.parser.syntaxtree.TypeOrValueList;
import br.com.jalvalor.asn1.parser.syntaxtree.Value;
import br.com.jalvalor.asn1.parser.syntaxtree.ValueAssignment;
import br.com.jalvalor.asn1.parser.syntaxtree.ValueConstraint;
import br.com.jalvalor.asn1.parser.syntaxtree.ValueRange;
import br.com.jalvalor.asn1.parser.syntaxtree.identifier;
import br.com.jalvalor.asn1.parser.syntaxtree.modulereference;
import br.com.jalvalor.asn1.parser.syntaxtree.number;
import br.com.jalvalor.asn1.parser.syntaxtree.skip_to_matching_brace;
import br.com.jalvalor.asn1.parser.syntaxtree.typereference;

import java.io.IOException;
import java.io.InputStream;

/**
 * Recursive-descent parser of ASN.1 modules (the 1988 notation, with the SNMP OBJECT-TYPE and
 * TEXTUAL-CONVENTION macros), building the syntax tree of the syntaxtree package. Like a static
 * JavaCC parser, its state is static: construct it once, ReInit it for each further input, and call
 * Input().
 * <p>
 * Each production method is named after the node it returns, and the node's fields follow the
 * production as written in its class comment: a keyword or symbol is a NodeToken, [ X ] a
 * NodeOptional, ( X )* a NodeListOptional, X+ a NodeList, a group of several items a NodeSequence
 * and an alternative a NodeChoice whose which is the position of the chosen alternative.
 * <p>
 * The parser reads ahead as many tokens as a decision needs, and where the notation is ambiguous
 * (an object identifier value against a SEQUENCE value between braces) it tries one reading and
 * goes back to try the other.
 */
public class AsnParser implements AsnParserConstants {

    /**
     * Tokenizer over the current stream, replaced by each ReInit; it is asked for a new token only
     * when getToken reaches the end of the read-ahead chain.
     */
    public static AsnParserTokenManager token_source;

    /**
     * The last token consumed; its next field chains the tokens read ahead.
     */
    public static Token token;

    /**
     * The instance holds no state of its own: construction only runs ReInit, and every production
     * is then called statically.
     */
    public AsnParser(InputStream stream) throws IOException {
        ReInit(stream);
    }

    public static void ReInit(InputStream stream) throws IOException {
        // Replaces the tokenizer, so tokens chained from an earlier input are dropped along with
        // the old starting token below.
        token_source = new AsnParserTokenManager(stream);
        // A fresh empty token becomes the starting point; its next is null, so the first
        // getToken(1) fetches the first real token of the new stream.
        token = new Token();
    }

    /**
     * Consumes and returns the next token.
     */
    public static Token getNextToken() {
        // Moves token forward along the chain; tokens read ahead are reused, not fetched again.
        token = getToken(1);
        return token;
    }

    /**
     * Returns the token index positions ahead of the last consumed one (0 is that token itself).
     */
    public static Token getToken(int index) {
        // Walks index links from the last consumed token, e.g. with token on "A" and nothing read
        // ahead, getToken(2) fetches two tokens, links them after "A" and returns the second,
        // leaving token itself unchanged.
        Token t = token;
        for (int i = 0; i < index; i++) {
            // A link is fetched from the tokenizer only once; after that it stays in the chain,
            // which is what lets a production set token back to an earlier token and read the same
            // tokens again.
            if (t.next == null) {
                t.next = token_source.getNextToken();
            }
            t = t.next;
        }
        return t;
    }

    private static int kind(int index) {
        return getToken(index).kind;
    }

    /**
     * Linear scan of the small kind sets below; the peeked token is not consumed, so a false
     * result leaves the parser where it was.
     */
    private static boolean isKind(int index, int[] kinds) {
        int k = kind(index);
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] == k) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the exception for the next token, which is none of the expected kinds.
     */
    private static ParseException error(int[] expected) {
        // Makes sure the token after the last consumed one is linked before the exception is built
        // from token.
        getToken(1);
        // Each expected kind becomes a one-token expected sequence, the shape the ParseException
        // constructor takes together with tokenImage.
        int[][] sequences = new int[expected.length][];
        for (int i = 0; i < expected.length; i++) {
            sequences[i] = new int[] {expected[i]};
        }
        return new ParseException(token, sequences, tokenImage);
    }

    private static NodeToken consume(int kind) throws ParseException {
        // On a mismatch nothing is consumed, so token still points at the last token that matched
        // when the exception reports the position.
        if (kind(1) != kind) {
            throw error(new int[] {kind});
        }
        Token t = getNextToken();
        // Only the image, kind and begin line and column of the token are kept in the tree node.
        return new NodeToken(t.image, t.kind, t.beginLine, t.beginColumn);
    }

    /**
     * The order is significant: TagDefault uses the position in this array as its NodeChoice
     * alternative (EXPLICIT 0, IMPLICIT 1, AUTOMATIC 2).
     */
    private static final int[] TAG_DEFAULTS = {EXPLICIT, IMPLICIT, AUTOMATIC};
    private static final int[] MACRO_NAMES = {OBJECT_TYPE, TEXTUAL_CONVENTION};
    /**
     * Kinds that can begin a Symbol; besides error messages, they decide whether another
     * assignment or another IMPORTS group follows.
     */
    private static final int[] SYMBOL_STARTS = {TYPEREF, IDENT, OBJECT_TYPE, TEXTUAL_CONVENTION};
    /**
     * Used only to list the expected kinds when BuiltinType finds none of its alternatives.
     */
    private static final int[] TYPE_STARTS = {TYPEREF, INTEGER, BIT, SET, SEQUENCE, CHOICE, IDENT, LBRACKET, ANY,
        ENUMERATED, OCTET, OBJECT, REAL, BOOLEAN, NULL, EXTERNAL};
    /**
     * Used for error messages in BuiltinValue and by TypeOrValue to decide whether an index entry
     * starts a value.
     */
    private static final int[] VALUE_STARTS = {IDENT, TYPEREF, TRUE, FALSE, NULL, PLUS_INFINITY, MINUS_INFINITY,
        MINUS, NUMBER, HSTRING, BSTRING, CSTRING, LBRACE};

    /**
     * Input ::= ( ModuleDefinition )* &lt;EOF&gt;
     */
    public static Input Input() throws ParseException {
        NodeListOptional n0 = new NodeListOptional();
        // Each module starts with its module reference, so a leading TYPEREF is the only signal
        // for another ModuleDefinition.
        while (kind(1) == TYPEREF) {
            n0.addNode(ModuleDefinition());
        }
        // Anything other than another module or the end of input is reported with both kinds as
        // expected.
        if (kind(1) != EOF) {
            throw error(new int[] {TYPEREF, EOF});
        }
        // Consumes the EOF token itself, leaving token on it when parsing returns.
        getNextToken();
        return new Input(n0);
    }

    public static ModuleDefinition ModuleDefinition() throws ParseException {
        ModuleIdentifier n0 = ModuleIdentifier();
        NodeToken n1 = consume(DEFINITIONS);
        NodeOptional n2 = new NodeOptional();
        // The tag default clause is optional; without EXPLICIT, IMPLICIT or AUTOMATIC next, the
        // NodeOptional stays empty and DEFINITIONS is followed directly by "::=".
        if (isKind(1, TAG_DEFAULTS)) {
            n2.addNode(TagDefault());
        }
        NodeToken n3 = consume(ASSIGN);
        NodeToken n4 = consume(BEGIN);
        ModuleBody n5 = ModuleBody();
        NodeToken n6 = consume(END);
        return new ModuleDefinition(n0, n1, n2, n3, n4, n5, n6);
    }

    /**
     * An identifier after the module reference is its assigned identifier unless a comma or FROM
     * follows it: then it starts the next symbol list of an IMPORTS clause.
     */
    public static ModuleIdentifier ModuleIdentifier() throws ParseException {
        // Serves both for the module header and for the module named after FROM in an IMPORTS
        // list, which is why the lookahead below has to tell the two uses apart.
        modulereference n0 = new modulereference(consume(TYPEREF));
        NodeOptional n1 = new NodeOptional();
        // A brace always starts an object identifier value here; an identifier counts as an
        // assigned identifier only when it is not followed by a comma or FROM. In "IMPORTS a FROM
        // M b, c FROM N;" the identifier b after M is followed by a comma, so it is left to begin
        // the next symbol list; in "... FROM M b;" it is followed by ";" and is taken as M's
        // assigned identifier.
        if (kind(1) == LBRACE || (kind(1) == IDENT && kind(2) != COMMA && kind(2) != FROM)) {
            n1.addNode(AssignedIdentifier());
        }
        return new ModuleIdentifier(n0, n1);
    }

    public static AssignedIdentifier AssignedIdentifier() throws ParseException {
        // Alternative 0 is the braced object identifier value, alternative 1 a defined value such
        // as "M.x" or "x".
        if (kind(1) == LBRACE) {
            return new AssignedIdentifier(new NodeChoice(ObjectIdentifierValue(), 0));
        }
        return new AssignedIdentifier(new NodeChoice(DefinedValue(), 1));
    }

    public static TagDefault TagDefault() throws ParseException {
        // Maps the keyword to its position in TAG_DEFAULTS; any token other than EXPLICIT or
        // IMPLICIT gives 2, so consume(AUTOMATIC) raises the error when the caller has not checked
        // the kind first.
        int which = kind(1) == EXPLICIT ? 0 : kind(1) == IMPLICIT ? 1 : 2;
        NodeChoice n0 = new NodeChoice(consume(TAG_DEFAULTS[which]), which);
        return new TagDefault(n0, consume(TAGS));
    }

    /**
     * An assignment begins with a type reference, an identifier or a macro name; the macro names
     * are accepted only because a macro definition names its macro, and Assignment rejects them
     * when MACRO does not follow.
     */
    private static boolean startsAssignment() {
        return isKind(1, SYMBOL_STARTS);
    }

    public static ModuleBody ModuleBody() throws ParseException {
        NodeOptional n0 = new NodeOptional();
        // EXPORTS is looked for before IMPORTS, so the two clauses are recognized only in this
        // order.
        if (kind(1) == EXPORTS) {
            n0.addNode(Exports());
        }
        NodeOptional n1 = new NodeOptional();
        if (kind(1) == IMPORTS) {
            n1.addNode(Imports());
        }
        NodeOptional n2 = new NodeOptional();
        // The NodeList needs at least one assignment, so it is only created when one starts and is
        // then wrapped in the optional; the loop ends at the first token that cannot begin an
        // assignment, normally END.
        if (startsAssignment()) {
            NodeList assignments = new NodeList();
            do {
                assignments.addNode(Assignment());
            } while (startsAssignment());
            n2.addNode(assignments);
        }
        return new ModuleBody(n0, n1, n2);
    }

    public static Exports Exports() throws ParseException {
        NodeToken n0 = consume(EXPORTS);
        NodeOptional n1 = new NodeOptional();
        // "EXPORTS ;" exports nothing and leaves the optional empty.
        if (kind(1) != SEMICOLON) {
            n1.addNode(new SymbolsExported(ExportSymbolList()));
        }
        return new Exports(n0, n1, consume(SEMICOLON));
    }

    public static ExportSymbolList ExportSymbolList() throws ParseException {
        Symbol n0 = Symbol();
        return new ExportSymbolList(n0, moreSymbols());
    }

    /**
     * ( "," Symbol )*
     */
    private static NodeListOptional moreSymbols() throws ParseException {
        // Shared by ExportSymbolList and SymbolList: each comma is stored with the symbol after it
        // as one two-node sequence, and the loop ends at the first token that is not a comma.
        NodeListOptional list = new NodeListOptional();
        while (kind(1) == COMMA) {
            NodeSequence seq = new NodeSequence(2);
            seq.addNode(consume(COMMA));
            seq.addNode(Symbol());
            list.addNode(seq);
        }
        return list;
    }

    public static Imports Imports() throws ParseException {
        NodeToken n0 = consume(IMPORTS);
        NodeOptional n1 = new NodeOptional();
        if (kind(1) != SEMICOLON) {
            n1.addNode(new SymbolsImported(SymbolsFromModuleList()));
        }
        return new Imports(n0, n1, consume(SEMICOLON));
    }

    public static SymbolsFromModuleList SymbolsFromModuleList() throws ParseException {
        SymbolsFromModule n0 = SymbolsFromModule();
        NodeListOptional n1 = new NodeListOptional();
        // Each group ends with its FROM clause, so a further group is recognized by a symbol start
        // right after the module identifier; the list ends at the closing semicolon.
        while (isKind(1, SYMBOL_STARTS)) {
            n1.addNode(SymbolsFromModule());
        }
        return new SymbolsFromModuleList(n0, n1);
    }

    public static SymbolsFromModule SymbolsFromModule() throws ParseException {
        SymbolList n0 = SymbolList();
        // A symbol list not followed by FROM fails here.
        NodeToken n1 = consume(FROM);
        return new SymbolsFromModule(n0, n1, ModuleIdentifier());
    }

    public static SymbolList SymbolList() throws ParseException {
        Symbol n0 = Symbol();
        return new SymbolList(n0, moreSymbols());
    }

    public static Symbol Symbol() throws ParseException {
        // Alternatives are type reference 0, identifier 1 and macro name 2.
        switch (kind(1)) {
        case TYPEREF:
            return new Symbol(new NodeChoice(new typereference(consume(TYPEREF)), 0));
        case IDENT:
            return new Symbol(new NodeChoice(new identifier(consume(IDENT)), 1));
        case OBJECT_TYPE:
        case TEXTUAL_CONVENTION:
            return new Symbol(new NodeChoice(DefinedMacroName(), 2));
        default:
            throw error(SYMBOL_STARTS);
        }
    }

    public static DefinedMacroName DefinedMacroName() throws ParseException {
        if (kind(1) == OBJECT_TYPE) {
            return new DefinedMacroName(new NodeChoice(consume(OBJECT_TYPE), 0));
        }
        return new DefinedMacroName(new NodeChoice(consume(TEXTUAL_CONVENTION), 1));
    }

    public static Assignment Assignment() throws ParseException {
        // Two-token lookahead: MACRO in second place marks a macro definition regardless of the
        // first token. Otherwise "Foo ::= INTEGER" starts with a type reference and is a type
        // assignment, and "foo INTEGER ::= 5" starts with an identifier and is a value assignment.
        if (kind(2) == MACRO) {
            return new Assignment(new NodeChoice(MacroDefinition(), 0));
        }
        switch (kind(1)) {
        case TYPEREF:
            return new Assignment(new NodeChoice(TypeAssignment(), 1));
        case IDENT:
            return new Assignment(new NodeChoice(ValueAssignment(), 2));
        default:
            throw error(new int[] {TYPEREF, IDENT});
        }
    }

    /**
     * The macro body is skipped up to its END.
     */
    public static MacroDefinition MacroDefinition() throws ParseException {
        NodeChoice n0;
        // The macro being defined is named either by an ordinary type reference (alternative 0) or
        // by one of the two built-in macro names (alternative 1).
        if (kind(1) == TYPEREF) {
            n0 = new NodeChoice(new typereference(consume(TYPEREF)), 0);
        } else if (isKind(1, MACRO_NAMES)) {
            n0 = new NodeChoice(DefinedMacroName(), 1);
        } else {
            throw error(SYMBOL_STARTS);
        }
        NodeToken n1 = consume(MACRO);
        NodeToken n2 = consume(ASSIGN);
        NodeToken n3 = consume(BEGIN);
        // The macro body is not parsed: its tokens are consumed and discarded up to the first END,
        // and the tree gets an empty MacroBody; reaching EOF first raises an error expecting END.
        while (kind(1) != END) {
            if (kind(1) == EOF) {
                throw error(new int[] {END});
            }
            getNextToken();
        }
        return new MacroDefinition(n0, n1, n2, n3, new MacroBody(), consume(END));
    }

    public static TypeAssignment TypeAssignment() throws ParseException {
        typereference n0 = new typereference(consume(TYPEREF));
        NodeToken n1 = consume(ASSIGN);
        return new TypeAssignment(n0, n1, GlobalType());
    }

    /**
     * A value that is none of the known notations but is written between braces is skipped to
     * the matching brace (f4); otherwise the value is f3.
     */
    public static ValueAssignment ValueAssignment() throws ParseException {
        identifier n0 = new identifier(consume(IDENT));
        GlobalType n1 = GlobalType();
        NodeToken n2 = consume(ASSIGN);
        NodeOptional n3 = new NodeOptional();
        NodeOptional n4 = new NodeOptional();
        // Saved so the tokens read by a failed Value attempt can be read again by the fallback
        // below.
        Token start = token;
        try {
            // The node is added only once Value returns, so after a failure n3 is still empty.
            n3.addNode(Value());
        } catch (ParseException e) {
            // Resets to the saved token; the tokens already read stay linked, so the fallback sees
            // the same input from the start of the value.
            token = start;
            // Only a value starting with a brace has a fallback; any other failure is rethrown.
            // For "x T ::= { INTEGER }" both CompoundValue readings fail on INTEGER, so the brace
            // and everything up to its match are skipped and kept as f4.
            if (kind(1) != LBRACE) {
                throw e;
            }
            NodeSequence seq = new NodeSequence(2);
            seq.addNode(consume(LBRACE));
            seq.addNode(skip_to_matching_brace());
            n4.addNode(seq);
        }
        return new ValueAssignment(n0, n1, n2, n3, n4);
    }

    /**
     * Consumes the tokens up to and including the brace that closes the one just consumed.
     */
    public static skip_to_matching_brace skip_to_matching_brace() throws ParseException {
        // Depth starts at 1 because the opening brace was consumed by the caller; nested braces
        // raise it and each closing brace lowers it.
        int depth = 1;
        while (depth > 0) {
            switch (kind(1)) {
            case EOF:
                throw error(new int[] {RBRACE});
            case LBRACE:
                depth++;
                break;
            case RBRACE:
                depth--;
                break;
            default:
                break;
            }
            // The token is consumed after being counted, so the brace that brings the depth to 0
            // is consumed too. For "{ a { b } c }" the depth goes 1, 2, 1, 0 and parsing resumes
            // after the last brace.
            getNextToken();
        }
        return new skip_to_matching_brace();
    }

    public static GlobalType GlobalType() throws ParseException {
        // The macro names start a macro type instance (alternative 1); anything else is parsed as
        // an ordinary Type (alternative 0).
        if (isKind(1, MACRO_NAMES)) {
            return new GlobalType(new NodeChoice(DefinedMacroType(), 1));
        }
        return new GlobalType(new NodeChoice(Type(), 0));
    }

    public static DefinedMacroType DefinedMacroType() throws ParseException {
        // Only called with OBJECT-TYPE or TEXTUAL-CONVENTION next, so any other token falls to the
        // textual convention branch.
        if (kind(1) == OBJECT_TYPE) {
            return new DefinedMacroType(new NodeChoice(SnmpObjectTypeMacroType(), 0));
        }
        return new DefinedMacroType(new NodeChoice(TextualConventionMacroType(), 1));
    }

    public static Type Type() throws ParseException {
        NodeChoice n0;
        // A type reference, possibly qualified as "M.T", is a DefinedType (alternative 1); every
        // other start goes to BuiltinType (alternative 0), which reports unknown tokens.
        if (kind(1) == TYPEREF) {
            n0 = new NodeChoice(DefinedType(), 1);
        } else {
            n0 = new NodeChoice(BuiltinType(), 0);
        }
        NodeOptional n1 = new NodeOptional();
        // A parenthesized subtype constraint may follow any type, as in "INTEGER (0..255)".
        if (kind(1) == LPAREN) {
            n1.addNode(SubtypeSpec());
        }
        return new Type(n0, n1);
    }

    /**
     * [ modulereference "." ], as the start of a DefinedType or DefinedValue.
     */
    private static NodeOptional moduleQualifier(int nameKind) throws ParseException {
        NodeOptional qualifier = new NodeOptional();
        // Three-token lookahead: "M." is taken as a module qualifier only when the token after the
        // dot has the kind the caller names. For DefinedValue on "M.x" this consumes "M" and ".",
        // leaving x; for "M.T" with IDENT asked for, nothing is consumed.
        if (kind(1) == TYPEREF && kind(2) == DOT && kind(3) == nameKind) {
            NodeSequence seq = new NodeSequence(2);
            seq.addNode(new modulereference(consume(TYPEREF)));
            seq.addNode(consume(DOT));
            qualifier.addNode(seq);
        }
        return qualifier;
    }

    public static DefinedType DefinedType() throws ParseException {
        NodeOptional n0 = moduleQualifier(TYPEREF);
        return new DefinedType(n0, new typereference(consume(TYPEREF)));
    }

    /**
     * The position of each alternative is what the visitors switch on.
     */
    public static BuiltinType BuiltinType() throws ParseException {
        Node choice;
        int which;
        switch (kind(1)) {
        case INTEGER:
            choice = IntegerType();
            which = 0;
            break;
        case BIT:
            choice = BitStringType();
            which = 1;
            break;
        case SET:
        case SEQUENCE:
            // The token after SET or SEQUENCE decides: "SEQUENCE {" is the component form
            // (alternative 3), while "SEQUENCE OF T" or "SEQUENCE SIZE (1..4) OF T" is the OF form
            // (alternative 2).
            if (kind(2) == LBRACE) {
                choice = SetOrSequenceType();
                which = 3;
            } else {
                choice = SetOrSequenceOfType();
                which = 2;
            }
            break;
        case CHOICE:
            choice = ChoiceType();
            which = 4;
            break;
        case IDENT:
            // An identifier at the start of a type can only begin a selection type "a < T";
            // SelectionType fails when "<" does not follow.
            choice = SelectionType();
            which = 5;
            break;
        case LBRACKET:
            choice = TaggedType();
            which = 6;
            break;
        case ANY:
            choice = AnyType();
            which = 7;
            break;
        case ENUMERATED:
            choice = EnumeratedType();
            which = 8;
            break;
        case OCTET:
            // OCTET STRING and OBJECT IDENTIFIER are each stored as a two-token sequence.
            choice = tokens(new int[] {OCTET, STRING});
            which = 9;
            break;
        case OBJECT:
            choice = tokens(new int[] {OBJECT, IDENTIFIER});
            which = 10;
            break;
        case REAL:
            choice = consume(REAL);
            which = 11;
            break;
        case BOOLEAN:
            choice = consume(BOOLEAN);
            which = 12;
            break;
        case NULL:
            choice = consume(NULL);
            which = 13;
            break;
        case EXTERNAL:
            choice = consume(EXTERNAL);
            which = 14;
            break;
        default:
            throw error(TYPE_STARTS);
        }
        return new BuiltinType(new NodeChoice(choice, which));
    }

    private static NodeSequence tokens(int[] kinds) throws ParseException {
        // Consumes the given kinds in order; a mismatch throws at that token, with the earlier
        // ones already consumed.
        NodeSequence seq = new NodeSequence(kinds.length);
        for (int i = 0; i < kinds.length; i++) {
            seq.addNode(consume(kinds[i]));
        }
        return seq;
    }

    /**
     * [ "{" NamedNumberList "}" ]
     */
    private static NodeOptional optionalNamedNumbers() throws ParseException {
        // Shared by INTEGER and BIT STRING, where the list of named numbers is optional, e.g.
        // "INTEGER { up(1), down(2) }".
        NodeOptional named = new NodeOptional();
        if (kind(1) == LBRACE) {
            NodeSequence seq = new NodeSequence(3);
            seq.addNode(consume(LBRACE));
            seq.addNode(NamedNumberList());
            seq.addNode(consume(RBRACE));
            named.addNode(seq);
        }
        return named;
    }

    public static IntegerType IntegerType() throws ParseException {
        NodeToken n0 = consume(INTEGER);
        return new IntegerType(n0, optionalNamedNumbers());
    }

    public static BitStringType BitStringType() throws ParseException {
        NodeToken n0 = consume(BIT);
        NodeToken n1 = consume(STRING);
        return new BitStringType(n0, n1, optionalNamedNumbers());
    }

    public static EnumeratedType EnumeratedType() throws ParseException {
        NodeToken n0 = consume(ENUMERATED);
        // Unlike INTEGER, ENUMERATED requires the braced list.
        NodeToken n1 = consume(LBRACE);
        NamedNumberList n2 = NamedNumberList();
        return new EnumeratedType(n0, n1, n2, consume(RBRACE));
    }

    public static NamedNumberList NamedNumberList() throws ParseException {
        NamedNumber n0 = NamedNumber();
        NodeListOptional n1 = new NodeListOptional();
        while (kind(1) == COMMA) {
            NodeSequence seq = new NodeSequence(2);
            seq.addNode(consume(COMMA));
            seq.addNode(NamedNumber());
            n1.addNode(seq);
        }
        return new NamedNumberList(n0, n1);
    }

    public static NamedNumber NamedNumber() throws ParseException {
        identifier n0 = new identifier(consume(IDENT));
        NodeToken n1 = consume(LPAREN);
        NodeChoice n2;
        // The number in parentheses is either a literal, possibly negative as in "low(-1)"
        // (alternative 0), or a defined value as in "top(maxValue)" (alternative 1).
        if (kind(1) == MINUS || kind(1) == NUMBER) {
            n2 = new NodeChoice(SignedNumber(), 0);
        } else {
            n2 = new NodeChoice(DefinedValue(), 1);
        }
        return new NamedNumber(n0, n1, n2, consume(RPAREN));
    }

    public static SignedNumber SignedNumber() throws ParseException {
        NodeOptional n0 = new NodeOptional();
        // The minus sign is a separate token, so "-1" is read as MINUS then NUMBER.
        if (kind(1) == MINUS) {
            n0.addNode(consume(MINUS));
        }
        return new SignedNumber(n0, new NodeChoice(consume(NUMBER), 0));
    }

    private static NodeChoice setOrSequence() throws ParseException {
        // Only reached with SET or SEQUENCE next: SET is alternative 0 and anything else goes to
        // consume(SEQUENCE) as alternative 1.
        if (kind(1) == SET) {
            return new NodeChoice(consume(SET), 0);
        }
        return new NodeChoice(consume(SEQUENCE), 1);
    }

    public static SetOrSequenceOfType SetOrSequenceOfType() throws ParseException {
        NodeChoice n0 = setOrSequence();
        NodeOptional n1 = new NodeOptional();
        // Before OF, either a SIZE constraint (alternative 0) or a parenthesized subtype
        // (alternative 1) may appear, but not both.
        if (kind(1) == SIZE) {
            n1.addNode(new NodeChoice(SizeConstraint(), 0));
        } else if (kind(1) == LPAREN) {
            n1.addNode(new NodeChoice(SubtypeSpec(), 1));
        }
        NodeToken n2 = consume(OF);
        return new SetOrSequenceOfType(n0, n1, n2, Type());
    }

    public static SetOrSequenceType SetOrSequenceType() throws ParseException {
        NodeChoice n0 = setOrSequence();
        NodeToken n1 = consume(LBRACE);
        NodeOptional n2 = new NodeOptional();
        // An empty component list "SEQUENCE { }" is allowed here, whereas ChoiceType requires at
        // least one alternative.
        if (kind(1) != RBRACE) {
            n2.addNode(ElementTypeList());
        }
        return new SetOrSequenceType(n0, n1, n2, consume(RBRACE));
    }

    public static ChoiceType ChoiceType() throws ParseException {
        NodeToken n0 = consume(CHOICE);
        NodeToken n1 = consume(LBRACE);
        ElementTypeList n2 = ElementTypeList();
        return new ChoiceType(n0, n1, n2, consume(RBRACE));
    }

    public static ElementTypeList ElementTypeList() throws ParseException {
        ElementType n0 = ElementType();
        NodeListOptional n1 = new NodeListOptional();
        while (kind(1) == COMMA) {
            NodeSequence seq = new NodeSequence(2);
            seq.addNode(consume(COMMA));
            seq.addNode(ElementType());
            n1.addNode(seq);
        }
        return new ElementTypeList(n0, n1);
    }

    /**
     * Both alternatives are a NodeSequence: NamedType with its [ OPTIONAL | DEFAULT Value ] part,
     * or the ComponentsType alone.
     */
    public static ElementType ElementType() throws ParseException {
        // COMPONENTS OF is wrapped in a one-node sequence so both alternatives of ElementType are
        // sequences.
        if (kind(1) == COMPONENTS) {
            return new ElementType(new NodeChoice(new NodeSequence(ComponentsType()), 1));
        }
        NodeSequence seq = new NodeSequence(2);
        seq.addNode(NamedType());
        NodeOptional option = new NodeOptional();
        // OPTIONAL is alternative 0 and "DEFAULT value" alternative 1; with neither, the option is
        // an empty NodeOptional that is still added to the sequence.
        if (kind(1) == OPTIONAL) {
            option.addNode(new NodeChoice(consume(OPTIONAL), 0));
        } else if (kind(1) == DEFAULT) {
            NodeSequence defaultValue = new NodeSequence(2);
            defaultValue.addNode(consume(DEFAULT));
            defaultValue.addNode(Value());
            option.addNode(new NodeChoice(defaultValue, 1));
        }
        seq.addNode(option);
        return new ElementType(new NodeChoice(seq, 0));
    }

    public static ComponentsType ComponentsType() throws ParseException {
        NodeToken n0 = consume(COMPONENTS);
        NodeToken n1 = consume(OF);
        return new ComponentsType(n0, n1, Type());
    }

    public static NamedType NamedType() throws ParseException {
        NodeOptional n0 = new NodeOptional();
        // A leading identifier is the component name unless "<" follows, in which case it begins a
        // selection type: for "x INTEGER" the name is x, while for "a < Alt" the NamedType has no
        // name and Type parses the whole "a < Alt".
        if (kind(1) == IDENT && kind(2) != LESS) {
            n0.addNode(new identifier(consume(IDENT)));
        }
        return new NamedType(n0, Type());
    }

    public static SelectionType SelectionType() throws ParseException {
        identifier n0 = new identifier(consume(IDENT));
        NodeToken n1 = consume(LESS);
        return new SelectionType(n0, n1, Type());
    }

    public static TaggedType TaggedType() throws ParseException {
        Tag n0 = Tag();
        NodeOptional n1 = new NodeOptional();
        // EXPLICIT is alternative 0 and IMPLICIT alternative 1; without either, the optional stays
        // empty and the module's tag default applies to the tag.
        if (kind(1) == EXPLICIT) {
            n1.addNode(new NodeChoice(consume(EXPLICIT), 0));
        } else if (kind(1) == IMPLICIT) {
            n1.addNode(new NodeChoice(consume(IMPLICIT), 1));
        }
        return new TaggedType(n0, n1, Type());
    }

    public static Tag Tag() throws ParseException {
        NodeToken n0 = consume(LBRACKET);
        NodeOptional n1 = new NodeOptional();
        // The class keyword is optional, as in "[0]" against "[APPLICATION 3]".
        if (kind(1) == UNIVERSAL || kind(1) == APPLICATION || kind(1) == PRIVATE) {
            n1.addNode(TagClass());
        }
        ClassNumber n2 = ClassNumber();
        return new Tag(n0, n1, n2, consume(RBRACKET));
    }

    public static TagClass TagClass() throws ParseException {
        // The alternative is fixed before consume(kind(1)) takes whatever token is next, so this
        // relies on Tag having checked for UNIVERSAL, APPLICATION or PRIVATE.
        int which = kind(1) == UNIVERSAL ? 0 : kind(1) == APPLICATION ? 1 : 2;
        return new TagClass(new NodeChoice(consume(kind(1)), which));
    }

    public static ClassNumber ClassNumber() throws ParseException {
        // The tag number is either a literal (alternative 0) or a defined value naming it
        // (alternative 1).
        if (kind(1) == NUMBER) {
            return new ClassNumber(new NodeChoice(number(), 0));
        }
        return new ClassNumber(new NodeChoice(DefinedValue(), 1));
    }

    public static number number() throws ParseException {
        return new number(new NodeChoice(consume(NUMBER), 0));
    }

    public static AnyType AnyType() throws ParseException {
        NodeToken n0 = consume(ANY);
        NodeOptional n1 = new NodeOptional();
        // The optional "DEFINED BY identifier" names the component that selects the type.
        if (kind(1) == DEFINED) {
            NodeSequence seq = new NodeSequence(3);
            seq.addNode(consume(DEFINED));
            seq.addNode(consume(BY));
            seq.addNode(new identifier(consume(IDENT)));
            n1.addNode(seq);
        }
        return new AnyType(n0, n1);
    }

    public static SubtypeSpec SubtypeSpec() throws ParseException {
        NodeToken n0 = consume(LPAREN);
        SubtypeValueSetList n1 = SubtypeValueSetList();
        return new SubtypeSpec(n0, n1, consume(RPAREN));
    }

    public static SubtypeValueSetList SubtypeValueSetList() throws ParseException {
        SubtypeValueSet n0 = SubtypeValueSet();
        NodeListOptional n1 = new NodeListOptional();
        // Alternatives inside one pair of parentheses are separated by "|", as in "(1 | 3..5)".
        while (kind(1) == BAR) {
            NodeSequence seq = new NodeSequence(2);
            seq.addNode(consume(BAR));
            seq.addNode(SubtypeValueSet());
            n1.addNode(seq);
        }
        return new SubtypeValueSetList(n0, n1);
    }

    /**
     * A value followed by ".." starts a ValueRange; a value alone is a SingleValue.
     */
    public static SubtypeValueSet SubtypeValueSet() throws ParseException {
        // Alternatives are SingleValue 0, ContainedSubtype 1, ValueRange 2, PermittedAlphabet 3,
        // SizeConstraint 4 and InnerTypeConstraints 5. The keyword cases are chosen from the first
        // token; a value is parsed first and only then classified.
        switch (kind(1)) {
        case INCLUDES:
            return new SubtypeValueSet(new NodeChoice(ContainedSubtype(), 1));
        case FROM:
            return new SubtypeValueSet(new NodeChoice(PermittedAlphabet(), 3));
        case SIZE:
            return new SubtypeValueSet(new NodeChoice(SizeConstraint(), 4));
        case WITH:
            return new SubtypeValueSet(new NodeChoice(InnerTypeConstraints(), 5));
        case MIN:
            // MIN can only start a range, so it goes straight to ValueRange as lower alternative
            // 1.
            return new SubtypeValueSet(new NodeChoice(ValueRange(new NodeChoice(consume(MIN), 1)), 2));
        default:
            Value value = Value();
            // For "(0..255)" the value 0 is followed by "..", giving a ValueRange with lower
            // alternative 0; for "(5)" nothing follows and it is a SingleValue.
            if (kind(1) == RANGE) {
                return new SubtypeValueSet(new NodeChoice(ValueRange(new NodeChoice(value, 0)), 2));
            }
            return new SubtypeValueSet(new NodeChoice(new SingleValue(value), 0));
        }
    }

    /**
     * ( Value | MIN ) [ ".." ( Value | MAX ) ], the lower end already read.
     */
    private static ValueRange ValueRange(NodeChoice lower) throws ParseException {
        NodeSequence upper = new NodeSequence(2);
        // The range operator is required here, so the upper part built below is always present
        // even though it is passed as a NodeOptional.
        upper.addNode(consume(RANGE));
        // MAX as the upper end is alternative 1, a value alternative 0, as in "(1..MAX)".
        if (kind(1) == MAX) {
            upper.addNode(new NodeChoice(consume(MAX), 1));
        } else {
            upper.addNode(new NodeChoice(Value(), 0));
        }
        return new ValueRange(lower, new NodeOptional(upper));
    }

    public static ContainedSubtype ContainedSubtype() throws ParseException {
        NodeToken n0 = consume(INCLUDES);
        return new ContainedSubtype(n0, Type());
    }

    public static PermittedAlphabet PermittedAlphabet() throws ParseException {
        NodeToken n0 = consume(FROM);
        return new PermittedAlphabet(n0, SubtypeSpec());
    }

    public static SizeConstraint SizeConstraint() throws ParseException {
        NodeToken n0 = consume(SIZE);
        return new SizeConstraint(n0, SubtypeSpec());
    }

    public static InnerTypeConstraints InnerTypeConstraints() throws ParseException {
        NodeToken n0 = consume(WITH);
        NodeSequence seq = new NodeSequence(2);
        // WITH COMPONENT constrains the single element type (alternative 0); otherwise COMPONENTS
        // with a braced list is expected (alternative 1), and consume raises the error when
        // neither keyword is there.
        if (kind(1) == COMPONENT) {
            seq.addNode(consume(COMPONENT));
            seq.addNode(new SingleTypeConstraint(SubtypeSpec()));
            return new InnerTypeConstraints(n0, new NodeChoice(seq, 0));
        }
        seq.addNode(consume(COMPONENTS));
        seq.addNode(MultipleTypeConstraints());
        return new InnerTypeConstraints(n0, new NodeChoice(seq, 1));
    }

    public static MultipleTypeConstraints MultipleTypeConstraints() throws ParseException {
        NodeToken n0 = consume(LBRACE);
        NodeOptional n1 = new NodeOptional();
        // A leading "..., " marks the list as partial; it is stored as one two-token sequence.
        if (kind(1) == ELLIPSIS) {
            n1.addNode(tokens(new int[] {ELLIPSIS, COMMA}));
        }
        TypeConstraints n2 = TypeConstraints();
        return new MultipleTypeConstraints(n0, n1, n2, consume(RBRACE));
    }

    public static TypeConstraints TypeConstraints() throws ParseException {
        NamedConstraint n0 = NamedConstraint();
        NodeListOptional n1 = new NodeListOptional();
        while (kind(1) == COMMA) {
            NodeSequence seq = new NodeSequence(2);
            seq.addNode(consume(COMMA));
            seq.addNode(NamedConstraint());
            n1.addNode(seq);
        }
        return new TypeConstraints(n0, n1);
    }

    public static NamedConstraint NamedConstraint() throws ParseException {
        // All three parts are optional, so a NamedConstraint can consume nothing: "WITH COMPONENTS
        // { }" yields one empty constraint before the closing brace.
        NodeOptional n0 = new NodeOptional();
        if (kind(1) == IDENT) {
            n0.addNode(new identifier(consume(IDENT)));
        }
        NodeOptional value = new NodeOptional();
        if (kind(1) == LPAREN) {
            value.addNode(new ValueConstraint(SubtypeSpec()));
        }
        NodeOptional presence = new NodeOptional();
        // Presence is PRESENT 0, ABSENT 1 or OPTIONAL 2; the alternative is computed before the
        // token is consumed.
        if (kind(1) == PRESENT || kind(1) == ABSENT || kind(1) == OPTIONAL) {
            int which = kind(1) == PRESENT ? 0 : kind(1) == ABSENT ? 1 : 2;
            presence.addNode(new PresenceConstraint(new NodeChoice(consume(kind(1)), which)));
        }
        return new NamedConstraint(n0, new Constraint(value, presence));
    }

    public static Value Value() throws ParseException {
        // An identifier, or a type reference followed by a dot, starts a DefinedValue (alternative
        // 1); for "M.x" the qualifier is taken by moduleQualifier, and "M." followed by anything
        // but an identifier fails at consume(IDENT).
        if (kind(1) == IDENT || (kind(1) == TYPEREF && kind(2) == DOT)) {
            return new Value(new NodeChoice(DefinedValue(), 1));
        }
        return new Value(new NodeChoice(BuiltinValue(), 0));
    }

    public static DefinedValue DefinedValue() throws ParseException {
        NodeOptional n0 = moduleQualifier(IDENT);
        return new DefinedValue(n0, new identifier(consume(IDENT)));
    }

    public static BuiltinValue BuiltinValue() throws ParseException {
        Node choice;
        int which;
        // Alternatives are BooleanValue 0, NullValue 1, SpecialRealValue 2, SignedNumber 3,
        // HexString 4, BinaryString 5, CharString 6 and CompoundValue 7. TRUE and FALSE share
        // alternative 0 and differ in their inner choice, as do PLUS-INFINITY and MINUS-INFINITY
        // within alternative 2.
        switch (kind(1)) {
        case TRUE:
            choice = new BooleanValue(new NodeChoice(consume(TRUE), 0));
            which = 0;
            break;
        case FALSE:
            choice = new BooleanValue(new NodeChoice(consume(FALSE), 1));
            which = 0;
            break;
        case NULL:
            choice = new NullValue(consume(NULL));
            which = 1;
            break;
        case PLUS_INFINITY:
            choice = new SpecialRealValue(new NodeChoice(consume(PLUS_INFINITY), 0));
            which = 2;
            break;
        case MINUS_INFINITY:
            choice = new SpecialRealValue(new NodeChoice(consume(MINUS_INFINITY), 1));
            which = 2;
            break;
        case MINUS:
        case NUMBER:
            choice = SignedNumber();
            which = 3;
            break;
        case HSTRING:
            choice = new HexString(consume(HSTRING));
            which = 4;
            break;
        case BSTRING:
            choice = new BinaryString(consume(BSTRING));
            which = 5;
            break;
        case CSTRING:
            choice = new CharString(consume(CSTRING));
            which = 6;
            break;
        case LBRACE:
            choice = CompoundValue();
            which = 7;
            break;
        default:
            throw error(VALUE_STARTS);
        }
        return new BuiltinValue(new NodeChoice(choice, which));
    }

    /**
     * The content is read as an object identifier component list (alternative 0) if it is one up
     * to the closing brace, and else as a comma-separated list of NamedValues (alternative 1).
     */
    public static CompoundValue CompoundValue() throws ParseException {
        NodeToken n0 = consume(LBRACE);
        NodeOptional n1 = new NodeOptional();
        // "{ }" leaves the content optional empty.
        if (kind(1) != RBRACE) {
            // Saved so the second reading can start again from the first token after the brace.
            Token start = token;
            try {
                ObjIdComponentList components = ObjIdComponentList();
                // The component list must reach the closing brace to count. For "{ iso 3 6 1 }" it
                // does and alternative 0 is chosen; for "{ a 1, b 2 }" it reads "a 1" and stops at
                // the comma, so this error sends the parse to the second reading.
                if (kind(1) != RBRACE) {
                    throw error(new int[] {RBRACE});
                }
                n1.addNode(new NodeChoice(components, 0));
            } catch (ParseException e) {
                // Rewinds to the token before the content; the tokens already read stay linked and
                // are replayed for NamedValue. A failure in this second reading propagates to the
                // caller.
                token = start;
                NodeSequence values = new NodeSequence(2);
                values.addNode(NamedValue());
                NodeListOptional more = new NodeListOptional();
                while (kind(1) == COMMA) {
                    NodeSequence seq = new NodeSequence(2);
                    seq.addNode(consume(COMMA));
                    seq.addNode(NamedValue());
                    more.addNode(seq);
                }
                values.addNode(more);
                n1.addNode(new NodeChoice(values, 1));
            }
        }
        return new CompoundValue(n0, n1, consume(RBRACE));
    }

    /**
     * identifier Value (alternative 0) or a Value alone (alternative 1).
     */
    public static NamedValue NamedValue() throws ParseException {
        // An identifier followed by a comma or the closing brace is a value by itself, so "{ a, b
        // }" is two values; otherwise it names the value that follows, as in "{ a 5 }".
        if (kind(1) == IDENT && kind(2) != COMMA && kind(2) != RBRACE) {
            NodeSequence seq = new NodeSequence(2);
            seq.addNode(new identifier(consume(IDENT)));
            seq.addNode(Value());
            return new NamedValue(new NodeChoice(seq, 0));
        }
        return new NamedValue(new NodeChoice(Value(), 1));
    }

    public static ObjectIdentifierValue ObjectIdentifierValue() throws ParseException {
        NodeToken n0 = consume(LBRACE);
        // Unlike CompoundValue, there is no fallback here: the content must be an object
        // identifier component list.
        ObjIdComponentList n1 = ObjIdComponentList();
        return new ObjectIdentifierValue(n0, n1, consume(RBRACE));
    }

    public static ObjIdComponentList ObjIdComponentList() throws ParseException {
        ObjIdComponent n0 = ObjIdComponent();
        NodeListOptional n1 = new NodeListOptional();
        // The list is greedy: it keeps taking numbers and identifiers, so it stops only at a token
        // of another kind, which CompoundValue then checks against the closing brace.
        while (kind(1) == NUMBER || kind(1) == IDENT) {
            n1.addNode(ObjIdComponent());
        }
        return new ObjIdComponentList(n0, n1);
    }

    public static ObjIdComponent ObjIdComponent() throws ParseException {
        // A bare number is alternative 0, and a name with or without a number, as in "iso" or
        // "iso(1)", is alternative 1.
        if (kind(1) == NUMBER) {
            return new ObjIdComponent(new NodeChoice(new NumberForm(number()), 0));
        }
        if (kind(1) == IDENT) {
            return new ObjIdComponent(new NodeChoice(NameAndNumberForm(), 1));
        }
        throw error(new int[] {NUMBER, IDENT});
    }

    public static NameAndNumberForm NameAndNumberForm() throws ParseException {
        identifier n0 = new identifier(consume(IDENT));
        NodeOptional n1 = new NodeOptional();
        // The parenthesized part accepts only a literal number, not a defined value.
        if (kind(1) == LPAREN) {
            NodeSequence seq = new NodeSequence(3);
            seq.addNode(consume(LPAREN));
            seq.addNode(new NumberForm(number()));
            seq.addNode(consume(RPAREN));
            n1.addNode(seq);
        }
        return new NameAndNumberForm(n0, n1);
    }

    /**
     * The clauses are read in a fixed order: SYNTAX, optional UNITS, ACCESS or MAX-ACCESS with its
     * identifier, STATUS with its identifier, then optional DESCRIPTION, REFERENCE, INDEX,
     * AUGMENTS and DEFVAL; a clause out of this order is not recognized.
     */
    public static SnmpObjectTypeMacroType SnmpObjectTypeMacroType() throws ParseException {
        NodeToken n0 = consume(OBJECT_TYPE);
        NodeSequence n1 = new NodeSequence(2);
        n1.addNode(consume(SYNTAX));
        n1.addNode(Type());
        NodeOptional n2 = new NodeOptional();
        if (kind(1) == UNITS) {
            n2.addNode(tokens(new int[] {UNITS, CSTRING}));
        }
        NodeChoice n3;
        // MAX-ACCESS is alternative 1 and ACCESS alternative 0; when neither is present,
        // consume(ACCESS) reports ACCESS as expected.
        if (kind(1) == MAX_ACCESS) {
            n3 = new NodeChoice(consume(MAX_ACCESS), 1);
        } else {
            n3 = new NodeChoice(consume(ACCESS), 0);
        }
        SnmpAccess n4 = new SnmpAccess(new identifier(consume(IDENT)));
        NodeSequence n5 = new NodeSequence(2);
        n5.addNode(consume(STATUS));
        n5.addNode(new SnmpStatus(new identifier(consume(IDENT))));
        NodeOptional n6 = new NodeOptional();
        if (kind(1) == DESCRIPTION) {
            n6.addNode(SnmpDescrPart());
        }
        NodeOptional n7 = new NodeOptional();
        if (kind(1) == REFERENCE) {
            n7.addNode(SnmpReferPart());
        }
        NodeOptional n8 = new NodeOptional();
        if (kind(1) == INDEX) {
            n8.addNode(SnmpIndexPart());
        }
        // AUGMENTS is read before DEFVAL in the input, but its node n10 is passed after n9 to the
        // constructor, so the parse order and the field order differ.
        NodeOptional n10 = new NodeOptional();
        if (kind(1) == AUGMENTS) {
            NodeSequence seq = new NodeSequence(4);
            seq.addNode(consume(AUGMENTS));
            seq.addNode(consume(LBRACE));
            seq.addNode(Value());
            seq.addNode(consume(RBRACE));
            n10.addNode(seq);
        }
        NodeOptional n9 = new NodeOptional();
        if (kind(1) == DEFVAL) {
            n9.addNode(SnmpDefValPart());
        }
        return new SnmpObjectTypeMacroType(n0, n1, n2, n3, n4, n5, n6, n7, n8, n9, n10);
    }

    public static SnmpDescrPart SnmpDescrPart() throws ParseException {
        NodeToken n0 = consume(DESCRIPTION);
        return new SnmpDescrPart(n0, consume(CSTRING));
    }

    public static SnmpReferPart SnmpReferPart() throws ParseException {
        NodeToken n0 = consume(REFERENCE);
        return new SnmpReferPart(n0, consume(CSTRING));
    }

    public static SnmpIndexPart SnmpIndexPart() throws ParseException {
        NodeToken n0 = consume(INDEX);
        NodeToken n1 = consume(LBRACE);
        // The INDEX list mixes object names and types, each told apart by TypeOrValue.
        TypeOrValueList n2 = TypeOrValueList();
        return new SnmpIndexPart(n0, n1, n2, consume(RBRACE));
    }

    public static TypeOrValueList TypeOrValueList() throws ParseException {
        TypeOrValue n0 = TypeOrValue();
        NodeListOptional n1 = new NodeListOptional();
        while (kind(1) == COMMA) {
            NodeSequence seq = new NodeSequence(2);
            seq.addNode(consume(COMMA));
            seq.addNode(TypeOrValue());
            n1.addNode(seq);
        }
        return new TypeOrValueList(n0, n1);
    }

    /**
     * A name or literal is a Value (alternative 1); anything else that starts a type is a Type
     * (alternative 0).
     */
    public static TypeOrValue TypeOrValue() throws ParseException {
        // An identifier is a value unless "<" follows and it starts a selection type; a type
        // reference is a value only as "M.x"; any other token is a value if it can start one,
        // except NULL, which is read as the NULL type. So "INDEX { ifIndex }" gives a value, while
        // "INDEX { INTEGER }" and "INDEX { NULL }" give types.
        boolean value = kind(1) == IDENT ? kind(2) != LESS
            : kind(1) == TYPEREF ? kind(2) == DOT && kind(3) == IDENT
            : kind(1) != NULL && isKind(1, VALUE_STARTS);
        if (value) {
            return new TypeOrValue(new NodeChoice(Value(), 1));
        }
        return new TypeOrValue(new NodeChoice(Type(), 0));
    }

    public static SnmpDefValPart SnmpDefValPart() throws ParseException {
        NodeToken n0 = consume(DEFVAL);
        NodeToken n1 = consume(LBRACE);
        Value n2 = Value();
        // DEFVAL holds exactly one value between its braces; a braced value is read by Value as a
        // nested CompoundValue.
        return new SnmpDefValPart(n0, n1, n2, consume(RBRACE));
    }

    public static TextualConventionMacroType TextualConventionMacroType() throws ParseException {
        NodeToken n0 = consume(TEXTUAL_CONVENTION);
        NodeOptional n1 = new NodeOptional();
        // The clauses come in a fixed order: optional DISPLAY-HINT with its string, STATUS with
        // its identifier, optional DESCRIPTION and REFERENCE, and SYNTAX with its type last.
        if (kind(1) == DISPLAY_HINT) {
            NodeToken hint = consume(DISPLAY_HINT);
            n1.addNode(new DisplayHint(hint, consume(CSTRING)));
        }
        NodeToken n2 = consume(STATUS);
        SnmpStatus n3 = new SnmpStatus(new identifier(consume(IDENT)));
        NodeOptional n4 = new NodeOptional();
        if (kind(1) == DESCRIPTION) {
            n4.addNode(SnmpDescrPart());
        }
        NodeOptional n5 = new NodeOptional();
        if (kind(1) == REFERENCE) {
            n5.addNode(SnmpReferPart());
        }
        NodeToken n6 = consume(SYNTAX);
        return new TextualConventionMacroType(n0, n1, n2, n3, n4, n5, n6, Type());
    }
}
