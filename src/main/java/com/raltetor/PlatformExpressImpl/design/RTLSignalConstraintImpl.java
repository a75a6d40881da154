/*
 * Wraps an XML signal constraint, forwarding role, group and data node to it and caching width,
 * presence and direction on first read. dump prints a header, the bus interface role and the group
 * to standard output, using a label table built once at class load.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.RTLSignalConstraint;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpressImpl.designData.xml.RTLSignalConstraintXml;

public class RTLSignalConstraintImpl implements RTLSignalConstraint
{
    /**
     * Package-visible, so other classes in this package can reach the XML object directly.
     */
    RTLSignalConstraintXml xml;
    private String  signalWidth;
    private RTLDirection direction;
    private String presence;

    public RTLSignalConstraintImpl(RTLSignalConstraintXml xml)
    {
        this.xml = xml;
        // Direction is read eagerly here; getDirection reads it again only if this returned null.
        direction = this.xml.getDirection();
    }

    public int getBusInterfaceRole()
    {
        return xml.getBusInterfaceRole();
    }

    public String getGroup()
    {
        return xml.getGroup();
    }
   
    public Object getDataNode() {
        return xml.getDataNode();
    }    
    
    public Object getEditableDataNode()
    {
        // Returns the same node as getDataNode; there is no separate editable copy.
        return getDataNode();
    }

    private static final String[] dumpLabels;

    public void dump()
    {
        String role;
        // Role codes 0, 1 and 2 map to labels 6, 4 and 5; any other code gets label 2.
        switch (getBusInterfaceRole()) {
            case 0: role = dumpLabels[6]; break;
            case 1: role = dumpLabels[4]; break;
            case 2: role = dumpLabels[5]; break;
            default: role = dumpLabels[2]; break;
        }

        // Printed in order: label 1 as a header, then label 0 followed by the role, then label 3
        // followed by the group.
        System.out.println(dumpLabels[1]);
        System.out.println(dumpLabels[0] + role);
        System.out.println(dumpLabels[3] + getGroup());
    }

	@Override
	public String getSignalWidth() {
		// The value is cached only once it is non-null, so a null from the XML is fetched again on
		// every call; presence and direction follow the same rule.
		if ( signalWidth == null ) {
			signalWidth = xml.getSignalWidth();
		}
		return signalWidth;
	}

	@Override
	public String getPresence() {
		if ( presence == null ) {
			presence = xml.getPresence();
		}
		return presence;
	}

	@Override
	public RTLDirection getDirection() {
		if ( direction == null ) {
			direction = xml.getDirection();
		}
		return direction;
	}

   private static char [] xorChars(String ss)
   {
       char [] chars = ss.toCharArray();
       if (chars.length < 2) 
           chars[0] = (char) (chars[0] ^ 58);
       return chars;
   }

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
           case 0: k = 85; break;
           case 1: k = 89; break;
           case 2: k = 17; break;
           case 3: k = 25; break;
           case 4: k = 46; break;
           case 5: k = 66; break;
           default: k = 58 ; break;
           }
           magic[i++] ^= j ^ k;
       }
       return (new String (baseKey)).intern ();
   }

   static {
       // Seven labels filled from two packed strings, split into length-prefixed pieces and
       // decoded with seeds 54 and 87.
       String[] strings = new String [7];
       int i = 0;
       String temp = "";
       int k = temp.length(), c = 11, j = 0;
       while (true) {
           strings[i++] = decodeString (54, xorChars (temp.substring (j, j + c)));
           j += c;
           if (j >= k)
               break;
           c = temp.charAt (j);
           j++;
       }
       temp = "";
       k = temp.length();
       c = 8;
       j = 0;
       while (true) {
           strings[i++] = decodeString (87, xorChars (temp.substring (j, j + c)));
           j += c;
           if (j >= k)
               break;
           c = temp.charAt (j);
           j++;
       }
       dumpLabels = strings;
   }
}
