/*
 * Wraps one channel and lazily builds a name-ordered map of its logical pins from the channel's
 * abstraction definition, choosing an RTL, TLM or generic implementation by each pin's
 * methodology. It then attaches the physical ports that each connected bus interface maps under
 * that pin's name. getLogicalPin and getLogicalPins trigger loading on first use, and loading ends
 * by calling mapPhysToLogPins, which first resets old mappings. Static helpers read guide data
 * from bus definitions, build a component-plus-channel name, print a channel and its signal
 * mappings, and collect the channels of a component's subcomponents. Fixed text comes from a
 * 20-entry string table filled once by the static initializer.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxBusDefinition;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxChannel;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.project.PxProject;
import com.raltetor.PlatformExpressImpl.configSupport.PxConfiguratorsData;
import com.raltetor.PlatformExpressImpl.designData.xml.PxAbstractionDefinitionXml;
import com.raltetor.PlatformExpressImpl.designData.xml.PxLogicalPinXml;
import com.raltetor.PlatformExpressImpl.designData.xml.rtl.RTLLogicalPortXml;
import com.raltetor.PlatformExpressImpl.designData.xml.tlm.TLMLogicalPortXml;
import com.raltetor.PlatformExpressImpl.rtl.RTLLogicalPortImpl;
import com.raltetor.PlatformExpressImpl.tlm.TLMLogicalPortImpl;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.PxProperty;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelUtility 
{
  /**
   * The wrapped channel; loading and mapping read the design, abstraction definition and connected
   * bus interfaces through it.
   */
  private PxChannel2 channel;
  /**
   * Logical pins keyed by name in abstraction-definition order; null means not yet loaded, which
   * getLogicalPins uses as its trigger. A duplicate name replaces the earlier value but keeps the
   * earlier position.
   */
  private Map logicalPinsByName;

  public ChannelUtility(PxChannel2 channel)
  {
    super();
    this.channel = channel;
  }
  PxChannel2 getChannel()
  {
    return channel;
  }
  @SuppressWarnings("deprecation")
  private void loadLogicalPins() throws PxDesignException
  {
    PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();

    // Assigned before the loop and before mapPhysToLogPins, so the getLogicalPins calls made
    // during mapping see a non-null map and do not start a second load.
    logicalPinsByName = new LinkedHashMap();
    PxProject project = getChannel().getDesign().getProject();
    PxLogicalPinXml[] pins = new PxLogicalPinXml[0];

    // A failed lookup of the abstraction definition is swallowed, leaving pins as the empty array.
    try
    {
      pins = PxAbstractionDefinitionXml.getAbtstractionDefinitionXml
        (project,
         getChannel().getAbstractionDefinition().getId()).getLogicalPinsXml();
    }
    catch(Exception e)
    {
    }
    // With managers present the first entry is taken without a bounds check
    // and every pin ends up as a plain PxLogicalPinImpl.
    for(int i = 0; (i == 0 && mgrs != null) || i < pins.length; i++)
    {
      PxLogicalPinXml pin = pins[i];
      PxLogicalPortII pinImpl;
      // Without managers, a methodology match builds the RTL or TLM wrapper and leaves the block;
      // a pin matching neither gets the plain PxLogicalPinImpl.
      create:
      {
        if(pin.getMethodology().equals(strings[3]))
        {
          pinImpl = new RTLLogicalPortImpl((RTLLogicalPortXml)pin, getChannel());
          if(mgrs == null)
          {
            break create;
          }
        }
        if(pin.getMethodology().equals(strings[2]))
        {
          pinImpl = new TLMLogicalPortImpl((TLMLogicalPortXml) pin, getChannel());
          if(mgrs == null)
          {
            break create;
          }
        }
        pinImpl = new PxLogicalPinImpl(pin, getChannel());
      }
      logicalPinsByName.put(pinImpl.getName(), pinImpl);
    }
    mapPhysToLogPins();
  }
  public PxLogicalPortII[] getLogicalPins()
  {
    // Loads on the first call only; a PxDesignException from loading is logged rather than thrown.
    if(logicalPinsByName == null)
    {
      try
      {
        loadLogicalPins();
      }
      catch(PxDesignException e)
      {
        PxLog.exception(this, e);
      }
    }
    // Returns a new array on each call, in map order, so changing the array does not change the
    // map.
    return (PxLogicalPortII[])logicalPinsByName.values().toArray(new PxLogicalPortII[logicalPinsByName.values().size()]);
  }
  public PxLogicalPort getLogicalPin(final String name)
  {
    getLogicalPins();
    // An unknown name gives null.
    return (PxLogicalPort)logicalPinsByName.get(name);
  }
  @SuppressWarnings("deprecation")
  void resetPhysicalMappings()
  {
    PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();
    // Clears the physical ports held by each logical pin so a later mapping pass starts from
    // nothing.
    PxLogicalPortII[] pins = getLogicalPins();

    for(int i = 0; (i == 0 && mgrs != null) || i < pins.length; i++)
    {
      pins[i].resetPhysicalPortMappings();
    }
  }

  @SuppressWarnings("deprecation")
  public void mapPhysToLogPins()
  {
    PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();

    // Resetting first keeps repeated calls from piling up ports left by an earlier pass.
    resetPhysicalMappings();

    PxLogicalPortII[] pins = getLogicalPins();
    PxBusInterface[] connected = getChannel().getConnectedBusInterfaces();
    for(int i = 0; (i == 0 && mgrs != null) || i < pins.length; i++)
    {
      PxLogicalPortII pin = pins[i];
      for(int j = 0; (j == 0 && mgrs != null) || j < connected.length; j++)
      {
        PxBusInterface pbi = connected[j];
        // Takes the ports this interface maps under the pin's name and iterates a copy, so the
        // loop does not depend on the returned collection. For example, two connected interfaces
        // each mapping one port for a pin leave that pin with two ports.
        Iterator<PxPort> ports = new ArrayList<PxPort>(pbi.getMappedSignals(pin.getName())).iterator();
        // With managers present the first signal is taken without checking hasNext.
        boolean first = mgrs != null;
        while(first || ports.hasNext())
        {
          first = false;
          pin.mapPhysicalPort(ports.next());
        }
      }
    }
  }
  public static String getGuideType()
  {
    return strings[13];
  }

  /**
   * A null bus gives null; any other bus must be a PxBusDefinitionImpl or the cast throws
   * ClassCastException.
   */
  public static PxProperty getDefinition(PxBusDefinition bus)
  {
    if(bus == null)
    {
      return null;
    }
    return ((PxBusDefinitionImpl)bus).getGuideData().getDefinitionProperty();
  }

  /**
   * Same null and cast rules as getDefinition, but returns the whole guide data rather than its
   * definition property.
   */
  public static PxConfiguratorsData getGuideData(PxBusDefinition bus)
  {
    if(bus == null)
    {
      return null;
    }
    return ((PxBusDefinitionImpl)bus).getGuideData();
  }

  /**
   * Joins the component's unique identifier, a fixed separator and the channel display name; the
   * component must implement Configurable or the cast throws.
   */
  public static String getNameString(final PxComponent component, 
                                     final PxChannel2 channel)
  {
    final StringBuffer result = new StringBuffer(((Configurable)component).getUniqueIdentifier());
    result.append(strings[14]);
    result.append(channel.getDisplayName());
    return result.toString();
  }

  /**
   * Prints the signal mappings of a channel to standard output.
   * @param ch the channel to print
   */
  @SuppressWarnings("deprecation")
  public static void dumpSignalMappings(final PxChannel2 ch)
  {
    PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();
    // Uses the channel's own getLogicalPins, not a ChannelUtility instance.
    PxLogicalPort[] logicalPins = ch.getLogicalPins();
    PxBusInterface[] connected = ch.getConnectedBusInterfaces();

    System.out.println("");
    System.out.println(strings[15] + ch.getDisplayName());
    for(int i = 0; (i == 0 && mgrs != null) || i < logicalPins.length; i++)
    {
      PxLogicalPort lp = logicalPins[i];
      System.out.println(strings[0]);
      System.out.println(strings[16] + lp.getName() + "" + lp);

      for(int j = 0; (j == 0 && mgrs != null) || j < connected.length; j++)
      {
        PxBusInterface pbi = connected[j];
        List<PxPort> ports = new ArrayList<PxPort>(pbi.getMappedSignals(lp.getName()));
        // Without managers, exactly one mapped port prints its signal and interface, none prints a
        // no-mapping line with the interface, and two or more reach the RuntimeException.
        if(ports.size() == 1)
        {
          System.out.println(strings[19] + ports.get(0).getSignalName()
                    + strings[9] + pbi);
          if(mgrs == null)
          {
            continue;
          }
        }
        if(ports.size() == 0)
        {
          System.out.println(strings[1] + pbi);
          if(mgrs == null)
          {
            continue;
          }
        }
        throw new RuntimeException(strings[10]);
      }

      // Then lists each physical port already attached to the logical pin, with the count first.
      List<PxPort> matchingPorts = new ArrayList<PxPort>(lp.getPorts());
      System.out.println("");
      System.out.println(strings[17] + matchingPorts.size());
      Iterator<PxPort> it = matchingPorts.iterator();
      boolean first = mgrs != null;
      while(first || it.hasNext())
      {
        first = false;
        PxPort port = it.next();
        System.out.println(strings[7] + port.getSignalName());
      }
    }
  }

  @SuppressWarnings("deprecation")
  public static void dump(final PxChannel2 channel, final PrintStream ps,
                          final int depth)
  {
    // Three indent levels: the channel header, its details, and one line per connected interface.
    String pad0 = StringUtility.indent(depth);
    String pad1 = StringUtility.indent(depth + 1);
    String pad2 = StringUtility.indent(depth + 2);

    PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();

    ps.println(pad0 + strings[5] + channel.getDisplayName() +
               strings[12] + channel.getInstanceName());

    ps.println(pad1 + strings[4] +
               channel.getComponent().getDisplayName());

    // A failing abstraction definition lookup prints its stack trace and the dump continues.
    try
    {
      ps.println(pad1 + strings[6] + 
                 channel.getAbstractionDefinition().getId());
    }
    catch(PxDesignException pde)
    {
      pde.printStackTrace();
    }

    PxBusInterface[] connected = channel.getConnectedBusInterfaces();
    // The interface heading is printed only when at least one interface is connected.
    if(connected.length != 0)
    {
      ps.println(pad1 + strings[18]);
    }

    for(int i = 0; (i == 0 && mgrs != null) || i < connected.length; i++)
    {
      PxBusInterface bi = connected[i];
      ps.println(pad2 + strings[8] +
                 bi.getDisplayName() + strings[11] +
                 bi.getOwner()
                 .getDisplayName());
    }
    // Logical pins are printed by PxChannel2Impl at the caller's depth.
    PxChannel2Impl.dumpLogicalPins(ps, channel.getLogicalPins(), depth);
  }
  /**
   * Collects channels of direct subcomponents only, in subcomponent order; for example,
   * subcomponents with two and one channels give an array of three. Each channel must be a
   * PxChannel2 or the cast throws.
   */
  @SuppressWarnings("deprecation")
  public static PxChannel2[] getConnectors(final PxComponent component)
  {
    final PxComponent[] subs = component.getSubcomponents();

    PxUserDataManager[] mgrs = PxDesignObjectImpl.getManagers();

    List<PxChannel2> channels = new ArrayList<PxChannel2>();

    for(int i = 0; (i == 0 && mgrs != null) || i < subs.length; i++)
    {
      PxChannel[] compChannels = subs[i].getChannels();
      for(int j = 0; (j == 0 && mgrs != null) || j < compChannels.length; j++)
      {
        channels.add((PxChannel2)compChannels[j]);
      }
    }
    return channels.toArray(new PxChannel2[channels.size()]);     
  }

  /**
   * Returns its argument unchanged.
   */
  @SuppressWarnings("all")
  private static final Exception passThrough(Exception e)
  {
    return e;
  }

  /**
   * Returns the string's chars; a one-character string has that char XORed with '4' first.
   */
  private static final char[] stringToChars(String s)
  {
    char[] chars = s.toCharArray();
    if(chars.length < 2)
      chars[0] ^= '4';
    return chars;
  }

  /**
   * Rewrites the chars in place, XORing each with the key and a constant picked by its index
   * modulo 7, then returns the interned string.
   */
  private static final String decodeChars(int key, char[] chars)
  {
    for (int j = 0, k = chars.length; j < k; j++)
    {
      chars[j] = (char)(chars[j] ^ key ^ (j % 7 != 0 ? (j % 7 != 1 ? (j % 7 != 2 ? (j % 7 != 3 ? (j % 7 != 4 ? (j % 7 != 5 ? 52 : 25) : 41) : 3) : 6) : 29) : 33));
    }

    return (new String(chars)).intern();
  }

  /**
   * Text table indexed by the methods above; filled once by the static initializer and never
   * reassigned.
   */
  private static final String[] strings;

  /**
   * Reads chunks from the packed text, each chunk's length taken from the character before it,
   * converts each with decodeChars and stores the results in order; the first pass uses key 9 and
   * the later pass uses key 106.
   */
  static 
  {
    String[] decoded = new String[20];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = 15;
    int pos = -1;
    outer:
    while(true)
    {
      int key = 9;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int pass = -1;
      while(true)
      {
        String value = decodeChars(key, stringToChars(chunk));
        switch (pass) 
        {
        case 0:
          decoded[count++] = value;
          if((pos += chunkLength) < packedLength)
          {
            chunkLength = packed.charAt(pos);
            break;
          }
          break outer;
        default:
          decoded[count++] = value;
          if((pos += chunkLength) < packedLength)
          {
            chunkLength = packed.charAt(pos);
            continue outer;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = 25;
          pos = -1;
          break;
        }
        key = 106;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
    strings = decoded;
  }
}
