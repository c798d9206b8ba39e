/*
 * A BRMessage whose buffer type is CmdMessageBean; each constructor passes its arguments unchanged
 * to the matching BRMessage constructor.
 */
package com.coloros.pc.transfer.message.entity;

import com.coloros.pc.transfer.message.bean.CmdMessageBean;

public class BRCmdMessage extends BRMessage<CmdMessageBean> {

    public BRCmdMessage(int type) {
        super(type);
    }

    public BRCmdMessage(int version, int type, long buffLength) {
        super(version, type, buffLength);
    }

    public BRCmdMessage(int type, CmdMessageBean buffer) {
        super(type, buffer);
    }
}
