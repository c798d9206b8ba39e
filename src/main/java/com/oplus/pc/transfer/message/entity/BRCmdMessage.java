/*
 * Envelope whose payload is fixed to CmdMessageBean; each constructor passes straight through to
 * the matching BRMessage constructor.
 */
package com.oplus.pc.transfer.message.entity;

import com.oplus.pc.transfer.message.bean.CmdMessageBean;

public class BRCmdMessage extends BRMessage<CmdMessageBean> {
    public BRCmdMessage(int version, int type, long buffLength) {
        super(version, type, buffLength);
    }

    public BRCmdMessage(int type) {
        super(type);
    }

    public BRCmdMessage(int type, CmdMessageBean buffer) {
        super(type, buffer);
    }
}
