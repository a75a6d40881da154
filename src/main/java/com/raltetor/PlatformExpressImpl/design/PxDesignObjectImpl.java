package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxComponent;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpress.xml.PxDataNode;
import com.raltetor.PlatformExpress.xml.PxElement;
import com.raltetor.PlatformExpressImpl.designData.xml.PxDesignObjectXml;
import com.raltetor.PlatformExpressImpl.xml.PxDataNodeImpl;
import com.raltetor.PlatformExpressImpl.xml.PxDataWrapperFactoryImpl;
import com.raltetor.px.locator.Locator;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class PxDesignObjectImpl extends PxUserDataManager implements PxDesignObject,
    PxEditableDesignObject, PxDesignObjectII, PxEventManager {

  private final Map<String,Object> transientData = new HashMap<String,Object>();
  private final Map<String,Object> sessionData = new HashMap<String,Object>();
  private static final String strings[];
  // decodes the string table
  static {
    String decoded[] = new String[2];
    int idx = 0;
    setManagers(null);
    String str = "";
    int end = str.length();
    char c = 33;
    int p = -1;
    do {
      String s = str.substring(++p, p + c);
      char[] ca = toCharBuffer(s);
      String ret = decryptString(59, ca);
      decoded[idx++] = ret;
    } while ((p += c) < end && (c = str.charAt(p)) == c);
    strings = decoded;
  }
  private EventQueue primaryQueue = new EventQueue(0,this);
  private EventQueue secondaryQueue = new EventQueue(1,this);
  private static PxUserDataManager[] managers;

  public PxDataNode getGeneratorData(String generator) {
  	Object obj=transientData.get(generator);
  	if(obj!=null && !(obj instanceof PxDataNode)) {
      PxLog.warn(this, new StringBuilder(strings[1]). //$NON-NLS-1$
          append(generator).append(strings[0]).toString());
  		obj=null;
  	}
  	if(obj==null) { // go an instantiate the generator-specific data
  		PxElement elmt=PxDataWrapperFactoryImpl.getInternal().newWrapper(generator);
  		obj=new PxDataNodeImpl((Element)elmt.getDataNode());
  		transientData.put(generator,obj);
  	}

  	return((PxDataNode)obj);
  }
  
  public void resetGeneratorData() {
  	resetTransientData();
  }

  public Object getTransientData(String label) {
  	return(transientData.get(label));
  }
  
  public void setTransientData(String label, Object data) {
  	transientData.put(label, data);
  }

  public Object getSessionData(String label) {
  	return(sessionData.get(label));
  }
  
  public void setSessionData(String label, Object data) {
  	sessionData.put(label, data);
  }

  public void resetTransientData() {
  	transientData.clear();
  }

  /**
   * Returns the XML backing this object, or null.
   */
  abstract PxDesignObjectXml getDesignXml();

  public PxDataNode getPersistentData() {
  	if(getDesignXml()==null)
    return(null);
  	return(getDesignXml().getPersistentData());
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return getHierarchicalName();
  }

  public PxDesign getOwnerDesign() {
    PxComponent parent=getParentInstance();
  
    if(parent==null)
      return null;
    if(parent instanceof PxDesign)
      return (PxDesign)parent;
    else
      return parent.getOwnerDesign();
  }
  
  public PxCommonDesign getNearestDesign() {
    PxComponent parent=getParentInstance();
  
    if(parent==null)
      return null;
    if(parent instanceof PxCommonDesign)
      return (PxCommonDesign)parent;
    else if(parent instanceof PxHierComponentImpl && parent.isDesignInstance())
      return ((PxHierComponentImpl)parent).getCurrentSelectedInstance();
    else
      return((PxDesignObjectII)parent).getNearestDesign();
  }
  
  /**
   * Indicates whether this object is a {@link PxDesignError}.
   * 
   * @return {@code true} if this object is a {@link PxDesignError}.
   */
  public boolean isError() {
    return this instanceof PxDesignError;
  }

  /**
   * Cleans out all of the fields of a specified object.
   * 
   * @param object The object full of fields that should be cleaned out.
   */
  public static void nullAllFields(Object object) {
    PxUserDataManager[] managers = getManagers();
    if(object==null) return;
    Field[] fields=object.getClass().getDeclaredFields();
    for(Field field:fields) {
      try {
        field.set(object, null);
      }
      catch(IllegalAccessException ex) {}
      catch(IllegalArgumentException ex) {}
      catch(NullPointerException ex) {}
    }
  }
  
  public void dispose() {
    nullAllFields(this);
  }

  /**
   * Disposes values that support {@link Disposable}.  If a given value is disposable, then its
   * {@link Disposable#dispose() dispose-method} is invoked.  This method is applicable to mapped
   * values only.
   * 
   * @param map The map containing values that may be disposable.
   */
  static void disposeValues(Map map) {
    PxUserDataManager[] managers = getManagers();
    if(map==null) return;
    for(Iterator iter=map.keySet().iterator(); iter.hasNext();) {
      Object val=map.get(iter.next());
      
      if(val instanceof Disposable)
        ((Disposable)val).dispose();
    }
    map.clear();
  }

  public void addChangeListener(int type,PxDesignChangeListener listener) {
    EventQueue queue=getEventQueue(type);
    
    if(queue!=null)
      queue.addListener(listener);
  }
  
  public void removeChangeListener(int type,PxDesignChangeListener listener) {
    EventQueue queue=getEventQueue(type);
    
    if(queue!=null)
      queue.removeListener(listener);
  }

  /**
   * Method getEventQueue returns the event queue associated w/ the given
   * type constant or null.
   *
   */
  public EventQueue getEventQueue(int type) {
    EventQueue queue=null;

    switch(type) {
      case 0:
        queue=primaryQueue;
        break;
      case 1:
        queue=secondaryQueue;
        break;
    }
    
    return(queue);
  }

  /**
   * A convenience method for the provide the locator easily
   * @return Locator
   */
  public Locator getLocator(){
    return ((PxProjectImpl)getProject()).getProjectLocator();
  }
  
  /**
   * Sets the user-data managers shared by instances of this class.  They can be
   * retrieved by invoking the {@link #getManagers()} method.
   */
  public static void setManagers(PxUserDataManager[] managers) {
    PxDesignObjectImpl.managers = managers;
  }
  
  /**
   * Retrieves the user-data managers set by the {@link #setManagers(PxUserDataManager[])} method.
   */
  public static PxUserDataManager[] getManagers() {
    return(managers);
  }

  private static Exception wrapException(Exception e) {
    return(e);
  }

  private static char[] toCharBuffer(String s) {
    char[] ca = s.toCharArray();
    if (ca.length < 2) {
      ca[0] ^= 0x16;
    }
    return ca;
  }

  private static String decryptString(int key, char[] ca) {
    for (int i = 0; i < ca.length; i++) {
      int mask;
      switch (i % 7) {
      case 0:
        mask = 5;
        break;
      case 1:
        mask = 79;
        break;
      case 2:
        mask = 124;
        break;
      case 3:
        mask = 2;
        break;
      case 4:
        mask = 4;
        break;
      case 5:
        mask = 2;
        break;
      default:
        mask = 22;
        break;
      }
      ca[i] = (char) (ca[i] ^ (key ^ mask));
    }
    return new String(ca).intern();
  }
}
