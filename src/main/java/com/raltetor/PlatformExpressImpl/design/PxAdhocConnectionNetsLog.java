/*
 * Collects the messages from building adhoc connection nets in three ordered lists: errors, merge
 * messages and plain messages. Only classes in the same package can add or read entries. copyTo
 * appends every entry to another log without clearing it, and the getters return the live lists,
 * so callers can change the log's contents through them.
 */
package com.raltetor.PlatformExpressImpl.design;

import java.util.ArrayList;
import java.util.List;

public class PxAdhocConnectionNetsLog
{
    private List<String> messages = new ArrayList<String>();
    private List<String> errors = new ArrayList<String>();
    private List<String> mergeMessages = new ArrayList<String>();

    void addMessage(String msg)
    {
        messages.add(msg);
    }

    void addError(String error)
    {
        errors.add(error);
    }

    void addMergeMessage(String msg)
    {
        mergeMessages.add(msg);
    }

    /**
     * Entries are added to the target after its own, so copying into a log that already holds
     * errors keeps those and adds these after them.
     */
    void copyTo(PxAdhocConnectionNetsLog newLog)
    {
        for(String err:errors
                )
        {
            newLog.addError(err);
        }

        for(String mrgmsg:mergeMessages)
        {
            newLog.addMergeMessage(mrgmsg);
        }

        for(String msg:messages)
        {
            newLog.addMessage(msg);
        }
    }

    void clear()
    {
        errors.clear();
        messages.clear();
        mergeMessages.clear();
    }

    /**
     * PxAdhocConnectionNets checks this on a net's snapshot to tell a plain rejection from a real
     * failure.
     */
    boolean hasErrors()
    {
        return !errors.isEmpty();
    }

    boolean hasMergeMessages()
    {
        return !mergeMessages.isEmpty();
    }

    boolean hasMessages()
    {
        return !messages.isEmpty();
    }

    List<String> getErrors()
    {
        return errors;
    }

    List<String> getMergeMessages()
    {
        return mergeMessages;
    }

    List<String> getMessages()
    {
        return messages;
    }
}
