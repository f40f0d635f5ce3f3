/*
 * Stand-in for the host's module framework class ModuleBean: the Parcelable base of a module
 * message. Bits 22 and up of mAction name the module, the bits below them the action.
 */
package org.qiyi.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleBean implements Parcelable {
    private static final int ACTION_MASK = 0x3fffff;

    protected int mAction;

    public ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
    }

    public int getAction() {
        return mAction & ACTION_MASK;
    }

    public int getModule() {
        return mAction & ~ACTION_MASK;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
    }
}
