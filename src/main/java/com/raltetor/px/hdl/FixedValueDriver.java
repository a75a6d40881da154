package com.raltetor.px.hdl;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.common.xmldata.XmlElementNS;
import com.raltetor.PlatformExpress.common.xmldata.support.XmlFactory;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.design.PxUserDataManager;
import com.raltetor.PlatformExpressImpl.designData.xml.spirit.PxSpiritUtils;
import com.raltetor.px.common.Assert;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.design.ComponentDocument;
import com.raltetor.px.design.PxProperty;

import org.w3c.dom.Element;

/**
 * Driver holding a single fixed value.
 */
public class FixedValueDriver extends Driver {

   /** The tag used to identify this driver in the XML. */
   public static String FIXED_VALUE_TAG;

   ///////////////////////////
   // Variables

   /** Indicates if the driver is exported. */
   private boolean exported;

   /** Name of the element holding the exported flag. */
   private static String EXPORTED_TAG;


   /**
    * Construct a driver
    * @param text
    * @param platformDesign
    */
   FixedValueDriver(final String text, final PxDesign platformDesign) {
      super(text,
            3,
            platformDesign);

      exported = true;
   }


   /**
    * Construct a driver from an XML element and optional name string.
    * @param xmlElement The XML element.
    * @param platformDesign the design
    */
   FixedValueDriver(final XmlElementNS xmlElement,
                    final PxDesign platformDesign) {

      this(xmlElement,
           xmlElement.getAttribute(decodedStrings2[7],
                                   decodedStrings2[9]),
           platformDesign);
   }


   /**
    * Construct a driver from an XML element and a name string.
    * @param xmlElement The XML element.
    * @param name The given name.
    * @param platformDesign the design
    */
   FixedValueDriver(final XmlElementNS xmlElement,
                    final String name,
                    final PxDesign platformDesign) {

      this(name, platformDesign);
      readFromXml(xmlElement, name);
   }


   /**
    * Reads the driver from XML.
    * @param xmlElement The XML element.
    * @param name The given name.
    */
   private void readFromXml(final XmlElementNS xmlElement,
                            final String name) {

      final PxUserDataManager[] managers = Driver.getUserDataManagers();

      final XmlElementNS stateListElement =
      xmlElement.getChildElement(decodedStrings2[11],
                                 decodedStrings2[9]);

      if (stateListElement == null) {
         PxLog.error(this, decodedStrings2[21]
                           + name);
         return;
      }

      // Look for a state.
      XmlElementNS stateElement =
                 stateListElement.getChildElement(decodedStrings2[0],
                                                  decodedStrings2[9]);

      // If we didn't find one, try another way.
      if (stateElement == null) {
         stateElement =
                     stateListElement.getChildElementNS(decodedStrings2[0]);
      }

      // If no state found or state is empty, warn.
      if ((stateElement == null)
          || !StringUtility.isValidString(stateElement.getValue())) {
         PxLog.warn(this, decodedStrings2[2] + name);
      }

      if (stateElement != null) {
         if (StringUtility.isValidString(stateElement.getValue())) {
            setValue(stateElement.getValue());
         }
      }

      // Get the exported element. If not present, set it to false.
      final XmlElementNS exportedElement = xmlElement.getChildElement(
                                               EXPORTED_TAG, decodedStrings2[9]);

      boolean exp = false;

      if ((exportedElement != null) || (managers != null)) {
         exp = exportedElement.getValue().equalsIgnoreCase(decodedStrings2[12]);
      }

      setExported(exp);
   }


   /**
    * Method getValue()
    *    Returns the value from the driver's state.
    *
    * @return  String
    *
    */
   public String getValue() {
      return getStates()[0].getValue();
   }


   /**
    * Method setValue()
    *    Sets the driver's state from the given string.
    *
    * @param value
    *
    */
   public void setValue(final String value) {
      getStates()[0].setValue(value);
   }


   /**
    * Sets the given property to that of the given fixed value driver.
    * @param property The given property.
    * @param driver The given fixed value driver object.
    */
   public static void setPropertyFromDriver(final PxProperty property,
                                            final FixedValueDriver driver) {

      final PxUserDataManager[] managers = Driver.getUserDataManagers();

      if ((driver == null) || (property == null)) {
         return;
      }

      final PxProperty driverProperty =
                 property.getChildProperty(decodedStrings2[11]);

      if (driverProperty == null) {
         return;
      }

      // Get the driver value. It may be null if not set.
      final String propValue = driver.getValue();

      // If not null, try to set it.
      if (StringUtility.isValidString(propValue)) {
         final PxProperty stateProperty =
                    driverProperty.getChildProperty(decodedStrings2[0]);

         if (stateProperty == null) {
            PxLog.error(null, decodedStrings2[3]
                        + driver.getName());
         }

         if ((stateProperty != null) || (managers != null)) {
            stateProperty.setValue(propValue);
         }
      }

      // Set exported.
      final String exp;

      if (driver.isExported()) {
         exp = decodedStrings2[12];
      }

      else {
         exp = decodedStrings2[18];
      }

      final PxProperty exportedProperty =
                 property.getChildProperty(EXPORTED_TAG);

      // Add the exported property if it is missing.
      if (exportedProperty == null) {
         try {
            final PxProperty prop =
                       new PxProperty(EXPORTED_TAG, property);

            if ((prop != null) && ComponentDocument.isDirectlyConfigurable(prop.getElement())) {
               prop.setValue(exp);
            }
         } catch (final Exception e) {
            // Failures while adding the exported property are ignored.
         }
      }

   }


   /**
    * @see com.raltetor.px.hdl.Driver#appendProperty(com.raltetor.PlatformExpress.xml.PxElement,
    * String)
    */
   @Override
   public PxElement appendProperty(final PxElement propParent, final String namespaceURI) {

      final String namespacePrefix = PxSpiritUtils.getRecognizedPrefix(propParent);

      // Search for a driver element.
      PxElement driver = propParent.getElement(namespacePrefix
                                               + Driver.DRIVER_TAG);

      // If not found, add one.
      if (driver == null) {
         driver = propParent.addChild(namespacePrefix
                                      + Driver.DRIVER_TAG);
      }

      // Set the type string.

      driver.setAttribute(namespacePrefix
                          + decodedStrings2[5],
                          FIXED_VALUE_TAG);

      // Set the name string. This may be null for an unnamed driver.
      driver.setAttribute(namespacePrefix
                          + decodedStrings2[7],
                          getDriverName());

      // Set the exported flag.

      final String exp;

      if (exported) {
         exp = decodedStrings2[12];
      }

      else {
         exp = decodedStrings2[18];
      }

      final PxElement exportedElement = driver.addChild(namespacePrefix
                                                        + EXPORTED_TAG);

      exportedElement.setValue(exp);

      driver.setAttribute(namespacePrefix
                          + decodedStrings2[14],
                          decodedStrings2[12]);

      driver.setAttribute(namespacePrefix
                          + decodedStrings2[6],
                          namespaceURI);

      // Add the state element.
      getStates();
      final PxElement stateElement = driver.addChild(namespacePrefix
                                                     + decodedStrings2[11]);

      // state[0] contains the value.
      final String stateValue = getValue();

      if (StringUtility.isValidString(stateValue)) {
         stateElement.addChild(namespacePrefix
                               + decodedStrings2[0]).setValue(stateValue);
      }

      if (PxUserDataManager.getManagers() == null) {
         Driver.setUserDataManagers(new PxUserDataManager[3]);
      }

      return driver;
   }


   /**
    * @see com.raltetor.px.hdl.Driver#appendProperty(com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS,
    * String)
    */
   @Override
   public void appendProperty(final XmlEditElementNS propParent, final String namespaceURI) {

      // Search for a driver element.
      XmlEditElementNS driver = propParent.getChildEditElement(Driver.DRIVER_TAG,
                                                               propParent.getNamespaceURL());

      // If not found, add one.
      if (driver == null) {
         driver = propParent.addChild(Driver.DRIVER_TAG,
                                      propParent.getNamespaceURL(),
                                      propParent.getPrefix());
      }

      // Set the type string.
      driver.setAttribute(decodedStrings2[1],
                          propParent.getNamespaceURL(),
                          propParent.getPrefix(),
                          FIXED_VALUE_TAG);

      // Set the name string. This may be null for an unnamed driver.
      driver.setAttribute(decodedStrings2[17],
                          propParent.getNamespaceURL(),
                          propParent.getPrefix(),
                          getDriverName());

      // Set the exported flag.

      final String exp;

      if (exported) {
         exp = decodedStrings2[12];
      }

      else {
         exp = decodedStrings2[18];
      }

      final XmlEditElementNS exportedElement = driver.addChild(EXPORTED_TAG,
                                                               propParent.getNamespaceURL(),
                                                               propParent.getPrefix());

      exportedElement.setValue(exp);

      driver.setAttribute(decodedStrings2[22],
                          propParent.getNamespaceURL(),
                          propParent.getPrefix(),
                          decodedStrings2[12]);

      driver.setAttribute(decodedStrings2[20],
                          propParent.getNamespaceURL(),
                          propParent.getPrefix(),
                          namespaceURI);

      // Add the state element.
      getStates();
      final XmlEditElementNS stateElement = driver.addChild(decodedStrings2[11],
                                                            propParent.getNamespaceURL(),
                                                            propParent.getPrefix());

      // state[0] contains the value.
      final String stateValue = getValue();

      if (StringUtility.isValidString(stateValue)) {
         stateElement.addChild(decodedStrings2[0],
                               propParent.getNamespaceURL(),
                               propParent.getPrefix()).setValue(stateValue);
      }
   }


   /**
    * @see com.raltetor.px.hdl.Driver#getPropertyName()
    */
   @Override
   public String getPropertyName() {
      return decodedStrings2[10];
   }


   /**
    * Returns true if the driver is exported, false otherwise.
    * @return True if the driver is exported, false otherwise.
    */
   public boolean isExported() {
      return exported;
   }


   /**
    * Sets whether or not the driver is exported.
    * @param exportedValue True if the driver is exported, false otherwise.
    */
   public void setExported(final boolean exportedValue) {
      exported = exportedValue;
   }


   /**
    * Returns the fixed value driver property value.
    * @param property The given fixed value driver property.
    * @return The fixed value driver property value.
    */
   public static String getPropertyValue(final PxProperty property) {
      Assert.pxAssert(property);

      final PxProperty stateList = property.getChildProperty(decodedStrings2[11]);
      Assert.pxAssert(stateList);

      final PxProperty state = stateList.getChildProperty(decodedStrings2[0]);
      Assert.pxAssert(state);

      return state.getValue();
   }


   /**
    * Returns the fixed value driver property value.
    * @param xmlElement The given fixed value driver property.
    * @return The fixed value driver property value.
    */
   public static String getPropertyValue(final XmlElementNS xmlElement) {
      Assert.pxAssert(xmlElement);

      final XmlElementNS stateList = xmlElement.getChildElement(decodedStrings2[11],
                                                                decodedStrings2[9]);

      Assert.pxAssert(stateList);

      final XmlElementNS state = stateList.getChildElement(decodedStrings2[4],
                                                           decodedStrings2[9]);

      Assert.pxAssert(state);

      return state.getValue();
   }


   /**
    * Returns true if the driver is exported, false otherwise.
    * @param property The given fixed value driver property.
    * @return True if the driver is exported, false otherwise.
    */
   public static boolean isPropertyExported(final PxProperty property) {
      Assert.pxAssert(property);

      final PxProperty exportedProperty = property.getChildProperty(EXPORTED_TAG);

      if (exportedProperty == null) {
         return false;
      }

      final String value = exportedProperty.getValue();
      return PxProperty.getBooleanValue(value);
   }


   /**
    * Returns true if the driver is exported, false otherwise.
    * @param xmlElement The given fixed value driver xml element.
    * @return True if the driver is exported, false otherwise.
    */
   public static boolean isPropertyExported(final XmlElementNS xmlElement) {
      Assert.pxAssert(xmlElement);

      final XmlElementNS exportedElement = xmlElement.getChildElement(EXPORTED_TAG,
                                                                      decodedStrings2[19]);

      if (exportedElement == null) {
         return false;
      }

      final String value = exportedElement.getValue();
      return PxProperty.getBooleanValue(value);
   }


   /**
    * Sets the given fixed value driver property value.
    * @param property The given fixed value driver property.
    * @param value The given fixed value driver property value.
    */
   public static void setPropertyValue(final PxProperty property, final String value) {
      Assert.pxAssert(property);
      Assert.pxAssert(value);

      PxProperty stateList = property.getChildProperty(decodedStrings2[11]);
      Assert.pxAssert(stateList);

      PxProperty state = stateList.getChildProperty(decodedStrings2[0]);
      Assert.pxAssert(state);

      state.setValue(value);
   }


   /**
    * Sets the given fixed value driver property value.
    * @param property The given fixed value driver property.
    * @param isExported True if the driver is exported, false otherwise.
    */
   public static void setPropertyExport(final PxProperty property,
                                        final boolean isExported) {

      Assert.pxAssert(property);

      final PxProperty exportProperty = property.getChildProperty(EXPORTED_TAG);

      if (exportProperty == null) {
         return;
      }

      final String value;

      if (isExported) {
         value = decodedStrings2[16];
      }

      else {
         value = decodedStrings2[13];
      }

      exportProperty.setValue(value);
   }


   /**
    * @see com.raltetor.px.hdl.Driver#setProperty(com.raltetor.PlatformExpress.xml.PxElement)
    */
   @Override
   public void setProperty(final PxElement element) {
      setPropertyFromDriver(new PxProperty((Element) element.getDataNode()),
                               FixedValueDriver.this);
   }


   /**
    * @see com.raltetor.px.hdl.Driver#setProperty(com.raltetor.PlatformExpress.xml.PxElement,
    * String[], String[])
    */
   @Override
   public void setProperty(final PxElement propertyElement,
                           final String[] propertyNames,
                           final String[] propertyValues) {

      setPropertyValue(new PxProperty((Element) propertyElement.getDataNode()),
                       propertyNames[0]);
   }

   /**
    * @see com.raltetor.px.hdl.Driver#setDriver(PxElement)
    */
   @Override
   public void setDriver(final PxElement element) {

      final XmlElementNS xmlElement =
              (XmlElementNS) XmlFactory.newDomReferenceNS((Element) element.getDataNode());

      readFromXml(xmlElement, getName());
   }

   /**
    * @see com.raltetor.px.hdl.Driver#setDriver(double,double,String,double)
    */
   @Override
   public void setDriver(final double inChangeCount,
                         final double outChangeCount,
                         final String initialValue,
                         final double cycle) {
      setValue(initialValue);
   }


   private static final String[] decodedStrings2 = decodeStrings2();

   /**
    * Decodes the string table, which is stored in two parts with different
    * keys. In each part the first entry has a fixed length and each
    * following entry is preceded by its length.
    * @return the decoded strings
    */
   private static String[] decodeStrings2() {
      final String[] decoded = new String[23];
      int index = 0;
      String encoded = "";
      int length = encoded.length();
      char chunkLength = '\u0005';
      int offset = -1;
      int key = 70;
      boolean secondPart = false;
      while (true) {
         offset++;
         decoded[index++] = decodeChars(key, toChars(encoded.substring(offset, offset + chunkLength)));
         if ((offset += chunkLength) < length) {
            chunkLength = encoded.charAt(offset);
            continue;
         }
         if (secondPart) {
            break;
         }
         // Continue with the second part.
         encoded = "";
         length = encoded.length();
         chunkLength = '\u0016';
         offset = -1;
         key = 113;
         secondPart = true;
      }
      return decoded;
   }

   private static char[] toChars(final String text) {
      final char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x46;
      }
      return chars;
   }

   private static String decodeChars(final int key, final char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         final int mask;
         switch (i % 7) {
         case 0:
            mask = 122;
            break;
         case 1:
            mask = 15;
            break;
         case 2:
            mask = 66;
            break;
         case 3:
            mask = 91;
            break;
         case 4:
            mask = 8;
            break;
         case 5:
            mask = 39;
            break;
         default:
            mask = 70;
            break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }

   static {
      FIXED_VALUE_TAG = decodedStrings2[15];
      EXPORTED_TAG = decodedStrings2[8];
   }

}
