package com.raltetor.PlatformExpressImpl.design;

import com.raltetor.PlatformExpress.common.log.PxLog;
import com.raltetor.PlatformExpress.common.xmldata.XmlQName;
import com.raltetor.PlatformExpress.design.PxDesignObject;
import com.raltetor.PlatformExpressImpl.util.ListenerList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This class provides the queue used for PxDesignChange event handling.
 * 
 */
public class EventQueue {

    /**
     * notifyMode is passed unchanged to the root design with every scheduled notification.
     */
    private int notifyMode;
    private PxDesignObject designObject;
    private ListenerList listeners;
    /**
     * events and eventMask hold the batch queued since the last fire. Each set bit in the mask
     * marks a change type already present in the list, so the two are always replaced together.
     */
    private List<PxDesignEventImpl> events;
    private long eventMask;
    /**
     * pendingEvents collects every fired batch, combined by the same rules as recordEvent.
     */
    private List<PxDesignEventImpl> pendingEvents;
    private long pendingMask;

    EventQueue(int mode, PxDesignObject dObj) {
        this.notifyMode = mode;
        this.designObject = dObj;
    }

    /**
     * Falls back to the exception class name when the exception has no message, so the logged text
     * is never null.
     */
    private static String describeError(Throwable throwable) {
        String msg;
        msg = throwable.getMessage();
        if (msg != null) {
            return msg;
        } else {
            return throwable.getClass().getName();
        }
    }

    /**
     * Does nothing unless a listener was added and an event was queued. The batch is copied once,
     * on the first listener, so every listener gets the same array. If the listener list is empty,
     * the batch stays queued.
     */
    void fireChanges(boolean noMdi) {
        PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

        if (listeners == null || events == null) {
            return;
        }

        PxDesignEventImpl[] eventArray = null;

        boolean hasFlushed = false;

        for (Object l : listeners.getListeners()) {
            if (eventArray == null) {
                eventArray =
                    events.toArray(new PxDesignEventImpl[events.size()]);
                // Before the events are handed to the listeners, merge
                // them into the pending queue of this design object.
                if (!hasFlushed) {
                    // When no pending list exists yet, flushPending adopts the events list object
                    // itself, so this must run before events is dropped.
                    flushPending();
                    hasFlushed = true;
                }
                // Cleared before any listener runs, so events queued from inside a listener start
                // a fresh batch with an empty mask.
                events = null;
                eventMask = 0;
            }

            EditorGroup editorgroup =
                ((PxDesignObjectImpl)designObject).getDesignImpl().getEditorGroup();
            if (noMdi || editorgroup == null) {
                // without an editor group the events are simply sent to
                // the listener.
                try {
                    ((PxDesignChangeListener)l).designChanged(eventArray);
                }
                catch (RuntimeException e1) {
                    // A failing listener is logged and the remaining listeners are still called.
                    PxLog.log(this,describeError(e1),16);
                    PxLog.exception(this,e1);
                }
                continue;
            }
            // the active undo manager is disabled while the listener
            // processes the design changes and is restored afterwards.
            PxUndoManagerImpl savedUndoManager = null;
            // replaceUndoManager returns the manager it displaced. The finally block restores it
            // even when the listener throws something other than a RuntimeException.
            savedUndoManager = editorgroup.replaceUndoManager(null);
            try {
                ((PxDesignChangeListener)l).designChanged(eventArray);
            }
            catch (RuntimeException e1) {
                PxLog.log(this,describeError(e1),16);
                PxLog.exception(this,e1);
            }
            finally {
                editorgroup.replaceUndoManager(savedUndoManager);
            }
        }
    }

    /**
     * Add the current list of pending events into the parent designs pending
     * queue The event queue is NOT cleared in this method so it can still be
     * used be the client for firing PxDesignChange events off
     */
    private void flushPending() {
        PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

        // The list object is adopted as it is, so both fields point to the same list until events
        // is reset.
        if (pendingEvents == null) {
            // If there was no list already, the current event list
            // becomes the list of pending events
            pendingEvents = events;
            pendingMask = eventMask;
        }
        else {
            // Adding new PxDesignChange events to a pre-existing queue.
            // This list needs to be iterated through and have every
            // event added in one-by-one.
            if (events == null) {
                return;
            }
            // Replayed through recordEvent so the pending list keeps the same rules: one event per
            // flagged type, merged element sets, and a type 3 or 4 event discarding all earlier
            // ones.
            for (PxDesignEventImpl event : events) {
                pendingMask =
                    recordEvent(event.getChangeType(),
                        (PxDesignObjectImpl)event.getAddedChild(),
                        event.getChangedElements(),
                        event.getChangedStructureNames(),
                        (PxDesignObjectImpl)event.getChangedObject(),
                        pendingEvents,
                        pendingMask);
            }
        }
    }

    /**
     * Adds one change to the given list and returns the updated mask. The mask is passed by value,
     * so callers must store the result.
     */
    static long recordEvent(int changeType,
        PxDesignObjectImpl addedChild,
        Set<String> changedElements,
        Set<XmlQName> changedStructureNames,
        PxDesignObjectImpl changedObject,
        List<PxDesignEventImpl> events,
        long mask) {
        PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

        switch (changeType) {
            case 1:
            case 5:
                // merged with already queued events of the same type
                mask = mergeEvent(changeType,changedElements,changedStructureNames,changedObject,events,mask);
                return mask;
            case 2:
            case 7:
            case 8:
            case 9:
            case 11:
                // These types are appended every time, so duplicates are kept.
                events.add(new PxDesignEventImpl(changeType,changedObject,addedChild));
                return mask;
            case 3:
            case 4:
                // Types 3 and 4 discard all earlier events in the list, and the mask is cleared
                // with them.
                events.clear();
                events.add(new PxDesignEventImpl(changeType,changedObject));
                return 0;
            default:
                // only one event of each remaining type is queued
                long checkMask = 1 << changeType;
                if ((mask & checkMask) == 0) {
                    mask = mask | checkMask;
                    events.add(new PxDesignEventImpl(changeType,changedObject));
                }
                return mask;
        }
    }

    /**
     * The first event of a type stores the given sets. Later events of that type add their sets
     * into every queued event of that type.
     */
    private static long mergeEvent(int changeType,Set<String> changedElements,
        Set<XmlQName> changedStructureNames,
        PxDesignObjectImpl changedObject,
        List<PxDesignEventImpl> events,
        long mask) {
        PxUserDataManager manager[] = PxDesignObjectImpl.getManagers();

        long checkMask = 1 << changeType;

        if ((mask & checkMask) == 0) {
            events.add(new PxDesignEventImpl(changeType,changedObject,null,changedElements,changedStructureNames));
            mask = mask | checkMask;
        }
        else {
            // Both sets are null, so there is nothing to merge.
            if (changedElements == null && changedStructureNames == null) {
                return mask;
            }
            for (PxDesignEventImpl event : events) {
                if (event.getChangeType() == changeType) {
                    PxDesignEventImpl eventImpl = event;
                    // add the values in changedElements to all existing
                    // designEvents of the same kind in the queue.
                    eventImpl.mergeChangedElements(changedElements);
                    eventImpl.mergeChangedStructureNames(changedStructureNames);
                }
            }
        }
        return mask;
    }

    void queueEvent(int changeType) {
        queueEvent(changeType,(PxDesignObjectImpl)null);
    }

    void fireEvent(int changeType) {
        queueEvent(changeType);
    }

    /**
     * Every queued change schedules a notification on the root design, even when recordEvent
     * absorbed it into an existing event.
     */
    void queueEvent(int changeType, PxDesignObjectImpl addedChild) {
        if (events == null) {
            events = new ArrayList<PxDesignEventImpl>();
        }
        eventMask = recordEvent(changeType,addedChild,null,null,(PxDesignObjectImpl)designObject,events,eventMask);

        PxDesignImpl rootDesign =
            (PxDesignImpl)designObject.getRootDesign();
        rootDesign.scheduleNotification(notifyMode,designObject);
    }

    void queueConfigEvent(int changeType, ConfigSet set) {
        if (events == null) {
            events = new ArrayList<PxDesignEventImpl>();
        }
        // The value and structure config sets of the ConfigSet are recorded. For types 1 and 5
        // they are merged into the queued event of that type.
        eventMask =
            recordEvent(changeType,null,
                ConfigSet.getValueConfigs(set),
                ConfigSet.getStructConfigs(set),
                (PxDesignObjectImpl)designObject,
                events,
                eventMask);

        PxDesignImpl rootDesign =
            (PxDesignImpl)designObject.getRootDesign();
        rootDesign.scheduleNotification(notifyMode,designObject);
    }

    void addListener(PxDesignChangeListener l) {
        if (listeners == null) {
            listeners = new ListenerList();
        }
        listeners.add(l);
    }

    /**
     * Removing when nothing was ever added is a no-op.
     */
    void removeListener(PxDesignChangeListener l) {
        if (listeners == null) {
            return;
        }
        listeners.remove(l);
    }
}
