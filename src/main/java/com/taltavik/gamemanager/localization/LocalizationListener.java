package com.taltavik.gamemanager.localization;

/**
 * Marks an object whose text comes through LocalizationManager.
 */
public interface LocalizationListener {
}
