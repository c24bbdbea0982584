package com.torritra.models.statecall;

import java.io.Serializable;

/**
 * Serializable, read-only storage type, ACL string and MD5-check flag; the flag is a boxed Boolean
 * and can be null.
 */
public class AwsOptions implements Serializable {

    private String storageType;
    private String acl;
    private Boolean checkMD5;

    public String getStorageType() {
        return storageType;
    }

    public String getAcl() {
        return acl;
    }

    public Boolean getCheckMD5() {
        return checkMD5;
    }
}
