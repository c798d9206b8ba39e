/*
 * Gives MINA's codec filter one BinaryEncoder and one BinaryDecoder, created once per factory and
 * returned for every session, so all sessions using this factory share those codec instances.
 */
package com.oplus.melsaren.file.transfer;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class MinaCodecFactory implements ProtocolCodecFactory {
    public final BinaryEncoder encoder;

    public final BinaryDecoder decoder;

    {
        encoder = new BinaryEncoder();
        decoder = new BinaryDecoder();
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) throws Exception {
        return decoder;
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) throws Exception {
        return encoder;
    }
}
