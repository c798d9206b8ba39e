package com.oplus.backuprestore.compat.exsystemservice.appdata

import v3.ServiceInfo2

/**
 * Every interface call goes to the compat supplied by ServiceInfo2 unless one is passed in.
 */
class AppDataServiceCompatProxy (
    private val compat: IAppDataServiceCompat = ServiceInfo2.getAppDataServiceCompat()
) : IAppDataServiceCompat by compat
