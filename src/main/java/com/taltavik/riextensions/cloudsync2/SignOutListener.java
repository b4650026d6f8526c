package com.taltavik.riextensions.cloudsync2;

public interface SignOutListener {
    void onResult(boolean success);
}
