// Stands in for com.google.firebase.iid.InstanceIdResult of Firebase (the result of FirebaseInstanceId.getInstanceId()).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
