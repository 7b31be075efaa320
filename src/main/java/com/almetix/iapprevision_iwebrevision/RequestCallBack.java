package com.almetix.iapprevision_iwebrevision;

/** What iAppRevision.setRepeatRequestServer calls: repeat once more, or give up with the outcome. */
public interface RequestCallBack {
    void repeat();

    /**
     * isSuccess is the outcome passed on when repeating stops.
     */
    void cancel(boolean isSuccess);
}
