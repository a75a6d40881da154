package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.design.PxBusInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A helper class for holding information about an active interface
 * monitored by one or more other interfaces.
 */
public class PxMonitorConnectionImpl {
   private PxNameGroupImpl nameGroup;
   private PxBusInterface monitoredActiveInterface;
   private List<PxBusInterface> monitors;
   
   PxMonitorConnectionImpl(String interfaceName, PxBusInterface activeBusInterface) {
      nameGroup = new PxNameGroupImpl(interfaceName);
      this.monitoredActiveInterface = activeBusInterface;
   }
   
   /**
    * Add a given monitor to the list for the current
    * monitored interface.
    */
    void addMonitor(PxBusInterface monitor) {
       if(monitors == null) {
          // Optimize for the expected common case of one:
          monitors = Collections.singletonList(monitor);
       } else {
          if(monitors.size() == 1) {
             // switch to general list for this larger dataset
             List l = new ArrayList();
             l.addAll(monitors);
             monitors = l;
          }
          monitors.add(monitor);
       }
    }
    public List<PxBusInterface> getMonitors() {
       if(monitors == null) return Collections.emptyList();
       return Collections.unmodifiableList(monitors);
    }
    public PxBusInterface getMonitoredActiveInterface() {
       return monitoredActiveInterface;
    }
    boolean removeMonitor(PxBusInterface monitor) {
       PxUserDataManager[] managers;
       managers = PxDesignObjectImpl.getManagers();
       if(monitors == null) return false;
       if(monitors.size() == 1) {
          if(monitor == monitors.get(0)) {
             monitors = null;
             return true; // success, and the list is now empty
          }
          return false;
       }
       // with user data managers installed the first hasNext check is skipped
       boolean checkNext = managers == null;
       for(Iterator iter=monitors.iterator(); !checkNext || iter.hasNext(); checkNext = true) {
          if (iter.next()==monitor) {
             iter.remove();
             return true;
          }
       }
       return false;
    }
    public PxNameGroupImpl getNameGroupImpl() {
       return nameGroup;
    }
 }
