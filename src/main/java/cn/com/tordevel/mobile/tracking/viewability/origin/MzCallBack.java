/*
 * Serializable callback reporting either a success path or a failure code.
 */
package cn.com.tordevel.mobile.tracking.viewability.origin;

import java.io.Serializable;

public interface MzCallBack extends Serializable {
	
    public void onSuccess(String path);
    
    public void onFailure(String code);
}
