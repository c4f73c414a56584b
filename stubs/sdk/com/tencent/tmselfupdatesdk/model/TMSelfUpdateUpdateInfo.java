// Stand-in for the Tencent self-update SDK's update check result.
package com.tencent.tmselfupdatesdk.model;

public class TMSelfUpdateUpdateInfo {
    private final int status;
    private final int updateMethod;
    private final long newApkSize;
    private final long patchSize;
    private final String updateDownloadUrl;
    private final String newFeature;

    public TMSelfUpdateUpdateInfo(int status, int updateMethod, long newApkSize, long patchSize,
                                  String updateDownloadUrl, String newFeature) {
        this.status = status;
        this.updateMethod = updateMethod;
        this.newApkSize = newApkSize;
        this.patchSize = patchSize;
        this.updateDownloadUrl = updateDownloadUrl;
        this.newFeature = newFeature;
    }

    public int getStatus() {
        return status;
    }

    public int getUpdateMethod() {
        return updateMethod;
    }

    public long getNewApkSize() {
        return newApkSize;
    }

    public long getPatchSize() {
        return patchSize;
    }

    public String getUpdateDownloadUrl() {
        return updateDownloadUrl;
    }

    public String getNewFeature() {
        return newFeature;
    }
}
