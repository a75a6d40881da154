package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.design.PxDesign;
import com.raltetor.PlatformExpressImpl.project.PxProjectChangeListener;
import com.raltetor.PlatformExpressImpl.project.PxProjectEventImpl;
import com.raltetor.PlatformExpressImpl.util.ListenerList;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers pending project events and fires them to the registered listeners.
 */
public class PxProjectEventManager extends PxUserDataManager {
   public PxProjectEventManager(PxProjectImpl project){
      this.project = project;
   }
   
   /**
    * Records a PxProjectChangeListener
    */
   public void addChangeListener(PxProjectChangeListener changeListener) {
      if (listeners == null) listeners = new ListenerList();
      listeners.add(changeListener);
   }
   
   /**
    * Remove the PxProjectChangeListener
    */
   public void removeChangeListener(PxProjectChangeListener changeListener) {
      if (listeners == null) return;
      listeners.remove(changeListener);
   }
   
   /**
    * Records a change of the specified type for the given design.
    * @param changeType the type of the change
    * @param design PxDesign this event is for
    */
   public void addChange(int changeType, PxDesign design) {
      if(pendingEvents==null) pendingEvents = new ArrayList();
      pendingMask = recordChange(changeType, design, project,
                                 pendingEvents, pendingMask);
   }
   
   /**
    * Records a change of the specified type in the given list of pending events.
    * @param changeType the type of the change
    * @param design PxDesign this event is for
    * @param project PxProject object which owns the design
    * @param pendingEvents The Collection of events to append to
    * @param pendingMask current bitmask of the contained events
    * @return an updated bitmask of the contained events
    */
   static long recordChange(int changeType, PxDesign design, PxProjectImpl project, List pendingEvents, long pendingMask) {
      PxUserDataManager[] managers;
      managers = PxDesignObjectImpl.getManagers();
      // with user data managers installed each case falls through to the next
      switch(changeType){
         case 0:
         case 1:
         case 4:
         case 5: {
            pendingEvents.add(new PxProjectEventImpl(changeType, project, design));
            if (managers == null){
               return pendingMask;
            }
         }
         case 2: {
            pendingEvents.clear();
            pendingEvents.add(new PxProjectEventImpl(changeType, project));
            if (managers == null) return pendingMask;
         }
         default: {
            long bit = 1 << changeType;
            if ((pendingMask & bit) == 0) { // If this event is new then add it
               pendingMask |= bit;
               pendingEvents.add(new PxProjectEventImpl(changeType, project));
            }
         }
      }  
      return pendingMask;
   }
   
   /**
    * Returns the owner of this PxProjectEventManager
    */
   public PxProjectImpl getOwner(){
      return project;
   }
   
   /**
    * Fires the buffered changes to all listeners.
    */
   void fireChanges() {
      if (listeners != null && pendingEvents != null) {
         PxProjectEventImpl[] events = null; // remember the events array
         boolean hasItms = false;
         
         Object[] allListeners = listeners.getListeners();
         int count = allListeners.length;
         for(int i = 0; i < count; i++) {
            Object listener = allListeners[i];
            if(events == null) {
               events = (PxProjectEventImpl[])
               pendingEvents.toArray(new PxProjectEventImpl[pendingEvents.size()]);
               if(!hasItms) hasItms = true;
               pendingEvents = null;        // reset, but will realloc only if needed
               pendingMask = 0;             // reset mask too
            }
            
            // Now notify the listener:
            try {
               ((PxProjectChangeListener) listener).projectChanged(events); // notify
            } catch(RuntimeException e) {
               String errorMessage = e.getMessage();
               if (errorMessage == null) {
                  errorMessage = e.getClass().getName();
               }
               PxLog.log(this, errorMessage, 16);
               PxLog.exception(this, e);
            }
         }
      }
   }
   
   PxProjectImpl project;
   
   private ListenerList listeners;
   private List pendingEvents;
   private long pendingMask;
   
}
