// Stand-in for the com.anythink host SDK's ATNativePrepareExInfo: adds creative and direct-download views.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    private List<View> creativeClickViewList;
    private List<View> directDownloadViewList;

    public List<View> getCreativeClickViewList() {
        return creativeClickViewList;
    }

    public void setCreativeClickViewList(List<View> creativeClickViewList) {
        this.creativeClickViewList = creativeClickViewList;
    }

    public List<View> getDirectDownloadViewList() {
        return directDownloadViewList;
    }

    public void setDirectDownloadViewList(List<View> directDownloadViewList) {
        this.directDownloadViewList = directDownloadViewList;
    }
}
