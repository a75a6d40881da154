/*
 * Parses a dotted version text into numeric segments and orders versions segment by segment, by
 * number. The constructor splits the text on '.' and turns each piece into a Long. compareTo walks
 * both segment arrays in step, and equals holds exactly when compareTo returns zero. toString
 * gives back the text that was parsed.
 */
package com.raltetor.px.common;

import java.util.ArrayList;

public class VersionString implements Comparable
{
  private String     versionText;
  /**
   * One Long per dot-separated piece, in order, built once by the constructor.
   */
  private Comparable [ ] segments;
  
  public VersionString(String s)
    throws NumberFormatException
  {
    ArrayList list = new ArrayList();
    
    // Input equal to constants[1] is replaced by constants[0] before parsing, and versionText
    // keeps the replacement. A null s throws NullPointerException here.
    if (s.equals(constants[1]))
      s = constants[0];
    String workString = s;
    versionText = s;
    while (true)
    {
      int index = workString.indexOf('.');
      if (index < 0)
      {
        // The last piece has no empty-string fallback: "1.2." leaves "" here, and new Long("")
        // throws NumberFormatException.
        list.add(new Long(workString));
        break;
      }
      String token = workString.substring(0, index);
      // Empty pieces before a dot count as 0, so ".5" gives segments 0 and 5; non-numeric text
      // throws NumberFormatException.
      list.add(token.length() > 0 ? new Long(token) : new Long(0));
      workString = workString.substring(index + 1);
    }
    segments = (Comparable[])list.toArray(new Comparable[list.size()]);
  }
  
  @Override
  public int compareTo(Object obj)
  {
    // Throws ClassCastException for any object that is not a VersionString.
    Comparable [ ] otherSegments = ((VersionString) obj).segments;
    int              i = 0;
    int              n = 0;
    
    for (;;)
    {
      // n holds the previous segment's result and is checked at the top, so the loop stops at the
      // first difference. For example, 1.10 against 1.9 compares 10 with 9 and gives 1, which is
      // number order, not text order.
      if (n != 0)
        return n;
      // A version that runs out first is smaller when the other still has segments: 1.2 compares
      // below 1.2.0, so the two are not equal.
      if (i == segments.length)
        return i == otherSegments.length ? 0 : -1;
      if (i == otherSegments.length)
        return 1;
      n = segments[ i ].compareTo(otherSegments[ i ]);
      i++;
    }
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if ((obj == null) || (obj instanceof VersionString == false))
      return false;
    if (compareTo(obj) == 0)
      return true;
    else
      return false;
  }

  @Override
  public String toString()
  {
    return this.versionText;
  }

	private   static final String   constants[];
	static
	{
		String keys[] = new String [ 2 ];
		int count = 0;
		String data = "";
		int dataLength = data.length ();
		int chunkLength = 3;
		int key = ']';
		for (int index = -1;;)
		{
			index++;
			String chunk = data.substring (index, index + chunkLength);
			char chars[] = chunk.toCharArray ();
			if (chars.length < 2) chars [ 0 ] ^= '\'';
			int mask = 0;
			for (int n = chars.length, j = 0; n > j; j++)
			{
				switch (j % 7)
				{
				case 0: mask = '6';
					break;
				case 1: mask = 25;
					break;
				case 2: mask = 'W';
					break;
				case 3: mask = 'k';
					break;
				case 4: mask = 'a';
					break;
				case 5: mask = 'Q';
					break;
				default:  mask = '\'';
					break;
				}
				chars [ j ] ^= (char) (key ^ mask);
			}
			keys [ count++ ] = new String (chars).intern ();
			if ((index += chunkLength) < dataLength)
			{
				chunkLength = data.charAt (index);
				continue;
			}
			break;
		}
		constants = keys;
	}
}
