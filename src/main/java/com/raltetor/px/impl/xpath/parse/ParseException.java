/*
 * Carries grammar errors of the XPath parser as a checked exception; its message gives the
 * offending token, its line and column, and what was expected.
 */
package com.raltetor.px.impl.xpath.parse;

/**
 * Thrown by the XPath parser when the tokens of an expression do not follow
 * the grammar.
 */
public class ParseException extends Exception {

   /**
    * Creates the exception with the given message.
    */
   public ParseException(String message) {
      super(message);
   }
}
