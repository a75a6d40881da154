/*
 * Represents one ad hoc port of a component: a named bit range (offset and width) with a
 * direction, an export flag, an optional driver and a list of connections to ranges of other
 * ports, all mirrored in an XML element. A port is built either from plain values, in which case
 * the element stays unset until writeXml binds one, or from an existing element through readXml.
 * Each mutator wraps its change in an AdhocEdit on the parent container. It passes its arguments
 * through execute to doEdit, which updates the field and the XML together. Attribute and tag names
 * come from a string table filled once by the static initializer.
 */
package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.adhoc.AdhocComponent;
import com.raltetor.PlatformExpress.adhoc.AdhocPort;
import com.raltetor.PlatformExpress.adhoc.AdhocPortConnection;
import com.raltetor.PlatformExpress.adhoc.PxDriverFactory;
import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlEditElementNS;
import com.raltetor.PlatformExpress.design.PxBusInterface;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesignException;
import com.raltetor.PlatformExpress.design.PxLogicalPort;
import com.raltetor.PlatformExpress.design.PxPort;
import com.raltetor.PlatformExpress.design.PxVector;
import com.raltetor.PlatformExpress.design.driver.PxDriver;
import com.raltetor.PlatformExpress.design.rtl.RTLDirection;
import com.raltetor.PlatformExpressImpl.rtl.RTLPortImpl;
import com.raltetor.px.common.utility.StringUtility;
import com.raltetor.px.hdl.Driver;
import com.raltetor.px.hdl.FixedValueDriver;
import com.raltetor.px.hdl.PxDriverII;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AdhocPortImpl extends RTLPortImpl implements AdhocPort
   {
   /**
    * Table of 33 strings, filled in order by the static initializer; the named constants below and
    * the direct slot lookups throughout the class index into it.
    */
   private static final String[] STRINGS;
   private static final String SEPARATOR = "";
   private static final String NAME_ATTR;
   private static final String OFFSET_ATTR;
   private static final String WIDTH_ATTR;
   private static final String EXPORT_ATTR;
   private static final String DIRECTION_ATTR;
   private static final String CONNECTION_TAG;
   private static final String UNUSED_KEY;
   /**
    * Shared empty array that backs getMappedBusInterfaces.
    */
   private static final PxBusInterface[] NO_BUS_INTERFACES;

   /**
    * Owning component; it supplies the parent container for every edit, the owner component and
    * the display name used in the signal name.
    */
   private AdhocComponentImpl adhocComponent;
   private String name;
   /**
    * Bit range of the port, from offset up to but not including offset + width; addConnection
    * clips new connections to this range.
    */
   private int offset, width;
   private boolean export;
   private RTLDirection direction;
   /**
    * Null when the port has no driver; set by setDriver or setDefaultValue, or read from a driver
    * child element.
    */
   private PxDriverII driver;
   /**
    * Connections in the order added or read; every edit keeps this list in step with the
    * connection child elements of element.
    */
   private List<AdhocPortConnectionImpl> connections = new ArrayList<AdhocPortConnectionImpl>();
   /**
    * XML node that mirrors this port. It is null until writeXml or the XML constructor sets it,
    * and null again after removeXml; every edit that writes attributes or children needs it set.
    */
   private XmlEditElementNS element;

   /**
    * Creates a port from values only, with no connections and no driver; element stays null, so
    * writeXml must run before any edit that touches the XML.
    */
   AdhocPortImpl( AdhocComponentImpl _component, String _name, int _offset, int _width,
      RTLDirection _direction )
      {
      adhocComponent = _component;
      name = _name;
      offset = _offset;
      width = _width;
      direction = _direction;
      }

   /**
    * readXml fills the fields from el before el is stored, which works because readXml reads only
    * its parameter.
    */
   AdhocPortImpl( AdhocComponentImpl _component, XmlEditElementNS el )
      {
      adhocComponent = _component;
      readXml( el );
      element = el;
      }

   @Override
   public void addConnection( final int _pin_offset, final PxPort port, final int _port_offset,
      final int _port_width ) throws PxDesignException
      {
      // The anonymous AdhocEdit receives the four arguments boxed, in the order pin offset, port,
      // port offset, width, and doEdit unpacks them in that order.
      new AdhocEdit( getParentContainer() )
         {
         // Child tag under which each new connection is written; computed once when the anonymous
         // class is initialized.
         private static final String KEY = decode( 11, toChars( "" ) );

         @Override
         Object doEdit( Object... args ) throws PxDesignException
            {
            int _pin_offset = toInt( args[0] );
            PxPort port = (PxPort)args[1];
            int port_offset = toInt( args[2] );
            int _port_width = toInt( args[3] );
            int adhoc_offset = offset;
            int adhoc_width = width;
            // Offsets below this port's start are raised to it, so a pin offset of 0 on a port
            // that starts at 4 becomes 4.
            _pin_offset = Math.max( _pin_offset, adhoc_offset );
            // The connected port must be a PxPhysicalPortII, otherwise this cast throws
            // ClassCastException.
            PxPhysicalPortII physical = (PxPhysicalPortII)port;

            port_offset = Math.max( port_offset, physical.getOffset() );
            int port_end = physical.getOffset() + physical.getWidth();
            // A width of Integer.MAX_VALUE means up to the end of the connected port; the sum here
            // then overflows, which is why the clip below also tests for that width explicitly.
            int offset_port_end = port_offset + _port_width;
            // clip the connection to the end of the connected port
            if( ( offset_port_end > port_end ) || ( _port_width == Integer.MAX_VALUE ) )
               {
               // Example: connected port at offset 0 with width 8, this port at offset 4 with
               // width 4, called with pin 0, port offset 2 and width MAX_VALUE. The pin becomes 4,
               // the port offset stays 2, this line sets the width to 8 - 2 = 6, and the next clip
               // cuts it to 4 + 4 - 4 = 4.
               _port_width = port_end - port_offset;
               }
            // clip the connection to the end of this port
            if( ( _pin_offset + _port_width ) > ( adhoc_offset + adhoc_width ) )
               {
               _port_width = adhoc_offset + adhoc_width - _pin_offset;
               }
            // A width of zero still records a connection. A negative width, left when the start
            // lies past either port's end, is dropped without error.
            if( _port_width >= 0 )
               {
               AdhocPortConnectionImpl connection = new AdhocPortConnectionImpl( AdhocPortImpl.this,
                  port, port_offset, _port_width, _pin_offset );
               // The XML child is written before the list entry is added, so if saveToXml throws,
               // the list does not gain the connection.
               connection.saveToXml( element.addChildNS( KEY ) );
               connections.add( connection );
               }
            return null;
            }

         // Arrays shorter than two chars have their first char XORed with a fixed constant before
         // decode runs; longer arrays pass through unchanged.
         private static char[] toChars( String s )
            {
            char[] chars = s.toCharArray();
            if( chars.length < 2 )
               {
               chars[0] ^= 0x22;
               }
            return chars;
            }

         // XORs each char with key ^ mask, where mask cycles through seven values by index modulo
         // 7; for key 11 at index 0 that is 11 ^ 5 = 14. The result is interned.
         private static String decode( int key, char[] chars )
            {
            int length = chars.length;
            for( int i = 0; i < length; i++ )
               {
               int mask;
               switch( i % 7 )
                  {
                  case 0:
                     mask = 5;
                     break;
                  case 1:
                     mask = 30;
                     break;
                  case 2:
                     mask = 1;
                     break;
                  case 3:
                     mask = 56;
                     break;
                  case 4:
                     mask = 22;
                     break;
                  case 5:
                     mask = 110;
                     break;
                  default:
                     mask = 34;
                     break;
                  }
               chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
               }
            return new String( chars ).intern();
            }
         }.execute( Integer.valueOf( _pin_offset ), port, Integer.valueOf( _port_offset ), Integer.valueOf( _port_width ) );
      }

   @Override
   public void setDriver( final PxDriver _driver ) throws PxDesignException
      {
      // Swaps the driver field and its XML element together inside one edit.
      new AdhocEdit( getParentContainer() )
         {
         @Override
         Object doEdit( Object... args ) throws PxDesignException
            {
            // The old driver is kept only to decide whether a driver element must first be removed
            // from the XML.
            PxDriverII old_driver = driver;
            PxDriverII new_driver = (PxDriverII)args[0];
            driver = new_driver;
            if( old_driver != null )
               {
               // Only one driver child element is removed, and a missing element is tolerated.
               XmlEditElementNS old_element = element.getChildEditElementNS( Driver.DRIVER_TAG );
               if( old_element != null )
                  {
                  element.removeChild( old_element );
                  }
               }
            // Passing null clears the driver: the field becomes null and no new element is
            // appended.
            if( new_driver != null )
               {
               // The driver writes itself into element, given the owner component's instance name.
               new_driver.appendProperty( element, getOwner().getInstanceName() );
               }
            return null;
            }
         }.execute( new Object[] {_driver} );
      }

   /**
    * Reads the attributes into fields and the child elements into connections and the driver; an
    * offset or width that fails to parse is logged and replaced with 0.
    */
   private void readXml( XmlEditElementNS el )
      {
      String nm = el.getAttribute( NAME_ATTR, STRINGS[24] );
      if (!StringUtility.isValidNonWhiteString( nm ))
         {
         nm = el.getAttribute( NAME_ATTR, STRINGS[24] );
         }
      name = nm;

      String dir = el.getAttribute( DIRECTION_ATTR, STRINGS[24] );
      if (!StringUtility.isValidNonWhiteString( dir ))
         {
         dir = el.getAttribute( DIRECTION_ATTR, STRINGS[24] );
         }
      direction = RTLDirection.valueOf( dir );

      String offset_value = el.getAttribute( OFFSET_ATTR, STRINGS[24] );
      if (!StringUtility.isValidNonWhiteString( offset_value ))
         {
         offset_value = el.getAttribute( OFFSET_ATTR, STRINGS[24] );
         }

      String export_value = el.getAttribute( EXPORT_ATTR, STRINGS[24] );
      if (!StringUtility.isValidNonWhiteString( export_value ))
         {
         export_value = el.getAttribute( EXPORT_ATTR, STRINGS[24] );
         }

      String width_value = el.getAttribute( WIDTH_ATTR, STRINGS[24] );
      if (!StringUtility.isValidNonWhiteString( width_value ))
         {
         width_value = el.getAttribute( WIDTH_ATTR, STRINGS[24] );
         }

      try
         {
         offset = Integer.parseInt( offset_value );
         }
      catch( NumberFormatException e )
         {
         // The log message uses the name already read above, which is why the name is read before
         // the numbers are parsed.
         PxLog.error( this, STRINGS[26] + offset_value + STRINGS[3] + name + STRINGS[19] );
         offset = 0;
         }

      try
         {
         width = Integer.parseInt( width_value );
         }
      catch( NumberFormatException e )
         {
         PxLog.error( this, STRINGS[16] + width_value + STRINGS[17] + name + STRINGS[27] );
         width = 0;
         }

      // Boolean.valueOf gives true only for the text true in any case, so a missing or other value
      // gives false.
      export = Boolean.valueOf( export_value );

      XmlEditElementNS children[] = el.getChildEditElementsNS( CONNECTION_TAG );
      if( ( children == null ) || ( children.length == 0 ) )
         {
         children = el.getChildEditElementsNS( CONNECTION_TAG );
         }
      // Each connection child becomes one AdhocPortConnectionImpl built from its own element,
      // added in array order.
      for( XmlEditElementNS child : children )
         {
         connections.add( new AdhocPortConnectionImpl( AdhocPortImpl.this, child ) );
         }

      XmlEditElementNS tmp = el.getChildEditElementNS( STRINGS[32] );
      if( tmp != null )
         {
         // The driver is rebuilt from its element using this port's design; without such a child
         // the driver stays null.
         driver = Driver.getDriver( tmp, null, getDesign() );
         }
      }

   @Override
   public AdhocComponent getAdhocComponent()
      {
      return adhocComponent;
      }

   @Override
   public Collection<PxBusInterface> getMappedBusInterfaces()
      {
      // Arrays.asList over the shared empty array gives a fixed-size list, so callers cannot add
      // to it.
      return Arrays.asList( NO_BUS_INTERFACES );
      }

   @Override
   public String getId()
      {
      // The id is the name, so renaming the port changes its id.
      return getName();
      }

   @Override
   public String getName()
      {
      return name;
      }

   @Override
   public int getOffset()
      {
      return offset;
      }

   @Override
   public PxComponent getOwner()
      {
      return adhocComponent.getComponent();
      }

   @Override
   public String getSignalName()
      {
      // String.valueOf turns a null display name into the text null instead of throwing; the name
      // follows after SEPARATOR.
      return String.valueOf( adhocComponent.getDisplayName() ) + SEPARATOR + name;
      }

   @Override
   public RTLDirection getDirection()
      {
      return direction;
      }

   @Override
   public boolean isExport()
      {
      return export;
      }

   @Override
   public void setDefaultValue( String v ) throws PxDesignException
      {
      // Default values are stored as a fixed-value driver, replacing any existing driver through
      // setDriver.
      setDriver( PxDriverFactory.createFixedValueDriver( v ) );
      }

   @Override
   public void remove() throws PxDesignException
      {
      // Delegates removal to the owning component's removePort.
      adhocComponent.removePort( this );
      }

   void detachConnection( final AdhocPortConnection connection ) throws PxDesignException
      {
      new AdhocEdit( getParentContainer() )
         {
         @Override
         Object doEdit( Object... args ) throws PxDesignException
            {
            // Removes the connection's XML first, then its list entry; the list entry is found by
            // equals.
            AdhocPortConnectionImpl connection = (AdhocPortConnectionImpl)args[0];
            connection.removeFromXml();
            connections.remove( connection );
            return null;
            }
         }.execute( new Object[] {connection} );
      }

   @Override
   public void removeConnection( final PxPort port ) throws PxDesignException
      {
      new AdhocEdit( getParentContainer() )
         {
         @Override
         Object doEdit( Object... args ) throws PxDesignException
            {
            PxPort port = (PxPort)args[0];

            // The explicit iterator allows removal while walking the list; every connection whose
            // pin equals the port is removed, not only the first.
            Iterator<AdhocPortConnectionImpl> iterator = connections.iterator();
            while( iterator.hasNext() )
               {
               AdhocPortConnectionImpl c = iterator.next();
               if( port.equals( c.getPin() ) )
                  {
                  c.removeFromXml();
                  iterator.remove();
                  }
               }
            return null;
            }
         }.execute( new Object[] {port} );
      }

   @Override
   public void removeConnections() throws PxDesignException
      {
      new AdhocEdit( getParentContainer() )
         {
         private static final String KEY = decode( 116, toChars( "" ) );

         @Override
         Object doEdit( Object... args ) throws PxDesignException
            {
            // Removes every child element with KEY, each from its own parent, then replaces the
            // list with a new empty one.
            XmlEditElementNS children[] = element
               .getChildEditElementsNS( KEY );
            if( children != null )
               {
               for( XmlEditElementNS _connection : children )
                  {
                  XmlEditElementNS parent = _connection.getParentEditElementNS();
                  parent.removeChild( _connection );
                  }
               }
            connections = new ArrayList<AdhocPortConnectionImpl>();
            return null;
            }

         private static char[] toChars( String s )
            {
            char[] chars = s.toCharArray();
            if( chars.length < 2 )
               {
               chars[0] ^= 0x6b;
               }
            return chars;
            }

         private static String decode( int key, char[] chars )
            {
            int length = chars.length;
            for( int i = 0; i < length; i++ )
               {
               int mask;
               switch( i % 7 )
                  {
                  case 0:
                     mask = 43;
                     break;
                  case 1:
                     mask = 69;
                     break;
                  case 2:
                     mask = 87;
                     break;
                  case 3:
                     mask = 96;
                     break;
                  case 4:
                     mask = 117;
                     break;
                  case 5:
                     mask = 115;
                     break;
                  default:
                     mask = 107;
                     break;
                  }
               chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
               }
            return new String( chars ).intern();
            }
         }.execute();
      }

   @Override
   public void setDirection( final String dir ) throws PxDesignException
      {
      new AdhocEdit( getParentContainer() )
         {
         private static final String KEY = decode( 87, toChars( "" ) );

         @Override
         Object doEdit( Object... args ) throws PxDesignException
            {
            // The direction is parsed before anything is assigned, so an argument that valueOf
            // rejects leaves both the field and the attribute unchanged.
            direction = RTLDirection.valueOf( (String)args[0] );
            // The attribute receives String.valueOf of the parsed direction rather than the raw
            // argument.
            element.setAttribute( KEY, String.valueOf( direction ) );
            return null;
            }

         private static char[] toChars( String s )
            {
            char[] chars = s.toCharArray();
            if( chars.length < 2 )
               {
               chars[0] ^= 0x7c;
               }
            return chars;
            }

         private static String decode( int key, char[] chars )
            {
            int length = chars.length;
            for( int i = 0; i < length; i++ )
               {
               int mask;
               switch( i % 7 )
                  {
                  case 0:
                     mask = 22;
                     break;
                  case 1:
                     mask = 21;
                     break;
                  case 2:
                     mask = 53;
                     break;
                  case 3:
                     mask = 30;
                     break;
                  case 4:
                     mask = 65;
                     break;
                  case 5:
                     mask = 32;
                     break;
                  default:
                     mask = 124;
                     break;
                  }
               chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
               }
            return new String( chars ).intern();
            }
         }.execute( new Object[] {dir} );
      }

   @Override
   public void setExport( final boolean _export ) throws PxDesignException
      {
      new AdhocEdit( getParentContainer() )
         {
         private static final String KEY = decode( 119, toChars( "" ) );

         @Override
         Object doEdit( Object... args ) throws PxDesignException
            {
            // The Boolean boxed by the caller is turned back into a primitive before it is stored
            // and written.
            export = toBoolean( args[0] );
            element.setAttribute( KEY, String.valueOf( export ) );
            return null;
            }

         private static char[] toChars( String s )
            {
            char[] chars = s.toCharArray();
            if( chars.length < 2 )
               {
               chars[0] ^= 0x38;
               }
            return chars;
            }

         private static String decode( int key, char[] chars )
            {
            int length = chars.length;
            for( int i = 0; i < length; i++ )
               {
               int mask;
               switch( i % 7 )
                  {
                  case 0:
                     mask = 74;
                     break;
                  case 1:
                     mask = 76;
                     break;
                  case 2:
                     mask = 122;
                     break;
                  case 3:
                     mask = 19;
                     break;
                  case 4:
                     mask = 45;
                     break;
                  case 5:
                     mask = 105;
                     break;
                  default:
                     mask = 56;
                     break;
                  }
               chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
               }
            return new String( chars ).intern();
            }
         }.execute( new Object[] {Boolean.valueOf(_export)} );
      }

   @Override
   public void setName( final String port_name ) throws PxDesignException
      {
      new AdhocEdit( getParentContainer() )
         {
         private static final String KEY = decode( 43, toChars( "" ) );

         @Override
         Object doEdit( Object... args ) throws PxDesignException
            {
            // The name is stored as given and written straight to the attribute.
            name = (String)args[0];
            element.setAttribute( KEY, name );
            return null;
            }

         private static char[] toChars( String s )
            {
            char[] chars = s.toCharArray();
            if( chars.length < 2 )
               {
               chars[0] ^= 0x55;
               }
            return chars;
            }

         private static String decode( int key, char[] chars )
            {
            int length = chars.length;
            for( int i = 0; i < length; i++ )
               {
               int mask;
               switch( i % 7 )
                  {
                  case 0:
                     mask = 106;
                     break;
                  case 1:
                     mask = 105;
                     break;
                  case 2:
                     mask = 61;
                     break;
                  case 3:
                     mask = 109;
                     break;
                  case 4:
                     mask = 69;
                     break;
                  case 5:
                     mask = 5;
                     break;
                  default:
                     mask = 85;
                     break;
                  }
               chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
               }
            return new String( chars ).intern();
            }
         }.execute( new Object[] {port_name} );
      }

   /**
    * Binds this port to a new element and writes all of its state into it, so later edits target
    * this element; each connection is saved into a newly added child.
    */
   void writeXml( XmlEditElementNS element )
      {
      this.element = element;
      // The name is written with the namespace form of setAttribute, using different table slots
      // from the other attributes.
      element.setAttribute( STRINGS[15], STRINGS[9], STRINGS[20],
         name );
      element.setAttribute( STRINGS[30], STRINGS[24], STRINGS[14], String.valueOf( offset ) );
      element.setAttribute( STRINGS[4], STRINGS[24], STRINGS[14], String
         .valueOf( width ) );
      element.setAttribute( STRINGS[29], STRINGS[24], STRINGS[14], String
         .valueOf( export ) );
      element.setAttribute( STRINGS[18], STRINGS[24], STRINGS[14], String
         .valueOf( direction ) );
      if( driver != null )
         {
         driver.appendProperty( element, getOwner().getInstanceName() );
         }

      for( AdhocPortConnectionImpl connection : connections )
         {
         connection.saveToXml( element.addChild( STRINGS[8], STRINGS[24], STRINGS[14] ) );
         }
      }

   /**
    * Reloads each connection from the XML it was saved to; list membership is unchanged.
    */
   void refreshConnections()
      {
      for( AdhocPortConnectionImpl connection : connections )
         {
         connection.loadFromXml();
         }
      }

   AdhocContainerImpl getParentContainer()
      {
      return adhocComponent.getContainer();
      }

   @Override
   public AdhocPortConnection[] getConnections()
      {
      // Returns a fresh array, so changes to it do not touch the list.
      return connections.toArray( new AdhocPortConnection[connections.size()] );
      }

   @Override
   public PxDriver getDriver()
      {
      return driver;
      }

   @Override
   public boolean isConnectedViaBusinterface()
      {
      // True whenever at least one connection exists, whatever port it leads to.
      return connections.size() > 0;
      }

   @Override
   public String getDefaultValue()
      {
      // Returns empty text when there is no driver or when the driver is not a fixed-value driver.
      if( driver == null )
         {
         return "";
         }
      else if( driver instanceof FixedValueDriver )
         {
         return ( (FixedValueDriver)driver ).getValue();
         }
      else
         {
         return "";
         }
      }

   @Override
   public PxComponent getComponent()
      {
      return adhocComponent.getComponent();
      }

   @Override
   public PxVector getVector( Integer left, Integer right )
      {
      // The vector is created only on the first call that gives both bounds. Later calls return it
      // whatever their arguments, and calls with a null bound before that return null.
      if( ( vector == null ) && ( left != null ) && ( right != null ) )
         {
         vector = new PxVectorImpl( left.longValue(), right.longValue() );
         }
      return vector;
      }

   @Override
   public Collection<PxLogicalPort> getMappedLogicalPorts()
      {
      // Returns a new empty mutable list on every call.
      return new ArrayList<PxLogicalPort>();
      }

   @Override
   public String getMethodology()
      {
      // The methodology is a fixed table entry.
      return STRINGS[11];
      }

   void removeXml()
      {
      // Afterwards element is null, so edits that write XML need writeXml to bind a new element
      // first.
      XmlEditElementNS parent = element.getParentEditElementNS();
      parent.removeChild( element );
      element = null;
      }

   /**
    * Compares export, offset, width, component, connections, direction and name; the driver takes
    * no part.
    */
   @Override
   public boolean equals( Object o )
      {
      if( this == o )
         {
         return true;
         }
      if( !( o instanceof AdhocPortImpl ) )
         {
         return false;
         }

      AdhocPortImpl that = (AdhocPortImpl)o;

      if( export != that.export )
         {
         return false;
         }
      if( offset != that.offset )
         {
         return false;
         }
      if( width != that.width )
         {
         return false;
         }
      if( !adhocComponent.equals( that.adhocComponent ) )
         {
         return false;
         }
      if( !connections.equals( that.connections ) )
         {
         return false;
         }
      if( !direction.equals( that.direction ) )
         {
         return false;
         }
      return name.equals( that.name );
      }

   @Override
   public int hashCode()
      {
      // Uses the same fields as equals, so equal ports hash alike. The hash changes whenever one
      // of these fields changes, including the connection list, so a port should not be edited
      // while it is held in a hash-based collection.
      int result;
      result = 29 + name.hashCode();
      result = 29 * result + offset;
      result = 29 * result + width;
      result = 29 * result + adhocComponent.hashCode();
      result = 29 * result + ( export ? 1 : 0 );
      result = 29 * result + direction.hashCode();
      result = 29 * result + connections.hashCode();
      return result;
      }

   @Override
   public String toString()
      {
      // connections is set at construction and only replaced with new lists, so the branch that
      // appends the count and the list is the one taken.
      return STRINGS[31] + name + "" + STRINGS[10] + offset + STRINGS[13]
         + width + STRINGS[2] + adhocComponent + STRINGS[22] + export
         + STRINGS[0] + direction + "" + STRINGS[23]
         + ( connections == null ? null : ( STRINGS[25] + connections.size() + connections ) )
         + "";
      }

   /**
    * Arrays shorter than two chars have their first char XORed with a constant; only the static
    * initializer reaches this copy, through decode.
    */
   private static char[] toChars( String s )
      {
      char[] chars = s.toCharArray();
      if( chars.length < 2 )
         {
         chars[0] ^= 0x70;
         }
      return chars;
      }

   /**
    * Same scheme as the nested copies but with its own mask cycle; for key 92 at index 0 the XOR
    * value is 92 ^ 126 = 34.
    */
   private static String decode( int key, char[] chars )
      {
      int length = chars.length;
      for( int i = 0; i < length; i++ )
         {
         int mask;
         switch( i % 7 )
            {
            case 0:
               mask = 126;
               break;
            case 1:
               mask = 53;
               break;
            case 2:
               mask = 123;
               break;
            case 3:
               mask = 109;
               break;
            case 4:
               mask = 94;
               break;
            case 5:
               mask = 95;
               break;
            default:
               mask = 112;
               break;
            }
         chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
         }
      return new String( chars ).intern();
      }

   static
   {
   // Has 33 slots, filled by the two blocks in sequence through count.
   String[] strings = new String[33];
   int count = 0;

   // the string table is packed as length-prefixed chunks in two blocks
   String packed = "";
   int packedLength = "".length();
   // The first chunk's length is given here; every later chunk is preceded by one char whose code
   // is its length.
   int chunkLength = 7;
   int pos = -1;
   // pos starts at -1, so the first pass reads chars 0 to 6. pos then points at the length char
   // after the chunk, and the next pass steps past it before reading. The loop stops once pos
   // reaches the end of the block.
   while( true )
      {
      pos++;
      // Each chunk is decoded with key 92 and stored in the next free slot.
      strings[count++] = decode( 92, toChars( packed.substring( pos, pos + chunkLength ) ) );
      pos += chunkLength;
      if( pos >= packedLength )
         {
         break;
         }
      chunkLength = packed.charAt( pos );
      }

   packed = "";
   packedLength = "".length();
   // The second block uses the same layout with a first chunk of 20 and key 100, and continues the
   // slot count from the first block.
   chunkLength = 20;
   pos = -1;
   while( true )
      {
      pos++;
      strings[count++] = decode( 100, toChars( packed.substring( pos, pos + chunkLength ) ) );
      pos += chunkLength;
      if( pos >= packedLength )
         {
         break;
         }
      chunkLength = packed.charAt( pos );
      }

   STRINGS = strings;
   // The named constants are fixed slots of the table, so a change to the table layout means
   // changing these indices.
   UNUSED_KEY = STRINGS[5];
   EXPORT_ATTR = STRINGS[12];
   DIRECTION_ATTR = STRINGS[1];
   OFFSET_ATTR = STRINGS[6];
   NAME_ATTR = STRINGS[7];
   CONNECTION_TAG = STRINGS[21];
   WIDTH_ATTR = STRINGS[28];
   NO_BUS_INTERFACES = new PxBusInterface[0];
   }

}
