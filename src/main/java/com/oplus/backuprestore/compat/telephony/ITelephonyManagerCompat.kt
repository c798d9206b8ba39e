package com.oplus.backuprestore.compat.telephony

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * provide some methods about TelephonyManager.
 */
interface ITelephonyManagerCompat : ReflectClassNameInstance {

     /**
      * get mobile data status.
      */
     fun isDataEnabled(): Boolean

     /**
      * set mobile data status.
      */
     fun setDataEnabled(enabled : Boolean)

}
