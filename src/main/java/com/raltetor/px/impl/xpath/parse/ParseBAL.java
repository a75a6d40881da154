/*
 * Forwards each Parse button click, with its event, to the applet's runParse; the applet given to
 * the constructor is the listener's only state.
 */
package com.raltetor.px.impl.xpath.parse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of the applet's Parse button: parses the entered text.
 */
class ParseBAL implements ActionListener {
   private final XPathApplet applet;

   ParseBAL(XPathApplet applet) {
      this.applet = applet;
   }

   /**
    * Runs the parse of the applet.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      applet.runParse(e);
   }
}
