package com.chanven.lib.cptr;

/**
 * Stands in for the pull-to-refresh library com.chanven.lib.cptr (no registry serves it):
 * the handler told when a pull starts a refresh.
 */
public abstract class PtrDefaultHandler {
    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
