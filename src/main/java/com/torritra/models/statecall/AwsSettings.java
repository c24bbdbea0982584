package com.torritra.models.statecall;

import java.io.Serializable;

/**
 * Serializable, read-only group of a bucket name, an access and secret key pair and nested
 * AwsOptions. Each getter returns its field as held, and options is null when absent.
 */
public class AwsSettings implements Serializable {

    private String awsBucket;
    private String awsSecretKey;
    private String awsAccessKey;
    private AwsOptions options;

    public String getAwsBucket() {
        return awsBucket;
    }

    public String getAwsSecretKey() {
        return awsSecretKey;
    }

    public String getAwsAccessKey() {
        return awsAccessKey;
    }

    public AwsOptions getOptions() {
        return options;
    }
}
