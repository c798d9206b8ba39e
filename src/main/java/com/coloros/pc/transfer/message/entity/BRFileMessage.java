/*
 * A BRMessage whose buffer type is FileMessageBean; each constructor forwards its arguments
 * unchanged to the matching BRMessage constructor.
 */
package com.coloros.pc.transfer.message.entity;

import com.coloros.pc.transfer.message.bean.FileMessageBean;

public class BRFileMessage extends BRMessage<FileMessageBean> {

    public BRFileMessage(int type) {
        super(type);
    }

    public BRFileMessage(int version, int type, long buffLength) {
        super(version, type, buffLength);
    }

    public BRFileMessage(int type, FileMessageBean buffer) {
        super(type, buffer);
    }
}
