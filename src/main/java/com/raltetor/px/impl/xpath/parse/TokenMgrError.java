package com.raltetor.px.impl.xpath.parse;

public class TokenMgrError
extends Error {
   static final int LEXICAL_ERROR = 0;
   static final int STATIC_LEXER_ERROR = 1;
   static final int INVALID_LEXICAL_STATE = 2;
   static final int LOOP_DETECTED = 3;
   int errorCode;
   private static final String[] messages;

   protected static final String addEscapes(String str) {
      StringBuffer retval = new StringBuffer();
      boolean flag = SimpleNode.flowFlag();
      int i = 0;
      // When the flag is set the first character is handled before any bounds check.
      boolean checkBounds = !flag;

      while(true) {
         if(checkBounds) {
            if(i >= str.length()) {
               return retval.toString();
            }
            checkBounds = false;
            continue;
         }

         escape: {
            switch(str.charAt(i)) {
            case '\u0000':
               if(!flag) {
                  break escape;
               }
            case '\b':
               retval.append(messages[0]);
               if(!flag) {
                  break escape;
               }
            case '\t':
               retval.append(messages[9]);
               if(!flag) {
                  break escape;
               }
            case '\n':
               retval.append(messages[13]);
               if(!flag) {
                  break escape;
               }
            case '\f':
               retval.append(messages[8]);
               if(!flag) {
                  break escape;
               }
            case '\r':
               retval.append(messages[4]);
               if(!flag) {
                  break escape;
               }
            case '\"':
               retval.append(messages[7]);
               if(!flag) {
                  break escape;
               }
            case '\'':
               retval.append(messages[15]);
               if(!flag) {
                  break escape;
               }
            case '\\':
               retval.append(messages[2]);
               if(!flag) {
                  break escape;
               }
            default:
               char ch = str.charAt(i);
               if(ch < 32 || ch > 126) {
                  String s = new StringBuilder(messages[11]).append(Integer.toString(ch, 16)).toString();
                  retval.append(new StringBuilder(messages[5]).append(s.substring(s.length() - 4, s.length())).toString());
                  if(flag) {
                     retval.append(ch);
                  }
               } else {
                  retval.append(ch);
               }
            }
         }

         ++i;
         checkBounds = true;
      }
   }

   protected static String buildMessage(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar) {
      return new StringBuilder(messages[12]).append(errorLine).append(messages[1]).append(errorColumn).append(messages[6]).append(EOFSeen?messages[16]:new StringBuilder("").append(addEscapes(String.valueOf(curChar))).append("").append(messages[14]).append((int)curChar).append(messages[10]).toString()).append(messages[3]).append(addEscapes(errorAfter)).append("").toString();
   }

   public String getMessage() {
      return super.getMessage();
   }

   public TokenMgrError() {
   }

   public TokenMgrError(String message, int reason) {
      super(message);
      this.errorCode = reason;
   }

   public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
      this(buildMessage(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
   }

   private static char[] toCharArray(String s) {
      char[] c = s.toCharArray();
      if(c.length < 2) {
         c[0] ^= 95;
      }

      return c;
   }

   // XORs each char with the key and a position-dependent mask.
   private static String decodeString(int key, char[] c) {
      int i;
      for(i = 0; i < c.length; ++i) {
         switch(i % 7) {
         case 0:
            c[i] = (char)(c[i] ^ key ^ 122);
            break;
         case 1:
            c[i] = (char)(c[i] ^ key ^ 53);
            break;
         case 2:
            c[i] = (char)(c[i] ^ key ^ 37);
            break;
         case 3:
            c[i] = (char)(c[i] ^ key ^ 59);
            break;
         case 4:
            c[i] = (char)(c[i] ^ key ^ 84);
            break;
         case 5:
            c[i] = (char)(c[i] ^ key ^ 33);
            break;
         default:
            c[i] = (char)(c[i] ^ key ^ 95);
         }
      }

      return new String(c).intern();
   }

   // Decodes the message table from length-prefixed chunks in two encoded sections.
   static {
      String[] decoded = new String[17];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0002';
      int offset = -1;

      outer:
      while(true) {
         int key = 43;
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
               chunkLength = '\u0002';
               offset = -1;
            }

            key = 71;
            ++offset;
            chunk = encoded.substring(offset, offset + chunkLength);
            pass = 0;
         }
      }
   }
}
