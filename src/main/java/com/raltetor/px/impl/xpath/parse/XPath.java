/*
 * XPath2 reads the whole stream as UTF-8 and scans it into a token list that ends in an EOF token.
 * It then descends through one method per grammar level, from expr down to primaryExpr; each
 * method consumes tokens through cur, next and expect and returns the subtree for what it read.
 * Precedence comes from the call chain, where a deeper method binds tighter, so "1 + 2 * 3" yields
 * an AdditiveExpr whose right operand is a MultiplicativeExpr. The fields text, tokens and pos
 * hold the state of one parse and are rebuilt on every call to XPath2.
 */
package com.raltetor.px.impl.xpath.parse;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recursive-descent parser of XPath 2.0 expressions. It builds a tree of
 * SimpleNode named after the grammar productions; a production that only
 * passes its operand on (no operator, no keyword) leaves no node of its own.
 * Lexical errors are thrown as TokenMgrError, grammar errors as
 * ParseException.
 */
public class XPath {
   /**
    * NAME also covers keywords: the scanner has no keyword list, and the grammar recognises words
    * such as "for" or "div" by their text alone.
    */
   private static final int NAME = 0, INTEGER = 1, DECIMAL = 2, DOUBLE = 3, STRING = 4, SYMBOL = 5, EOF = 6;
   /**
    * Longer symbols come before their prefixes and scan takes the first match, so "//" is one
    * token rather than two "/", and "<=" is not read as "<" then "=".
    */
   private static final String[] SYMBOLS = {"//", "::", "..", "!=", "<=", ">=", "<<", ">>",
         "/", "(", ")", "[", "]", ",", "@", ".", "$", "=", "<", ">", "+", "-", "*", "|", "?"};
   private static final List<String> AXES = Arrays.asList("child", "descendant", "attribute", "self",
         "descendant-or-self", "following-sibling", "following", "namespace", "parent", "ancestor",
         "preceding-sibling", "preceding", "ancestor-or-self");
   private static final List<String> KIND_TESTS = Arrays.asList("node", "text", "comment", "document-node",
         "element", "attribute", "schema-element", "schema-attribute", "processing-instruction");
   /**
    * KIND_NODES runs parallel to KIND_TESTS, so entry i names the node built for kind test i; the
    * two lists must be changed together.
    */
   private static final String[] KIND_NODES = {"AnyKindTest", "TextTest", "CommentTest", "DocumentTest",
         "ElementTest", "AttributeTest", "SchemaElementTest", "SchemaAttributeTest", "PITest"};
   /**
    * primaryExpr refuses these as function names, so for example "item(" outside a sequence type
    * is a grammar error rather than a call.
    */
   private static final List<String> RESERVED = Arrays.asList("if", "item", "empty-sequence", "typeswitch");
   private static final String[] COMPARISONS = {"=", "!=", "<", "<=", ">", ">=", "eq", "ne", "lt", "le",
         "gt", "ge", "is", "<<", ">>"};

   private final InputStream input;
   private String text;
   private List<Token> tokens;
   /**
    * Index of the current token; next never moves it past the final EOF token, so cur stays valid
    * for the whole parse.
    */
   private int pos;

   /** A token of the expression: its kind, its text and its offset. */
   private static final class Token {
      final int kind;
      final String image;
      final int offset;

      Token(int kind, String image, int offset) {
         this.kind = kind;
         this.image = image;
         this.offset = offset;
      }
   }

   /** One of the operand productions of a binary operator. */
   private interface Operand {
      SimpleNode parse() throws ParseException;
   }

   /**
    * Creates a parser of the expression read from the stream (UTF-8).
    */
   public XPath(InputStream stream) {
      this.input = stream;
   }

   /**
    * Reads and parses the whole expression and returns the root of its tree.
    */
   public SimpleNode XPath2() throws ParseException {
      try {
         text = new String(input.readAllBytes(), StandardCharsets.UTF_8);
      } catch (IOException e) {
         throw new ParseException(e.getMessage());
      }
      tokens = scan(text);
      pos = 0;
      SimpleNode root = new SimpleNode("XPath2", null).add(expr());
      // Without this check trailing tokens would be ignored. For "a b", expr stops after a, and b
      // is reported here as not being the end of the expression.
      if (cur().kind != EOF) {
         throw error("the end of the expression");
      }
      return root;
   }

   // ---- grammar ----

   private SimpleNode expr() throws ParseException {
      // A single expression is returned as it is; an Expr node appears only when a comma follows,
      // and it then holds every comma-separated item as a flat list of children.
      SimpleNode first = exprSingle();
      if (!at(",")) {
         return first;
      }
      SimpleNode n = new SimpleNode("Expr", null).add(first);
      while (at(",")) {
         next();
         n.add(exprSingle());
      }
      return n;
   }

   private SimpleNode exprSingle() throws ParseException {
      // for, some, every and if are keywords only when followed by "$" or "(", so a lone step
      // named for still parses as a name test.
      if (at("for") && peekIs("$")) {
         next();
         SimpleNode n = bindings(new SimpleNode("ForExpr", null));
         expect("return");
         return n.add(exprSingle());
      }
      if ((at("some") || at("every")) && peekIs("$")) {
         SimpleNode n = bindings(new SimpleNode("QuantifiedExpr", next().image));
         expect("satisfies");
         return n.add(exprSingle());
      }
      if (at("if") && peekIs("(")) {
         next();
         next();
         SimpleNode n = new SimpleNode("IfExpr", null).add(expr());
         expect(")");
         expect("then");
         n.add(exprSingle());
         expect("else");
         return n.add(exprSingle());
      }
      return orExpr();
   }

   // "$" VarName "in" ExprSingle, separated by commas
   private SimpleNode bindings(SimpleNode n) throws ParseException {
      // Each binding adds a VarName node and then its range expression, and the caller appends the
      // return or satisfies expression last. So "for $x in a, $y in b return c" gives the children
      // VarName x, a, VarName y, b, c.
      while (true) {
         expect("$");
         n.add(new SimpleNode("VarName", qname()));
         expect("in");
         n.add(exprSingle());
         if (!at(",")) {
            return n;
         }
         next();
      }
   }

   /**
    * Operators associate to the left: "a - b - c" builds AdditiveExpr - over (AdditiveExpr - over
    * a and b) and c. A level that meets no operator returns its operand's node unchanged, which is
    * why pass-through levels leave no node.
    */
   private SimpleNode binary(String name, Operand operand, String... operators) throws ParseException {
      SimpleNode left = operand.parse();
      while (atAny(operators)) {
         String op = next().image;
         left = new SimpleNode(name, op).add(left).add(operand.parse());
      }
      return left;
   }

   private SimpleNode orExpr() throws ParseException {
      return binary("OrExpr", this::andExpr, "or");
   }

   private SimpleNode andExpr() throws ParseException {
      return binary("AndExpr", this::comparisonExpr, "and");
   }

   /**
    * At most one comparison is read, so in "a = b = c" the second "=" is left over and XPath2
    * reports it as not the end of the expression.
    */
   private SimpleNode comparisonExpr() throws ParseException {
      SimpleNode left = rangeExpr();
      if (!atAny(COMPARISONS)) {
         return left;
      }
      return new SimpleNode("ComparisonExpr", next().image).add(left).add(rangeExpr());
   }

   private SimpleNode rangeExpr() throws ParseException {
      SimpleNode left = additiveExpr();
      if (!at("to")) {
         return left;
      }
      return new SimpleNode("RangeExpr", next().image).add(left).add(additiveExpr());
   }

   private SimpleNode additiveExpr() throws ParseException {
      return binary("AdditiveExpr", this::multiplicativeExpr, "+", "-");
   }

   private SimpleNode multiplicativeExpr() throws ParseException {
      // These words act as operators only where an operator can stand; "div" at the start of an
      // operand is parsed as a name test.
      return binary("MultiplicativeExpr", this::unionExpr, "*", "div", "idiv", "mod");
   }

   private SimpleNode unionExpr() throws ParseException {
      return binary("UnionExpr", this::intersectExceptExpr, "union", "|");
   }

   private SimpleNode intersectExceptExpr() throws ParseException {
      return binary("IntersectExceptExpr", this::typeExpr, "intersect", "except");
   }

   // InstanceofExpr, TreatExpr, CastableExpr and CastExpr: an operand, then "keyword as|of" and a type
   private SimpleNode typeExpr() throws ParseException {
      // The four type operators are tried in a fixed order, each at most once. "x cast as t
      // castable as u" nests the CastExpr inside a CastableExpr, while in "x instance of t cast as
      // u" parsing stops after the instance of part and the rest is left over.
      SimpleNode operand = unaryExpr();
      if (at("cast") && peekIs("as")) {
         operand = typeTail("CastExpr", operand, false);
      }
      if (at("castable") && peekIs("as")) {
         operand = typeTail("CastableExpr", operand, false);
      }
      if (at("treat") && peekIs("as")) {
         operand = typeTail("TreatExpr", operand, true);
      }
      if (at("instance") && peekIs("of")) {
         operand = typeTail("InstanceofExpr", operand, true);
      }
      return operand;
   }

   private SimpleNode typeTail(String name, SimpleNode operand, boolean sequence) throws ParseException {
      next();
      next();
      return new SimpleNode(name, null).add(operand).add(sequence ? sequenceType() : singleType());
   }

   private SimpleNode unaryExpr() throws ParseException {
      if (at("-") || at("+")) {
         // Signs nest from right to left, so "--1" gives UnaryExpr - over UnaryExpr - over the
         // literal.
         return new SimpleNode("UnaryExpr", next().image).add(unaryExpr());
      }
      return pathExpr();
   }

   /**
    * Children alternate between steps and Slash or SlashSlash nodes, in source order. A single
    * step with no slash is returned by itself, so "a" gives a bare AxisStep, while "a/b" gives a
    * PathExpr holding AxisStep a, Slash, AxisStep b.
    */
   private SimpleNode pathExpr() throws ParseException {
      SimpleNode n = new SimpleNode("PathExpr", null);
      SimpleNode step = null;
      int count = 0;
      if (at("/") || at("//")) {
         // A leading "/" followed by something that cannot start a step is the root path alone, so
         // "/" gives a PathExpr holding only Slash. A leading "//" is never alone, so "//" by
         // itself goes on and fails in stepExpr.
         boolean lone = at("/") && !startsStep(peek());
         n.add(new SimpleNode(at("/") ? "Slash" : "SlashSlash", next().image));
         count++;
         if (lone) {
            return n;
         }
      }
      while (true) {
         step = stepExpr();
         n.add(step);
         count++;
         if (!at("/") && !at("//")) {
            return count == 1 ? step : n;
         }
         n.add(new SimpleNode(at("/") ? "Slash" : "SlashSlash", next().image));
         count++;
      }
   }

   /**
    * A token starts a step if it is a name, a literal (any kind other than symbol and EOF) or one
    * of the listed symbols. So in "/ = 1" the "/" is the root path, and the "=" is left to
    * comparisonExpr.
    */
   private boolean startsStep(Token t) {
      return t.kind != SYMBOL && t.kind != EOF
            || Arrays.asList("*", "@", ".", "..", "$", "(").contains(t.image);
   }

   private SimpleNode stepExpr() throws ParseException {
      Token t = cur();
      boolean call = t.kind == NAME && peekIs("(");
      // Axis steps are "..", "@", "*", any name followed by "::", any name not followed by "(",
      // and kind tests such as text(). Everything else, including "." and calls like count(, is a
      // primary expression.
      if (at("..") || at("@") || at("*") || t.kind == NAME && (peekIs("::") || !call || KIND_TESTS.contains(t.image))) {
         return axisStep();
      }
      SimpleNode primary = primaryExpr();
      return at("[") ? predicates(new SimpleNode("FilterExpr", null).add(primary)) : primary;
   }

   private SimpleNode axisStep() throws ParseException {
      if (at("..")) {
         next();
         // ".." is short for parent::node(), so it builds the same AxisStep parent with an
         // AnyKindTest that the long form builds.
         return predicates(new SimpleNode("AxisStep", "parent").add(new SimpleNode("AnyKindTest", null)));
      }
      String axis = null;
      if (cur().kind == NAME && peekIs("::")) {
         if (!AXES.contains(cur().image)) {
            throw error("an axis name");
         }
         axis = next().image;
         next();
      } else if (at("@")) {
         next();
         axis = "attribute";
      } else if ((at("attribute") || at("schema-attribute")) && peekIs("(")) {
         axis = "attribute";
      }
      return predicates(new SimpleNode("AxisStep", axis == null ? "child" : axis).add(nodeTest()));
   }

   private SimpleNode nodeTest() throws ParseException {
      Token t = cur();
      if (t.kind == NAME && peekIs("(") && KIND_TESTS.contains(t.image)) {
         return kindTest();
      }
      if (at("*") || t.kind == NAME) {
         next();
         // The scanner keeps "*", "p:*" and "*:n" each as a single token, so a star anywhere in
         // the image makes a Wildcard, and any other name makes a NameTest.
         return new SimpleNode(t.image.indexOf('*') >= 0 ? "Wildcard" : "NameTest", t.image);
      }
      throw error("a node test");
   }

   private SimpleNode predicates(SimpleNode n) throws ParseException {
      while (at("[")) {
         next();
         // Each predicate holds a full expression, commas included, and predicates chain, so
         // "a[1][2]" gives two Predicate children after the node test.
         n.add(new SimpleNode("Predicate", null).add(expr()));
         expect("]");
      }
      return n;
   }

   private SimpleNode primaryExpr() throws ParseException {
      Token t = cur();
      switch (t.kind) {
      case INTEGER:
         next();
         return new SimpleNode("IntegerLiteral", t.image);
      case DECIMAL:
         next();
         return new SimpleNode("DecimalLiteral", t.image);
      case DOUBLE:
         next();
         return new SimpleNode("DoubleLiteral", t.image);
      case STRING:
         next();
         return new SimpleNode("StringLiteral", t.image);
      default:
         break;
      }
      if (at("$")) {
         next();
         return new SimpleNode("VarRef", qname());
      }
      if (at(".")) {
         next();
         return new SimpleNode("ContextItemExpr", null);
      }
      if (at("(")) {
         next();
         SimpleNode n = new SimpleNode("ParenthesizedExpr", null);
         if (!at(")")) {
            n.add(expr());
         }
         expect(")");
         return n;
      }
      // Wildcard names and reserved words cannot be function names. A name that gets here has "("
      // after it, because stepExpr sends names without "(" to axisStep.
      if (t.kind == NAME && t.image.indexOf('*') < 0 && !RESERVED.contains(t.image)) {
         SimpleNode n = new SimpleNode("FunctionCall", next().image);
         expect("(");
         if (!at(")")) {
            n.add(exprSingle());
            while (at(",")) {
               next();
               n.add(exprSingle());
            }
         }
         expect(")");
         return n;
      }
      throw error("an expression");
   }

   private SimpleNode singleType() throws ParseException {
      SimpleNode type = new SimpleNode("AtomicType", qname());
      return new SimpleNode("SingleType", at("?") ? next().image : null).add(type);
   }

   private SimpleNode sequenceType() throws ParseException {
      if (at("empty-sequence") && peekIs("(")) {
         next();
         next();
         expect(")");
         return new SimpleNode("SequenceType", "empty-sequence()");
      }
      SimpleNode item;
      if (at("item") && peekIs("(")) {
         next();
         next();
         expect(")");
         item = new SimpleNode("AnyItemType", null);
      } else if (cur().kind == NAME && peekIs("(") && KIND_TESTS.contains(cur().image)) {
         item = kindTest();
      } else {
         item = new SimpleNode("AtomicType", qname());
      }
      return new SimpleNode("SequenceType", atAny("?", "*", "+") ? next().image : null).add(item);
   }

   private SimpleNode kindTest() throws ParseException {
      String kind = next().image;
      // The kind test's name selects its node type from the parallel table. Every caller checks
      // the name against KIND_TESTS first, so the index is never -1.
      SimpleNode n = new SimpleNode(KIND_NODES[KIND_TESTS.indexOf(kind)], null);
      expect("(");
      if (!at(")")) {
         switch (kind) {
         case "document-node":
            if (!(at("element") || at("schema-element")) || !peekIs("(")) {
               throw error("element( or schema-element(");
            }
            n.add(kindTest());
            break;
         case "element":
         case "attribute":
            n.add(at("*") ? new SimpleNode("Wildcard", next().image) : new SimpleNode("QName", qname()));
            if (at(",")) {
               next();
               String type = qname();
               // Only an element type name may take a trailing "?", which is appended to the name,
               // so "element(a, t?)" gives TypeName "t?".
               n.add(new SimpleNode("TypeName", kind.equals("element") && at("?") ? type + next().image : type));
            }
            break;
         case "schema-element":
         case "schema-attribute":
            n.add(new SimpleNode("QName", qname()));
            break;
         case "processing-instruction":
            if (cur().kind == STRING) {
               n.add(new SimpleNode("StringLiteral", next().image));
            } else if (cur().image.indexOf(':') < 0) {
               n.add(new SimpleNode("NCName", qname()));
            }
            break;
         default:
            break;
         }
      }
      expect(")");
      return n;
   }

   // ---- tokens ----

   private Token cur() {
      return tokens.get(pos);
   }

   private Token peek() {
      // Past the end, peek returns the EOF token itself, never an index out of range.
      return tokens.get(Math.min(pos + 1, tokens.size() - 1));
   }

   private boolean peekIs(String image) {
      return peek().image.equals(image) && peek().kind != STRING;
   }

   private boolean at(String image) {
      return cur().image.equals(image) && cur().kind != STRING;
   }

   private boolean atAny(String... images) {
      for (String image : images) {
         if (at(image)) {
            return true;
         }
      }
      return false;
   }

   private Token next() {
      Token t = cur();
      if (t.kind != EOF) {
         pos++;
      }
      return t;
   }

   private void expect(String image) throws ParseException {
      if (!at(image)) {
         throw error("\"" + image + "\"");
      }
      next();
   }

   private String qname() throws ParseException {
      if (cur().kind != NAME || cur().image.indexOf('*') >= 0) {
         throw error("a name");
      }
      return next().image;
   }

   private ParseException error(String expected) {
      Token t = cur();
      int[] at = position(text, t.offset);
      return new ParseException("Encountered \"" + t.image + "\" at line " + at[0] + ", column " + at[1] + "."
            + (expected == null ? "" : " Was expecting " + expected + "."));
   }

   private static int[] position(String s, int offset) {
      int line = 1;
      int lineStart = 0;
      for (int i = 0; i < offset && i < s.length(); i++) {
         if (s.charAt(i) == '\n') {
            line++;
            lineStart = i + 1;
         }
      }
      return new int[] {line, offset - lineStart + 1};
   }

   // ---- scanner ----

   private static List<Token> scan(String s) {
      // Returns the tokens in source order, always ending with one EOF token whose offset is the
      // text length; input holding only spaces and comments gives just that token.
      List<Token> list = new ArrayList<Token>();
      int i = 0;
      while (true) {
         i = skip(s, i);
         if (i >= s.length()) {
            list.add(new Token(EOF, "<EOF>", i));
            return list;
         }
         int start = i;
         char c = s.charAt(i);
         int kind;
         // A "." followed by a digit starts a number, so ".5" is a DECIMAL, while "." alone and
         // ".." stay symbols.
         if (isDigit(s, i) || c == '.' && isDigit(s, i + 1)) {
            kind = INTEGER;
            i = digits(s, i);
            if (i < s.length() && s.charAt(i) == '.') {
               kind = DECIMAL;
               i = digits(s, i + 1);
            }
            if (i < s.length() && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
               // An exponent needs a digit after the e, with an optional sign between. Otherwise
               // the e is left for the next token, so "1e" scans as the integer 1 followed by the
               // name e, while "2.5E-3" is one DOUBLE.
               int j = i + 1 < s.length() && (s.charAt(i + 1) == '+' || s.charAt(i + 1) == '-') ? i + 2 : i + 1;
               if (isDigit(s, j)) {
                  kind = DOUBLE;
                  i = digits(s, j);
               }
            }
         } else if (c == '"' || c == '\'') {
            kind = STRING;
            i++;
            while (true) {
               if (i >= s.length()) {
                  throw lexicalError(s, start, i);
               }
               if (s.charAt(i++) == c) {
                  // A doubled quote inside a literal stands for one quote and does not end it, so
                  // 'it''s' is one STRING token.
                  if (i < s.length() && s.charAt(i) == c) {
                     i++;
                  } else {
                     break;
                  }
               }
            }
         } else if (isNameStart(s, i) || c == '*' && s.startsWith(":", i + 1) && isNameStart(s, i + 2)) {
            kind = NAME;
            i = c == '*' ? name(s, i + 2) : name(s, i);
            // After a name, ":*" makes a prefix wildcard and ":" plus a name makes a QName, each
            // as one NAME token. In "child::a" nothing after child is taken, because the character
            // after the first colon cannot start a name.
            if (c != '*' && s.startsWith(":*", i)) {
               i += 2;
            } else if (c != '*' && s.startsWith(":", i) && isNameStart(s, i + 1)) {
               i = name(s, i + 1);
            }
         } else {
            kind = SYMBOL;
            for (String symbol : SYMBOLS) {
               if (s.startsWith(symbol, i)) {
                  i += symbol.length();
                  break;
               }
            }
            if (i == start) {
               throw lexicalError(s, start, i);
            }
         }
         list.add(new Token(kind, s.substring(start, i), start));
      }
   }

   // skips white space and (nested) comments
   private static int skip(String s, int i) {
      while (i < s.length()) {
         if (Character.isWhitespace(s.charAt(i))) {
            i++;
         } else if (s.startsWith("(:", i)) {
            int start = i;
            int depth = 0;
            // Counting depth lets comments nest, so "(: a (: b :) c :)" is skipped whole; a
            // comment that never closes is a lexical error reported from its start.
            do {
               if (i >= s.length()) {
                  throw lexicalError(s, start, i);
               }
               if (s.startsWith("(:", i)) {
                  depth++;
                  i += 2;
               } else if (s.startsWith(":)", i)) {
                  depth--;
                  i += 2;
               } else {
                  i++;
               }
            } while (depth > 0);
         } else {
            return i;
         }
      }
      return i;
   }

   private static TokenMgrError lexicalError(String s, int start, int at) {
      boolean eof = at >= s.length();
      int[] where = position(s, at);
      return new TokenMgrError(eof, 0, where[0], where[1], s.substring(start, Math.min(at, s.length())),
            eof ? ' ' : s.charAt(at), TokenMgrError.LEXICAL_ERROR);
   }

   private static boolean isDigit(String s, int i) {
      return i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9';
   }

   private static int digits(String s, int i) {
      while (isDigit(s, i)) {
         i++;
      }
      return i;
   }

   private static boolean isNameStart(String s, int i) {
      // Only letters and underscore start a name, while digits, ".", "-" and the middle dot may
      // follow. So "a-b" is one name, and "a - b" with spaces is a subtraction.
      return i < s.length() && (Character.isLetter(s.charAt(i)) || s.charAt(i) == '_');
   }

   private static int name(String s, int i) {
      while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._-\u00b7".indexOf(s.charAt(i)) >= 0)) {
         i++;
      }
      return i;
   }
}
