package com.raltetor.px.hdl;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxDesignII;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.PxProperty;

/** This class handles a driver making only one shot.
 *  It takes in three parameters as input: a time to remain unchanged after initiation,
 *  the value to make the shot, and the time to spend during the shot.
 */
public class SingleShotDriver extends Driver implements TimeUnits
{
   /** Create a driver for one shot setting.
    *  @param name driver name
    *  @param design Design containing the driver.
    */
   SingleShotDriver( String name, PxDesign design )
   {
      super( name, 2, design);
   }

   /** Find the driver element in the design settings.
    *  @param design Design holding the driver.
    *  @return The driver element, or null if there is none.
    */
   @Override
   protected PxElement createDriverElement( PxDesign design )
   {
      PxElement parser;
      PxElement drivers;

      parser = ((PxDataWrapperFactoryImpl)PxDataWrapperFactoryImpl.getInternal()).newWrapper( ((PxDesignII)design).getDesignSettingsProperty().getElement() );
      drivers = parser.getElement( driverTag + stringTable[30] );
      if (drivers != null && drivers.getElement( "" ) != null)
      {
         return( drivers.getElement( driverTag + stringTable[19] ) );
      }
      return( null );
   }

   /** Create a driver for one shot setting from an NS design element.
    *  @param element Original Design element.
    *  @param design Design containing the new driver.
    */
   SingleShotDriver( XmlElementNS element, PxDesign design )
   {
      this( element.getAttribute( stringTable[15], stringTable[34] ), design );

      // now copy anything else here into the new driver
      applyNsDesign( element, design );
   }
   
   /** Copy anything not already in the driver from the design element.
    *  @param designElement Original Design element.
    *  @param design Design containing the new driver.
    */
   @Override
   protected void applyNsDesign( XmlElementNS designElement, PxDesign design )
   {
      PxElement driverElement;
      String[] stateValues, stateDurations;

      // create string arrays
      stateValues = new String[3];
      stateDurations = new String[3];
      // fill up string arrays with design values
      getValuesFromProperty( designElement, stateValues, stateDurations );
 
      // if something got put in, use it, otherwise make a driver element
      if (StringUtility.isValidString(stateDurations[0]))
      {
         // fill driver with properties from design
         setStateValues( this, stateValues, stateDurations );
      }
      else
      {
         driverElement = createDriverElement( design );
         applyElement( driverElement );
      }
   }

   /** Append this driver to the given parent 
    *  xml element.
    *  @param parent Parent for the driver
    */
   @Override
   public PxElement appendProperty( PxElement parent, String units )
   {
      PxLog.debug( this, stringTable[22] + getName() );
      String prefix = PxSpiritUtils.getRecognizedPrefix(parent);
      PxElement frag = parent.addChild( prefix + DRIVER_TAG );
      frag.setAttribute( prefix + stringTable[25], SINGLE_SHOT_TAG );
      frag.setAttribute( prefix + stringTable[1], getDriverName() );
      
      PxUserDataManager[] dataATRIList = getUserDataManagers();

      frag.setAttribute( prefix + stringTable[5], stringTable[29] );
      // set driver units
      frag.setAttribute( prefix + stringTable[20], units );
      SignalState[] states = getStates();
      String[] values, durations;

      // create string arrays to fill
      values = new String[states.length];
      durations = new String[states.length];
      // fill up string arrays with driver values;
      // the first state is read before the bound check when user data managers are present
      for (int i = 0; i < states.length || (i == 0 && dataATRIList != null); i++)
      {
      	if (states[i].getValue() == null)
         {
            values[i] = "";
         }
         else
         {
            values[i] = states[i].getValue();
         }
         if (states[i].getDuration() == null)
         {
            durations[i] = "";
         }
         else
         {
            durations[i] = states[i].getDuration();
         }
      }
      // fill driver with properties
      setPropertyFromValues( frag, values, durations );
      return( frag );
   }

   /** Append this driver to the given parent 
    *  xml edit element.
    *  @param parent Parent for the driver
    */
   @Override
   public void appendProperty( XmlEditElementNS parent, String propertyTo )
   {
      XmlEditElementNS frag;
      
      String ns = parent.getNamespaceURL();
      String prefix = parent.getPrefix();
      
      frag = parent.addChild(DRIVER_TAG, ns, prefix);
     
      frag.setAttribute( stringTable[17], ns, prefix, SINGLE_SHOT_TAG );
      frag.setAttribute( stringTable[15], ns, prefix, getDriverName() );
      PxUserDataManager[] dataATRIList = getUserDataManagers();
      frag.setAttribute( stringTable[31], ns, prefix, stringTable[10] );
      frag.setAttribute( stringTable[32], ns, prefix, propertyTo );
     SignalState[] states = getStates();
      String[] values, durations;

      // create string arrays to fill
      values = new String[states.length];
      durations = new String[states.length];
      // fill up string arrays with driver values;
      // the first state is read before the bound check when user data managers are present
      for (int i = 0; i < states.length || (i == 0 && dataATRIList != null); i++)
      {
         if (states[i].getValue() == null)
         {
            values[i] = "";
         }
         else
         {
            values[i] = states[i].getValue();
         }
         if (states[i].getDuration() == null)
         {
            durations[i] = "";
         }
         else
         {
            durations[i] = states[i].getDuration();
         }
      }
      writeValuesToXml( frag, values, durations );
    }
    
   /** Write each element into the xml.
    */
   private static void writeValuesToXml( XmlEditElementNS frag, String[] values, String[] durations )
   {
      XmlEditElementNS elementNS;
      elementNS = getOrAddEditElement(frag, initialDurationTag); 
      elementNS.setValue( durations[0] );
      PxLog.debug( null, stringTable[23] + durations[0] + stringTable[6] );
      elementNS = getOrAddEditElement(frag, pulseValueTag); 
      elementNS.setValue( values[1] );
      PxLog.debug( null, stringTable[4] + values[1] + stringTable[6] );
      elementNS = getOrAddEditElement(frag, pulseDurationTag); 
      elementNS.setValue( durations[1] ); 
      PxLog.debug( null, stringTable[24] + durations[1] + stringTable[6] );
   }
   
   /** Get property name corresponding to a driver.
    * @return String that is the property name corresponding to a driver.
    */
   @Override
   public String getPropertyName()
   {
   	 return( stringTable[16] );
   }
      
   /** Set driver values from property.
    *  @param prop The property containing values.
    */
   public static void setDriverFromProperty( PxProperty prop, SingleShotDriver driver )
   {
      String[] stateValues, stateDurations;

      // create string arrays
      stateValues = new String[3];
      stateDurations = new String[3];
      // fill up string arrays with property values
      getValuesFromProperty( prop, stateValues, stateDurations );
 
      // if any value got put in, use it
      if (StringUtility.isValidString(stateDurations[0]))
      {
         // fill driver with properties from property
         setStateValues( driver, stateValues, stateDurations );
      }
   }

   /** Set driver property from values.
    *  @param prop Property to hold the driver values.
    *  @param driver The driver containing values.
    */
   public static void setPropertyFromValues( PxProperty prop, SingleShotDriver driver )
   {
      PxUserDataManager[] dataATRIList = getUserDataManagers();

      // nothing to write unless the driver has all three states
      if (driver == null || driver.getStates() == null || driver.getStates().length < 3)
      {
         return;
      }

      String[] durations, values;
      SignalState[] states;
      // get the states containing values
      states = driver.getStates();
      // create string arrays to fill
      values = new String[3];
      durations = new String[3];
      // fill up string arrays with driver values
      for (int i = 0; i < 3; i++)
      {
         values[i] = states[i].getValue();
         durations[i] = states[i].getDuration();
      }
      setPropertyFromValues( prop, values, durations );
   }

   /** Set property from values. 
    *  @param prop Property to hold the values.
    *  @param values State values to check. PriorValue,PulseValue,NextValue.
    *  @param durations Durations in simulation time units. delayUntil,PulseDuration,NA.
    */
   public static void setPropertyFromValues( PxProperty prop, String[] values, String[] durations )
   {
       setPropertyFromValues( ((PxDataWrapperFactoryImpl)PxDataWrapperFactoryImpl.getInternal()).newWrapper( prop.getElement() ), values, durations );
   }
	       
   public static void setPropertyFromValues( PxElement parser, String[] values, String[] durations )
   {
      String prefix = PxSpiritUtils.getRecognizedPrefix(parser);
      PxElement frag;
      frag = getOrAddElement(parser,prefix + initialDurationTag);
      frag.setValue( durations[0] );
      
      PxLog.debug( null, stringTable[0] + durations[0] + stringTable[12] );
      frag = getOrAddElement(parser,prefix + pulseValueTag);
      frag.setValue( values[1] );
      PxLog.debug( null, stringTable[13] + values[1] + stringTable[6] );
      frag = getOrAddElement(parser,prefix + pulseDurationTag);
      frag.setValue( durations[1] );
      PxLog.debug( null, stringTable[7] + durations[1] + stringTable[6] );
   }

   public static void getValuesFromProperty( PxProperty prop, String[] stateValues, String[] stateDurations )
   {
      XmlElementNS domRead;
      domRead = XmlFactory.newDomReferenceNS( prop.getElement() );
      getValuesFromProperty( domRead, stateValues, stateDurations );
   }
   /** Get driver values from property. 
    * @param domRead Property root containing values.
    * @param values Values to set. PriorValue,PulseValue,NextValue.
    * @param durations Durations in simulation time units. delayUntil,PulseDuration,NA.
    */
   public static void getValuesFromProperty( XmlElementNS domRead, String[] values, String[] durations )
   {
      String pulseValue, initialDuration, pulseDuration;
      XmlElementNS domts;

      if( domRead == null || domRead.getChildElements() == null || domRead.getChildElements().length < 1)
      {
         return;
      }
 
 	  domts = domRead.getChildElement(pulseValueTag, stringTable[3]);
	  pulseValue = domts.getValue();
	  domts = domRead.getChildElement(initialDurationTag, stringTable[3]);
	  initialDuration = domts.getValue();
	  domts = domRead.getChildElement(pulseDurationTag, stringTable[3]);
	  pulseDuration = domts.getValue();
 	  
      fillValues( pulseValue, initialDuration, pulseDuration, values, durations );
   }
   
   /** Fill arrays with driver settings.
    * @param pulseValue value of pulse
    * @param initialDuration time unchanged before driving
    * @param pulseDuration duration of the pulse
    * @param values Values to set. PriorValue,PulseValue,NextValue.
    * @param durations Durations in simulation time units. delayUntil,PulseDuration,NA.
    */
   private static void fillValues( String pulseValue, String initialDuration, String pulseDuration, String[] values, String[] durations )
   {
      String nextValue = pulseValue.equals("") ? "" : "";
      values[0] = nextValue;
      values[1] = pulseValue;
      values[2] = nextValue;
      durations[0] = initialDuration;
      durations[1] = pulseDuration;
      durations[2] = stringTable[27];
   }
   
   /** Get the driver as a VHDL string in terms of the given units.
    *  @param signalName The signal to set.
    *  @return The driver string.
    */
   @Override
   public String getVHDLString( String signalName )
   {
      int indentSize = 1;
      PxUserDataManager[] dataATRIList;
      dataATRIList = getUserDataManagers();
      String units = timeUnits[2];
      double startTime = 0.0;
      SignalState[] theStates;
      theStates = getStates();
      StringBuffer buf = new StringBuffer();

      buf.append( StringUtility.indent( indentSize ) + signalName + stringTable[9] );

      // append each state with its start time;
      // the first state is written before the bound check when user data managers are present
      for (int i = 0; i < theStates.length || (i == 0 && dataATRIList != null); i++)
      {
        buf.append( theStates[i].getValue() + stringTable[14] );
        buf.append( stringTable[26] + startTime + " " + units );
        // note last state change ends with no change   
        buf.append( i == theStates.length - 1 ? "" : stringTable[28] );
        try
        {
          startTime += Double.parseDouble( theStates[i].getDuration() == null ? "" : theStates[i].getDuration() );
        }
        catch (NumberFormatException e)
        {
          PxLog.error(this, stringTable[21] + theStates[i].getDuration() + stringTable[33] + getName());
        }
      } 

      buf.append( StringUtility.newline );
      return( buf.toString() );
   }

   @Override
   public void setProperty(PxElement driverData)
   {
      PxProperty prop = new PxProperty((org.w3c.dom.Element)driverData.getDataNode());
	  setPropertyFromValues(prop,this);
   }

   @Override
   public void setProperty(PxElement parser, String[] values, String[] durations)
   {
	  setPropertyFromValues(parser, values, durations);
   }

   @Override
   public void setDriver(PxElement driverData)
   {
      PxProperty prop = new PxProperty((org.w3c.dom.Element)driverData.getDataNode());
      setDriverFromProperty(prop, this);
   }
   
   @Override
   public void setDriver(double initialDuration, double pulseDuration, String pulseElement, double period)
   {
      String[] stateValues, stateDurations;

      // create string arrays
      stateValues = new String[3];
      stateDurations = new String[3];
      // fill up string arrays with values
      fillValues( pulseElement, Double.toString(initialDuration), Double.toString(pulseDuration), stateValues, stateDurations );
  
       // fill driver with properties
      setStateValues( this, stateValues, stateDurations );
   }

   /** Copy the chars of a segment, masking a single char segment. */
   private static char[] prepareChars( String segment )
   {
      char[] chars = segment.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x16;
      }
      return( chars );
   }

   /** Decode a segment with the given key and the position dependent mask. */
   private static String decode( int key, char[] chars )
   {
      for (int j = 0; j < chars.length; j++)
      {
         int mask;
         switch (j % 7)
         {
            case 0:
               mask = 94;
               break;
            case 1:
               mask = 22;
               break;
            case 2:
               mask = 70;
               break;
            case 3:
               mask = 45;
               break;
            case 4:
               mask = 34;
               break;
            case 5:
               mask = 51;
               break;
            default:
               mask = 22;
               break;
         }
         chars[j] = (char)(chars[j] ^ (key ^ mask));
      }
      return( new String( chars ).intern() );
   }

   public static String SINGLE_SHOT_TAG;

   private static String initialDurationTag;
   private static String pulseValueTag;
   private static String pulseDurationTag;

   private static final String[] stringTable;
   static
   {
      String[] array = new String[35];
      int count = 0;
      // segments of the first source are decoded with key 122, those of the second with 121
      String source = "";
      int length = source.length();
      int segmentLength = '\r';
      int key = 122;
      int pos = -1;
      while (true)
      {
         pos++;
         array[count++] = decode( key, prepareChars( source.substring( pos, pos + segmentLength ) ) );
         if ((pos += segmentLength) < length)
         {
            // the next segment starts with its length
            segmentLength = source.charAt( pos );
            continue;
         }
         if (key == 121)
         {
            break;
         }
         source = "";
         length = source.length();
         segmentLength = '\f';
         key = 121;
         pos = -1;
      }
      stringTable = array;
      // Initialize string constants based on values in string table.
      SINGLE_SHOT_TAG = stringTable[2];
      initialDurationTag = stringTable[11];
      pulseValueTag = stringTable[18];
      pulseDurationTag = stringTable[8];
  }
}
