package com.dalsator.kuiu.streamhoster;

/**
 * Same page flow as FlashX: the named fields of the page's last form are posted back, and the file
 * is read from the "file:" entry of the reply or of its packed eval script.
 */
public class XVidStage extends FlashX {

    /**
     * The same name KuiuSingleton.getHostername falls back to for this hoster.
     */
    @Override
    public String getName() {
        return "XvidStage.com";
    }

    @Override
    public String getBaseUrl() {
        return "xvidstage.com";
    }
}
