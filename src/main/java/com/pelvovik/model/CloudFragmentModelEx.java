/*
 * Subclass of CloudFragmentModel that adds nothing and only forwards the context and callback to
 * its parent.
 */
package com.pelvovik.model;

import android.content.Context;

import com.dalrivio.publik.mvp.model.ICallBack;
import com.pelvovik.mvp.model.CloudFragmentModel;

public class CloudFragmentModelEx extends CloudFragmentModel {


    public CloudFragmentModelEx(Context context, ICallBack callBack) {
        super(context, callBack);
    }
}
