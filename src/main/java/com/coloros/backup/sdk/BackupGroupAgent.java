/*
 * Agent that stands for a group of modules. BackupAgentFactory attaches each child agent whose
 * group name matches, keyed by the child's module type. The group also holds an ITransport passed
 * in through setTransport.
 */
package com.coloros.backup.sdk;

import android.content.Context;
import android.util.SparseArray;

public abstract class BackupGroupAgent extends BackupAgent {

    /**
     * itransport
     */
    private ITransport mITransport;

    private SparseArray<BackupAgent> mChildAgents = new SparseArray<BackupAgent>();
    private String mGroupName;

    public BackupGroupAgent(Context context) {
        super(context);
    }

    /**
     * @param transport transport
     */
    public void setTransport(ITransport transport) {
        mITransport = transport;
    }


    /**
     * Get ITransport.
     *
     * @return the transport;
     */
    public ITransport getITransport() {
        return mITransport;
    }

    public SparseArray<BackupAgent> getChildAgents(){
        return mChildAgents;
    }

    /**
     * A second child with the same type replaces the first.
     */
    public void setChildAgent(int type, BackupAgent agent){
        mChildAgents.put(type, agent);
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

}
