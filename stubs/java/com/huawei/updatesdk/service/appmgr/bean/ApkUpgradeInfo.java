// Stand-in for the store SDK (stubs/): describes an available update. Not the real SDK.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
