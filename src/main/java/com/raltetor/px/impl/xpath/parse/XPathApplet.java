package com.raltetor.px.impl.xpath.parse;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringBufferInputStream;

public class XPathApplet
extends Applet {
   boolean standalone = false;
   Button parseButton = new Button();
   TextArea inputArea = new TextArea("", 100, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
   BorderLayout layout = new BorderLayout();
   TextArea outputArea = new TextArea("", 100, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
   private static final String[] messages;

   public String getParameter(String key, String def) {
      return this.standalone?System.getProperty(key, def):(this.getParameter(key) != null?this.getParameter(key):def);
   }

   public void init() {
      try {
         this.buildUi();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   private void buildUi() throws Exception {
      this.parseButton.setLabel(messages[4]);
      this.parseButton.addActionListener(new ParseBAL(this));
      this.inputArea.setRows(6);
      this.inputArea.setText("");
      this.setLayout(this.layout);
      this.outputArea.setText(messages[1]);
      this.outputArea.setRows(15);
      this.add(this.parseButton, messages[5]);
      this.add(this.inputArea, messages[3]);
      this.add(this.outputArea, messages[6]);
      this.doLayout();
   }

   public void start() {
   }

   public void stop() {
   }

   public void destroy() {
   }

   public String getAppletInfo() {
      return messages[0];
   }

   public String[][] getParameterInfo() {
      return null;
   }

   void handleAction(ActionEvent e) {
   }

   void runParse(ActionEvent e) {
      boolean flag = SimpleNode.parseFlag();

      try {
         String expression = this.inputArea.getText();
         XPath parser = new XPath(new StringBufferInputStream(expression));
         SimpleNode n = parser.XPath2();

         try {
            if(false) {
               throw (ParseException)null;
            }
            if(n == null) {
               this.outputArea.setText(messages[2]);
               if(flag) {
                  return;
               }
            }
         } catch (ParseException pe) {
            throw asParseException(pe);
         }

         ByteArrayOutputStream baos = new ByteArrayOutputStream(63488);
         n.dump("", new PrintStream(baos));
         this.outputArea.setText(new String(baos.toByteArray()));
      } catch (ParseException ex) {
         this.outputArea.setText(ex.getMessage());
      } catch (Error err) {
         this.outputArea.setText(err.getMessage());
      }

   }

   private static ParseException asParseException(ParseException ex) {
      return ex;
   }

   private static char[] toCharArray(String s) {
      char[] c = s.toCharArray();
      if(c.length < 2) {
         c[0] ^= 117;
      }

      return c;
   }

   // XORs each char with the key and a position-dependent mask.
   private static String decodeString(int key, char[] c) {
      int i;
      for(i = 0; i < c.length; ++i) {
         switch(i % 7) {
         case 0:
            c[i] = (char)(c[i] ^ key ^ 23);
            break;
         case 1:
            c[i] = (char)(c[i] ^ key ^ 38);
            break;
         case 2:
            c[i] = (char)(c[i] ^ key ^ 73);
            break;
         case 3:
            c[i] = (char)(c[i] ^ key ^ 24);
            break;
         case 4:
            c[i] = (char)(c[i] ^ key ^ 93);
            break;
         case 5:
            c[i] = (char)(c[i] ^ key ^ 116);
            break;
         default:
            c[i] = (char)(c[i] ^ key ^ 117);
         }
      }

      return new String(c).intern();
   }

   // Decodes the message table from length-prefixed chunks in two encoded sections.
   static {
      String[] decoded = new String[7];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0012';
      int offset = -1;

      outer:
      while(true) {
         int key = 40;
         ++offset;
         String chunk = encoded.substring(offset, offset + chunkLength);
         int pass = -1;

         while(true) {
            String value = decodeString(key, toCharArray(chunk));
            switch(pass) {
            case 0:
               decoded[count++] = value;
               if((offset += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(offset);
                  break;
               }

               messages = decoded;
               break outer;
            default:
               decoded[count++] = value;
               if((offset += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(offset);
                  continue outer;
               }

               encoded = "";
               encodedLength = "".length();
               chunkLength = '\u0005';
               offset = -1;
            }

            key = 74;
            ++offset;
            chunk = encoded.substring(offset, offset + chunkLength);
            pass = 0;
         }
      }
   }
}
