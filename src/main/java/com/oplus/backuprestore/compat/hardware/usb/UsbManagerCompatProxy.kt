package com.oplus.backuprestore.compat.hardware.usb

import app.usb.createUsbManagerCompat

/**
 * With no argument, the implementation comes from createUsbManagerCompat(), chosen when
 * the proxy is built.
 */
class UsbManagerCompatProxy(private val compat: IUsbManagerCompat = createUsbManagerCompat()): IUsbManagerCompat by compat
