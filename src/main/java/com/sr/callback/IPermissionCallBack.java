/*
 * Declares a one-method callback, onPermissionSuccess, with no arguments or result.
 */
package com.sr.callback;

public interface IPermissionCallBack {
	void onPermissionSuccess();
}
