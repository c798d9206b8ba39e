/*
 * Envelope whose payload is fixed to FileMessageBean; each constructor passes straight through to
 * the matching BRMessage constructor.
 */
package com.oplus.pc.transfer.message.entity;

import com.oplus.pc.transfer.message.bean.FileMessageBean;

public class BRFileMessage extends BRMessage<FileMessageBean> {
    public BRFileMessage(int version, int type, long buffLength) {
        super(version, type, buffLength);
    }

    public BRFileMessage(int type) {
        super(type);
    }

    public BRFileMessage(int type, FileMessageBean buffer) {
        super(type, buffer);
    }
}
