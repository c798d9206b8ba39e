package com.oplus.backuprestore.compat.hardware.usb

import dalroria.UsbManagerDalroRia

/**
 * With no argument, the implementation comes from UsbManagerDalroRia.create(), chosen when
 * the proxy is built.
 */
class UsbManagerCompatProxy(private val compat: IUsbManagerCompat = UsbManagerDalroRia.create()): IUsbManagerCompat by compat
