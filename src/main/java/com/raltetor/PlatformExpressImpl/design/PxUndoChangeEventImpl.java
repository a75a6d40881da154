package com.raltetor.PlatformExpressImpl.design;

/**
 * Event carrying an undo manager plus the texts for the next undo and redo actions. A null text
 * marks that action as unavailable: canUndo and canRedo only test for null, and the presentation
 * getters then substitute an entry from a two-entry default table built once at class load.
 */
public class PxUndoChangeEventImpl implements PxUndoChangeEvent
{
   private PxUndoManagerImpl undoManager;
   private String undoPresentation;
   private String redoPresentation;

   private static final String[] defaultPresentations;

   public PxUndoChangeEventImpl(PxUndoManagerImpl undoManager, String undoPresentation, String redoPresentation)
   {
      this.undoManager = undoManager;
      this.undoPresentation = undoPresentation;
      this.redoPresentation = redoPresentation;
   }

   public boolean canUndo()
   {
      return undoPresentation != null;
   }

   public boolean canRedo()
   {
      return redoPresentation != null;
   }

   public String getUndoPresentation()
   {
      // A null undo text falls back to entry 1 of the default table, while a null redo text uses
      // entry 0.
      return undoPresentation == null ? defaultPresentations[1] : undoPresentation;
   }

   public String getRedoPresentation()
   {
      return redoPresentation == null ? defaultPresentations[0] : redoPresentation;
   }

   public PxUndoManager getUndoManager()
   {
      return undoManager;
   }

   /**
    * Returns the string's characters, and when there is a single character it is first XORed with
    * 11.
    */
   private static char [] xorChars(String ss)
   {
       char [] chars = ss.toCharArray();
       if (chars.length < 2) 
           chars[0] = (char) (chars[0] ^ 11);
       return chars;
   }

   /**
    * XORs each character in place with the seed argument and a key that cycles through seven
    * values by position, then returns the result as an interned string.
    */
   private static String decodeString(int i, char[] magic)
   {
       int c = magic.length, j = i;
       char[] baseKey = magic; 
       i = 0;
       while (c > i)
       {
           int k;
           switch (i % 7)
           {
           case 0: k = 92; break;
           case 1: k = 122; break;
           case 2: k = 121; break;
           case 3: k = 55; break;
           case 4: k = 77; break;
           case 5: k = 51; break;
           default: k = 11 ; break;
           }
           magic[i++] ^= j ^ k;
       }
       return (new String (baseKey)).intern ();
   }

   static {
       // Splits a packed string into pieces: the first piece has length 4, and each later piece's
       // length is read from the character just before it; each piece is passed through xorChars
       // and decodeString with seed 36.
       String[] strings = new String [2];
       int i = 0;
       String temp = "";
       int k = temp.length(), c = 4, j = 0;
       while (true) {
           strings[i++] = decodeString (36, xorChars (temp.substring (j, j + c)));
           j += c;
           if (j >= k)
               break;
           c = temp.charAt (j);
           j++;
       }
       defaultPresentations = strings;
    }

}
