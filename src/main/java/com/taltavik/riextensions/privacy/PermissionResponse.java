package com.taltavik.riextensions.privacy;

/**
 * The server's answer to the privacy-policy permission request (ExtensionManager.fetchPermissionResponse).
 */
public class PermissionResponse {
    public static volatile String response;
}
