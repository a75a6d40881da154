/*
 * Holds release and build details as public constants, all set once from a fourteen-slot table
 * decoded when the class loads. version and newVersion are joined from table parts, and each
 * includes one optional middle part only when patchNewer holds. beta is a compile-time constant,
 * so reading it does not need this initializer to run.
 */
package com.raltetor.px.common;

public class ReleaseStamp
{

  public final static String releaseVersion;
  public final static String buildStamp;
  /**
   * This is true when ss[5] sorts after ss[9], and it is computed once in the static block.
   */
  private static boolean patchNewer;
  public final static String newVersion;
  public final static String version;
  public final static String patchVersion;
  public final static String buildNumber;
  public final static String year;
  public final static boolean beta = true;
  public final static String qualifier;
  /**
   * The decoding walk matches the other classes: length-prefixed chunks, with the first length
   * '\f' (12), key 45 for the first string and key 94 after switching to the second.
   */
  static
  {
    String ss[] = new String[14];
    int count = 0;
    String s = "";
    int length = "".length();
    char c = '\f';
    int pos = -1;
    decode:
    while (true)
    {
      int key = 45;
      pos++;
      String chunk = s.substring(pos, pos + c);
      int pass = -1;
      while (true)
      {
        String decoded = UTF8(key, toChars(chunk));
        switch (pass)
        {
        case 0:
          ss[count++] = decoded;
          if ((pos += c) < length)
          {
            c = s.charAt(pos);
            break;
          }
          break decode;

        default:
          ss[count++] = decoded;
          if ((pos += c) < length)
          {
            c = s.charAt(pos);
            continue decode;
          }
          s = "";
          length = "".length();
          c = '\f';
          pos = -1;
          break;
        }
        key = 94;
        pos++;
        chunk = s.substring(pos, pos + c);
        pass = 0;
      }
    }
    releaseVersion = ss[11];
    patchVersion = ss[6];
    year = ss[13];
    buildNumber = ss[0];
    qualifier = ss[7];
    buildStamp = ss[2];
    // String.compareTo compares lexicographically, not numerically; for example,
    // "10".compareTo("9") is negative because '1' sorts before '9'.
    patchNewer = ss[5].compareTo(ss[9]) > 0;
    // The parts are concatenated in fixed order, and ss[10] is inserted only when patchNewer is
    // set.
    version=ss[3]+(patchNewer ? ss[10] : "")+ss[8]+ss[12];
    newVersion=ss[11]+(patchNewer ? ss[4] : "")+ss[1]+ss[0];

  }

  /**
   * This decodes in place with a per-position constant chosen by index modulo 7, then interns the
   * result.
   */
  private static String UTF8(int k, char ac1[])
  {
    for (int j = ac1.length, i = 0; i < j; i = (char) (1 + i))
    {
      int l = k;
      switch (i % 7)
      {
      default:
        l ^= 0x50;
        break;

      case 0: // '\0'
        l ^= 0x79;
        break;

      case 1: // '\001'
        l ^= 0x26;
        break;

      case 2: // '\002'
        l ^= 0x4d;
        break;

      case 3: // '\003'
        l ^= 0x57;
        break;

      case 4: // '\004'
        l ^= 0x20;
        break;

      case 5: // '\005'
        l ^= 0x48;
        break;
      }
      ac1[i] = (char) (ac1[i] ^ l);
    }

    String s2 = new String(ac1).intern();
    return s2;
  }

  /**
   * A one-char chunk gets an extra XOR with 0x50 before decoding.
   */
  private static char[] toChars(String s)
  {
    char ac[] = s.toCharArray();
    if (ac.length < 2)
    {
      ac[0] = (char) (ac[0] ^ 0x50);
    }
    return ac;
  }
}
